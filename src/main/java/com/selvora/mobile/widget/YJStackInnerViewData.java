package com.selvora.mobile.widget;

import com.selvora.mobile.widget.view.YJBaseInnerView;

/**
 * One inner view on YJInnerViewManager's stack: its id and the view.
 */
public class YJStackInnerViewData {
    private final int viewId;
    private final YJBaseInnerView innerView;

    public YJStackInnerViewData(int viewId, YJBaseInnerView innerView) {
        this.viewId = viewId;
        this.innerView = innerView;
    }

    public int getViewId() {
        return viewId;
    }

    /**
     * Returns the YJBaseInnerView given to the constructor, typed as YJFrameInnerView.
     */
    public YJFrameInnerView getFrameInnerView() {
        return innerView;
    }
}
