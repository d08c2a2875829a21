/*
 * Phone-login variant of the phone-registration dialog, reusing its view setup and flow with its
 * own layout, title and actions. Verification-code requests go out as action 219 and the login
 * request as action 218 with phone and code. Notifications for those codes close the dialogs or
 * report the code-send result before being passed to the parent.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJLoginByPhoneDialog extends  YJRegisterByPhoneDialog {

    public YJLoginByPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().registerLayout(102));
    }

    @Override
    protected void sendRegAction(String phone, String code, String pwd) {
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.phone", phone);
        bundle.putString("ActionCode.Argument.code", code);
        sendAction(218, bundle);
    }

    @Override
    public void notifyDataChanged(int code, Object data) {
        // Code 218 closes this dialog with its parent. For code 219, a null result or ret other
        // than 1 calls updateCodeState(true), and ret 1 toasts that the code was sent. Every code
        // is still forwarded to the parent.
        if (code == 218) {
            closeWithParent();
        }else if(code == 219){
            LoginBaseResultBean bean = (LoginBaseResultBean) data;
            if (bean == null || bean.ret != 1) {
                updateCodeState(true);
            } else {
                ToastUtils.toastShow(getContext(), "验证码已发送");
            }
        }
        super.notifyDataChanged(code, data);
    }

    @Override
    protected void onCreateView(View view) {
        super.onCreateView(view);

        // Runs after the parent's setup so this title replaces the one the parent set.
        setTitleText(loadString("hx_phone_login"));
    }

    @Override
    protected void sendReqVerificationCode(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.phone", account);
        sendAction(219, bundle);
    }


}
