/*
 * Sends game events to the BaiduAction reporting library through one shared instance. initBaiDuSdk
 * reads the app id and key from Game602Application's config. Only when both are present does it
 * initialise the library and set the isCSY flag. The register, pay, permission, privacy and pause
 * calls do nothing until that flag is set. Order details must be saved with setOrderId or
 * payOrderSuccessTrack before paySuccess, which reads the total_fee, game_sn and subject entries
 * from that map.
 */
package com.a602.game602sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.Game602Application;
import com.baidu.mobads.action.BaiduAction;
import com.kwai.monitor.log.TurboAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度sdk
 */
public class BaiDuSdk {
    /**
     * Shared instance, created on the first getInstance call under the class lock.
     */
    private static BaiDuSdk baiDuSdk;
    /**
     * Last order map saved by setOrderId; read by paySuccess and returned as is by getOrderId.
     */
    private HashMap<String, String> hashMap;
    /**
     * Set to true only after BaiduAction.init runs in initBaiDuSdk and never reset, so every later
     * report call goes through once init has succeeded.
     */
    private boolean isCSY=false;

    public static BaiDuSdk getInstance() {
        if (baiDuSdk == null) {
            synchronized (BaiDuSdk.class) {
                if (baiDuSdk == null) {
                    baiDuSdk = new BaiDuSdk();
                }
            }
        }
        return baiDuSdk;
    }
    public HashMap<String, String> getOrderId() {
        return hashMap;
    }


    /**
     * 初始化百度sdk
     */
    public void initBaiDuSdk(Context mContext) {
          String appId = Game602Application.s668wanconfig.getBaiduAppId();
          String appKey = Game602Application.s668wanconfig.getBaiduAppKey();
          // The text "null" counts as missing, the same as an empty value; the key gets the same
          // check below.
          if (!TextUtils.isEmpty(appId) && !"null".equals(appId)){
              if (!TextUtils.isEmpty(appKey) && !"null".equals(appKey)){
                  String channel = CommonUtils.getChannelByFile(mContext);
                  if (TextUtils.isEmpty(channel)){
                      // Fallback used when no channel can be read from the file.
                      channel="shouyoufl";
                  }
                  if (channel.contains("#")){
                      channel.replaceAll("#","_");
                  }
                  // A non-numeric appId leaves aid at 0 and init still runs with it; for example
                  // "12a" gives aid 0.
                  int aid=0;
                  try {
                      aid= Integer.parseInt(appId);
                  }catch (Exception e){
                  }

                  BaiduAction.setPrintLog(false);
                  BaiduAction.init(mContext, aid, appKey);
                  // 激活上报间隔
                  BaiduAction.setActivateInterval(mContext, 7);
                  isCSY=true;
                  Log.e("string", "baidu01= "+appId);
                  Log.e("string", "baidu02= ***");

              }else {
                  Log.e("string", "提示：百度请检查应用key是否为空! ");
              }
          }else {
              Log.e("string", "提示：请检查百度app_id是否添加 !");
          }

    }
    /**
     * 百度登录不上报
     * @param accountName
     */
     public void loginSuccess(String accountName){
        Log.e("string", "百度登录不上报" );

    }

    /**
     * 百度注册上报
     * @param accountName
     */
    public void registerSuccess(String accountName){
        if (isCSY) {
        JSONObject jsonObject=new JSONObject();
        try {
            // Concatenating with "" turns a null accountName into the text "null" instead of
            // leaving the key out.
            jsonObject.put("accountId",""+accountName);
        } catch (JSONException e) {
        }
        BaiduAction.logAction("REGISTER", jsonObject);
            Log.e("string", "accountId注册=" +accountName);
        }
    }

    /**
     * 百度支付上报
     * @param pay_type
     */
     public void paySuccess(String pay_type){
        if (isCSY) {
            try {
                // total_fee must parse as a float, so "6.00" becomes 6.0. A missing map, a missing
                // key or a bad number throws, and the empty catch drops the whole report, so
                // neither BaiduAction nor TurboAgent is called.
                float mdoeny= Float.parseFloat(hashMap.get("total_fee"));
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("purchase_money", mdoeny);
                jsonObject.put("game_sn",hashMap.get("game_sn"));
                jsonObject.put("subject",hashMap.get("subject"));
                jsonObject.put("zffs",pay_type);
                jsonObject.put("count",1);
                BaiduAction.logAction("PURCHASE", jsonObject);

                // The same amount goes to TurboAgent, but only after the BaiduAction report has
                // been sent without an exception.
                TurboAgent.onPay(mdoeny);
                Log.e("string", "kkpayhashMap="+hashMap+"-----支付方式："+pay_type);
            }catch (Exception e){

            }
        }
    }
    /**
     * 将权限授权结果通知百度
     * @param booleans
     */
    public void onRequestPermissionsResult(boolean booleans){
    if (isCSY) {
        // Only READ_PHONE_STATE is reported, under request code 1024, so the single grant result
        // comes straight from the booleans flag.
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        int[] grantResults = new int[1];
        if (booleans) {
            grantResults[0] = PackageManager.PERMISSION_GRANTED;
        } else {
            grantResults[0] = PackageManager.PERMISSION_DENIED;
        }
        BaiduAction.onRequestPermissionsResult(1024, permissions, grantResults);
    }
    }

    /**
     * 百度隐私状态
     * 1代表开启隐私权限，0则代表关闭隐私权限 。
     */
        public void setPrivacyStatus(){
            if (isCSY) {
                // Passes 1, which the javadoc gives as privacy permission on.
                BaiduAction.setPrivacyStatus(1);
            }
        }
    /**
     * 保存订单信息
     * @param orderId
     */
    public void payOrderSuccessTrack(HashMap<String, String> orderId) {
        setOrderId(orderId);
    }
    /**
     * 保存订单信息
     * @param orderId
     */
    public void setOrderId(HashMap<String, String> orderId) {
        this.hashMap=orderId;
    }
    public void resume(Activity activity) {
        Log.e("string", "resume:play_sision "   );
        if (isCSY) {
        }

    }

    public void pause() {
        Log.e("string", "pause:play_sision "   );
        if (isCSY) {
            // Re-sends privacy status 1 on each pause, as setPrivacyStatus does; resume only logs.
            BaiduAction.setPrivacyStatus(1);
        }
    }

}
