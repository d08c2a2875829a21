/*
 * Shows the message list inside the menu and opens a message's detail on tap. Results arrive
 * through notifyDataChanged: command 204 carries the list, which is stored and pushed to the
 * adapter. Command 205 reports a mark-read result and, on success, sends action 204 again so the
 * list reloads. The detail goes into the fragment manager given by the container, or into the
 * activity's own manager when the game view type is not 1.
 */
package com.selvora.mobile.floatView.page;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.personalcenter.YJMsgFragmentDetail;
import com.selvora.mobile.fragment.personalcenter.adapter.YJMsgFragmentAdapter;

import java.util.List;

public class MessageMenuPage extends BaseMenuChildPage implements
        AdapterView.OnItemClickListener {
    private ListView mMsgList;
    private YJMsgFragmentAdapter mMsgFragmentAdapter;
    private List<MessageInfo> mList;
    private FragmentManager mManager = null;


    /**
     * Only stores the list; the adapter picks it up in onCreateContentView, not here.
     */
    public void addData(List<MessageInfo> list) {
        mList = list;
    }

    @Override
    public boolean isShowing() {
        return isVisible();
    }

    @Override
    public void notifyDataChanged(int commandId, Object obj) {
        if (commandId == 204) {
            BaseResultBean<List<MessageInfo>> baseResultBean = (BaseResultBean<List<MessageInfo>>) obj;
            if (baseResultBean != null) {
                mList = baseResultBean.data;
                // The adapter is null before onCreateContentView runs, which then shows mList.
                if (mMsgFragmentAdapter != null) {
                    mMsgFragmentAdapter.setData(mList);
                }
            }
            // The container is told only while this page is visible.
            if (isShowing() && getParentContainer() != null) {
                getParentContainer().notifyDataChanged(commandId, obj);
            }
        } else if (commandId == 205) {
            AlreadyReadResultBean readResultBean = (AlreadyReadResultBean) obj;
            if (readResultBean != null) {
                // Only a ret of 1 sends action 204, the same command whose result replaces the
                // list.
                if (readResultBean.getRet() == 1) {
                    sendAction(204, null);
                }
            }

        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                .inflate(loadLayout(getSDKTheme().getPersonCenterMailLayout()), container, false);
        mMsgList = (ListView) view.findViewById(loadId("gr_listview_fragment_msg"));
        mMsgList.setOnItemClickListener(this);
        addEmptyView(mMsgList);

        mMsgFragmentAdapter = new YJMsgFragmentAdapter();
        mMsgFragmentAdapter.setItemClickListener(this);
        mMsgList.setAdapter(mMsgFragmentAdapter);
        mMsgFragmentAdapter.setData(mList);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // For view type 1 the manager set through setManager is used; any other type replaces it
        // with the activity's manager.
        if (getGameViewType() != 1) {
            mManager = getActivity().getFragmentManager();
        }
        FragmentTransaction transaction = mManager.beginTransaction();
        // The detail is a shared instance; addData hands it the tapped message and this page, and
        // position i indexes mList directly.
        YJMsgFragmentDetail fragmentDetail = YJMsgFragmentDetail.getInstance();
        YJMsgFragmentDetail.getInstance().addData(mList.get(i), this);
        transaction.replace(loadId("gr_personcenter_fragment"), fragmentDetail);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back stack entry lets back navigation return to the list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void setManager(FragmentManager manager) {
        mManager = manager;
    }
}
