/*
 * Runs the runtime permission round trip. Each permission name becomes a Permission with a request
 * code, and requestPermission and requestMultiPermissions either report permissions already held
 * to the PermissionGrant at once or ask the activity. requestPermissionsResult turns the
 * activity's answer back into Permission objects. The grant given to a request is not stored, so
 * the caller passes a grant again when forwarding onRequestPermissionsResult.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests for PermissionHelper: a request code per permission, the check and
 * the result routing back to a PermissionGrant.
 */
public class PermissionUtils {
    /**
     * Single requests never use this value: known names get 0 to 7 and unknown names 101 to 16484,
     * so a result carrying 100 comes from requestMultiPermissions.
     */
    private static final int MULTI_REQUEST_CODE = 100;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode, Permission... permissions);
    }

    /**
     * A permission name with its own request code.
     */
    public static class Permission {
        /**
         * The array index is the request code, so reordering or inserting names changes the codes
         * of existing permissions.
         */
        private static final String[] KNOWN = {
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.POST_NOTIFICATIONS",
        };

        private final String permission;
        private final int code;

        private Permission(String permission, int code) {
            this.permission = permission;
            this.code = code;
        }

        /**
         * Builds a new Permission on every call, comparing names exactly; for a null name
         * String.valueOf yields "null", whose hash gives the code instead of a failure.
         */
        public static Permission valuesOf(String permission) {
            for (int i = 0; i < KNOWN.length; i++) {
                if (KNOWN[i].equals(permission)) {
                    return new Permission(permission, i);
                }
            }
            // Unknown names get a code above the multi-request code, within the 16 bits Android allows.
            return new Permission(permission, MULTI_REQUEST_CODE + 1 + (String.valueOf(permission).hashCode() & 0x3fff));
        }

        public static Permission[] subValues(String... permissions) {
            Permission[] result = new Permission[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                result[i] = valuesOf(permissions[i]);
            }
            return result;
        }

        public static String[] names(Permission[] permissions) {
            String[] result = new String[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                result[i] = permissions[i].permission;
            }
            return result;
        }

        /**
         * The codes of the permissions joined, used to key a request.
         */
        public static String code(String[] permissions) {
            // Appends the codes with no separator, e.g. CAMERA (5) and RECORD_AUDIO (6) give "56".
            StringBuilder sb = new StringBuilder();
            for (String p : permissions) {
                sb.append(valuesOf(p).code);
            }
            return sb.toString();
        }

        public int getCode() {
            return code;
        }

        public String getPermission() {
            return permission;
        }
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermission(Activity activity, Permission permission, PermissionGrant grant) {
        // Below API 23 permissions are granted at install, so the grant is called at once with the
        // permission's own code, just as when it is already held.
        if (checkSelfPermission(activity, permission.getPermission()) == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < 23) {
            grant.onPermissionGranted(permission.getCode(), permission);
            return;
        }
        // The answer reaches the activity's onRequestPermissionsResult under permission.getCode().
        activity.requestPermissions(new String[]{permission.getPermission()}, permission.getCode());
    }

    public static void requestMultiPermissions(Activity activity, PermissionGrant grant, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
            // All requested permissions are reported, since every one is held.
            grant.onPermissionGranted(MULTI_REQUEST_CODE, Permission.subValues(permissions));
            return;
        }
        // Only the missing names are asked, so requestPermissionsResult later reports just those,
        // not the ones held beforehand.
        activity.requestPermissions(missing.toArray(new String[0]), MULTI_REQUEST_CODE);
    }

    /**
     * Passes the granted permissions of an answered request to the grant.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        List<Permission> granted = new ArrayList<>();
        // Walks both arrays up to the shorter length; an interrupted request comes back with empty
        // arrays and grants nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(Permission.valuesOf(permissions[i]));
            }
        }
        // A fully denied or cancelled request calls no grant method at all.
        if (!granted.isEmpty()) {
            grant.onPermissionGranted(requestCode, granted.toArray(new Permission[0]));
        }
    }
}
