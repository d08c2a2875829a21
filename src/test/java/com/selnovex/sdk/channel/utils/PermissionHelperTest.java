/*
 * Drives PermissionHelper through one request with a denial: the helper starts
 * PermissionTransparentActivity with its request code, that activity asks the system and takes the
 * result, a denial with no deny callback shows a tip whose button starts the activity again for
 * the denied permissions only, and the grant callback runs once every permission is granted. The
 * singleton carries the request across these steps, and its last request code reads 0 after the
 * grant.
 */
package com.selnovex.sdk.channel.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.selnovex.sdk.channel.activity.PermissionTransparentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: PermissionHelper is a singleton, and other tests leave requests pending in the default one
@Config(instrumentedPackages = "com.selnovex.sdk.channel.utils")
public class PermissionHelperTest {

    /**
     * Order matters: assertArrayEquals compares the requested arrays in order, and the second
     * entry is the one denied below.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void deniedPermissionsAreAskedAgainUntilGranted() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh Robolectric activity holds neither permission, so the check is false and the
        // request has to go through the transparent activity.
        assertFalse(PermissionHelper.getInstance().checkPermission(game, PERMISSIONS));
        final List<String> granted = new ArrayList<>();
        // The caller passes 0 yet gets back a positive code, the helper's own, which the intent
        // extra and every result must carry; the callback records the code and how many
        // permissions the final ask covered.
        int code = PermissionHelper.getInstance().requestPermission(game, 0,
                (requestCode, permissions) -> granted.add(requestCode + " " + permissions.length), null, PERMISSIONS);
        assertTrue(code > 0);

        // the transparent activity asks the system; the user denies the second permission
        PermissionTransparentActivity ask = askedActivity(game, code);
        assertArrayEquals(PERMISSIONS, shadowOf(ask).getLastRequestedPermission().requestedPermissions);
        // Robolectric does not answer permission requests itself, so the result is fed straight
        // into the activity: first granted, second denied.
        ask.onRequestPermissionsResult(code, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The activity finishes after a result, and a partial grant does not reach the grant
        // callback.
        assertTrue(ask.isFinishing());
        assertTrue(granted.isEmpty());

        // no deny callback: a dialog says so, and its button asks again for the denied permission only
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("权限授权未完成，游戏无法正常初始化，请开启权限",
                ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper; idling runs it, which dismisses the tip
        // and starts the activity again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        ask = askedActivity(game, code);
        String[] denied = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(denied, shadowOf(ask).getLastRequestedPermission().requestedPermissions);

        // Granting the one remaining permission completes the request, so the callback sees this
        // code with a single permission, not both.
        ask.onRequestPermissionsResult(code, denied, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[" + code + " 1]", granted.toString());
        assertEquals(0, PermissionHelper.getInstance().getLastRequestCode());
    }

    /**
     * Reads the next started intent, checks it targets the transparent activity and carries the
     * code in request_code (default 0, which can never match a positive code), then sets the
     * activity up so its creation makes the system request.
     */
    private static PermissionTransparentActivity askedActivity(Activity game, int code) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionTransparentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(code, intent.getIntExtra("request_code", 0));
        return Robolectric.buildActivity(PermissionTransparentActivity.class, intent).setup().get();
    }
}
