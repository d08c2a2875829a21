/*
 * Keeps its own copy of the texts and the index of the one on screen. A Runnable that reposts
 * itself advances the index every SWITCH_INTERVAL while running is set, and both stop and
 * detaching from the window cancel it. The listener hears showNext on each switch and onItemClick
 * with the current index on a click.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView that shows a list of texts in turn, one every few seconds; a click reports the text
 * on screen.
 */
public class SwitchTextView extends TextView {

    private static final long SWITCH_INTERVAL = 3000L;

    private final List<String> contents = new ArrayList<String>();
    private int current;
    private boolean running;
    private OnTextItemClickListener itemClickListener;

    public interface OnTextItemClickListener {
        void onItemClick(int position);

        void showNext(int position);
    }

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // A task that runs after stop, or with fewer than two texts, returns without
            // reposting, which ends the cycle.
            if (!running || contents.size() < 2) {
                return;
            }
            // The index wraps past the end: with 3 texts, index 2 goes to 0.
            current = (current + 1) % contents.size();
            setText(contents.get(current));
            if (itemClickListener != null) {
                itemClickListener.showNext(current);
            }
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public SwitchTextView(Context context) {
        this(context, null);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on an empty view are not reported.
                if (itemClickListener != null && !contents.isEmpty()) {
                    itemClickListener.onItemClick(current);
                }
            }
        });
    }

    /**
     * Shows the first text; start says whether to begin switching at once.
     */
    public void setTextContent(List<String> texts, boolean start) {
        stop();
        contents.clear();
        if (texts != null) {
            contents.addAll(texts);
        }
        current = 0;
        // An empty or null list shows "", and current stays 0.
        setText(contents.isEmpty() ? "" : contents.get(0));
        if (start) {
            start();
        }
    }

    public int getContentSize() {
        return contents.size();
    }

    public void start() {
        // Stopping first removes any queued task, so calling start twice does not make the text
        // switch twice as fast.
        stop();
        running = true;
        postDelayed(switchTask, SWITCH_INTERVAL);
    }

    private void stop() {
        running = false;
        removeCallbacks(switchTask);
    }

    public void setTextItemClickListener(OnTextItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // This removes the pending task so it does not keep running after the view leaves its
        // window.
        stop();
        super.onDetachedFromWindow();
    }
}
