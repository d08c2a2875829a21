/*
 * Splash screen base that keeps the inherited ad object told of resume and pause. gotoMainActivity
 * loads the activity class named by the subclass, starts it and finishes itself. An unknown class
 * name leaves the splash open.
 */
package com.selnovex.sdk.channel;

import android.content.Intent;

import com.selnovex.ad.sdk.activity.DFSplashAdActivity;

public abstract class SplashActivity extends DFSplashAdActivity
{
  @Override
  protected void onResume()
  {
    super.onResume();
    if (ad != null)
    {
      ad.onActivityResume(this);
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    if (ad != null)
    {
      ad.onActivityPause(this);
    }
  }

  @Override
  public void gotoMainActivity()
  {
    try
    {
      Class<?> mainCls = Class.forName(getMainActivityClass());
      Intent intent = new Intent(this, mainCls);
      startActivity(intent);
      finish();
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
  }

  protected abstract String getMainActivityClass();
}
