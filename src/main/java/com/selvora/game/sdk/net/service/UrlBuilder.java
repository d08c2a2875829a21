package com.selvora.game.sdk.net.service;

import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址生成类
 */
public class UrlBuilder extends BaseService {

    /**
     * 根据用户信息  登录游戏出口
     * @param logoType          logo类型
     * @param gameVersionCode   游戏版本号
     * @param imei              手机标志
     * @param plfUid            用户Id
     * @param plfName           用户名
     * @param phpSid            用户会话Id
     */
    public String getGameLoginUrl(int logoType, String gameVersionCode, String imei, String plfUid, String plfName, String phpSid) {
        // logoType is sent under both appid and logotype.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", plfUid);
        params.put("uname", plfName);
        params.put("appid", logoType);
        params.put("sessionid", phpSid);
        params.put("gameversion", gameVersionCode);
        params.put("logotype", logoType);
        params.put("imei", imei);

        // Parameters are joined by Utils.getUrlParamsByMap. HashMap order means the key order in
        // the URL is not fixed.
        return SDK_DOMAIN + "/h5/login_skip.php?" + Utils.getUrlParamsByMap(params);
    }

    /**
     * 获取H5网页地址
     * @param appId         游戏Id
     * @param plfUid         用户Id
     * @param partnerId   代理商Id
     * @param suid          子用户Id
     */
    public String getH5WebUrl(int appId, String plfUid, String partnerId, String suid) {
        // Values are inserted by String.format without encoding. H5_DOMAIN becomes part of the
        // format string, so a '%' in it would be read as a specifier.
        return String.format(H5_DOMAIN + "/login.html?appid=%s&uid=%s&agent_id=%s&site_id=%s&os=android",
                appId, plfUid, partnerId, suid);
    }


    public String getRegisterAgreementUrl(int gameId, String gameVersionCode) {
        // gameId + gameVersionCode concatenates: id 12 and "3.0" give "123.0", which is then
        // hashed.
        String sign = MD5.getMD5String(gameId + gameVersionCode);
        return String.format(SDK_DOMAIN + "/user_protocol.php?gameid=%s&gameversion=%s&sign=%s", gameId, gameVersionCode, sign);
    }

}
