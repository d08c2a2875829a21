package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen (dialog, fragment, inner view, menu) that sends user actions to the SDK's action
 * listener and gets their results back through notifyDataChanged.
 */
public interface IActionContainer {

    boolean allowAccess();

    void close();

    Activity getActivity();

    IActionContainer getParentContainer();

    void setParentContainer(IActionContainer parentContainer);

    int getType();

    void notifyDataChanged(int action, Object data);

    void sendAction(int action, Bundle bundle);

    boolean isShowing();
}
