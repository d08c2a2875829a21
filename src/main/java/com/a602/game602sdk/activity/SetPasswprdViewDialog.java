/*
 * Shows a non-cancelable dialog that either sets a first password or changes an existing one, with
 * the mode fixed at build time by comparing the title with a string resource. getIntence keeps one
 * instance, bound to the activity that asked for it. The constructor inflates the layout, picks
 * the visible panel and wires the listeners. A button tap or the keyboard Done action checks the
 * input, adds the token and user id from the shared user bean, and posts through HttpUtils with
 * the handler as callback. Dismissal clears the singleton and drops queued handler messages.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.view.CustomLinearlayout;

import java.util.HashMap;

import static com.a602.game602sdk.utils.CommonUtils.getLyoutId;
import static com.a602.game602sdk.utils.CommonUtils.getStringId;
import static com.a602.game602sdk.utils.CommonUtils.getStyleId;
import static com.a602.game602sdk.utils.CommonUtils.getVId;
import static com.a602.game602sdk.utils.ViewSizeUtils.setSizeL;

public class SetPasswprdViewDialog {

    /**
     * Shared instance read and replaced by getIntence and cleared by the dismiss listener; it
     * holds the activity, dialog and views of whichever activity created it.
     */
    private static SetPasswprdViewDialog setPasswprdViewDialog;
    private Activity activity;
    private LinearLayout baseLayout;
    private Dialog dialog;
    private View inflate;

    private View ivPublicBack;
    private LinearLayout linFindPasswordPutold;
    private LinearLayout linFindPasswordSetNew;

    private TextView tvSet;
     private TextView tvXg;

    private EditText etSetPass;
    private EditText etOld;
    private EditText etNewPass;
    /**
     * Final because it is read only while building: setView uses it for the header text and to
     * choose between the set and change panels.
     */
    private final String title;

    private SetPasswprdViewDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        initDialog();
    }

    /**
     * The title only takes effect when no instance for this activity exists. Later calls from the
     * same activity return the existing dialog unchanged, even with a different title, until that
     * dialog is dismissed; a call from another activity replaces it.
     */
    public static SetPasswprdViewDialog getIntence(Activity activity, String title) {
        // Dropping the reference does not dismiss the old dialog. It only makes the null check
        // below build a new instance for the new activity.
        if (setPasswprdViewDialog != null && setPasswprdViewDialog.activity != activity) {
            setPasswprdViewDialog = null;
        }
        if (setPasswprdViewDialog == null) {
            synchronized (SetPasswprdViewDialog.class) {
                if (setPasswprdViewDialog == null) {
                    setPasswprdViewDialog = new SetPasswprdViewDialog(activity, title);
                }
            }
        }
        return setPasswprdViewDialog;
    }

    private void initDialog() {
        // 创建自定义的Dialog
        dialog = new Dialog(activity, getStyleId(activity, "w668_activity_login"));
        // With both flags false, neither an outside touch nor the back key closes the dialog. Only
        // the back view, the handler or a call to closDia dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check keeps an older instance's dismissal from clearing a newer
                // instance created for another activity.
                if (setPasswprdViewDialog == SetPasswprdViewDialog.this) {
                    setPasswprdViewDialog = null;
                }
                // Removes messages still queued for this handler, so a reply that has not been
                // handled yet cannot toast, broadcast or dismiss again after the dialog is gone.
                handler.removeCallbacksAndMessages(null);
            }
        });

        setView();
    }

    private void initListener() {

        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closDia();
            }
        });

        tvXg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reversPassword();
            }
        });

        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPassword();
            }
        });

        // Done on the new-password field submits the change form. Done on the set field below
        // submits the set form. Other IME actions return false so the keyboard handles them.
        etNewPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    reversPassword();
                     handled = true;
                }
                return handled;
            }
        });

        etSetPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setPassword();
                     handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * 确定修改密码
     */
    private void reversPassword() {
        hideKeyboard();
        String oldPassword = etOld.getText().toString();
        String newPassword = etNewPass.getText().toString();
        // Both fields need at least 6 characters. For example, an old password "abc123" with a new
        // "12345" fails on the new one and shows the format toast without any request.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)
                || oldPassword.length() < 6 || newPassword.length() < 6) {
            ToastUtils.showText(getStringId(activity, "w668_mmgsyw"));
        } else {
            // The token and user id come from the user bean held by ToolsBeanUtils, so a user must
            // already be logged in when the form is submitted.
            GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
            HashMap<String, String> map = new HashMap<>();
            map.put("new_password", newPassword);
            map.put("old_password", oldPassword);
            map.put("login_token", gameUserBean.getLogin_token());
            map.put("user_id", gameUserBean.getUser_id());
            // The result arrives later through handler, which shows the toast and closes the
            // dialog.
            HttpUtils.postReversPassword(activity, map, handler);
        }
    }

    private void setData() {
    }

    /**
     * 确定设置密码
     */
    private void setPassword() {
         hideKeyboard();
        String password = etSetPass.getText().toString();
        // Same 6-character minimum as the change form: "123456" is posted, "12345" only raises the
        // format toast.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.showText(getStringId(activity, "w668_mmgsyw"));
        } else {
            GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
            HashMap<String, String> map = new HashMap<>();
            map.put("password", password);
            map.put("login_token", gameUserBean.getLogin_token());
            map.put("user_id", gameUserBean.getUser_id());
            HttpUtils.postSetPassword(activity, map, handler);
        }
    }


    private void setView() {
        //设置view
         inflate = View.inflate(activity, getLyoutId(activity, "s668wan_activity_set_user_pwd"), null);

        baseLayout = inflate.findViewById(getVId(activity, "uuuo_activity_set_user_name"));
        // setSizeL applies a fixed size and margins to each view. The same sizing helper is used
        // for the rows and buttons below.
        setSizeL(activity, baseLayout, 360, 310, 0, 0, 0, 0);


        inflate.findViewById(getVId(activity, "v_base")).setVisibility(View.GONE);

        ivPublicBack = inflate.findViewById(getVId(activity, "iv_public_back"));
        ivPublicBack.setVisibility(View.VISIBLE);

        // An empty or null title keeps the layout's own header text. It also always selects the
        // set-password panel below.
        if (!TextUtils.isEmpty(title)) {
            TextView tvPublicTitle = (TextView) inflate.findViewById(getVId(activity, "tv_public_title"));
            tvPublicTitle.setText(title);
        }
        linFindPasswordPutold = (LinearLayout) inflate.findViewById(getVId(activity, "lin_set_password_put_phone"));

        LinearLayout linSetPasswordSetPass = inflate.findViewById(getVId(activity, "lin_set_password_set_pass"));
        setSizeL(activity, linSetPasswordSetPass, 280, 48, 40, 0, 40, 75);
        etSetPass = ((CustomLinearlayout) inflate.findViewById(getVId(activity, "clt_set_password")))
                .getEditText();
        etSetPass.setHint(getStringId(activity, "w668_mm"));
        tvSet = (TextView) inflate.findViewById(getVId(activity, "tv_set_password_set"));
        setSizeL(activity, tvSet, 280, 48, 40, 0, 40, 61);

        linFindPasswordSetNew = (LinearLayout) inflate.findViewById(getVId(activity, "lin_set_password_set_new"));

        LinearLayout linSetPasswordXg = inflate.findViewById(getVId(activity, "lin_set_password_xg"));
        setSizeL(activity, linSetPasswordXg, 280, 96, 40, 0, 40, 28);
        etOld = ((CustomLinearlayout) inflate.findViewById(getVId(activity, "cul_set_password_old")))
                .getEditText();
        etOld.setHint(getStringId(activity, "w668_jmm"));
        etNewPass = ((CustomLinearlayout) inflate.findViewById(getVId(activity, "cul_set_password_new_pass")))
                .getEditText();
        etNewPass.setHint(getStringId(activity, "w668_xmm"));
        tvXg = (TextView) inflate.findViewById(getVId(activity, "tv_set_password_xg"));
        setSizeL(activity, tvXg, 280, 48, 40, 0, 40, 61);

        // Only a title equal to the w668_xgmm string shows the old/new change panel. Any other
        // title, including null, shows the single set-password panel.
        if (TextUtils.equals(getStringId(activity, "w668_xgmm"), title)) {
            linFindPasswordSetNew.setVisibility(View.VISIBLE);
            linFindPasswordPutold.setVisibility(View.GONE);
        } else {
            linFindPasswordSetNew.setVisibility(View.GONE);
            linFindPasswordPutold.setVisibility(View.VISIBLE);
        }
        dialog.setContentView(inflate);
        setData();
        initListener();
    }


    /**
     * Field initializers run before the constructor body, so handler already exists when
     * initDialog registers the dismiss listener that uses it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // handleMessage does not read the message contents. It picks the toast from whichever
            // panel setView made visible, so the text matches the form that was submitted.
            if (linFindPasswordSetNew.getVisibility() == View.VISIBLE) {
                ToastUtils.showText(getStringId(activity, "w668_xgmmwc"));
            } else {
                ToastUtils.showText(getStringId(activity, "w668_szmmwc"));
            }
            closDia();
            // Sends a broadcast with the action com.mine_refrash after each reply, for receivers
            // registered for that action.
            activity.sendBroadcast(new Intent("com.mine_refrash"));
        }
    };

    public void closDia() {
        // The isShowing check makes repeated calls harmless. Each real dismissal fires the dismiss
        // listener once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void hideKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view is checked for null and for a window token before hiding. Without a
        // focused view there is no token to pass, so nothing is hidden.
        if (imm.isActive()) {
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showDia() {
        // The dialog was created in the constructor, so this shows the panel chosen at build time.
        // A different title needs a new instance.
        if (dialog != null) {
            dialog.show();
        }
    }

}
