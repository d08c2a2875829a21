/*
 * Builds the process-wide theme from an assets properties file. The class named under
 * YJ_THEME_NAME is created by reflection and, if that succeeds and YJ_PARENT_THEME_NAME is
 * present, a second class is created and set as its parent. If no theme results, a default
 * ThemeController is used. create must run before get, which throws otherwise.
 */
package com.selvora.theme;

import android.content.Context;
import android.text.TextUtils;

import com.selvora.game.sdk.base.IPresenter;
import com.selvora.mobile.utils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * <pre>
 *     desc   : ThemeFactory exists in a single way
 * </pre>
 */

public final class YJThemeFactory {

    private static ITheme singleton;

    private static final String THEME_FILE_NAME = "yj_theme_config.properties";
    private static final String THEME_KEY = "YJ_THEME_NAME";
    private static final String THEME_PARENT_KEY = "YJ_PARENT_THEME_NAME";

    public static ITheme create(IPresenter iPresenter, Context context) {
        // The class lock keeps concurrent create calls from interleaving. A later call replaces
        // the existing theme only when the config names one, and if that class fails to load, the
        // result is a fresh ThemeController.
        synchronized (YJThemeFactory.class) {
            Map<String, String> config = Utils.getAssetPropConfig(context, THEME_FILE_NAME);
            if (config != null && !config.isEmpty() && config.containsKey(THEME_KEY)) {
                singleton = createTheme(context, iPresenter, config.get(THEME_KEY));
                if (singleton != null && config.containsKey(THEME_PARENT_KEY)) {
                    ITheme parentTheme = createTheme(context, iPresenter, config.get(THEME_PARENT_KEY));
                    if (parentTheme != null) {
                        singleton.setParentTheme(parentTheme);
                    }
                }
            }
            if (singleton == null) {
                singleton = new ThemeController(context, iPresenter);
            }
        }
        return singleton;
    }

    private static ITheme createTheme(Context context, IPresenter iPresenter, String clzName) {
        if (TextUtils.isEmpty(clzName)) {
            return null;
        }
        try {
            Class<?> clz = Class.forName(clzName);
            // getConstructor finds only a public constructor taking exactly (Context, IPresenter),
            // the shape ThemeController provides. Each reflection failure below is printed and
            // yields null.
            Constructor<?> cons = clz.getConstructor(Context.class, IPresenter.class);
            return (ITheme) cons.newInstance(context, iPresenter);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ITheme get() {
        if (singleton == null) {
            throw new IllegalArgumentException("YJThemeFactory must be create");
        }
        return singleton;
    }

}
