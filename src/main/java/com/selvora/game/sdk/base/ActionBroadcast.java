/*
 * Each sendAction wraps the caller's context and response listener in a new SenderContainer and
 * passes it to ActionListenerSet with the action and its Bundle, so listeners see the sender like
 * any other container. A listener answers through notifyDataChanged on that container, which
 * forwards to the response listener. A follow-up action sent through the container goes back to
 * ActionListenerSet with the same sender.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Sends an action from a page that is not itself a container (e.g. an activity) to the SDK's
 * action listeners; what they answer through notifyDataChanged goes to the response listener.
 */
public final class ActionBroadcast {

    /**
     * Created when the class loads. It holds no state, because each call makes its own container.
     */
    private static final ActionBroadcast INSTANCE = new ActionBroadcast();

    public interface OnActionResponseListener {
        void onActionResponse(int action, Object data);
    }

    private ActionBroadcast() {
    }

    public static ActionBroadcast getInstance() {
        return INSTANCE;
    }

    public void sendAction(Context context, int action, Bundle args, OnActionResponseListener listener) {
        // A new container is made for every call, so nothing links two calls, and a parent set on
        // one container is lost afterwards.
        ActionListenerSet.get().handleAction(action, new SenderContainer(context, listener), args);
    }

    /**
     * The sender as a container: its activity, and the answer handed to the response listener.
     */
    private static final class SenderContainer implements IActionContainer {
        private final Context context;
        private final OnActionResponseListener listener;
        private IActionContainer parent;

        SenderContainer(Context context, OnActionResponseListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public boolean allowAccess() {
            // Access is granted only while the sender is an Activity that is not finishing; a
            // non-Activity context is always refused.
            return isShowing();
        }

        @Override
        public void close() {
        }

        @Override
        public Activity getActivity() {
            // A non-Activity context gives null, so listeners that need an activity must check for
            // it.
            return context instanceof Activity ? (Activity) context : null;
        }

        @Override
        public IActionContainer getParentContainer() {
            return parent;
        }

        @Override
        public void setParentContainer(IActionContainer parentContainer) {
            parent = parentContainer;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public void notifyDataChanged(int action, Object data) {
            // With no response listener given, answers are dropped.
            if (listener != null) {
                listener.onActionResponse(action, data);
            }
        }

        @Override
        public void sendAction(int action, Bundle bundle) {
            ActionListenerSet.get().handleAction(action, this, bundle);
        }

        @Override
        public boolean isShowing() {
            Activity activity = getActivity();
            return activity != null && !activity.isFinishing();
        }
    }
}
