/*
 * Wraps the AppLog and GameReportHelper reporting library as one shared instance. initToutiao
 * reads the app id, works out the channel, and starts AppLog only in the main process, setting
 * isTotiaoInit. The device-id getters and the register and purchase events act only after that;
 * before it they return "" or do nothing. Purchase amounts come from the map stored by
 * payOrderSuccessTrack, or from a cents string in paySuccessAlone.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.Game602Application;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import java.util.HashMap;

public class TouTiaoSdk {
    private static TouTiaoSdk touTiaoSdk;
    private Context context;
    /**
     * True only after AppLog.init ran in the main process; it gates every getter and event method.
     */
    private boolean isTotiaoInit = false;
    /**
     * Order fields from payOrderSuccessTrack; paySuccess reads "total_fee", "subject" and
     * "game_sn" from it.
     */
    private HashMap<String, String> hashMap;

    public static TouTiaoSdk getTouTiaoSdk() {
        if (touTiaoSdk == null) {
            synchronized (TouTiaoSdk.class) {
                if (touTiaoSdk == null) {
                    touTiaoSdk = new TouTiaoSdk();
                }
            }
        }
        return touTiaoSdk;
    }

    //获取did
    public String getTouTiaoDid() {
        // Returns "" until initialisation succeeds rather than asking AppLog.
        if (isTotiaoInit) {

            return AppLog.getDid();
        }
        return "";
    }

    //获取iid
    public String getTouTiaoIid() {
        if (isTotiaoInit) {

            return AppLog.getIid();
        }
        return "";
    }

    //获取ssid
    public String getTouTiaoSSid() {
        if (isTotiaoInit) {

            return AppLog.getSsid();
        }
        return "";
    }

    public void initToutiao(final Context context) {
        // The context is kept so that registerSuccess can derive a fallback user id.
        this.context = context;
        String ttappId = Game602Application.s668wanconfig.getToutiaoAppId();
        if (TextUtils.isEmpty(ttappId) || "null".equals(ttappId)) {
            Log.e("string", "提示：请检查头条app_id是否添加 !");
            return;
        }
        String channelByFile = CommonUtils.getChannelByFile(context);
        // A missing channel becomes "shouyoufl", and every '#' becomes '_', so "abc#01" becomes
        // "abc_01".
        if (TextUtils.isEmpty(channelByFile)) {
            channelByFile = "shouyoufl";
        }

        if (channelByFile.contains("#")) {
            channelByFile = channelByFile.replaceAll("#", "_");
        }

        String processNam = CommonUtils.getProcessNam(context);
        // AppLog is initialised only in the main process, where the process name equals the
        // package name.
        if (context.getPackageName().equals(processNam)) {
            //只有在主进程不为空时才进行sdk初始化，切记，以防出现其他进程导致sdk初始化错误.

            InitConfig config = new InitConfig(ttappId, channelByFile);
            config.setUriConfig(0);
            config.setAbEnable(false);
            config.setEnablePlay(true);
            config.setAutoStart(true);


            AppLog.init(context, config);                            //初始化配置
            isTotiaoInit = true;
            Log.e("string", "toutiaottchannelId0T= " + channelByFile);
            Log.e("string", "toutiaoppId03=" + " " + ttappId);
        }
    }

    public HashMap<String, String> getOrderId() {
        return hashMap;
    }

    public void setOrderId(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    public void loginSuccess(String accountId) {
        Log.e("string", "头条登录不上报");

    }


    /**
     * 注册成功
     *
     * @param accountId
     */

    public void registerSuccess(final String accountId) {


        if (isTotiaoInit) {
            // The register event is sent before the user id is set.
            GameReportHelper.onEventRegister("mobile", true);

            AppLog.setUserUniqueID(accountId);
            // If the account id is empty or the literal "null", the id just set is replaced with
            // CommonUtils.getDeviceIdXy9. The log record below still carries the original account
            // id.
            if (TextUtils.equals(accountId, "null") || TextUtils.isEmpty(accountId)) {
                String deviceIdXy9 = CommonUtils.getDeviceIdXy9(context);
                AppLog.setUserUniqueID(deviceIdXy9);

            }
            Log.e("string", "accountId注册=" + accountId);


            Log.e("registerSuccess", "accountId注册=" + accountId);
            long l = System.currentTimeMillis();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user_id", accountId + "");
            hashMap.put("action", "调用头条注册接口");
            hashMap.put("ts", l + "");
            // Each registration also posts a log record with the user id, an action label and the
            // current time in ms.
            upLog(hashMap);


        }
    }

    private void upLog(HashMap<String, String> hashMap) {
        hashMap.put("logType", "头条注册上报");
        Log.e("string", "objectHashMap" + hashMap.toString());
        HttpUtils.postUpCrash(hashMap);
    }

    public void payOrderSuccessTrack(HashMap<String, String> hashMap) {
        setOrderId(hashMap);

    }

    public void paySuccess(String scancode) {
        if (isTotiaoInit) {


            float money = 0.00f;
            try {
                // total_fee is in cents; "650" becomes 6.5, and the cast below reports 6, since
                // fractions are dropped. A bad or missing value leaves 0.
                money = Float.parseFloat(hashMap.get("total_fee")) / 100.0f;
            } catch (Exception e) {
            }

            // Reads the stored map directly, so payOrderSuccessTrack must have run first.
            GameReportHelper.onEventPurchase("", hashMap.get("subject")
                    , hashMap.get("game_sn")
                    , 1, scancode, "CNY", true, (int) money);
            Log.e("string", "ttpayhashMap=" + hashMap + "-----支付方式：" + scancode);
        }
    }

    public void paySuccessAlone(final String money, final String order, final String zffs) {
        if (isTotiaoInit) {
            Log.e("Alone", "开始t");

            // new Handler() uses the calling thread's Looper, so the caller needs one. The
            // purchase is reported 60000 ms (one minute) later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    float moneyd = 0.00f;
                    try {
                        // money is in cents: "1999" gives 19.99, reported as 19. A value that
                        // fails to parse reports 0.
                        moneyd = Float.parseFloat(money) / 100.0f;
                    } catch (Exception e) {
                    }
                    GameReportHelper.onEventPurchase("", "游戏币", order, 1, zffs, "CNY", true, (int) moneyd);
                    Log.e("Alone", "ttpayhashMap=" + hashMap + "-----支付方式：" + zffs);

                }
            }, 60000);
        }
    }
}
