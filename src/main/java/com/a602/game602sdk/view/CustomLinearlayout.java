/*
 * Wraps an inflated layout holding an EditText and a clear ImageView, keeping the button visible
 * only while the field is focused and has text. The focus listener records focus in a field that
 * the text watcher reads, so both decide visibility from the same state. Tapping the button
 * empties the field, refocuses it and opens the soft keyboard. Callers reach the inner field
 * through getEditText and the last recorded focus through isGetFocus.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a602.game602sdk.utils.CommonUtils;

/**
 * 自定义输入框
 */
public class CustomLinearlayout extends LinearLayout {


    private EditText edit;
    private ImageView ivClear;
    private Context context;
    private boolean focus = false;//记录输入框是否获取焦点

    public CustomLinearlayout(Context context) {
        super(context);
        initView(context);
    }

    public CustomLinearlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomLinearlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * This four-argument LinearLayout constructor exists only from API level 21.
     */
    public CustomLinearlayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {

        this.context = context;
        // Layout and child ids are resolved by resource name through CommonUtils; the inflated
        // view is attached to this layout only at the end of initView.
        View view = View.inflate(context, CommonUtils.getLyoutId(context, "s668wan_clear_edit_text"), null);
        edit = (EditText) view.findViewById(CommonUtils.getVId(context, "edit"));
        //设置edittext的文本为明文显示
        edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        ivClear = (ImageView) view.findViewById(CommonUtils.getVId(context, "iv_close"));
        ivClear.setVisibility(GONE);//一开始设置清除按钮不显示


        //设置删除按钮的点击事件
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which hides the button because the
                // length drops to zero.
                edit.setText("");
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();

                //弹出软键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit, 0);
            }
        });

        //编辑文本框的焦点改变事件监听
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Stored before visibility is decided, so later text changes use the current focus
                // state.
                focus = hasFocus;//如果获取焦点为true，,则没有获取为false
                String str = edit.getText().toString();
                if (hasFocus && str.length() > 0) {//此输入框有文本输入且获取了焦点
                    ivClear.setVisibility(VISIBLE);
                } else {//此输入框文本没有被输入或者文本被删除了,且失去焦点
                    // Hiding is posted 300 ms later and then runs unconditionally, whatever the
                    // focus or text is at that moment.
                    ivClear.postDelayed(new Runnable() {//注意这里有个延时操作
                        @Override
                        public void run() {
                            ivClear.setVisibility(GONE);

                        }
                    }, 300);
                }
            }
        });

        //编辑文本框的条目变化事件监听
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果改变了EditText的文本，同时当前获取了焦点则删除按钮显示
                if (edit.getText().toString().length() > 0 && focus) {
                    // Shown only when text is present and focus was last reported as gained;
                    // otherwise hidden at once, with no delay.
                    ivClear.setVisibility(VISIBLE);
                } else {
                    ivClear.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // MATCH_PARENT in both directions makes the inflated content fill this layout.
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


    }

    public EditText getEditText() {
        return edit;
    }

    public boolean isGetFocus() {
        return focus;
    }

}
