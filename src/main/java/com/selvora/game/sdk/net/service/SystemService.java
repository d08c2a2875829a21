/*
 * Builds and sends the SDK's platform requests: activation, update checks, real-name submission,
 * announcements, floating-window settings, gift codes, notices, fast registration, level, payment
 * and role reports, and device info upload. Each method fills a parameter map, usually with an MD5
 * signature over a timestamp plus a game value or key, and sends it either as a URL-encoded form
 * string through the inherited callHttpRequestAndResponse or as a map through YJHttpUtils
 * httpGet/httpPost. The JSON reply is then parsed with Utils.fromJson. Where transformsException
 * is called, its failure is either thrown on to the caller or caught, printed and turned into a
 * null result. The only state kept is the per-game activation flag in shared preferences;
 * timestamps are in milliseconds in some requests and seconds in others.
 */
package com.selvora.game.sdk.net.service;

import android.content.Context;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.AnnouncementInfoBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.GiftCodeResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.HideFloatWinResultBean;
import com.selvora.game.sdk.net.model.KfAddressResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.ReportIsPayResultBean;
import com.selvora.game.sdk.net.model.ReportLevelResultBean;
import com.selvora.game.sdk.net.model.YJNewAppVersionInfoBean;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.utils.YJEncryptUtils;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields besides the two signing constants, so one instance can serve every request;
 * URLs, SDK_KEY and the base-parameter helpers come from BaseService.
 */
public class SystemService extends BaseService {
    /**
     * Appended to the device imei to form the signature in uploadBaseInfo.
     */
    private final static String UPLOAD_KEY = "YOUR_UPLOAD_KEY";
    /**
     * Prefixed to the millisecond timestamp and hashed with YJEncryptUtils.md5 to sign the level
     * report.
     */
    private final static String REPORT_KEY = "YOUR_REPORT_KEY";

    /**
     * 同步激活信息
     */
    public void activateGame(Context mContext,
                             String uid, // 用户ID
                             String sid, // 渠道号
                             int gid, // 游戏ID
                             String gameVersion, // 游戏版本
                             String placeId, // 广告位ID
                             String channelKey // 渠道key
    ) {
        // These checks only log; the request is still built and sent with whatever values were
        // passed in.
        if (gid == 0) {
            Log.d("不存在gid");
        }
        // Null, empty and "0" are all treated as a missing channel number; the same rule applies
        // to uid below.
        if (sid == null || "0".equals(sid) || "".equals(sid)) {
            Log.d("不存在sid");
        }
        if (uid == null || "0".equals(uid) || "".equals(uid)) {
            Log.d("不存在uid");
        }
        // Fixed values such as step "3" and adagent "2" are sent as they stand, alongside device
        // details read at call time.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ref", mContext.getPackageName());// 包名
        params.put("uid", uid);// 用户ID
        params.put("gid", gid);// 游戏ID
        params.put("aid", "");
        params.put("sid", sid); // 渠道号
        params.put("rand", "");
        params.put("type", "");
        params.put("step", "3");
        params.put("adagent", "2");

        params.put("android_version", Build.VERSION.RELEASE);
        params.put("kernel_version", Utils.getKernelVersion());
        params.put("battery", CommonUtils.getBattery(mContext));
        params.put("game_version", gameVersion);
        params.put("cplaceid", placeId);
        params.put("model", Build.MODEL);
        // 秒级时间戳
        params.put("t", String.valueOf(System.currentTimeMillis()).substring(0, 10));
        params.put("channelkey", channelKey);
        // The flag key carries the game ID, e.g. gid 12 reads "yj_flag12", so each game tracks its
        // own activation; "NULL" means no attempt was ever recorded.
        String yj_flag = YJSharePreferences.get(mContext, "activate_xml", "yj_flag" + gid, "NULL");
        if ("NULL".equals(yj_flag)) {
            // Written before the request so a failed or thrown call still leaves "no" rather than
            // no entry; an existing "yes" is never downgraded because this branch runs only when
            // the entry is absent.
            YJSharePreferences.save(mContext, "activate_xml", "yj_flag" + gid, "no");
        }
        // Sent as a GET, with the encoded form string as the query; the response body is not read,
        // only the status.
        HttpCallResult r = callHttpRequestAndResponse(TJ_URL, "utf8", YJHttpUtils.toUrlEncodedFormParams(params),
                HttpUtility.HttpMethod.GET);
        // Only status 200 marks the game as activated; any other status leaves the flag as it was.
        if (r.state == 200) {
            YJSharePreferences.save(mContext, "activate_xml", "yj_flag" + gid, "yes");
        }
    }

    /**
     * 检查应用更新
     *
     * @param gid        游戏ID
     * @param appVercode app版本号
     * @param user       设备标识
     */
    public YJNewAppVersionInfoBean checkAppUpdate(int gid, String appVercode, String user) throws Exception {

        // The same millisecond value goes into both the signature and the "time" field, so the
        // server can recompute the hash from the fields sent.
        long time = System.currentTimeMillis();
        // The hash input is plain concatenation, e.g. version "1.2", time 1000 and gid 7 give
        // MD5("1.210007").
        String sign = MD5.getMD5String(appVercode + time + gid);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sign", sign);
        params.put("time", time);
        params.put("game_id", gid);
        params.put("version", appVercode);
        params.put("imei", user);
        String param = YJHttpUtils.toUrlEncodedFormParams(params);

        // No transformsException here: whatever body comes back is parsed directly, and any
        // exception from the call or the parse reaches the caller through throws.
        HttpCallResult result = callHttpRequestAndResponse(UPDATE_URL, "utf8", param,
                HttpUtility.HttpMethod.POST);

        Log.d("checkAppUpdate result --->" + result.result);

        return Utils.fromJson(result.result, YJNewAppVersionInfoBean.class);

    }

    /**
     * 提交防沉迷实名信息
     *
     * @param appid    游戏id
     * @param gameName 游戏名
     * @param truename 真实姓名
     * @param idcard   身份证号
     * @param phpsesId 游戏ssid
     */
    public BaseResultBean fcm(int appid,
                              String gameName,
                              String truename,
                              String idcard,
                              String phpsesId
    ) throws Exception {
        // Seconds, unlike the millisecond timestamps used by the gift and notice requests.
        long time = System.currentTimeMillis() / 1000;

        // The signature covers only the game name and the timestamp; the ID card and name fields
        // are not part of it.
        final String sign = MD5.getMD5String(gameName + time);
        // getBaseParams supplies the common fields for the "setFcm" action; the request-specific
        // entries are added to the same map afterwards.
        final Map<String, Object> params = super.getBaseParams(sign, time, "setFcm");

        params.put("idcard", idcard);
        params.put("truename", truename);

        params.put("appid", appid);
        params.put("phpsessid", phpsesId);

        String param = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(
                BASE_URL, "utf8", param,
                HttpUtility.HttpMethod.POST);
        // Checked before parsing so a failed call is thrown to the caller instead of being parsed
        // as a result bean.
        transformsException(result);
        return Utils.fromJson(result.result, BaseResultBean.class);
    }

    /**
     * 获取公告信息
     */
    public AnnouncementInfoBean getAnnouncement(int appId, int fromType, String imaiOrUid) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // Kept as a string so the same text is hashed and sent.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // Signed over app ID, seconds and SDK_KEY, e.g. appId 5 with time "100" hashes "5100"
        // followed by the key.
        map.put("sign", MD5.getMD5String(appId + time + SDK_KEY));
        map.put("time", time);
        map.put("type", fromType);
        // fromType 1 sends the identifier as the device imei; any other value sends it as the user
        // name.
        if (fromType == 1) {
            map.put("imei", imaiOrUid);
        } else {
            map.put("user_name", imaiOrUid);
        }
        map.put("game_id", appId);
        // httpPost takes the map itself rather than a pre-encoded string and returns the body,
        // which is parsed without a status check.
        String pushMsgString = YJHttpUtils.httpPost(GET_ANNOUNCEMENT_URL, map);
        return Utils.fromJson(pushMsgString, AnnouncementInfoBean.class);
    }

    /**
     * 获取游戏悬浮窗信息
     */
    public BaseResultBean<FloatWinInfoData> getFloatWinData(int appid, String phpsesId) {
        // getGameIndexParams builds the session-bound base map for the "floatwin_info" action.
        final Map<String, Object> params = super.getGameIndexParams(phpsesId, "floatwin_info");
        params.put("game_id", appid);
        final String param = YJHttpUtils.toUrlEncodedFormParams(params);
        BaseResultBean<FloatWinInfoData> resultBean = null;
        HttpCallResult result = callHttpRequestAndResponse(
                GAME_INDEX_URL, "utf8", param,
                HttpUtility.HttpMethod.GET);
        // The request itself runs outside the try; failures from transformsException or parsing
        // are printed and the method returns null, so callers must check for null.
        try {
            transformsException(result);
            // The anonymous TypeToken subclass keeps the full generic type; BaseResultBean.class
            // alone would lose FloatWinInfoData as the payload type.
            Type type = new TypeToken<BaseResultBean<FloatWinInfoData>>() {
            }.getType();
            resultBean = Utils.fromJson(result.result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 获取游戏平台信息
     */
    public BaseResultBean<GameInfoData> getGameInfo(int appid, String phpsesId) throws Exception {
        // Same path as getFloatWinData but with an empty action string.
        final Map<String, Object> params = super.getGameIndexParams(phpsesId, "");
        params.put("game_id", appid);
        final String param = YJHttpUtils.toUrlEncodedFormParams(params);
        BaseResultBean<GameInfoData> resultBean = null;
        HttpCallResult result = callHttpRequestAndResponse(
                GAME_INDEX_URL, "utf8", param,
                HttpUtility.HttpMethod.GET);
        // Although the method declares throws Exception, failures after the request are caught
        // here and surface only as a null return.
        try {
            transformsException(result);
            Type type = new TypeToken<BaseResultBean<GameInfoData>>() {
            }.getType();
            resultBean = Utils.fromJson(result.result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 领取礼包代码
     */
    public GiftCodeResultBean getGiftCodeData(int appId, String gameName, String device_id, String hd, String phpsessid,
                                              String userName, String userid) {
        // Milliseconds, matching the other getBaseParamsWithOS requests.
        long time = System.currentTimeMillis();
        final String sign = MD5.getMD5String(gameName + time);
        // getBaseParamsWithOS adds the common and OS fields for the "get_gamecode" action; the
        // signature covers only the game name and timestamp.
        final Map<String, Object> params = super.getBaseParamsWithOS(sign, time, "get_gamecode");
        params.put("from", "u8");
        params.put("appid", appId);
        params.put("device_id", device_id);
        params.put("hd", hd);
        params.put("phpsessid", phpsessid);
        params.put("username", userName);
        params.put("userid", userid);
        final String param = YJHttpUtils.toUrlEncodedFormParams(params);
        GiftCodeResultBean resultBean = null;
        HttpCallResult result = callHttpRequestAndResponse(
                BASE_URL, "utf8", param,
                HttpUtility.HttpMethod.GET);
        try {
            // Errors are printed and yield a null bean instead of being thrown.
            transformsException(result);
            resultBean = Utils.fromJson(result.result, GiftCodeResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 获取礼包信息
     */
    public BaseResultBean<List<GiftInfo>> getGiftInfo(int appid, String gameName, String device_id, String phpsessid, String userName, String userid) {
        long time = System.currentTimeMillis();
        final String sign = MD5.getMD5String(gameName + time);
        // Same parameter layout as the code request but with the "gamecode" action and without the
        // hd field.
        final Map<String, Object> params = super.getBaseParamsWithOS(sign, time, "gamecode");
        params.put("from", "u8");
        params.put("appid", appid);
        params.put("device_id", device_id);
        params.put("phpsessid", phpsessid);
        params.put("username", userName);
        params.put("userid", userid);
        final String param = YJHttpUtils.toUrlEncodedFormParams(params);
        BaseResultBean<List<GiftInfo>> resultBean = null;
        HttpCallResult result = callHttpRequestAndResponse(
                BASE_URL, "utf8", param,
                HttpUtility.HttpMethod.GET);
        try {
            transformsException(result);
            // The list type is captured so each element is parsed as a GiftInfo.
            Type type = new TypeToken<BaseResultBean<List<GiftInfo>>>() {
            }.getType();
            resultBean = Utils.fromJson(result.result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 获取悬浮窗是否隐藏
     */
    public HideFloatWinResultBean getHideWin(int appId, String versionName) {
        // versionName must not be null, since equals is called on it; an empty version is sent as
        // "1.0.0".
        if (versionName.equals("")) {
            versionName = "1.0.0";
        }

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("appid", appId);
        params.put("game_version", versionName);
        // httpGet returns the response body, which is parsed directly with no status check.
        String requestParams = YJHttpUtils.httpGet(HIDE_FLOAT_URL, params);
        return Utils.fromJson(requestParams, HideFloatWinResultBean.class);

    }

    /**
     * @param appId      平台给游戏的ID
     * @param appName    游戏名称
     * @param user       用户名
     * @param roleId     角色ID
     * @param roleName   角色名
     * @param serverName 服务器名
     */
    public KfAddressResultBean getKfAddress(int appId, String appName, String user, String roleId, String roleName, String serverName)
            throws Exception {
        // Seconds, so the time field and the signature use a 10-digit value.
        long time = System.currentTimeMillis() / 1000;

        // Hash input is app ID, seconds and SDK_KEY concatenated in that order.
        final String sign = MD5.getMD5String(appId + String.valueOf(time) + SDK_KEY);
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("gameid", appId);
        params.put("gameName", appName);
        params.put("userName", user);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverName", serverName);
        params.put("sign", sign);
        params.put("time", time);
        String param = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(
                KF_ADDRESS_URL, "utf8", param,
                HttpUtility.HttpMethod.POST);
        // A failed call is thrown to the caller before any parsing.
        transformsException(result);
        return Utils.fromJson(result.result, KfAddressResultBean.class);
    }

    /**
     * 获取消息通知信息
     */
    public BaseResultBean<List<MessageInfo>> getMsgInfo(int appid, String gameName, String device_id, String phpsessid, String userName, String userid) {
        long time = System.currentTimeMillis();
        final String sign = MD5.getMD5String(gameName + time);
        // Uses the "notice" action; the reply carries a list of MessageInfo entries.
        final Map<String, Object> params = super.getBaseParamsWithOS(sign, time, "notice");
        params.put("from", "u8");
        params.put("appid", appid);
        params.put("device_id", device_id);
        params.put("phpsessid", phpsessid);
        params.put("username", userName);
        params.put("userid", userid);
        final String param = YJHttpUtils.toUrlEncodedFormParams(params);
        BaseResultBean<List<MessageInfo>> resultBean = null;
        HttpCallResult result = callHttpRequestAndResponse(
                BASE_URL, "utf8", param,
                HttpUtility.HttpMethod.GET);
        try {
            transformsException(result);
            Type type = new TypeToken<BaseResultBean<List<MessageInfo>>>() {
            }.getType();
            resultBean = Utils.fromJson(result.result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 快速注册
     *
     * @param appName      游戏名
     * @param anotherParam 其他参数
     */
    public FastRegResultBean getRandomAccount(String appName, HashMap<String, String> anotherParam, String plfName)
            throws Exception {
        long time = System.currentTimeMillis();
        final String sign = MD5.getMD5String(appName + time);
        // This getBaseParamsWithOS overload also takes the platform name for the "fastreg" action.
        final Map<String, Object> params = super.getBaseParamsWithOS(sign, time, "fastreg", plfName);

        params.put("reg_type", 1);
        // The device identifier comes from encryptUDID rather than from the caller.
        params.put("uuid", encryptUDID());
        // Added last, so any caller entry with the same key replaces reg_type, uuid or a base
        // field.
        params.putAll(anotherParam);
        String param = YJHttpUtils.toUrlEncodedFormParams(params);
        HttpCallResult result = callHttpRequestAndResponse(
                BASE_URL, "utf8", param,
                HttpUtility.HttpMethod.POST);
        // Registration failures are thrown on rather than returned as null.
        transformsException(result);
        return Utils.fromJson(result.result, FastRegResultBean.class);
    }

    /**
     * 上报等级
     */
    public ReportLevelResultBean getReportLevel(int appId, String user, String roleName, String uuid, int level) {
        // Milliseconds; the value is both hashed with REPORT_KEY and sent as the time field.
        long time = System.currentTimeMillis();// 时间戳

        final String sigString = REPORT_KEY + time;
        Map<String, Object> parameter = new HashMap<String, Object>();

        parameter.put("game_id", appId);
        parameter.put("imei", uuid);// 唯一标识
        parameter.put("agent_id", user);// 渠道
        parameter.put("user_name", roleName);// 用户名(通行证用户名)
        parameter.put("sign", YJEncryptUtils.md5(sigString));// 签名
        parameter.put("time", time);// 时间戳
        parameter.put("money", level);// 用户充值金额
        // Sent as a GET; the body is parsed without any status check.
        String requestParams = YJHttpUtils.httpGet(REPORT_LEVEL_INFO_URL, parameter);

        return Utils.fromJson(requestParams, ReportLevelResultBean.class);
    }

    /**
     * 上报是否付费
     */
    public ReportIsPayResultBean getReportPayLevel(int appId, String user, String roleName, String money) {
        // Carries no signature or timestamp; the four values are sent under the keys shown.
        Map<String, Object> parameter = new HashMap<String, Object>();

        parameter.put("game_id", appId);
        parameter.put("agent_id", user);
        parameter.put("site_id", roleName);
        parameter.put("reg_time", money);
        // Posted as a map; the reply body is parsed directly.
        String pushMsgString = YJHttpUtils.httpPost(REPORT_PAY_INFO_URL, parameter);

        return Utils.fromJson(pushMsgString, ReportIsPayResultBean.class);
    }

    /**
     * 向服务器上报信息
     *
     * @param dataType   数据类型
     * @param appId      游戏ID
     * @param mType      设备类型
     * @param serverId   游戏服ID
     * @param serverName 游戏服名称
     * @param userId     平台用户ID
     * @param roleId     游戏账号ID
     * @param roleName   角色名称
     * @param roleLevel  角色等级
     * @param moneyNum   累计充值数量
     */
    public void upDataToServer(int dataType,// 数据类型
                               int appId, // 游戏应用号
                               String mType, // 设备类型
                               String serverId, // 平台分配的游戏服ID
                               String serverName, // 平台分配的游戏服名称
                               String userId, // 账号ID
                               String roleId, // 角色ID
                               String roleName, // 角色名
                               int roleLevel, // 角色等级
                               String moneyNum// 累计订单金额
    ) {
        // Seconds; the hash input is app ID, this value and mType, in that order.
        long time = System.currentTimeMillis() / 1000;

        // 签名由游戏ID、时间戳和mType拼接
        String sign = MD5.getMD5String(appId + String.valueOf(time) + mType);
        // Every argument is sent as given, with no null or empty checks.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sign", sign);
        params.put("time", time);
        params.put("dataType", dataType);
        params.put("appid", appId);
        params.put("mtype", mType);
        params.put("serverID", serverId);
        params.put("serverName", serverName);
        params.put("userid", userId);
        params.put("roleID", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("moneyNum", moneyNum);
        final String param = YJHttpUtils.toUrlEncodedFormParams(params);
        // The result is discarded, so the caller gets no success or failure signal from this
        // upload.
        callHttpRequestAndResponse(
                BASE_DATAUP_URL, "utf8", param,
                HttpUtility.HttpMethod.POST);
    }

    /**
     * 更新消息已读状态
     */
    public AlreadyReadResultBean updateMsgReadState(int appid, String gameName, String device_id, String phpsessid, String notice_id, String userName, String userid) {
        long time = System.currentTimeMillis();
        final String sign = MD5.getMD5String(gameName + time);
        // Uses the "notice_read" action; notice_id picks the message to mark as read.
        final Map<String, Object> params = super.getBaseParamsWithOS(sign, time, "notice_read");
        params.put("from", "u8");
        params.put("appid", appid);
        params.put("device_id", device_id);
        params.put("notice_id", notice_id);
        params.put("phpsessid", phpsessid);
        params.put("username", userName);
        params.put("userid", userid);
        final String param = YJHttpUtils.toUrlEncodedFormParams(params);
        AlreadyReadResultBean resultBean = null;
        HttpCallResult result = callHttpRequestAndResponse(
                BASE_URL, "utf8", param,
                HttpUtility.HttpMethod.GET);
        try {
            // A failure is printed and gives a null result instead of an exception.
            transformsException(result);
            resultBean = Utils.fromJson(result.result, AlreadyReadResultBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 上传设备公共参数到平台
     *
     * @param params 参数
     * @param plfSid 平台会话Id
     */
    public int uploadBaseInfo(HashMap<String, String> params, String plfSid) throws Exception {
        // Map.get returns null when there is no "imei" key, and string concatenation then hashes
        // "null" followed by the key.
        String sign = MD5.getMD5String(params.get("imei") + UPLOAD_KEY);

        final Map<String, Object> bMap = new HashMap<String, Object>();
        bMap.put("sign", sign);
        bMap.put("do", "device");
        bMap.put("uuid", encryptUDID());
        bMap.put("phpsessid", plfSid);
        // Caller entries are added last, so they replace sign, do, uuid or phpsessid if the same
        // keys are present.
        bMap.putAll(params);

        final String param = YJHttpUtils.toUrlEncodedFormParams(bMap);
        HttpCallResult result = callHttpRequestAndResponse(
                BASE_URL, "utf8", param,
                HttpUtility.HttpMethod.POST);
        // A failed call is thrown before the body is read.
        transformsException(result);
        // The body must be a bare integer; any other text makes parseInt throw
        // NumberFormatException to the caller.
        int sCode = Integer.parseInt(result.result);
        return sCode;
    }

}
