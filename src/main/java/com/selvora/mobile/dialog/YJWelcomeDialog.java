/*
 * Presents a welcome dialog offering login, registration and guest entry, and hands each tap to an
 * OnLoginClickListener with the dialog itself as the action container. setupView finds the views
 * and makes the dialog their click handler, then onClick picks a branch by comparing the tapped
 * view with the stored references. A static instance, written by every constructor call, is what
 * getInstance reuses.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvora.game.sdk.base.IActionContainer;

public class YJWelcomeDialog extends YJBaseDialog implements
        View.OnClickListener {

    /**
     * Reused by getInstance only while its context is the same object as the one asked for.
     */
    private static YJWelcomeDialog instance;

    private View btnClose;
    private View btnLogin;
    private View btnRegister;
    private View viewGuestLogin;
    private OnLoginClickListener loginClickListener;

    /**
     * Creates a dialog when none is held for this context. The constructor also overwrites the
     * shared instance, so the most recently built dialog is always the one returned.
     */
    public static YJWelcomeDialog getInstance(Context context){
        // Contexts are compared by reference, so a different Activity gets a new dialog.
        if(instance == null || instance.mContext != context){
            instance = new YJWelcomeDialog(context);
        }
        return instance;
    }

    public YJWelcomeDialog(Context context) {
        super(context);
        instance = this;
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().welcomeLayout());
    }

    @Override
    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            if (instance != null) {
                close();
            }
        } else if (v == btnLogin){
            // Without a listener set, the login, register and guest taps do nothing except the
            // guest tap's close.
            if (loginClickListener != null) {
                loginClickListener.onClickLogin(this);
            }
        } else if (v == btnRegister) {
            if (loginClickListener != null) {
                loginClickListener.onClickRegister(this);
            }
        } else if (v == viewGuestLogin) {
            // performClick runs this same onClick for the close button first, so the dialog closes
            // before the guest callback fires.
            btnClose.performClick();
            if (loginClickListener != null) {
                loginClickListener.onClickGuest(this);
            }
        }
    }

    public void setLoginClickListener(OnLoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    protected void setupView(View contentView) {
        View backButton = contentView.findViewById(getLeftButtonId());
        // The left title button is hidden, leaving btnClose as the way out of the dialog.
        backButton.setVisibility(View.GONE);
        setTitleText(loadString("yj_welcome_comeback_text"));
        btnLogin = (View) contentView.findViewById(loadId("yj_btn_login"));
        btnLogin.setOnClickListener(this);
        btnRegister = (View) contentView.findViewById(loadId("yj_btn_register"));
        btnRegister.setOnClickListener(this);
        viewGuestLogin = (View) contentView.findViewById(loadId("yj_layout_guest"));
        viewGuestLogin.setOnClickListener(this);
        // Only the close button may be absent from the layout; the other three are used without a
        // null check, so the layout must contain them.
        btnClose = getCloseButton(contentView, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }
    }

    public interface OnLoginClickListener {
        void onClickLogin(IActionContainer actionContainer);
        void onClickRegister(IActionContainer actionContainer);
        void onClickPhoneLogin(IActionContainer actionContainer);
        void onClickGuest(IActionContainer actionContainer);
    }
}
