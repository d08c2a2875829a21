/*
 * Reports ad and payment events as form POSTs to fixed BI endpoints. sendADLog and sendPayLog each
 * build a map of event fields. send then adds the app info from getBIAppInfo, the pid from
 * SDKConfigHelper and a timestamp, and hands the map to BaseHttp.post, whose outcome is only
 * logged on the main thread. Config values missing from the asset file are sent as empty strings.
 */
package com.synono.sdk.openapi.base.open.helper;

import android.content.Context;
import android.os.Build;

import com.synono.sdk.openapi.base.open.http.BaseHttp;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.TimeUtils;
import com.synono.sdk.openapi.base.open.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * BI数据：应用公共信息，以及广告日志、支付日志上报
 */
public class BISysHelper {

    public static final String AD_LOG_URL = "https://sdk.example/api/v1/android/bi/ad_log";
    public static final String PAY_LOG_URL = "https://sdk.example/api/v1/android/bi/pay_log";

    /**
     * Created lazily once with double-checked locking; volatile makes the fully built instance
     * visible to other threads.
     */
    private static volatile BISysHelper instance;

    public static BISysHelper getInstance() {
        if (instance == null) {
            synchronized (BISysHelper.class) {
                if (instance == null) {
                    instance = new BISysHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 应用公共信息：uuid、create_time（uuid生成时间）、package_name、channel_code、system，
     * 以及投放归因adx_aid、adx_cid、adx_ad_pos、adx_campaign_id（SDK配置中有则取，无则为空）
     */
    public Map<String, String> getBIAppInfo() {
        Map<String, String> info = new HashMap<>();
        Context context = AppUtils.getContext();
        SDKConfigHelper config = SDKConfigHelper.getInstance();
        // Without an app context, the uuid, its creation time and the package name fall back to
        // empty strings, while the config-based entries are still filled.
        info.put("uuid", context != null ? UUIDUtils.getUUID(context) : "");
        info.put("create_time", context != null ? UUIDUtils.getUUIDCreateTime(context) : "");
        info.put("package_name", context != null ? context.getPackageName() : "");
        info.put("channel_code", config.getSDKConfigValue("channel"));
        info.put("system", "android " + Build.VERSION.RELEASE);
        info.put("adx_aid", config.getSDKConfigValue("adx_aid"));
        info.put("adx_cid", config.getSDKConfigValue("adx_cid"));
        info.put("adx_ad_pos", config.getSDKConfigValue("adx_ad_pos"));
        info.put("adx_campaign_id", config.getSDKConfigValue("adx_campaign_id"));
        return info;
    }

    public void sendADLog(String sceneId, String appId, String adId, int adStyle, String platform, int action) {
        Map<String, String> params = new HashMap<>();
        params.put("scene_id", sceneId);
        params.put("app_id", appId);
        params.put("ad_id", adId);
        // Numbers are sent as decimal strings, e.g. adStyle 2 becomes "2".
        params.put("ad_style", String.valueOf(adStyle));
        params.put("platform", platform);
        params.put("action", String.valueOf(action));
        send(AD_LOG_URL, params);
    }

    public void sendPayLog(int payType, String orderId, String productName, double price, int count, int status, String error) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_type", String.valueOf(payType));
        params.put("order_id", orderId);
        params.put("product_name", productName);
        // String.valueOf on a double always includes a fraction, so a price of 6 is sent as "6.0".
        params.put("price", String.valueOf(price));
        params.put("count", String.valueOf(count));
        params.put("status", String.valueOf(status));
        // A null error or order id is sent as an empty value, because BaseHttp encodes null values
        // as empty.
        params.put("error", error);
        send(PAY_LOG_URL, params);
    }

    private void send(String url, Map<String, String> params) {
        // Mutates the caller's map. The event keys and app info keys are distinct, so none
        // overwrite each other, and pid and t are added last.
        params.putAll(getBIAppInfo());
        params.put("pid", SDKConfigHelper.getInstance().getSDKConfigValue("pid"));
        params.put("t", String.valueOf(TimeUtils.getTimeStamp()));
        // No headers are sent. The request runs on a background thread and these callbacks only
        // log, so the caller never learns the result.
        BaseHttp.post(url, params, null, new BaseHttp.DataCallBack() {
            @Override
            public void requestSuccess(String json) {
                LogUtils.d("BI日志上报成功：" + json);
            }

            @Override
            public void requestFailure(int status, String msg) {
                LogUtils.e("BI日志上报失败：" + status + " | " + msg);
            }

            @Override
            public void requestNoConnect(String toastMsg, String exceptionTag, String exceptionMsg) {
                LogUtils.e("BI日志上报网络异常：" + exceptionMsg);
            }
        });
    }
}
