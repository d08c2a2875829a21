/*
 * Builds a code-only Dialog with a spinner above a message on the first showDialog call, then
 * reuses it. Later calls only replace the text and show the dialog if it is hidden. The dialog
 * cannot be cancelled by the back key or by touches outside it, so callers close it with
 * removeDiaog.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.ConvertUtils;

/**
 * 加载中弹窗：转圈加提示文字
 */
public class LoadingDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mMessageTv;

    public LoadingDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Repeated calls while the dialog is showing just swap the message, so no second dialog stacks
     * up.
     */
    public void showDialog(String message) {
        if (mDialog == null) {
            // Showing a Dialog needs an Activity-based context; with an Application context the
            // show call fails.
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = ConvertUtils.dp2px(mContext, 16);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // The panel is a rounded, semi-transparent dark background, and the message text is
            // white.
            background.setColor(Color.parseColor("#CC000000"));
            background.setCornerRadius(ConvertUtils.dp2px(mContext, 8));
            layout.setBackground(background);
            layout.addView(new ProgressBar(mContext));
            mMessageTv = new TextView(mContext);
            mMessageTv.setTextColor(Color.WHITE);
            mMessageTv.setGravity(Gravity.CENTER);
            layout.addView(mMessageTv);
            mDialog.setContentView(layout);
            mDialog.setCancelable(false);
            if (mDialog.getWindow() != null) {
                // The window's default background is made transparent so only the rounded panel is
                // visible.
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        mMessageTv.setText(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void removeDiaog() {
        // Does nothing before the first showDialog or when the dialog is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
