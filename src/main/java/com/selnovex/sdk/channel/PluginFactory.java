/*
 * Builds a shared registry of SDK plugins from an XML asset and passes application lifecycle
 * events on to them. load reads the asset and creates each listed plugin class by reflection
 * through a Context constructor. It stores each plugin in supportedPlugins under the type the
 * plugin reports. The onApp methods then forward each event to every registered plugin that has an
 * application listener. Events that arrive before load has filled the map do nothing.
 */
package com.selnovex.sdk.channel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.util.Xml;

import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.selnovex.sdk.channel.formwork.ISDKPlugin;
import com.selnovex.sdk.channel.utils.Util;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 插件解析器
 */
final class PluginFactory implements IProxyApplicationListener
{
  private final static String TAG                  = "DFPlugin";
  // 插件属性配置
  private final static String PLUGIN_FILE_NAME     = "dfchannel_sdk_plugin.xml";

  // 实例式的唯一对象
  private static PluginFactory  instance                   = null;
  // 缓存插件属性配置
  private Map<Integer, ISDKPlugin> supportedPlugins         = new HashMap<Integer, ISDKPlugin>();

  // 构造私有
  private PluginFactory()
  {
  }
  
  static PluginFactory getInstance()
  {
    // Creates the single instance on the first call; later calls return the same object with
    // whatever plugins have already been loaded into it.
    if (instance == null)
    {
      instance = new PluginFactory();
    }
    return instance;
  }

  // 加载插件解析器
  public PluginFactory load(Context context)
  {
    String pluginCfg = Util.getAssetConfigs(context, PLUGIN_FILE_NAME);
    if (pluginCfg != null)
    {
      XmlPullParser parser = Xml.newPullParser();
      try
      {
        parser.setInput(new StringReader(pluginCfg));
        for (int eventType = parser.getEventType();eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
        {
          switch (eventType)
          {
            case XmlPullParser.START_TAG:
              String strNode = parser.getName();
              if ("plugin".equals(strNode))
              {
                String pluginClsName = parser.getAttributeValue(null, "name");
                String pluginType = parser.getAttributeValue(null, "type");
                // Integer.valueOf throws NumberFormatException when type is missing or not
                // numeric; the catch below then ends the whole loop, so plugins listed after that
                // entry are not loaded while earlier ones stay registered.
                ISDKPlugin plugin = createPluginInstance(context, Integer.valueOf(pluginType), pluginClsName);
                if (plugin != null)
                {
                  // Keyed by the plugin's own type, so a later entry with the same type replaces
                  // an earlier one and the last one in the file wins.
                  this.supportedPlugins.put(plugin.getType(), plugin);
                  Log.d(TAG, "Curr Supported Plugin: " + plugin.getType() + "; name:" + pluginClsName);
                }
              }
              break;
          }

        }
      }
      catch (XmlPullParserException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
      }
    }
    // Returning this allows chaining, e.g. getInstance().load(context).getSupportedPlugins();
    // calling load again adds to the same map.
    return this;
  }

  // 获取当前支持的插件
  public Map<Integer, ISDKPlugin> getSupportedPlugins()
  {
    // Returns the map itself, not a copy, so changes the caller makes alter the set the lifecycle
    // methods iterate.
    return supportedPlugins;
  }

  // 根据类名获取插件实例
  private ISDKPlugin createPluginInstance(Context context, int type, String clsName)
  {
    ISDKPlugin plugin = null;
    try
    {
      // The class needs a public constructor taking exactly one Context; any reflection failure,
      // or a class that is not an ISDKPlugin, is caught and yields null.
      Class<?> cls = Class.forName(clsName);
      Constructor<?> constructor = cls.getConstructor(new Class<?>[]
      { Context.class });
      plugin = (ISDKPlugin) constructor.newInstance(new Object[]
      { context });
      // Drops a plugin whose getType differs from the XML type, e.g. type 2 in the file but
      // getType returning 3 gives null, so it is not registered.
      plugin = (plugin.getType() == type) ? plugin : null;
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
    catch (InstantiationException e)
    {
      e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (ClassCastException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
    }
    return plugin;
  }

  @Override
  public void onAppCreate()
  {
    if (supportedPlugins != null && !supportedPlugins.isEmpty())
    {
      // HashMap iteration order is unspecified, so plugins get events in no set order, not file
      // order.
      for (ISDKPlugin plugin : supportedPlugins.values())
      {
        if (plugin.getApplicationListener() != null)
        {
          plugin.getApplicationListener().onAppCreate();
        }
      }
    }
  }

  @Override
  public void onAppAttachBaseContext(Context base)
  {
    if (supportedPlugins != null && !supportedPlugins.isEmpty())
    {
      for (ISDKPlugin plugin : supportedPlugins.values())
      {
        if (plugin.getApplicationListener() != null)
        {
          plugin.getApplicationListener().onAppAttachBaseContext(base);
        }
      }
    }
  }

  @Override
  public void onAppConfigurationChanged(Configuration newConfig)
  {
    if (supportedPlugins != null && !supportedPlugins.isEmpty())
    {
      for (ISDKPlugin plugin : supportedPlugins.values())
      {
        if (plugin.getApplicationListener() != null)
        {
          plugin.getApplicationListener().onAppConfigurationChanged(newConfig);
        }
      }
    }
  }
}
