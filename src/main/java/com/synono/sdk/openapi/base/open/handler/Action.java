/*
 * Defines a single-method task with no arguments or result, run by Run on the main or background
 * thread.
 */
package com.synono.sdk.openapi.base.open.handler;

/**
 * 无参任务
 */
public interface Action {
    void call();
}
