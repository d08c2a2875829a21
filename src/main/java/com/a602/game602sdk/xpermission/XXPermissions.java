/*
 * with(...).permission(...) collects permission names, and request() checks which are not yet
 * held. When all are held, or the device is below Android 6.0, the callback answers at once.
 * Otherwise a PermissionFragment is added to the activity with the full list and the callback; it
 * asks the system and splits the reply into granted and denied.
 */
package com.a602.game602sdk.xpermission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permission requests. When every permission is already held the callback is answered at
 * once; otherwise a headless fragment asks and receives the answer itself, so the host activity
 * does not have to forward onRequestPermissionsResult.
 */
public final class XXPermissions {

    /** The request code of the app settings page; the host's onActivityResult gets it back. */
    public static final int REQUEST_CODE = 1025;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        // Below Android 6.0 nothing is checked, so every permission is reported granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        // The fragment asks for the whole list, including permissions already held, so its granted
        // list covers those too.
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        FragmentManager fm = activity.getFragmentManager();
        // The hash-code tag keeps the fragments of concurrent requests apart.
        // commitAllowingStateLoss lets the add run even after the activity saved its state.
        fm.beginTransaction().add(fragment, "XXPermissions" + fragment.hashCode()).commitAllowingStateLoss();
    }

    /** Opens this app's page in the system settings, for permissions denied for good. */
    public static void startPermissionActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Asks when it is added and hands the answer to the callback, then removes itself. */
    public static final class PermissionFragment extends Fragment {
        /**
         * 1026, one above the settings page's 1025, so the two results can be told apart.
         */
        private static final int CODE = REQUEST_CODE + 1;
        ArrayList<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When the system recreates this fragment, these fields come back null because nothing
            // saves them, so it removes itself without asking.
            if (permissions == null || callback == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions.toArray(new String[0]), CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            // Example: asking for A, B and C with B refused gives granted = [A, C] and denied =
            // [B].
            for (int i = 0; i < names.length; i++) {
                if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // A refused permission with no rationale to show is read as denied for good,
                    // which sets never.
                    if (!shouldShowRequestPermissionRationale(names[i])) {
                        never = true;
                    }
                }
            }
            OnPermissionCallback cb = callback;
            // Cleared before anything else, so a repeated result returns early at the check above
            // and the callback answers only once.
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                // In the A, B, C case, onGranted([A, C], false) runs, then onDenied([B], never);
                // both fire for one request.
                cb.onGranted(granted, denied.isEmpty());
            }
            // An empty reply, as Android sends when the request is interrupted, is reported as a
            // denial with an empty list.
            if (!denied.isEmpty() || names.length == 0) {
                cb.onDenied(denied.isEmpty() ? Collections.<String>emptyList() : denied, never);
            }
        }
    }
}
