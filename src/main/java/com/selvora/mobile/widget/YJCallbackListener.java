package com.selvora.mobile.widget;

/**
 * A listener an inner view keeps until it is shown again (YJFrameInnerView.executeCallback), when
 * it is destroyed.
 */
public interface YJCallbackListener<T> {
    /**
     * Takes nothing and returns nothing; releasing the listener's own resources is left to the
     * implementation.
     */
    void destroy();
}
