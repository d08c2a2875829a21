/*
 * Reports the point where each touch gesture begins to one optional listener, then dispatches the
 * event as any RelativeLayout would, so children still receive it.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.a602.game602sdk.interf.OnCustomLayoutActionTouchListener;

/**
 * A RelativeLayout that tells its listener where each touch starts, before its children see it.
 */
public class CustomRelLayout extends RelativeLayout {

    private OnCustomLayoutActionTouchListener listener;

    public CustomRelLayout(Context context) {
        super(context);
    }

    public CustomRelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCustomLayoutActionTouchListener(OnCustomLayoutActionTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is reported, not moves, ups or extra fingers. x and y are relative to
        // this layout. With no listener set, nothing is reported.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.touchDown(ev.getX(), ev.getY());
        }
        // The listener's call cannot stop or consume the event.
        return super.dispatchTouchEvent(ev);
    }
}
