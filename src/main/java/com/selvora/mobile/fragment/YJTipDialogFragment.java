/*
 * Builds a confirm-style tip dialog from a title, a message, two button labels and an optional
 * footer. Callers pack the texts into the arguments Bundle with one of the setDialogArguments
 * overloads, and set the listeners and the hide flag through setters; getContentView later reads
 * the Bundle back and wires up the layout. A click on either button stores the matching
 * DialogInterface button constant in buttonId, dismisses the dialog, then calls the listener for
 * that side if one was set. onStart sizes the window to a share of the screen width.
 */
package com.selvora.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class YJTipDialogFragment extends YJBaseFragment {

	// title
	static final String ARGUMENT_TITLE = "YJTipDialogFragment.title";
	// msg
	static final String ARGUMENT_MESSAGE = "YJTipDialogFragment.msg";
	// positiveText
	static final String ARGUMENT_POSITIVE = "YJTipDialogFragment.positiveText";
	// negativeText
	static final String ARGUMENT_NEGATIVE = "YJTipDialogFragment.negativeText";
	// 底部补充说明
	static final String ARGUMENT_FOOTER = "YJTipDialogFragment.footerText";

	private String title;
	private String msg;
	private String positiveText;
	private String negativeText;
	
	// 是否隐藏取消按钮
	private boolean isHideNegative = false;
	
	// 底部补充说明
	private String footerText;

	// 点击正向 / 负向按钮的监听器
	private DialogInterface.OnClickListener positiveClickListener;
	private DialogInterface.OnClickListener cancelClickListener;


	private void initArguments() {
		// Keys that setDialogArguments left out come back as empty strings, which getContentView
		// treats as "keep the layout's own text".
		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString(ARGUMENT_TITLE, "");
			msg = bundle.getString(ARGUMENT_MESSAGE, "");
			positiveText = bundle.getString(ARGUMENT_POSITIVE, "");
			negativeText = bundle.getString(ARGUMENT_NEGATIVE, "");
			footerText = bundle.getString(ARGUMENT_FOOTER, "");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// requestWindowFeature only works before content is added, so the title bar is removed
		// before the layout is inflated.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		initArguments();
		View mRootView = inflater.inflate(loadLayout(getSDKTheme().tipLayout()), container);

		((TextView)mRootView.findViewById(loadId("gr_tip_dialogfragment_msg"))).setText(msg);
		((TextView)mRootView.findViewById(loadId("gr_tip_dialogfragment_msg")))
				.setMovementMethod(ScrollingMovementMethod.getInstance());

		Button negativeBtn = (Button) mRootView.findViewById(loadId("gr_tip_dialogfragment_cancel_btn"));
		Button positiveBtn = (Button) mRootView.findViewById(loadId("gr_tip_dialogfragment_confirm_btn"));

		if (!TextUtils.isEmpty(title)) {
			((TextView)mRootView.findViewById(loadId("yj_tip_tv_title"))).setText(title);
		}
		if (!TextUtils.isEmpty(positiveText)) {
			positiveBtn.setText(positiveText);
		}
		if (!TextUtils.isEmpty(negativeText)) {
			negativeBtn.setText(negativeText);
		}

		// 添加补充说明
		TextView footerTv = (TextView) mRootView.findViewById(loadId("hx_tv_tip_footer"));
		// With no footer text the row is collapsed with GONE, so it takes no space at all.
		if (!TextUtils.isEmpty(footerText)) {
			footerTv.setVisibility(View.VISIBLE);
			footerTv.setText(footerText);
		} else {
			footerTv.setVisibility(View.GONE);
		}

		// 隐藏取消按钮的情况下，两个 button 之间的分割线进行隐藏
		if (isHideNegative) {
			negativeBtn.setVisibility(View.GONE);
			mRootView.findViewById(loadId("yj_tip_dialogfragment_separator")).setVisibility(View.GONE);
		}

		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button constant is stored before dismiss runs, and the listener then
				// receives the dialog from getDialog() after dismiss has been called.
				buttonId = DialogInterface.BUTTON_NEGATIVE;
				dismiss();
				if (cancelClickListener != null) {
					cancelClickListener.onClick(getDialog(), buttonId);
				}
			}
		});
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonId = DialogInterface.BUTTON_POSITIVE;
				dismiss();
				if (positiveClickListener != null) {
					positiveClickListener.onClick(getDialog(), buttonId);
				}
			}
		});

		return mRootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Landscape uses 55% of the width and portrait uses 80%. On a 1920x1080 landscape screen
		// that gives (int)(1920*0.55)=1056 px, and on 1080x1920 portrait (int)(1080*0.8)=864 px. A
		// square screen takes the portrait branch, and the height always wraps the content.
		if (dm.widthPixels > dm.heightPixels) {
			getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 采用字符串的形式加载文本
	 * 
	 * @param msg
	 */
	public void setDialogArguments(String msg) {
		// Passes null labels, which the longest overload drops, so the layout's default button
		// texts remain.
		setDialogArguments(msg, null, null);
	}

	/**
	 * 采用字符串的形式加载文本
	 * 
	 * @param msg
	 * @param positiveText
	 * @param negativeText
	 */
	public void setDialogArguments(String msg, String positiveText, String negativeText) {
		setDialogArguments(null, msg, positiveText, negativeText);
	}

	public void setDialogArguments(String title, String msg, String positiveText, String negativeText) {
		setDialogArguments(title, msg, positiveText, negativeText, null);
	}

	public void setDialogArguments(String title, String msg, String positiveText, String negativeText,
			String footerText) {
		// A fresh Bundle on each call, so calling again replaces all earlier texts; null or empty
		// values are left out rather than stored.
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(title)) {
			bundle.putString(ARGUMENT_TITLE, title);
		}
		if (!TextUtils.isEmpty(msg)) {
			bundle.putString(ARGUMENT_MESSAGE, msg);
		}
		if (!TextUtils.isEmpty(positiveText)) {
			bundle.putString(ARGUMENT_POSITIVE, positiveText);
		}
		if (!TextUtils.isEmpty(negativeText)) {
			bundle.putString(ARGUMENT_NEGATIVE, negativeText);
		}
		if (!TextUtils.isEmpty(footerText)) {
			bundle.putString(ARGUMENT_FOOTER, footerText);
		}
		setArguments(bundle);
	}

	public void setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
		this.positiveClickListener = positiveClickListener;
	}

	public void setCancelClickListener(DialogInterface.OnClickListener cancelClickListener) {
		this.cancelClickListener = cancelClickListener;
	}

	/**
	 * 隐藏取消按钮
	 * 
	 * @param isHideNegative
	 */
	public void hideNegativeButton(boolean isHideNegative) {
		this.isHideNegative = isHideNegative;
	}

	@Override
	protected int getThemeStyle() {
		// The style resource is looked up by name at runtime.
		return loadStyle("yj_TipDialog");
	}

}
