/*
 * Carries a permission request from PermissionHelper to the system and the answer back: it reads
 * the request code and permission list from its intent, asks once on create, forwards the result
 * to the PermissionHelper singleton and closes itself.
 */
package com.selnovex.sdk.channel.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selnovex.sdk.channel.utils.PermissionHelper;

/**
 * Invisible activity that PermissionHelper starts to ask for runtime permissions; the answer goes back to
 * PermissionHelper.
 */
public class PermissionTransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives request code 0.
        int requestCode = getIntent().getIntExtra("request_code", 0);
        String[] permissions = getIntent().getStringArrayExtra("permission_list");
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded before finish, so the helper has the answer by the time the activity closes.
        PermissionHelper.getInstance().onPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
