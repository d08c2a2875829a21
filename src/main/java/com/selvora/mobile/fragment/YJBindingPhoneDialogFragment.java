/*
 * Runs a two-step phone binding dialog: the user requests a verification code for a phone number,
 * then submits the code. Each request goes to the action listener as action 201 or 202, with its
 * input in a Bundle, and the outcome returns through notifyDataChanged under the same type code. A
 * 60-second countdown locks the request button after a valid number is sent. It is reset when the
 * request fails, when the countdown ends or when the dialog is dismissed. A successful bind tells
 * a HomeActionContainer parent to update its phone view.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.HomeActionContainer;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJBindingPhoneDialogFragment extends YJBaseFragment
        implements View.OnClickListener {
    private static final String TAG = "YJBindingPhoneDialogFragment";
    private EditText mphoneEdit;   //输入手机号
    private EditText mCodeEdit;    //输入验证码


    private ImageView mBackBtn;  //返回按钮
    private Button mPhoneBtn; //获取验证码按钮
    private Button mCodeBtn;  //提交验证码按钮


    /**
     * Ticks once a second for 60 seconds; onTick shows the whole seconds left, so 42500 ms
     * remaining becomes 42, formatted into yj_retry_interval_text, which therefore needs a numeric
     * placeholder.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onFinish() {
            updateBindState(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mPhoneBtn.setText(String.format(getString("yj_retry_interval_text"),
                    millisUntilFinished / 1000));
        }
    };

    /**
     * Only the false branch acts: it re-enables the button, restores its label and stops the
     * timer. Nothing is touched while the dialog is not showing.
     */
    private void updateBindState(boolean reading) {
        if (!isShowing()) {
            return;
        }

        if (!reading) {
            mPhoneBtn.setEnabled(true);
            // loadString returns a resource id, so the int overload of setText resolves it to the
            // label text.
            mPhoneBtn.setText(loadString("yj_get_verification_code_text"));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops further ticks so the countdown no longer updates the button after the dialog is
        // dismissed.
        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(loadLayout(getSDKTheme().bindPhoneLayout()), container);
        setTitleText(rootView, loadString("yj_title_bind_phone_text"));
        // The default -1 makes the left title-bar button the close control and hides the right
        // one.
        mBackBtn = (ImageView) getCloseButton(rootView, getArguments(KEY_BUTTON, -1));
        mphoneEdit = (EditText) rootView.findViewById(loadId("gr_bindingphone_phone_edit"));
        mCodeEdit = (EditText) rootView.findViewById(loadId("gr_bindingphone_code_edit"));
        mPhoneBtn = (Button) rootView.findViewById(loadId("gr_bindingphone_phone_Btn"));
        mCodeBtn = (Button) rootView.findViewById(loadId("gr_bindingphone_code_btn"));
        mPhoneBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        showLogo(rootView, !isHideLogo());

        applyDialogCompat();
        setDialogCanceledOnTouchOutside(false);
        updateWindowGravity();

        Log.i(TAG, "onCreateView");

        return rootView;
    }

    @Override
    public void notifyDataChanged(int type, Object data) {
        // The cast runs for every type, so any data sent here must be a LoginBaseResultBean or
        // null.
        LoginBaseResultBean resultBean = (LoginBaseResultBean) data;
        // A null bean or any ret other than 1 counts as failure and frees the button at once
        // instead of waiting out the countdown.
        if (type == 201) {
            // 获取验证码失败时恢复按钮
            if (resultBean == null || resultBean.ret != 1) {
                updateBindState(false);
            }
        } else if (type == 202) {
            // Only ret 1 counts as success; on failure the dialog stays open and nothing changes.
            if (resultBean != null && resultBean.ret == 1) {
                IActionContainer container = getParentContainer();
                if (null != container && container instanceof HomeActionContainer) {
                    ((HomeActionContainer) container).updateBindPhoneView(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v == mBackBtn) {
            close();
        } else if (v == mPhoneBtn) {
            final String phoneText = mphoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phoneText)) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
                return;
            } else if (!StringUtils.isPhone(phoneText)) {
                ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                return;
            } else {
                // The countdown starts and the button locks before the request is sent, so a
                // second tap cannot send another 201 while the first is pending.
                timer.start();
                mPhoneBtn.setEnabled(false);
            }

            // Moves focus to the code field so the user can type the code they receive.
            mCodeEdit.setFocusableInTouchMode(true);
            mCodeEdit.requestFocus();
            // With no listener the countdown still runs, but no request goes out.
            if (null != actionListener) {
                Bundle arguments = new Bundle();
                arguments.putString("ActionCode.Argument.phone", phoneText);
                actionListener.handleAction(201, this, arguments);
            }

        } else if (v == mCodeBtn) {

            final String code = mCodeEdit.getText().toString().trim();
            // Only emptiness is checked here; whether the code is valid is left to the handler of
            // action 202.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }

            if (null != actionListener) {
                Bundle arguments = new Bundle();
                arguments.putString("ActionCode.Argument.code", code);
                actionListener.handleAction(202, this, arguments);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turns dimming off so the screen behind stays undimmed, then applies the theme size; both
        // need the dialog window, which exists by onStart.
        setBackgroundAlpha(0);
        resetWindowSize();
    }

}
