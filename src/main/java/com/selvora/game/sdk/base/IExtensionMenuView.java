/*
 * Hooks an extension uses to shape the float view: its tip, extra Bundle data, menu items, clicks
 * and icon changes.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;

import java.util.List;
import java.util.Map;

/**
 * An extension's part in the float view and its menu.
 */
public interface IExtensionMenuView {

    boolean changeFloatViewTip(IUI ui, boolean isFirst);

    /**
     * Takes the float view's extra Bundle and returns a Bundle, so an extension can add its own
     * entries.
     */
    Bundle putFloatViewExtra(Bundle extra);

    IMenu.OnMenuOpenListener getFloatViewMenuOpenListener();

    void onMenuViewClick(View itemView, IActionContainer actionContainer);

    void onLoadedFloatView(Activity activity, View itemView);

    void initMenuVisible(IFloatView floatView);

    void setupMenuView(View menuView, View.OnClickListener onClickListener);

    void disposeMenuItems(IFloatView floatView, IMenu menu);

    /**
     * itemMap is a raw Map, so the compiler does not check its key and value types.
     */
    void putMenuItem(IMenu menu, Map itemMap);

    void onDrawnMenuLayout(int id, int menuId);

    boolean onFloatViewIconChanged(int oldIconResId, int newIconResId);

    void addNotAutoChangeStatusItems(List notAutoChangeStatusIds);
}
