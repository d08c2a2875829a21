/*
 * Drags the floating icon and snaps it to the nearer screen edge. ACTION_DOWN records the raw
 * press point. ACTION_MOVE adds the finger's travel to the last resting position held in mScreenX
 * and mScreenY, clamps the result and moves the view. ACTION_UP snaps the icon to a side and sends
 * mGravity's side as the handler message. setFloatViewOnTouch must run before touches arrive,
 * because the handler and float view are used unchecked and the screen size is read there. A
 * single shared instance keeps all this state between drags.
 */
package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.selvora.mobile.floatView.IFloatView;

/**
 * 实现浮标触摸
 */
public class YJFloatViewTouchListener implements IFloatViewTouchListener {
    private int lastX;
    private int lastY;
    private int dx;
    private int dy;
    private int screenWidth;
    private int screenHeight;
    private Context mContext;
    /**
     * Shared instance created lazily by getInstance; every caller sees the same drag state.
     */
    private static YJFloatViewTouchListener instance;
    private IFloatView mFloatView;
    private Handler mHander;//用于刷新UI
    /**
     * Resting x of the icon after the last snap: 0 on the left, screenWidth on the right.
     */
    private int mScreenX;
    /**
     * Resting y, taken from the last computed dy on ACTION_UP or from setRecodePosition.
     */
    private int mScreenY;
    private boolean mIsFloatSmall = false;//是否是通知状态
    private boolean mIsPopShow = false;//气泡显示隐藏
    /**
     * Starts false and is set true only on ACTION_UP, so moves are ignored until one gesture has
     * ended. A press in the small state sets it false again.
     */
    private boolean mIsSendMsg;//是否可以发消息
    private boolean mIsStartTimer = false;//第一次拖动浮标开启检查
    private int mGravity = 10013;//气泡位置

    private boolean isRecodePosition = false;
    private int recodeX;
    private int recodeY;

    public static YJFloatViewTouchListener getInstance() {
        if (instance == null) {
            instance = new YJFloatViewTouchListener();
        }
        return instance;
    }

    @Override
    public int getX() {
        return mScreenX;
    }

    @Override
    public int getY() {
        return mScreenY;
    }

    @Override
    public void isFloatHint(boolean isHint, int what) {
        if (mHander != null) {
            Message msg = mHander.obtainMessage();
            msg.obj = isHint;
            msg.what = what;
            mHander.sendMessage(msg);
        }
    }

    @Override
    public boolean isPopShow() {
        return mIsPopShow;
    }

    @Override
    public boolean isRecodePosition() {
        return isRecodePosition;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In the small state a press does not start a drag: it sends 10021 with false and
                // takes the event.
                if (mIsFloatSmall) {
                    //设置为通知状态，并且发消息
                    Message msg = mHander.obtainMessage();
                    msg.what = 10021;
                    msg.obj = false;
                    mHander.sendMessage(msg);
                    mIsSendMsg = false;
                } else {
                    //非通知状态下，记录按下位置
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    // Breaks to the final return false, so the press is not consumed here.
                    break;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Sends 10023 only on the first move after setStartTimer(true), then clears the
                // flag.
                if (mIsStartTimer) {
                    Message msg = mHander.obtainMessage();
                    msg.what = 10023;
                    mHander.sendMessage(msg);
                    mIsStartTimer = false;
                }
                if (!mIsSendMsg) {
                    return false;
                }
                // While a bubble is shown, the icon is not moved.
                if (mIsPopShow) {
                    return false;
                }

                if (isRecodePosition) {
                    // A recorded x is restored only on the right side and only while mScreenX is
                    // still 0. It is then cleared, so it is used once.
                    if (lastX != 0 && mScreenX == 0 && mGravity == 10022 && recodeX != 0) {
                        mScreenX = recodeX;
                        recodeX = 0;
                    }
                    if (lastY != 0 && mScreenY == 0 && recodeY != 0) {
                        mScreenY = recodeY;
                        recodeY = 0;
                    }
                }

                //以上为保护代码
                dx = (int) event.getRawX() - lastX + mScreenX;
                dy = (int) event.getRawY() - lastY + mScreenY;
                // From API 24 the icon is kept off the last icon-width of the long axis; with a
                // landscape width of 1920 and an icon of 100, dx stops at 1820.
                if (Build.VERSION.SDK_INT >= 24) {
                    //如果盖在通知栏，就不能点到图标了
                    final int iconWidth = mFloatView.getIconWidth();
                    if (screenWidth > screenHeight) {
                        if (dx > screenWidth - iconWidth) {
                            dx = screenWidth - iconWidth;
                        }
                    } else {
                        if (dy > screenHeight - iconWidth) {
                            dy = screenHeight - iconWidth;
                        }
                    }
                }
                if (mGravity == 10022) {
                    // On the right side the float view's screen offset is added, matching the x
                    // that floatViewToGo uses for the right edge.
                    dx += mFloatView.getScreenOffsetX();
                }
                //这里用来适配气泡那边的坐标修正
                mFloatView.moveTo(dx, dy, false);
                break;
            case MotionEvent.ACTION_UP:
                mIsSendMsg = true;
                // Keeps the last dragged y as the resting y; a tap with no move leaves dy at its
                // previous value.
                mScreenY = dy;
                Message msg = mHander.obtainMessage();
                msg = floatViewToGo(v, event, msg);
                // Travel under 10 px on both axes counts as a tap: obj is false and the event is
                // not consumed, so a click can still fire. A longer move sends true and consumes
                // the event.
                if (Math.abs((int) event.getRawX() - lastX) < 10
                        && Math.abs((int) event.getRawY() - lastY) < 10) {
                    msg.obj = false;
                    mHander.sendMessage(msg);
                    return false;
                } else {
                    msg.obj = true;
                    mHander.sendMessage(msg);
                    return true;
                }
            default:
                break;
        }
        return false;
    }

    /**
     * 松手后悬浮窗Float本身应该去的地方
     */
    private Message floatViewToGo(View v, MotionEvent event, Message msg) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        //水平方向贴边
        if (location[0] < (screenWidth >> 1)) {
            //左
            mScreenX = 0;
            mFloatView.moveTo(mScreenX, mScreenY, true);

            msg.what = 10013;
            mGravity = 10013;
        } else {
            //右
            mScreenX = screenWidth;
            int width = mFloatView.getIconWidth();
            final int iconOffset = mFloatView.getScreenOffsetX();
            // Places the icon's right edge at the screen edge plus the offset; with a width of
            // 1080, offset 0 and an icon of 100, x is 980.
            mFloatView.moveTo(mScreenX + iconOffset - width, mScreenY, true);
            msg.what = 10022;
            mGravity = 10022;
        }
        return msg;
    }

    @Override
    public void setFloatSmall(boolean isNotificationState) {
        mIsFloatSmall = isNotificationState;
    }

    @Override
    public void setPopShow(boolean isPopShow) {
        mIsPopShow = isPopShow;
    }

    @Override
    public void setStartTimer(boolean isStartTimer) {
        mIsStartTimer = isStartTimer;
    }

    @Override
    public void setFloatViewOnTouch(Context context, Handler mHander, IFloatView mFloatView) {
        this.mHander = mHander;
        this.mFloatView = mFloatView;
        this.mContext = context;
        notifyChange();
    }

    @Override
    public void setRecodePosition(boolean isRecodePosition, int recodeX, int recodeY) {
        // The y is applied at once when it is not 0; the x is only stored, for ACTION_MOVE to use
        // later.
        this.isRecodePosition = isRecodePosition;
        this.recodeX = recodeX;
        this.recodeY = recodeY;
        if (recodeY != 0) {
            dy = recodeY;
            mScreenY = recodeY;
        }
    }

    @Override
    public void notifyChange() {
        // Must be called again after the screen size changes, because clamping and edge snapping
        // use these cached values.
        screenWidth = mFloatView.getScreenWidth();
        screenHeight = mFloatView.getScreenHeight();
    }

    @Override
    public void onDestroy() {
        // Resets the position and side to a fresh left-edge state; the handler, float view and
        // flags are kept.
        lastX = 0;
        lastY = 0;
        dx = 0;
        dy = 0;
        mScreenX = 0;
        mScreenY = 0;
        mGravity = 10013;
    }
}
