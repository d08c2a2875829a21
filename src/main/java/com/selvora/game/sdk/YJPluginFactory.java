/*
 * Lazily parses the plugin config into three tables: params, plugin class names by type, and
 * extension class names. It then turns plugin names into instances that are cached per type.
 * getSDKConfig, create, initPlugin and getExtensionClasses each call ensureLoaded first, so the
 * asset is read on first use. attach must run before create, initPlugin or getExtensionClasses,
 * because those load through appContext. Without it they find no context, load nothing and see
 * empty tables. A failed load is only logged, and the next call tries again.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.selvora.common.Log;
import com.selvora.mobile.utils.Utils;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads assets/yj_plugin_config.xml and makes the plugins it names:
 * <pre>
 * &lt;yjsdk&gt;
 *   &lt;params&gt;&lt;param name="appKey" value="..."/&gt;...&lt;/params&gt;
 *   &lt;plugins&gt;&lt;plugin type="1" name="com.selvora.sdk.YJSDKUser"/&gt;...&lt;/plugins&gt;
 *   &lt;extensions&gt;&lt;extension name="..."/&gt;&lt;/extensions&gt;
 * &lt;/yjsdk&gt;
 * </pre>
 * Plugin types: 1 user, 2 pay, 3 push, 4 share, 5 analytics, 6 download; a type with no entry gets
 * no plugin (the SDK's default takes its place). Plugin and extension classes need a public no-arg
 * constructor.
 */
public final class YJPluginFactory {
    public static final String PLUGIN_CONFIG_FILE = "yj_plugin_config.xml";

    private static YJPluginFactory instance;

    private Context appContext;
    /**
     * This flag is set only after a whole document parses, so a failed first load leaves it false
     * and the next ensureLoaded retries.
     */
    private boolean loaded;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<Integer, String> pluginClasses = new HashMap<Integer, String>();
    private final List<String> extensionClasses = new ArrayList<String>();
    /**
     * Holds the instances already made, keyed by plugin type. It is cleared on every reload, so a
     * reload makes new instances.
     */
    private final Map<Integer, Object> plugins = new HashMap<Integer, Object>();

    private YJPluginFactory() {
    }

    public static synchronized YJPluginFactory getInstance() {
        if (instance == null) {
            instance = new YJPluginFactory();
        }
        return instance;
    }

    /**
     * Parses the plugin config; throws when the asset is missing or unreadable.
     */
    public synchronized void loadPluginInfo(Context context) throws FileNotFoundException {
        InputStream in;
        try {
            in = context.getAssets().open(PLUGIN_CONFIG_FILE);
        } catch (IOException e) {
            // The asset failed to open, so the tables are not touched yet and keep whatever an
            // earlier load put there.
            throw new FileNotFoundException(PLUGIN_CONFIG_FILE + ": " + e.getMessage());
        }
        // The tables are cleared only after the asset opens, so a reload replaces the old entries
        // instead of merging with them.
        params.clear();
        pluginClasses.clear();
        extensionClasses.clear();
        plugins.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Every start tag in the document is visited and nesting is not checked, so a param
            // tag counts wherever it appears.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Any tag whose name attribute is missing or empty is skipped.
                String name = parser.getAttributeValue(null, "name");
                if ("param".equals(parser.getName()) && !TextUtils.isEmpty(name)) {
                    // A missing value attribute is stored as null, and YJSDKParams then returns
                    // that key's default.
                    params.put(name, parser.getAttributeValue(null, "value"));
                } else if ("plugin".equals(parser.getName()) && !TextUtils.isEmpty(name)) {
                    try {
                        // For example, type=" 2 " becomes 2. A missing type throws
                        // NullPointerException and a non-number throws NumberFormatException; both
                        // are caught, logged and skipped. If two entries share a type, the later
                        // one wins.
                        pluginClasses.put(Integer.parseInt(parser.getAttributeValue(null, "type").trim()), name.trim());
                    } catch (RuntimeException e) {
                        Log.w("plugin without a valid type: " + name);
                    }
                } else if ("extension".equals(parser.getName()) && !TextUtils.isEmpty(name)) {
                    // Extensions keep document order, and duplicates are kept.
                    extensionClasses.add(name.trim());
                }
            }
            loaded = true;
        } catch (Exception e) {
            // Any parser failure is rethrown as FileNotFoundException, so callers handle a single
            // checked type; the finally block still closes the stream.
            throw new FileNotFoundException(PLUGIN_CONFIG_FILE + " is not valid: " + e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void ensureLoaded(Context context) {
        // With a null context this does nothing, for example when appContext is used before
        // attach.
        if (!loaded && context != null) {
            try {
                loadPluginInfo(context);
            } catch (FileNotFoundException e) {
                // The failure is only logged, so callers go on with empty tables and get empty
                // params, no plugins and no extensions.
                Log.w(e.getMessage());
            }
        }
    }

    public synchronized YJSDKParams getSDKConfig(Context context) {
        ensureLoaded(context);
        // YJSDKParams copies the map, so a later reload does not change a params object already
        // handed out.
        return new YJSDKParams(params);
    }

    public YJSDKDomain getDomainConfig(Context context) {
        // The domains come from the separate properties asset and not from the parsed XML, so this
        // needs no ensureLoaded and no lock.
        return new YJSDKDomain(Utils.getAssetPropConfig(context, YJState.CONFIG_FILE_NAME));
    }

    /**
     * The application's meta-data; an empty Bundle when it has none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Returns a copy, so callers can add to the Bundle without changing the package's
                // own meta-data.
                return new Bundle(info.metaData);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("no application info: " + e.getMessage());
        }
        return new Bundle();
    }

    public synchronized void attach(Context context) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Makes the configured plugins when the application starts.
     */
    public synchronized void create(YJSDKParams sdkParams) {
        ensureLoaded(appContext);
        // Plugins are made in HashMap key order, not in config order. A type that fails is left
        // out of the cache and is tried again on its next initPlugin.
        for (Integer type : pluginClasses.keySet()) {
            initPlugin(type);
        }
    }

    /**
     * The plugin configured for the type (made once), null when none is configured or it cannot be
     * made.
     */
    public synchronized Object initPlugin(int type) {
        ensureLoaded(appContext);
        // Only non-null instances are cached, so a type whose class cannot be made is retried, and
        // an error logged, on each call.
        if (plugins.containsKey(type)) {
            return plugins.get(type);
        }
        // A type with no config entry gives a null name here, which newInstance turns into null
        // without logging.
        Object plugin = newInstance(pluginClasses.get(type));
        if (plugin != null) {
            plugins.put(type, plugin);
        }
        return plugin;
    }

    /**
     * Class names of the configured extensions.
     */
    public synchronized List<String> getExtensionClasses() {
        ensureLoaded(appContext);
        // Returns a copy, so callers cannot change the factory's list.
        return new ArrayList<String>(extensionClasses);
    }

    static Object newInstance(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            // The class is loaded by name with Class.forName and built with its public no-arg
            // constructor. A missing class, a missing constructor or an exception in the
            // constructor gives null and an error log.
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | RuntimeException e) {
            Log.e("fail to create " + className + ": " + e);
            return null;
        }
    }
}
