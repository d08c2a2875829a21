/*
 * A dialog that sets a new password for the account given to its constructor, using a password
 * field, a confirmation field, delete icons, a back button, a confirm button and a tips line.
 * updateView checks length 6 to 18 and equality, stores each field's state with updateState and
 * shows the first rule message in the tips line only while getInputState is false. Confirm sends
 * action 210 with the account and the trimmed password. A result with ret == 1 shows a message,
 * closes the parent container and that container's parent, and then sends action 109.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJSetPwdDialog extends YJBasePasswordDialog implements View.OnClickListener {
    private static final String TAG = "YJSetPwdDialog";
    private EditText etPassword;
    private EditText etConfirm;

    private Button mConfirmBtn;
    private ImageView ivDeletePwd;
    private ImageView ivDeleteConfirm;

    private Context mContext;
    private ImageView mBackBtn;

    private String account = null;
    private String oldPassword = null;
    private TextView tvTips;

    public YJSetPwdDialog(Context context, String account) {
        super(context);
        this.mContext = context;
        this.account = account;
    }

    /**
     * Updates the field's state first and then reads getInputState. When it is true the tips line
     * is hidden; otherwise the first message is shown, or the line is hidden if none was given.
     * INVISIBLE keeps the space the line takes in the layout.
     */
    private void setTipsView(boolean valid, EditText editText, String... ruleTips) {
        updateState(valid, editText);
        if (getInputState()) {
            tvTips.setVisibility(View.INVISIBLE);
        } else {
            if (ruleTips == null || ruleTips.length <= 0) {
                tvTips.setVisibility(View.INVISIBLE);
            } else {
                tvTips.setVisibility(View.VISIBLE);
                tvTips.setText(ruleTips[0]);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().setPwdLayout());
    }

    @Override
    protected void initInputMap() {
        addEditText(etPassword, ivDeletePwd);
        addEditText(etConfirm, ivDeleteConfirm);
    }

    @Override
    public void notifyDataChanged(int what, Object data) {
        LoginBaseResultBean bean = (LoginBaseResultBean) data;
        if (bean != null && bean.ret == 1) {
            ToastUtils.toastShow(getContext(), "重置成功");
            if (getParentContainer() != null) {
                IActionContainer parent = getParentContainer().getParentContainer();
                if (parent != null) {
                    parent.close();
                }
                getParentContainer().close();
            }
            //通知修改成功
            sendAction(109, null);
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but each compares against a different view, so at most one
        // matches a click.
        if (v == ivDeletePwd) {
            etPassword.setText("");
            // Uses updateState directly, so the tips line keeps whatever it showed before.
            updateState(true, etPassword);
        }

        if (v == ivDeleteConfirm) {
            etConfirm.setText("");
            updateState(true, etConfirm);
        }

        if (v == mBackBtn) {
            dismiss();
        }

        if (v == mConfirmBtn) {
            String password = etPassword.getText().toString().trim();
            String confirmPassword = etConfirm.getText().toString().trim();

            // An empty or invalid password goes back to updateView, which shows the length tip,
            // and nothing is sent.
            if (TextUtils.isEmpty(password) || !getEditState(etPassword)) {                // 判断输入的密码是否符合规定
                updateView(etPassword);
                return;
            } else if (TextUtils.isEmpty(confirmPassword)) {
                updateView(etConfirm);
                return;
            } else {
                // Catches both a mismatch, such as "abc123" against "abc124", and a confirmation
                // that updateView marked invalid.
                if (!password.equals(confirmPassword) || !getEditState(etConfirm)) {
                    setTipsView(false, etConfirm, getPasswordNotIdenticalTips());
                    return;
                }
                // Reached only when both fields are valid and equal.
                Bundle params = new Bundle();
                params.putString("ActionCode.Argument.account", account);
                params.putString("ActionCode.Argument.password", password);
                sendAction(210, params);
            }
        }
    }

    @Override
    protected void onTextEmpty(EditText editText) {
        // Resets the emptied field and rechecks the confirmation, since its validity depends on
        // the password: it is reset when empty, otherwise compared again.
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            setTipsView(true, editText);
            if (TextUtils.isEmpty(etConfirm.getText())) {
                setTipsView(true, etConfirm);
            } else {
                updateView(etConfirm);
            }
        }
    }

    @Override
    protected void setupView(View contentView) {
        setTitleText(loadString("yj_title_modify_pwd_text"));
        etPassword = (EditText) contentView.findViewById(loadId("gr_setpwd_account_dialog"));
        etConfirm = (EditText) contentView.findViewById(loadId("gr_setpwd_password_dialog"));

        mBackBtn = (ImageView) getCloseButton(contentView, -1);
        // The back button only dismisses this dialog.
        mBackBtn.setOnClickListener(this);

        ivDeletePwd = (ImageView) contentView
                .findViewById(loadId("gr_setpwd_del_account_dialog"));
        ivDeletePwd.setOnClickListener(this);

        ivDeleteConfirm = (ImageView) contentView
                .findViewById(loadId("gr_setpwd_del_password_dialog"));
        ivDeleteConfirm.setOnClickListener(this);

        mConfirmBtn = (Button) contentView.findViewById(loadId("gr_setpwd_log_dialog"));
        mConfirmBtn.setOnClickListener(this);

        tvTips = (TextView) contentView.findViewById(loadId("tv_set_pwd_tips"));
        // Runs after the fields and delete icons are assigned, because it pairs each field with
        // its icon.
        initInputMap();

        // The logo is shown unless isHideLogo is true.
        showLogo(!isHideLogo());

        applyDialogCompat();
    }

    @Override
    protected void updateView(EditText editText) {
        // The same length rule covers both fields: "12345" (5) gets the length tip and "123456"
        // (6) passes on to the equality check.
        if (editText.getText().length() < 6 || editText.getText().length() > 18) {
            setTipsView(false, editText, getPasswordShortNumericalTips());
        } else {
            setTipsView(true, editText);

            // 密码符合要求情况下检测确认密码是否符合
            if (!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etConfirm.getText())) {
                if (!etPassword.getText().toString()
                        .equals(etConfirm.getText().toString())) {
                    setTipsView(false, etConfirm, getPasswordNotIdenticalTips());

                } else {
                    setTipsView(true, etConfirm);
                }
            }
        }
    }

}
