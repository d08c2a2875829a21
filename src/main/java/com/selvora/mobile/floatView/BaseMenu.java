/*
 * Provides the popup-window base for the floating icon's menu. The constructor first takes the
 * extension component from the IFloatView. It then builds the content by asking the subclass for a
 * left or right view, measuring it and letting the subclass wire it up in setupView. Next it sets
 * up outside-touch dismissal and soft-input resizing, and finally calls afterInit. Dismissal
 * restores the activity window's alpha and starts a short countdown in limitTime that callers can
 * read. Actions raised by subclasses go through sendAction to the listener given to
 * setActionListener.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selvora.common.SoftKeyBoardListener;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.IExtensionMenuView;
import com.selvora.mobile.widget.FlowRadioGroup;
import com.selvora.mobile.widget.YJInnerViewOperator;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗口的基类
 */
public abstract class BaseMenu extends PopupWindow implements IMenu,
        View.OnClickListener, View.OnTouchListener, IActionContainer {

    protected Context context;
    private OnMenuDismissListener dismissListener;
    protected IFloatView floatView;

    /**
     * Counts down after each dismissal (see the dismiss listener in initMenu); read through
     * getLimitTime and overwritable with setLimitTime.
     */
    private int limitTime = 0;
    protected boolean isAutoClose = true;
    /**
     * Set by onClick and cleared by resetClickMenu, so a subclass that overrides onClick keeps
     * this flag only by calling super.
     */
    protected boolean isClick = false;
    /**
     * mTimer drives the delayed shrink of the icon in startTimer; mTimerLimit drives the countdown
     * that starts on dismissal.
     */
    private Timer mTimer;
    private Timer mTimerLimit;

    /**
     * Overwritten by every constructor; loadView compares it with 10003 to choose the right-side
     * view.
     */
    protected int locationType = 100023;

    private int menuWidth;
    private int menuHeight;
    private View mMenuView;

    protected int showMode = 100;
    protected IActionListener actionListener;
    protected IExtensionComponent sdkExtension;
    protected IExtensionMenuView extMenuView;// 扩展的菜单视图

    public BaseMenu(Context context, OnMenuDismissListener dismissListener,
            IFloatView floatView, int locationType) {
        this(context, dismissListener, floatView, locationType,
                100);
    }

    public BaseMenu(Context context, OnMenuDismissListener dismissListener,
            IFloatView floatView, int locationType, int showMode) {
        this.context = context;
        this.dismissListener = dismissListener;
        this.floatView = floatView;
        this.locationType = locationType;
        this.showMode = showMode;

        // The extension component may be null, in which case extMenuView stays null.
        sdkExtension = floatView.getSDKExtComponent();
        if (sdkExtension != null) {
            extMenuView = sdkExtension.getFloatWinMenuView();
        }

        // initMenu calls the subclass's getLeftMenuView or getRightMenuView and its setupView from
        // inside this constructor, so fields the subclass initialises in its own constructor are
        // not yet set when those run.
        initMenu();
    }

    private void initMenu() {
        loadView();
        setupView();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable()); // 点击外面的控件也可以使得PopUpWindow dimiss
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Starts at 3 and drops by one every 100 ms with the first tick immediate, so it
                // reaches 0 about 200 ms after dismissal and keeps decreasing until
                // cancelTimerLimit stops the timer.
                limitTime = 3;
                mTimerLimit = new Timer();
                mTimerLimit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread, not the UI thread.
                        limitTime--;
                    }
                }, 0, 100);
                if (BaseMenu.this.dismissListener != null) {
                    BaseMenu.this.dismissListener.onMenuDismiss(BaseMenu.this);
                }
            }
        });

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(
                (Activity) context);
        softKeyBoardListener
                .setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

                    @Override
                    public void keyBoardShow(int height) {
                        BaseMenu.this.keyBoardShow(height);
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        BaseMenu.this.keyBoardHide(height);
                    }
                });

        afterInit();
    }

    private void initMenuWidth() {
        if (mMenuView == null) {
            return;
        }
        // UNSPECIFIED specs measure the view at its natural size, independent of the popup width,
        // giving the value getMenuWidth returns.
        mMenuView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        menuWidth = mMenuView.getMeasuredWidth();
        menuHeight = mMenuView.getMeasuredHeight();
    }

    private void loadView() {
        // Any locationType other than 10003 falls back to the left view.
        if (locationType == 10003) {
            mMenuView = getRightMenuView();
        } else {
            mMenuView = getLeftMenuView();
        }
        setContentView(mMenuView);
        initMenuWidth();
    }

    protected abstract View getLeftMenuView();

    protected abstract View getRightMenuView();

    protected abstract void setupView();

    protected void afterInit() {// 子类覆盖

    }

    @Override
    public boolean allowAccess() {
        return false;
    }

    /**
     * 取消计时器
     */
    protected void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void cancelTimerLimit() {
        if (mTimerLimit != null) {
            mTimerLimit.cancel();
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Resets the activity window alpha to 1.0 before closing, so dimming applied through
        // setWindowBackgroundAlpha does not outlast the menu.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = 1.0f;
        getActivity().getWindow().setAttributes(lp);
        super.dismiss();
    }

    public Activity getActivity() {
        return (Activity) context;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public int getMenuHeight() {
        initMenuWidth();
        return mMenuView.getHeight();
    }

    protected View getMenuView() {
        return mMenuView;
    }

    public int getMenuWidth() {
        initMenuWidth();
        return menuWidth;
    }

    public int getShowMode() {
        return showMode;
    }

    public int getType() {
        return -13;
    }

    public boolean isClickMenu() {
        return isClick;
    }

    /**
     * 设置窗口透明度
     * 
     * @param bgAlpha
     */
    protected void setWindowBackgroundAlpha(float bgAlpha) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    /**
     * 软键盘隐藏后，菜单回到原来位置
     * */
    protected void keyBoardHide(int height) {
        // Returns the popup to offset (0, 0); -1 for width and height keeps the current size.
        update(0, 0, -1, -1);
    }

    /**
     * 软键盘弹出时，菜单上移键盘高度的一半
     * */
    protected void keyBoardShow(int height) {
        // Shifts the popup up by half the keyboard height, e.g. a 600 px keyboard gives a y offset
        // of -300.
        update(0, -height / 2, -1, -1);
    }

    @Override
    public void notifyDataChanged(int type, Object data) {
    }

    @Override
    public void onClick(View v) {
        isClick = true;

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void resetClickMenu() {
        isClick = false;
    }

    @Override
    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
        // The listener is also handed to YJInnerViewOperator.getInstance(), not only stored on
        // this menu.
        YJInnerViewOperator.getInstance().setActionListener(actionListener);
    }

    @Override
    public final void sendAction(int action, Bundle params) {
        if (actionListener != null) {
            actionListener.handleAction(action, this, params);
        }
    }

    @Override
    public void setAutoClose(boolean autoClose) {
        isAutoClose = autoClose;
    }

    /**
     * @param width  小于等于0且不为MATCH_PARENT时，则为wrap_content
     */
    public void setContentWidth(int width) {
        // Any non-positive width except MATCH_PARENT becomes WRAP_CONTENT: 0 or WRAP_CONTENT give
        // WRAP_CONTENT, while MATCH_PARENT (-1) and 300 are kept as given.
        setWidth(width <= 0 && width != ViewGroup.LayoutParams.MATCH_PARENT ?
                ViewGroup.LayoutParams.WRAP_CONTENT : width);
        initMenuWidth();
    }

    @Override
    public void setExtra(Bundle extra) {

    }

    @Override
    public void setItemVisible(int menuItem, boolean visiable) {

    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dismisses when the touch lands to the right of the icon's left edge reported by the
        // float view; returning false lets the touch go on to other handlers.
        if (event.getX() > floatView.getIconLeft()) {
            dismiss();
        }
        return false;
    }

    @Override
    public void setMenuAnim(int style) {
        // Zero or negative style ids are ignored, leaving the current animation unchanged.
        if (style > 0) {
            setAnimationStyle(style);
        }
    }

    @Override
    public Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams() {
        return null;
    }

    @Override
    public void updateItemStatus(int menuItem, boolean isShowRedPoint) {
    }

    /**
     * 启动计时器
     */
    protected void startTimer() {
        // Cancelling any earlier timer first means a second call restarts the 5 s countdown
        // instead of adding another pending shrink.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first run fires after 5000 ms and then cancels itself, so the period never repeats;
        // the icon is marked small from the timer thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                floatView.getFloatViewTouchListener().setFloatSmall(true);
                cancelTimer();
            }
        }, 5000, 5000);
    }

    @Override
    public IActionContainer getParentContainer() {
        return null;
    }

    @Override
    public void setParentContainer(IActionContainer ac) {
    }
}
