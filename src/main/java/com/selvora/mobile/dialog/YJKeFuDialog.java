/*
 * Customer-service dialog that reads stored QQ, phone and online-service values from shared
 * preferences and shows only the entry rows that have a value, with an empty-state view when none
 * do. setupView finds the rows, registers this dialog as their click listener and then fills them
 * through setCustomerService. Clicks dial the stored number, open QQ or send action 120. show()
 * may send action 215 instead of displaying on a logged-in user's first open, while
 * notifyDataChanged always displays the dialog.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJKeFuDialog extends YJBaseDialog implements View.OnClickListener {

    private static final String TAG = "YJKeFuDialog";

    /**
     * Holds the most recently constructed dialog; getInstance returns it and the close button
     * dismisses through it, so after a second dialog is built, closing the first dismisses the
     * newer one.
     */
    private static YJKeFuDialog instance = null;

    private View mPhoneLayout;

    private View mOnlineLayout;

    private View mQQOnlineLayout;

    private TextView mPhoneText;

    private ImageView mCloseBtn;

    private View emptyView;
    private TextView tvQQ;

    public static YJKeFuDialog getInstance() {
        return instance;
    }

    public YJKeFuDialog(Context context) {
        super(context);
        instance = this;
    }

    /**
     * Must run after setupView has found the views, since every branch dereferences them.
     */
    private void setCustomerService() {
        String qq = YJSharePreferences.getString(getContext(), "yj_customer_qq");
        if (!TextUtils.isEmpty(qq)) {
            mQQOnlineLayout.setVisibility(View.VISIBLE);
            // A stored QQ value that fails matchesQQ is not shown raw; the row shows the generic
            // click-to-enter label instead.
            if (Utils.matchesQQ(qq)) {
                tvQQ.setText(qq);
            } else {
                tvQQ.setText(getString("yj_click_enter_text"));
            }
        } else {
            mQQOnlineLayout.setVisibility(View.GONE);
        }

        // The phone row is hidden when the number is empty but never made visible here, so
        // otherwise it keeps its layout visibility.
        String phone = YJSharePreferences.getString(mContext, "yj_customer_phonenum");
        if (!TextUtils.isEmpty(phone)) {
            mPhoneText.setText(phone);
        } else {
            mPhoneText.setText("");
            mPhoneLayout.setVisibility(View.GONE);

        }
        String url = YJSharePreferences.getString(mContext, "yj_customer_url");
        if (!TextUtils.isEmpty(url)) {
            mOnlineLayout.setVisibility(View.VISIBLE);
        } else {
            mOnlineLayout.setVisibility(View.GONE);
        }
        // The empty view is only ever made visible here, never hidden again.
        if (TextUtils.isEmpty(qq) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(url)) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().customerServiceLayout());
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Ignores code and data and calls super.show() directly, skipping the first-open check in
     * show(), so any notification displays the dialog without sending action 215 again.
     */
    @Override
    public void notifyDataChanged(int code, Object data) {
        super.show();
    }


    @Override
    public void onClick(View view) {

        if (view == mCloseBtn) {
            if (null != instance) {
                instance.dismiss();
            }
        }

        if (view == mPhoneLayout) {
            try {
                // An empty stored number shows a coming-soon toast instead of dialing; any
                // exception from the lookup or from starting the dial activity is printed and
                // swallowed.
                if (YJSharePreferences.getString(mContext, "yj_customer_phonenum").equals("")) {
                    ToastUtils.toastShow(mContext, "敬请期待");
                } else {
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + YJSharePreferences.getString(mContext, "yj_customer_phonenum"))));
                }
            } catch (Exception e) {

                e.printStackTrace();
            }


        }

        if (view == mOnlineLayout) {

            Bundle bundle = new Bundle();
            bundle.putInt("ActionCode.Argument.code", 0);
            // The online row sends action 120 with code argument 0 and leaves this dialog open.
            sendAction(120, bundle);


        }
        if (view == mQQOnlineLayout) {
            // Without a QQ client it returns before reading the stored QQ value.
            if (!Utils.isQQClientAvailable(mContext)) {
                ToastUtils.toastShow(mContext, "请安装QQ");
                return;
            }

            String qq = YJSharePreferences.getString(getActivity(), "yj_customer_qq");
            Utils.goToQQ(getActivity(), qq);
        }

    }

    @Override
    protected void setupView(View view) {

        mCloseBtn = (ImageView) getCloseButton(view, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPhoneLayout = view.findViewById(loadId("gr_kefu_phone_layout_dialog"));

        mOnlineLayout = view.findViewById(loadId("gr_kefu_online_layout_dialog"));

        mQQOnlineLayout = view.findViewById(loadId("gr_kefu_qqonline_layout_dialog"));

        mPhoneText = (TextView) view.findViewById(loadId("gr_kefu_phone_tv_dialog"));

        emptyView = view.findViewById(loadId("yj_layout_kefu_empty"));

        tvQQ = (TextView) view.findViewById(loadId("yj_tv_qq"));

        setTitleText(loadString("yj_title_customer_service_text"));

        mCloseBtn.setVisibility(View.VISIBLE);

        mCloseBtn.setOnClickListener(this);


        mPhoneLayout.setOnClickListener(this);

        mOnlineLayout.setOnClickListener(this);
        mQQOnlineLayout.setOnClickListener(this);

        // The logo is shown unless isHideLogo returns true.
        showLogo(!isHideLogo());

        setCustomerService();


        applyDialogCompat();

        Log.d(TAG, "onCreate");

    }

    @Override
    public void show() {
        // All three conditions must hold. The flag is cleared before sending action 215, so the
        // next show() skips this branch and displays the dialog; on this path nothing is displayed
        // here.
        if (YJState.get().isLogged() && YJState.get().isUserFirstOpenCustomer
                && YJState.get().getUserExtraData() != null) {
            YJState.get().isUserFirstOpenCustomer = false;
            sendAction(215, null);
        } else {
            super.show();
        }

    }
}
