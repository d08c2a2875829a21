/*
 * A registration dialog using a phone number, a verification code and a password. A get-code click
 * checks the phone, disables the button, starts a 60-second countdown and sends action 211; the
 * 211 result either shows a confirmation message or re-enables the button at once. A register
 * click checks phone, code, password length and then the base class, and sends action 212. The 212
 * result resets the code button and calls onRegisterSuccess. The null checks let the layout omit
 * the password field, in which case an empty password is sent.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJRegisterByPhoneDialog extends YJBaseRegisterDialog {

    private static final String TAG = "YJRegisterByAccountDialog";

    protected EditText etPhone;
    protected EditText etCode;
    protected Button btnGetCode;
    protected EditText etPassword;
    protected Button btnRegister;
    protected View viewRegAccount;

    private boolean isRegistering = false;

    public YJRegisterByPhoneDialog(Activity activity) {
        super(activity);
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks. onTick shows the remaining whole seconds, so 45000 ms
     * left shows 45 (integer division drops the rest, 44999 shows 44); onFinish restores the
     * button.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onFinish() {
            updateCodeState(true);
        }

        @Override
        public void onTick(long millis) {
            btnGetCode.setText(String.format(getString("yj_retry_interval_text"), millis / 1000));
        }
    };

    /**
     * Protected so that subclasses can change how the registration request is built.
     */
    protected void sendRegAction(String account, String code, String password) {
        Bundle params = new Bundle();
        params.putString("ActionCode.Argument.phone", account);
        params.putString("ActionCode.Argument.code", code);
        params.putString("ActionCode.Argument.password", password);
        sendAction(212, params);
    }

    protected void sendReqVerificationCode(String phone) {
        Bundle params = new Bundle();
        params.putString("ActionCode.Argument.phone", phone);
        sendAction(211, params);
    }

    /**
     * True re-enables the button, restores its label and cancels the countdown. False disables it
     * and starts the countdown, and CountDownTimer.start begins again from the full 60 seconds.
     */
    protected final void updateCodeState(boolean isEnable) {
        btnGetCode.setEnabled(isEnable);
        if (isEnable) {
            btnGetCode.setText(loadString("yj_get_verification_code_text"));
            if (timer != null) {
                timer.cancel();
            }
        } else {
            if (timer != null) {
                timer.start();
            }
        }
    }

    /**
     * Called from dismiss and after the 212 result, so the button never stays disabled with a
     * countdown running on a closed dialog.
     */
    private void exitRegister() {
        isRegistering = false;
        updateCodeState(true);
    }

    private void toRegister(String account, String code, String password) {
        if (isRegistering) {
            return;
        }
        sendRegAction(account, code, password);
    }

    protected boolean checkPhoneInput() {
        // The trimmed number must be non-empty and must pass StringUtils.isChinaPhone; each
        // failure has its own message.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(getContext(), "请填写手机号码");
            return false;
        } else if (!StringUtils.isChinaPhone(phone)) {
            ToastUtils.toastShow(getContext(), "手机号码格式错误");
            return false;
        }
        return true;
    }

    @Override
    protected boolean checkRegisteredInfo() {
        // Order of checks: phone, then a non-empty code, then password length 6 to 18 when the
        // field exists, then the base class.
        if (!checkPhoneInput()) {
            return false;
        } else if (TextUtils.isEmpty(etCode.getText())) {
            ToastUtils.toastShow(getContext(), "验证码不能为空");
            return false;
        } else if (etPassword != null && (etPassword.getText().length() < 6 || etPassword.getText().length() > 18)) {
            ToastUtils.toastShow(getContext(), getPasswordShortNumericalTips());
            return false;
        }
        return super.checkRegisteredInfo();
    }

    @Override
    public void dismiss() {
        // Resets after the base dismiss; this also stops the countdown when the dialog switches to
        // account registration.
        super.dismiss();
        exitRegister();
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().registerLayout(101));
    }

    @Override
    public void notifyDataChanged(int what, Object data) {
        switch (what) {
            // Only a non-null bean with ret == 1 counts as sent. Any other result re-enables the
            // code button at once so the user can retry without waiting 60 seconds.
            case 211:
                // Assumes the 211 result is a LoginBaseResultBean or null.
                LoginBaseResultBean bean = (LoginBaseResultBean) data;
                if (bean != null && bean.ret == 1) {
                    ToastUtils.toastShow(getContext(), "验证码已发送");
                } else {
                    updateCodeState(true);
                }
                break;
            // Passes the trimmed phone as the account, and an empty password when the layout has
            // no password field.
            case 212:
                exitRegister();
                onRegisterSuccess(data, etPhone.getText().toString().trim(),
                        etPassword == null ? "" : etPassword.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnGetCode) {
            // The button is disabled and the countdown started before the request, so a fast
            // second tap cannot send a second code request.
            if (checkPhoneInput()) {
                etCode.requestFocus();
                updateCodeState(false);
                String phone = etPhone.getText().toString();
                sendReqVerificationCode(phone);
            }
        } else if (v == btnRegister) {
            if (checkRegisteredInfo()) {
                etPhone.clearFocus();
                if (etPassword != null) {
                    etPassword.clearFocus();
                }
                etCode.clearFocus();
                toRegister(etPhone.getText().toString().trim(),
                        etCode.getText().toString().trim(),
                        etPassword == null ? "" : etPassword.getText().toString().trim());
            }
        } else if (v == viewRegAccount) {
            // dismiss here also resets the code button and timer before the account dialog opens
            // with the same listener and parent container.
            dismiss();
            YJRegisterByAccountDialog registerByPhoneDialog = new YJRegisterByAccountDialog(getActivity());
            registerByPhoneDialog.setActionListener(actionListener);
            registerByPhoneDialog.setParentContainer(getParentContainer());
            registerByPhoneDialog.show();
        }
    }

    @Override
    protected void onCreateView(View contentView) {
        setTitleText(loadString("yj_title_register_phone_text"));
        etPhone = (EditText) contentView.findViewById(loadId("yj_et_register_phone"));
        etCode = (EditText) contentView.findViewById(loadId("yj_et_register_code"));
        btnGetCode = (Button) contentView.findViewById(loadId("yj_btn_get_verify_code"));
        btnGetCode.setOnClickListener(this);

        // May be null in layouts without a password field, which is why the other methods check
        // it.
        etPassword = (EditText) contentView.findViewById(loadId("yj_et_register_password"));

        btnRegister = (Button) contentView.findViewById(loadId("yj_btn_register_phone"));
        btnRegister.setOnClickListener(this);

        viewRegAccount = contentView.findViewById(loadId("yj_layout_account_register"));
        // The link to account registration is optional in the layout.
        if (viewRegAccount != null) {
            viewRegAccount.setOnClickListener(this);
        }
    }
}
