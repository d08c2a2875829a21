/*
 * Checks under Robolectric how LoadingDialog handles its text and how it can be closed.
 */
package com.synono.cqsrc.sdkinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jalrabex.s668gm.wzcq.mailad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsTheGivenTextAndStaysUntilClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setContent("init");
        // A null content must not clear the text, because the check below still expects "init"
        // after this call.
        dialog.setContent(null);
        dialog.show();

        // getLatestDialog being this dialog shows that show() went through the normal Dialog path.
        assertTrue(ShadowDialog.getLatestDialog() == dialog && dialog.isShowing());
        TextView content = dialog.findViewById(R.id.loading_content);
        assertEquals("init", content.getText().toString());
        // The back key must leave the dialog up; only dismiss() closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
