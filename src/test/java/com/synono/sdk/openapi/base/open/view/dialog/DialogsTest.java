/*
 * Shows each reusable dialog on a fresh Activity, taps one button through the dialog's public view
 * fields and checks that the builder's listener ran and the dialog closed. PayTipDialog works
 * differently: it is a single instance taken from getInstance and built on the current activity.
 * Dismissing it clears that instance, so the next getInstance makes a new one.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.synono.sdk.openapi.base.open.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The reusable dialogs of openapi. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void confirmDialogRunsTheTappedButtonsListenerThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty title hides the title view entirely, as GONE.
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                .setTitle("").setMsg("Quit?").setCancelText("No").setConfirmText("Yes")
                .setCancelCilck(v -> events.add("cancel"))
                .setConfirmClick(v -> events.add("confirm " + v.getId()))
                .build();
        dialog.show();
        assertEquals(View.GONE, dialog.titleTv.getVisibility());
        assertEquals("Quit?", dialog.msgTv.getText().toString());
        assertEquals("Yes", dialog.confirmBtn.getText().toString());

        dialog.confirmBtn.performClick();
        // The click listener receives the button view itself, so the id it notes is the confirm
        // button's.
        assertEquals("[confirm " + dialog.confirmBtn.getId() + "]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void userAgreementDialogReportsTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserAgreementDialog dialog = UserAgreementDialog.Builder.create(activity)
                .setTitleText("Terms").setContentText("Body").setStatementText("See the policy")
                .setAgreeBtnText("Agree").setDisagreeBtnText("Leave")
                .setAgreeBtnClickListener(v -> events.add("agree"))
                .setDisagreeBtnClickListener(v -> events.add("disagree"))
                .build();
        dialog.show();
        assertEquals("Terms", dialog.titleTv.getText().toString());
        assertEquals("Leave", dialog.disagreeBtn.getText().toString());
        // The statement text uses LinkMovementMethod so the links inside it respond to taps.
        assertTrue(dialog.statementTv.getMovementMethod() instanceof LinkMovementMethod);

        dialog.disagreeBtn.performClick();
        assertEquals("[disagree]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payTipDialogIsBuiltOnTheCurrentActivityAndRenewedAfterDismiss() {
        // AppUtils.init runs before the activity is built, and the dialog's base context then
        // turns out to be that activity.
        AppUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayTipDialog dialog = PayTipDialog.getInstance().addPayTipSelectListener(new PayTipDialog.PayTipSelectListener() {
            @Override
            public void onContinuePay() {
                events.add("continue");
            }

            @Override
            public void onCancelPay() {
                events.add("cancel");
            }
        });
        assertSame(activity, dialog.getBaseContext());
        // Until the dialog is dismissed, getInstance keeps returning the same dialog.
        assertSame(dialog, PayTipDialog.getInstance());
        dialog.show();
        // Idling runs whatever show posted before the tap.
        shadowOf(Looper.getMainLooper()).idle();

        // The quit button is found by its resource name; tapping it calls onCancelPay, closes the
        // dialog and clears mInstance.
        dialog.bindingView("jy_sdk_pay_tip_action_quitBtn").performClick();
        assertEquals("[cancel]", events.toString());
        assertFalse(dialog.isShowing());
        assertNull(PayTipDialog.mInstance);
        // The next getInstance builds a new dialog instead of returning the dismissed one.
        assertNotSame(dialog, PayTipDialog.getInstance());
    }
}
