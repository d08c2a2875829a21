/*
 * Shows a centered dialog with a title, a slot for a caller-supplied content view, a fallback text
 * line and cancel/confirm buttons. The constructor only stores the content view and title.
 * setupView, run by the base class while the dialog is created, looks up the child views, fills in
 * the title, puts the content view into the slot and wires the button and dialog-cancel listeners.
 * A button click dismisses first when autoDismiss is set, then hands the caller's listener the
 * view returned by getDialogView. Dismissing also hides any open soft keyboard.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;

public class YBulletinJDialog extends YJBaseDialog {

    protected Button cancel;
    protected Button confirm;

    private View buttonView;
    /**
     * Container for the caller's content view; setDialogView keeps at most one child in it.
     */
    private RelativeLayout dialogView;
    private View loading;
    private View dividerTitle;
    private View dividerButtonView;
    private TextView contentText;
    private TextView title;
    private View rootView;

    protected Context context;
    private OnConfirmListener onConfirmListener;
    private OnCancelListener onCancelListener;
    private WindowManager.LayoutParams lp;
    private AnimationDrawable loadingAnim;
    /**
     * Read only by the two button handlers; while true, a click dismisses the dialog before the
     * caller's listener runs.
     */
    private boolean autoDismiss = true;
    private String titleText;
    private InputMethodManager imm;
    /**
     * Handler for the cancel button; dismiss runs before onCancel, so the listener sees a dialog
     * that is already closing.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAutoDismiss()) {
                dismiss();
            }

            if (onCancelListener != null) {
                onCancelListener.onCancel(getDialogView());
            }
        }
    };
    private View contentView;

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAutoDismiss()) {
                dismiss();
            }

            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(getDialogView());
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs when the dialog itself is cancelled, as opposed to a click on the cancel button.
     */
    private DialogInterface.OnCancelListener onDialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

            if (onCancelListener != null) {
                // Unlike getDialogView, this passes null rather than contentText when the slot is
                // empty.
                onCancelListener.onCancel(dialogView.getChildCount() > 0 ? dialogView.getChildAt(0) : null);
            }
        }
    };

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public YBulletinJDialog(Context context, View content, String title) {
        super(context, ResLoader.get(context).style("Bulletin_Dialog"));
        this.context = context;
        titleText = title;
        this.contentView = content;

    }

    /**
     * <p>
     * 隐藏键盘
     * </p>
     */
    @Override
    public void dismiss() {
        // The keyboard is hidden from the focused view's window token before the window goes away;
        // with no focused view there is nothing to hide.
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        super.dismiss();

    }


    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().bulletinLayout());
    }

    public View getDialogView() {
        // Returns the slot's first child when one was added, otherwise the fallback text view.
        return (dialogView.getChildCount() > 0) ? dialogView.getChildAt(0) : contentText;
    }

    @Override
    protected int getTitleId() {
        return loadId("yj_dialog_title");
    }


    /**
     * Neither view is null-checked, so this must run after setupView has looked them up.
     */
    public void hiddenButtonView() {
        buttonView.setVisibility(View.GONE);
        dividerButtonView.setVisibility(View.GONE);
    }

    public void hiddenTitle() {
        if (title != null) {
            title.setVisibility(View.GONE);
        }
        if (dividerTitle != null) {
            dividerTitle.setVisibility(View.GONE);
        }
    }


    public void setDialogView(View dialogView) {
        // Clearing first replaces any earlier content view instead of stacking a second child.
        this.dialogView.removeAllViews();
        this.dialogView.addView(dialogView);
        if (this.dialogView.getVisibility() != View.VISIBLE) {
            this.dialogView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setTextColor(int color) {
        if (contentText != null) {
            contentText.setTextColor(color);
        }
    }

    /**
     * Only stores the text; setupView copies it into the title view, so a call made after the
     * dialog is created does not change the shown title.
     */
    public void setTitle(String titleText) {
        this.titleText = titleText;
    }

    @Override
    protected void setupView(View rootView) {
        this.rootView = rootView;

        // Keeps the soft keyboard closed when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setCanceledOnTouchOutside(true);
        lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        dialogView = (RelativeLayout) findViewById(loadId("yj_dialog_view"));
        loading = findViewById(loadId("yj_dialog_loading_icon"));
        dividerTitle = findViewById(loadId("yj_divider_line_title"));
        dividerButtonView = findViewById(loadId("yj_divider_line_button"));
        buttonView = findViewById(loadId("yj_dialog_button_view"));
        cancel = (Button) findViewById(loadId("yj_dialog_cancel"));
        confirm = (Button) findViewById(loadId("yj_dialog_sure"));

        contentText = (TextView) findViewById(loadId("yj_dialog_content_text"));
        setTitleText(titleText);
        // The loading icon's background must be an AnimationDrawable, or this cast throws.
        loadingAnim = (AnimationDrawable) loading.getBackground();
        // Back no longer cancels the dialog; this runs after setCanceledOnTouchOutside(true),
        // which itself turns cancelability on, so the order of these two calls decides the final
        // state.
        setCancelable(false);
        setDialogView(contentView);
        // The fallback text line is hidden when empty, so only the supplied content view shows.
        if (TextUtils.isEmpty(contentText.getText().toString())) {
            contentText.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(cancelListener);
        confirm.setOnClickListener(confirmListener);
        // Goes through super so that a dialog-level cancel reaches onDialogCancelListener.
        super.setOnCancelListener(onDialogCancelListener);
    }

    @Override
    public void show() {

        super.show();
    }

    public interface OnCancelListener {
        public void onCancel(View view);
    }

    public interface OnConfirmListener {
        public void onConfirm(View view);
    }

}
