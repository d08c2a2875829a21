/*
 * Adapts the YJAPI singleton to the BaseChannelSDK contract. Activity lifecycle calls pass
 * straight through to YJAPI. init registers one SDKCallBack, and its methods turn YJAPI's integer
 * codes and tokens into the base class's send callbacks. login, logout, pay and exit act on the
 * inherited mActivity. uploadGamePlayerInfo copies the game's player data into a YJUserExtraData.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.BaseChannelSDK;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.selnovex.sdk.channel.utils.Util;
import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.mobile.utils.MiitHelper;
import com.selvora.mobile.utils.Utils;

public class YJChannelSDK extends BaseChannelSDK
{
  private final static String TAG = "YJChannelSDK";
  /**
   * Set only by the device id lookup after a successful init, so getDeviceId returns null before
   * that.
   */
  private String deviceId;

  @Override
  public void onCreate(Activity activity)
  {
    YJAPI.getInstance().onCreate(activity);
  }

  @Override
  public void onDestroy(Activity activity)
  {
    YJAPI.getInstance().onDestroy(activity);
  }

  @Override
  public void onStart(Activity activity)
  {
    YJAPI.getInstance().onStart(activity);
  }

  @Override
  public void onPause(Activity activity)
  {
    YJAPI.getInstance().onPause(activity);
  }

  @Override
  public void onResume(Activity activity)
  {
    YJAPI.getInstance().onResume(activity);
  }

  @Override
  public void onStop(Activity activity)
  {
    YJAPI.getInstance().onStop(activity);
  }

  @Override
  public void onSaveInstanceState(Activity activity, Bundle outState)
  {
    YJAPI.getInstance().onSaveInstanceState(activity, outState);
  }

  @Override
  public void onRestart(Activity activity)
  {
    YJAPI.getInstance().onRestart(activity);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
  {
    YJAPI.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public void onConfigurationChanged(Activity activity, Configuration newConfig)
  {
    YJAPI.getInstance().onConfigurationChanged(activity, newConfig);
  }

  @Override
  public void onNewIntent(Activity activity, Intent intent)
  {
    YJAPI.getInstance().onNewIntent(activity, intent);
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults)
  {
    YJAPI.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
  }

  @Override
  public String getDeviceId()
  {
    return deviceId;
  }

  @Override
  public void init(final Activity activity)
  {
    YJAPI.getInstance().initSDK(activity, new YJAPI.SDKCallBack()
    {
      @Override
      public void onInitResult(int i)
      {
        // 0：初始化成功
        boolean result = false;
        // Only code 0 counts as success and starts the device id lookup; any other code reports
        // failure without fetching it.
        if (i == 0)
        {
          result = true;
          Log.d(TAG, "init success");
          Utils.getDeviceParams(activity, new MiitHelper.AppIdsUpdater()
          {
            @Override
            public void OnIdsAvalid(String s)
            {
              deviceId = s;
            }
          });
        }
        // Sent once getDeviceParams returns, whether or not OnIdsAvalid has run by then, so
        // deviceId is not guaranteed to be set when listeners hear of init.
        sendInitCallback(result, null);
      }

      @Override
      public void onPayResult(int i)
      {
        // -153：支付成功
        sendPayCallback((i == -153), null);
      }

      @Override
      public void onLoginResult(YJToken yjToken)
      {
        // Stays null on failure, so a failed login reaches sendLoginCallback with no data.
        LoginCallbackData loginCallbackData = null;
        if (yjToken.isSuc())
        {
          Log.d(TAG, "login success");
          loginCallbackData = new LoginCallbackData(ErrorCode.SUCCESS.getCode(), ErrorCode.SUCCESS.getMsg());
          // Concatenating with an empty string turns the user id into text, e.g. 12345 becomes
          // "12345".
          loginCallbackData.uid = "" + yjToken.getUserID();
          loginCallbackData.uname = yjToken.getUsername();
          loginCallbackData.token = yjToken.getToken();
          // Keeps the whole token converted by Util.obj2Json, for callers that need more than uid,
          // uname and token.
          loginCallbackData.rawResult = Util.obj2Json(yjToken);
        }
        sendLoginCallback(yjToken.isSuc(), loginCallbackData);
      }

      @Override
      public void onLogoutResult(int i)
      {
        // 0：注销成功
        Log.d(TAG, "onLogoutResult");
        sendLogoutCallback((i == 0), null);
      }

      @Override
      public void onExit()
      {
        // The exit callback goes out before exitApp runs, so listeners hear of it first.
        sendExitCallback(true, null);
        CommonUtils.exitApp(mActivity);
      }
    });
  }

  @Override
  public void login()
  {
    YJAPI.getInstance().login(mActivity);
  }

  @Override
  public void logout()
  {
    // logout and exit post the YJAPI call to the UI thread, so they may be called from any thread;
    // login and pay call YJAPI on the caller's thread.
    mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Log.d("logout");
        YJAPI.getInstance().logout(mActivity);
      }
    });

  }

  @Override
  public void pay(OrderInfo orderInfo)
  {
    YJPayParams mYJPayParams = new YJPayParams();

    mYJPayParams.setProductId(orderInfo.productId);
    // productName fills both the description and the name.
    mYJPayParams.setProductDesc(orderInfo.productName);
    mYJPayParams.setProductName(orderInfo.productName);
    // The amount is divided by 100 and cast to int, dropping the remainder: 650 gives 6, and
    // anything below 100 gives 0.
    mYJPayParams.setPrice((int) (orderInfo.amount / 100l));

    mYJPayParams.setServerId(orderInfo.serverId);
    mYJPayParams.setServerName(orderInfo.serverName);
    mYJPayParams.setRoleId(orderInfo.roleId);
    mYJPayParams.setRoleName(orderInfo.roleName);
    mYJPayParams.setRoleLevel(orderInfo.roleLevel);
    // The game's order id is carried in the extension field.
    mYJPayParams.setExtension(orderInfo.orderId);
    YJAPI.getInstance().pay(mActivity, mYJPayParams);
  }

  @Override
  public void exit()
  {
    mActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        YJAPI.getInstance().exit(mActivity);
      }
    });

  }

  @Override
  public void uploadGamePlayerInfo(GamePlayerInfo gamePlayerInfo)
  {
    // Without a login the user sees a toast, and the method returns without calling
    // sendGamePlayerCallback, so the caller gets no result.
    if (!YJAPI.getInstance().isLogged())
    {
      ToastUtils.toastShow(mActivity, "请先登录");
      return;
    }
    String userID = gamePlayerInfo.playerId;
    YJUserExtraData mYJUserExtraData = new YJUserExtraData();
    mYJUserExtraData.setDataType(gamePlayerInfo.eventType);   //数据类型
    mYJUserExtraData.setServerID(gamePlayerInfo.serverId);  //服务器id
    mYJUserExtraData.setServerName(gamePlayerInfo.serverName);    //服务器名称
    mYJUserExtraData.setRoleID(gamePlayerInfo.roleId); //游戏角色ID
    mYJUserExtraData.setRoleName(gamePlayerInfo.roleName); //游戏角色名称
    mYJUserExtraData.setRoleLevel(gamePlayerInfo.roleLevel);    //游戏角色等级
    // A create time of 0 or less is left unset, keeping YJUserExtraData's default.
    if (gamePlayerInfo.roleCreateTime > 0)
    {
      mYJUserExtraData.setRoleCreateTime(gamePlayerInfo.roleCreateTime); //创建角色时间(时间戳)
    }
    YJAPI.getInstance().submitExtendData(mActivity, mYJUserExtraData);
    // Success is reported as soon as submitExtendData returns; no result from YJAPI is checked.
    gamePlayerInfo.errCode = ErrorCode.SUCCESS.getCode();
    gamePlayerInfo.errMsg = ErrorCode.SUCCESS.getMsg();
    sendGamePlayerCallback(true, gamePlayerInfo);
  }
}
