/*
 * Checks the two dialog helpers on a bare Activity: ConfirmDialogHelper shows at most one confirm
 * dialog at a time and hides a button whose text is null, and LoadingViewHelper shows and closes a
 * loading dialog. Both tests idle the main looper after closing, so the dismissal has run before
 * the dialog is checked.
 */
package com.synono.sdk.channel.library.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.view.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** ConfirmDialogHelper (one dialog at a time) and LoadingViewHelper. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelpersTest {

    @Test
    public void confirmHelperShowsOneDialogAndHidesAButtonWithoutText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // The cancel text is null, so that button is hidden; the second call, made while the first
        // dialog is still showing, shows nothing new (assertSame).
        ConfirmDialogHelper.showConfirmDialog(activity, "Title", "Msg", null, "OK", -1, v -> events.add("cancel"), v -> events.add("ok"));
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ConfirmDialogHelper.showConfirmDialog(activity, "Other", "Other", "x", "y", -1, null, null);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, dialog.cancelBtn.getVisibility());
        assertEquals("Title", dialog.titleTv.getText().toString());

        // Confirming runs only the confirm listener and closes the dialog, and it also clears the
        // helper's own showing flag, so a later call could show a dialog again.
        dialog.confirmBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ok]", events.toString());
        assertFalse(dialog.isShowing() || ConfirmDialogHelper.isShowing());
    }

    @Test
    public void loadingViewShowsTheLoadingTextUntilClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingViewHelper.showLoadingViewDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The text is found by position (second child of the content's first child), so a change
        // to the loading layout's child order breaks this lookup.
        assertEquals("加载中…", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getText().toString());
        // Closing takes effect only once the main looper is idled.
        LoadingViewHelper.closeLoadingViewDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
