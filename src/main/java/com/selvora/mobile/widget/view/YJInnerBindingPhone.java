/*
 * Phone-binding screen. It wraps its form in the shared frame layout and, on clicks, validates
 * input and sends action 201 with the phone number or 202 with the code through the inherited
 * listener. Requesting a code starts a 60-second countdown that disables the request button and
 * shows the remaining seconds. The button comes back when the countdown ends, when a 201 result is
 * null or has ret other than 1, or when the view closes. A 202 result with ret 1 tells
 * YJChildHomeFragment to show the phone as bound.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 绑定手机
 */
public class YJInnerBindingPhone extends YJBaseInnerView implements OnClickListener {
	
	private View mFrameView;
	private ScrollView mScrollView;
	
	private TextView mTitleTextView;
	private TextView mTitleLeftButton;
	
	private EditText mphoneEdit;	//手机号码
	private EditText mCodeEdit;		//验证码
	
	private Button mPhoneBtn;
	private Button mCodeBtn;
	
	private Activity mActivity;

	public YJInnerBindingPhone(Context context, View view) {
		super(context, view);
		this.mActivity = (Activity) context;
	}
	
	/**
	 * Runs for 60 seconds with a tick each second. millisUntilFinished / 1000 truncates, so 59400
	 * ms is shown as 59 through the format string.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000){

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
	 * 恢复获取验证码按钮并停止倒计时
	 */
	private void updateBindState(boolean enabled) {
		if (!enabled) {
            mPhoneBtn.setEnabled(true);
            mPhoneBtn.setText(getString("yj_get_verification_code_text"));
            if(timer!=null){
				timer.cancel();
			}
        }
	}
	
	@Override
	public void close() {
		// Returns to the previous inner view, gives the drawer back its swipe, and cancels the
		// countdown so no further ticks write to the button.
		remove();
		YJInnerViewOperator.getInstance().back(getContext());
		unlockDrawer();
		if(timer!=null){
			timer.cancel();
		}
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {

		// Inflates the common frame and puts this screen's layout in as the only child of its
		// scroll view. removeAllViews is needed because a ScrollView holds one direct child.
		mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
		View view = inflater.inflate(loadLayout("yj_bindingphone_layout"), null);
		//设置第二部分，即内容部分的布局
		mScrollView = (ScrollView) mFrameView.findViewById(loadId("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initChildView(View view) {

		
		View mTitleView = view.findViewById(loadId("yj_main_title_layout"));
		mTitleView.setBackgroundColor(0xffffffff);
		// Makes the root fill its parent; the right title button is hidden because this screen
		// uses only the back button.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		view.findViewById(loadId("gr_title_bar_button_right")).setVisibility(View.GONE);
		lockDrawer();
		//返回按钮
		mTitleLeftButton = (TextView)view.findViewById(loadId("gr_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		//显示标题
		mTitleTextView = (TextView) view.findViewById(loadId("gr_title_bar_title"));
		mTitleTextView.setText(loadString("yj_personal_center_bindphone"));
		//输入手机号
		mphoneEdit = (EditText) view.findViewById(loadId("gr_bindingphone_phone_edit"));
		//输入验证码
		mCodeEdit = (EditText) view.findViewById(loadId("gr_bindingphone_code_edit"));
		//输入手机号点击按钮和输入验证码点击按钮
		mPhoneBtn = (Button) view.findViewById(loadId("gr_bindingphone_phone_Btn"));
		mCodeBtn = (Button) view.findViewById(loadId("gr_bindingphone_code_btn"));
		
		mPhoneBtn.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
		
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	public void notifyDataChanged(int type, Object object) {
		// The cast runs before the type check, so for every type the object must be a
		// LoginBaseResultBean or null.
		final LoginBaseResultBean baseResult = (LoginBaseResultBean) object;
		// For 201 only a failure acts: null or ret other than 1 ends the countdown early so
		// another code can be requested. A success leaves the timer running.
		if (type == 201) {    
			if (baseResult == null || baseResult.ret != 1){
				updateBindState(false);
			}
		} else if (type == 202){
			if(baseResult != null && baseResult.ret == 1){
				YJChildHomeFragment.getInstance()
				.updateBindPhoneView(true);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == mPhoneBtn) {
			//手机号码
			final String phoneStr = mphoneEdit.getText().toString().trim();
			if(TextUtils.isEmpty(phoneStr)){
				ToastUtils.toastShow(getContext(),"请输入手机号码");
				return;
			}
			if(!StringUtils.isPhone(phoneStr)){
				ToastUtils.toastShow(getContext(),"手机号码格式错误");
				return;
			}
			// The countdown starts and the button is disabled before the request goes out, so taps
			// within the 60 seconds cannot send another 201.
			timer.start();
			mPhoneBtn.setEnabled(false);   //查询时按钮置灰，避免用户多次点击
			//发送验证码
			Bundle bundle = new Bundle();
			bundle.putString("ActionCode.Argument.phone", phoneStr);
			sendAction(201, bundle);
			
		}else if (v == mCodeBtn) {
			//验证码
			String code = mCodeEdit.getText().toString().trim();
			if(TextUtils.isEmpty(code)){
				ToastUtils.toastShow(getContext(),"请输入验证码");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("ActionCode.Argument.code", code);
			sendAction(202, bundle);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlocks the drawer before the default back-key handling, as close does.
		unlockDrawer();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	protected void resume(boolean isNewFrameView, int mode) {
	}

}
