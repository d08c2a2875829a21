/*
 * Builds a floating-window menu whose buttons are found in an inflated layout and kept in a map
 * keyed by integer item codes (16 to 96), with each button's visibility and tip state read from
 * floatView. getRightMenuView or getLeftMenuView must assign the buttons before setupView, which
 * wires the listeners, fills the item map and the list of items whose status survives a click, and
 * then applies every item's state. setExtra supplies a Bundle whose "floatWinInfo" entry feeds the
 * gzh title strip and the ext button. refreshView reapplies all of this. Clicks either send action
 * codes or, when floatView's view type is not 1, open the inner view at a page index.
 */
package com.selvora.mobile.floatView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.FlowRadioGroup;
import com.selvora.mobile.widget.SwitchTextView;
import com.selvora.mobile.widget.TipRadioButton;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.theme.YJThemeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YJMenu extends BaseMenu implements SwitchTextView.OnTextItemClickListener {

    /**
     * Assigned by getRightMenuView or getLeftMenuView. setupView checks mRbtnExt for null but
     * dereferences the other four item buttons without a check.
     */
    protected View mRbtnHomepage;
    protected View mRbtnMSG;
    protected View mRbtnGift;
    protected View mRbtnCustomerService;
    protected View mRbtnGzh;
    protected View mRbtnExt;
    /**
     * Assigned only in getDialogView, so it stays null for the side layouts and onClick then never
     * matches it.
     */
    protected View mBtnClose;

    /**
     * Resized and asked for group params only when it is a FlowRadioGroup.
     */
    protected RadioGroup mRGroup;
    /**
     * These four are set only by getDialogView; with side layouts they stay null, and refreshView
     * skips the account and gzh sections.
     */
    protected View layoutAccountId;
    protected TextView tvAccount;
    protected TextView tvAccountId;
    protected LinearLayout gzhInfoTipLL;
    protected TextView gzhTitle;

    /**
     * The last Bundle given to setExtra. It supplies the "is_show_userid" flag, and onItemClick
     * ignores clicks while it is null.
     */
    protected Bundle extra;
    /**
     * Item code to button. It is empty until initMenus runs, so earlier lookups return null.
     */
    private Map<Integer, View> menuList;
    /**
     * Item codes whose status onClick does not reset. Each call to initNotAutoChangeStatusItems
     * appends 32 again; lookups use contains, so repeats do not change the outcome.
     */
    private List<Integer> notAutoChangeStatusItems;

    /**
     * Null when extra is null or has no "floatWinInfo" entry.
     */
    protected FloatWinInfoData floatWinInfo;

    public YJMenu(Context context,
                  IMenu.OnMenuDismissListener menuDismissListener,
                  IFloatView floatViewListener, int locationType) {
        super(context, menuDismissListener, floatViewListener, locationType);
    }

    /**
     * Same as the other constructor, but also passes an explicit style to the base class.
     */
    public YJMenu(Context context,
                  IMenu.OnMenuDismissListener menuDismissListener,
                  IFloatView floatViewListener,
                  int locationType,
                  int style) {
        super(context, menuDismissListener, floatViewListener, locationType, style);
    }

    @Override
    public void setExtra(Bundle extra) {
        this.extra = extra;

        // This is replaced on every call, so passing null clears the gzh and ext data before
        // refreshView redraws.
        floatWinInfo = extra == null ? null : (FloatWinInfoData) extra.getSerializable("floatWinInfo");
        refreshView();
    }

    /**
     * Unknown item codes are ignored. Hidden items use GONE rather than INVISIBLE, so they give up
     * their space in the layout.
     */
    @Override
    public void setItemVisible(int item, boolean visible) {
        View menuItemView = getMenuItem(item);
        if(menuItemView != null) {
            if(visible) {
                menuItemView.setVisibility(View.VISIBLE);
            } else {
                menuItemView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateItemStatus(int item, boolean isTip) {
        View menuItemView = getMenuItem(item);
        changeTipStatus(menuItemView, isTip);
    }

    /**
     * Final, so every notification goes through initItem: it re-reads one item's visibility and
     * status from floatView.
     */
    @Override
    public final void notifyItem(int item) {
        initItem(item);
    }

    @Override
    public void refreshView() {
        //修改登陆账号
        LoginResultBean user = floatView.getCurrentUser();
        if(tvAccount != null && user != null) {
            tvAccount.setText(user.getUname());
        }

        //公众号信息
        FloatWinInfoData.WxConfig wxConfig = floatWinInfo == null ? null : floatWinInfo.wxConfig;
        // The strip shows only when the title list is non-empty. A SwitchTextView gets the whole
        // list, which showAtLocation later starts; a plain TextView shows only the first title.
        if(gzhTitle != null && wxConfig != null && wxConfig.title != null && !wxConfig.title.isEmpty()) {
            gzhInfoTipLL.setVisibility(View.VISIBLE);
            if(gzhTitle instanceof  SwitchTextView) {
                ((SwitchTextView) gzhTitle).setTextContent(wxConfig.title, false);
            } else {
                gzhTitle.setText(wxConfig.title.get(0));
            }
        } else if(gzhInfoTipLL != null) {
            gzhInfoTipLL.setVisibility(View.GONE);
        }

        //是否显示账号ID
        if(layoutAccountId != null && tvAccountId != null && user != null) {
            // The flag comes from extra and defaults to false. When it is off, the id row is
            // hidden even though a user exists.
            if(isShowAccountId()) {
                layoutAccountId.setVisibility(View.VISIBLE);
                tvAccountId.setText(user.getUid());
            } else {
                layoutAccountId.setVisibility(View.GONE);
            }
        }

        updateExtMenu();
        disposeItems();
    }

    /**
     * Acts only when a link is set and the ext view is a RadioButton. The icon loads
     * asynchronously, but the label is set immediately afterwards.
     */
    private void updateExtMenu() {
        if(floatWinInfo != null && floatWinInfo.extMenu != null && !TextUtils.isEmpty(floatWinInfo.extMenu.link)
                && mRbtnExt != null && mRbtnExt instanceof RadioButton) {
            if(! TextUtils.isEmpty(floatWinInfo.extMenu.icon)) {
                Utils.loadImage(getActivity(), floatWinInfo.extMenu.icon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        BitmapDrawable bd = new BitmapDrawable(getActivity().getResources(), bitmap);
                        // setCompoundDrawables draws using the drawable's existing bounds, so they
                        // must be set to its intrinsic size first or the icon would have no area.
                        bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
                        ((RadioButton)mRbtnExt).setCompoundDrawables(null, bd, null, null);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                }, 0);
            }
            ((RadioButton)mRbtnExt).setText(TextUtils.isEmpty(floatWinInfo.extMenu.name) ? "活动" : floatWinInfo.extMenu.name);
        }
    }

    /**
     * Visibility and tip state both come from floatView, so this method only mirrors them onto the
     * button.
     */
    protected void initItem(int item) {
        setItemVisible(item, floatView.getMenuVisible(item));
        updateItemStatus(item, floatView.getMenuStatus(item));
    }

    protected void disposeItems() {
        // Each initItem can reach changeTipStatus, so the floating red point is recomputed after
        // each tip item. extMenuView then applies its own items.
        initItem(80);
        initItem(16);
        initItem(32);
        initItem(48);
        initItem(64);
        initItem(96);

        if(extMenuView != null) {
            extMenuView.disposeMenuItems(floatView, this);
        }
    }

    protected View getMenuItem(int item) {
        if(menuList != null) {
            return menuList.get(item);
        }
        return null;
    }

    /**
     * A linear scan that compares by identity. It returns 0 for a null view, for an unmapped view,
     * or before initMenus; initMenus itself puts no key 0, so callers read 0 as "no item".
     */
    protected int getMenuItemByView(View view) {
        if(menuList != null) {
            for(Map.Entry<Integer,View> entiry : menuList.entrySet()) {
                if(view != null && view == entiry.getValue()) {
                    return entiry.getKey();
                }
            }
        }
        return 0;
    }

    @Override
    public void onItemClick(int position) {
        // Ignores clicks until extra and the wx config are present. isClick is set only after
        // these guards pass.
        if(extra == null || floatWinInfo == null || floatWinInfo.wxConfig == null || floatWinInfo.wxConfig.title.isEmpty()) {
            return;
        }
        isClick = true;
        // With no link list, or a blank entry for this position, the click is forwarded to the gzh
        // button instead of opening a page.
        if(floatWinInfo.wxConfig.link == null || floatWinInfo.wxConfig.link.isEmpty()) {
            if(mRbtnGzh != null) {
                mRbtnGzh.performClick();
            }
            return;
        }
        List<String> links = floatWinInfo.wxConfig.link;
        // Positions outside the list do nothing; for example, with 2 links, position 2 fails
        // because 2 > 1.
        if ((position < 0) || (position > links.size() -1)) {
            return;
        }
        String link = links.get(position);
        if (TextUtils.isEmpty(link)) {
            if(mRbtnGzh != null) {
                mRbtnGzh.performClick();
            }
            return;
        }
        openSdkWeb(link);
    }

    @Override
    public void showNext(int position) {
    }

    /**
     * ORs the tip state of every TipRadioButton and stops at the first one that has a tip. For
     * example, a button whose tip is off but whose tip number is 3 still turns the red point on.
     * If the map is empty, the red point is left unchanged.
     */
    @Override
    public void refreshFloatViewRedTip() {
        //判断如果有显示tip的view则修改页面指示器的tip内容为显示
        if(menuList != null && menuList.size() > 0) {
            boolean isNeedShowTip = false;
            for(View view : menuList.values()) {
                if(view != null && view instanceof TipRadioButton) {
                    TipRadioButton tipButton = (TipRadioButton) view;
                    isNeedShowTip |= (tipButton.isShowTip() || tipButton.getTipNumber() > 0);
                    if(isNeedShowTip) {
                        break;
                    }
                }
            }
            floatView.setRedPoint(isNeedShowTip);
        }
    }

    @Override
    public void setTipNumber(int item, int number) {
        View itemView = getMenuItem(item);
        if(itemView != null && itemView instanceof TipRadioButton) {
            TipRadioButton tipButton = (TipRadioButton) itemView;
            tipButton.changeTipStatus(number > 0);
            tipButton.setTipNumberText(number, 0, 0, 0, 0);
            refreshFloatViewRedTip();
        }
    }

    protected boolean isShowAccountId() {
        return extra != null && extra.getBoolean("is_show_userid", false);
    }

    protected View getDialogView() {
        // Inflates with a null root, so the root's layout params are not applied. It also picks up
        // the close button, account views and gzh strip, which the side layouts do not provide.
        View menuLayout = LayoutInflater.from(context).inflate(ResLoader.get(context)
                .layout(getDialogLayoutName()), null, false);

        mBtnClose = menuLayout.findViewById(ResLoader.get(context)
                .id("yj_new_float_dialog_btn_close"));
        tvAccount = (TextView) menuLayout.findViewById(ResLoader.get(context)
                .id("yj_new_float_dialog_text_account_name"));
        tvAccountId = (TextView) menuLayout.findViewById(ResLoader.get(context)
                .id("hx_tv_user_id"));
        layoutAccountId = menuLayout.findViewById(ResLoader.get(context)
                .id("hx_ll_user_id"));
        gzhInfoTipLL = (LinearLayout) menuLayout.findViewById(ResLoader.get(context).id("ll_gzh_gg_layout"));
        gzhTitle = (TextView) menuLayout.findViewById(ResLoader.get(context).id("ll_gzh_tv_foucsed_red"));
        return menuLayout;
    }

    protected String getDialogLayoutName() {
        // Always passes 0, whereas getMenuLayout passes locationType for the side layouts.
        return YJThemeFactory.get().floatViewMenu(0);
    }

    /**
     * The map is reused, so calling this again overwrites the same keys. A button missing from the
     * layout is stored as null, and setItemVisible then skips it; extMenuView may add its own
     * entries.
     */
    protected Map<Integer, View> initMenus() {
        if(menuList == null) {
            menuList = new HashMap<Integer, View>();
        }
        menuList.put(16, mRbtnHomepage);
        menuList.put(32, mRbtnMSG);
        menuList.put(48, mRbtnGift);
        menuList.put(64, mRbtnCustomerService);
        menuList.put(80, mRbtnGzh);
        menuList.put(96, mRbtnExt);

        if(extMenuView != null) {
            extMenuView.putMenuItem(this, menuList);
        }

        return menuList;
    }

    protected List<Integer> initNotAutoChangeStatusItems() {
        if(notAutoChangeStatusItems == null) {
            notAutoChangeStatusItems = new ArrayList<>();
        }
        notAutoChangeStatusItems.add(32);

        if(extMenuView != null) {
            extMenuView.addNotAutoChangeStatusItems(notAutoChangeStatusItems);
        }

        return notAutoChangeStatusItems;
    }

    @Override
    protected View getRightMenuView() {
        View menuLayout = getMenuLayout();

        mRGroup = (RadioGroup) menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rg_float_radiogroup_right"));
        mRbtnHomepage = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_homepage_right"));
        mRbtnMSG = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_msg_right"));
        mRbtnGift = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_gift_right"));
        mRbtnCustomerService = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_suggest_right"));
        mRbtnGzh = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_gzh_right"));
        mRbtnExt = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_ext_menu"));
        return menuLayout;
    }

    @Override
    protected View getLeftMenuView() {
        View menuLayout = getMenuLayout();

        mRGroup = (RadioGroup) menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rg_float_radiogroup_left"));
        mRbtnHomepage = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_homepage_left"));
        mRbtnMSG = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_msg_left"));
        mRbtnGift = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_gift_left"));
        mRbtnCustomerService = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_suggest_left"));
        mRbtnGzh = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_gzh_left"));
        mRbtnExt = menuLayout.findViewById(ResLoader.get(context)
                .id("gr_rbtn_float_ext_menu"));
        return menuLayout;
    }

    protected View getMenuLayout() {
        // Show mode 101 uses the dialog layout. Any other mode uses the theme layout for
        // locationType, and extMenuView is attached to whichever layout is built.
        View menuLayout;
        if (getShowMode() == 101) {
            menuLayout = getDialogView();
        } else {
            menuLayout = LayoutInflater.from(context).inflate(ResLoader
                    .get(context).layout(YJThemeFactory.get().floatViewMenu(locationType)), null, false);
        }

        if(extMenuView != null) {
            extMenuView.setupMenuView(menuLayout, this);
        }

        return menuLayout;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if(gzhTitle != null && gzhTitle instanceof  SwitchTextView && ((SwitchTextView) gzhTitle).getContentSize() > 0) {
            ((SwitchTextView) gzhTitle).start();
        }

        super.showAtLocation(parent, gravity, x, y);

        if (getShowMode() == 101) {
            setWindowBackgroundAlpha(0.90f);
        }
    }

    /**
     * In mode 101 the window is neither outside-touchable nor focusable. The group is resized
     * before the onDrawnLayout hook runs.
     */
    @Override
    protected final void afterInit() {
        if (getShowMode() == 101) {
            setOutsideTouchable(false);
            setFocusable(false);
        }

        resizeView();
        onDrawnLayout();
    }

    @Override
    protected void setupView() {
        mRbtnHomepage.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnGzh.setOnClickListener(this);
        mRbtnCustomerService.setOnClickListener(this);
        if(mRbtnExt != null) {
            mRbtnExt.setOnClickListener(this);
        }
        if(mBtnClose != null) {
            mBtnClose.setOnClickListener(this);
        }
        if(gzhInfoTipLL != null) {
            gzhInfoTipLL.setOnClickListener(this);
        }
        // The SwitchTextView reports its own item clicks through onItemClick, so the strip's
        // listener is removed to keep a tap from also firing the strip's click.
        if(gzhTitle != null && gzhTitle instanceof  SwitchTextView) {
            gzhInfoTipLL.setOnClickListener(null);
            ((SwitchTextView)gzhTitle).setTextItemClickListener(this);
        }
        initMenus();
        initNotAutoChangeStatusItems();
        disposeItems();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(floatView.getViewType() == 1) {
            if(isAutoClose) {
                dismiss();
            }
            int item = getMenuItemByView(view);
            //主页
            if(view == mRbtnHomepage) {
                sendAction(116, null);
            } else if(view == mRbtnMSG) {
                sendAction(117, null);
            } else if(view == mRbtnGift) {
                sendAction(118, null);
            } else if(view == mRbtnCustomerService) {
                sendAction(119, null);
            } else if(mBtnClose != null && view == mBtnClose) {
                close();
            } else if(view == mRbtnGzh) {
                sendAction(304, null);
            } else if(view == gzhInfoTipLL) {
                // This re-enters onClick with the gzh button, which sends action 304.
                mRbtnGzh.performClick();
            } else if(view == mRbtnExt) {
                //打开指定页面
                if(floatWinInfo != null && floatWinInfo.extMenu != null && !TextUtils.isEmpty(floatWinInfo.extMenu.link)) {
                    openSdkWeb(floatWinInfo.extMenu.link);
                }
            }

            // extMenuView sees every click, including ones already handled above.
            if(extMenuView != null) {
                extMenuView.onMenuViewClick(view, this);
            }

            // Clearing status follows the dispatch. For example, a gift click (48) calls
            // changeMenuStatus(48, false), while a message click (32) keeps its status.
            if(view != null && item != 0 && !notAutoChangeStatusItems.contains(item)) {
                floatView.changeMenuStatus(item, false);
            }
        } else {
            // Any other view type always opens the inner view, sets a page index for the four item
            // buttons, and then dismisses. Other views, such as close or ext, only open the inner
            // view and dismiss.
            YJInnerViewOperator.getInstance().toShowView(context, -1, 600, null);
            if(view == mRbtnHomepage) {
                YJInnerViewOperator.getInstance().setPageIndex(10009);
            } else if(view == mRbtnMSG) {
                YJInnerViewOperator.getInstance().setPageIndex(10010);
            } else if(view == mRbtnGift) {
                YJInnerViewOperator.getInstance().setPageIndex(10011);
            } else if(view == mRbtnCustomerService) {
                YJInnerViewOperator.getInstance().setPageIndex(10012);
            } else if(view == mRbtnGzh || view == gzhInfoTipLL) {
                sendAction(304, null);
            }
            dismiss();
            floatView.getFloatViewTouchListener().isFloatHint(false, 10024);
        }
    }

    /**
     * An empty hook that afterInit calls after resizing.
     */
    protected void onDrawnLayout() {
    }

    private void openSdkWeb(String url) {
        // The user name and session are added only when a user is logged in; otherwise the bundle
        // is null. The title passed is always empty.
        Bundle bundle;
        LoginResultBean user = floatView.getCurrentUser();
        if(user != null) {
            bundle = new Bundle();
            bundle.putString("user_name", user.getUname());
            bundle.putString("sdk_session", user.getSessionid());
        } else {
            bundle = null;
        }
        Utils.openWebActivity(getActivity(), url, "", bundle);
    }

    /**
     * Final and ignored for views that are not TipRadioButton, so it only ever refreshes the red
     * point after a real tip change.
     */
    protected final void changeTipStatus(View view, boolean isTip) {
        if(view != null && view instanceof TipRadioButton) {
            ((TipRadioButton)view).changeTipStatus(isTip);
            refreshFloatViewRedTip();
        }
    }

    private void resizeView() {
        // Applies the column count (3 by default) and x offset, then posts a redraw. extMenuView
        // is told the group's maximum column and row.
        if(mRGroup != null && mRGroup instanceof  FlowRadioGroup) {
            //设置每一行显示的菜单数量
            ((FlowRadioGroup) mRGroup).setMaxColumn(getColumnCount());
            ((FlowRadioGroup) mRGroup).setxOffset(getColumnOffset());

            mRGroup.postInvalidate();

            if(extMenuView != null) {
                FlowRadioGroup group = (FlowRadioGroup) mRGroup;
                extMenuView.onDrawnMenuLayout(group.getMaxColumn(), group.getMaxRow());
            }
        }
    }

    /**
     * Subclasses override this to change how many menus each row holds.
     */
    protected int getColumnCount() {
        return 3;
    }

    protected int getColumnOffset() {
        return 0;
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        if(mRGroup != null && mRGroup instanceof  FlowRadioGroup) {
            ((FlowRadioGroup) mRGroup).refreshGroupParams();
            return ((FlowRadioGroup) mRGroup).getParams();
        }
        return super.getMenuGroupParams();
    }
}
