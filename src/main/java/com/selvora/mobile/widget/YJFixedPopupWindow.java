package com.selvora.mobile.widget;

import android.widget.PopupWindow;

/**
 * The PopupWindow the float ball is drawn in.
 */
public class YJFixedPopupWindow extends PopupWindow {

    /**
     * Uses PopupWindow's no-argument constructor, so no content view or size is set here.
     */
    public YJFixedPopupWindow() {
        super();
    }
}
