/*
 * Personal-center home page with logout, change-password, bind-phone and real-name rows.
 * getContentView only inflates the layout; the rows are looked up and wired in onActivityCreated,
 * and their status texts come from YJState. Row taps open inner views by code through
 * YJInnerViewOperator, and onDestroyView backs out of any of those inner views still showing. The
 * two update methods may be called before the rows exist, so they return early until initView has
 * run.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.fragment.BaseHomeFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJFrameInnerView;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.view.YJInnerBindingPhone;
import com.selvora.mobile.widget.view.YJInnerChangePwdView;
import com.selvora.mobile.widget.view.YJInnerFcmView;

public class YJChildHomeFragment extends BaseHomeFragment implements View.OnClickListener {

    private final String TAG = "YJChildHomeFragment";
    
    private static YJChildHomeFragment mPersonCenterFrgmentHomePage;
    
    private LinearLayout mChangePwdLayout;//更改密码
    private LinearLayout mBindPhoneLayout;
    private LinearLayout mFcmLayout;
    private TextView tvBindPhoenStatus;//是否绑定手机
    private TextView tvFcmStatus;//是否实名认证

    /**
     * Synchronized lazy creation of the single shared instance held in a static field.
     */
    public synchronized static YJChildHomeFragment getInstance() {
        if (mPersonCenterFrgmentHomePage == null) {
            mPersonCenterFrgmentHomePage = new YJChildHomeFragment();
        }
        return mPersonCenterFrgmentHomePage;
    }

    private void initView(View mRootView){
        Button mLogoutBtn = (Button) mRootView.findViewById(loadId("gr_logout_account"));
        mLogoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is handed to the host as action 103 with no arguments.
                sendAction(103, null);
            }
        });
        mChangePwdLayout = (LinearLayout) mRootView.findViewById(loadId("gr_personal_center_changepwd_layout"));//更改密码
        mChangePwdLayout.setOnClickListener(this);
        mBindPhoneLayout = (LinearLayout) mRootView.findViewById(loadId("gr_personal_center_changebindphone_layout"));//绑定手机
        mBindPhoneLayout.setOnClickListener(this);
        mFcmLayout = (LinearLayout) mRootView.findViewById(loadId("gr_personal_center_fcm_layout"));
        mFcmLayout.setOnClickListener(this);
        tvBindPhoenStatus = (TextView) mRootView.findViewById(loadId("gr_personal_center_changebindphone_status"));
        tvFcmStatus = (TextView) mRootView.findViewById(loadId("gr_personal_center_fcm_status"));
        // A bind value of exactly 1 counts as bound; any other number shows the unbound state.
        int isBind = YJState.get().getBindPhone();
        updateBindPhoneView(isBind == 1);
        boolean isVerify = YJState.get().isRealNameVerified();
        updateRealNameVerifyView(isVerify);
    }

    @Override
    public void close() {
        // Closes the current inner view first, then finishes the hosting activity.
        YJInnerViewOperator.getInstance().back(getActivity());
        getActivity().finish();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(
                loadLayout(getSDKTheme().getPersonCenterHomeLayout()), null);
        return mRootView;
    }

    @Override
    protected int getThemeStyle() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The wiring happens here rather than in getContentView; getView() returns the root
        // inflated there.
        initView(getView());
    }

    @Override
    public void onClick(View v) {
        if (v == mChangePwdLayout) {
            YJInnerViewOperator.getInstance().toShowNextView(602,null);
        }else if (v == mBindPhoneLayout) {//绑定手机
            YJInnerViewOperator.getInstance().toShowNextView(603,null);
        } else if (v == mFcmLayout) {
            YJInnerViewOperator.getInstance().toShowNextView(608,null);//实名制认证
        }
    }

    @Override
    public void onDestroyView() {
        // If the page goes away while one of its three sub-views is on top, one back step closes
        // that sub-view so it does not outlive the page.
        YJFrameInnerView view = YJInnerViewOperator.getInstance().getCurrentView();
        if (view instanceof YJInnerChangePwdView || view instanceof YJInnerFcmView || view instanceof YJInnerBindingPhone) {
            Log.d("back");
            YJInnerViewOperator.getInstance().back(getActivity());
        }
        super.onDestroyView();
    }
    
    @Override
    public void updateBindPhoneView(boolean isBindPhone) {
        // Returns quietly when called before initView has found the views.
        if (tvBindPhoenStatus == null || mBindPhoneLayout == null) {
            return;
        }
        if (isBindPhone) {
            tvBindPhoenStatus.setTextColor(getResources().getColor(loadColor("yj_theme_disable_color")));
            tvBindPhoenStatus.setText("已绑定");
            // Once the phone is bound, the row stops reacting to taps.
            mBindPhoneLayout.setClickable(false);
        } else {
            tvBindPhoenStatus.setTextColor(getResources().getColor(loadColor("yj_theme_default_color")));
            tvBindPhoenStatus.setText("未绑定");
            final String userName = YJState.get().getUname();
            // The bind-phone reminder dialog appears only when the flag stored for the current
            // user name is set.
            if(YJSharePreferences.getShowBindingPhoneFlag(getActivity(),userName)){
                tipDialog(getActivity(),getString("yj_bind_phone_tips_text"));
            }
        }
    }
    

    @Override
    public void updateRealNameVerifyView(boolean isVerify) {
        if (tvFcmStatus == null || mFcmLayout == null) {
            return;
        }
        if (isVerify) {
            tvFcmStatus.setTextColor(getResources().getColor(loadColor("yj_theme_disable_color")));
            tvFcmStatus.setText("已认证");
            mFcmLayout.setClickable(false);
        } else {
            tvFcmStatus.setTextColor(getResources().getColor(loadColor("yj_theme_default_color")));
            tvFcmStatus.setText("未认证");
            // The flag triggers a one-time jump to the real-name view (code 608), and it is reset
            // to false right after, so later refreshes do not jump again.
            if(YJSharePreferences.getBoolean(getActivity(),"yj_jump_fcm")){
                YJInnerViewOperator.getInstance().toShowNextView(608,null);//实名制认证
                YJSharePreferences.save(getActivity(), "yj_jump_fcm", false);
            }
        }
    }
}
