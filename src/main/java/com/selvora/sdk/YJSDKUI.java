/*
 * Declares the dialog and fragment screens the SDK shows on top of the base IUI, each opened on a
 * given Activity. Most of them take the IActionContainer that the new screen reports back to,
 * which the action listener supplies when it routes action codes 100 to 114.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.fragment.IDismissListener;

import java.util.List;

public interface YJSDKUI extends IUI {

    void showLoginDialog(Activity activity, String accountName, String password, boolean onRestart,
                         List<AccountInfo> historyAccounts, YJLoginDialog.OnClickLoginListener onClickLoginListener, IActionContainer container);

    void showForgetPwdDialog(Activity activity, IActionContainer container);

    void showFindPwdDialog(Activity activity, IActionContainer container);

    /**
     * The third parameter receives the account string that action 106 reads from its bundle.
     */
    void showSetPasswordDialog(Activity activity,  IActionContainer container, String phone);

    void showWelcomeDialog(Activity activity, YJWelcomeDialog.OnLoginClickListener onLoginClickListener);

    void showRegisterDialog(Activity activity, int pattern, IActionContainer container);

    /**
     * type receives the button value from action 100 (-1 when none is given); the listener always
     * passes showHint true and a null dismiss listener.
     */
    void showRealNameFragment(Activity activity, int type, boolean cancelable, boolean showHint,
                              IDismissListener dismissListener,  IActionContainer container);

    void showBindPhoneFragment(Activity activity, Bundle bundle, IActionContainer container);

    void showModifyPasswordFragment(Activity activity,  IActionContainer container);

    /**
     * 显示账号信息
     */
    void showAccountDialog(Activity activity, String account, String pwd, DialogInterface.OnDismissListener dismissListener);

    void showTipDialog(Activity activity, String title, String content, String confirmText, DialogInterface.OnClickListener confirmListener);

    void showRegisterAgreementDialog(Activity activity, String url);

    /**
     * The action listener passes the parent of the calling container here, not the container
     * itself.
     */
    void showBoundAccountListDialog(Activity activity, String phone, IActionContainer container);
}
