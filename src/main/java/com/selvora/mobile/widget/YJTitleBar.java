/*
 * A title bar built entirely in code. Two buttons are pinned to the left and right edges and
 * centred vertically, and a single-line title is centred inside a full-width holder. All three
 * constructors run the same init, and YJPlatformPanelHelper drives the bar through setLeftButton,
 * setRightButton and setText.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.Utils;

public class YJTitleBar extends RelativeLayout {
    private TextView mTextView;
    private Button mLeftBtn;
    private Button mRightBtn;

    public YJTitleBar(Context context) {
        super(context);
        init();
    }

    public YJTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public YJTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The background, the button drawables and the title style are looked up by name through
        // ResLoader.
        setBackgroundResource(ResLoader.get(getContext()).drawable("yj_bg_main_title_bar"));
        
        Context context = super.getContext();

        mLeftBtn = new Button(context);
        LayoutParams leftBtnLayoutParams = 
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Utils.dip2px converts the 10 dp side margin into pixels for the current density.
        leftBtnLayoutParams.setMargins(Utils.dip2px(context, 10), 0, 0, 0);
        this.addView(mLeftBtn, leftBtnLayoutParams);
        // setTextSize takes sp, so the size is passed in sp directly and the platform
        // applies the density scaling.
        mLeftBtn.setTextSize(16);
        mLeftBtn.setTextColor(Color.WHITE);
        mLeftBtn.setBackgroundResource(ResLoader.get(getContext()).drawable("yj_dialog_btn_back"));
        mLeftBtn.setGravity(Gravity.CENTER);

        mRightBtn = new Button(context);
        LayoutParams rightLp = 
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLp.setMargins(0, 0, Utils.dip2px(context, 10), 0);
        this.addView(mRightBtn, rightLp);
        mRightBtn.setTextColor(Color.WHITE);
        mRightBtn.setTextSize(16);
        mRightBtn.setBackgroundResource(ResLoader.get(getContext()).drawable("yj_dialog_btn_close"));

        // A full-width holder for the title, which is centred inside it by CENTER_IN_PARENT.
        RelativeLayout linearLayout = new RelativeLayout(context);
        LayoutParams lp = 
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, mLeftBtn.getId());
        lp.addRule(RelativeLayout.LEFT_OF, mRightBtn.getId());
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(linearLayout, lp);

        mTextView = new TextView(context);
        // setSingleLine together with END ellipsizing keeps a long title on one line and cuts it
        // with an ellipsis.
        mTextView.setSingleLine();
        mTextView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextAppearance(context, ResLoader.get(getContext()).style("yj_textview_0"));
        LayoutParams textViewparams = 
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewparams.addRule(CENTER_IN_PARENT);
        linearLayout.addView(mTextView, textViewparams);
    }
    
    /**
     * A hidden button is made INVISIBLE rather than GONE, so it keeps its space. Text and listener
     * are applied only when the button is visible, so a hidden button keeps its old ones.
     */
    public static void setButton(Button btn, boolean isVisible, 
    		String text, OnClickListener listener) {
        if (!isVisible) {
            btn.setVisibility(View.INVISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
            btn.setOnClickListener(listener);
        }
    }

    public void setLeftButton(boolean isVisible, 
    		String text, OnClickListener listener) {
        setButton(mLeftBtn, isVisible, text, listener);
    }

    public void setRightButton(boolean isVisible, 
    		String text, OnClickListener listener) {
        setButton(mRightBtn, isVisible, text, listener);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
