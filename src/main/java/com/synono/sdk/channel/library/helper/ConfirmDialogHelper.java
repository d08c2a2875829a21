/*
 * Shows at most one confirm dialog at a time, keeping it in a shared static field that is set when
 * the dialog is built and cleared when it is dismissed or closed. Showing and closing both post
 * their work to the UI thread.
 */
package com.synono.sdk.channel.library.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.view.dialog.ConfirmDialog;

public class ConfirmDialogHelper {

    private static ConfirmDialog mConfirmDialog;

    /**
     * 显示弹窗
     *
     * @param activity 上下文
     */
    public static void showConfirmDialog(Activity activity, String title, String msg, String cancel, String confirm, int gravity, View.OnClickListener onCancelCilck, View.OnClickListener onConfirmClick) {
        // A null activity shows nothing. A gravity of zero or below falls back to centered text,
        // and an empty cancel or confirm label hides that button.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // The existing-dialog check runs inside the UI task, so a second call made while
                // one is up is dropped rather than replacing or stacking on it.
                if (mConfirmDialog != null) {
                    return;
                }
                (mConfirmDialog = new ConfirmDialog.Builder(activity)
                        .setTitle(title)
                        .setMsg(msg)
                        .setMsgGravity(gravity > 0 ? gravity : Gravity.CENTER)
                        .setCancelText(cancel)
                        .setConfirmText(confirm)
                        .setCancelButtonVisible(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE)
                        .setConfirmButtonVisible(TextUtils.isEmpty(confirm) ? View.GONE : View.VISIBLE)
                        .setCancelCilck(v -> {
                            // Each click handler checks its listener for null, so a null listener
                            // just makes the button call nothing here.
                            if (onCancelCilck != null) {
                                onCancelCilck.onClick(v);
                            }
                        })
                        .setConfirmClick(v -> {
                            if (onConfirmClick != null) {
                                onConfirmClick.onClick(v);
                            }
                        })
                        .build())
                        .setOnDismissListener(dialog -> mConfirmDialog = null);

                mConfirmDialog.show();
            });
        }
    }

    /**
     * 关闭弹窗
     */
    public static void closeConfirmDialog() {
        Run.onUiAsync(() -> {
            if (mConfirmDialog != null) {
                mConfirmDialog.dismiss();
                // The field is cleared here as well as in the dismiss listener, so it is null even
                // if that listener has not yet run.
                mConfirmDialog = null;
            }
        });
    }

    /**
     * 判断Dialog是否显示
     */
    public static boolean isShowing() {
        // This is true from when the UI task builds the dialog until dismissal. Because showing is
        // posted to the UI thread, a call right after showConfirmDialog from another thread can
        // still see false.
        return mConfirmDialog != null;
    }
}
