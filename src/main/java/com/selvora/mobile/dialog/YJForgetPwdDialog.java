/*
 * Recovers a password using an account and an SMS code sent to a phone. Get-code checks that the
 * account is non-empty and 6 to 20 characters long and that the phone is valid. It then starts the
 * 60-second timer, disables itself and sends 208 with the account and phone. Confirm repeats those
 * checks, requires a code and sends 209 with all three values. In notifyDataChanged, a failed 208
 * reply restores the button. A successful 209 reply sends 106 with the stored account and closes
 * the dialog. dismiss also cancels the timer.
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

import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJForgetPwdDialog extends YJBaseDialog implements View.OnClickListener {
	private static final String TAG = "YJForgetPwdDialog";
	private TextView mOnlineServiceBtn;
	private EditText mAccountEdit,mCodeEdit,mPhoneEdit;
	private ImageView mBackBtn;
	/**
	 * Overwritten on each get-code or confirm tap, so the 209 success reply forwards whatever the
	 * field held at the last tap.
	 */
	private String userAccount;
	private TextView mPhoneBtn;
	private Button mConfirmBtn;


	public YJForgetPwdDialog(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(timer != null){
			timer.cancel();
		}
	}

	@Override
	protected int getContentLayoutId() {
		return loadLayout(getSDKTheme().forgetPwdLayout());
	}

	/**
	 * Uses its own window animation style rather than the default.
	 */
	@Override
	protected int getWindowAnimationsId() {
		return loadStyle("yj_dialogWindowAnim");
	}

	@Override
	public void notifyDataChanged(int action, Object data) {
		// The cast runs before the switch, so data for either action must be a LoginBaseResultBean
		// or null.
		LoginBaseResultBean userbean = (LoginBaseResultBean)data;
		switch (action) {
		case 208:
			if (userbean != null && userbean.ret == 1) {
				ToastUtils.toastShow(getContext(), "验证码已发送");
			} else {
				// A null reply, or a ret other than 1, cuts the countdown short so the user can
				// request again right away.
				timer.cancel();
				mPhoneBtn.setEnabled(true);
				mPhoneBtn.setText(loadString("yj_get_verification_code_text"));
			}
			break;
		case 209:
			if (userbean != null && userbean.ret == 1) {
				ToastUtils.toastShow(getContext(), "验证成功");
				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.account", userAccount);
				// Sends the same 106 code that a tap on a bound-account row sends, carrying the
				// verified account.
				sendAction(106, bundle);
				close();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// These are independent ifs with no early return, and each click matches at most one view.
		if (v == mOnlineServiceBtn) {
			showCustomerDialog();
		}
		if (v == mBackBtn) {
			dismiss();
		}
		if (v == mPhoneBtn) {
			String phone = mPhoneEdit.getText().toString().trim();
			userAccount = mAccountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(getContext(), "账号不能为空");
			} else {
				// Sending a code needs an account of 6 to 20 characters, the same range that
				// confirm below accepts.
				if (userAccount.length() < 6 || userAccount.length() > 20) {
					// The localized message is filled with the bounds 6 and 20.
					ToastUtils.toastShow(getContext(), String.format(mContext.getString(loadString("yj_account_must_be_text")), 6, 20));
					return;
				}
				if (TextUtils.isEmpty(phone)) {
					ToastUtils.toastShow(getContext(), "手机号码不能为空");
				} else if(!StringUtils.isPhone(phone)){
					ToastUtils.toastShow(getContext(), "手机号码格式错误");
				}else {
					// The timer starts before the request is sent, so the button is locked even if
					// the reply is slow.
					timer.start();
					mPhoneBtn.setEnabled(false);
					Bundle bundle = new Bundle();
					bundle.putString("ActionCode.Argument.account", userAccount);
					bundle.putString("ActionCode.Argument.phone", phone);
					sendAction(208, bundle);
				}

			}
		}
		if (v == mConfirmBtn) {
			String code = mCodeEdit.getText().toString().trim();
			String phone = mPhoneEdit.getText().toString().trim();
			userAccount = mAccountEdit.getText().toString().trim();
			if (TextUtils.isEmpty(userAccount)) {
				ToastUtils.toastShow(getContext(), "用户名不能为空");
			} else if (("" + userAccount).length() < 6) {
				ToastUtils.toastShow(getContext(), "用户名不能小于6个字符");
			} else if (("" + userAccount).length() > 20) {
				ToastUtils.toastShow(getContext(), "用户名不能大于20个字符");
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShow(getContext(), "手机号码不能为空");

			} else if(!StringUtils.isPhone(phone)){
				ToastUtils.toastShow(getContext(), "手机号码格式错误");
			} else if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShow(getContext(), "验证码不能为空");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.account", userAccount);
				bundle.putString("ActionCode.Argument.phone", phone);
				bundle.putString("ActionCode.Argument.code", code);
				sendAction(209, bundle);
			}
		}
	}

	@Override
	protected void setupView(View root) {
		setTitleText(loadString("yj_title_forget_pwd_text"));
		mOnlineServiceBtn = (TextView)root.findViewById(loadId("gr_online_service_forgetpwd"));
		mAccountEdit = (EditText)root.findViewById(loadId("gr_forgetpwd_account_dialog"));
		mPhoneEdit = (EditText) root.findViewById(loadId("gr_forgetpwd_phone_dialog"));
		mCodeEdit = (EditText)root.findViewById(loadId("gr_code_forgetpwd_dialog"));
		mBackBtn = (ImageView)root.findViewById(this.getLeftButtonId());
		mPhoneBtn = (TextView)root.findViewById(loadId("gr_getcode_forgetpwd_dialog"));
		mConfirmBtn = (Button)root.findViewById(loadId("gr_account_forgetpwd_log_dialog"));
		mOnlineServiceBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mPhoneBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

		// This log marks that setup ran.
		Log.i(TAG, "onCreate");
		showLogo(!isHideLogo());
		applyDialogCompat();
	}

	/**
	 * Runs 60000 ms with a tick every 1000 ms, and each tick shows the whole seconds left. For
	 * example, 15300 ms shows 15. onFinish re-enables the button and restores its label.
	 */
	CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mPhoneBtn.setText(String.format(getString("yj_retry_interval_text"), millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			mPhoneBtn.setEnabled(true);
			mPhoneBtn.setText(loadString("yj_get_verification_code_text"));
		}
	};
}
