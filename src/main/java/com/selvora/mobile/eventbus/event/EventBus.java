package com.selvora.mobile.eventbus.event;

import com.selvora.common.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers posted events to their subscribers' methods on a pooled thread.
 */
final class EventBus {
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    ExecutorService getExecutorService() {
        return executorService;
    }

    void invokeSubscriber(PendingPost pendingPost) {
        Subscription subscription = pendingPost.subscription;
        try {
            subscription.method.invoke(subscription.subscriber, pendingPost.event);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.w("Event", "could not deliver " + pendingPost.event, e);
        }
    }
}
