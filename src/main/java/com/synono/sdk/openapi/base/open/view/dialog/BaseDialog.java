/*
 * Template dialog built on XBaseDialog. onCreate runs subclass hooks in a fixed order: layout,
 * view binding, screen adaptation, presenter setup, then listeners. Each step can rely on the ones
 * before it. The back key is routed to onBackPressedClick instead of the default dismissal.
 * Subclasses also supply showLoading and hideLoading.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.synono.sdk.openapi.base.open.utils.AppUtils;

/**
 * 弹窗模板：onCreate中依次加载布局、绑定控件、适配屏幕、初始化逻辑与监听；返回键交给onBackPressedClick
 */
public abstract class BaseDialog extends XBaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 当前显示的Activity
     */
    public static Activity getContextActivity() {
        // Static and unrelated to this dialog's own context; it returns null when no tracked
        // Activity is alive.
        return AppUtils.getTopActivity();
    }

    public Context getBaseContext() {
        return mContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewLayout();
        initViewById();
        // mActivity comes from the superclass; views are bound first so they exist when they are
        // adapted to the screen.
        adapterViewToScreen(mActivity);
        initPresenter();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the dialog stays open unless the subclass closes
        // it.
        onBackPressedClick();
    }

    public abstract void initViewLayout();

    public abstract void initViewById();

    public abstract void adapterViewToScreen(Activity activity);

    public abstract void initPresenter();

    public abstract void initListener();

    public abstract void showLoading();

    public abstract void hideLoading();

    public abstract void onBackPressedClick();
}
