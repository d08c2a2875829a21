/*
 * Personal-center gift list with two tabs: all gifts and already-claimed gifts. Data arrives
 * through notifyDataChanged with code 206 (or through addDataToFragment), which keeps the full
 * list plus a filtered claimed list. The selected tab then re-clicks itself so the adapter shows
 * the right list. Tapping a row, or an adapter get-gift button, opens a YJGiftFragmentDetail in
 * the gr_personcenter_fragment container and pushes it onto the back stack. mActivity, set in
 * onAttach, is needed for inflation and for the fragment manager.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.fragment.personalcenter.adapter.YJGiftFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class YJChildGiftFragment extends YJBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**已经领取*/
    public final static int GIFTTYPE_ALREADY = 1000;
    /**全部*/
    public final static int GIFTTYPE_ALL = 1001;

    private ListView mLvGift;
    
    private RadioButton mRbtnAllGift;
    
    private RadioButton mRbtnAlreadyGift;

    private Activity mActivity; // 上下文
    
    private YJGiftFragmentAdapter mAdapter; // 礼包列表适配器

    private List<GiftInfo> mDataList; // 礼包全部数据列表
    
    private List<GiftInfo> mAlreadyGiftList; // 已经领取礼物列表数据

    private static YJChildGiftFragment mPersonCenterFrgmentGift;
    
    private FragmentManager mManager = null;
    
    /**
     * Lives as long as the shared instance, so it survives a rebuilt view, and getContentView
     * re-selects the claimed tab when it holds GIFTTYPE_ALREADY.
     */
    private int mSelectGiftType = GIFTTYPE_ALL;//gift button type

    public static YJChildGiftFragment getInstance() {
        if (mPersonCenterFrgmentGift == null) {
            mPersonCenterFrgmentGift = new YJChildGiftFragment();
        }
        return mPersonCenterFrgmentGift;
    }

    /**
     * 从数据列表查询已领取列表
     * @param giftInfoList
     * @return
     */
    private List<GiftInfo> getAlreadyGift(List<GiftInfo> giftInfoList) {
        // Keeps gifts whose getHad() is 1, in their original order; for had values 1, 0, 1 the
        // result holds the first and third gift. A null input yields an empty list, never null.
        List<GiftInfo> list = new ArrayList<GiftInfo>();
        if (giftInfoList != null) {
            for (GiftInfo giftInfo : giftInfoList) {
                if (giftInfo.getHad() == 1) {
                    list.add(giftInfo);
                }
            }
        }
        return list;
    }

    /**
     * 往适配器中添加数据
     */
    public void addDataToFragment(List<GiftInfo> datas) {
        // Both lists are replaced together, so the claimed list always matches the full list it
        // was filtered from.
        this.mDataList = datas;
        mAlreadyGiftList = getAlreadyGift(datas);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the attached activity as the inflater context, so this must run between onAttach
        // and onDetach.
        View mRootView = LayoutInflater.from(mActivity).inflate(
                loadLayout(getSDKTheme().getPersonCenterGiftLayout()), null);
        
        mLvGift = (ListView) mRootView.findViewById(loadId("gr_listview_fragment_gift"));
        /*全部礼包*/
        mRbtnAllGift = (RadioButton) mRootView.findViewById(loadId("gr_rbtn_gift_allgift"));
        /*已领取礼包*/
        mRbtnAlreadyGift = (RadioButton) mRootView.findViewById(loadId("gr_rbtn_gift_alreadygift"));
        
        mLvGift.setOnItemClickListener(this);

        addEmptyView(mLvGift);

        mAdapter = new YJGiftFragmentAdapter(mActivity,this,actionListener);
        mAdapter.setOnGetGiftClickListener(new YJGiftFragmentAdapter.OnGetGiftClickListener() {
            @Override
            public void onClick(int type, GiftInfo giftInfo) {
                showGiftDetail(mSelectGiftType, giftInfo);
            }
        });
        mLvGift.setAdapter(mAdapter);
        // mDataList may still be null on the first build; it is filled once the 206 result
        // arrives.
        mAdapter.setData(mDataList, mSelectGiftType);
        
        mRbtnAllGift.setOnClickListener(this);
        mRbtnAlreadyGift.setOnClickListener(this);
        
        // performClick runs onClick, which swaps in the claimed list and leaves mSelectGiftType at
        // GIFTTYPE_ALREADY.
        if (mSelectGiftType == YJChildGiftFragment.GIFTTYPE_ALREADY){
            mRbtnAlreadyGift.performClick();
        }

        // Asks the host, through action 601, for the data cached under the name lastGift.
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.cacheName","lastGift");
        sendAction(601, bundle);
        return mRootView;
    }

    @Override
    protected int getThemeStyle() {
        return 0;
    }
  
    @Override
    public void notifyDataChanged(int code, Object result) {
        mLvGift.setVisibility(View.VISIBLE);
        if (code == 206) {
            BaseResultBean<List<GiftInfo>> baseResultBean = (BaseResultBean<List<GiftInfo>>) result;

            // The parent container is given the same result before this fragment updates its own
            // lists.
            if (getParentContainer() != null) {
                getParentContainer().notifyDataChanged(code, result);
            }

            // A null result keeps the previous lists, and the tab re-click below still refreshes
            // the adapter.
            if (baseResultBean != null) {
                addDataToFragment(baseResultBean.data);
            }
            // Re-clicking the current tab pushes the new list into the adapter without changing
            // the selection.
            switch (mSelectGiftType) {
                case GIFTTYPE_ALL:
                    mRbtnAllGift.performClick();
                    break;
                case GIFTTYPE_ALREADY:
                    mRbtnAlreadyGift.performClick();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        List<GiftInfo> datas = null;
        if (v == mRbtnAllGift) {
            datas = mDataList;
            mSelectGiftType = GIFTTYPE_ALL;
        } 
        else if (v == mRbtnAlreadyGift) {
            datas = mAlreadyGiftList;
            mSelectGiftType = GIFTTYPE_ALREADY;
        }
        // Only the two radio buttons register this listener, so one of the branches above supplies
        // the list.
        mAdapter.setData(datas, mSelectGiftType);
    }
        

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击的条目来自当前显示的列表
        List<GiftInfo> shown = mSelectGiftType == GIFTTYPE_ALREADY ? mAlreadyGiftList : mDataList;
        showGiftDetail(mSelectGiftType, shown.get(position));
    }
    
    public void setManager(FragmentManager manager) {
        mManager = manager;
    }

    /**
     * 显示礼包兑换信息，
     */
    public void showGiftDetail(int type, GiftInfo giftInfo) {
        // For game view type 1 the manager passed to setManager is used; any other type takes the
        // activity's fragment manager, which needs mActivity to be attached.
        if (getGameViewType() != 1) {
            mManager = mActivity.getFragmentManager();
        }
        // 构建一个 fragment transaction
        FragmentTransaction ft = mManager.beginTransaction();

        // The detail screen is a shared instance that is reconfigured on every call before it is
        // shown.
        YJGiftFragmentDetail pcFDetail = YJGiftFragmentDetail.getInstance();
        pcFDetail.setIcon(giftInfo.getImg());
        pcFDetail
                .setGiftType(type);
        pcFDetail.setGiftDatas(giftInfo);
        pcFDetail.setContainer(this); // 指定新的容器
        pcFDetail.setActionListener(actionListener);
        ft.replace(loadId("gr_personcenter_fragment"), pcFDetail);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Going back pops the detail screen and brings this list back into the container.
        ft.addToBackStack(null);
        ft.commit();
    }
}
