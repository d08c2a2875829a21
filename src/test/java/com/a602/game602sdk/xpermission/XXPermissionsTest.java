/*
 * Checks that XXPermissions answers a request without the host activity forwarding
 * onRequestPermissionsResult. A permission already held is answered at once and adds no fragment.
 * A denied one goes through a helper fragment that starts the system request and takes its answer;
 * the callback then opens the app-details settings and the fragment is gone. answers records the
 * callbacks in the order they happen.
 */
package com.a602.game602sdk.xpermission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.a602.game602sdk.utils.MyOnPermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Permission requests answered without the host forwarding onRequestPermissionsResult. */
@RunWith(RobolectricTestRunner.class)
public class XXPermissionsTest {

    private final List<String> answers = new ArrayList<>();

    private Activity activity;

    /**
     * Records each outcome; startPermissionActivity also calls
     * XXPermissions.startPermissionActivity, which the test expects to start the settings screen
     * with request code 1025.
     */
    private final MyOnPermissionCallback callback = new MyOnPermissionCallback() {
        protected void onOkCallback() { answers.add("ok"); }
        protected void onNoCallback() { answers.add("no"); }
        protected void startPermissionActivity() {
            answers.add("settings");
            XXPermissions.startPermissionActivity(activity);
        }
    };

    @Test
    public void heldPermissionsAnswerAtOnceAndADenialForGoodOpensSettingsWith1025() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        XXPermissions.with(activity).permission(Manifest.permission.READ_PHONE_STATE).request(callback);
        assertEquals("ok", answers.get(0));
        // A held permission is answered with no helper fragment added.
        assertEquals(0, activity.getFragmentManager().getFragments().size());

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        XXPermissions.with(activity).permission(Manifest.permission.CALL_PHONE).request(callback);
        // Idling lets the added fragment attach and start the system permission request.
        shadowOf(Looper.getMainLooper()).idle();
        // the fragment asked the system; the system's answer goes back to that fragment
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.CALL_PHONE, names[0]);
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        // The test hands the denial straight to the fragment, since that fragment is where the
        // system's answer goes.
        fragments.get(0).onRequestPermissionsResult(asked.requestCode, names,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // The denial leads to the settings path as the second answer, not to onNoCallback.
        assertEquals("settings", answers.get(1));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(1025, settings.requestCode);
        // The helper fragment removes itself once it has answered.
        assertEquals(0, activity.getFragmentManager().getFragments().size());
    }
}
