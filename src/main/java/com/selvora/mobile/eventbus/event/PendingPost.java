package com.selvora.mobile.eventbus.event;

/**
 * An event waiting for its subscription, linked in a PendingPostQueue.
 */
final class PendingPost {
    final Object event;
    final Subscription subscription;
    PendingPost next;

    private PendingPost(Object event, Subscription subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    static PendingPost obtainPendingPost(Subscription subscription, Object event) {
        return new PendingPost(event, subscription);
    }
}
