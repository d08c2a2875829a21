/*
 * Connects the game's channel framework to the SDK602 library. Once initialization is granted, it
 * starts SDK602 and registers the login and logout listeners. The public methods (login, logout,
 * pay, exit, role upload and ads) turn framework objects into SDK602 calls and pass results back
 * through the base class's send*Callback methods. A successful SDK602 login is checked with the
 * server through verifyLoginInfo before the game hears of it. Ads go through a plugin when one
 * exists, and their show and click events are echoed back to SDK602. Most Activity lifecycle
 * events are forwarded to SDK602.
 */
package com.selnovex.sdk.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.ad.listener.DefaultRewardAdListener;
import com.selnovex.sdk.channel.ad.listener.RewardAdListener;
import com.selnovex.sdk.channel.entity.AdData;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.BaseAdChannelSDK;
import com.selnovex.sdk.channel.formwork.ErrorCode;
import com.selnovex.sdk.channel.formwork.ISDKAdPlugin;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.utils.Util;
import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6Result;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.common.S6SubmitType;
import com.ma.s602.sdk.connector.IAdCallBack;
import com.ma.s602.sdk.connector.IExitCallback;
import com.ma.s602.sdk.connector.IExitSdk;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.connector.IPayCallback;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.entiy.PayResult;
import com.ma.s602.sdk.entiy.S6User;

public class YouxunChannelSDK extends BaseAdChannelSDK {

  private static final String TAG = YouxunChannelSDK.class.getSimpleName();

  private String deviceId;
  /**
   * Set to true as soon as init starts, so repeated grants return early while SDK602 is still
   * initializing. The init callback then rewrites it to whether init succeeded, so after a failure
   * a later grant tries again.
   */
  private boolean isInitedSDK = false;

  /**
   * Manifest meta-data key whose value is added as "gameId" to the login payload sent for server
   * verification.
   */
  private static final String META_DATA_GAME_ID = "SDK602_APPID";

  @Override
  public void onPostSDKCreate(Context context) {
    super.onPostSDKCreate(context);
  }

  @Override
  protected void onInitSDKGranted(final Activity activity) {
    if (isInitedSDK) {
      log("sdk inited");
      return;
    } else {
      isInitedSDK = true;
    }
    //初始化游迅SDK
    SDK602.getInstance().onCreate(activity, isDebug, new IInitCallback() {
      @Override
      public void onFinished(final S6Result s6Result) {
        log("init finish");
        //初始化结果回调，code 4：初始化成功
        isInitedSDK = s6Result.getCode() == S6Result.INIT_SUCCESS;
        sendInitCallback(s6Result.getCode() == S6Result.INIT_SUCCESS, null);
      }
    });
    //设置登录、登出监听
    SDK602.getInstance().setUserListener(activity, new IUserListener() {
      @Override
      public void onLogout(final int code, final String reason) {
        log("logout code = " + code + ", msg = " + reason);
        // Only logout code 16 is reported as success; any other code reports failure.
        sendLogoutCallback(16 == code, null);
      }

      @Override
      public void onLogin(final int code, final S6User s6User) {
        // Code 0 is the only success. The user's id, name and token are copied into callbackData,
        // but the game is told of the login only after the server verifies it.
        if (code == 0) {
          //登录成功回调
          log("login success");
          final LoginCallbackData callbackData = new LoginCallbackData(ErrorCode.SUCCESS.getCode(), ErrorCode.SUCCESS.getMsg());
          callbackData.uid = s6User.getUserId();
          callbackData.uname = s6User.getUserName();
          callbackData.token = s6User.getToken();
          callbackData.rawResult = Util.obj2Json(s6User);
          String rawResult = callbackData.rawResult;
          //验证sdk
          final String gameId = String.valueOf(Util.getMetaData(activity).get(META_DATA_GAME_ID));
          if (!TextUtils.isEmpty(gameId)) {
            rawResult = Util.addParam2Json(rawResult, "gameId", gameId);
          }
          log(rawResult);
          verifyLoginInfo(rawResult, new IHttpCallback() {
            @Override
            public void onResult(int requestCode, HttpResult httpResult) {
              boolean success = false;
              // Verification passes only for a non-null result with code 0, and the ad user id is
              // set only then. A null result also fails, but it leaves callbackData's errCode and
              // errMsg at the success values set at construction.
              if (httpResult != null && httpResult.code == 0) {
                success = true;
                setAdUserId(s6User.getUserId());
              } else if (httpResult != null) {
                callbackData.errCode = httpResult.code;
                callbackData.errMsg = httpResult.msg;

              }
              sendLoginCallback(success, callbackData);
            }
          });
        } else {
          LoginCallbackData data = null;
          // Code 2 is logged as a cancel and reopens the login screen at once. A failure is still
          // reported below with null data, because code is never 0 in this branch.
          if (2 == code) {
            log("login cancel");
            login();
          }
          sendLoginCallback(code == 0 ? true : false, data);
        }
      }
    });
  }

  @Override
  public String getDeviceId() {
    return deviceId;
  }

  @Override
  protected AdEventHandler loadAd(final Activity activity, int loadAdType, AdDisplayOptions displayOptions, final AdListener listener) {
    // With a plugin from getPlugin(1), the caller's listener is wrapped so each event is forwarded
    // when the listener is non-null, and shows and clicks are also reported to SDK602. Without a
    // plugin, the base class loads the ad with the listener unwrapped.
    ISDKAdPlugin adPlugin = (ISDKAdPlugin) getPlugin(1);
    AdEventHandler adEventHandler = null;
    if (adPlugin != null) {
      AdListener adListener = new DefaultRewardAdListener() {
        @Override
        public void onAdReward(String data) {
          // Rewards reach only listeners that implement RewardAdListener; other listeners never
          // see them.
          if (listener != null && listener instanceof RewardAdListener) {
            ((RewardAdListener) listener).onAdReward(data);
          }
        }

        @Override
        public void onAdLoaded() {
          if (listener != null) {
            listener.onAdLoaded();
          }
        }

        @Override
        public void onAdLoadFailed(String s) {
          if (listener != null) {
            listener.onAdLoadFailed(s);
          }
        }

        @Override
        public void onAdShow(String ad) {
          if (listener != null) {
            listener.onAdShow(ad);
          }
          // Reported to SDK602 after the caller's listener has run.
          uploadAdData(activity, ad, AdData.ACTION_SHOW);
        }

        @Override
        public void onAdShowFailed(String ad, String msg) {
          if (listener != null) {
            listener.onAdShowFailed(ad, msg);
          }
        }

        @Override
        public void onAdClose(String ad) {
          if (listener != null) {
            listener.onAdClose(ad);
          }
        }

        @Override
        public void onAdClicked(String ad) {
          if (listener != null) {
            listener.onAdClicked(ad);
          }
          uploadAdData(activity, ad, AdData.ACTION_CLICK);
        }

        @Override
        public void onDeeplinkCallback(boolean b, String s) {
          if (listener != null) {
            listener.onDeeplinkCallback(b, s);
          }
        }
      };
      adEventHandler = adPlugin.showAd(activity, loadAdType, displayOptions, adListener);
    } else {
      adEventHandler = super.loadAd(activity, loadAdType, displayOptions, listener);
    }

    return adEventHandler;
  }

  private void uploadAdData(final Activity activity, String adInfo, String action) {
    // Builds an AdData from the ad JSON with status SUCCESS and the given action, then sends its
    // JSON to SDK602 through showAd. A null AdData or empty JSON sends nothing, and the code
    // SDK602 returns is ignored.
    AdData updatedAdData = new AdData().updateByJson(adInfo, AdData.SUCCESS, action);
    log("AdData = " + adInfo);
    if (updatedAdData != null) {
      String result = updatedAdData.toJson();
      if (!TextUtils.isEmpty(result)) {
        log(result);
        SDK602.getInstance().showAd(activity, result, new IAdCallBack() {
          @Override
          public void onResult(int code) {

          }
        });
      }
    }
  }

  private void log(String s) {
    // Logs only when the base class's isDebug is set; the Log.w for an empty role bypasses this
    // check.
    if (isDebug) {
      Log.d(TAG, s);
    }
  }

  /** 唤醒登录界面 */
  @Override
  public void login() {
    // Posted to the UI thread of the base class's mActivity, so the login screen may open after
    // this method returns.
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        SDK602.getInstance().login(mActivity);
      }
    });
  }

  @Override
  public void logout() {
    // Runs on the UI thread like login; the outcome arrives through the IUserListener onLogout
    // callback registered at init.
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        SDK602.getInstance().logout(mActivity);
      }
    });
  }

  /**
   * 通过SDK退出框退出游戏，确认退出时直接结束进程
   */
  @Override
  public void exit() {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The exit dialog is shown on the UI thread; the result comes back asynchronously through
        // onExit.
        SDK602.getInstance().onExit(mActivity, new IExitCallback() {
          @Override
          public void onNoExiterProvide(IExitSdk exit) {
          }

          @Override
          public void onExit(boolean isExit) {
            if (!isExit) {
              // 用户关闭退出框后继续游戏，这里无需额外操作
            } else {
              // 用户确认退出，结束游戏进程
              System.exit(0);
            }
            // System.exit does not return normally, so this line is reached only when the user
            // dismisses the dialog, and it then reports false.
            sendExitCallback(isExit, null);
          }
        });
      }
    });
  }

  @Override
  public void pay(OrderInfo orderInfo) {
    //金额（单位：分）转换为元
    S6PayInfo s6PayInfo = new S6PayInfo();
    s6PayInfo.setS6OrderId(orderInfo.orderId);//CP订单号
    s6PayInfo.setProductId(orderInfo.productId == null ? "" : orderInfo.productId); //计费点ID
    //计费点名称
    s6PayInfo.setProductName(orderInfo.productName);
    // The amount is divided by 100 to give the price, so 600 becomes 6.
    s6PayInfo.setProductPrice(orderInfo.amount / 100); //计费点金额，单位为元
    // Each order buys one unit of the product.
    s6PayInfo.setProductCount(1);//购买计费点数量
    s6PayInfo.setExtParams(orderInfo.extension);//扩展参数
    s6PayInfo.setServerId(orderInfo.serverId);//CP游戏服务器编号标识。
    s6PayInfo.setServerName(orderInfo.serverName);//CP游戏服务器名称标识。
    s6PayInfo.setPayCallback(new IPayCallback() {
      @Override
      public void onFinished(final PayResult payResult) {
        // Payment code 5 alone counts as success; code 7 and every other code report failure with
        // null data.
        if (payResult.getCode() == 5) {//支付成功回调
          log(String.format("orderId = %s", payResult.getOrderId()));
        } else if (payResult.getCode() == 7) {
          //不需要处理
        }
        sendPayCallback(payResult.getCode() == 5, null);
      }
    });
    // The result arrives through the callback attached to s6PayInfo, not through this call.
    SDK602.getInstance().pay(mActivity, s6PayInfo);
  }

  /**
   * 角色信息上报：创建角色、角色升级，其余按进入游戏上报。
   *
   * @param playerInfo 角色信息
   */
  @Override
  public void uploadGamePlayerInfo(GamePlayerInfo playerInfo) {
    // Without a roleId, nothing is submitted and no callback is sent.
    if (TextUtils.isEmpty(playerInfo.roleId)) {
      Log.w(TAG, "role info is empty: " + playerInfo.eventType);
    } else {
      S6RoleInfo roleInfo = new S6RoleInfo();
      roleInfo.setRoleId(playerInfo.roleId); //角色id
      roleInfo.setRoleLevel("" + playerInfo.roleLevel);//等级
      roleInfo.setRoleName(playerInfo.roleName);//游戏昵称
      roleInfo.setZoneId(playerInfo.serverId);//所在服务器编号
      //提交类型：创建角色、登入游戏、角色升级
      S6SubmitType type = S6SubmitType.LOGIN_GAME;
      // eventType 2 maps to CREATE_ROLE and 4 to UPLEVEL_ROLE; any other value is submitted as
      // LOGIN_GAME.
      if (playerInfo.eventType == 2) {
        type = S6SubmitType.CREATE_ROLE;
      } else if (playerInfo.eventType == 4) {
        type = S6SubmitType.UPLEVEL_ROLE;
      }
      roleInfo.setSubmitType(type);
      SDK602.getInstance().submitRoleInfo(mActivity, roleInfo);
      // Success is reported right after submitRoleInfo is called, without any result from SDK602.
      playerInfo.errCode = ErrorCode.SUCCESS.getCode();
      playerInfo.errMsg = ErrorCode.SUCCESS.getMsg();
      sendGamePlayerCallback(true, playerInfo);
    }
  }
  //---------------------------------------------
  //Activity生命周期转发给游迅SDK
  //---------------------------------------------

  @Override
  public void onStart(Activity activity) {
    // The base class runs first, then SDK602, for start, pause, resume, new intent, stop and
    // destroy.
    super.onStart(activity);
    SDK602.getInstance().onStart(activity);
  }

  @Override
  public void onPause(Activity activity) {
    super.onPause(activity);
    SDK602.getInstance().onPause(activity);
  }

  @Override
  public void onResume(Activity activity) {
    super.onResume(activity);
    SDK602.getInstance().onResume(activity);
  }

  @Override
  public void onNewIntent(Activity activity, Intent intent) {
    super.onNewIntent(activity, intent);
    SDK602.getInstance().onNewIntent(activity, intent);
  }

  @Override
  public void onStop(Activity activity) {
    super.onStop(activity);
    SDK602.getInstance().onStop(activity);
  }

  @Override
  public void onDestroy(Activity activity) {
    super.onDestroy(activity);
    SDK602.getInstance().onDestroy(activity);
  }

  @Override
  public void onRestart(Activity activity) {
    // Unlike the hooks above, restart, activity results, permission results and configuration
    // changes go to SDK602 without calling super.
    SDK602.getInstance().onRestart(activity);
  }

  @Override
  public void onSaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    SDK602.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    SDK602.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
  }

  @Override
  public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    // Only newConfig is passed on; SDK602 receives no activity here.
    SDK602.getInstance().onConfigurationChanged(newConfig);
  }
}
