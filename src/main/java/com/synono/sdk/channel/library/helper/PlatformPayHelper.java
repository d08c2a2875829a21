/*
 * Builds a platform pay-order request, sends it and reports the outcome. createPlatformPayOrder
 * merges into one string map the order data, the channel's configured pay type, the current game
 * and role info, the user's age and BI app info. Caller-supplied params override that map, and the
 * result is sent through PlatformApiManager. The outcome goes back through the
 * PlatformCreatePayOrderListener and is also reported to BI via sendPayLog, with status 2001 on
 * success and 2002 on failure. convertPrice is a standalone helper for totals.
 */
package com.synono.sdk.channel.library.helper;

import android.text.TextUtils;

import com.synono.sdk.channel.library.api.PlatformApiManager;
import com.synono.sdk.channel.library.listener.PlatformCreatePayOrderListener;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.helper.GameInfoHelper;
import com.synono.sdk.openapi.base.open.helper.SDKChannelConfigHelper;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PlatformPayHelper {

    private final static String PAY_TYPE = "pay_type";

    /**
     * 支付下单
     *
     * @param payOrderData              支付实体
     * @param params                    支付参数
     * @param createPayOrderListener    创建订单监听
     */
    public static void createPlatformPayOrder(final PayOrderData payOrderData, Map<String, String> params, final PlatformCreatePayOrderListener createPayOrderListener) {
        // Values from the BI app info map may be null. HashMap accepts null values, so they are
        // sent as null rather than causing an error here.
        final String uuid = BISysHelper.getInstance().getBIAppInfo().get("uuid");
        String uuid_create_time = BISysHelper.getInstance().getBIAppInfo().get("create_time");
        //当前支付订单
        final PayOrderData mPayOrderdata = payOrderData;
        // A null order fails at once with code -1. No request is made and no pay log is sent,
        // since sendPayLog would ignore a null order anyway.
        if (mPayOrderdata == null) {
            //当前支付订单不能为空，校验失败
            //Log打印
            PlatformLogHelper.e("支付实体不能为null，请检查！");
            if (createPayOrderListener != null) {
                createPayOrderListener.onCreatePayOrderFailure(-1, "支付实体不能为null");
            }
        } else {
            //Log打印
            PlatformLogHelper.d("支付下单：" + mPayOrderdata.toString());
            //支付类型
            int type = 0;
            try {
                String pay_type = SDKChannelConfigHelper.getInstance().getSDKChannelConfigValue(PAY_TYPE);
                // If the config value is missing or not numeric, parseInt throws, the exception is
                // caught, and type stays 0.
                type = Integer.parseInt(pay_type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //用户数据
            JYGameInfo gameInfo = GameInfoHelper.getInstance().getGameInfo();
            String user_id = "";
            String user_name = "";
            String user_level = "";
            String user_create_time = "";
            String server_id = "";
            String server_name = "";
            String role_id = "";
            String role_name = "";
            String role_level = "";
            String role_create_time = "";
            String vip_level = "";
            // Without game info, every user and role field, including uid, is sent as an empty
            // string.
            if (gameInfo != null) {
                user_id = gameInfo.getUser_id();
                user_name = gameInfo.getUser_name();
                user_level = String.valueOf(gameInfo.getUser_level());
                user_create_time = String.valueOf(gameInfo.getUser_create_time());
                server_id = gameInfo.getServer_id();
                server_name = gameInfo.getServer_name();
                role_id = gameInfo.getRole_id();
                role_name = gameInfo.getRole_name();
                role_level = String.valueOf(gameInfo.getRole_level());
                role_create_time = String.valueOf(gameInfo.getRole_create_time());
                vip_level = String.valueOf(gameInfo.getVip_level());
            }
            //开始拼接参数
            Map<String, String> mParams = new HashMap<>();
            mParams.put("uid", user_id);
            mParams.put("uuid", uuid);
            mParams.put("cp_order_no", mPayOrderdata.getOrderId());
            // BigDecimal.valueOf gives the canonical decimal text. For a double price of 0.1 this
            // is "0.1", not the long binary expansion that new BigDecimal(0.1) would produce.
            mParams.put("amount", BigDecimal.valueOf(mPayOrderdata.getPrice()).toString());
            mParams.put("extra", mPayOrderdata.getExtra());
            mParams.put("type", String.valueOf(type));
            mParams.put("body", mPayOrderdata.getProductName());
            mParams.put("uuid_create_time", uuid_create_time);
            mParams.put("notify_url", mPayOrderdata.getNotify_url());

            mParams.put("package_name", BISysHelper.getInstance().getBIAppInfo().get("package_name"));
            mParams.put("channel_code", BISysHelper.getInstance().getBIAppInfo().get("channel_code"));
            mParams.put("system", BISysHelper.getInstance().getBIAppInfo().get("system"));
            UserInfo userInfo = UserHelper.getInstance().getCurrentUserInfo();
            // With no current user, the age is reported as 0.
            mParams.put("user_age", String.valueOf(userInfo != null ? userInfo.getAge() : 0));
            mParams.put("user_id", user_id);
            mParams.put("user_name", user_name);
            mParams.put("user_level", user_level);
            mParams.put("user_create_time", user_create_time);
            mParams.put("server_id", server_id);
            mParams.put("server_name", server_name);
            mParams.put("role_id", role_id);
            mParams.put("role_name", role_name);
            mParams.put("role_level", role_level);
            mParams.put("role_create_time", role_create_time);
            mParams.put("vip_level", vip_level);
            mParams.put("adx_aid", BISysHelper.getInstance().getBIAppInfo().get("adx_aid"));
            mParams.put("adx_cid", BISysHelper.getInstance().getBIAppInfo().get("adx_cid"));
            mParams.put("adx_ad_pos", BISysHelper.getInstance().getBIAppInfo().get("adx_ad_pos"));
            mParams.put("adx_campaign_id", BISysHelper.getInstance().getBIAppInfo().get("adx_campaign_id"));

            // Caller params are merged last, so a caller key such as "amount" replaces the value
            // built above.
            if (params != null && !params.isEmpty()) {
                mParams.putAll(params);
            }

            // The merged map goes through assignCreateOrderBaseParams before sending. All listener
            // callbacks and pay-log reports for a non-null order come from this observer.
            PlatformApiManager.getInstance().createPayOrder(PlatformApiManager.assignCreateOrderBaseParams(mParams), new HttpResultObserver<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> result) {
                    //创建订单结果
                    //Log打印
                    PlatformLogHelper.d(String.format("创建支付订单接收数据：%s", result.toString()));
                    //订单号
                    String order_no = result.get("order_no");
                    // A successful HTTP result without a non-empty order_no is still treated as
                    // failure. The listener gets -1 and the pay log gets 2002.
                    if (!TextUtils.isEmpty(order_no)) {
                        //Log打印
                        PlatformLogHelper.d("当前创建支付订单不为空，创建支付订单成功");
                        //创建订单成功
                        if (createPayOrderListener != null) {
                            createPayOrderListener.onCreatePayOrderSuccess(order_no, result);
                        }
                        //支付日志上报
                        sendPayLog(payOrderData, 2001, "");
                    } else {
                        //Log打印
                        PlatformLogHelper.e("当前创建支付订单为空，创建支付订单失败");
                        //创建订单失败
                        if (createPayOrderListener != null) {
                            createPayOrderListener.onCreatePayOrderFailure(-1, "支付订单为空");
                        }
                        //支付日志上报
                        sendPayLog(payOrderData, 2002, "支付订单为空");
                    }
                }

                // Transport or server failures pass the observer's own code and the exception
                // message to the listener and the pay log.
                @Override
                public void onFailure(int code, Throwable e) {
                    //创建订单数据请求失败
                    //Log打印
                    PlatformLogHelper.e(String.format("创建订单失败：code：%s | error：%s", code, e.getMessage()));
                    //创建订单失败
                    if (createPayOrderListener != null) {
                        createPayOrderListener.onCreatePayOrderFailure(code, e.getMessage());
                    }
                    //支付日志上报
                    sendPayLog(payOrderData, 2002, e.getMessage());
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    //支付日志上报
    public static void sendPayLog(PayOrderData payOrderData, int payStatus, String error) {
        // A null order makes this a no-op.
        if (payOrderData != null) {
            //Log打印
            PlatformLogHelper.d(String.format("发送支付日志：payStatus：%s | error：%s", payStatus, error));
            // The pay type is parsed again here the same way, so a failed parse also reports type
            // 0.
            int type = 0;
            try {
                String pay_type = SDKChannelConfigHelper.getInstance().getSDKChannelConfigValue(PAY_TYPE);
                type = Integer.parseInt(pay_type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The order's id, product name and price are reported with the given status and error
            // text. The success path passes an empty error.
            BISysHelper.getInstance().sendPayLog(type, payOrderData.getOrderId(), payOrderData.getProductName(), payOrderData.getPrice(), 1, payStatus, error);
        }
    }

    /**
     * 单价乘以数量得出总金额，截去小数位
     *
     * @param unitPrice 单价
     * @param count     数量
     * @return int 总金额
     */
    public static int convertPrice(double unitPrice, int count) {
        // Multiplies exactly in BigDecimal, then intValue drops the fraction. For example, 6.99 ×
        // 3 = 20.97 gives 20.
        return BigDecimal.valueOf(unitPrice).multiply(new BigDecimal(String.valueOf(count))).intValue();
    }

}
