package com.selvora.game.sdk.base;

import android.content.Context;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJPluginFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the extension components that yj_plugin_config.xml lists ({@code <extension name>}),
 * keyed by class name. Null when none is listed, so the queue runs with no extension.
 */
final class ExtensionFactory {

    private static final ExtensionFactory INSTANCE = new ExtensionFactory();

    private ExtensionFactory() {
    }

    static ExtensionFactory getInstance() {
        return INSTANCE;
    }

    Map<String, IExtensionComponent> init(Context context) {
        List<String> classes = YJPluginFactory.getInstance().getExtensionClasses();
        // No listed class gives null rather than an empty map, so callers must check for null
        // before use.
        if (classes.isEmpty()) {
            return null;
        }
        // LinkedHashMap keeps the classes in the order the config lists them.
        Map<String, IExtensionComponent> extensions = new LinkedHashMap<String, IExtensionComponent>();
        for (String className : classes) {
            try {
                // A class that fails to load, build or cast is logged and skipped, so the map can
                // be empty when every class fails.
                extensions.put(className, (IExtensionComponent) Class.forName(className).newInstance());
            } catch (Exception e) {
                Log.e("fail to create extension " + className + ": " + e);
            }
        }
        return extensions;
    }
}
