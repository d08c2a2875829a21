/*
 * Resizes one content view so input stays above the soft keyboard. assistActivity picks the view,
 * the constructor registers a global-layout listener, and resize sets the height to the visible
 * window height while the keyboard covers over a quarter of the root view, and back to
 * MATCH_PARENT otherwise.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps a web page's input above the soft keyboard: the content is resized to the visible part of
 * the window whenever the keyboard shows or hides.
 */
public class WebViewKeyBoard {

    private final View content;
    private final ViewGroup.LayoutParams params;
    /**
     * The last visible height acted on; it starts at 0, so the first positive measurement always
     * applies.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        if (frame != null && frame.getChildCount() > 0) {
            // The first child of android.R.id.content is the layout given to setContentView; only
            // the registered listener keeps this instance alive.
            new WebViewKeyBoard(frame.getChildAt(0));
        }
    }

    public static void assistActivity(View view) {
        if (view != null) {
            new WebViewKeyBoard(view);
        }
    }

    private WebViewKeyBoard(View view) {
        content = view;
        params = view.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        if (params == null) {
            return;
        }
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            int fullHeight = content.getRootView().getHeight();
            int keyboard = fullHeight - usableHeight;
            // Example: a 2000 px root with 1200 px visible gives keyboard 800 > 500, so the height
            // becomes 1200; 1900 visible gives 100, so MATCH_PARENT.
            params.height = keyboard > fullHeight / 4 ? fullHeight - keyboard : ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            // Recording the height stops the layout pass that requestLayout triggers from resizing
            // again.
            usableHeightPrevious = usableHeight;
        }
    }
}
