/*
 * Non-cancelable dialog showing the loading_dialog_layout layout. Its text can be changed through
 * setContent.
 */
package com.synono.cqsrc.sdkinit;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.jalrabex.s668gm.wzcq.mailad.R;

/**
 * 加载弹窗
 */
public class LoadingDialog extends Dialog {
    private TextView contentText;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.LoadingDialogStyle);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Neither the back key nor a touch outside closes it, so only dismiss() removes it, as
        // SdkInitHelper.closeLoadingDialog does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        setContentView(R.layout.loading_dialog_layout);
        contentText = (TextView) findViewById(R.id.loading_content);
    }

    /**
     * 设置提示内容
     *
     * @param content 提示文字
     */
    public void setContent(String content) {
        // Null text is ignored, leaving the layout's default text.
        if (contentText != null && content != null) {
            contentText.setText(content);
        }
    }
}
