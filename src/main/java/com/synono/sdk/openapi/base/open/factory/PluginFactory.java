/*
 * Creates a plugin by class name through reflection, using the context's class loader or, when the
 * context is null, this class's loader, and returns it as Object for the caller to cast.
 */
package com.synono.sdk.openapi.base.open.factory;

import android.content.Context;

import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * 插件工厂：按类名反射创建插件实例（公开无参构造），失败返回null
 */
public class PluginFactory {

    public static Object newPluginContext(String className, Context context) {
        try {
            ClassLoader loader = context != null ? context.getClassLoader() : PluginFactory.class.getClassLoader();
            return Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            LogUtils.e("插件创建失败：" + className + " | " + e);
            return null;
        }
    }
}
