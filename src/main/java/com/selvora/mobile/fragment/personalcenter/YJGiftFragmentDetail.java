/*
 * Shows the details of one gift in a fragment whose layout comes from the active theme and whose
 * views are looked up by resource name through ResLoader. A caller takes the shared instance from
 * getInstance and supplies the gift, icon URL, type, container and listener through the setters
 * before the fragment is shown. onCreateView reads those fields, so they must be set first. findId
 * wires the views and buttons, and setDataToView then fills the text from the gift.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.popwindows.YJGetGiftCodePop;
import com.selvora.mobile.utils.Utils;
import com.selvora.theme.YJThemeFactory;

public class YJGiftFragmentDetail extends Fragment {
	private Button mBtnBack;
	private Button mBtnLookCode;
	private FragmentManager mManager;
	private TextView mTvGiftName;
	private TextView mTvGiftSurplusnNum;
	private TextView mTvGiftDeadLine;
	private TextView mTvGiftContent;
	private TextView mTvGetGift;
	private GiftInfo mGiftDatas;
	private IActionContainer mContainer;
	private IActionListener actionListener;
	private String mIconUrl;
	private ImageView mGiftGameIcon;
	private int mGiftType;
	/**
	 * Holds the one instance handed out by getInstance, so values passed to the setters stay on it
	 * between showings.
	 */
	private static YJGiftFragmentDetail mYJGiftFragmentDetail;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static YJGiftFragmentDetail getInstance() {
		if (mYJGiftFragmentDetail == null) {
			mYJGiftFragmentDetail = new YJGiftFragmentDetail();
		}
		return mYJGiftFragmentDetail;
	}

	/**
	 * Must run before setDataToView, which writes into the text views found here.
	 */
	private void findId(View view) {
		mManager = getFragmentManager();
		mTvGiftName = (TextView) view.findViewById(ResLoader.get(getActivity())
				.id("gr_tv_gift_name_detail"));
		mTvGiftSurplusnNum = (TextView) view.findViewById(ResLoader.get(
				getActivity()).id("gr_tv_gift_surplus_detail"));
		mTvGiftDeadLine = (TextView) view.findViewById(ResLoader.get(
				getActivity()).id("gr_tv_gift_deadline_detail"));
		mTvGiftContent = (TextView) view.findViewById(ResLoader.get(
				getActivity()).id("gr_tv_gift_content_detail"));
		mTvGetGift = (TextView) view.findViewById(ResLoader.get(getActivity())
				.id("gr_tv_gift_getgift_detail"));
		mBtnLookCode = (Button) view.findViewById(ResLoader.get(getActivity())
				.id("gr_btn_lookforgamecode"));

		mBtnLookCode.setVisibility(View.VISIBLE);
		// A gift type of 1001 hides the code button and attaches no click handler. Any other type
		// shows the button, and a click opens a popup built from the current activity, container
		// and gift, passing on the action listener.
		if (mGiftType == 1001) {
			mBtnLookCode.setVisibility(View.GONE);
		} else {
			mBtnLookCode.setVisibility(View.VISIBLE);
			mBtnLookCode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YJGetGiftCodePop getGiftCodePop = new YJGetGiftCodePop(
							getActivity(), mContainer, mGiftDatas);
					getGiftCodePop.setActionListener(actionListener);
					getGiftCodePop.show();
				}
			});
		}
		mBtnBack = (Button) view.findViewById(ResLoader.get(getActivity())
				.id("gr_tv_back_detail"));
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the previous fragment by popping the back stack of the manager
				// captured at the start of findId.
				mManager.popBackStack();
			}
		});
		mGiftGameIcon = (ImageView) view.findViewById(ResLoader.get(
				getActivity()).id("gr_gift_gameicon_detail"));
		// Loads the image at mIconUrl into the icon view, passing the default gift drawable id
		// along with it.
		Utils.downLoadImage(
				getActivity(),
				mIconUrl,
				mGiftGameIcon,
				ResLoader.get(getActivity()).drawable("yj_icon_default_gift"));
	}

	/**
	 * Reads the gift given to setGiftDatas; if no gift was set, the first getter call throws a
	 * NullPointerException.
	 */
	private void setDataToView() {
		mTvGiftName.setText(mGiftDatas.getName());
		mTvGiftSurplusnNum.setText(mGiftDatas.getNum());
		mTvGiftDeadLine.setText("截止日期：" + mGiftDatas.getE_date());
		// The three leading tabs indent the first line of both the content text and the usage
		// text.
		mTvGiftContent.setText("\t\t\t" + mGiftDatas.getContent());
		mTvGetGift.setText("\t\t\t" + mGiftDatas.getUsage());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout name comes from the theme factory, so this fragment renders whichever gift
		// detail layout the active theme picks.
		View view = LayoutInflater.from(getActivity()).inflate(
				ResLoader
						.get(getActivity())
						.layout(YJThemeFactory.get().giftDetailLayout()), null);
		findId(view);
		setDataToView();
		return view;
	}

	public void setActionListener(IActionListener listener) {
		this.actionListener = listener;
	}

	public void setContainer(IActionContainer container) {
		mContainer = container;
	}

	public void setGiftDatas(GiftInfo giftDatas) {
		mGiftDatas = giftDatas;
	}

	public void setIcon(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public void setGiftType(int type) {
		mGiftType = type;
	}
}
