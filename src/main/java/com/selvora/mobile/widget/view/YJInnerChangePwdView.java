/*
 * Password-change screen, built like the other inner views: the form sits in the shared frame's
 * scroll view, and the drawer is locked while it shows and unlocked on close or a key press. The
 * confirm button runs its checks in a fixed order and stops at the first failure with a toast.
 * Only when all pass is action 203 sent with the new and old passwords. There is no
 * notifyDataChanged override, so any reply reaches the empty base method.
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
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 修改密码
 */
public class YJInnerChangePwdView extends YJBaseInnerView implements OnClickListener {
	
	private View mFrameView;
	private ScrollView mScrollView;
	
	private TextView mTitleTextView;
	private TextView mTitleLeftButton;
	
	private EditText mOldPwdEdit;   //输入旧密码
	private EditText mNewPwdEdit;   //输入新密码
	private EditText mConfirmPwdEdit; //输入确认密码
	private Button mConfirmBtn;

	public YJInnerChangePwdView(Context context, View view) {
		super(context, view);
	}

	@Override
	public void close() {
		remove();
		// Returns to the previous inner view and unlocks the drawer, which the screen locked while
		// it was shown.
		YJInnerViewOperator.getInstance().back(getContext());
		unlockDrawer();
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {

		mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
		View view = inflater.inflate(loadLayout("yj_changepwd_layout"), null);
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
		lockDrawer();
		//返回按钮
		mTitleLeftButton = (TextView)view.findViewById(loadId("gr_title_bar_button_left"));
		view.findViewById(loadId("gr_title_bar_button_right")).setVisibility(View.GONE);
		mTitleLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		//显示标题
		mTitleTextView = (TextView) view.findViewById(loadId("gr_title_bar_title"));
		mTitleTextView.setText(loadString("yj_title_modify_pwd_text"));
		//输入旧密码+输入新密码+输入确认密码
		mOldPwdEdit = (EditText) view.findViewById(loadId("gr_changepwd_old_pwd"));
		mNewPwdEdit = (EditText) view.findViewById(loadId("gr_changepwd_new_pwd"));
		mConfirmPwdEdit = (EditText) view.findViewById(loadId("gr_changepwd_confirm_pwd"));
		//确认按钮
		mConfirmBtn = (Button) view.findViewById(loadId("gr_changepwd_confirm_btn"));
		mConfirmBtn.setOnClickListener(this);
		
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void resume(boolean isNewFrameView, int mode) {
	}
	@Override
	public void onClick(View v) {
		
		// Checks run in order: old password present, new password present and 6 to 18 characters,
		// confirmation present and 6 to 18 characters, then equality. For example, a new password
		// of "abc12" (5 characters) fails on length even when the confirmation matches. "abcdef"
		// against "abcdeg" passes every length check and fails only on the mismatch.
		if (v == mConfirmBtn) {
			//输入旧密码
			final String oldPwdStr = mOldPwdEdit.getText().toString().trim();
			//输入新密码
			final String newPwdStr = mNewPwdEdit.getText().toString().trim();
			//输入确认密码
			final String confirmPwdStr = mConfirmPwdEdit.getText().toString().trim();
			//请输入旧密码
			if (TextUtils.isEmpty(oldPwdStr)) {
				ToastUtils.toastShow(getContext(),"旧密码不能为空");
				return;
			}
			//请输入新密码
			if (TextUtils.isEmpty(newPwdStr)) {
				ToastUtils.toastShow(getContext(),"新密码不能为空");
				return;
			}
			//新密码不能小于6个字符
			if(("" + newPwdStr).length() < 6){
				ToastUtils.toastShow(getContext(),"新密码不能小于6个字符");
				return;
			}
			//新密码不能大于18个字符
			if(("" + newPwdStr).length() > 18){
				ToastUtils.toastShow(getContext(),"新密码不能大于18个字符");
				return;
			}
			//请输入确认密码
			if (TextUtils.isEmpty(confirmPwdStr)) {
				ToastUtils.toastShow(getContext(),"确认密码不能为空");
				return;
			}
			//确认密码不能小于6个字符
			if(("" + confirmPwdStr).length() < 6){
				ToastUtils.toastShow(getContext(),"确认密码不能小于6个字符");
				return;
			}
			//确认密码不能大于18个字符
			if(("" + confirmPwdStr).length() > 18){
				ToastUtils.toastShow(getContext(),"确认密码不能大于18个字符");
				return;
			}
			//密码不一致
			if (!newPwdStr.equals(confirmPwdStr)) {
				ToastUtils.toastShow(getContext(),"密码不一致");
				return;
			}
			
			//开始修改密码
			Bundle bundle = new Bundle();
			// Only the new and old passwords go into the bundle. The old one is checked only for
			// being non-empty, and the confirmation is not sent.
			bundle.putString("ActionCode.Argument.newPassword", newPwdStr);
			bundle.putString("ActionCode.Argument.oldPassword", oldPwdStr);
			sendAction(203, bundle);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlocks the drawer before the default key handling so the parent screen can swipe it
		// again.
		unlockDrawer();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void pause() {
		super.pause();
	}

}
