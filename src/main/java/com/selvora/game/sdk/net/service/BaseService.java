/*
 * Base for HTTP services: it holds endpoint URLs built from the configured domains, builds the
 * shared signed form parameters, and turns non-200 replies into exceptions. A private key is
 * fetched from the passport endpoint and stored in the shared RSAContext with the device UDID.
 * Later calls to encryptUDID then use that key, so initPrivateKey must succeed first.
 */
package com.selvora.game.sdk.net.service;

import android.text.TextUtils;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.exception.NetworkException;
import com.selvora.game.sdk.net.exception.TimeoutException;
import com.selvora.game.sdk.net.model.PrivateKeyResult;
import com.selvora.game.sdk.net.utils.Base64;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {
    private static final String DEFAULT_SDK_KEY = "YOUR_SDK_KEY";
    /**
     * These constants are read once, when the class initialises, so YJState must hold its domains
     * before BaseService is first touched; later changes to YJState are not seen here.
     */
    protected static final String SDK_DOMAIN = YJState.get().getDomain();
    protected static final String PAY_DOMAIN = YJState.get().getPayDomain();
    protected static final String MSDK_DOMAIN = YJState.get().getMsdkDomain();
    protected static final String H5_DOMAIN = YJState.get().getH5Domain();
    protected static final String AUTO_LOGIN_URL = (SDK_DOMAIN + "/member/token/autologin.php");
    protected static final String BASE_DATAUP_URL = (MSDK_DOMAIN + "/getUserInfo.php");
    protected static final String BASE_PAY_CALLBACK_URL = (SDK_DOMAIN + "/api/get_order_state.php");
    protected static final String BASE_PAY_URL = (PAY_DOMAIN + "/api/sdk/confirm");
    protected static final String BASE_PLATFORMSTATE = (SDK_DOMAIN + "/member/state.php");
    protected static final String BASE_URL = (SDK_DOMAIN + "/member/passport.php");
    protected static final String BOUND_PHONE_ACCOUNT_URL = (SDK_DOMAIN + "/api/new_sdk/identity_map.php");
    protected static final String EXPAND_PAY_SUBMIT_URL = (PAY_DOMAIN + "/api/expand/uploadPayData");
    protected static final String EXPAND_PAY_SUPPORT_URL = (PAY_DOMAIN + "/api/expand/supportPaymentMethod");
    protected static final String EXPAND_PAY_URL = (PAY_DOMAIN + "/api/expand/pay");
    protected static final String GAME_INDEX_URL = (SDK_DOMAIN + "/api/game/index.php");
    protected static final String GETORDER_URL = (PAY_DOMAIN + "/api/sdk/createOrder");
    protected static final String GET_ANNOUNCEMENT_URL = (SDK_DOMAIN + "/api/new_sdk/elastic_frame.php");
    protected static final String HIDE_FLOAT_URL = (SDK_DOMAIN + "/api/get_hidewindow.php");
    protected static final String KF_ADDRESS_URL = (SDK_DOMAIN + "/api/kf.php");
    protected static final String REALNAME_STATE_URL = (SDK_DOMAIN + "/api/checkVerified.php");
    protected static final String REPORT_LEVEL_INFO_URL = (SDK_DOMAIN + "/api/sbszkddm.php");
    protected static final String REPORT_PAY_INFO_URL = (MSDK_DOMAIN + "/getreport_n.php");
    /**
     * YJState receives DEFAULT_SDK_KEY as the fallback to use when no key is configured.
     */
    protected static final String SDK_KEY = YJState.get().getSdkKey(DEFAULT_SDK_KEY);
    protected static final String TJ_URL = (MSDK_DOMAIN + "/tongji.php");
    protected static final String TOKEN_URL = (SDK_DOMAIN + "/member/token/");
    protected static final String UPDATE_URL = (SDK_DOMAIN + "/member/version_update.php");
    protected static final String USER_STATUS_URL = (SDK_DOMAIN + "/api/user/status.php");

    /**
     * Throws IllegalArgumentException unless initPrivateKey has already stored both a key and a
     * non-empty UDID.
     */
    protected String encryptUDID() throws Exception {
        if (RSAContext.shareContext().privateKey == null) {
            throw new IllegalArgumentException("私钥不能为空");
        } else if (TextUtils.isEmpty(RSAContext.shareContext().UDID)) {
            throw new IllegalArgumentException("UDID不能为空");
        } else {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE, so the UDID bytes (platform default charset) are
            // RSA-encrypted with the stored key and returned as Base64 text.
            cipher.init(1, RSAContext.shareContext().privateKey);
            return Base64.encode(cipher.doFinal(RSAContext.shareContext().UDID.getBytes()));
        }
    }

    protected Map<String, Object> getBaseParams(String sign, long time, String action) {
        return getBaseParams(sign, time, action, null);
    }

    /**
     * Every request carries sign, time and the action under "do"; callers add their own fields to
     * the returned mutable map.
     */
    protected Map<String, Object> getBaseParams(String sign, long time, String action, String channelKey) {
        Map<String, Object> result = new HashMap<>();
        result.put("sign", sign);
        result.put("time", Long.valueOf(time));
        result.put("do", action);
        // A null or empty channel key leaves "channelkey" out entirely rather than sending a blank
        // value.
        if (!TextUtils.isEmpty(channelKey)) {
            result.put("channelkey", channelKey);
        }
        return result;
    }

    protected Map<String, Object> getBaseParamsWithOS(String sign, long time, String action) {
        return getBaseParamsWithOS(sign, time, action, null);
    }

    protected Map<String, Object> getBaseParamsWithOS(String sign, long time, String action, String channelKey) {
        Map<String, Object> result = getBaseParams(sign, time, action, channelKey);
        result.put("os", "android");
        return result;
    }

    protected Map<String, Object> getGameIndexParams(String key, String action) {
        Map<String, Object> result = new HashMap<>();
        if (!TextUtils.isEmpty(action)) {
            result.put("action", action);
        }
        // This time is in seconds, unlike getPrivateKey, which signs milliseconds; for example,
        // key "abc" at time 1000 gives sign MD5("abc1000").
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(key + time);
        result.put("time", Long.valueOf(time));
        result.put("sign", sign);
        return result;
    }

    /**
     * The sign is the MD5 of the secret with the millisecond time appended, and the same time is
     * sent, so the server can recompute it.
     */
    protected String getPrivateKey(int appid, String secret) throws Exception {
        long time = System.currentTimeMillis();
        Map<String, Object> paramsMap = getBaseParamsWithOS(MD5.getMD5String(secret + time), time, "getprivkey");
        paramsMap.put("appid", Integer.valueOf(appid));
        // Parameters are posted as a URL-encoded form; transformsException rejects any status
        // other than 200 before the body is parsed.
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", YJHttpUtils.toUrlEncodedFormParams(paramsMap), HttpUtility.HttpMethod.POST);
        transformsException(result);
        // Only the pri_k2 field of the JSON reply is used as the key.
        return Utils.fromJson(result.result, PrivateKeyResult.class).getPri_k2();
    }

    public void initPrivateKey(int appid, String secret, String UDID) throws Exception {
        // The fetch runs only while the UDID or the key is missing; once both are set, later calls
        // do nothing and their UDID argument is ignored.
        if (RSAContext.shareContext().UDID == null || RSAContext.shareContext().privateKey == null) {
            String privateKey = getPrivateKey(appid, secret);
            RSAContext.shareContext().createPrivateKey(privateKey);
            // The UDID is stored after the key is created, so if createPrivateKey throws, the UDID
            // stays null and the next call fetches again.
            RSAContext.shareContext().UDID = UDID;
        }
    }

    /**
     * Status 408 becomes TimeoutException; any other non-200 status becomes NetworkException whose
     * message carries the status and the response body.
     */
    protected void transformsException(HttpCallResult result) throws Exception {
        if (result.state != 200) {
            if (result.state == 408) {
                throw new TimeoutException();
            }
            throw new NetworkException("服务器异常:" + result.state + "|result:" + result.result);
        }
    }
}
