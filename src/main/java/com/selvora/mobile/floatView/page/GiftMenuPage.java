/*
 * Gift page with a list and two radio buttons that switch between all gifts and the gifts already
 * claimed. notifyDataChanged with code 206 takes the result list, passes it on to the parent
 * container and derives the claimed subset. It then clicks the selected button, so onClick hands
 * the matching list and type to the adapter. Tapping a row, or a row's get button, opens a detail
 * fragment through a fragment transaction. Building the view also sends an action that clears the
 * "lastGift" cache.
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
import android.widget.RadioButton;

import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.fragment.personalcenter.YJGiftFragmentDetail;
import com.selvora.mobile.fragment.personalcenter.adapter.YJGiftFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftMenuPage extends BaseMenuChildPage implements AdapterView.OnItemClickListener  {

    private ListView mLvGift;
    private RadioButton mRbtnAllGift;
    private RadioButton mRbtnAlreadyGift;
    private YJGiftFragmentAdapter mAdapter;

    //全部礼包
    private List<GiftInfo> mDataList;
    //已领礼包
    private List<GiftInfo> mAlreadyGiftList;
    /**
     * The selected type goes with every setData call to the adapter and into the detail fragment,
     * alongside the list it describes.
     */
    public static final int GIFTTYPE_ALREADY = 1000;
    public static final int GIFTTYPE_ALL = 1001;
    //当前所选礼包类型
    private int mSelectGiftType = GIFTTYPE_ALL;

    private FragmentManager mManager = null;

    @Override
    protected int getThemeStyle() {
        return 0;
    }

    /**
     * The view is inflated with the activity field rather than getActivity(), and the adapter gets
     * the same field, so setActivity must be called before the view is created.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(activity).inflate(
                loadLayout(getSDKTheme().getPersonCenterGiftLayout()), container, false);
        mLvGift = (ListView) contentView.findViewById(loadId("gr_listview_fragment_gift"));
        mRbtnAllGift = (RadioButton) contentView.findViewById(loadId("gr_rbtn_gift_allgift"));
        mRbtnAlreadyGift = (RadioButton) contentView.findViewById(loadId("gr_rbtn_gift_alreadygift"));
        mLvGift.setOnItemClickListener(this);
        addEmptyView(mLvGift);
        mAdapter = new YJGiftFragmentAdapter(activity, this, actionListener);
        mAdapter.setOnGetGiftClickListener(new YJGiftFragmentAdapter.OnGetGiftClickListener() {
            @Override
            public void onClick(int position, GiftInfo item) {
                showGiftDetail(mSelectGiftType, item);
            }
        });
        mLvGift.setAdapter(mAdapter);
        // mDataList is still null here unless addDataToFragment was called earlier. The data
        // normally arrives later through notifyDataChanged.
        mAdapter.setData(mDataList, mSelectGiftType);
        mRbtnAllGift.setOnClickListener(this);
        mRbtnAlreadyGift.setOnClickListener(this);

        // When the view is rebuilt while the claimed tab was selected, this click runs onClick,
        // which selects that tab's list again.
        if (mSelectGiftType == GIFTTYPE_ALREADY) {
            mRbtnAlreadyGift.performClick();
        }

        //清除新礼包缓存
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.cacheName", "lastGift");
        sendAction(601, bundle);

        return contentView;
    }


    @Override
    public void notifyDataChanged(int code, Object data) {
        // The list is made visible for every code, including codes other than 206.
        mLvGift.setVisibility(View.VISIBLE);
        // Only code 206 is handled. Its data is cast to BaseResultBean, and the bean's data to a
        // list of GiftInfo.
        if (code == 206) {
            BaseResultBean baseResultBean = (BaseResultBean) data;


            // The parent container receives the same code and data before this page applies them.
            if (getParentContainer() != null) {
                getParentContainer().notifyDataChanged(code, data);
            }

            // A null result leaves both lists unchanged, but the current tab is still clicked
            // below.
            if (baseResultBean != null) {
                //设置数据源
                addDataToFragment((List<GiftInfo>) baseResultBean.data);
            }
            //刷新UI
            switch (mSelectGiftType) {
                // Clicking the current button is what pushes the new lists into the adapter.
                // addDataToFragment only updates the fields.
                case GIFTTYPE_ALL:
                    mRbtnAllGift.performClick();
                    break;
                case GIFTTYPE_ALREADY:
                    mRbtnAlreadyGift.performClick();
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // A click from any other view leaves giftInfos null, so the adapter gets null together
        // with the unchanged type.
        List<GiftInfo> giftInfos = null;
        if (v == mRbtnAllGift) {
            mSelectGiftType = GIFTTYPE_ALL;
            giftInfos = mDataList;
        } else if (v == mRbtnAlreadyGift) {
            mSelectGiftType = GIFTTYPE_ALREADY;
            giftInfos = mAlreadyGiftList;
        }
        mAdapter.setData(giftInfos, mSelectGiftType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The claimed list is rebuilt from each new list so the two stay in step. A null input gives a
     * null mDataList and an empty claimed list.
     */
    public void addDataToFragment(List<GiftInfo> mGiftData) {
        mDataList = mGiftData;
        mAlreadyGiftList = getAlreadyGift(mGiftData);
    }

    /**
     * 获取已领取的礼包数据源
     */
    private List<GiftInfo> getAlreadyGift(List<GiftInfo> data) {
        List<GiftInfo> alreadyGift = new ArrayList<GiftInfo>();
        if (data != null) {
            for (GiftInfo item : data) {
                // Only getHad() == 1 counts as claimed. For items whose values are 1, 0 and 1, the
                // result holds the first and third, in input order.
                if (item.getHad() == 1) {
                    alreadyGift.add(item);
                }
            }
        }
        return alreadyGift;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list for the selected type, which is the list onClick last handed
        // to the adapter.
        List<GiftInfo> shownList = mSelectGiftType == GIFTTYPE_ALREADY ? mAlreadyGiftList : mDataList;
        showGiftDetail(mSelectGiftType, shownList.get(position));
    }

    public void setManager(FragmentManager mManager) {
        this.mManager = mManager;
    }

    /**
     * Unless getGameViewType() returns 1, mManager is replaced with the activity's fragment
     * manager. When it returns 1, the manager from setManager is used and must have been set. The
     * detail replaces whatever is in the gr_personcenter_fragment container and is added to the
     * back stack, so Back returns to the list.
     */
    public void showGiftDetail(int giftType, final GiftInfo info) {
        if (getGameViewType() != 1) {
            mManager = activity.getFragmentManager();
        }

        FragmentTransaction transaction = mManager.beginTransaction();
        YJGiftFragmentDetail fragment = YJGiftFragmentDetail
                .getInstance();
        fragment.setIcon(info.getImg());
        fragment.setGiftType(giftType);
        fragment.setGiftDatas(info);
        fragment.setContainer(this);
        fragment.setActionListener(actionListener);
        transaction.replace(loadId("gr_personcenter_fragment"), fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
