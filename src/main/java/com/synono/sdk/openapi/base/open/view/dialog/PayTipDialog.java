/*
 * Shows one shared pay-tip dialog whose continue and quit buttons report the user's choice through
 * PayTipSelectListener and then close the dialog. getInstance creates the instance lazily, using
 * double-checked locking on the volatile field. dismiss clears that field, so the next getInstance
 * after closing builds a fresh dialog bound to whatever getContextActivity then returns.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

public class PayTipDialog extends BaseDialog {

    public static volatile PayTipDialog mInstance = null;

    public PayTipDialog(Context context) {
        super(context);
    }

    public PayTipDialog(Context context, int theme) {
        super(context, theme);
    }

    public interface PayTipSelectListener {
        void onContinuePay();

        void onCancelPay();
    }

    public PayTipSelectListener payTipSelectListener;

    public static PayTipDialog getInstance() {
        if(mInstance == null){
            synchronized(PayTipDialog.class){
                if(mInstance == null){
                    mInstance = new PayTipDialog(getContextActivity());
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces any earlier listener rather than adding a second one, and returns this so the call
     * can be chained onto getInstance.
     */
    public PayTipDialog addPayTipSelectListener(PayTipSelectListener payTipSelectListener) {
        this.payTipSelectListener = payTipSelectListener;
        return this;
    }

    /**
     * The listener is notified before dismiss, so during the callback the instance is still the
     * shared one.
     */
    private void continuePay(View view) {
        if (payTipSelectListener != null) {
            payTipSelectListener.onContinuePay();
        }
        dismiss();
    }

    private void cancelPay(View view) {
        if (payTipSelectListener != null) {
            payTipSelectListener.onCancelPay();
        }
        dismiss();
    }

    @Override
    public void initViewLayout() {
        setContentView(ResourcesUtils.getLayoutId(getBaseContext(), "jy_sdk_pay_tip_layout"));
    }

    @Override
    public void initViewById() {

    }

    @Override
    public void adapterViewToScreen(Activity activity) {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initListener() {
        // Binds each button, looked up by resource name, to its handler through a method
        // reference.
        bindingViewListener("jy_sdk_pay_tip_action_continuePayBtn", this::continuePay);
        bindingViewListener("jy_sdk_pay_tip_action_quitBtn", this::cancelPay);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onBackPressedClick() {

    }

    @Override
    public void dismiss() {
        // Clearing the field after closing makes the next getInstance call create a new dialog
        // instead of returning one that was already dismissed.
        super.dismiss();
        mInstance = null;
    }
}
