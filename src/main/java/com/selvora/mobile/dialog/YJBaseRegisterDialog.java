/*
 * Provides the shared setup and click handling for registration dialogs. The final setupView first
 * runs the subclass hook onCreateView, then finds the back button, agreement checkbox, agreement
 * link and the optional guest-login, footer and customer views, and routes their clicks to this
 * dialog's onClick. onClick either dismisses or turns a tap into sendAction codes 105, 115 or 119.
 * checkRegisteredInfo blocks on an unticked agreement box, and onRegisterSuccess closes this
 * dialog and its parent only when the result's ret is 1.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.RegisterResultBean;

public abstract class YJBaseRegisterDialog extends YJBasePasswordDialog implements
		android.view.View.OnClickListener {

	public static final int REG_PATTERN_BY_ACCOUNT = 100;
	public static final int REG_PATTERN_BY_PHONE = 101;
	public static final int REG_AND_LOGIN_PATTERN_BY_PHONE = 102;

	protected View btnBack;
	private Context mContext;
	protected CheckBox cbAgreement;
	protected TextView tvAgreement;
	private View viewGuestLogin;
	private View footerView;
	/**
	 * This is read only inside setupView, so setShowFooter must be called before the view is set
	 * up to have any effect.
	 */
	private boolean showFooter = true;
	private View tvCustomer;

	public YJBaseRegisterDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * cbAgreement is assigned in setupView, so this check needs the view to be set up first.
	 */
	protected boolean checkRegisteredInfo() {
		if (!cbAgreement.isChecked()) {
			ToastUtils.toastShow(getContext(), "请勾选平台服务条款");
			return false;
		}
		return true;
	}

	@Override
	protected void initInputMap() {
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			dismiss();
		} else if (v == tvAgreement) {
			sendAction(105, null);
		} else if (v == viewGuestLogin) {// 游客登录
			// Guest login closes this dialog and its parent before it sends 115 with the flag set
			// to true.
			closeWithParent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("ActionCode.Argument.data", true);
			sendAction(115, bundle);
		} else if (v == tvCustomer) {
			sendAction(119, null);
		}
	}

	protected abstract void onCreateView(View root);

	protected void onRegisterSuccess(Object data, String account, String password) {
		// A null result, or a ret other than 1, leaves the dialog open and shows no message. Data
		// of any other type throws ClassCastException here.
		RegisterResultBean userBean = (RegisterResultBean) data;
		if (userBean != null && userBean.ret == 1) {
			ToastUtils.toastShow(getContext(), loadString("yj_register_success"));

			closeWithParent();
		}
	}

	@Override
	protected void onTextEmpty(EditText autoTextView) {

	}

	public void setShowFooter(boolean showFooter) {
		this.showFooter = showFooter;
	}

	@Override
	protected final void setupView(View root) {
		// The subclass hook runs before the shared wiring below.
		onCreateView(root);
		btnBack = getCloseButton(root, -1);
		if (btnBack != null)
			btnBack.setOnClickListener(this);
		cbAgreement = (CheckBox) root.findViewById(loadId("gr_cbox_register_agreement"));
		// The box starts ticked, so checkRegisteredInfo passes until the user unticks it.
		// Unticking only shows a warning and does not block anything by itself.
		cbAgreement.setChecked(true);
		cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					ToastUtils.toastShow(getContext(), "为了您的账户安全，请确保同意平台服务条款！");
				}
			}
		});

		tvAgreement = (TextView) root.findViewById(loadId("gr_tv_register_agreement"));
		tvAgreement.setOnClickListener(this);
		viewGuestLogin = root.findViewById(loadId("yj_tv_register_guest_tip"));

		// The guest, footer and customer views are optional in the layout and are skipped when
		// missing. The checkbox and the agreement text must exist, or the calls above throw.
		if (viewGuestLogin != null) {
			viewGuestLogin.setOnClickListener(this);
		}
		footerView = root.findViewById(loadId("yj_reg_footer"));
		if (footerView != null) {
			if (showFooter) {
				footerView.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.GONE);
			}
		}

		tvCustomer = root.findViewById(loadId("yj_login_customer"));
		if (tvCustomer != null) {
			tvCustomer.setOnClickListener(this);
		}
		showLogo(!isHideLogo());
		applyDialogCompat();
	}

	@Override
	protected void updateView(EditText autoTextView) {

	}
}
