/*
 * Checks a phone number with an SMS code. The get-code button validates the phone, starts the
 * shared 60-second timer, disables itself and sends 216. Confirm validates the phone and the code
 * and sends 209. In notifyDataChanged, a failed 216 reply cancels the timer and restores the
 * button. A successful 209 reply sends 114 with the phone and closes the dialog. dismiss also
 * cancels the timer.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJFindPasswordDialog extends YJBaseDialog implements View.OnClickListener{
	private View viewCustomer;
	private EditText etPhone,etCode;
	private ImageView btnBack;

	private TextView btnCode;
	private Button btnConfirm;


	public YJFindPasswordDialog(Context context) {
		super(context);
	}

	/**
	 * Emptiness is checked before format, and each failure shows its own toast.
	 */
	private boolean checkPhone(String phone){
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.toastShow(getContext(), "手机号码不能为空");
			return false;
		}
		if (!StringUtils.isPhone(phone)) {
			ToastUtils.toastShow(getContext(), "手机号码格式错误");
			return false;
		}
		return true;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancelling stops pending ticks from writing to btnCode after the dialog is gone.
		if(timer != null){
			timer.cancel();
		}
	}

	@Override
	protected int getContentLayoutId() {
		return loadLayout(getSDKTheme().findPwdLayout());
	}

	@Override
	public void notifyDataChanged(int action, Object data) {
		// The cast runs before the switch, so data for any action must be a LoginBaseResultBean or
		// null.
		LoginBaseResultBean userbean = (LoginBaseResultBean) data;
		switch (action) {
			case 209:
				if (userbean != null && userbean.ret == 1) {
					ToastUtils.toastShow(getContext(), "验证成功");
					Bundle bundle = new Bundle();
					// The phone is read again from the field when the reply arrives, so any edit
					// made after sending is what goes into 114.
					bundle.putString("ActionCode.Argument.phone",etPhone.getText().toString().trim());
					sendAction(114,bundle);
					close();
				}
				break;
			case 216:
				if(userbean != null && userbean.ret == 1){
					ToastUtils.toastShow(getContext(), "验证码已发送");
				}else{
					// A null reply, or a ret other than 1, resets the button at once instead of
					// waiting out the 60 seconds.
					timer.cancel();
					btnCode.setEnabled(true);
					btnCode.setText(loadString("yj_get_verification_code_text"));
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		if(v == viewCustomer){
			showCustomerDialog();
			return;
		}else if (v == btnBack) {
			dismiss();
			return;
		}
		// Customer and back return early, so the phone is read only for get-code and confirm.
		String phone = etPhone.getText().toString().trim();
		if(v == btnCode){
			if(!checkPhone(phone)){
				return;
			}
			// The countdown starts before the request is sent, which locks the button against
			// repeat taps while waiting.
			this.timer.start();
			btnCode.setEnabled(false);
			etCode.setFocusableInTouchMode(true);
			etCode.requestFocus();
			Bundle bundle = new Bundle();
			bundle.putString("ActionCode.Argument.phone",phone);
			sendAction(216,bundle);

		}
		if (v == btnConfirm) {
			String code = etCode.getText().toString().trim();

			if(!checkPhone(phone)){
				return;
			}
			if(TextUtils.isEmpty(code)){
				ToastUtils.toastShow(getContext(),"验证码不能为空");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("ActionCode.Argument.phone",phone);
			bundle.putString("ActionCode.Argument.code",code);
			sendAction(209,bundle);

		}
	}

	@Override
	protected void setupView(View root) {
		setTitleText(loadString("yj_title_find_pwd_text"));
		viewCustomer = root.findViewById(loadId("gr_online_service_forgetpwd"));
		etPhone = (EditText) root.findViewById(loadId("gr_forgetpwd_phone_dialog"));
		etCode = (EditText) root.findViewById(loadId("gr_code_forgetpwd_dialog"));
		btnBack = (ImageView)root.findViewById(this.getLeftButtonId());
		btnCode = (TextView) root.findViewById(loadId("gr_getcode_forgetpwd_dialog"));
		btnConfirm = (Button) root.findViewById(loadId("gr_account_forgetpwd_log_dialog"));
		viewCustomer.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		showLogo(!isHideLogo());
		applyDialogCompat();
	}

	/**
	 * Runs 60000 ms with a tick every 1000 ms. Each tick shows the whole seconds left, for example
	 * 42700 ms shows 42.
	 */
	CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btnCode.setText(String.format(getString("yj_retry_interval_text"), millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			// Re-enables the button once the full minute passes without a cancel.
			btnCode.setEnabled(true);
			btnCode.setText(loadString("yj_get_verification_code_text"));
		}
	};
}
