/*
 * Shows a non-cancelable dialog for entering an invite code, and keeps one instance in a static
 * field tied to its activity. Showing it hides the float view through Game602Sdk, and dismissing
 * it shows the float view again. The code is submitted from the set button or the keyboard's done
 * action: submitInviteCode checks its length, then sends it with the current login token through
 * HttpUtils.upYqm. Any message that reaches the handler counts as success and closes the dialog,
 * while the tg button closes it without submitting.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

public class HbYqmViewDialog {
    private final String title;
    private LinearLayout baseLayout;
    private Activity activity;
    private Dialog dialog;
    private View inflate;
    private static HbYqmViewDialog hbYqmViewDialog;

    private EditText etInviteCode;
    private TextView tvSet, tvTg;

    /**
     * handler is a field initializer, so it already exists when initDialog attaches the dismiss
     * listener and the listeners that use it.
     */
    private HbYqmViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }

    /**
     * While an instance for the same activity is alive, a later title argument is ignored; a call
     * from another activity replaces the instance.
     */
    public static HbYqmViewDialog getIntence(Activity activity, String title) {
        if (hbYqmViewDialog != null && hbYqmViewDialog.activity != activity) {
            hbYqmViewDialog = null;
        }
        if (hbYqmViewDialog == null) {
            synchronized (HbYqmViewDialog.class) {
                if (hbYqmViewDialog == null) {
                    hbYqmViewDialog = new HbYqmViewDialog(activity, title);
                }
            }
        }
        return hbYqmViewDialog;
    }


    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Queued messages are removed first, so a late upYqm response cannot toast and
                // close again; next, the float view hidden in showDia is restored, and the static
                // reference is cleared only if it still points here.
                handler.removeCallbacksAndMessages(null);
                Game602Sdk.getIntence().showFloatView();
                if (hbYqmViewDialog == HbYqmViewDialog.this) {
                    hbYqmViewDialog = null;
                }
            }
        });
        setView();
    }

    private void initListener() {
        tvTg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closDia();
            }
        });

        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInviteCode();
            }
        });

        etInviteCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSure = false;
                // Returning true consumes the done action; other actions return false and get the
                // editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitInviteCode();
                    isSure = true;
                }
                return isSure;
            }
        });
    }

    private void submitInviteCode() {
        // The keyboard is hidden before validation, so it closes even when the code is rejected:
        // "12345" (5 characters) fails, while "123456" passes.
        hideKeyboard();
        String inviteCode = etInviteCode.getText().toString();
        // An empty code or one shorter than 6 characters is rejected here.
        if (TextUtils.isEmpty(inviteCode) || inviteCode.length() < 6) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_yqmbnwk"));
            return;
        }
        // Takes the login token from the user held by ToolsBeanUtils; the map sent carries two
        // entries, login_token and inviteCode.
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        HashMap<String, String> map = new HashMap<>();
        map.put("login_token", gameUserBean.getLogin_token());
        map.put("inviteCode", inviteCode);
        HttpUtils.upYqm(activity, map, handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handleMessage does not read msg, so every message posted here shows the success
            // toast and closes the dialog.
            super.handleMessage(msg);
            ToastUtils.showText("成功");
            closDia();
        }
    };

    private void setData() {

    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_hb_yqm_dia_view"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "uuuo_activity_set_user_name"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        // With the back icon hidden and the dialog non-cancelable, the tg button and a handled
        // response are the only paths within this class that dismiss it.
        inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back")).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title)) {
            ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"))).setText(title);
        }
        LinearLayout base_cus_set_password = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_set_password_set_pass"));
        ViewSizeUtils.setSizeL(activity, base_cus_set_password, 280, 48, 40, 0, 40, 35);

        CustomLinearlayout clt_set_password = (CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "clt_set_password"));
        // The EditText comes from the CustomLinearlayout wrapper, so its hint is set here in code.
        etInviteCode = clt_set_password.getEditText();
        etInviteCode.setHint("请填入微信分享获取的邀请码");
        tvSet = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_set_password_set"));
        tvTg = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_set_tg_yqm"));
        ViewSizeUtils.setSizeL(activity, tvSet, 280, 48, 40, 0, 40, 10);
        ViewSizeUtils.setSizeL(activity, tvTg, 280, 48, 40, 0, 40, 41);

        // Every view field is assigned above because the listeners attached in initListener
        // reference them.
        dialog.setContentView(inflate);
        setData();
        initListener();
    }

    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void hideKeyboard() {
        //关闭软键盘
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the focused view's window token; with no current focus or no token the call
        // is skipped.
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * The float view is hidden before the null check, and the dismiss listener shows it again.
     */
    public void showDia() {
        //隐藏floatview
        Game602Sdk.getIntence().hintFloatView();
        if (dialog != null) {
            dialog.show();
        }
    }

}
