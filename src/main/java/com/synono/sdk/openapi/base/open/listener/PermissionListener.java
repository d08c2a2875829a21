/*
 * Reports granted and denied permissions as string arrays.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 权限申请回调
 */
public interface PermissionListener {
    void onGranted(String[] permissions);

    void onDenied(String[] permissions);
}
