/*
 * Extends EditText with a clear icon drawn in the right compound-drawable slot and a horizontal
 * shake effect. init picks the icon, sizes it and registers the view as its own focus and text
 * listener. Those callbacks show the icon only while the field is focused and non-empty, and
 * onTouchEvent empties the text when a tap is released over the icon's area. shakeAnimation builds
 * the animation that setShakeAnimation plays.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.a602.game602sdk.utils.CommonUtils;

/**
 * 自定義輸入框
 */
public class ClearEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener {
    /**
     * 清空图标
     */
    private Drawable mClearDrawable;
    // 控件是否有焦点
    private boolean hasFoucs;
    private boolean isShow=false;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {

        this(context, attrs, android.R.attr.editTextStyle);

    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        // Index 2 of getCompoundDrawables is the right drawable, so an icon set in the layout is
        // reused; otherwise the s668wan_delete drawable is looked up by name.
        if (mClearDrawable == null) {
            int  drawable_id = CommonUtils.getDrawableId(context, "s668wan_delete");
            mClearDrawable = getResources().getDrawable(drawable_id);

        }
        Log.e("string", "mClearDrawable.getIntrinsicWidth() =" + mClearDrawable.getIntrinsicWidth());
        Log.e("string", "mClearDrawable.getIntrinsicHeight() =" + mClearDrawable.getIntrinsicHeight());
        // setCompoundDrawables draws using the drawable's own bounds, so they are fixed here at 45
        // by 45 pixels whatever its intrinsic size.
        mClearDrawable.setBounds(0, 0, 45, 45);//设置删除图标的大小

        setClearIconVisible(false);

        setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    /**
     * CycleInterpolator repeats the 0-to-10 pixel slide counts times within the 1000 ms duration,
     * so shakeAnimation(5) gives five back-and-forth swings of 200 ms each.
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;

    }

    // 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFoucs) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


    // 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
    protected void setClearIconVisible(boolean visible) {
        // Slots 0, 1 and 3 are passed back unchanged, so only the right icon is swapped.
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    // 当输入框里面内容发生变化的时候回调的方法
    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 設置晃動動畫
     */
    public void setShakeAnimation() {
        this.startAnimation(shakeAnimation(5));

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // getCompoundDrawables()[2] is non-null only while the icon is shown, so a hidden icon
        // ignores taps. The hit band runs from width minus total right padding to width minus
        // plain right padding. With width 300, right padding 10 and a 45-pixel icon with no
        // drawable padding, releases between x 245 and 290 clear the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            //getTotalPaddingRight()：获取删除图标左边缘到控件右边缘的距离
            //getPaddingRight()：获取删除图标右边缘到控件右边缘的距离
            boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
                    (event.getX() < (getWidth() - getPaddingRight()));
            if (isInnerWidth ) {
                setText("");
            }
        }
        // The event still reaches EditText, so normal cursor and focus handling runs even after a
        // clear.
        return super.onTouchEvent(event);

    }


}
