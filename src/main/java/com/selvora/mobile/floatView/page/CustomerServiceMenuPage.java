/*
 * Customer service page with three contact entries, phone hotline, online service and QQ, driven
 * by values stored in shared preferences. initView hides the QQ and online entries when their
 * values are empty, and hides the hotline when the phone number is empty. It shows an empty-state
 * view when all three values are empty. onClick opens the dialer with the stored number, sends an
 * action code for online service, or opens QQ once it has checked that the QQ client is installed.
 */
package com.selvora.mobile.floatView.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

public class CustomerServiceMenuPage extends BaseMenuChildPage {


    private View mConsumerHotline;
    private View mOnlineService;
    private View mQQOnlineService;
    private TextView tvQQ;
    private TextView tvPhone;
    private View emptyView;

    @Override
    protected int getThemeStyle() {
        return 0;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                loadLayout(getSDKTheme().getPersonCenterCustomerServiceLayout()), container, false);
        mConsumerHotline = contentView.findViewById(loadId("gr_consumer_hotline"));
        mOnlineService = contentView.findViewById(loadId("gr_online_service"));
        mQQOnlineService = contentView.findViewById(loadId("gr_qq_online_service"));
        tvQQ= (TextView) contentView.findViewById(loadId("yj_tv_qq"));
        tvPhone= (TextView) contentView.findViewById(loadId("gr_kefu_phone_tv"));
        emptyView= contentView.findViewById(loadId("yj_layout_kefu_empty"));
        initView();
        return contentView;
    }

    private void initView() {
        mConsumerHotline.setOnClickListener(this);
        mQQOnlineService.setOnClickListener(this);
        mOnlineService.setOnClickListener(this);
        // A missing or empty QQ value hides the QQ entry. A value that passes Utils.matchesQQ is
        // shown as it is. Any other non-empty value shows the "yj_click_enter_text" string, but
        // onClick still passes the raw stored value to goToQQ.
        String qq = YJSharePreferences.getString(getActivity(), "yj_customer_qq");
        if (!TextUtils.isEmpty(qq)) {
            mQQOnlineService.setVisibility(View.VISIBLE);
            if (Utils.matchesQQ(qq)) {
                tvQQ.setText(qq);
            } else {
                tvQQ.setText(getString("yj_click_enter_text"));
            }
        } else {
            mQQOnlineService.setVisibility(View.GONE);
        }
        String customerPhoneNum = YJSharePreferences.getString(getActivity(), "yj_customer_phonenum");
        // The hotline entry is never set to VISIBLE here. It is only hidden when the number is
        // empty, and otherwise keeps the visibility it has in the layout.
        if (!TextUtils.isEmpty(customerPhoneNum)) {
            tvPhone.setText( customerPhoneNum);
        } else {
            tvPhone.setText("");
            mConsumerHotline.setVisibility(View.GONE);
        }
        String customerUrl = YJSharePreferences.getString(getActivity(), "yj_customer_url");
        if (!TextUtils.isEmpty(customerUrl)) {
            mOnlineService.setVisibility(View.VISIBLE);
        } else {
            mOnlineService.setVisibility(View.GONE);
        }
        // emptyView is only ever turned on, never hidden, here. initView runs once per inflated
        // content view, so it starts each time from the layout's own visibility.
        if (TextUtils.isEmpty(qq) && TextUtils.isEmpty(customerPhoneNum) && TextUtils.isEmpty(customerUrl)) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The number is read again from preferences at click time rather than taken from tvPhone,
        // so a value changed after the view was built is the one dialed. The try block catches the
        // exception startActivity throws when no app can handle ACTION_DIAL.
        if (v == mConsumerHotline) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + YJSharePreferences.getString(getActivity(), "yj_customer_phonenum")));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == mOnlineService) {
            Bundle bundle = new Bundle();
            bundle.putInt("ActionCode.Argument.code", 0);
            sendAction(120, bundle);
        }
        if(v==mQQOnlineService){
            // When no QQ client is found, a toast asks the user to install QQ and the click does
            // nothing else.
            if(!Utils.isQQClientAvailable(getActivity())){
                ToastUtils.toastShow(getActivity(),"请安装QQ");
                return;
            }
            String qq = YJSharePreferences.getString(getActivity(), "yj_customer_qq");
            Utils.goToQQ(getActivity(),qq);
        }
    }


}
