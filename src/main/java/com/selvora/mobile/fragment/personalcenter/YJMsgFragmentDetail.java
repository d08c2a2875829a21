package com.selvora.mobile.fragment.personalcenter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.theme.YJThemeFactory;

/**
 * Message detail page shown through a shared static instance. addData must be called before each
 * display.
 */
public class YJMsgFragmentDetail extends Fragment {

	private WebView mMsgContent;
	private Button mMsgBack;
	private FragmentManager mManager;
	private Activity mActivity;
	private MessageInfo mData;
	private int webviewHeight = 0;

	private IActionContainer mContainer;

	private static YJMsgFragmentDetail mYJMsgFragmentDetail;

	private void findId(View v) {
		mMsgContent = (WebView) v.findViewById(ResLoader.get(getActivity())
				.id("gr_tv_msg_content_detail"));
		mMsgBack = (Button) v.findViewById(ResLoader.get(getActivity()).id(
				"gr_tv_msg_back_detail"));
	}

	public static YJMsgFragmentDetail getInstance() {
		if (mYJMsgFragmentDetail == null) {
			mYJMsgFragmentDetail = new YJMsgFragmentDetail();
		}
		return mYJMsgFragmentDetail;
	}

	private void setDataToView() {
		// Color 0 is fully transparent, letting the layout background show behind the page.
		mMsgContent.setBackgroundColor(0);
		mMsgContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mMsgContent.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		mMsgContent.getSettings().setJavaScriptEnabled(true);
		mMsgContent.getSettings().setUseWideViewPort(true);
		mMsgContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置布局
		mMsgContent.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕大小
		mMsgContent.requestFocus();
		mMsgContent.setVerticalScrollBarEnabled(true); // 显示垂直滚动条
		// setTextZoom exists from API 14, where 200 means 200 percent. Older versions fall back to
		// the coarse TextSize setting.
		if (Build.VERSION.SDK_INT >= 14) {
			mMsgContent.getSettings().setTextZoom(200);
		} else {
			mMsgContent.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
		}

		// With a null base URL, the message HTML loads as inline content decoded as UTF-8.
		mMsgContent.loadDataWithBaseURL(null, mData.getContent(), "text/html",
				"utf-8", null);

		mMsgBack.setText("返回");
		mMsgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mManager.popBackStack();
			}
		});

		// 未读消息：通知容器标记已读
		if (mData.getRead() == 0 && mContainer != null) {
			Bundle bundle = new Bundle();
			bundle.putString("ActionCode.Argument.msgId", mData.getId());
			mContainer.sendAction(205, bundle);
		}
	}

	public void addData(MessageInfo data, IActionContainer container) {
		this.mData = data;
		this.mContainer = container;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				ResLoader.get(getActivity()).layout(
						YJThemeFactory.get().mailDetailLayout()), null);
		// Captured here so the back button pops this fragment's own manager stack.
		mManager = getFragmentManager();

		mActivity = getActivity();
		findId(view);
		setDataToView();
		return view;
	}
}
