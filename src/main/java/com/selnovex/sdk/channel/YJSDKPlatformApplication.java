/*
 * Lets the proxy application drive YJApplication: each listener method calls the matching
 * inherited Application hook on this instance, so YJApplication's handling of create, attach and
 * configuration changes runs.
 */
package com.selnovex.sdk.channel;

import android.content.Context;
import android.content.res.Configuration;

import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.selvora.game.sdk.YJApplication;

public class YJSDKPlatformApplication extends YJApplication implements IProxyApplicationListener
{

  @Override
  public void onAppCreate()
  {
    this.onCreate();
  }

  @Override
  public void onAppAttachBaseContext(Context base)
  {
    this.attachBaseContext(base);
  }

  @Override
  public void onAppConfigurationChanged(Configuration newConfig)
  {
    this.onConfigurationChanged(newConfig);
  }
}
