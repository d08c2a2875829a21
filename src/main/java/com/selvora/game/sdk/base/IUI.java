/*
 * Declares the UI operations that the SDK hands to each extension component through setSDKUI. They
 * cover creating, refreshing and hiding the float view, its tips, guide and per-menu state, menu
 * listeners and action listeners, progress indicators, toasts, the home, mail, gift and customer
 * service screens, and several dialog builders.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.IDismissListener;

public interface IUI {
    void refreshFloatView();

    void hideFloatView();

    void createFloatView(Activity activity);

    void updateFloatViewTip(boolean isFirst);

    boolean getFloatViewTipStatus();

    void updateFloatViewMenuStatus(int action,boolean changed);

    void updateFloatViewMenuTipNum(int action, int number);

    void setFloatViewMenuVisible(int action, boolean visible);

    void changeFloatViewState(boolean close, int type);

    void showHomeDialog(Activity activity);

    void dismissProgress();

    void showProgress(Activity activity, String message);

    void showMailDialog(Activity activity);

    /**
     * Accepts the same listener type that ExtensionComponentQueue.getFloatViewMenuOpenListener
     * returns.
     */
    void setFloatViewMenuOpenListener(IMenu.OnMenuOpenListener listener);

    void notifyFloatViewMenuChanged(int menuId, boolean visible, boolean show);

    void addActionListener(String type,IActionListener listener);

    void showGiftDialog(Activity activity);

    void showLoginWelcomeToast(Activity activity,String message);

    void setFloatViewExtension(Bundle extension);

    void updateFloatViewGuide(boolean isFirst);

    YJMessageTipsDialog createMsgDialog(Activity activity, String title, String message, String okMsg,String cancelMsg);

    void showDefaultDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onClickListener);

    void showDialog(Activity activity, String title, String message, String okMsg, DialogInterface.OnClickListener okListener, String cancelMsg, DialogInterface.OnClickListener cancelListener, IDismissListener listener);

    /**
     * This longer overload adds a cancelable flag and an okBg string ahead of the dismiss
     * listener.
     */
    void showDialog(Activity activity, String title, String message, String okMsg, DialogInterface.OnClickListener okListener, String cancelMsg, DialogInterface.OnClickListener cancelListener, boolean cancelable, String okBg, IDismissListener listener);

    void showWxGzhDialog(Activity activity, String title, String message);

    /**
     * Overloaded to take either a message string or, below, an int resource id.
     */
    void showToast(Context context, String message);

    void showToast(Context context, int messageRes);

    void gotoOnlineCustomerService(Activity activity, int code);

    void showCustomerServiceDialog(Activity activity);
}
