package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selvora.mobile.floatView.IFloatView;

/**
 * The float ball's drag: its position, the half-hidden state at the edge and the menu's state.
 */
public interface IFloatViewTouchListener extends View.OnTouchListener {

    int getX();

    int getY();

    void isFloatHint(boolean isHint, int what);

    boolean isPopShow();

    boolean isRecodePosition();

    void setFloatSmall(boolean isSmall);

    void setPopShow(boolean isPopShow);

    void setStartTimer(boolean isStartTimer);

    void setFloatViewOnTouch(Context context, Handler handler, IFloatView floatView);

    void setRecodePosition(boolean isRecodePosition, int recodeX, int recodeY);

    void notifyChange();

    void onDestroy();
}
