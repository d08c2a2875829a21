/*
 * Runs a purchase in two stages. onPay requires a role already stored by
 * S6ExtendProxy.submitRoleInfo and rejects calls less than a second after the last accepted one.
 * It then asks S6Utils to create an order, sending role and channel data. When the order succeeds,
 * the result's cut value decides the route: "0" goes to payAction, which builds Game602Sdk's pay
 * map, and any other value goes to PayCenterView.
 */
package com.ma.s602.sdk.api.proxy.s602new;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.utils.ToastUtils;
import com.ma.s602.sdk.api.proxy.config.S602Helper;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.connector.IOrderCallback;
import com.ma.s602.sdk.connector.IPay;
import com.ma.s602.sdk.pay.PayCenterView;
import com.ma.s602.sdk.utils.S6Utils;
import com.ma.s602.sdk.utils.S6UtilsHelper;

import java.util.HashMap;
import java.util.Map;

public class S6PayProxy implements IPay {

    /**
     * Holds the time in milliseconds of the last accepted pay request. It starts at 0, so the
     * first call is never throttled.
     */
    long payTime = 0;

    @Override
    public void onPay(Activity activity, S6PayInfo spayInfo) {
        S6RoleInfo roleInfo = S602Helper.getInstance().getRoleInfo();
        // Without a submitted role, only a toast is shown and no order is created.
        if (null == roleInfo){
            ToastUtils.showText("角色信息为空，请重新提交角色信息！！！！");
        }else {
            // Example: if the last request was accepted at t=5000 and a new one comes at t=5600,
            // the gap is 600 < 1000 and it is rejected. payTime is not updated on rejection, so
            // the window is always measured from the last accepted call.
            long currentThreadTimeMillis = System.currentTimeMillis() - payTime;
            Log.e("string", "payTime=" + payTime+"---------currentThreadTimeMillis="+currentThreadTimeMillis);
            if (currentThreadTimeMillis < 1000){
                ToastUtils.showText("请求频繁");
            }else {
                // The timestamp is taken before the order request, so a slow or failing order
                // still blocks retries for one second.
                payTime = System.currentTimeMillis();
                String mch_id = S6UtilsHelper.getInstence().getChannel();
                String role_id = roleInfo.getRoleId();
                String role_name = roleInfo.getRoleName();
                String role_level = roleInfo.getRoleLevel();
                String server_name = spayInfo.getServerName();
                String server_id = spayInfo.getServerId();
                String game_param = spayInfo.getExtParams();
                if (!TextUtils.isEmpty(game_param)) {
                    spayInfo.setExtParams(game_param);
                }

                if (TextUtils.isEmpty(server_name)) {
                    server_name = "";
                }
                if (TextUtils.isEmpty(role_id)) {
                    role_id = "";
                }
                if (TextUtils.isEmpty(role_name)) {
                    role_name = "";
                }
                if (TextUtils.isEmpty(role_level)) {
                    role_level = "";
                }
                if (TextUtils.isEmpty(server_id)) {
                    server_id = "";
                }
                if (TextUtils.isEmpty(mch_id)) {
                    // An empty channel is sent to the order service as the "version" value
                    // "_default_".
                    mch_id = "_default_";
                }
                Map<String, Object> map = new HashMap<>();
                map.put("role_id", role_id);
                map.put("role_name", role_name);
                map.put("level", role_level);
                map.put("server_id", server_id);
                map.put("server_name", server_name);
                map.put("version", mch_id);
                Log.e("string", "map=" + map);
                String productId = spayInfo.getProductId();
                if (TextUtils.isEmpty(productId)){
                    // An empty product id is replaced with "0" on the pay info itself, so the
                    // order request and the later payAction both see "0".
                    spayInfo.setProductId("0");
                }
                Log.e("spayInfo", "spayInfo=" + spayInfo.toString());
                //下单
                S6Utils.getInstance().createOrder(activity, spayInfo, map, new IOrderCallback() {
                    @Override
                    public void onResult(int state, S6PayInfo info) {
                        // Only state 0 continues; any other state ends the purchase silently. The
                        // original spayInfo, not the returned info, is passed on.
                        if (0 == state) {
                            if (info.getCut().equals("0")) {
                                payAction(spayInfo);
                            } else {
                                PayCenterView.payInfo(activity, spayInfo);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Reads the stored role without a null check, so it relies on onPay having confirmed the role
     * before the order was created.
     */
    public void payAction(S6PayInfo spayInfo){
        S6RoleInfo roleInfo = S602Helper.getInstance().getRoleInfo();
        String mch_id = S6UtilsHelper.getInstence().getChannel();
        String role_id = roleInfo.getRoleId();
        String role_name = roleInfo.getRoleName();
        String role_level = roleInfo.getRoleLevel();
        String server_name = spayInfo.getServerName();
        String server_id = spayInfo.getServerId();
        String game_param = spayInfo.getExtParams();
        String productId = spayInfo.getProductId();

        if (!TextUtils.isEmpty(game_param)) {
            spayInfo.setExtParams(game_param);
        }

        if (TextUtils.isEmpty(server_name)) {
            server_name = "";
        }
        if (TextUtils.isEmpty(role_id)) {
            role_id = "";
        }
        if (TextUtils.isEmpty(role_name)) {
            role_name = "";
        }
        if (TextUtils.isEmpty(role_level)) {
            role_level = "";
        }
        if (TextUtils.isEmpty(server_id)) {
            server_id = "";
        }
        if (TextUtils.isEmpty(productId)) {
            productId = "";
        }
        if (TextUtils.isEmpty(mch_id)) {
            mch_id = "_default_";
        }
        // The pay info is kept in S602Helper before paying, so code that handles the SDK's pay
        // result can reach it.
        S602Helper.getInstance().setS6PayInfo(spayInfo);
        // total_fee is price × count × 100, formatted as float text, for example 6.0 × 2 → 12.0 →
        // 1200.0 → "1200.0".
        float productPriceF = spayInfo.getProductPrice() * spayInfo.getProductCount();
        float productPrice = 100 * productPriceF;
        String total_fee = productPrice +"";
        HashMap<String, String> payMap = new HashMap<String, String>();
        String productDesc = spayInfo.getProductDesc();
        String extParams = spayInfo.getExtParams();
        // The literal text "null" is treated as empty here, just like an empty string.
        if (TextUtils.isEmpty(productDesc) || productDesc.equals("null")) {
            productDesc = "";
        }
        if (TextUtils.isEmpty(extParams) || extParams.equals("null")) {
            extParams = "";
        }
        payMap.put("subject", productDesc);
        payMap.put("total_fee", total_fee);
        payMap.put("game_sn", spayInfo.getS6OrderId());
        payMap.put("game_param", extParams);
        payMap.put("role_id", role_id);
        payMap.put("role_name", role_name);
        payMap.put("role_level", role_level);
        payMap.put("server_id", server_id);
        payMap.put("server_name", server_name);
        payMap.put("version", mch_id);
        payMap.put("product_id", productId);
        // The map carries only strings; game_sn takes the order id from the pay info, and the SDK
        // reports the result through its own channels.
        Game602Sdk.getIntence().pay(payMap);
    }
}
