/*
 * Requests Android runtime permissions through the imported PermissionHelper. The one-argument
 * form collects each permission the app's manifest requests whose base protection level is
 * dangerous, then delegates to the array form. The array form checks first. When the helper
 * reports everything granted, it calls onGranted with the full asked array without prompting.
 * Otherwise the helper's grant and deny callbacks are forwarded to the listener, which may be
 * null.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.selnovex.sdk.channel.utils.PermissionHelper;
import com.synono.sdk.openapi.base.open.listener.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请（经渠道库的PermissionHelper）：已全部授权时直接回调onGranted
 */
public class PermissionUtils {

    /**
     * 申请应用清单里声明、尚未授权的危险权限
     */
    public static void requestPermission(Activity activity, PermissionListener permissionListener) {
        requestPermission(activity, getDeclaredDangerousPermissions(activity), permissionListener);
    }

    public static void requestPermission(Activity activity, String[] permissions, final PermissionListener permissionListener) {
        if (activity == null) {
            return;
        }
        // A null array is treated as empty; PermissionHelper.checkPermission decides whether an
        // empty array counts as granted.
        final String[] asked = permissions != null ? permissions : new String[0];
        if (PermissionHelper.getInstance().checkPermission(activity, asked)) {
            if (permissionListener != null) {
                // Here onGranted receives every asked permission, while the prompted path passes
                // only what the helper reports as granted.
                permissionListener.onGranted(asked);
            }
            return;
        }
        // The helper's request code is ignored by both callbacks.
        PermissionHelper.getInstance().requestPermission(activity,
                (requestCode, granted) -> {
                    if (permissionListener != null) {
                        permissionListener.onGranted(granted);
                    }
                },
                (requestCode, denied) -> {
                    if (permissionListener != null) {
                        permissionListener.onDenied(denied);
                    }
                },
                asked);
    }

    private static String[] getDeclaredDangerousPermissions(Activity activity) {
        List<String> list = new ArrayList<>();
        if (activity != null) {
            PackageManager pm = activity.getPackageManager();
            try {
                // GET_PERMISSIONS fills requestedPermissions with the manifest's permission
                // requests; the array is null when none are declared.
                PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (info.requestedPermissions != null) {
                    for (String permission : info.requestedPermissions) {
                        try {
                            PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                            // PROTECTION_MASK_BASE strips flag bits, so a dangerous level combined
                            // with extra flags still matches PROTECTION_DANGEROUS.
                            if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                                list.add(permission);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // Permissions unknown to the system are logged and skipped, so the
                            // loop continues.
                            LogUtils.w("未知权限：" + permission);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e("读取权限声明失败：" + e);
            }
        }
        // A null activity or a failed package lookup yields an empty array.
        return list.toArray(new String[0]);
    }
}
