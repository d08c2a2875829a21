/*
 * Builds the floating menu window. It finds the tab buttons in the inflated layout and pairs each
 * tab code (16 home, 32 message, 48 gift, 64 customer service, 80 official account) with a child
 * page and with that button's index in the radio group. The pages go to a ViewPager in the same
 * order. A tap on a tab calls changePage, which maps the code to its list position and moves the
 * pager; the pager's selection listener then checks the tab, passes fresh arguments to the page,
 * clears its tip, sets the title and refreshes the page. The float view supplies per-code
 * visibility and tip status through notifyItem, and the tip state of every tab is folded into the
 * float view's red point.
 */
package com.selvora.mobile.floatView.page;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.mobile.fragment.personalcenter.adapter.HigherFragmentPagerAdapter;
import com.selvora.mobile.widget.FlowRadioGroup;
import com.selvora.mobile.widget.TipRadioButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 菜单的容器
public class MenuPageContainer extends BaseMenuPageContainer {
    /**
     * Holds the inflated root at first; setupView then replaces it with the page container found
     * by id, and the title is set on that container when a page is selected.
     */
    protected View contentView;
    protected View mBtnClose;
    /**
     * Pager position of the selected page, written by the page change listener.
     */
    private int pageIndex = 0;
    protected ViewPager viewPager;
    protected RadioGroup mRGroup;
    protected View mRbtnHomepage; // 首页
    protected View mRbtnMSG; // 消息
    protected View mRbtnGift; // 礼品
    protected View mRbtnCustomerService; // 客服中心
    protected View mRbtnGzh; // 公众号
    /**
     * One entry per tab, in insertion order; that order is also the ViewPager's page order, so a
     * list index doubles as a pager position.
     */
    protected List<MenuPageItem> menuPageItemList;

    /**
     * Creates the page for a code and wires it to the activity, the current user, this menu and
     * the action listener; returns null, unwired, when getPageFragment knows no such code.
     */
    private BaseMenuChildPage buildPage(int item) {
        BaseMenuChildPage page = getPageFragment(item);
        if (page != null) {
            page.setActivity(activity);
            page.putUserArgument(floatView.getCurrentUser());
            page.setMenu(this);
            page.setActionListener(actionListener);
            // The mail and gift pages open their details in this menu's container.
            if (page instanceof MessageMenuPage) {
                ((MessageMenuPage) page).setManager(getChildFragmentManager());
            } else if (page instanceof GiftMenuPage) {
                ((GiftMenuPage) page).setManager(getChildFragmentManager());
            }
        }
        return page;
    }

    private MenuPageItem createMenuPage(int item, View radioButton) {
        int childIndex = getChildRadioButtonIndex(radioButton);
        MenuPageItem pageItem = new MenuPageItem(item, this.buildPage(item), radioButton, childIndex);
        return pageItem;
    }

    /**
     * Linear search over the group's direct children by reference; returns -1 for a null view or
     * for a view that is not a direct child, and such a tab is never checked on selection.
     */
    private int getChildRadioButtonIndex(View radioButton) {
        for (int i = 0; i < mRGroup.getChildCount(); i++) {
            View view = mRGroup.getChildAt(i);
            if (radioButton == view) {
                return i;
            }
        }
        return -1;
    }

    // 获取弹窗菜单所有的子页面
    private List<BaseMenuChildPage> getFragments() {
        // Returns the pages in menuPageItemList order, null pages included, or null when the list
        // was never created.
        if (menuPageItemList != null) {
            List<BaseMenuChildPage> list = new ArrayList<>();
            for (MenuPageItem pageItem : menuPageItemList) {
                BaseMenuChildPage page = pageItem.fragment;
                list.add(page);
            }
            return list;
        }
        return null;
    }

    // 初始化ViewPager
    private void initViewPager() {
        List<BaseMenuChildPage> fragmentList = getFragments();
        // The adapter and the listener share the same list, so position p in both refers to
        // menuPageItemList.get(p).
        MenuPageAdapter pageAdapter = new MenuPageAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pageAdapter);
        MenuPageChangeListener pageItemClickListener = new MenuPageChangeListener(fragmentList);
        viewPager.addOnPageChangeListener(pageItemClickListener);

        // Opens on the home tab, which the order built in initMenuPages puts at pager position 0.
        changePage(16);
    }

    /**
     * Translates a tab code into its list index and moves the pager there; an unknown code leaves
     * the pager where it is. For code 48 the loop finds index 2, the gift entry.
     */
    protected void changePage(int item) {
        int index = -1;

        // The loop does not stop at the first match, so if codes were duplicated the last entry
        // would win.
        for (int i = 0; i < menuPageItemList.size(); i++) {
            MenuPageItem pageItem = menuPageItemList.get(i);
            if (pageItem.item == item) {
                index = i;
            }
        }

        if (index > -1) {
            setPageIndex(index);
        }
    }

    //加载子View
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a non-null container, the two-argument inflate attaches the layout to the container
        // and returns the container itself, so the lookups below search through it.
        View parentView = inflater.inflate(loadLayout(getSDKTheme().floatViewMenu(0)), container);
        contentView = parentView;
        mBtnClose = getCloseButton(parentView, -2);
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }
        // setupView must run first, because initMenuPages reads mRGroup and the button fields to
        // compute child indexes.
        setupView(parentView);
        initMenuPages();
        // The home, official account and customer service buttons are used without a check, while
        // the message and gift buttons may be absent from the layout.
        mRbtnHomepage.setOnClickListener(this);
        mRbtnGzh.setOnClickListener(this);
        mRbtnCustomerService.setOnClickListener(this);
        if (mRbtnMSG != null) {
            mRbtnMSG.setOnClickListener(this);
        }
        if (mRbtnGift != null) {
            mRbtnGift.setOnClickListener(this);
        }
        updateWindowGravity();
        // Runs after the pages exist so that notifyItem can find the entries and their buttons.
        refreshView();
        return parentView;
    }

    /**
     * Returns the entry whose code equals item, or null when none matches or the list does not
     * exist yet.
     */
    protected MenuPageItem getCurrentPage(int item) {
        if (menuPageItemList != null) {
            for (int i = 0; i < menuPageItemList.size(); i++) {
                MenuPageItem menuPageItem = menuPageItemList.get(i);
                if (menuPageItem.item == item) {
                    return menuPageItem;
                }
            }
        }

        return null;
    }

    /**
     * Matches by reference to the page instance; used to map a pager position back to its entry.
     */
    protected MenuPageItem getCurrentPageByChildPage(BaseMenuChildPage childPage) {
        if (menuPageItemList != null) {
            for (MenuPageItem pageItem : menuPageItemList) {
                if (childPage == pageItem.fragment) {
                    return pageItem;
                }
            }
        }

        return null;
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        // The params are recomputed before they are returned, so they reflect the group's current
        // state; null when the group is a plain RadioGroup.
        if (mRGroup != null && mRGroup instanceof FlowRadioGroup) {
            ((FlowRadioGroup) mRGroup).refreshGroupParams();
            return ((FlowRadioGroup) mRGroup).getParams();
        }

        return null;
    }

    /**
     * Returns the tab's button, which may itself be null when the layout lacks it.
     */
    protected View getMenuItem(int item) {
        if (menuPageItemList != null) {
            MenuPageItem pageItem = getCurrentPage(item);
            if (pageItem != null) {
                return pageItem.radioButton;
            }
        }
        return null;
    }

    protected BaseMenuChildPage getPageFragment(int item) {
        BaseMenuChildPage page = null;
        // The home title is the default and each known code overrides it; an unknown code returns
        // null with no title set.
        String titleBarText = getString("yj_title_home_text");
        switch (item) {
            case 16: // 首页
                page = new HomeMenuPage();

                break;
            case 32: // 消息
                page = new MessageMenuPage();
                titleBarText = getString("yj_title_message_text");

                break;
            case 48: // 礼品
                page = new GiftMenuPage();
                titleBarText = getString("yj_title_gift_text");

                break;
            case 64: // 客服中心
                page = new CustomerServiceMenuPage();
                titleBarText = getString("yj_title_customer_service_text");

                break;
            case 80: // 公众号
                page = new WechatMenuPage();
                titleBarText = getString("mh_title_gzh_text");

                break;
        }
        if (page != null) {
            page.setTitleBarText(titleBarText);
        }
        return page;
    }

    /**
     * Appends rather than replaces, so the list grows if this runs again on the same instance.
     */
    protected void initMenuPages() {
        if (menuPageItemList == null) {
            menuPageItemList = new ArrayList<>();
        }
        // The insertion order here fixes the pager positions: home 0, message 1, gift 2, customer
        // service 3, official account 4.
        MenuPageItem menuPageItem = createMenuPage(16, mRbtnHomepage);
        menuPageItemList.add(menuPageItem);
        menuPageItem = createMenuPage(32, mRbtnMSG);
        menuPageItemList.add(menuPageItem);
        menuPageItem = createMenuPage(48, mRbtnGift);
        menuPageItemList.add(menuPageItem);
        menuPageItem = createMenuPage(64, mRbtnCustomerService);
        menuPageItemList.add(menuPageItem);
        menuPageItem = createMenuPage(80, mRbtnGzh);
        menuPageItemList.add(menuPageItem);

        // Must come after every entry is added, because the adapter takes the page list once.
        initViewPager();
    }

    @Override
    public boolean isClickMenu() {
        return true;
    }

    @Override
    public void notifyItem(int item) {
        if (floatView == null) {
            return;
        }
        boolean visible = floatView.getMenuVisible(item);
        setItemVisible(item, visible);
        boolean show = floatView.getMenuStatus(item);
        updateItemStatus(item, show);

        // 刷新View
        MenuPageItem pageItem = getCurrentPage(item);
        if (pageItem != null && pageItem.fragment != null) {
            pageItem.fragment.refreshView();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab tap becomes a changePage call; the pager listener, not this method, checks the
        // button and updates the title and the tip.
        if (v == mRbtnHomepage) { // 首页
            changePage(16);
        } else if (v == mRbtnMSG) { // 消息
            changePage(32);
        } else if (v == mRbtnGift) { // 礼品
            changePage(48);
        } else if (v == mRbtnCustomerService) { // 客服
            changePage(64);
        } else if (mBtnClose != null && v == mBtnClose) {
            close();
        } else if (v == mRbtnGzh) { // 公众号
            changePage(80);
        }

    }

    /**
     * Checking a button inside the RadioGroup unchecks the others; entries with index -1 have no
     * button in the group and are skipped.
     */
    protected void onMenuPageSelected(MenuPageItem pageItem) {
        if (pageItem != null) {
            if (pageItem.childIndex > -1) {
                RadioButton radioButton = (RadioButton) mRGroup.getChildAt(pageItem.childIndex);
                radioButton.setChecked(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.setBackgroundAlpha(0.1f);
    }

    @Override
    public void refreshFloatViewRedTip() {
        // Lights the float view's red point when at least one tab shows a tip dot or a positive
        // tip count; the loop stops at the first such tab, and entries without a TipRadioButton
        // never count.
        if (floatView == null) {
            return;
        }
        if (menuPageItemList == null || menuPageItemList.size() <= 0) {
            return;
        }
        boolean showTip = false;
        for (MenuPageItem pageItem : menuPageItemList) {
            if (pageItem == null || pageItem.radioButton == null) {
                continue;
            }
            if (pageItem.radioButton instanceof TipRadioButton) {
                boolean isShow = ((TipRadioButton) pageItem.radioButton).isShowTip() || ((TipRadioButton) pageItem.radioButton).getTipNumber() > 0;
                if (isShow) {
                    showTip = true;
                    break;
                }
            }
        }
        floatView.setRedPoint(showTip);
    }

    @Override
    public void refreshView() {
        getArguments();
        // Codes that have no entry in menuPageItemList change nothing on this menu, since every
        // lookup for them returns null.
        notifyItem(80);
        notifyItem(16);
        notifyItem(32);
        notifyItem(48);
        notifyItem(96);
    }

    @Override
    public void resetClickMenu() {
    }

    /**
     * Smooth scrolling is off, so the pager jumps straight to the page; onPageSelected still fires
     * when the position changes.
     */
    protected void setPageIndex(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void setItemVisible(int item, boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden tab gives up its space in the group.
        View view = getMenuItem(item);
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setTipNumber(int item, int num) {
        View view = getMenuItem(item);
        if (view != null && view instanceof TipRadioButton) {
            TipRadioButton radioButton = (TipRadioButton) view;
            radioButton.changeTipStatus(num > 0);
            radioButton.setTipNumberText(num, 0, 0, 0, 0);

            refreshFloatViewRedTip();
        }
    }

    //初始化
    protected void setupView(View parentView) {
        // Overwrites the contentView set in getContentView with the inner page container, which
        // later receives the title.
        contentView = parentView.findViewById(loadId("df_ll_float_menu_page_container"));
        viewPager = (ViewPager) parentView.findViewById(loadId("df_float_menu_viewpager"));
        mRGroup = parentView.findViewById(loadId("gr_rg_float_radiogroup_left"));
        mRbtnHomepage = parentView.findViewById(loadId("gr_rbtn_float_homepage_left"));
        mRbtnMSG = parentView.findViewById(loadId("gr_rbtn_float_msg_left"));
        mRbtnGift = parentView.findViewById(loadId("gr_rbtn_float_gift_left"));
        mRbtnCustomerService = parentView.findViewById(loadId("gr_rbtn_float_suggest_left"));
        mRbtnGzh = parentView.findViewById(loadId("gr_rbtn_float_gzh_left"));
    }

    @Override
    public void updateItemStatus(int item, boolean show) {
        MenuPageItem pageItem = getCurrentPage(item);
        if (pageItem == null) {
            return;
        }
        View view = pageItem.radioButton;
        if (show && pageItem.fragment instanceof HomeMenuPage) {
            show = ((HomeMenuPage) pageItem.fragment).showBindTips();
        }
        if (view != null && view instanceof TipRadioButton) {
            TipRadioButton radioButton = (TipRadioButton) view;
            updateRadioTipSize(radioButton);
            radioButton.changeTipStatus(show);

            refreshFloatViewRedTip();
        }
    }

    /**
     * Sets the tip's top offset to 5 dp in pixels: density 2 gives 10 px, and density 1.5 gives 7
     * because the cast truncates 7.5.
     */
    protected void updateRadioTipSize(TipRadioButton radioButton) {
        Resources resources = radioButton.getResources();
        // 获取屏幕的显示参数
        DisplayMetrics displayMetrics=resources.getDisplayMetrics();
        // 获取density（dpi和像素的对比）,mdpi为1；hdpi为1.5；xhdpi为2；xxhdpi为3
        float desity = displayMetrics.density;
        int topMargin = (int) (desity * 5);
        radioButton.updateTipsSize(topMargin, 0, 0);
    }

    class MenuPageAdapter extends HigherFragmentPagerAdapter {
        private List<BaseMenuChildPage> fragments;

        public MenuPageAdapter(FragmentManager fm, List<BaseMenuChildPage> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Gives an empty pager when no page list exists.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    class MenuPageChangeListener implements ViewPager.OnPageChangeListener {
        private List<BaseMenuChildPage> fragments;

        public MenuPageChangeListener(List<BaseMenuChildPage> fragments) {
            this.fragments = fragments;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs on each change of pager position, including those made by changePage.
            pageIndex = position;
            BaseMenuChildPage menuChildPage = fragments.get(position);
            MenuPageItem pageItem = getCurrentPageByChildPage(menuChildPage);
            onMenuPageSelected(pageItem);

            // Home gets the current user again and the official account page gets fresh config, so
            // both show state that changed after they were built.
            if (menuChildPage instanceof HomeMenuPage) {
                menuChildPage.putUserArgument(floatView.getCurrentUser());
            } else if (menuChildPage instanceof WechatMenuPage) {
                FloatWinInfoData.WxConfig wxConfig = getWxConfig();
                // A missing config yields an empty name and QR code rather than nulls.
                String gzhName = wxConfig == null ? "" : wxConfig.wechatName;
                String wxQRcode = wxConfig == null ? "" : wxConfig.qrcode;
                int gameId = floatView.getCurrentGameId();
                ((WechatMenuPage) menuChildPage).putWxArgs(gzhName, wxQRcode, gameId);
            }
            // 更新下NavigationItem的状态
            updateItemStatus(pageItem.item, false);

            // The page's own title, or an empty string when it has none, replaces the header text.
            String title = "";
            if (!TextUtils.isEmpty(menuChildPage.getTitleBarText())) {
                title = menuChildPage.getTitleBarText();
            }
            setTitleText(contentView, title);

            // The refresh runs last so the page sees the arguments set above.
            menuChildPage.refreshView();
        }
    }

    /**
     * Binds one tab code to its page, its button and the button's position in the radio group (-1
     * when it is not a direct child).
     */
    public class MenuPageItem {
        /**
         * 对应的项
         */
        public int item;
        /**
         * 对应的子页面
         */
        public BaseMenuChildPage fragment;
        /**
         * 对应的NavigationItem
         */
        public View radioButton;

        // 当前item在RadioGroup中的Index
        public int childIndex;

        MenuPageItem(int item, BaseMenuChildPage fragment, View radioButton, int childIndex) {
            this.item = item;
            this.fragment = fragment;
            this.radioButton = radioButton;
            this.childIndex = childIndex;
        }
    }
}
