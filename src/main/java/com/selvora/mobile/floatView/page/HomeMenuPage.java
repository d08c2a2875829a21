/*
 * Personal-center home page showing the account name and user id, a logout button, and rows for
 * password change, phone binding and real-name verification. Each of these sends its own action
 * code when tapped. refreshView fills the header from the user argument and updates the binding
 * and verification rows from YJState. While unbound, a per-account flag can offer a bind-phone tip
 * dialog, which showBindTips gates. While unverified, a stored jump flag asks YJInnerViewOperator
 * to show view code 608 and is then cleared.
 */
package com.selvora.mobile.floatView.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.HomeActionContainer;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class HomeMenuPage extends BaseMenuChildPage implements HomeActionContainer {


    private Button mLogoutBtn;
    //账号
    private TextView tvUserName;
    //用户id
    private TextView tvUserId;
    protected LinearLayout mChangePwdLayout;
    protected LinearLayout mBindPhoneLayout;
    private TextView tvBindPhoneStatus;
    protected LinearLayout mFcmLayout;
    private TextView tvFcmStatus;
    private View headerView;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(loadLayout(
                getSDKTheme().getPersonCenterHomeLayout()), container, false);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        // contentView is set here as well as in getContentView. refreshView at the end of initView
        // runs before onCreateContentView returns, which is before getContentView assigns the
        // field.
        this.contentView = contentView;
        headerView = contentView.findViewById(loadId("df_ll_header"));
        tvUserName = (TextView) contentView
                .findViewById(loadId("df_tv_account_name"));
        tvUserId = (TextView) contentView.findViewById(loadId("df_tv_user_id"));
        mLogoutBtn = (Button) contentView.findViewById(loadId("gr_logout_account"));
        mLogoutBtn.setOnClickListener(this);
        mChangePwdLayout = (LinearLayout) contentView
                .findViewById(loadId("gr_personal_center_changepwd_layout"));
        mChangePwdLayout.setOnClickListener(this);
        mBindPhoneLayout = (LinearLayout) contentView
                .findViewById(loadId("gr_personal_center_changebindphone_layout"));
        mBindPhoneLayout.setOnClickListener(this);
        mFcmLayout= (LinearLayout) contentView
                .findViewById(loadId("gr_personal_center_fcm_layout"));
        mFcmLayout.setOnClickListener(this);
        tvBindPhoneStatus = (TextView) contentView
                .findViewById(loadId("gr_personal_center_changebindphone_status"));
        tvFcmStatus= (TextView) contentView
                .findViewById(loadId("gr_personal_center_fcm_status"));
        refreshView();
    }

    /**
     * Rows that the update methods made unclickable no longer deliver clicks here.
     */
    @Override
    public void onClick(View v) {
        if (v == mLogoutBtn) {
            sendAction(103, null);
        }else if(v==mChangePwdLayout){
            sendAction(102, null);
        }else if(v==mBindPhoneLayout){
            sendAction(101, null);
        }else if(v==mFcmLayout){
            sendAction(100, null);
        }
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // The header and the user-id row are made visible only when both a user argument and the
        // view exist. Otherwise they keep the layout's visibility. The binding and verification
        // rows are updated in either case.
        if (getUserArgument() != null && contentView != null) {
            headerView.setVisibility(View.VISIBLE);
            tvUserName.setText(getUserArgument().getUname());
            contentView.findViewById(loadId("df_ll_user_id")).setVisibility(View.VISIBLE);
            tvUserId.setText(getUserArgument().getUid());
        }
        // Only a bind value of exactly 1 counts as bound.
        boolean isBindPhone = YJState.get().getBindPhone() == 1;
        updateBindPhoneView(isBindPhone);
        updateRealNameVerifyView(YJState.get().isRealNameVerified());

    }

    /**
     * Shows nothing unless showBindTips returns true, which this class never does; a subclass can
     * override it. The positive button sends action 101, the same code as tapping the bind-phone
     * row, with this page as the source.
     */
    private void dialog(final Activity activity, final String promptContent) {
        if(!showBindTips()){
            return;
        }
        YJTipDialogFragment dialog = new YJTipDialogFragment();
        dialog.setDialogArguments(null,
                promptContent, null, null, null);
        dialog.setPositiveClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (actionListener != null) {
                    actionListener.handleAction(
                            101, HomeMenuPage.this, null);
                }
            }
        });
        dialog.show(activity);
    }

    @Override
    public boolean showBindTips() {
        return false;
    }

    /**
     * Returns early until both views exist, so calls made before inflation do nothing. Colors are
     * read through the activity field, so it must be set. When bound, the row is made unclickable
     * so its click no longer sends the bind action. When unbound, the stored flag for the current
     * account decides whether the tip is offered.
     */
    @Override
    public void updateBindPhoneView(boolean isBind) {
        if (tvBindPhoneStatus == null||mBindPhoneLayout==null) {
            return;
        }
        if (isBind) {
            tvBindPhoneStatus.setTextColor(activity.getResources().getColor(loadColor("yj_theme_disable_color")));
            tvBindPhoneStatus.setText("已绑定");
            mBindPhoneLayout.setClickable(false);
        } else {
            tvBindPhoneStatus.setTextColor(activity.getResources().getColor(loadColor("yj_theme_default_color")));
            tvBindPhoneStatus.setText("未绑定");
            String account = YJState.get().getUname();
            boolean isShowBindPhoneTips = YJSharePreferences.getShowBindingPhoneFlag(
                    activity, account);
            if (isShowBindPhoneTips) {
                dialog(activity, getString( "yj_bind_phone_tips_text"));
            }
        }

    }

    /**
     * Follows the same pattern as phone binding: it does nothing without the views, and a verified
     * state makes the row unclickable.
     */
    @Override
    public void updateRealNameVerifyView(boolean isVerify) {
        if(tvFcmStatus==null||mFcmLayout==null){
            return;
        }
        if(isVerify){
            tvFcmStatus.setTextColor(activity.getResources().getColor(loadColor("yj_theme_disable_color")));
            tvFcmStatus.setText("已认证");
            mFcmLayout.setClickable(false);
        }else {
            tvFcmStatus.setTextColor(activity.getResources().getColor(loadColor("yj_theme_default_color")));
            tvFcmStatus.setText("未认证");
            //有跳转标记时，打开下一页面并清除标记
            boolean jumpFcm=YJSharePreferences.getBoolean(activity,"yj_jump_fcm");
            // refreshView calls this method on every refresh. Without clearing the flag, every
            // refresh while still unverified would open view 608 again.
            if (jumpFcm) {
                YJInnerViewOperator.getInstance().toShowNextView(608, null);
                YJSharePreferences.save(activity, "yj_jump_fcm",false);
            }
        }
    }
}
