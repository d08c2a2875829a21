/*
 * Shows a top-anchored auto-login notice that, once shown, waits three seconds and then starts
 * login unless the user taps the switch-account button first. show starts a java.util.Timer whose
 * task hops to the main thread and, if still allowed, fires onStartLogin and dismisses; the button
 * click cancels the timer, fires onSwitchAccount and dismisses. The shared flags isAllowLogin and
 * isTimerRunning decide which path wins, and the listener is cleared after its first callback, so
 * at most one of the two callbacks reaches it.
 */
package com.synono.sdk.channel.library.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.synono.sdk.openapi.base.open.utils.ConvertUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.view.dialog.XBaseDialog;

import java.util.Timer;
import java.util.TimerTask;

public class AutoLoginViewDialog extends XBaseDialog {

    public AutoLoginViewDialog(Context context) {
        super(context, ResourcesUtils.getStyleId(context, "jy_sdk_isfloating_dialog"));
        initView(context);
        initListener(context);
    }

    /**
     * Delay in milliseconds between show and the automatic login.
     */
    private final int RESERVE_TIME = 3000;
    /**
     * Set on the main thread once the auto-login runnable has committed; after that a switch
     * button click only disables the button.
     */
    private volatile boolean isTimerRunning = false;
    /**
     * Cleared by removeTimer so that a task that already fired and posted its runnable before
     * cancel still returns without logging in.
     */
    private volatile boolean isAllowLogin = false;
    private volatile Timer autoLoginTimer = new Timer();

    private AutoLoginListener autoLoginListener;

    public interface AutoLoginListener {
        void onSwitchAccount();
        void onStartLogin();
    }

    private void createTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer runs tasks on its own background thread, so the UI work and the listener
                // call are posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                if (!isAllowLogin) {
                    return;
                }
                isTimerRunning = true;
                setViewEnabled("jychannel_library_sdk_auto_login_switchingBtn", false);
                if (autoLoginListener != null) {
                    autoLoginListener.onStartLogin();
                    // Nulling the listener keeps a later button click from also reaching it.
                    autoLoginListener = null;
                }
                dismiss();
                });
            }
        };
        isAllowLogin = true;
        isTimerRunning = false;
        // A fresh Timer is needed because a cancelled Timer cannot schedule again.
        autoLoginTimer = new Timer();
        autoLoginTimer.schedule(task, RESERVE_TIME);
    }

    private void removeTimer() {
        if (null != autoLoginTimer) {
            isAllowLogin = false;
            isTimerRunning = false;
            autoLoginTimer.cancel();
            autoLoginTimer = null;
        }
    }

    public AutoLoginViewDialog setAutoLoginListener(AutoLoginListener autoLoginListener) {
        this.autoLoginListener = autoLoginListener;
        return this;
    }

    private void initView(Context context) {
        setContentView(ResourcesUtils.getLayoutId(context, "jychannel_library_auto_login_view_layout"));
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = -1;
        // Offset from the top edge is 30dp in landscape and 60dp in portrait, converted to pixels.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            params.y = ConvertUtils.dp2px(getContext(), 30.0F);
        } else {
            //竖屏
            params.y = ConvertUtils.dp2px(getContext(), 60.0F);
        }
        getWindow().setAttributes(params);
    }

    private void initListener(Context context) {
        bindingViewListener("jychannel_library_sdk_auto_login_switchingBtn", view -> {
            setViewEnabled("jychannel_library_sdk_auto_login_switchingBtn", false);
            // Once the auto-login runnable has started, the click only disables the button, so
            // login and switch never both fire.
            if (!isTimerRunning) {
                removeTimer();
                if (autoLoginListener != null) {
                    autoLoginListener.onSwitchAccount();
                    autoLoginListener = null;
                }
                dismiss();
            }
        });
    }

    public AutoLoginViewDialog setWelcomeTipContent(String tipContent) {
        // Null or empty text keeps the welcome text already in the layout.
        if(!TextUtils.isEmpty(tipContent)){
            setText("jychannel_library_sdk_auto_login_welcomeTv", tipContent);
        }
        return this;
    }

    @Override
    public void show() {
        // The countdown starts only after the dialog is actually shown.
        super.show();
        createTimer();
    }
}
