/*
 * Shows a non-cancelable dialog that collects a name and an ID number, sends them with the current
 * user's login token through HttpUtils.postTrueName, and handles the reply on the main thread
 * through a Handler. getIntence keeps one instance per Activity in a static field, and the dismiss
 * listener clears that field and any pending messages, so the next call builds a fresh dialog.
 * When CommonUtils.IS_SHOW_YZM_TRUENAME is set, the request is sent only after WebViewYzDialog
 * returns a verification result. On success the handler stores the name in the local user table,
 * sends the two broadcasts named here, updates session state and closes the dialog.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.interf.OnLoginYZBackListener;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.PlaySesionActionUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

/**
 * 设置真实姓名的dialog
 */

public class SetRealNameDialog {
    private View inflate;
    private Activity activity;
    private Dialog dialog;
    /**
     * The shared instance. It is replaced when a different Activity asks for it, and it is cleared
     * by the dismiss listener.
     */
    private static SetRealNameDialog setRealNameDialog;
    private LinearLayout baseLayout;
    private EditText etName;
    private EditText etNum;
    private TextView submit;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 1:
                    ToastUtils.showText(CommonUtils.getStringId(activity, "w668_rzcg"));
                    GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
                    ContentValues values = new ContentValues();
                    values.put(DbTableNameUtils.USER_REALNAME, etName.getText().toString());
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    // Updates the stored real name only on the row whose user name matches the
                    // current user bean.
                    stringStringHashMap.put(DbTableNameUtils.USER_NAME, gameUserBean.getUser_name());
                    SqlLiteUtils.getIntence().upData(activity, values, stringStringHashMap);
                    activity.sendBroadcast(new Intent("com.refrash_pay_view"));
                    // Reports action 15 and marks the play session as real-named before closDia
                    // runs, so both happen before the dismiss listener drops any queued messages.
                    Game602Sdk.getIntence().setAction(15);
                    activity.sendBroadcast(new Intent("com.mine_refrash"));
                    PlaySesionActionUtils.getInstance().setRealName(true);
                    closDia();
                    break;
                default:
                    ToastUtils.showText("认证失败,请更换证件号码重新提交认证!");
                    break;
            }
        }
    };

    private SetRealNameDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    /**
     * Returns the cached dialog only if it was built for the same Activity. Otherwise the old
     * reference is dropped, without dismissing that dialog, and a new one is created under the
     * class lock.
     */
    public static SetRealNameDialog getIntence(Activity activity) {
        if (setRealNameDialog != null && setRealNameDialog.activity != activity) {
            setRealNameDialog = null;
        }
        if (setRealNameDialog == null) {
            synchronized (SetRealNameDialog.class) {
                if (setRealNameDialog == null) {
                    setRealNameDialog = new SetRealNameDialog(activity);

                }
            }
        }
        return setRealNameDialog;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) (activity).getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when some view currently has focus and a window token,
        // since the token is required to hide it.
        if (imm.isActive()) {
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch dismisses the dialog. It closes only through
        // closDia, either from the close icon or after a successful submit.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the static field only if it still points to this instance, so a newer
                // instance made for another Activity is kept. Removing the messages stops a late
                // reply from acting on a dismissed dialog.
                if (setRealNameDialog == SetRealNameDialog.this) {
                    setRealNameDialog = null;
                }
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }

    private void initListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRealName();
            }
        });
        etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The Done key on the ID field submits just like the button. The action is
                // consumed only for Done.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setRealName();
                    flag = true;
                }
                return flag;
            }
        });

    }

    private void setRealName() {
        hideKeyboard();
        String useName = etName.getText().toString();
        String num = etNum.getText().toString();
        // Checks the name first, then the ID number, stopping with a toast at the first empty
        // field. No format check is made on the ID number here.
        if (TextUtils.isEmpty(useName)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qsrzsxm"));
            return;
        }

        if (TextUtils.isEmpty(num)) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qsrzqhm"));
            return;
        }
        // Needs a current user bean, because its login token goes into the request.
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        final HashMap<String, String> map = new HashMap<>();
        map.put("idcard", num);
        map.put("truename", useName);
        map.put("login_token", gameUserBean.getLogin_token());

        if (CommonUtils.IS_SHOW_YZM_TRUENAME) {
            // The map is final so this callback can add the verification result to it. The
            // callback then closes the verification dialog and sends the request.
            final WebViewYzDialog intence = WebViewYzDialog.getIntence(activity, new OnLoginYZBackListener() {
                @Override
                public void onBack(String result) {
                    map.put("verification_value", result);
                    WebViewYzDialog.getIntence(activity, null).closDia();
                    HttpUtils.postTrueName(activity, map, handler);

                }
            });
            intence.showDia();
        } else {
            HttpUtils.postTrueName(activity, map, handler);
        }

    }

    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_activity_set_user_real_name"), null);
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity, "s602_activity_real_name"));
        ViewSizeUtils.setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        inflate.findViewById(CommonUtils.getVId(activity, "v_base")).setVisibility(View.GONE);
        TextView tvPublicTitle = inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title"));
        tvPublicTitle.setText(CommonUtils.getStringId(activity, "w668_smrz"));
        View ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.GONE);
        View ivPublicRightColose = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_right_colose"));
        View tv_public_title_wh = inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title_wh"));
        tv_public_title_wh.setVisibility(View.VISIBLE);
        // The close icon is shown only when real-name entry is optional. When it is mandatory, the
        // dialog can only end through a successful submit.
        if (!Game602Sdk.getIntence().isMustRealName()) {
            ivPublicRightColose.setVisibility(View.VISIBLE);
        } else {
            ivPublicRightColose.setVisibility(View.GONE);
        }
        ivPublicRightColose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Reports action 16 when the user closes the dialog without submitting.
                Game602Sdk.getIntence().setAction(16);
                closDia();

            }
        });
        tv_public_title_wh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the extra title view passes the activity to
                // PlaySesionActionUtils.startPlay.
                PlaySesionActionUtils.getInstance().startPlay(activity);

            }
        });

        CustomLinearlayout nameInput = inflate.findViewById(CommonUtils.getVId(activity, "edit_user_real_name"));
        // Both edit texts live inside CustomLinearlayout wrappers. setRealName and the handler
        // read them through these fields.
        etName = nameInput.getEditText();
        etName.setHint("姓名");
        etName.setInputType(InputType.TYPE_CLASS_TEXT);
        CustomLinearlayout idNumberInput = inflate.findViewById(CommonUtils.getVId(activity, "edt_user_real_name_id"));
        etNum = idNumberInput.getEditText();
        etNum.setHint("身份证号");
        submit = inflate.findViewById(CommonUtils.getVId(activity, "submit"));
        ViewSizeUtils.setSizeL(activity, submit, 280, 48, 40, 0, 40, 0);
        LinearLayout linRealName = inflate.findViewById(CommonUtils.getVId(activity, "lin_real_name"));
        ViewSizeUtils.setSizeL(activity, linRealName, 280, 96, 40, 0, 40, 28);
        dialog.setContentView(inflate);
        // Runs last because it needs submit and etNum to be assigned already.
        initListener();

    }


    /**
     * closDia and showDia do nothing when the dialog is already in the requested state.
     */
    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDia() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
