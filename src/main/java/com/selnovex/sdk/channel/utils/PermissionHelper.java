/*
 * Brokers runtime permission requests through one shared instance. requestPermission starts
 * PermissionTransparentActivity with a request code and the permission list, and stores the grant
 * and deny callbacks in two maps keyed by that code. The result comes back through
 * onPermissionsResult, which looks up the callbacks for that code. If every permission was granted
 * it calls the grant callback. Otherwise it calls the deny callback with only the denied ones, or,
 * when there is no deny callback, shows a blocking tip dialog whose OK button re-requests the
 * denied permissions under the same code. After each result the optional
 * OnPermissionResultListener gets a snapshot of the codes still pending.
 */
package com.selnovex.sdk.channel.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.selnovex.sdk.channel.activity.PermissionTransparentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 权限管理
 */

public final class PermissionHelper {
    /**
     * Created lazily by getInstance and never reset, so all callers share the callback maps, the
     * context and the tip dialog.
     */
    private static PermissionHelper singleton = null;
    private static final String TAG = PermissionHelper.class.getSimpleName();
    /**
     * Context of the latest request that passed the API-level check; onPermissionsResult uses it
     * for the tip dialog and for the re-request, even when the result belongs to an earlier
     * request.
     */
    private Context context;
    /**
     * Keyed by request code; a second request with the same code replaces the earlier callback.
     * The concurrent maps allow registration and results to run on different threads.
     */
    private Map<Integer, PermissionGrantCallback> permissionGrantCallbackQueue;
    private Map<Integer, PermissionDenyCallback> permissionDenyCallbackQueue;
    /**
     * Set on every started request and reset to 0 once the grant-callback map becomes empty after
     * a result.
     */
    private int lastRequestCode;
    private OnPermissionResultListener permissionResultListener;
    /**
     * The single tip dialog shared by all requests, so several denied results show at most one
     * dialog at a time.
     */
    private Dialog tipDialog;

    private PermissionHelper() {
        permissionGrantCallbackQueue = new ConcurrentHashMap<>();
        permissionDenyCallbackQueue = new ConcurrentHashMap<>();
    }

    public static PermissionHelper getInstance() {
        synchronized (PermissionHelper.class) {
            if (singleton == null) {
                singleton = new PermissionHelper();
            }
        }
        return singleton;
    }

    /**
     * @param context                       上下文
     * @param requestCode                   请求码(请求唯一标识) <= 0 自动生成唯一一个
     * @param permissionGrantCallback       相应授权回调
     * @param permissionDenyCallback        响应拒绝回调
     * @param permissions                   授权的权限 例如：String[] permissions = new String[] {
     *                                      Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS
     * }
     * @return 实际使用的请求码
     */
    public int requestPermission(Context context, int requestCode,
                                 PermissionGrantCallback permissionGrantCallback,
                                 PermissionDenyCallback permissionDenyCallback,
                                 String... permissions) {
        // Below API 23 or with a null context, nothing is started or registered and no callback
        // ever fires; the caller only gets back the code it passed in, which may still be 0 or
        // negative.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i(TAG, "Build.VERSION.SDK_INT below " + Build.VERSION_CODES.M + " does not require permission");
        } else {
            this.context = context;

            Intent intent = new Intent(context, PermissionTransparentActivity.class);
            // A code of 0 or less is replaced by a random value in [0, 1000000000); the value
            // actually used is returned so the caller can match it later.
            if (requestCode <= 0)
                requestCode = new Random().nextInt(1000000000);

            intent.putExtra("request_code", requestCode);
            intent.putExtra("permission_list", permissions);
            // NEW_TASK lets the launch work when the context is not an Activity, such as an
            // application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            lastRequestCode = requestCode;

            // Null callbacks are not stored, so a later result for this code just finds no entry
            // for them.
            if (permissionGrantCallback != null)
                permissionGrantCallbackQueue.put(requestCode, permissionGrantCallback);
            if (permissionDenyCallback != null)
                permissionDenyCallbackQueue.put(requestCode, permissionDenyCallback);

            Log.d(TAG, "requestPermission requestCode = " + requestCode);
        }

        return requestCode;
    }

    /**
     * @param context                       上下文
     * @param permissionGrantCallback       相应授权回调
     * @param permissionDenyCallback        响应拒绝回调
     * @param permissions                   授权的权限 例如：String[] permissions = new String[] {
     *                                      Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS
     *                                      }
     */
    public void requestPermission(Context context,
                                  PermissionGrantCallback permissionGrantCallback,
                                  PermissionDenyCallback permissionDenyCallback,
                                  String... permissions) {
        // Passes 0 so the main overload picks a random request code.
        this.requestPermission(context, 0,
                permissionGrantCallback,
                permissionDenyCallback,
                permissions);
    }

    /**
     * @param context                  上下文
     * @param permissionGrantCallback  响应授权回调
     * @param permissions              授权的权限 例如：String[] permissions = new String[] {
     *                                 Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.MODIFY_AUDIO_SETTINGS
     *                                 }
     */
    public void requestPermission(Context context,
                                  PermissionGrantCallback permissionGrantCallback,
                                  String... permissions) {
        // With no deny callback, a denied result shows the tip dialog and retries instead of
        // reporting the denial.
        this.requestPermission(context, 0,
                permissionGrantCallback,
                null,
                permissions);
    }

    /**
     * 获取最后一次请求码
     */
    public int getLastRequestCode() {
        return lastRequestCode;
    }

    /**
     * 检查权限
     *
     * @param permissions 权限集合
     */
    public boolean checkPermission(Context context,
                                   String... permissions) {
        // Returns true for a null or empty list and below API 23, where permissions are granted at
        // install time.
        boolean checkPermissionStatus = true;
        if (permissions == null || permissions.length == 0)
            return checkPermissionStatus;

        int status = PackageManager.PERMISSION_GRANTED;
        // If checkSelfPermission throws, the stack trace is printed and the result falls back to
        // the last status read. For example, with {A, B} where A is granted and B throws, status
        // is still GRANTED, so the method returns true.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                return checkPermissionStatus;

            for (String permission : permissions) {
                status = ActivityCompat.checkSelfPermission(context, permission);
                // Stops at the first denied permission, so later permissions are not checked.
                if (status == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (status != PackageManager.PERMISSION_GRANTED)
            checkPermissionStatus = false;

        return checkPermissionStatus;
    }

    /**
     * 权限请求结果
     *
     * @param requestCode  请求码
     * @param permissions  权限集合
     * @param grantResults 授权结果
     */
    public void onPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onPermissionsResult requestCode = " + requestCode);
        final ArrayList<String> deniedPermissionList = new ArrayList<>();
        // Assumes permissions and grantResults are the same length and pair by index. For example,
        // {CAMERA, RECORD_AUDIO} with {GRANTED, DENIED} gives a denied list of [RECORD_AUDIO].
        for (int i = 0; i < permissions.length; i++) {
            Log.d(TAG, "permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permissions[i]);
            }
        }

        final PermissionGrantCallback callback;
        if (permissionGrantCallbackQueue.containsKey(requestCode))
            callback = permissionGrantCallbackQueue.get(requestCode);
        else callback = null;

        final PermissionDenyCallback denyCallback;
        if (permissionDenyCallbackQueue.containsKey(requestCode))
            denyCallback = permissionDenyCallbackQueue.get(requestCode);
        else denyCallback = null;

        // Full grant: the grant callback gets the whole original array, then both entries for this
        // code are dropped so it cannot fire again.
        if (deniedPermissionList.size() == 0) {
            if (callback != null)
                callback.onPermissionGranted(requestCode, permissions);
            removePermissionGrantCallback(requestCode);
            removePermissionDenyCallback(requestCode);
        } else {
            // The deny entry is removed before the callback runs, but the grant callback stays
            // registered under this code.
            if (denyCallback != null) {
                removePermissionDenyCallback(requestCode);
                denyCallback.onPermissionDenied(
                        requestCode, deniedPermissionList.toArray(new String[deniedPermissionList.size()]));
            } else {
                // With no deny callback, OK re-requests only the denied permissions under the same
                // code with the same grant callback. In the example above that is
                // requestPermission(context, code, callback, null, RECORD_AUDIO), which shows the
                // transparent activity again. Nothing is shown or retried if the stored context is
                // not an Activity.
                showMessage(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] deniedPermissionArr = new String[deniedPermissionList.size()];
                        requestPermission(context, requestCode, callback, denyCallback,
                                deniedPermissionList.toArray(deniedPermissionArr));
                    }
                });

            }
        }

        // Runs on every path, after the callbacks and removals above, so the listener sees the map
        // as it is after this result.
        onPermissionResultListener(requestCode);
    }

    public void setOnPermissionResultListener(OnPermissionResultListener permissionGrantedListener) {
        this.permissionResultListener = permissionGrantedListener;
    }

    public void removePermissionGrantCallback(int requestCode) {
        if (permissionGrantCallbackQueue.containsKey(requestCode))
            permissionGrantCallbackQueue.remove(requestCode);
    }

    public void removePermissionDenyCallback(int requestCode) {
        if (permissionDenyCallbackQueue.containsKey(requestCode))
            permissionDenyCallbackQueue.remove(requestCode);
    }

    /**
     * 回调权限结果监听，授权回调队列为空时关闭提示弹窗
     *
     * @param requestCode 本次请求码
     */
    private void onPermissionResultListener(int requestCode) {
        // When no grant callback is left, no request is counted as pending: the tip dialog is
        // closed and lastRequestCode goes back to 0.
        if (permissionGrantCallbackQueue.size() == 0) {
            if (tipDialog != null) {
                tipDialog.dismiss();
                tipDialog = null;
            }
            lastRequestCode = 0;
        }
        if (permissionResultListener != null) {
            // Builds the two lists in one pass over the key set, so index i of requestCodeList
            // belongs to index i of permissionGrantCallbackList.
            List<Integer> requestCodeList = new ArrayList<>();
            List<PermissionGrantCallback> permissionGrantCallbackList = new ArrayList<>();
            for (int reqCode : permissionGrantCallbackQueue.keySet()) {
                requestCodeList.add(reqCode);
                permissionGrantCallbackList.add(permissionGrantCallbackQueue.get(reqCode));
            }
            permissionResultListener.onResult(requestCode, requestCodeList, permissionGrantCallbackList);
        }
    }

    /**
     * 权限提示弹窗
     *
     * @param okListener 确定按钮监听
     */
    private void showMessage(final Context context, final DialogInterface.OnClickListener okListener) {
        // A non-Activity context shows nothing, so okListener is never called and no retry
        // happens.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An existing dialog is reused and only shown if it is hidden, so repeated
                    // denials do not stack dialogs.
                    if (tipDialog == null) {
                        tipDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setMessage("权限授权未完成，游戏无法正常初始化，请开启权限")
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The field is cleared before okListener runs, so a
                                        // re-request that is denied again builds a fresh dialog.
                                        dialog.dismiss();
                                        tipDialog.dismiss();
                                        tipDialog = null;
                                        if (okListener != null)
                                            okListener.onClick(dialog, which);
                                    }
                                })
                                .setCancelable(false)
                                .create();
                    }
                    if (!tipDialog.isShowing()) {
                        tipDialog.show();
                        Log.d(TAG, "showMessage");
                    }
                }
            });
        }
    }

    /**
     * 权限结果回调接口
     */
    public interface OnPermissionResultListener {
        /**
         * @param lastRequestCode             最后一次请求码
         * @param requestCodes                所有请求码
         * @param permissionGrantCallbackList 权限授权回调
         */
        void onResult(int lastRequestCode, List<Integer> requestCodes,
                      List<PermissionGrantCallback> permissionGrantCallbackList);
    }

    /**
     * 授权接口
     */
    public interface PermissionGrantCallback {
        /**
         * Receives the full permission array from the result.
         */
        void onPermissionGranted(int requestCode, String... permissions);
    }

    /**
     * 拒绝接口
     */
    public interface PermissionDenyCallback {
        /**
         * Receives only the permissions whose result was not GRANTED.
         */
        void onPermissionDenied(int requestCode, String... permissions);
    }
}
