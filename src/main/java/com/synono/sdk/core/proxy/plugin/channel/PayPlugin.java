/*
 * Runs a two-step payment. After the base class's pay handling, it moves to the UI thread, stores
 * the payment info and listener in the callback manager, and asks the platform helper to create an
 * order. On success it builds an order entity from the product, converted price, server and role
 * data, plus the game's extra string, and hands it to the platform pay call. An order-creation
 * failure goes straight to the listener. The platform's own pay result is relayed later through
 * the callback manager.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.synono.sdk.channel.library.helper.PlatformPayHelper;
import com.synono.sdk.channel.library.listener.PlatformCreatePayOrderListener;
import com.synono.sdk.core.proxy.plugin.base.PayBasePlugin;
import com.synono.sdk.core.proxy.plugin.hndf.ch1.manager.HNDFCallbackManager;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.GameInfoHelper;
import com.synono.sdk.openapi.base.open.listener.PayListener;

import java.util.Map;

/**
 * 支付接口
 *
 */
public class PayPlugin extends PayBasePlugin {

    /**
     * 初始化第三方支付
     *
     * @param application
     */
    @Override
    public void initPay(Application application) {
    }

    /**
     * 支付
     *
     * @param activity
     * @param payOrderData
     * @param payListener
     */
    @Override
    public void pay(final Activity activity, final PayOrderData payOrderData, final PayListener payListener) {
        // The base class's pay runs first, on the caller's thread. The inherited payInfo field is
        // read afterwards, both when storing pay state and when reporting failure.
        super.pay(activity, payOrderData, payListener);
        // With a null activity, only the base handling runs; the listener is never called.
        if (activity != null) {
            activity.runOnUiThread(() -> startPayOrder(payOrderData,payListener));
        }
    }

    private void startPayOrder(PayOrderData payOrderData, PayListener payListener) {
        // Null order data stops here silently, with no listener call.
        if (payOrderData != null) {
            //将当前支付信息设置到回调管理类
            HNDFCallbackManager.setPayInfo(payInfo);
            HNDFCallbackManager.setPayListener(payListener);
            PlatformPayHelper.createPlatformPayOrder(payOrderData, null, new PlatformCreatePayOrderListener() {

                @Override
                public void onCreatePayOrderSuccess(final String orderId, Map<String,String> platformOrderData) {
                    OrderInfo orderInfo=new OrderInfo();
                    orderInfo.orderId=orderId;
                    orderInfo.productId=payOrderData.getProductId();//商品ID
                    orderInfo.productName=payOrderData.getProductName();//商品名称
                    // The price is converted by the helper with a factor of 100 before it is sent
                    // as the order amount.
                    orderInfo.amount=PlatformPayHelper.convertPrice(payOrderData.getPrice(),100);//商品价格
                    //角色信息
                    JYGameInfo gameInfo = GameInfoHelper.getInstance().getGameInfo();
                    String serverId = "";//服务器ID
                    String serverName = "";//服务器名称
                    String roleId = "";//角色ID
                    String roleName = "";//角色名称
                    int roleLevel = 0;//角色等级
                    if (gameInfo != null) {
                        serverId = gameInfo.getServer_id();
                        serverName = gameInfo.getServer_name();
                        gameInfo.getVip_level();
                        // Same precedence as the role report: role id, name and level win, and
                        // user fields fill those slots only when the role id is empty.
                        if (!TextUtils.isEmpty(gameInfo.getRole_id())) {
                            //角色ID不为空
                            roleLevel = gameInfo.getRole_level();
                            roleId = gameInfo.getRole_id();
                            roleName = gameInfo.getRole_name();
                            gameInfo.getUser_create_time();
                        } else if (!TextUtils.isEmpty(gameInfo.getUser_id())) {
                            //角色ID为空，用户ID不为空
                            roleLevel = gameInfo.getUser_level();
                            roleId = gameInfo.getUser_id();
                            roleName = gameInfo.getUser_name();
                            gameInfo.getRole_create_time();
                        }
                    }
                    // The player id on the order is always empty.
                    String playerId = "";//用户ID
                    orderInfo.playerId= playerId;//用户ID
                    orderInfo.roleId= roleId;//角色ID
                    orderInfo.roleName= roleName;//角色名称
                    orderInfo.roleLevel=roleLevel;
                    orderInfo.serverId=serverId;
                    orderInfo.serverName=serverName;
                    // The game's extra string travels unchanged as the order extension.
                    orderInfo.extension=payOrderData.getExtra();
                    DFPlatformAPI.getInstance().pay(orderInfo);
                }

                @Override
                public void onCreatePayOrderFailure(int errorCode, String errorMsg) {
                    //下单失败
                    if(payListener!=null){
                        // Failure is reported with the stored payInfo and the helper's code and
                        // message, and only if a listener was given.
                        payListener.onPayFailure(payInfo,errorCode, errorMsg);
                    }
                }
            });
        }
    }
}
