/*
 * Builds a loading dialog entirely in code: a horizontal row holding a spinner and a white text
 * label, set on a rounded, semi-transparent dark background. The user cannot dismiss it.
 * setContentTip changes the label text after construction.
 */
package com.synono.sdk.channel.library.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.ConvertUtils;

/**
 * 渠道加载中弹窗：转圈加提示文字，不可取消
 */
public class LoadingViewDialog extends Dialog {

    private final TextView contentTipTv;

    public LoadingViewDialog(Context context) {
        super(context);
        // This has to run before setContentView, because Android refuses window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp converted to pixels. It is used as the padding on all four sides and as the gap to
        // the left of the label.
        int padding = ConvertUtils.dp2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB string: alpha CC over black, so the panel is partly see-through.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(ConvertUtils.dp2px(context, 8));
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        contentTipTv = new TextView(context);
        contentTipTv.setTextColor(Color.WHITE);
        contentTipTv.setPadding(padding, 0, 0, 0);
        layout.addView(contentTipTv);
        setContentView(layout);
        // The back key and outside taps cannot close it, so the owner must call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Clears the default window background so only the rounded drawable shows and its
            // corners stay visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setContentTip(String tip) {
        contentTipTv.setText(tip);
    }
}
