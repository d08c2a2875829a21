/*
 * Builds the home (personal-centre) dialog from the theme's home layout and fills it with the
 * current user's name and id, a version string, and bind-phone and real-name status labels drawn
 * from YJState. Taps on close, logout, change-password, bind-phone and real-name rows are told
 * apart by view identity and turned into numeric codes passed to sendAction. Only the close button
 * is handled here, by dismissing. The constructor stores each new fragment in a static field so
 * other code can reach it through getInstance. The two update methods can be called again later to
 * refresh the status rows, and do nothing before the view exists.
 */
package com.selvora.mobile.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJHomeDialogFragment extends BaseHomeFragment implements View.OnClickListener {
    private static final String TAG = "YJHomeDialogFragment";
    /**
     * Set on every construction, so getInstance returns the most recently constructed fragment, or
     * null before the first one.
     */
    private static YJHomeDialogFragment instance;

    private ImageView mCloseBtn;
    private Button mLogoutBtn;

    private LinearLayout mChangePwdLayout;
    private LinearLayout mBindPhoneLayout;
    private LinearLayout mFcmLayout;

    private TextView mbindPhoenStatus;
    private TextView mFcmStatus;

    public YJHomeDialogFragment() {
        super();
        instance = this;
    }

    public static YJHomeDialogFragment getInstance() {
        return instance;
    }

    private TextView tvVersion;


    /**
     * Joins the bind-phone label and award text and colours only the appended part red, e.g. a
     * 4-char label and 6-char award give a red span over [4, 10). The label view must exist in the
     * layout, since its lookup is not null-checked.
     */
    private void updateLabel(View v) {
        String labelStr = getString("yj_personal_center_bindphone");
        String bingPhoneStr = getString("hx_bingding_award");
        String string = String.format("%s%s", labelStr, bingPhoneStr);
        SpannableString s = new SpannableString(string);//定义spannableString
        s.setSpan(new ForegroundColorSpan(Color.RED), labelStr.length(), labelStr.length() + bingPhoneStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvLabel = (TextView) v.findViewById(ResLoader.get(getActivity()).id("hx_tv_home_bind_phone_label"));
        tvLabel.setText(s);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(loadLayout(getSDKTheme().homeLayout()), container);
        setTitleText(v, loadString("yj_title_home_text"));
        // getCloseButton picks the close view from the argument stored under this key, with -2 as
        // the default when the argument is absent.
        mCloseBtn = (ImageView) getCloseButton(v, getArguments("IActionContainer.button", -2));
        mLogoutBtn = (Button) v.findViewById(loadId("gr_logout_account"));
        TextView mCurrentAccountTextView = (TextView) v.findViewById(loadId("gr_current_account"));
        // With no user argument the account label keeps whatever text the layout gives it.
        if (getUserArgument() != null) {
            mCurrentAccountTextView.setText(getUserArgument().getUname());
        }
        TextView tvUserId = (TextView) v.findViewById(loadId("df_tv_user_id"));
        // The user-id view is null-checked because a layout may not contain it.
        if (tvUserId != null && getUserArgument() != null) {
            tvUserId.setText(getUserArgument().getUid());
        }

        // These three rows are used without a null check, so every home layout must contain them.
        mChangePwdLayout = (LinearLayout) v.findViewById(loadId("gr_personal_center_changepwd_layout"));
        mChangePwdLayout.setOnClickListener(this);
        mBindPhoneLayout = (LinearLayout) v.findViewById(loadId("gr_personal_center_changebindphone_layout"));
        mBindPhoneLayout.setOnClickListener(this);
        mFcmLayout = (LinearLayout) v.findViewById(loadId("gr_personal_center_fcm_layout"));
        mFcmLayout.setOnClickListener(this);

        mbindPhoenStatus = (TextView) v.findViewById(loadId("gr_personal_center_changebindphone_status"));
        mFcmStatus = (TextView) v.findViewById(loadId("gr_personal_center_fcm_status"));
        tvVersion = (TextView) v.findViewById(loadId("hx_rbtn_version_name"));
        if (tvVersion != null) {
            String pluginName = YJState.get().getPluginName();
            String customVersion = YJState.get().getCustomVersion();
            // Builds "A<plugin>-<version>-<theme>", with the literal fallback used when the custom
            // version is empty. For example, plugin "x", empty custom version and theme "t" give
            // "Ax-1.9.4-t".
            String verString = String.format("A%s-%s-%s", pluginName, TextUtils.isEmpty(customVersion) ? "1.9.4" : customVersion, YJState.get().getThemeName());
            tvVersion.setText(verString);
        }

        // Only a bind-phone value of exactly 1 counts as bound; any other value takes the unbound
        // path.
        updateBindPhoneView(YJState.get().getBindPhone() == 1);
        updateRealNameVerifyView(YJState.get().isRealNameVerified());
        mCloseBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);

        showLogo(v, !isHideLogo());
        applyDialogCompat();
        updateWindowGravity();

        Log.i(TAG, "onCreateView");

        // Runs once after a login: the red-point count is updated and the flag is cleared, so
        // later openings skip it until the flag is set again.
        if (YJState.get().isLoggedFristOpenHome) {
            YJSharePreferences.updateShowMyAccountRedPCount(getActivity());
            YJState.get().isLoggedFristOpenHome = false;
        }
        return v;
    }

    @Override
    public void notifyDataChanged(int action, Object obj) {
        // Code 103 is also what the logout button sends. When it comes back through
        // notifyDataChanged, it is forwarded as code 109.
        if (action == 103) {
            sendAction(109, null);
        }
    }

    @Override
    public void onClick(View v) {
        // The comparison is by object identity, against the views stored in getContentView.
        if (v == mCloseBtn) {
            dismiss();
        } else if (v == mLogoutBtn) {
            sendAction(103, null);
        } else if (v == mChangePwdLayout) {
            sendAction(102, null);
        } else if (v == mBindPhoneLayout) {
            sendAction(101, null);
        } else if (v == mFcmLayout) {
            sendAction(100, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window size is reapplied on every start, not only on the first.
        resetWindowSize();
    }

    @Override
    public void updateBindPhoneView(boolean isBind) {
        // Both views are null until getContentView has run, so an earlier call changes nothing.
        if (mbindPhoenStatus != null && mBindPhoneLayout != null) {
            if (isBind) {
                mbindPhoenStatus.setText("已绑定");
                // A bound row stops responding to taps, so action 101 cannot be sent again.
                mBindPhoneLayout.setClickable(false);
                mbindPhoenStatus.setTextColor(this.getResources().getColor(loadColor("yj_theme_disable_color")));
            } else {
                mbindPhoenStatus.setTextColor(this.getResources().getColor(loadColor("yj_theme_default_color")));
                mbindPhoenStatus.setText("未绑定");
                String uname = YJState.get().getUname();
                // When the phone is unbound, a per-user preference decides whether a tip dialog is
                // also shown.
                boolean showBindingPhoneFlag = YJSharePreferences.getShowBindingPhoneFlag(getActivity(), uname);
                if (showBindingPhoneFlag) {
                    tipDialog(getActivity(), getString("yj_bind_phone_tips_text"));
                    return;
                }
            }
        }

    }

    @Override
    public void updateRealNameVerifyView(boolean isVerified) {
        if (mFcmStatus != null && mFcmLayout != null) {
            // Like the bound-phone case, a verified row becomes unclickable. In the unverified
            // branch the row's clickability is not set.
            if (isVerified) {
                mFcmStatus.setTextColor(this.getResources().getColor(loadColor("yj_theme_disable_color")));
                mFcmStatus.setText("已认证");
                mFcmLayout.setClickable(false);
            } else {
                mFcmStatus.setTextColor(this.getResources().getColor(loadColor("yj_theme_default_color")));
                mFcmStatus.setText("未认证");
            }
        }
    }
}
