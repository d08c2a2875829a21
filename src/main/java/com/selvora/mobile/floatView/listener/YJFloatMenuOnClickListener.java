/*
 * Drives the floating icon's popup menus: a click either opens one dialog-style menu (modes 101
 * and 102) or lazily builds a left and a right menu and toggles the one on the side held in
 * mGravity. Each menu is shown through the final showMenu, which checks the host activity,
 * notifies the open listener, shows the menu and starts a repeating timer. Menu events reach the
 * host through messages sent on mHandler. Dismissals come back through onMenuDismiss, which sends
 * a hide message. The left and right menus are cached in mViewLeft and mViewRight, and most
 * methods act on both.
 */
package com.selvora.mobile.floatView.listener;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.floatView.YJMenu;
import com.selvora.mobile.floatView.page.MenuPageContainer;
import com.selvora.theme.ITheme;
import com.selvora.theme.YJThemeFactory;

import java.util.Timer;
import java.util.TimerTask;

public class YJFloatMenuOnClickListener implements IFloatViewClickListener, IMenu.OnMenuDismissListener {
    /**
     * Created by startTimer and cancelled and replaced on every restart, so only one countdown is
     * live at a time.
     */
    private Timer mTimer;
    /**
     * Tick count for the current countdown; the timer thread increments it and both startTimer and
     * cancelTimer reset it to 0.
     */
    private int mCnt;
    protected Context mContext;
    protected Handler mHandler;
    protected IFloatView mFloatView;
    protected IActionListener mActionListener;
    protected int mGravity = 10013;//左
    private boolean mIsPopShow = false;//气泡隐藏
    /**
     * Taken from the theme in the constructor; 100 is the only mode that closes menus
     * automatically, and 101 and 102 switch onClick to the single dialog menu.
     */
    private int showMode = 100;
    private boolean isAutoClose = true;
    protected IMenu.OnMenuOpenListener menuOpenListener;
    /**
     * Horizontal distance from the icon's position to the left menu's x; with an icon width of 100
     * it is 50 + 25 = 75.
     */
    protected int leftOffset;
    /**
     * Distance subtracted from the right menu's width when placing it; with an icon width of 100
     * it is 50 - 25 = 25.
     */
    protected int rightOffset;

    private View mParentView;

    public YJFloatMenuOnClickListener(Context context, Handler handler, IFloatView floatView, View parent) {
        mContext = context;
        mHandler = handler;
        mFloatView = floatView;
        mParentView = parent;
        showMode = getShowMode();
        // Only the default mode 100 enables auto-close; autoDismiss and the left YJMenu depend on
        // this flag.
        isAutoClose = showMode == 100;
        // Reads the icon width now, so a view without a size yet gives offsets that handlePosition
        // later works out again.
        setupOffset();
    }

    @Override
    public void setOpenMenuListener(IMenu.OnMenuOpenListener listener) {
        menuOpenListener = listener;
    }

    @Override
    public void setGravity(int mGravity) {
        this.mGravity = mGravity;
    }

    @Override
    public void destroy() {
        closeShowingMenu(mViewLeft);
        closeShowingMenu(mViewRight);
    }

    @Override
    public IMenu getCurrentMenu() {
        // When both menus are showing, the left one is returned.
        if (mViewLeft == null && mViewRight == null) {
            return null;
        } else {
            if (mViewLeft != null && mViewLeft.isShowing()) {
                return mViewLeft;
            } else if (mViewRight != null && mViewRight.isShowing()) {
                return mViewRight;
            } else {
                return null;
            }
        }
    }

    @Override
    public void update() {
        if (mViewLeft == null && mViewRight == null) {
            return;
        }
        close(10013);
        close(10022);
    }

    private void close(int gravity) {
        if (gravity == 10013) {
            if (mViewLeft != null && mViewLeft.isShowing()) {
                mViewLeft.dismiss();
            }
        } else {
            if (mViewRight != null && mViewRight.isShowing()) {
                mViewRight.dismiss();
            }
        }
    }

    /**
     * In auto-close mode the menu is dismissed here; otherwise the menu stays open and the handler
     * gets message 10027.
     */
    private void autoDismiss(IMenu menu) {
        if (menu != null) {
            if (isAutoClose()) {
                menu.dismiss();
            } else {
                mHandler.sendEmptyMessage(10027);
            }
        }
    }

    @Override
    public void menuAutoDismiss() {
        autoDismiss(mViewLeft);
        autoDismiss(mViewRight);
    }

    @Override
    public boolean isSupportDialogMode() {
        return true;
    }

    @Override
    public int getMenuHeight() {
        return mViewLeft == null ? 0 : mViewLeft.getMenuHeight();
    }

    protected int getShowMode() {
        // Only the theme decides the mode here because isSupportDialogMode always returns true in
        // this class; a subclass that returns false is fixed to mode 100.
        return isSupportDialogMode() ? YJThemeFactory.get().getFloatViewMenuMode() : 100;
    }

    private void setupOffset() {
        int offset = getMenuOffset();
        int iconOffset = mFloatView.getIconWidth() / 2;
        leftOffset = (iconOffset + offset);
        rightOffset = (iconOffset - offset);
    }

    protected int getMenuOffset() {
        return 25;
    }

    private IMenu mViewLeft;
    private IMenu mViewRight;

    @Override
    public final void onClick(View v) {
        // Hides the guide view before any branch, so a click always clears it, even when the
        // dialog menu is already open.
        mFloatView.updateGuideView(false);
        if (showMode == 101 || (showMode == 102)) {
            // In dialog mode a second click while the menu is open does nothing; closing is left
            // to the menu itself.
            if (mViewLeft != null && mViewLeft.isShowing()) {
                return;
            }
            mViewLeft = getMenu(100023, mViewLeft);
            showDialogMenu(mViewLeft);
            return;
        }

        // Both menus are built on the first click and reused after that, so handlePosition can
        // reach either side.
        mViewLeft = getMenu(100023, mViewLeft);
        mViewRight = getMenu(10003, mViewRight);
        handlePosition();
    }

    private void handlePosition() {
        Point position = mFloatView.getPosition();
        // Clipping follows the float view's setting on every click, so a change there takes effect
        // on the next toggle.
        mViewLeft.setClippingEnabled(mFloatView.isClippingEnabled());
        mViewRight.setClippingEnabled(mFloatView.isClippingEnabled());

        switch (mGravity) {
            case 10022:
                if (mViewRight != null && mViewRight.isShowing()) {
                    mViewRight.dismiss();
                } else {
                    // A positive limit time blocks reopening; showMenu sets it to 3 on every show.
                    if (mViewRight.getLimitTime() > 0) {
                        return;
                    }
                    mFloatView.loadNormalIcon();
                    // rightOffset is minus the menu offset when the icon width was 0 at
                    // construction, so the offsets are worked out again now that the icon has a size.
                    if (rightOffset == -getMenuOffset()) {
                        setupOffset();
                    }
                    // Places the right menu so that it ends at the icon; with a menu width of 300,
                    // rightOffset 25 and position.x 980, the x is 980 - 275 = 705.
                    int rightWidth = mViewRight.getMenuWidth() - rightOffset;
                    int x = position.x - rightWidth;
                    showMenu(mViewRight, x, position.y);
                }
                break;
            case 10013:
                if (mViewLeft != null && mViewLeft.isShowing()) {
                    mViewLeft.dismiss();
                } else {
                    if (mViewLeft.getLimitTime() > 0) {
                        return;
                    }
                    mFloatView.loadNormalIcon();
                    // The left menu starts right of the icon's position, for example at 0 + 75 =
                    // 75 for an icon at the left edge.
                    int x = position.x + leftOffset;
                    showMenu(mViewLeft, x, position.y);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates a menu only when none is cached, so the action listener is attached at creation time
     * only. A later setActionListener does not reach menus that already exist.
     */
    private IMenu getMenu(int gravity, IMenu menu) {
        if (menu == null) {
            menu = gravity == 100023 ? getLeftMenu() : getRightMenu();
            if (menu != null) {
                menu.setActionListener(mActionListener);
            }
        }
        return menu;
    }

    protected IMenu getLeftMenu() {
        IMenu menu;
        // Reads the mode from the theme again instead of using the cached showMode.
        if (getShowMode() == 102) {
            menu = createFragmentMenu(100023);
        } else {
            menu = new YJMenu(mContext, this, mFloatView, 100023, showMode);
            // Only the left YJMenu gets the auto-close flag and the show mode; the right menu is
            // built without them.
            menu.setAutoClose(isAutoClose());
        }
        return menu;
    }

    protected IMenu getRightMenu() {
        return getShowMode() == 102 ? createFragmentMenu(10003)
                : new YJMenu(mContext, this, mFloatView, 10003);
    }

    protected IMenu createFragmentMenu(int gravity) {
        IMenu menuPageContainer = new MenuPageContainer();
        MenuPageContainer container = (MenuPageContainer) menuPageContainer;
        // Mode 102 needs the context to be an Activity, or this cast throws.
        container.setActivity((Activity) mContext);
        container.setFloatView(mFloatView);
        // Registering this listener is what makes onMenuDismiss, and with it onPopHide, fire when
        // the container closes.
        container.setDismissListener(this);
        return menuPageContainer;
    }

    private void closeShowingMenu(IMenu menu) {
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
    }

    public boolean isAutoClose() {
        return isAutoClose;
    }

    protected boolean interceptShow() {
        return false;
    }

    protected int getMenuAnim(int gravity) {
        // A gravity of 0 or below selects the scale animation used for dialogs; 10013 selects the
        // left slide animation, and any other positive value the right one.
        String style = gravity <= 0 ? "FloatViewPopAnimScale" :
                "FloatViewPopAnimHorizontal_" + (gravity == 10013 ? "left" : "right");
        return ResLoader.get(mContext).style(style);
    }

    protected final void showMenu(IMenu menu, int gravity, int x, int y, int animTheme, int contentWidth) {
        // Showing a window on a finishing or destroyed activity would fail, so the call returns
        // without showing.
        if (mContext instanceof Activity &&
                (((Activity) mContext).isFinishing() || (((Activity) mContext).isDestroyed() || mContext.isRestricted()))) {
            {
                return;
            }
        }
        if (interceptShow()) {
            return;
        }
        // The open listener is notified before the menu is refreshed and shown, so it can act on
        // the menu first.
        IMenu.OnMenuOpenListener openListener = menuOpenListener;
        if (openListener != null) {
            openListener.onMenuOpen(menu);
        }
        // Refresh, animation and width are applied before showAtLocation, so the menu opens with
        // its final content and size.
        menu.refreshView();
        menu.setMenuAnim(animTheme);
        menu.setContentWidth(contentWidth);
        menu.showAtLocation(mParentView, gravity, x, y);
        // Sets the limit time that handlePosition checks, then cancels the menu's own limit timer.
        menu.setLimitTime(3);
        menu.cancelTimerLimit();
        onPopShow();
    }

    private void showMenu(IMenu menu, int x, int y) {
        int animTheme = getMenuAnim(menu == mViewLeft ? 10013 : 10022);
        // Side menus use the fixed gravity 51 and width 0, so the menu keeps its own width.
        showMenu(menu, 51, x, y, animTheme, 0);
    }

    protected void showDialogMenu(IMenu menu) {
        ITheme theme = YJThemeFactory.get();
        int[] windowSize = theme.getFloatViewWindowSize();
        int gravity = theme.getFloatViewWindowGravity();
        final Resources resources = mContext.getResources();
        // Uses the width from the theme when it supplies a window size; otherwise the width comes
        // from the dialog width and elevation dimension resources.
        int contentWidth = windowSize != null && windowSize.length > 0 ? windowSize[0] :
                resources.getDimensionPixelSize(ResLoader.get(mContext).dimen("yj_floatview_menu_dialog_width_size"))
                        + (resources.getDimensionPixelSize(ResLoader.get(mContext).dimen("yj_bg_dialog_elevation_size")) * 2) * 5;
        // Dialog menus are placed only by the theme's gravity, at offset 0,0, with the scale
        // animation.
        showMenu(menu, gravity, 0, 0, getMenuAnim(0), contentWidth);
    }

    @Override
    public void onPopShow() {
        mIsPopShow = true;
        // Tells the handler that a menu is shown (10020 with true) before the countdown starts.
        Message msg = mHandler.obtainMessage();
        msg.obj = true;
        msg.what = 10020;
        mHandler.sendMessage(msg);
        startTimer();//启动倒计时检查气泡是否在(PopShow)状态
    }

    @Override
    public void onPopHide() {
        Message msg = mHandler.obtainMessage();
        msg.what = 10025;
        msg.obj = false;
        mHandler.sendMessage(msg);
    }

    @Override
    public void setActionListener(IActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public void setExtension(Bundle data) {
        // Extras apply only to the single dialog menu, so the other modes ignore them.
        if (showMode != 101 && (showMode != 102)) {
            return;
        }

        // Builds the left menu ahead of the first click if needed, so extras set early are not
        // lost.
        mViewLeft = getMenu(100023, mViewLeft);
        if (mViewLeft != null) {
            mViewLeft.setExtra(data);
        }
    }

    /**
     * 倒计时检查气泡状态，是否长时间处于showPopState状态
     * 长时间显示气泡退回到正常状态
     */
    @Override
    public void startTimer() {
        //定时检查气泡是否在正常状态
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first tick runs at once and the period is 100 ms, so the 50th tick comes about 4.9 s
        // after the start, then 10026 is sent and the timer stops. The task runs on the Timer's
        // thread, and results go back to the UI only through mHandler.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                if (mCnt >= 50) { //5秒有效
                    Message msg = mHandler.obtainMessage();
                    msg.obj = true;
                    msg.what = 10026;
                    mHandler.sendMessage(msg);
                    cancelTimer();
                }
            }
        }, 0, 100);
    }

    @Override
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    @Override
    public void setPopToHint(boolean isHint) {
        // Hiding the hint (isHint false) marks the bubble as shown; showing the hint closes both
        // menus.
        mIsPopShow = !isHint;
        if (isHint) {
            close(10013);
            close(10022);
        }
    }

    @Override
    public void onMenuDismiss(IMenu view) {
        onPopHide();
    }
}
