package com.selvora.mobile.floatView.listener;

import android.os.Bundle;
import android.view.View;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.IMenu;

/**
 * The float ball's click: opens its menu and keeps the menu's state.
 */
public interface IFloatViewClickListener extends View.OnClickListener {

    void setOpenMenuListener(IMenu.OnMenuOpenListener listener);

    void setGravity(int gravity);

    void destroy();

    IMenu getCurrentMenu();

    void update();

    void menuAutoDismiss();

    boolean isSupportDialogMode();

    int getMenuHeight();

    void onPopShow();

    void onPopHide();

    void setActionListener(IActionListener actionListener);

    void setExtension(Bundle data);

    void startTimer();

    void cancelTimer();

    void setPopToHint(boolean isHint);
}
