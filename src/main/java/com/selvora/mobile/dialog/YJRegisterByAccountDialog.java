/*
 * A registration dialog with an account name, a password and a password confirmation. onCreateView
 * finds the fields, their delete icons, the register button and the link to phone registration,
 * then limits all three fields to letters, digits and underscore. A register click runs
 * checkRegisteredInfo, which checks the fields and then the base class. After that, toRegister
 * sends action 213 with the trimmed account and password. isRegistering blocks further sends until
 * notifyDataChanged or a key press clears it. updateView and onTextEmpty keep each field's state
 * through updateState, and getEditState reads that state back during validation.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;

/**
 * 账号注册
 */
public class YJRegisterByAccountDialog extends YJBaseRegisterDialog {
    private static final String TAG = "YJRegisterByAccountDialog";

    private EditText etAccount;
    private EditText etPassword;
    private EditText etConfirm;

    private Button btnRegister;
    private ImageView ivDeleteAccount;
    private ImageView ivDeletePassword;
    private ImageView ivDeleteConfirm;
    private View viewRegPhone;

    /**
     * Set by toRegister and cleared by notifyDataChanged and onKeyDown, so repeated clicks send no
     * duplicate request while one is pending.
     */
    private boolean isRegistering = false;

    public YJRegisterByAccountDialog(Context context) {
        super(context);
    }

    private void exitRegister() {
    }

    /**
     * Must run after the three fields and the delete icons are assigned, because initInputMap
     * pairs each field with its icon.
     */
    private void initEditText() {
        initInputMap();
        // UsernameFilterGeneric drops every character that isAllowed rejects, so typing or pasting
        // "user-01" leaves "user01".
        LoginFilter.UsernameFilterGeneric mFilter = new LoginFilter.UsernameFilterGeneric() {
            @Override
            public boolean isAllowed(char c) {
                String allowedChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
                return allowedChars.indexOf(c) != -1;
            }
        };
        // The same filter instance covers all three fields, so passwords are limited to the same
        // character set as the account.
        etAccount.setFilters(new InputFilter[]{mFilter});
        etPassword.setFilters(new InputFilter[]{mFilter});
        etConfirm.setFilters(new InputFilter[]{mFilter});
    }

    /**
     * Both values arrive already trimmed from onClick.
     */
    private void toRegister(String user, String psw) {
        if (isRegistering) {
            return;
        }
        // The flag is set before sending, so a second click that arrives before the result returns
        // at once.
        isRegistering = true;

        Bundle params = new Bundle();
        params.putString("ActionCode.Argument.account", user);
        params.putString("ActionCode.Argument.password", psw);
        sendAction(213, params);
    }

    @Override
    protected boolean checkRegisteredInfo() {
        // The account fails when it is empty or when updateView marked it invalid (fewer than 6 or
        // more than 20 characters). The message is formatted with 6 and 20, and updateView runs
        // again to refresh the field's state.
        if (TextUtils.isEmpty(etAccount.getText()) || !getEditState(etAccount)) {
            ToastUtils.toastShow(getContext(), String.format(getContext().getString(loadString("yj_account_must_be_text")), 6, 20));
            updateView(etAccount);
            return false;
        } else if (TextUtils.isEmpty(etPassword.getText()) || !getEditState(etPassword)) {
            ToastUtils.toastShow(getContext(), getPasswordShortNumericalTips());
            updateView(etPassword);
            return false;
        } else if (TextUtils.isEmpty(etConfirm.getText())) {
            ToastUtils.toastShow(getContext(), getEnterPasswordAgainTips());
            updateState(false, etConfirm);
            return false;
        } else if (!getEditState(etConfirm)) {
            ToastUtils.toastShow(getContext(), getPasswordNotIdenticalTips());
            updateState(false, etConfirm);
            return false;
        }
        // Reached only after all three fields pass, so the base class checks come last.
        return super.checkRegisteredInfo();
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().registerLayout(100));
    }

    @Override
    protected void initInputMap() {
        addEditText(etAccount, ivDeleteAccount);
        addEditText(etPassword, ivDeletePassword);
        addEditText(etConfirm, ivDeleteConfirm);
    }

    @Override
    public void notifyDataChanged(int what, Object data) {
        // Any callback clears the flag whatever the value of what. It then passes data and the
        // current field texts to onRegisterSuccess.
        isRegistering = false;
        onRegisterSuccess(data, etAccount.getText().toString(), etPassword.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the branches below match only this dialog's
        // views.
        super.onClick(v);
        if (v == ivDeleteAccount) {
            etAccount.setText("");
            // Emptying a field also resets it to valid, which clears any error state shown on it.
            updateState(true, etAccount);
        } else if (v == ivDeletePassword) {
            etPassword.setText("");
            updateState(true, etPassword);
        } else if (v == ivDeleteConfirm) {
            etConfirm.setText("");
            updateState(true, etConfirm);
        } else if (v == btnRegister) {
            if (checkRegisteredInfo()) {
                // Focus is cleared from all fields before the request goes out.
                etAccount.clearFocus();
                etPassword.clearFocus();
                etConfirm.clearFocus();
                toRegister(etAccount.getText().toString().trim(), etPassword.getText().toString().trim());
            }
        } else if (v == viewRegPhone) {
            // Switching to phone registration closes this dialog and hands the new one the same
            // action listener and parent container.
            dismiss();
            YJRegisterByPhoneDialog registerByPhoneDialog = new YJLoginByPhoneDialog(getActivity());
            registerByPhoneDialog.setActionListener(actionListener);
            registerByPhoneDialog.setParentContainer(getParentContainer());
            registerByPhoneDialog.show();
        }
    }

    @Override
    protected void onCreateView(View contentView) {
        setTitleText(loadString("yj_title_register_text"));
        etAccount = (EditText) contentView
                .findViewById(loadId("gr_account_register_account_dialog"));
        etPassword = (EditText) contentView
                .findViewById(loadId("gr_account_register_password_dialog"));
        etConfirm = (EditText) contentView
                .findViewById(loadId("et_account_register_confirm_password"));

        ivDeleteAccount = (ImageView) contentView
                .findViewById(loadId("gr_register_del_account_dialog"));
        ivDeleteAccount.setOnClickListener(this);
        ivDeletePassword = (ImageView) contentView
                .findViewById(loadId("gr_register_del_password_dialog"));
        ivDeletePassword.setOnClickListener(this);
        ivDeleteConfirm = (ImageView) contentView
                .findViewById(loadId("iv_register_del_confirm_password"));
        ivDeleteConfirm.setOnClickListener(this);

        initEditText();

        btnRegister = (Button) contentView.findViewById(loadId("gr_account_register_log_dialog"));
        btnRegister.setOnClickListener(this);

        viewRegPhone = contentView.findViewById(loadId("yj_layout_phone_register"));
        viewRegPhone.setOnClickListener(this);

        Log.i(TAG, "onCreate");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press clears the pending flag, not only back; the result of the base class is
        // returned unchanged.
        isRegistering = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitRegister();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onTextEmpty(EditText editText) {
        // Resets the emptied field to valid. The confirmation is then rechecked because its
        // validity depends on the password: it is reset when empty, otherwise updateView compares
        // it again.
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            updateState(true, editText);
            if (TextUtils.isEmpty(etConfirm.getText())) {
                updateState(true, etConfirm);
            } else {
                updateView(etConfirm);
            }
        }
    }

    @Override
    protected void updateView(EditText editText) {
        // Accounts are valid at 6 to 20 characters, so "abc" (3) is invalid and "player01" (8) is
        // valid.
        if (editText == etAccount) {
            if (editText.getText().length() < 6 || editText.getText().length() > 20) {
                updateState(false, etAccount);
            } else {
                updateState(true, etAccount);
            }
        } else if ((editText != etPassword && editText != etConfirm)
                || (editText.getText().length() >= 6 && editText.getText().length() <= 18)) {
            updateState(true, editText);

            // 密码符合要求情况下检测确认密码是否符合
            if (!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etConfirm.getText())) {
                if (!etPassword.getText().toString()
                        .equals(etConfirm.getText().toString())) {
                    updateState(false, etConfirm);
                } else {
                    updateState(true, etConfirm);
                }
            }
        } else {
            // A password or confirmation outside 6 to 18 characters is marked invalid here.
            updateState(false, editText);
        }
    }
}
