/*
 * Wraps the TurboAgent attribution library as one shared instance. initKuaiShou reads the app id
 * and name from Game602Application.s668wanconfig and works out a channel name. It then starts
 * TurboAgent only in the app's main process and sets isCSY. Every event method after that
 * (register, pay, page resume and pause) forwards to TurboAgent only while isCSY is true. Payment
 * amounts come either from the order map stored by payOrderSuccessTrack or from a cents string
 * passed to paySuccessAlone.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.bean.Statistic;
import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;

public class KuaiShouSdk {
    /**
     * Created lazily by getKuaiShouSdk and shared by all callers for the life of the process.
     */
    private static KuaiShouSdk kuaiShouSdk;
    /**
     * Becomes true only after TurboAgent.init has run in the main process. Any event call made
     * before initKuaiShou, in another process, or after a failed config check is silently skipped.
     */
    private boolean isCSY = false;
    /**
     * Order fields stored by payOrderSuccessTrack; paySuccess reads "total_fee" from it, so that
     * call must come first.
     */
    private HashMap<String, String> hashMap;

    /**
     * Double-checked locking: the unlocked check avoids synchronizing on every call, and the
     * locked re-check stops two threads from each creating an instance.
     */
    public static KuaiShouSdk getKuaiShouSdk() {
        if (kuaiShouSdk == null) {
            synchronized (KuaiShouSdk.class) {
                if (kuaiShouSdk == null) {
                    kuaiShouSdk = new KuaiShouSdk();
                }
            }
        }
        return kuaiShouSdk;
    }

    public void initKuaiShou(Context context) {

        String kuaishouAppId = Game602Application.s668wanconfig.getKuaishouAppId();
        // The literal string "null" is rejected too, alongside null and empty; either way
        // initialisation stops and isCSY stays false.
        if (TextUtils.isEmpty(kuaishouAppId) || "null".equals(kuaishouAppId)) {
            Log.e("string", "提示：请检查快手app_id是否添加 !");
            return;
        }
        String kuaishouAppName = Game602Application.s668wanconfig.getKuaishouAppName();
        if (TextUtils.isEmpty(kuaishouAppName) || "null".equals(kuaishouAppName)) {
            Log.e("string", "提示：快手请检查应用名是否为空! ");
            return;
        }
        // A missing channel falls back to "shouyoufl", and every '#' becomes '_', so "abc#01" is
        // sent as "abc_01".
        String channelByFile = CommonUtils.getChannelByFile(context);
        if (TextUtils.isEmpty(channelByFile)) {
            channelByFile = "shouyoufl";
        }
        if (channelByFile.contains("#")) {
            channelByFile = channelByFile.replaceAll("#", "_");
        }

        // The app id is parsed as an int and later turned back into text. "12345" goes through as
        // "12345", while a non-numeric id leaves adId at 0 and TurboAgent gets "0".
        int adId = 0;
        try {
            String appIdText = kuaishouAppId;
            adId = Integer.parseInt(appIdText);
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(kuaishouAppName)) {
            Log.e("string", "提示：请检查应用名是否为英文或汉字! ");
            return;
        }

        // Initialisation runs only when the current process name equals the package name, that is,
        // in the main process.
        String processNam = CommonUtils.getProcessNam(context);
        if (context.getPackageName().equals(processNam)) {
            //只有在主进程不为空时才进行sdk初始化，切记，以防出现其他进程导致sdk初始化错误.

            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(adId + "")
                    .setAppChannel(channelByFile)
                    .setAppName(kuaishouAppName)
                    .setOAIDProxy(new OAIDProxy() {
                        @Override
                        public String getOAID() {
                            // Supplies the device id from the Statistic held by ToolsBeanUtils. If
                            // no Statistic has been stored yet, an empty string is returned.
                            Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
                            Log.e("kuaishou", "kuaishou_diveceId_my= " + statistic);

                            String deviceId = "";
                            if (statistic != null) {
                                Log.e("kuaishou", "kuaishou_diveceId_my= " + statistic.getDeviceId());

                                deviceId = statistic.getDeviceId();
                            }
                            return deviceId;

                        }
                    })
                    .setEnableDebug(true)
                    .build());
            // The listener unregisters itself on its first valid OAID callback, so the id is
            // logged only once.
            TurboAgent.registerOAIDListener(context, new OAIDListener() {
                @Override
                public void OnOAIDValid(String diveceId) {
                    Log.e("kuaishou", "kuaishou_diveceId= " + diveceId);
                    TurboAgent.unRegisterOAIDListener();
                }
            });
            //判断是不是csy
            isCSY = true;
            Log.e("kuaishou", "kuaishou_appName= " + kuaishouAppName);
            Log.e("kuaishou", "kuaishou_ttchannelId= " + channelByFile);
            Log.e("kuaishou", "kuaishou_appId= " + kuaishouAppId);
        }
    }

    public HashMap<String, String> getOrderId() {
        return hashMap;
    }

    public void setOrderId(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }

    public void loginSuccess(String accountId) {
        Log.e("string", "快手登录不上报");
    }

    public void registerSuccess() {
        // The registration event reaches TurboAgent only after a successful initKuaiShou; the log
        // line runs either way.
        if (isCSY) {
            TurboAgent.onRegister();
        }
        Log.e("string", "accountId注册=");
    }

    public void payOrderSuccessTrack(HashMap<String, String> hashMap) {
        setOrderId(hashMap);
    }

    public void paySuccess(String payType) {
        if (isCSY) {
            try {
                // total_fee holds cents, so "600" is reported as 6.0. A missing map, missing key
                // or non-numeric value throws, which is swallowed, so no pay event is sent.
                float money = Float.parseFloat(hashMap.get("total_fee")) / 100.0f;
                TurboAgent.onPay(money);
                Log.e("string", "kkpayhashMap=" + hashMap + "-----支付方式：" + payType);
            } catch (Exception e) {
            }
        }
    }

    public void resume(Activity activity) {
        Log.e("string", "resume:play_sision ");
        if (isCSY) {
            // Page resume and pause go to TurboAgent only once it has been initialised; the log
            // lines always run.
            TurboAgent.onPageResume(activity);
        }
    }

    public void pause(Activity activity) {
        Log.e("string", "pause:play_sision ");
        if (isCSY) {
            TurboAgent.onPagePause(activity);
        }
    }

    public void paySuccessAlone(final String money, final String payMethod) {
        if (isCSY) {
            Log.e("Alone", "开始k");

            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one. The pay event fires 60000 ms (one minute) later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        // money is in cents: "1200" is reported as 12.0. A bad value throws inside
                        // the runnable and nothing is sent.
                        float moneys = Float.parseFloat(money) / 100.0f;
                        TurboAgent.onPay(moneys);
                        Log.e("Alone", "kkpayhashMap=" + hashMap + "-----支付方式：" + payMethod);
                    } catch (Exception e) {
                    }

                }
            }, 60000);
        }
    }

}
