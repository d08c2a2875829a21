/*
 * Supplies home-screen fragments with two ways to prompt the player, and both report action 101 to
 * the shared action listener when confirmed. tipDialog shows a YJTipDialogFragment only while
 * showBindTips returns true, which it does here unless a subclass overrides it. showTipDialog
 * builds a YJMessageTipsDialog and, when it closes, stores the dialog's checkbox state as a
 * never-remind flag for the current user name.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.HomeActionContainer;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.utils.YJSharePreferences;

public abstract class BaseHomeFragment extends YJBaseFragment implements HomeActionContainer {

    private void showTipDialog(final Activity activity, String content) {
        final YJMessageTipsDialog dialog = new YJMessageTipsDialog(activity, null, null, null, null);
        View.OnClickListener confirmlistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset, so the null check keeps a confirm tap from throwing;
                // with no listener the tap does nothing.
                if (actionListener != null) {
                    actionListener.handleAction(101, BaseHomeFragment.this, null);
                }
            }
        };
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                // Runs on any dismissal, confirmed or not, so the saved flag is the checkbox state
                // at the moment the dialog closes.
                YJSharePreferences.setNeverReminder(activity, YJState.get().getUname(), dialog.isChecked());
            }
        };
        dialog.setConfirmClickListener(confirmlistener);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    protected void tipDialog(Activity activity, String addtions) {
        // A subclass returning false from showBindTips suppresses the prompt entirely, and no
        // dialog fragment is created.
        if (!showBindTips()) return;
        YJTipDialogFragment tipDialogFragment = new YJTipDialogFragment();
        tipDialogFragment.setDialogArguments(null, addtions, null, null, null);
        tipDialogFragment.setPositiveClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (actionListener != null) {
                    actionListener.handleAction(101, BaseHomeFragment.this, null);
                }
            }
        });
        tipDialogFragment.show(activity);
    }

    @Override
    public boolean showBindTips() {
        return true;
    }
}
