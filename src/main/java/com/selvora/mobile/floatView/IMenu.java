package com.selvora.mobile.floatView;

import android.os.Bundle;
import android.view.View;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.widget.FlowRadioGroup;

import java.util.Map;

/**
 * The float ball's menu, as a popup (BaseMenu) or as a dialog of pages (BaseMenuPageContainer).
 * The window methods have PopupWindow's signatures.
 */
public interface IMenu {

    boolean isShowing();

    void dismiss();

    void showAtLocation(View parent, int gravity, int x, int y);

    void setClippingEnabled(boolean enabled);

    void setContentWidth(int width);

    int getMenuWidth();

    int getMenuHeight();

    int getLimitTime();

    void setLimitTime(int limitTime);

    void cancelTimerLimit();

    boolean isClickMenu();

    void resetClickMenu();

    void refreshView();

    void setActionListener(IActionListener actionListener);

    void setAutoClose(boolean autoClose);

    void setExtra(Bundle extra);

    void setItemVisible(int item, boolean visible);

    void updateItemStatus(int item, boolean showRedPoint);

    void setMenuAnim(int style);

    Map<View, FlowRadioGroup.GroupParams> getMenuGroupParams();

    void notifyItem(int item);

    void refreshFloatViewRedTip();

    void setTipNumber(int item, int number);

    int getShowMode();

    interface OnMenuOpenListener {
        void onMenuOpen(IMenu menu);
    }

    interface OnMenuDismissListener {
        void onMenuDismiss(IMenu menu);
    }
}
