/*
 * Keeps one SDK manager for the whole process, which loads the plugin configuration, domain map
 * and metadata from YJPluginFactory when it is first created and then serves them to callers.
 * create(context) must run before getManager(), which otherwise throws. newApplicationInstance
 * builds the application proxy named in the metadata by reflection and records its channel. The
 * two lifecycle methods pass their calls on to the factory.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IApplicationListener;
import com.selvora.game.sdk.base.IChannelApplicationListener;

import java.io.FileNotFoundException;
import java.util.Objects;

/** SDK加载的管理类 */
abstract class SDKManager {
  private static final String DEFAULT_PKG_NAME = "com.selvora.sdk";
  private static final String LOGIC_CHANNEL_PREFIX = "yjchannel_";

  private static SDKManager instance;

  private Context mContext;
  /** 渠道标志 */
  private String channel;
  /** sdk配置 */
  private YJSDKParams sdkConfig;
  /** 多域名配置 */
  private YJSDKDomain domainConfig;
  /** sdk的元数据 */
  private Bundle metaData;

  private SDKManager(Context context) {
    this.mContext = context;

    // 获取sdk配置
    try {
      // A missing config file is only logged, and the three factory lookups below still run
      // afterwards.
      YJPluginFactory.getInstance().loadPluginInfo(context);
    } catch (FileNotFoundException e) {
      Log.i("fail to load yj_plugin_config.xml");
    }
    this.sdkConfig = YJPluginFactory.getInstance().getSDKConfig(context);
    this.domainConfig = YJPluginFactory.getInstance().getDomainConfig(context);
    this.metaData = YJPluginFactory.getInstance().getMetaData(context);
  }

  public static SDKManager create(Context context) {
    if (instance == null) {
      // The empty anonymous body is needed because the class is abstract; later calls return this
      // same instance and ignore their context argument.
      instance = new SDKManager(context) {};
    }
    return instance;
  }

  public static SDKManager getManager() {
    return Objects.requireNonNull(
        instance, "Please create(context) method before SDKManager use");
  }

  public String getChannel() {
    // This stays null until newApplicationInstance builds a proxy that implements
    // IChannelApplicationListener.
    return channel;
  }

  Context getContext() {
    return mContext;
  }

  public YJSDKDomain getDomainConfig() {
    return domainConfig;
  }

  public String getHost(String hostKey) {
    // Without a domain config every key maps to the empty string, the same default used for an
    // unknown key.
    if (domainConfig == null) {
      return "";
    }
    return domainConfig.get(hostKey, "");
  }

  public Bundle getMetaData() {
    return metaData;
  }

  public YJSDKParams getSDKConfig() {
    return sdkConfig;
  }

  /**
   * 获取应用类代理
   * 即metadata中包含"YJSDK_APPLICATION_PROXY_NAME"键
   * 若不包含或为空则返回null
   *
   * @return 应用类
   */
  public IApplicationListener newApplicationInstance() {
    // 获取类名称
    if (!metaData.containsKey("YJSDK_APPLICATION_PROXY_NAME")) {
      return null;
    }
    String applicationClassName = metaData.getString("YJSDK_APPLICATION_PROXY_NAME");
    if (TextUtils.isEmpty(applicationClassName)) {
      return null;
    }
    // 拼装包名
    if (applicationClassName.startsWith(".")) {
      // A leading dot is shorthand for the default package, e.g. ".Foo" becomes
      // "com.selvora.sdk.Foo".
      applicationClassName = DEFAULT_PKG_NAME + applicationClassName;
    }
    // 实例化
    try {
      // On a class-loading or construction failure below, the stack trace is printed and the
      // method returns null.
      Class<?> clazz = Class.forName(applicationClassName);
      IApplicationListener application = (IApplicationListener) clazz.newInstance();
      if (application != null && application instanceof IChannelApplicationListener) {
        channel = ((IChannelApplicationListener) application).getChannel();
      }
      return application;
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

  public void onAppAttachBaseContext(Context context) {
    // This hands the base context to the factory, and onAppCreate later passes the loaded
    // sdkConfig to the factory's create.
    YJPluginFactory.getInstance().attach(context);
  }

  public void onAppCreate() {
    YJPluginFactory.getInstance().create(sdkConfig);
  }
}
