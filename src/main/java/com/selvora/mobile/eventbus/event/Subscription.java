package com.selvora.mobile.eventbus.event;

import java.lang.reflect.Method;

/**
 * A subscriber and the method that receives its events.
 */
final class Subscription {
    final Object subscriber;
    final Method method;

    Subscription(Object subscriber, Method method) {
        this.subscriber = subscriber;
        this.method = method;
    }
}
