/*
 * Keeps one shared registry of pending runtime-permission requests and tells each caller once all
 * of its permissions are held. requestPermission stores a request under a key and hands the work
 * to PermissionUtils with a shared grant listener. That listener, and onResume after
 * notifyStartSetting, recheck the stored requests. Each fully granted request with a matching code
 * gets its callback and is dropped from the map. Requests that stay ungranted remain stored until
 * a later check finds them granted.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selvora.common.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionHelper {

    private static final String KEY_FIRST_REQUEST = "yj_first_request";
    /**
     * Created lazily under the class lock; only the first caller's context is ever used, and later
     * contexts are ignored.
     */
    private static PermissionHelper singleton;
    private Context mContext;
    private Map<String, PermissionRequest> permissionRequestMap;
    private PermissionUtils.PermissionGrant permissionGrant;

    private PermissionHelper(Context context) {
        // Holds the application context, so the singleton keeps no activity reference.
        mContext = context.getApplicationContext();
        // A concurrent map lets the iterator in permissionGrant remove entries while requests are
        // added.
        permissionRequestMap = new ConcurrentHashMap<>();
        // The single listener passed to every PermissionUtils call; it forwards only the request
        // code and ignores the permissions argument.
        permissionGrant = new PermissionUtils.PermissionGrant() {
            @Override
            public void onPermissionGranted(int requestCode, PermissionUtils.Permission... permissions) {
                PermissionHelper.this.permissionGrant(requestCode);
            }
        };
    }

    public static PermissionHelper getInstance(Context context) {
        synchronized (PermissionHelper.class) {
            if (null == singleton) {
                singleton = new PermissionHelper(context);
            }
        }
        return singleton;
    }

    /**
     * 通知权限申请结果
     *
     * @param requestCode 如果小于0，检查所有请求
     */
    private void permissionGrant(int requestCode) {
        Iterator<Map.Entry<String, PermissionRequest>> iterator = permissionRequestMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PermissionRequest> requestEntry = iterator.next();
            PermissionRequest request = requestEntry.getValue();
            // Rechecks every permission live rather than trusting grantResults.
            boolean result = request.getResult(mContext);
            // A negative code matches every request. A request with no callback is never removed.
            // Example: two multi-permission requests both carry code 100, so one result for 100
            // notifies both if each is fully granted.
            if (result && request.permissionCallback != null && (requestCode < 0 || requestCode == request.requestCode)) {
                request.permissionCallback.onPermissionGranted(request.key, request.permissionsArray);
                iterator.remove();
            }
            // Logged for each entry, including ones just removed.
            Log.i("PermissionRequest:" + requestEntry.getKey() + ", result:" + result);
        }
    }

    public boolean hasPermission(Context context, String permission) {
        return PermissionUtils.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    boolean isFirstRequestPermission() {
        // Reads the stored flag, defaulting to true, then saves false, so later calls read false.
        boolean isFirst = YJSharePreferences.get(mContext, KEY_FIRST_REQUEST, true);
        YJSharePreferences.save(mContext, KEY_FIRST_REQUEST, false);
        return isFirst;
    }

    /**
     * Set by notifyStartSetting and consumed by the next onResume, so one settings visit triggers
     * one recheck.
     */
    private boolean gotoSetting = false;
    void notifyStartSetting() {
        gotoSetting = true;
    }

    public void onRequestPermissionsResult(Activity host,
                                           int requestCode, String[] permissions, int[] grantResults) {
        // With nothing pending, the result is not forwarded at all.
        if(permissionRequestMap == null || permissionRequestMap.size() == 0) {
            return;
        }

        PermissionUtils.requestPermissionsResult(host, requestCode, permissions, grantResults, permissionGrant);
    }

    public void onResume(Activity activity) {
        if(!gotoSetting) {
            return;
        }
        // Cleared before the empty-map check so the flag cannot trigger a second recheck.
        gotoSetting = false;

        if(permissionRequestMap == null || permissionRequestMap.size() == 0) {
            return;
        }

        Log.d("Permission onResume, permissions length:" + permissionRequestMap.size());
        permissionGrant(-1);
    }


    public void requestPermission(Activity context, PermissionGrantedCallback callback, String... permissions) {
        requestPermission(context, null, callback, permissions);
    }

    public void requestPermission(Activity context, String key, PermissionGrantedCallback callback, String... permissions) {
        if (TextUtils.isEmpty(key)) {
            // The default key joins the activity class's simple name with the permissions' code; a
            // repeat request with the same key replaces the earlier pending one.
            key = context.getClass().getSimpleName() + PermissionUtils.Permission.code(permissions);
        }
        PermissionRequest request = new PermissionRequest(key, callback, permissions);
        permissionRequestMap.put(key, request);
        // One permission goes through the single-permission call; any other count uses the
        // multi-permission call with the names.
        if(request.permissions.length == 1) {
            PermissionUtils.requestPermission(context, request.permissions[0], permissionGrant);
        } else {
            PermissionUtils.requestMultiPermissions(context, permissionGrant, PermissionUtils.Permission.names(request.permissions));
        }
    }

    public interface PermissionGrantedCallback {
        void onPermissionGranted(String requestKey, String... permissions);
    }

    class PermissionRequest {
        private int[] grantArray;
        public PermissionUtils.Permission[] permissions;
        public PermissionGrantedCallback permissionCallback;
        private String key;
        private String[] permissionsArray;
        public int requestCode;

        public PermissionRequest(String key, PermissionGrantedCallback callback, String permission) {
            this(key, PermissionUtils.Permission.valuesOf(permission), callback);
        }

        public PermissionRequest(String key, PermissionGrantedCallback callback, String... permission) {
            this(key, PermissionUtils.Permission.subValues(permission), callback);
        }

        private PermissionRequest(String key, PermissionUtils.Permission permission, PermissionGrantedCallback callback) {
            this(key, new PermissionUtils.Permission[] {permission}, callback);
        }

        /**
         * Every constructor ends here; the names array and result array are sized from the
         * resolved permissions.
         */
        private PermissionRequest(String key, PermissionUtils.Permission[] permissions, PermissionGrantedCallback callback) {
            this.key = key;
            this.permissions = permissions;
            this.permissionCallback = callback;
            this.permissionsArray = PermissionUtils.Permission.names(this.permissions);
            this.grantArray = new int[this.permissions.length];
            // Multi-permission requests share code 100; a single-permission request uses that
            // permission's own code, so it is matched on its own.
            this.requestCode = 100;
            if(this.permissions.length == 1) {
                requestCode = this.permissions[0].getCode();
            }

        }

        public int[] getGrantArray() {
            return grantArray;
        }

        public String[] getPermissionsArray() {
            return permissionsArray;
        }

        boolean getResult(Context context) {
            boolean ret = true;
            int index = 0;
            // Checks every permission even after a denial, so grantArray always holds a fresh
            // result per slot; with no permissions the result stays true.
            for (PermissionUtils.Permission permission : permissions) {
                int result = PermissionUtils.checkSelfPermission(context, permission.getPermission());
                if (result != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                }
                grantArray[index++] = result;
            }
            return ret;
        }
    }
}
