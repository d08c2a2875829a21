/*
 * Real-name verification form, built on the same frame-and-scroll structure as the other inner
 * views. The confirm button checks the name and an 18-character ID number and hands both to the
 * listener as action 200. Any later notifyDataChanged call, whatever its type or payload, marks
 * the verification as done in YJChildHomeFragment. close returns to the previous inner view and
 * unlocks the drawer.
 */
package com.selvora.mobile.widget.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 防沉迷实名认证
 *
 */
public class YJInnerFcmView extends YJBaseInnerView implements OnClickListener{
	
	private View mFrameView;
	private ScrollView mScrollView;
	
	private TextView mTitleTextView;
	private TextView mTitleLeftButton;
	
	private EditText mRealName;		//真实姓名
	private EditText mIdCard;		//身份证号码
	private Button mConfirmBtn;		//认证提交按钮

	public YJInnerFcmView(Context context, View view) {
		super(context, view);
	}

	@Override
	public void close() {
		remove();
		YJInnerViewOperator.getInstance().back(getContext());
		unlockDrawer();
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {

		mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
		View view = inflater.inflate(loadLayout("yj_fcm_layout"), null);
		//设置第二部分，即内容部分的布局
		mScrollView = (ScrollView) mFrameView.findViewById(loadId("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	/**
	 * Unlike the other inner screens, this method does not lock the drawer itself; the base
	 * getParentView has already locked it before the content was built.
	 */
	@Override
	protected void initChildView(View view) {

		View mTitleView = view.findViewById(loadId("yj_main_title_layout"));
		mTitleView.setBackgroundColor(0xffffffff);
		view.findViewById(loadId("gr_title_bar_button_right")).setVisibility(View.GONE);
		//返回按钮
		mTitleLeftButton = (TextView)view.findViewById(loadId("gr_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		//实名认证输入框显示标题
		mTitleTextView = (TextView) view.findViewById(loadId("gr_title_bar_title"));
		mTitleTextView.setText(loadString("yj_fcm_title"));
		//输入真实姓名+输入身份证号码
		mRealName = (EditText) view.findViewById(loadId("gr_realname_edit"));
		mIdCard = (EditText) view.findViewById(loadId("gr_idCard"));
		
		mConfirmBtn = (Button) view.findViewById(loadId("gr_fcm_confirm_btn"));
		mConfirmBtn.setOnClickListener(this);
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}
	
	/**
	 * 防沉迷设置
	 */
	private void toSetFcm(final Context context,final String real_name , final String idCard){
				if (actionListener != null) {
					Bundle bundle = new Bundle();
					bundle.putString("ActionCode.Argument.realName", real_name);
					bundle.putString("ActionCode.Argument.idCard", idCard);
					actionListener.handleAction(200, this, bundle);
				}
	}

	@Override
	public void notifyDataChanged(int type, Object object) {
		// Ignores both arguments, so every call shows the verification as complete.
		YJChildHomeFragment.getInstance().updateRealNameVerifyView(true);
	}
	
	@Override
	public void onClick(View view) {
		if (view == mConfirmBtn) {
			//输入真实姓名
			final String realName = mRealName.getText().toString().trim();
			//输入身份证号码
			final String idCard = mIdCard.getText().toString().trim();
			//请输入真实姓名
			if (TextUtils.isEmpty(realName)) {
				ToastUtils.toastShow(getContext(),"名字不能为空");
				return;
			}
			
			//输入身份证号码
			if (TextUtils.isEmpty(idCard)) {
				ToastUtils.toastShow(getContext(),"身份证号码不能为空");
				return;
			}
			
			// Only the length is checked: the trimmed ID must be exactly 18 characters, so 17
			// digits are rejected and 18 characters of any kind pass.
			if(idCard.length() != 18){
				ToastUtils.toastShow(getContext(),"请输入18位身份证号码");
				return;
			}
			
			//开始认证
			toSetFcm(getContext(),realName, idCard);
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlocks the drawer before the default key handling, matching close.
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
