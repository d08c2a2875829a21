package com.selvora.mobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runtime permissions of an activity built on PermissionActivity, through PermissionHelper's request flow. The
 * helper is one per process and keeps the first application it saw, so the whole flow runs in one test, in a
 * sandbox where no other test made the helper first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selvora.mobile.activity")
public class PermissionActivityTest {

    /** A game screen that needs permissions: what it was told is granted. */
    public static class GameScreen extends PermissionActivity {
        /**
         * Stays null until onPermissionGranted runs, so a null after a denied request shows that
         * no grant was reported.
         */
        String[] granted;

        @Override
        public void onPermissionGranted(String... permissions) {
            granted = permissions;
        }
    }

    @Test
    public void permissionsAreAskedAndTheGrantIsReported() {
        GameScreen screen = Robolectric.buildActivity(GameScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        String camera = Manifest.permission.CAMERA;
        String audio = Manifest.permission.RECORD_AUDIO;

        // asked, and denied: nothing is granted
        screen.requestPermission(camera);
        // Robolectric records the request instead of showing a prompt, so the test answers it
        // itself with the request's own code and permissions.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{camera}, asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(screen.granted);

        // asked again, and granted
        screen.requestPermission(camera);
        asked = shadow.getLastRequestedPermission();
        // The result array alone does not make camera held. Granting it on the shadow application
        // is why the next request asks only for audio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{camera}, screen.granted);

        // several at once: only the missing one is asked; the grant names them all
        screen.granted = null;
        screen.requestPermission(camera, audio);
        asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[]{audio}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(audio);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new String[]{camera, audio}, screen.granted);

        // one already held is granted at once, without asking
        screen.granted = null;
        screen.requestPermission(audio);
        // No new request was recorded, so the last one is still the audio request from the
        // previous step.
        assertSame(asked, shadow.getLastRequestedPermission());
        // The grant is reported during the request call itself, with no result callback in
        // between.
        assertEquals(audio, screen.granted[0]);
    }
}
