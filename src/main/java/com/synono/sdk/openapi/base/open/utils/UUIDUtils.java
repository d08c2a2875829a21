/*
 * Creates a random device identifier once and stores it, together with its creation time in
 * seconds, through SPUtils. Every later call returns the stored value.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备UUID：首次生成后保存，并记下生成时间
 */
public class UUIDUtils {

    public static final String KEY_UUID = "jy_sdk_uuid";
    public static final String KEY_UUID_CREATE_TIME = "jy_sdk_uuid_create_time";

    /**
     * The class lock means concurrent first calls create one UUID instead of two competing writes.
     */
    public static synchronized String getUUID(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        String uuid = sp.getString(KEY_UUID);
        // An empty stored value triggers regeneration, so clearing the key produces a new id and a
        // new timestamp.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.putString(KEY_UUID, uuid);
            sp.putString(KEY_UUID_CREATE_TIME, String.valueOf(TimeUtils.getTimeStamp()));
        }
        return uuid;
    }

    /**
     * UUID生成时间（秒）
     */
    public static String getUUIDCreateTime(Context context) {
        // Called first so a timestamp exists before it is read.
        getUUID(context);
        return SPUtils.getInstance(context).getString(KEY_UUID_CREATE_TIME);
    }
}
