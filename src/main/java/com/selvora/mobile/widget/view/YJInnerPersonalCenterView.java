/*
 * Personal center screen that swaps four tab pages into one fragment container. resume asks the
 * action listener for message (204) and gift (206) data, then re-clicks the tab whose index is
 * stored in YJInnerViewOperator. notifyDataChanged caches the returned lists and re-clicks the
 * current tab so it rebuilds with them. Each tab click opens a transaction in the mTransaction
 * field, records the page index and title, and commits. replaceFragment only works while onClick
 * holds that open transaction.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildCustomerServiceFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.widget.YJInnerViewOperator;

import java.util.List;

/**
 * 个人中心
 *
 */
public class YJInnerPersonalCenterView extends YJBaseInnerView implements
		View.OnClickListener {

	private Activity mActivity;
	private FragmentManager mFragManager;
	private FragmentTransaction mTransaction;
	private RelativeLayout mFragment;
	
	private ScrollView  mScrollView;
	private View mFrameView;
	private RadioButton mRbtnMSG;
	private RadioButton mRbtnGift;
	private RadioButton mRbtnHomePage;
	private RadioButton mRbtnDownLoad;
	private TextView mTitleTextView;
	private View mTitleLeftButton;
	private View mTitleCloseButton;
	

	private List<MessageInfo> mMsgData;
	
	private List<GiftInfo> mGiftData;
	
	private int mPage;

	public YJInnerPersonalCenterView(Context context, View view) {
		super(context, view);
		// The context must be an Activity or this cast throws; mActivity supplies the fragment
		// manager, resources and screen height.
		this.mActivity = (Activity)context;
	}

	private void initPersonData() {
		// Without a listener nothing is requested, both lists stay null, and the message and gift
		// tabs hide the container.
		if (null != actionListener) {
		  actionListener.handleAction(204, this, null);
		  actionListener.handleAction(206, this, null);
		}
	}

	private void replaceFragment(Fragment fragment) {
		// Adds to the shared mTransaction, which is null outside onClick, so calling this
		// elsewhere throws NullPointerException.
		mTransaction.replace(loadId("gr_personcenter_fragment"), fragment);
	}
	
	private void setTitleText(int page) {
		// Any other page, including -1, leaves the title empty.
		String str = "";
		switch (page) {
		case 10009:
			str = getString("yj_personal_center_homepage");
			break;
		case 10010:
			str = getString("yj_personal_center_msg");
			break;
		case 10011:
			str = getString("yj_personal_center_gift");
			break;
		case 10012:
			str = getString("yj_personal_center_link");
			break;
		default:
			break;
		}
		mTitleTextView.setText(str);
	}
	
	@Override
	public void close(){
		// Order: detach this view, step back in the operator, then finish the host activity.
		remove();
		YJInnerViewOperator.getInstance().back(getContext());
        getActivity().finish();
	}

	/**
	 * 获取基本的主窗口
	 */
	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
		View view = inflater.inflate(loadLayout("yj_personal_center"), null);
		mScrollView = (ScrollView) mFrameView.findViewById(loadId("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
	   return mFrameView;
	}
	

	@Override
	protected void initChildView(View view) {
		unlockDrawer();
		view.findViewById(loadId("gr_title_bar_button_left")).setVisibility(View.GONE);
		mTitleLeftButton = view.findViewById(loadId("gr_title_bar_button_list"));
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {     
	        @Override
	        public void onClick(View v) {
	        	openDrawer();
	        }
	    });
		mTitleCloseButton = view.findViewById(loadId("gr_title_bar_button_right"));
		mTitleCloseButton.setVisibility(View.VISIBLE);
		mTitleCloseButton.setOnClickListener(new View.OnClickListener() {     
	        @Override
	        public void onClick(View v) {
	        	close();
	        }
	    });
		// Container height is screen height minus the title-bar height dimension, e.g. 1920 − 144
		// = 1776 px.
		mFragment = (RelativeLayout)view.findViewById(loadId("gr_personcenter_fragment"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFragment.getLayoutParams();
		int margin = mActivity.getResources().getDimensionPixelOffset(loadDimen("yj_default_title_height"));
		int height = ScreenUtils.getScreenHeight(mActivity);
		params.height = height - margin;
		mFragment.setLayoutParams(params);
		mTitleTextView = (TextView)view.findViewById(loadId("gr_title_bar_title"));
		setTitleText(10009);
		// Tab buttons are looked up in groupView, not in the view passed in.
		mRbtnDownLoad = (RadioButton)this.groupView.findViewById(loadId("gr_personcenter_bbs"));
		mRbtnMSG = (RadioButton)this.groupView.findViewById(loadId("gr_personcenter_msg"));
		mRbtnHomePage = (RadioButton)this.groupView.findViewById(loadId("gr_personcenter_homepage"));
		mRbtnGift = (RadioButton)this.groupView.findViewById(loadId("gr_personcenter_gift"));
		mRbtnDownLoad.setOnClickListener(this);
		mRbtnMSG.setOnClickListener(this);
		mRbtnHomePage.setOnClickListener(this);
		mRbtnGift.setOnClickListener(this);
		// onClick begins its transactions from this manager, so tab clicks depend on this method
		// having run.
		mFragManager = this.mActivity.getFragmentManager();
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void notifyDataChanged(int fromId, Object obj) {
		// Runs for every id before the switch, so a tab that hid the container for lack of data
		// becomes visible again.
		mFragment.setVisibility(View.VISIBLE);
		switch (fromId) {
		case 204:
			BaseResultBean bean = (BaseResultBean)obj;
			if (bean != null) {
				// A null bean keeps the previously cached list.
				mMsgData = (List<MessageInfo>) bean.data;
			}
			if ( mPage == 10010) {
				mRbtnMSG.performClick();//refresh the page now that its data has arrived
			}
			break;
		case 206:
			BaseResultBean bean1 = (BaseResultBean)obj;
			if (bean1 != null) {
				mGiftData = (List<GiftInfo>) bean1.data;
			}
			if ( mPage == 10011) {
				mRbtnGift.performClick();//refresh the page now that its data has arrived
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		mTransaction = mFragManager.beginTransaction();
		// If v matches no tab, -1 is stored as the page index and the title goes blank.
		mPage = -1;
		if (v == mRbtnDownLoad) {
			mPage = 10012;
			YJBaseFragment mLinkFragment = YJChildCustomerServiceFragment.getInstance();
			mLinkFragment.setActionListener(actionListener);
			mTransaction.replace(loadId("gr_personcenter_fragment"), mLinkFragment);
		} else if (v == mRbtnMSG) {
			mPage = 10010;
			if(null != mMsgData) {
				YJChildMessageFragment.getInstance().addData(mMsgData);
				YJChildMessageFragment.getInstance().setActionListener(actionListener);
				YJChildMessageFragment.getInstance().setParentContainer(this);
				replaceFragment(YJChildMessageFragment.getInstance());
			} else {
				// With no data yet, nothing is added to the transaction and the container is
				// hidden; the later 204 reply re-clicks this tab.
				mFragment.setVisibility(View.GONE);
			}

		} else if (v == mRbtnHomePage) {
			mPage = 10009;
			mFragment.setVisibility(View.VISIBLE);
			YJBaseFragment mChildFragment = YJChildHomeFragment.getInstance();
			mChildFragment.setActionListener(actionListener);
			replaceFragment(mChildFragment);
		} else if (v == mRbtnGift){
			mPage = 10011;
			if(null != mGiftData) {
				YJChildGiftFragment mHomeFragment = YJChildGiftFragment.getInstance();
				mHomeFragment.addDataToFragment(mGiftData);
				mHomeFragment.setActionListener(actionListener);
				mHomeFragment.setParentContainer(this);
				replaceFragment(mHomeFragment);
			} else {
				mFragment.setVisibility(View.GONE);
			}
		}
		YJInnerViewOperator.getInstance().setPageIndex(mPage);
		this.setTitleText(mPage);
	    // On a destroyed manager this returns before commit; page index and title are already
	    // updated, mTransaction stays set and the drawer stays open.
	    if (mFragManager.isDestroyed()) {
	        Log.i("threadcontrol", "this activity has been destoryed but the thread is continue then don't commit");
	        return;
	    }
		// Allows commit after the activity saved its state, at the cost that the change may be
		// lost if that state is restored.
		mTransaction.commitAllowingStateLoss();
		// Cleared so replaceFragment cannot add to a transaction that has already been committed.
		mTransaction = null;
	    closeDrawer();
	}

	@Override
	protected void resume(boolean firstShow, int index) {
		// The requests go out before the tab click, and replies can arrive before or after it;
		// notifyDataChanged re-clicks the current tab in either order.
		this.initPersonData();//request message and gift data
		int page = YJInnerViewOperator.getInstance().getPageIndex();
		switch (page) {
		case 10009:
			mRbtnHomePage.performClick();
			break;
		case 10010:
			mRbtnMSG.performClick();
			break;
		case 10011:
			mRbtnGift.performClick();
			break;
		case 10012:
			mRbtnDownLoad.performClick();
			break;
		default:
			break;
		}
		// Sets the title again from the stored index; an unrecognized index clicks nothing and
		// leaves the title empty.
		setTitleText(page);
	}
}
