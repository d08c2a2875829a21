/*
 * Shows the personal-center message list and opens a detail view for a tapped message. The list
 * comes from addData before the view is built, or from an action 204 result in notifyDataChanged,
 * which refreshes the adapter and passes the result to the parent container while this fragment is
 * visible. A successful 205 result sends a new 204 request. A click hands the chosen MessageInfo
 * to the shared detail fragment and swaps it into the personal-center container on the back stack.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.fragment.personalcenter.adapter.YJMsgFragmentAdapter;
import com.selvora.theme.YJThemeFactory;

import java.util.List;

public class YJChildMessageFragment extends YJBaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * getInstance creates one shared instance on first use, so the list and manager persist
	 * between uses.
	 */
	private static YJChildMessageFragment suggestFragment;
	private List<MessageInfo> mList;
	private YJMsgFragmentAdapter mMsgFragmentAdapter;
	private ListView mMsgList;
	private FragmentManager mManager = null;
	private IActionContainer mContainer;

	public static YJChildMessageFragment getInstance() {
		if (suggestFragment == null) {
			suggestFragment = new YJChildMessageFragment();
		}
		return suggestFragment;
	}

	public void addData(List<MessageInfo> list) {
		this.mList = list;
	}


	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(loadLayout(YJThemeFactory.get()
				.getPersonCenterMailLayout()), null);
		mMsgList = (ListView) view.findViewById(loadId("gr_listview_fragment_msg")); // 消息列表
		mMsgList.setOnItemClickListener(this);
		addEmptyView(mMsgList);
		mMsgFragmentAdapter = new YJMsgFragmentAdapter();

		mMsgFragmentAdapter.setItemClickListener(this);
		mMsgList.setAdapter(mMsgFragmentAdapter);
		// The adapter is built again on every view creation and gets whatever list addData or the
		// last 204 result stored.
		mMsgFragmentAdapter.setData(mList);

		return view;
	}

	@Override
	protected int getThemeStyle() {
		return 0;
	}

	@Override
	public boolean isShowing() {
		return isVisible();
	}
	
	@Override
	public void notifyDataChanged(int actionCode, Object data) {
		if (actionCode == 204) {// 消息列表
			BaseResultBean result = (BaseResultBean)data;
			if (result != null) {
				mList = (List<MessageInfo>) result.data;
				if (mMsgFragmentAdapter != null) {
					mMsgFragmentAdapter.setData(mList);
				}
			}
			// The original data is forwarded even when the result was null.
			if (isShowing() && getParentContainer() != null) {
				getParentContainer().notifyDataChanged(actionCode, data);
			}
		} else if (actionCode == 205) {// 标记消息已读
			AlreadyReadResultBean result = (AlreadyReadResultBean) data;
			// Only a return code of 1 triggers a fresh list request.
			if (result != null && result.getRet() == 1) {
				sendAction(204, null);// 请求消息列表
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("YJChildMessageFragment onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// For view type 1 the manager is not looked up here, so setManager must have supplied it
		// before any click.
		if (getGameViewType() != 1) {
        	mManager = getActivity().getFragmentManager();
		}
		FragmentTransaction transaction = mManager
				.beginTransaction();

		// position indexes mList, so it must be the same list the adapter displays.
		YJMsgFragmentDetail.getInstance().addData(mList.get(position), this);
		transaction.replace(
				loadId("gr_personcenter_fragment"),
				YJMsgFragmentDetail.getInstance());
		transaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Adding to the back stack lets back navigation return to the list.
		transaction.addToBackStack(null);
		transaction.commit();// 显示消息详情
	}
	
	public void setManager(FragmentManager manager){
		mManager = manager;
	}

}
