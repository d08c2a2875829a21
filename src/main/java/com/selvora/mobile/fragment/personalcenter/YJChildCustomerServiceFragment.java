/*
 * Customer-service panel offering a phone hotline, an online service and a QQ contact. Each
 * entry's contact value lives in YJSharePreferences. A tap first checks that its preference is
 * non-empty, and shows a "coming soon" toast if it is not. It then dials the number, sends action
 * 120 to the host, or opens QQ. The QQ row is shown and made clickable only when its preference
 * was set at the time the view was built.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJChildCustomerServiceFragment extends YJBaseFragment implements View.OnClickListener{

    private View mConsumerHotline;
    private View mOnlineService;
    private View mQQOnlineService;

    private static YJChildCustomerServiceFragment mPersonCenterFragment;
    private TextView tvQQ;

    /**
     * Lazily creates one shared instance held in a static field and returns that same instance on
     * every later call.
     */
    public static YJChildCustomerServiceFragment getInstance() {
        if (mPersonCenterFragment == null) {
            mPersonCenterFragment = new YJChildCustomerServiceFragment();
        }
        return mPersonCenterFragment;
    }

    /**
     * Returns false and shows the toast when the stored value for tag is missing or empty, so each
     * click branch can bail out with one call.
     */
    private boolean isAvailable(String tag) {
        String data = YJSharePreferences.get(getActivity(), tag, "");
        if (TextUtils.isEmpty(data)) {
            ToastUtils.toastShow(getActivity(), "功能完善中，敬请期待");
            return false;
        }
        return true;
    }


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root params are not resolved against a
        // container.
        View mRootView = LayoutInflater.from(getActivity()).inflate(
                loadLayout(getSDKTheme().getPersonCenterCustomerServiceLayout()), null);

        mConsumerHotline = mRootView.findViewById(loadId("gr_consumer_hotline"));
        mOnlineService = mRootView.findViewById(loadId("gr_online_service"));
        mQQOnlineService = mRootView.findViewById(loadId("gr_qq_online_service"));

        mConsumerHotline.setOnClickListener(this);
        mOnlineService.setOnClickListener(this);

        tvQQ = (TextView) mRootView.findViewById(loadId("yj_tv_qq"));

        // INVISIBLE rather than GONE keeps the row's space in the layout; the click listener is
        // attached only in the visible branch.
        if (!TextUtils.isEmpty(YJSharePreferences.getString(getActivity(), "yj_customer_qq"))) {
            mQQOnlineService.setVisibility(View.VISIBLE);
            tvQQ.setVisibility(View.VISIBLE);
            mQQOnlineService.setOnClickListener(this);
        } else {
            mQQOnlineService.setVisibility(View.INVISIBLE);
            tvQQ.setVisibility(View.INVISIBLE);
        }
        return mRootView;
    }


    @Override
    protected int getThemeStyle() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, but a view matches at most one of them because each
        // field holds a different view.
        if (v == mConsumerHotline) {
            if (!isAvailable("yj_customer_phonenum")) {
                return;
            }
            // If the dialer cannot be started, for example when no app handles ACTION_DIAL, the
            // exception is caught and only printed.
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + YJSharePreferences.getString(getActivity(), "yj_customer_phonenum")));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (v == mOnlineService) {
            if (!isAvailable("yj_customer_url")) {
                return;
            }

            // The host opens the online service in response to action 120 with code 0 in the
            // Bundle; this fragment does not open it itself.
            Bundle bundle = new Bundle();
            bundle.putInt("ActionCode.Argument.code",0);
            sendAction(120, bundle);
        }
        

        if (v == mQQOnlineService) {

            if (!isAvailable("yj_customer_qq")) {
                return;
            }

            // The QQ preference is checked again on click because its stored value may have
            // changed after the view was built; a missing QQ client gives its own toast.
            if(!Utils.isQQClientAvailable(getActivity())){
                ToastUtils.toastShow(getActivity(),"请安装QQ");
                return ;
            }

            String key = YJSharePreferences.getString(getActivity(), "yj_customer_qq");
            Utils.goToQQ(getActivity(),key);
        }
    }
}
