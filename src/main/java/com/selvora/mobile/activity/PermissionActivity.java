/*
 * Base activity that sends permission checks, requests and request results through the shared
 * PermissionHelper. A grant reported by the helper becomes a call to the overridable
 * onPermissionGranted hook.
 */
package com.selvora.mobile.activity;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.selvora.mobile.utils.PermissionHelper;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private PermissionHelper.PermissionGrantedCallback permissionGrant = new PermissionHelper.PermissionGrantedCallback() {
        @Override
        public void onPermissionGranted(String permission, String... group) {
            // Only the group varargs reach the hook; the single permission argument is dropped.
            PermissionActivity.this.onPermissionGranted(group);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Does nothing by default; subclasses override it to act once a request succeeds.
     */
    public void onPermissionGranted(String... permissions) {
    }

    public final boolean checkPermission(String permission) {
        return PermissionHelper.getInstance(this).hasPermission(this, permission);
    }

    public final void requestPermission(String... permissions) {
        PermissionHelper.getInstance(this).requestPermission(this, this.permissionGrant, permissions);
    }
}
