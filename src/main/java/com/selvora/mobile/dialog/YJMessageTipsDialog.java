/*
 * A message dialog with a content text, a confirm button, a cancel button that can be hidden and a
 * checkbox that can be shown. Setters called before the views exist only store their value in a
 * field. Once setupView has found the views, initView applies those stored values to them, and
 * later setter calls change the views directly. Cancel and the close button only dismiss the
 * dialog; confirm dismisses it and then calls the confirm listener. isChecked reads the live
 * checkbox once it exists and the stored flag before that.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class YJMessageTipsDialog extends YJBaseDialog implements View.OnClickListener {
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    private View btnClose;

    /**
     * Defaults used when no setter runs before setupView: checkbox hidden, unchecked, cancel
     * button shown.
     */
    private boolean showCheckBox = false;
    private boolean isChecked = false;
    private boolean showBtnCancel = true;

    private TextView tvContent;
    private CheckBox cbNeverReminder;
    private View layoutCancel;
    private Button btnConfirm;
    private Button btnCancel;

    /**
     * When null, confirm only dismisses the dialog.
     */
    private View.OnClickListener confirmClickListener;

    public YJMessageTipsDialog(Context context) {
        // All texts are null, so initView keeps the layout's own texts and the default title set
        // in setupView.
        this(context, null, null, null, null);
    }

    public YJMessageTipsDialog(Context context, String title, String content, String confirmText, String cancelText) {
        super(context);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    /**
     * Must run after the findViewById calls in setupView, because a non-empty content or button
     * text is written to tvContent, btnConfirm or btnCancel without a null check.
     */
    private void initView() {
        showCheckBox(showCheckBox);
        setChecked(isChecked);
        showButtonCancel(showBtnCancel);
        // An empty or null title leaves the default tip title that setupView set just before.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            btnConfirm.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().messageTipsLayout());
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Before setupView it returns the stored flag; afterwards it returns the checkbox itself, so
     * it reflects any toggle the user made.
     */
    public boolean isChecked() {
        if (cbNeverReminder == null) {
            return isChecked;
        }
        return cbNeverReminder.isChecked();
    }

    @Override
    public void onClick(View v) {
        if (v == btnCancel || v == btnClose) {
            this.dismiss();
        } else if (v == btnConfirm) {
            // The dialog is dismissed before the listener runs, and the listener receives the
            // confirm button as its view.
            this.dismiss();
            if (confirmClickListener != null) {
                confirmClickListener.onClick(v);
            }
        }
    }

    public void setChecked(boolean isChecked) {
        // Stored first so that initView can reapply the value if the checkbox does not exist yet.
        this.isChecked = isChecked;
        if (cbNeverReminder == null) {
            return;
        }
        cbNeverReminder.setChecked(isChecked);
    }

    public void setConfirmClickListener(View.OnClickListener clickListener) {
        this.confirmClickListener = clickListener;
    }

    @Override
    protected void setupView(View contentView) {
        // Default title; initView replaces it when a non-empty title was given.
        setTitleText(getString("yj_tip_title_text"));
        tvContent = (TextView) contentView.findViewById(loadId("yj_tv_msg_tip_content"));
        cbNeverReminder = (CheckBox) contentView.findViewById(loadId("yj_cb_never_reminder"));
        layoutCancel = contentView.findViewById(loadId("ll_msg_tip_cancel"));
        btnCancel = (Button) contentView.findViewById(loadId("yj_btn_msg_tip_cancel"));
        btnConfirm = (Button) contentView.findViewById(loadId("yj_btn_msg_tip_confirm"));

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // The close button gets the same handler, so it dismisses the dialog just as cancel does.
        btnClose = getCloseButton(contentView, -2);
        btnClose.setOnClickListener(this);

        // Runs last, after every view lookup, so that the stored settings reach real views.
        initView();
    }

    /**
     * Hides the whole cancel container with GONE, so it takes no space, rather than hiding only
     * the button.
     */
    public void showButtonCancel(boolean showBtnCancel) {
        this.showBtnCancel = showBtnCancel;
        if (layoutCancel != null) {
            if (showBtnCancel) {
                layoutCancel.setVisibility(View.VISIBLE);
            } else {
                layoutCancel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * GONE removes the checkbox from the layout; the stored flag keeps the choice until the view
     * exists.
     */
    public void showCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        if (cbNeverReminder != null) {
            if (showCheckBox) {
                cbNeverReminder.setVisibility(View.VISIBLE);
            } else {
                cbNeverReminder.setVisibility(View.GONE);
            }
        }
    }

}
