/*
 * Implements IMenu as a dialog-style fragment whose sizing, clipping and animation calls do
 * nothing. It is shown with the activity set through setActivity. Closing it by dismiss or cancel
 * runs onMenuClose, which restarts a countdown in limitTime and then tells the dismiss listener.
 * setExtra reads the float window info from a bundle, and getWxConfig exposes part of it.
 */
package com.selvora.mobile.floatView.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.YJBaseFragment;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseMenuPageContainer extends YJBaseFragment implements
        View.OnClickListener, IMenu {
    protected FloatWinInfoData floatWinInfo;
    private Timer mTimerLimit;
    private int limitTime = 0;
    protected Activity activity;
    private IMenu.OnMenuDismissListener dismissListener;
    protected IFloatView floatView;


    @Override
    public final int getShowMode() {
        return 102;
    }

    @Override
    public void resetClickMenu() {

    }

    @Override
    public void setClippingEnabled(boolean enable) {
    }

    @Override
    public void setContentWidth(int width) {
    }

    @Override
    public void setAutoClose(boolean autoClose) {

    }

    @Override
    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;

    }

    @Override
    public int getLimitTime() {
        return limitTime;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onMenuClose();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        onMenuClose();
    }

    /**
     * Stops the timer but keeps the reference. onMenuClose then replaces it with a new Timer,
     * because a cancelled Timer cannot schedule new tasks.
     */
    @Override
    public void cancelTimerLimit() {
        if (mTimerLimit != null) {
            mTimerLimit.cancel();
        }
    }

    @Override
    public int getMenuWidth() {
        return 0;
    }

    @Override
    public int getMenuHeight() {
        return 0;
    }

    @Override
    public boolean isClickMenu() {
        return true;
    }

    protected int getMaxItemPage() {
        return 3;
    }

    /**
     * Each close starts a fresh count. limitTime is set to 3, and because the first run has no
     * delay it reads 2 almost at once, 1 after 100 ms and 0 after 200 ms. The task runs on the
     * Timer's own background thread until cancelTimerLimit stops it.
     */
    protected void onMenuClose() {
        limitTime = 3;
        // The timer of an earlier close is stopped before the new one is made.
        cancelTimerLimit();
        mTimerLimit = new Timer();
        mTimerLimit.schedule(new TimerTask() {

            @Override
            public void run() {
                limitTime--;
            }
        }, 0, 100);
        if (dismissListener != null) {
            dismissListener.onMenuDismiss(this);
        }
    }

    /**
     * Returns null when no float window info was set or when it has no wxConfig, so callers must
     * check for null.
     */
    protected final FloatWinInfoData.WxConfig getWxConfig() {
        if (floatWinInfo != null && floatWinInfo.wxConfig != null) {
            return floatWinInfo.wxConfig;
        }
        return null;
    }

    /**
     * The bundle is also kept as the fragment arguments. A null bundle clears floatWinInfo. The
     * value under "floatWinInfo" is cast to FloatWinInfoData, so a value of another type throws
     * ClassCastException.
     */
    @Override
    public void setExtra(Bundle extra) {
        setArguments(extra);

        floatWinInfo = extra == null ? null : (FloatWinInfoData) extra
                .getSerializable("floatWinInfo");
        refreshView();
    }

    /**
     * parent, gravity, x and y are ignored, and the fragment is shown with the activity from
     * setActivity. If no activity was set, the method only logs a warning and shows nothing.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Activity activity = this.activity;
        if (activity == null) {
            Log.w("current activity is null");
            return;
        }
        show(activity);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * resetWindowSize runs on every start, not only the first, so the window size is applied again
     * each time the fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        resetWindowSize();
    }

    @Override
    public void setMenuAnim(int animRes) {

    }

    public void setDismissListener(IMenu.OnMenuDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setFloatView(IFloatView floatView) {
        this.floatView = floatView;
    }
}
