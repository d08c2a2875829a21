/*
 * Lets password dialogs use a YJPasswordObserver while keeping their own hooks. The constructor
 * builds an observer whose onTextEmpty, updateView and initInputMap callbacks forward to the
 * abstract methods declared here, and the remaining protected methods pass straight through to it.
 * The observer exists once the constructor returns, and setupView runs later from onCreate, so
 * subclasses can call addEditText from setupView.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.mobile.utils.YJPasswordObserver;

/**
 * <p>
 * 抽象密码框
 * </p>
 *
 */
public abstract class YJBasePasswordDialog extends YJBaseDialog {

    private YJPasswordObserver passwordObserver;

    public YJBasePasswordDialog(Context context) {
        super(context);
        // The anonymous observer forwards each callback with the same EditText, so subclasses
        // implement the three abstract methods instead of subclassing the observer.
        passwordObserver = new YJPasswordObserver(context, this) {
            @Override
            public void onTextEmpty(EditText editText) {
                YJBasePasswordDialog.this.onTextEmpty(editText);
            }

            @Override
            public void updateView(EditText editText) {
                YJBasePasswordDialog.this.updateView(editText);
            }

            @Override
            public void initInputMap() {
                YJBasePasswordDialog.this.initInputMap();
            }
        };
    }

    /**
     * <p>
     * 框架初始化之后，调用密码框进行关联
     * </p>
     */
    protected void addEditText(EditText editText, ImageView leftBut) {
        // Registers the field and its tip image with the observer; call it once the views have
        // been looked up, for example in setupView.
        passwordObserver.addEditText(editText, leftBut);
    }

    protected ImageView getCurrentTipView(EditText editText) {
        return passwordObserver.getCurrentTipView(editText);
    }


    protected boolean getEditState(EditText editText) {
        return passwordObserver.getEditState(editText);
    }

    protected String getEnterPasswordAgainTips() {
        return passwordObserver.getEnterPasswordAgainTips();
    }


    protected boolean getInputState() {
        return passwordObserver.getInputState();
    }

    protected String getPasswordNotIdenticalTips() {
        return passwordObserver.getPasswordNotIdenticalTips();
    }

    protected String getPasswordShortNumericalTips() {
        return passwordObserver.getPasswordShortNumericalTips();
    }

    protected abstract void initInputMap();

    /**
     * <p>
     * 输入框无任何输入的时候回调这个方法
     * </p>
     */
    protected abstract void onTextEmpty(EditText v);

    protected ImageView setEditState(EditText editText, boolean state) {
        return passwordObserver.setEditState(editText, state);

    }

    protected void updateState(boolean warring, EditText editText) {
        passwordObserver.updateState(warring, editText);
    }


    /**
     * <p>
     * 输入发生变化，传递进来哪个输入框发生了变化。然后子类去更改提示View状态
     * </p>
     */
    protected abstract void updateView(EditText v);

}
