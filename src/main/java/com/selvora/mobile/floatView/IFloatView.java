/*
 * Defines what a menu needs from the floating icon: its position and size, screen metrics,
 * per-item visibility, red-point and tip-number state, its touch and click listeners, and the
 * current user, game id and SDK extension component. BaseMenu reads getSDKExtComponent in its
 * constructor, getIconLeft to decide touch dismissal, and getFloatViewTouchListener to shrink the
 * icon when its timer fires.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.floatView.listener.IFloatViewClickListener;
import com.selvora.mobile.floatView.listener.IFloatViewTouchListener;

/**
 * The menu item ids reuse bits 4 to 6: MESSAGE is 32, ACCOUNT 16, GIFT 48 (16|32),
 * CUSTOMER_SERVICE 64, WEIXIN 80 (16|64) and EXT 96 (32|64). They are distinct values, but a
 * bitwise AND test for MESSAGE would also match GIFT and EXT.
 */
public interface IFloatView {

    /**
     * 消息
     */
    static final int MENU_ITEM_MESSAGE = 1 << 5;
    /**
     * 礼包
     */
    static final int MENU_ITEM_GIFT = 1 << 4 | 1 << 5;
    /**
     * 客服
     */
    static final int MENU_ITEM_CUSTOMER_SERVICE = 1 << 6;

    /**
     * 账号
     */
    static final int MENU_ITEM_ACCOUNT = 1 << 4;

    /**
     * 微信分享
     */
    static final int MENU_ITEM_WEIXIN = 1 << 4 | 1 << 6;

    /**
     * Sdk扩展菜单
     */
    static final int MENU_ITEM_EXT = 1 << 5 | 1 << 6;

    /**
     * 左浮
     */
    static final int GRAVITY_LEFT = 10013;
    /**
     * 右浮
     */
    static final int GRAVITY_RIGHT = 10022;

    static final int DEFAULT_AUTO_ZOOM_TIME = 3;

    void pause();

    void resume();

    void onDestroyFloatView();

    void changeFloatViewState(boolean isRight, int EDGE_REISZE);

    int getViewType();

    void loadNormalIcon();

    int getIconHeight();

    int getIconWidth();

    void updateGuideView(boolean needShowGuideView);

    void notifyMenuItemChanged(int menuItem, boolean show,
                               boolean update);

    void refreshStatus();

    /**
     * 移动到某个点
     * 
     * @param x
     * @param y
     * @param animate
     *            是否使用动画
     */
    void moveTo(int x, int y, boolean animate);

    Point getPosition();

    /**
     * BaseMenu.onTouch compares a touch's x coordinate against this value to decide whether to
     * dismiss the menu.
     */
    int getIconLeft();

    void setViewType(int viewType);

    void changeMenuStatus(int menuItem, boolean isShowRedPoint);

    boolean getMenuVisible(int menuItem);

    void setMenuVisible(int menuItem, boolean iShow);

    boolean getMenuStatus(int menuItem);

    void setActionListener(IActionListener l);

    int getScreenOffsetX();

    int getScreenWidth();

    int getScreenHeight();

    int getMenuHeight();

    void setOpenMenuListener(IMenu.OnMenuOpenListener l);

    /**
     * BaseMenu.startTimer calls setFloatSmall(true) on the returned listener from a Timer thread,
     * five seconds after the timer starts.
     */
    IFloatViewTouchListener getFloatViewTouchListener();

    IFloatViewClickListener getFloatViewClickListener();

    void setExtension(Bundle extension);

    void startFloatView(Activity activity, IActionListener l);

    boolean isShowRedPoint();

    void setRedPoint(boolean b);

    boolean isClippingEnabled();

    LoginResultBean getCurrentUser();

    void setCurrentUser(LoginResultBean user);

    void setSDKExtComponent(IExtensionComponent component);

    /**
     * Read once in BaseMenu's constructor; a null result leaves that menu without an extension
     * view.
     */
    IExtensionComponent getSDKExtComponent();

    int getCurrentGameId();

    void setCurrentGameId(int gameId);

    int getMenuTipNumber(int menuItem);

    void setMenuTipNumber(int menuItem, int num);
}
