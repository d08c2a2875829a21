/*
 * Lets the framework's proxy application drive SDK602's S6Application. The three listener hooks
 * forward app creation, base-context attachment and configuration changes to the inherited
 * Application methods, and the attached context is kept in a field.
 */
package com.selnovex.sdk.channel;

import android.content.Context;
import android.content.res.Configuration;

import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.ma.s602.sdk.app.S6Application;

public class YouxunSDKPlatformApplication extends S6Application implements IProxyApplicationListener {

  private Context context;

  @Override
  public void onAppCreate() {
    onCreate();
  }

  @Override
  public void onAppAttachBaseContext(Context context) {
    this.context = context;
    attachBaseContext(context);
  }

  @Override
  public void onAppConfigurationChanged(Configuration newConfig) {
    onConfigurationChanged(newConfig);
  }
}
