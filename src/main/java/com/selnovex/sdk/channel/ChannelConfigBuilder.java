/*
 * Reads class names from a metadata Bundle and creates objects from them by reflection, giving
 * either the channel SDK or the proxy application listener. Both build methods share
 * newObjInstance, so a missing key, an empty value, an unknown class, a class that can't be
 * created or a class of the wrong type all end in a null return rather than an exception. Callers
 * must handle null.
 */
package com.selnovex.sdk.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selnovex.sdk.channel.formwork.IChannelSDK;
import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;

/**
 * SDK配置信息读取构造器
 */
class ChannelConfigBuilder {

    /**
     * 渠道SDK类名元数据写在清单文件中的key, 用于识别使用的渠道
     */
    static final String METADATA_NAME_CHANNEL_SDK = "DF_CHANNEL_SDK";
    /**
     * 代理Application类名元数据写在清单文件中的key, 该属性为单机解决方案中CP的Application类名
     */
    static final String METADATA_NAME_PROXY_APPLICATION = "DF_CHANNEL_PROXY_APPLICATION";

    /**
     * May be null; both build methods check it before reading any key.
     */
    private Bundle metaData;

    ChannelConfigBuilder(Bundle metaData) {
        this.metaData = metaData;
    }

    /**
     * 构造IChannelSDK
     * @return IChannelSDK
     */
    public IChannelSDK buildSDK() {
        IChannelSDK obj = null;
        if (metaData != null && metaData.containsKey(METADATA_NAME_CHANNEL_SDK)) {
            String pkgName = metaData.getString(METADATA_NAME_CHANNEL_SDK);
            // The key is present but its value is empty: the case is logged and null is returned.
            if (TextUtils.isEmpty(pkgName)) {
                Log.e("DFGameAPI", "channel sdk name is empty");
            } else {
                try {
                    // Casting a null result does not throw, so a class that is not found still
                    // yields null. A class that does not implement IChannelSDK throws
                    // ClassCastException, which is caught here.
                    obj = (IChannelSDK) newObjInstance(pkgName);
                } catch ( ClassCastException e ) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * 获取单机解决方案CP自定义的Application（Application解决方案）
     * @return IProxyApplicationListener
     */
    public IProxyApplicationListener buildProxyApplication() {
        IProxyApplicationListener obj = null;
        if (metaData != null && metaData.containsKey(METADATA_NAME_PROXY_APPLICATION)) {
            String pkgName = metaData.getString(METADATA_NAME_PROXY_APPLICATION);
            // Unlike buildSDK, an empty name is skipped here without logging.
            if (!TextUtils.isEmpty(pkgName)) {
                try {
                    obj = (IProxyApplicationListener) newObjInstance(pkgName);
                } catch ( ClassCastException e ) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * 创建对象实例
     * @param clsName 类名
     * @return Object
     */
    private Object newObjInstance(String clsName) {
        try {
            Class<?> cls = Class.forName(clsName);
            // Class.newInstance needs an accessible no-argument constructor. Without one, the
            // InstantiationException or IllegalAccessException caught below leads to a null
            // return.
            return cls.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
