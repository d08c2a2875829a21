package com.selvora.mobile.widget;

/**
 * A callback listener with its tag, as YJFrameInnerView keeps them.
 */
public class YJCallback {
    public int mTag;
    public YJCallbackListener<?> mCallbackListener;

    /**
     * Stores the tag and listener as given; neither is checked.
     */
    public YJCallback(int tag, YJCallbackListener<?> listener) {
        this.mTag = tag;
        this.mCallbackListener = listener;
    }
}
