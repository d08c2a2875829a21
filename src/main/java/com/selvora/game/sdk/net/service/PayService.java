/*
 * Builds and sends the platform's pay requests. Each method puts its fields into a map with a
 * timestamp in seconds and an MD5 sign built from some of those fields. It then posts the map
 * form-encoded with the "utf8" charset through callHttpRequestAndResponse, and either parses the
 * JSON answer or returns it raw. Every method except getChargePlatformFlag passes the result to
 * transformsException before reading the body and declares throws Exception; getChargePlatformFlag
 * instead returns null unless the status is 200. The three upload methods share payUpload and
 * differ in the pay_type code they pass.
 */
package com.selvora.game.sdk.net.service;

import com.google.gson.reflect.TypeToken;
import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.SupportPaymentMethodData;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay requests of the platform: order creation and state, the pay page uploads per channel, the
 * platform-coin (expand) payment and the pay switches.
 */
public class PayService extends BaseService {
    /**
     * The pay_type codes payUpload sends: 1 for alipayUpload, 2 for wechatUpload and 3 for
     * UpmpUpload.
     */
    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_WECHAT = 2;
    private static final int PAY_TYPE_UPMP = 3;

    /**
     * 平台币等扩展支付
     */
    public BaseResultBean<String> expandPay(int gameId, String agentId, String siteId, String userName, String serverId,
                                            String payMoney, String order, String ext, String roleId, String deviceId,
                                            int payType) throws Exception {
        // Seconds since the epoch; the same value goes into both the time field and the sign, so
        // both must come from this single read.
        final long time = System.currentTimeMillis() / 1000;
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", gameId);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("user_name", userName);
        params.put("server_id", serverId);
        params.put("money", payMoney);
        params.put("order_id", order);
        params.put("ext", ext);
        params.put("role_id", roleId);
        params.put("imei", deviceId);
        params.put("pay_type", payType);
        params.put("time", time);
        // gameId is an int, so + turns into string concatenation once userName joins: game 7, user
        // "ann" and time 1000 give "7ann1000" followed by SDK_KEY.
        params.put("sign", MD5.getMD5String(gameId + userName + time + SDK_KEY));
        final HttpCallResult result = callHttpRequestAndResponse(EXPAND_PAY_URL, "utf8",
                YJHttpUtils.toUrlEncodedFormParams(params), HttpUtility.HttpMethod.POST);
        // Runs before parsing, so the body is read only after the result has been checked.
        transformsException(result);
        // The anonymous TypeToken subclass keeps the generic type BaseResultBean<String> at
        // runtime, so the parser can fill data as a String.
        return Utils.fromJson(result.result, new TypeToken<BaseResultBean<String>>() {
        }.getType());
    }

    public RechargeWebJavaBean alipayUpload(String gameId, String appkey, String serverId, String payMoney,
                                            String userName, String agentId, String siteId, String order,
                                            String channelId) throws Exception {
        return payUpload(PAY_TYPE_ALIPAY, gameId, appkey, serverId, payMoney, userName, agentId, siteId, order, channelId);
    }

    public RechargeWebJavaBean wechatUpload(String gameId, String appkey, String serverId, String payMoney,
                                            String userName, String agentId, String ext, String siteId,
                                            String channelId) throws Exception {
        // ext is passed in payUpload's order position, so it is sent as order_id.
        return payUpload(PAY_TYPE_WECHAT, gameId, appkey, serverId, payMoney, userName, agentId, siteId, ext, channelId);
    }

    public RechargeWebJavaBean UpmpUpload(String gameId, String appkey, String serverId, String payMoney,
                                          String userName, String agentId, String order, String siteId,
                                          String channelId) throws Exception {
        return payUpload(PAY_TYPE_UPMP, gameId, appkey, serverId, payMoney, userName, agentId, siteId, order, channelId);
    }

    /**
     * Shared by the three upload methods. Unlike the other requests, its sign covers only appkey
     * and time: appkey "k" at time 1000 signs "k1000".
     */
    private RechargeWebJavaBean payUpload(int payType, String gameId, String appkey, String serverId, String payMoney,
                                          String userName, String agentId, String siteId, String order,
                                          String channelId) throws Exception {
        final long time = System.currentTimeMillis() / 1000;
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("pay_type", payType);
        // The game id is sent as appid here; expandPay, getOrderPayState, uploadPayData and
        // supportPaymentMethod send it as game_id.
        params.put("appid", gameId);
        params.put("server_id", serverId);
        params.put("money", payMoney);
        params.put("uname", userName);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("order_id", order);
        params.put("channel_id", channelId);
        params.put("time", time);
        params.put("sign", MD5.getMD5String(appkey + time));
        final HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_URL, "utf8",
                YJHttpUtils.toUrlEncodedFormParams(params), HttpUtility.HttpMethod.POST);
        transformsException(result);
        // Parsed as a plain class, so no TypeToken is needed.
        return Utils.fromJson(result.result, RechargeWebJavaBean.class);
    }

    /**
     * 获取支付方式开关，返回服务器原文
     */
    public String getChargePlatformFlag(int gameId, String channelId, String userName, String agentId, String siteId,
                                        String channelKey, String gameVersion, String loginType, String imei) {
        final long time = System.currentTimeMillis() / 1000;
        // getBaseParams builds the starting map from the sign, the time, the "pay" string and
        // channelKey. The sign joins gameId, time and channelId, so 7, 1000 and "c" give "71000c".
        final Map<String, Object> params = getBaseParams(MD5.getMD5String(gameId + String.valueOf(time) + channelId),
                time, "pay", channelKey);
        params.put("appid", gameId);
        params.put("platform", channelId);
        params.put("uname", userName);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("gameVersion", gameVersion);
        params.put("login_type", loginType);
        params.put("imei", imei);
        final HttpCallResult result = callHttpRequestAndResponse(BASE_PLATFORMSTATE, "utf8",
                YJHttpUtils.toUrlEncodedFormParams(params), HttpUtility.HttpMethod.POST);
        // Any status other than 200 yields null instead of an exception, so callers must check for
        // null rather than catch anything.
        return result.state == 200 ? result.result : null;
    }

    /**
     * 创建平台订单，返回服务器原文（JSON）
     *
     * @param param OrderIdRequestBean 的 JSON
     */
    public String getThirdOrderId(int gameId, String appKey, String channelId, String param, String gameVersion,
                                  int age, int isRealName) throws Exception {
        final long time = System.currentTimeMillis() / 1000;
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("appID", gameId);
        params.put("channelID", channelId);
        // param is sent unchanged as the data field.
        params.put("data", param);
        params.put("gameVersion", gameVersion);
        params.put("age", age);
        params.put("isRealName", isRealName);
        params.put("time", time);
        // The sign order is gameId, channelId, time, then appKey: 7, "c" and 1000 give "7c1000"
        // followed by appKey.
        params.put("sign", MD5.getMD5String(gameId + channelId + time + appKey));
        final HttpCallResult result = callHttpRequestAndResponse(GETORDER_URL, "utf8",
                YJHttpUtils.toUrlEncodedFormParams(params), HttpUtility.HttpMethod.POST);
        transformsException(result);
        // Returns the raw body, which callers parse themselves.
        return result.result;
    }

    /**
     * 查询订单支付状态，返回服务器原文
     */
    public String getOrderPayState(String orderId, String gameId) throws Exception {
        final long time = System.currentTimeMillis() / 1000;
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", orderId);
        params.put("game_id", gameId);
        params.put("time", time);
        // This sign starts with the order id instead of the game id: order "A1" at time 1000 gives
        // "A11000" followed by SDK_KEY.
        params.put("sign", MD5.getMD5String(orderId + time + SDK_KEY));
        final HttpCallResult result = callHttpRequestAndResponse(BASE_PAY_CALLBACK_URL, "utf8",
                YJHttpUtils.toUrlEncodedFormParams(params), HttpUtility.HttpMethod.POST);
        transformsException(result);
        return result.result;
    }

    public BaseResultBean<String> uploadPayData(int gameId, String userName, String order, String payType, int method)
            throws Exception {
        final long time = System.currentTimeMillis() / 1000;
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", gameId);
        params.put("user_name", userName);
        params.put("order_id", order);
        params.put("pay_type", payType);
        // pay_type is a String and method an int, and both are sent as given.
        params.put("method", method);
        params.put("time", time);
        // Same sign layout as expandPay and supportPaymentMethod: gameId, userName, time, then
        // SDK_KEY.
        params.put("sign", MD5.getMD5String(gameId + userName + time + SDK_KEY));
        final HttpCallResult result = callHttpRequestAndResponse(EXPAND_PAY_SUBMIT_URL, "utf8",
                YJHttpUtils.toUrlEncodedFormParams(params), HttpUtility.HttpMethod.POST);
        transformsException(result);
        return Utils.fromJson(result.result, new TypeToken<BaseResultBean<String>>() {
        }.getType());
    }

    public BaseResultBean<SupportPaymentMethodData> supportPaymentMethod(int gameId, String userName, String agentId,
                                                                         String siteId, int method) throws Exception {
        final long time = System.currentTimeMillis() / 1000;
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", gameId);
        params.put("user_name", userName);
        params.put("agent_id", agentId);
        params.put("site_id", siteId);
        params.put("method", method);
        params.put("time", time);
        params.put("sign", MD5.getMD5String(gameId + userName + time + SDK_KEY));
        final HttpCallResult result = callHttpRequestAndResponse(EXPAND_PAY_SUPPORT_URL, "utf8",
                YJHttpUtils.toUrlEncodedFormParams(params), HttpUtility.HttpMethod.POST);
        transformsException(result);
        // The TypeToken keeps BaseResultBean<SupportPaymentMethodData> at runtime, so data parses
        // into the methods list.
        return Utils.fromJson(result.result, new TypeToken<BaseResultBean<SupportPaymentMethodData>>() {
        }.getType());
    }
}
