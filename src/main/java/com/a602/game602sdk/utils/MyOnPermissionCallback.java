/*
 * Turns the permission callback's granted and denied reports into three simpler hooks that
 * subclasses implement.
 */
package com.a602.game602sdk.utils;

import android.util.Log;

import com.a602.game602sdk.xpermission.OnPermissionCallback;

import java.util.List;

public abstract class MyOnPermissionCallback implements OnPermissionCallback {

    @Override
    public void onGranted(List<String> permissionList, boolean all) {
        Log.e("onGranted", "onGranted: " + all);
        // A partial grant (all false) only logs; none of the hooks is called.
        if (all) {
            onOkCallback();
        }
    }

    @Override
    public void onDenied(List<String> permissionList, boolean never) {
        // Permanent denial leads to startPermissionActivity instead of onNoCallback; only one of
        // the two is called.
        if (never) {
            startPermissionActivity();
            return;
        }
        onNoCallback();
    }

    protected abstract void onOkCallback();

    protected abstract void onNoCallback();

    protected abstract void startPermissionActivity();
}
