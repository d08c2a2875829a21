/*
 * Shows a forgot-password form and sends its input as numbered actions with Bundle arguments.
 * Action 208 requests a code for an account and phone, and action 209 submits account, phone and
 * code. Replies come back through notifyDataChanged under the same ids. userAccount is written on
 * every click and read when the 209 reply succeeds, so the account passed on with action 106 is
 * the one typed at the last click.
 */
package com.selvora.mobile.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 忘记密码界面
 */
public class YJInnerForgetPwdView extends YJBaseInnerView implements View.OnClickListener {

	private EditText mAccountEdit;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private Button mConfirmBtn;
	
	private ScrollView  mScrollView;
	
	private View mFrameView;
	private TextView mTitleTextView;
	private TextView mTitleLeftButton;
	private Button mPhoneBtn;
	private Dialog mProgressdialog = null;
	private boolean isChanging = false;
	
	private String userAccount;
	
	public YJInnerForgetPwdView(Context context){
		super(context);
	}
	
	/**
	 * 获取基本的主窗口
	 */
	@Override
	protected View getBaseView(LayoutInflater inflater) {
		// The frame is the outer shell; the form layout replaces every child of the frame's scroll
		// view, and the frame, not the form, is returned.
		mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
		View view = inflater.inflate(loadLayout("yj_forgetpwd_layout"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(loadId("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
	    return mFrameView;
	}	

	@Override
	protected void initChildView(View view) {
		// Only the left title button is kept; it steps back through the shared view operator.
		view.findViewById(loadId("gr_title_bar_button_right")).setVisibility(View.GONE);
		mTitleLeftButton = (TextView)view.findViewById(loadId("gr_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {     
	        @Override
	        public void onClick(View v) {
	            YJInnerViewOperator.getInstance().back(getContext());
	        }
	    });
		mTitleTextView = (TextView)view.findViewById(loadId("gr_title_bar_title"));
		mTitleTextView.setText("忘记密码");
		mAccountEdit = (EditText)view.findViewById(loadId("gr_forgetpwd_account_edit"));
		mPhoneEdit = (EditText)view.findViewById(loadId("gr_forgetpwd_phone_edit"));
		mCodeEdit = (EditText)view.findViewById(loadId("gr_forgetpwd_code_edit"));
		mConfirmBtn = (Button)view.findViewById(loadId("gr_forgetpwd_code_btn"));
		mPhoneBtn = (Button)view.findViewById(loadId("gr_forgetpwd_phone_btn"));
		mPhoneBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
	}
	
	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	public void notifyDataChanged(int fromId, Object obj) {
		// The cast runs before the switch, so every fromId must deliver a LoginBaseResultBean or
		// null; any other type throws ClassCastException.
		LoginBaseResultBean bean = (LoginBaseResultBean)obj;
		switch (fromId) {
		case 208:
			// Only ret == 1 counts as success; a null bean or any other ret re-enables the phone
			// button and restores its label so another code can be requested.
			if (bean != null && bean.ret == 1) {
				ToastUtils.toastShow(getContext(), "验证码已发送");
			} else {
				mPhoneBtn.setEnabled(true);
				mPhoneBtn.setText("获取验证码");
			}	
			break;
		case 209:
			if (bean != null && bean.ret == 1) {
				ToastUtils.toastShow(getContext(), "验证成功");
				Bundle b = new Bundle();
				// This is the account captured at the last click, not a fresh read of the field.
				b.putString("ActionCode.Argument.account", userAccount);
				sendAction(106, b);
			    if(null != getParentContainer()){
			    	getParentContainer().close();
			    }
				// performClick reuses the back listener, so leaving goes through the same operator
				// call as a user tap.
				mTitleLeftButton.performClick();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void resume(boolean firstShow, int index) {
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, and userAccount is overwritten even when
		// validation then fails.
		String phone = mPhoneEdit.getText().toString().trim();
		String code = mCodeEdit.getText().toString().trim();
		userAccount = mAccountEdit.getText().toString().trim();
		if (v == mConfirmBtn) {
			// Code is checked before account; phone is not checked here, so an empty phone string
			// can go out with action 209.
			if(TextUtils.isEmpty(code)){
				ToastUtils.toastShow(getContext(), "验证码不能为空");
			}else if(TextUtils.isEmpty(userAccount)){
				ToastUtils.toastShow(getContext(), "用户名不能为空");
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.account", userAccount);//用户账号
				bundle.putString("ActionCode.Argument.phone", phone);//手机号
				bundle.putString("ActionCode.Argument.code", code);//验证码
				sendAction(209, bundle);
			}
		}
		if (v == mPhoneBtn) {
			// Account is checked before phone, so with both empty only the account message shows.
			if(TextUtils.isEmpty(userAccount)){
				ToastUtils.toastShow(getContext(), "用户名不能为空");
			}else if(TextUtils.isEmpty(phone)){
				ToastUtils.toastShow(getContext(), "手机号码");
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("ActionCode.Argument.account", userAccount);//用户账号
				bundle.putString("ActionCode.Argument.phone", phone);//手机号
				sendAction(208, bundle);
			}
		}
	}
	
	@Override
	protected void pause() {
		super.pause();
	}
}
