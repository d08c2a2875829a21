/*
 * Implements the SDK's account and tip screens by building a dialog or dialog fragment, wiring
 * most of them to the action listener from BaseUI's getOwnerActionListener and, where the method
 * receives one, to the parent IActionContainer, then showing it. Bind-phone and change-password
 * requests check getGameViewType first: any value other than 1 sends the request to the
 * YJInnerViewOperator singleton and sets its page index to 10009 instead of opening a fragment.
 * Real-name does the same only when the presenter also reports a logged-in user. The login dialog
 * reads presenter config and meta-data to decide whether registration and the close button are
 * offered.
 */
package com.selvora.sdk.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selvora.game.sdk.base.BaseUI;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJAccountShowDialog;
import com.selvora.mobile.dialog.YJBaseRegisterDialog;
import com.selvora.mobile.dialog.YJBoundAccountDialog;
import com.selvora.mobile.dialog.YJFindPasswordDialog;
import com.selvora.mobile.dialog.YJForgetPwdDialog;
import com.selvora.mobile.dialog.YJLoginByPhoneDialog;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJRegisterByAccountDialog;
import com.selvora.mobile.dialog.YJRegisterByPhoneDialog;
import com.selvora.mobile.dialog.YJSetPwdDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.fragment.YJBindingPhoneDialogFragment;
import com.selvora.mobile.fragment.YJChangePwdDialogFragment;
import com.selvora.mobile.fragment.YJFcmDialogFragment;
import com.selvora.mobile.fragment.YJRegisterAgreementDialogFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.sdk.YJSDKUI;

import java.util.List;

/**
 * UI 实现类
 */
public class YJSDKUIImpl extends BaseUI implements YJSDKUI{
    public YJSDKUIImpl(IPresenter iPresenter) {
        super(iPresenter);
    }

    @Override
    public void showAccountDialog(Activity activity, String defAccount, String defPassword, DialogInterface.OnDismissListener onDismissListener) {
        // The given account and password prefill the dialog, and the caller's dismiss listener is
        // passed through as is, so the caller hears when this dialog closes.
        YJAccountShowDialog dialog = new YJAccountShowDialog(activity, defAccount, defPassword);
        dialog.setActionListener(getOwnerActionListener());
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    @Override
    public void showBindPhoneFragment(Activity activity, Bundle extras, IActionContainer parent) {
        // Only a view type of exactly 1 opens the fragment. Every other value hands off to the
        // inner view operator with view id 603 and no extras, so extras are ignored on that path.
        if (getGameViewType() != 1) {
            YJInnerViewOperator.getInstance().toShowNextView(603, null);
            YJInnerViewOperator.getInstance().setPageIndex(10009);
        } else {
            YJBindingPhoneDialogFragment bindingPhoneDialogFragment = new YJBindingPhoneDialogFragment();
            // Arguments are set only when extras exist, so a null bundle leaves the fragment's
            // arguments unset.
            if (extras != null) {
                bindingPhoneDialogFragment.setArguments(extras);
            }
            bindingPhoneDialogFragment.setActionListener(getOwnerActionListener());
            bindingPhoneDialogFragment.setParentContainer(parent);
            bindingPhoneDialogFragment.show(activity);
        }
    }

    @Override
    public void showBoundAccountListDialog(Activity activity, String defAccount, IActionContainer parent) {
        YJBoundAccountDialog yjBoundAccountDialog = new YJBoundAccountDialog(activity, defAccount);
        yjBoundAccountDialog.setActionListener(getOwnerActionListener());
        yjBoundAccountDialog.setParentContainer(parent);
        yjBoundAccountDialog.show();
    }

    @Override
    public void showFindPwdDialog(Activity activity, IActionContainer parent) {
        YJFindPasswordDialog yjFindPasswordDialog = new YJFindPasswordDialog(activity);
        yjFindPasswordDialog.setParentContainer(parent);
        yjFindPasswordDialog.setActionListener(getOwnerActionListener());
        yjFindPasswordDialog.show();
    }

    @Override
    public void showForgetPwdDialog(Activity activity, IActionContainer parent) {
        YJForgetPwdDialog dialog = new YJForgetPwdDialog(activity);
        dialog.setParentContainer(parent);
        dialog.setActionListener(getOwnerActionListener());
        dialog.show();
    }

    /**
     * 展示登录框
     */
    @Override
    public void showLoginDialog(final Activity activity,
                                final String defAccount,
                                final String defPassword,
                                final boolean auto,
                                final List<AccountInfo> accountInfos,
                                final YJLoginDialog.OnClickLoginListener onClickLoginListener, final IActionContainer parent) {
        // 在主线程中展示登录框
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every setter below runs on each call, so the dialog is configured from this
                // call's arguments however getInstance obtains it.
                YJLoginDialog yjLoginDialog = YJLoginDialog.getInstance(activity);
                yjLoginDialog.setAccountText(defAccount);
                yjLoginDialog.setPasswordText(defPassword);
                yjLoginDialog.setOnClickLogin(onClickLoginListener);
                yjLoginDialog.setAuto(auto);
                yjLoginDialog.setList(accountInfos);
                // 102 is the same pattern code that showRegisterDialog maps to
                // YJLoginByPhoneDialog and ThemeController.registerLayout maps to the phone-login
                // layout.
                yjLoginDialog.setDefaultRegPattern(102);
                // The allow-register flag is read from the SDK config on every call, not cached
                // here.
                yjLoginDialog.setCanRegister(iPresenter.getSDKConfig().isAllowRegister());
                // The close button is hidden only when this meta-data value equals 1; any other
                // value shows it.
                boolean isShow = iPresenter.getMetaData().getInt("YJSDK_LOGIN_CLOSE_HIDE") != 1;
                yjLoginDialog.setShowCloseButton(isShow);
                yjLoginDialog.setActionListener(getOwnerActionListener());
                yjLoginDialog.setParentContainer(parent);
                yjLoginDialog.show();
            }
        });
    }

    @Override
    public void showModifyPasswordFragment(Activity activity, IActionContainer parent) {
        // Same routing as showBindPhoneFragment, with view id 602 in place of 603.
        if (getGameViewType() != 1) {
            YJInnerViewOperator.getInstance().toShowNextView(602, null);
            YJInnerViewOperator.getInstance().setPageIndex(10009);
        } else {
            YJChangePwdDialogFragment changePwdDialogFragment = new YJChangePwdDialogFragment();
            changePwdDialogFragment.setActionListener(getOwnerActionListener());
            changePwdDialogFragment.setParentContainer(parent);
            changePwdDialogFragment.show(activity);
        }
    }

    @Override
    public void showRealNameFragment(Activity activity,
                                     int enterCoderType,
                                     boolean fcmFlag,
                                     boolean allowHide,
                                     IDismissListener dismissListener, IActionContainer parent) {
        // Unlike the other routed methods, this one also needs a logged-in presenter, so a non-1
        // view type with no login still falls through to the fragment. On the inner-view path the
        // yj_jump_fcm preference is saved as true before view 600 is shown through toShowView,
        // which takes the activity.
        if (getGameViewType() != 1 && iPresenter.isLogged()) {
            YJSharePreferences.save(activity, "yj_jump_fcm", true);
            YJInnerViewOperator.getInstance().toShowView(activity, -1, 600, null);
            YJInnerViewOperator.getInstance().setPageIndex(10009);
        } else {
            YJFcmDialogFragment yjFcmDialogFragment = new YJFcmDialogFragment();
            // fcmFlag, enterCoderType and allowHide reach the screen only on this path; the
            // inner-view path above does not pass them on.
            yjFcmDialogFragment.setDialogArguments(fcmFlag, enterCoderType, allowHide);
            yjFcmDialogFragment.setCloseListener(dismissListener);
            yjFcmDialogFragment.setActionListener(getOwnerActionListener());
            yjFcmDialogFragment.setCloseListener(dismissListener);
            yjFcmDialogFragment.setParentContainer(parent);
            yjFcmDialogFragment.show(activity);
        }
    }

    @Override
    public void showRegisterAgreementDialog(Activity activity, String registerAgreementUrl) {
        // Only the URL is set; this fragment gets no action listener or parent container.
        YJRegisterAgreementDialogFragment yjRegisterAgreementDialogFragment = new YJRegisterAgreementDialogFragment();
        yjRegisterAgreementDialogFragment.setUrl(registerAgreementUrl);
        yjRegisterAgreementDialogFragment.show(activity);
    }

    @Override
    public void showRegisterDialog(Activity activity, int registerPattern, IActionContainer parent) {
        YJBaseRegisterDialog dialog;
        // Pattern 100 builds the account form and 102 the phone-login dialog. Any other value
        // falls back to phone registration. ThemeController.registerLayout picks layouts for the
        // same three cases.
        if (registerPattern == 100) {
            dialog = new YJRegisterByAccountDialog(activity);
        } else if (registerPattern == 102) {
            dialog = new YJLoginByPhoneDialog(activity);
        } else {
            dialog = new YJRegisterByPhoneDialog(activity);
        }
        dialog.setActionListener(getOwnerActionListener());
        dialog.setParentContainer(parent);
        dialog.show();
    }

    @Override
    public void showSetPasswordDialog(Activity activity, IActionContainer parent, String registerAgreementUrl) {
        YJSetPwdDialog yjSetPwdDialog = new YJSetPwdDialog(activity, registerAgreementUrl);
        yjSetPwdDialog.setActionListener(getOwnerActionListener());
        yjSetPwdDialog.setParentContainer(parent);
        yjSetPwdDialog.show();
    }

    @Override
    public void showTipDialog(Activity activity, String title, String msg, String btnText, DialogInterface.OnClickListener listener) {
        // Delegates to BaseUI.showDialog with a single button text and listener, passing null for
        // the three remaining parameters.
        showDialog(activity, title, msg, btnText, listener, null, null, null);
    }

    @Override
    public void showWelcomeDialog(Activity activity, YJWelcomeDialog.OnLoginClickListener loginClickListener) {
        // Obtained through getInstance like the login dialog, and given no parent container.
        YJWelcomeDialog yjWelcomeDialog = YJWelcomeDialog.getInstance(activity);
        yjWelcomeDialog.setLoginClickListener(loginClickListener);
        yjWelcomeDialog.setActionListener(getOwnerActionListener());
        yjWelcomeDialog.show();
    }

}
