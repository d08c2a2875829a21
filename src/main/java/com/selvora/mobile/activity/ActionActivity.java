/*
 * Base activity that gives subclasses a resource loader bound to itself and a way to send numbered
 * actions with arguments through the shared ActionBroadcast, with or without a response listener.
 */
package com.selvora.mobile.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.ActionBroadcast;

public class ActionActivity extends Activity {

    protected ResLoader getRes() {
        return ResLoader.get(this);
    }

    protected final void sendAction(int action, Bundle args) {
        sendAction(action, args, null);
    }

    protected final void sendAction(int action, Bundle args, ActionBroadcast.OnActionResponseListener listener) {
        ActionBroadcast.getInstance().sendAction(this, action, args, listener);
    }
}
