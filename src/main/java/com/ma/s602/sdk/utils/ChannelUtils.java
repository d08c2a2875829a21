/*
 * Copies four values from the SDK602 singleton's channel info into a new map under fixed keys. The
 * map is new on each call, and a null value from the info is stored as null, since HashMap allows
 * it.
 */
package com.ma.s602.sdk.utils;

import android.content.Context;

import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.entiy.S6ChannelInfo;

import java.util.HashMap;

public class ChannelUtils {
    /** The channel facts of S602.properties, for crash reports. */
    public static HashMap<String, String> getChanInfor(Context context) {
        S6ChannelInfo info = SDK602.getInstance().getChannelInfo(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("channelId", info.getChannelId());
        map.put("channelName", info.getChannelName());
        map.put("s6AppId", info.getS6AppId());
        map.put("sdkAppID", info.getSdkAppID());
        return map;
    }
}
