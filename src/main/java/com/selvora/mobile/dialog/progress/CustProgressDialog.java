/*
 * Shows a modal progress indicator in a dimmed, transparent, untitled window whose content is a
 * single ProgressDialogView. The view is built on the first call to updateView, at the latest from
 * onCreate with the constructor's message. Later calls only change its text, and dismiss stops the
 * view's animator before closing.
 */
package com.selvora.mobile.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selvora.common.Log;
import com.selvora.theme.YJThemeFactory;

public class CustProgressDialog extends Dialog {
    private final static String TAG = CustProgressDialog.class.getSimpleName();
    private String message;
    private ProgressDialogView progressDialogView;

    public CustProgressDialog(Context context) {
        this(context, 0);
    }

    public CustProgressDialog(Context context, int theme) {
        this(context, theme, "");
    }

    public CustProgressDialog(Context context, String message) {
        this(context, 0, message);
    }

    public CustProgressDialog(Context context, int theme, String message) {
        super(context, theme);

        Window window = getWindow();
        // requestFeature must run before any content is set, which is why the window is set up in
        // the constructor and not in onCreate.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Together with the transparent background, this makes the dialog window slightly
        // see-through while the activity behind it is dimmed.
        lp.alpha = 0.95f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        this.message = message;
    }

    @Override
    public void dismiss() {
        if (progressDialogView != null) {
            progressDialogView.clear();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateView(message);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged");
        // Gaining focus is swallowed without calling the parent. Only a loss of focus is passed
        // on.
        if (hasFocus) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void updateView(String msg) {
        // Because the view is created lazily, a second call never rebuilds it or restarts its
        // animation.
        if (progressDialogView == null) {
            progressDialogView = new ProgressDialogView(getContext(), YJThemeFactory.get().getProgressBackground(), YJThemeFactory.get().getProgressIcon(), msg);
            setContentView(progressDialogView);

        } else {
            progressDialogView.setMessage(msg);
        }
    }

}
