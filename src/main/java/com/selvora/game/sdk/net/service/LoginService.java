/*
 * Sends the game SDK's account requests to the server: login, registration, phone and email
 * binding, password change and recovery, verification codes, account lists, real-name and user
 * status, logout and platform tokens. Most methods read the clock once, hash the caller's sign
 * with that time, and pass both with an action name to getBaseParams or getBaseParamsWithOS. They
 * then add their own fields, URL-encode the map, POST it to BASE_URL through
 * callHttpRequestAndResponse and parse the body with Utils.fromJson. Other methods build their own
 * signed map and call YJHttpUtils.httpPost or httpGet on separate endpoints. The class declares no
 * fields, so each call stands alone.
 */
package com.selvora.game.sdk.net.service;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.model.UserStatusData;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.utils.YJEncryptUtils;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginService extends BaseService {

	/**
	 * 绑定邮箱
	 */
	public int bindMail(final String sign,final String username,final String password,final String email) throws Exception {
		// The time is read once and used both inside the hash and as the time given to
		// getBaseParams, so the two always agree. Reading the clock twice could make them differ.
		// This call uses plain getBaseParams and millisecond time.
		final long time = System.currentTimeMillis();
		final Map<String, Object> postValues = getBaseParams(MD5.getMD5String(sign + time), time, "bindemail");
		postValues.put("uname", username);
		postValues.put("pwd", password);
		postValues.put("email", email);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		this.transformsException(callResult);
		// The body is read as a bare integer, not as JSON. A non-numeric body makes
		// Integer.parseInt throw NumberFormatException to the caller.
		return Integer.parseInt(callResult.result);
	}
	
	public LoginBaseResultBean bindPhone(final int appid,final String sign,String code,String phpSessId) throws Exception {
		final long time = System.currentTimeMillis();
		// Posts the received code together with the phpsessid value, so the server can match this
		// call with the session given to the code request.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "bind_phone");
		postValues.put("code", code);
		postValues.put("appid", appid);
		postValues.put("phpsessid", phpSessId);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		this.transformsException(callResult);
		return Utils.fromJson(callResult.result, LoginBaseResultBean.class);
	}
	
	/**
	 * Unlike most methods here, the reply is not passed through transformsException. Both the
	 * encoded parameters and the raw result are logged, and the body goes straight to
	 * Utils.fromJson.
	 */
	public LoginBaseResultBean bindPhoneCode(final String userName, final int appid,final String sign,String phone,String session) throws Exception {
		final long time = System.currentTimeMillis();
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "bind_phone_code");
		postValues.put("uname", userName);
		postValues.put("phone", phone);
		postValues.put("appid", appid);
		postValues.put("phpsessid", session);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		Log.i("bindphonecode : "+parameter);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		Log.i("result.result : "+callResult.result);
		return Utils.fromJson(callResult.result, LoginBaseResultBean.class);
	}
	
	/**
	 * 修改密码
	 */
	public LoginBaseResultBean changePassword(final String userName,final String oldgame_pwd,final String newgame_pwd,final int appid,final String sign,String session) throws Exception{
		final long time = System.currentTimeMillis();
		// Both the old and the new password are posted exactly as the caller passes them, under
		// pwd and newpwd, with the phpsessid session value.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "password");
		postValues.put("uname", userName);
		postValues.put("pwd", oldgame_pwd);
		postValues.put("newpwd", newgame_pwd);
		postValues.put("appid", appid);
		postValues.put("phpsessid", session);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		this.transformsException(callResult);
		return Utils.fromJson(callResult.result, LoginBaseResultBean.class);
	}
	/**
	 * 重置密码
	 */
	public LoginBaseResultBean findPassword(final String userName,final String newgame_pwd,final int appid,final String sign,String session) throws Exception{
		final long time = System.currentTimeMillis();
		// Unlike changePassword, no old password is posted. The account is named only by uname,
		// along with the phpsessid session value.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "getpwd_mobile_reset");
		postValues.put("uname", userName);
		postValues.put("newpwd", newgame_pwd);
		postValues.put("appid", appid);
		postValues.put("phpsessid", session);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		this.transformsException(callResult);
		return Utils.fromJson(callResult.result, LoginBaseResultBean.class);
	}
	/**
	 * 重置密码找回
	 */
	public LoginBaseResultBean findPasswordCode(final String username, final String phone,final int appid,final String sign) throws Exception {
		final long time = System.currentTimeMillis();
		// Starts recovery for a username and phone. No phpsessid is posted here, unlike the check
		// and reset calls that follow in this file.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "getpwd_mobile_code");
		postValues.put("uname", username);
		postValues.put("phone", phone);
		postValues.put("appid", appid);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		this.transformsException(callResult);
		return Utils.fromJson(callResult.result, LoginBaseResultBean.class);
	}
	/**
	 * 找回密码验证码验证
	 */
	public LoginBaseResultBean findPasswordCodeCheck(final String username, final String phone, final String applyVerCode,final int appid,final String sign,String session) throws Exception {
		final long time = System.currentTimeMillis();
		// The action depends on whether a username is given. For example, "" or null gives
		// getpwd_mobile_check with no uname field, while "player1" gives getpwd_mobile_check_back
		// and also posts uname.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, TextUtils.isEmpty(username)?"getpwd_mobile_check":"getpwd_mobile_check_back");
		if(!TextUtils.isEmpty(username)){
			postValues.put("uname", username);
		}
		postValues.put("code", applyVerCode);
		postValues.put("phone", phone);
		postValues.put("appid", appid);
		postValues.put("phpsessid", session);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		this.transformsException(callResult);
		return Utils.fromJson(callResult.result, LoginBaseResultBean.class);
	}
	/**
	 * 申请发送验证码
	 */
	public LoginBaseResultBean getApplyVerificationCode(final int appid, final String sign,String phone,String username) throws Exception {
		final long time = System.currentTimeMillis();
		// The device id from encryptUDID is sent as uuid. The reply skips transformsException and
		// its msg is logged.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "get_code");
		postValues.put("phone", phone);
		postValues.put("appid", appid);
		postValues.put("uuid", encryptUDID());
		postValues.put("uname", username);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		LoginBaseResultBean loginBaseResultBean = Utils.fromJson(callResult.result, LoginBaseResultBean.class);
		Log.i(loginBaseResultBean.msg);
		return loginBaseResultBean;
	}
	
	/**
	 * 获取手机号绑定的账号列表
	 */
	public HistoryLoginResultBean getBoundPhoneAccountList(String phone) {
		// Time is in seconds here, unlike the millisecond methods that use getBaseParams. The sign
		// joins the phone, the time and SDK_KEY as text. For example, phone 138 and time 5 hash
		// "1385" followed by SDK_KEY.
		final long time = System.currentTimeMillis() / 1000;
		final Map<String, Object> postValues = new HashMap<String, Object>();
		final String sign = MD5.getMD5String(phone + time + SDK_KEY);
		postValues.put("phone", phone);
		postValues.put("time", time);
		postValues.put("sign", sign);
		
		// The map is posted directly with YJHttpUtils.httpPost to BOUND_PHONE_ACCOUNT_URL instead
		// of through callHttpRequestAndResponse, and no checked exception is declared.
		final String result = YJHttpUtils.httpPost(BOUND_PHONE_ACCOUNT_URL, postValues);
		return Utils.fromJson(result, HistoryLoginResultBean.class);
	}

	/**
	 * 获取历史账号列表
	 */
	public HistoryLoginResultBean getHistoryAccount(final int appid,final String sign,final String channelkey, String mType, String agentId, String siteId) throws Exception{
		// The device id is checked before any network work. An empty or null UDID throws
		// IllegalArgumentException with no request sent.
		if (TextUtils.isEmpty(RSAContext.shareContext().UDID)) {
			throw new IllegalArgumentException("设备id不能为空");
		}
		final long time = System.currentTimeMillis();
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "getuuid");
		postValues.put("uuid", encryptUDID());
		postValues.put("appid", appid);
		postValues.put("mtype", mType);
		postValues.put("site_id", siteId);
		postValues.put("agent_id", agentId);
		postValues.put("channelkey", channelkey);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		this.transformsException(callResult);
		// A null body, or any body shorter than 10 characters such as "[]" or "0", returns null
		// instead of a parsed list. Callers must handle null.
		if (callResult.result == null || callResult.result.length() < 10) {
			return null;
		}
		return Utils.fromJson(callResult.result, HistoryLoginResultBean.class);
	}
	
	public LoginBaseResultBean getLoginPhoneCode(final int appid, final String sign,String phone) throws Exception {
		final long time = System.currentTimeMillis();
		// Same shape as getRegisterVerificationCode, differing only in the action
		// get_phone_login_code. There is no transformsException, and msg is logged.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "get_phone_login_code");
		postValues.put("phone", phone);
		postValues.put("appid", appid);
		postValues.put("uuid", encryptUDID());
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		LoginBaseResultBean loginBaseResultBean = Utils.fromJson(callResult.result, LoginBaseResultBean.class);
		Log.i(loginBaseResultBean.msg);
		return loginBaseResultBean;
	}
	
	public String getLoginPlatformFlag(int appId, String userToken, String agentId, String siteId, String channelkey, String gameVersion,String imei) {
		// Time is in seconds. The sign is the MD5 of appId, time and userToken joined as text. For
		// example, appId 7, time 12 and token "ab" hash "712ab".
		final long time = System.currentTimeMillis() / 1000;
		// userToken is posted under the name platform, not as a token field.
		final Map<String, Object> postValues = getBaseParams(MD5.getMD5String(appId + String.valueOf(time) + userToken), time, "login");
		postValues.put("appid", appId);
		postValues.put("platform", userToken);
		postValues.put("agent_id", agentId);
		postValues.put("site_id", siteId);
		postValues.put("channelkey", channelkey);
		postValues.put("gameVersion", gameVersion);
		postValues.put("imei", imei);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		Log.i("parameter : "+parameter);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_PLATFORMSTATE,
				"utf8", parameter, HttpUtility.HttpMethod.POST);
		// Returns the raw body without parsing or transformsException, or null when no call result
		// came back.
		return callResult == null ? null : callResult.result;
	}

	/**
	 * 获取用户的实名认证状态
	 */
	public RealNameVerifiedResultBean getRealNameVerifiedState(int gameId, String userName) {
		final long time = System.currentTimeMillis();
		final Map<String, Object> postValues = new HashMap<String, Object>();
		// Millisecond time here. The sign joins gameId, time and SDK_KEY. The map is posted with
		// YJHttpUtils.httpPost to REALNAME_STATE_URL.
		final String sign = MD5.getMD5String(gameId + String.valueOf(time) + SDK_KEY);
		postValues.put("game_id", gameId);
		postValues.put("user_name", userName);
		postValues.put("time", time);
		postValues.put("sign", sign);
		
		final String result = YJHttpUtils.httpPost(REALNAME_STATE_URL, postValues);
		return Utils.fromJson(result, RealNameVerifiedResultBean.class);
	}

	public LoginBaseResultBean getRegisterVerificationCode(final int appid, final String sign,String phone) throws Exception {
		final long time = System.currentTimeMillis();
		// Requests a registration code for the phone with the action get_reg_phone_code. It skips
		// transformsException and logs msg.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "get_reg_phone_code");
		postValues.put("phone", phone);
		postValues.put("appid", appid);
		postValues.put("uuid", encryptUDID());
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		LoginBaseResultBean loginBaseResultBean = Utils.fromJson(callResult.result, LoginBaseResultBean.class);
		Log.i(loginBaseResultBean.msg);
		return loginBaseResultBean;
	}
	
	public BaseResultBean<UserStatusData> getUserStatus(int gameId, String sign,String userName) {
		final long time = System.currentTimeMillis();
		final Map<String, Object> postValues = new HashMap<String, Object>();
		// The caller's sign is re-hashed with the time; timedSign is the value sent, and the caller's
		// sign itself is never posted.
		final String timedSign = MD5.getMD5String(sign + time);
		postValues.put("user_name", userName);
		postValues.put("game_id", gameId);
		postValues.put("time", time);
		postValues.put("sign", timedSign);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(USER_STATUS_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		// The anonymous TypeToken subclass keeps the generic argument UserStatusData, which a
		// plain class literal would lose to erasure, so Gson fills data with the right type.
		return Utils.fromJson(callResult.result, new TypeToken<BaseResultBean<UserStatusData>>(){}.getType());
	}

	public LoginResultBean login(final String username,final String password,final int appid,final String sign,String agentid,String siteid ,String version) throws Exception {
			final long time = System.currentTimeMillis();
			final String md5Sign = MD5.getMD5String(sign + time);
			// Only the length is checked, not the content. For example, a 6-character password
			// gives type 1 and any 32-character string gives type 2.
			int verifyType = password.length() == 32 ? 2 : 1;//密码长度为32位时type为2，否则为1
			final Map<String, Object> postValues = getBaseParams(md5Sign, time,"login");
			postValues.put("uname", username);
			postValues.put("pwd", password);
			postValues.put("uuid", encryptUDID());
			postValues.put("type", verifyType);
			postValues.put("appid", appid);
			postValues.put("agentid", agentid);
			postValues.put("siteid", siteid);
			postValues.put("version", version);
			final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
			final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
					"utf8",
					parameter, 
					HttpUtility.HttpMethod.POST);
			this.transformsException(callResult);
			return Utils.fromJson(callResult.result, LoginResultBean.class);
	}
	
	public int logout(final int appid,final String sign) throws Exception{
		final long time = System.currentTimeMillis();
		// The unlogin action needs only appid and the signed base parameters.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "unlogin");
		postValues.put("appid", appid);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		this.transformsException(callResult);
		LoginBaseResultBean loginBaseResultBean = Utils.fromJson(callResult.result, LoginBaseResultBean.class);
		// Only the ret code of the parsed reply is returned, and its msg is dropped.
		return loginBaseResultBean.ret;
	}

	/**
	 * 注册接口
	 */
	public RegisterResultBean register(final String username,final String password, HashMap<String, String> extras,final String sign,final String gameVersion,final String agentid,final String siteid, String appsflyer_id) throws Exception {
			final long time = System.currentTimeMillis();
			final String verifyStr = MD5.getMD5String(sign + time);
			// This overload of getBaseParamsWithOS also takes appsflyer_id. No appid field is
			// added by this method.
			final Map<String, Object> postValues = getBaseParamsWithOS(verifyStr, time, "reg", appsflyer_id);
			postValues.put("uname", username);
			postValues.put("pwd", password);// 不在此处加密
			postValues.put("uuid", encryptUDID());
			postValues.put("reg_type", "1");
			postValues.put("gameVersion", gameVersion);
			postValues.put("agentid", agentid);
			postValues.put("siteid", siteid);
			// The extras are added last, so an extra with a key such as uname or pwd replaces the
			// value set above, because a later HashMap put wins.
			postValues.putAll(extras);
			final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
			final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
					"utf8", 
					parameter, 
					HttpUtility.HttpMethod.POST);
			this.transformsException(callResult);
			return Utils.fromJson(callResult.result, RegisterResultBean.class);
	}
	
	public RegisterResultBean registerALoginByPhone(final String phone, final int appid, final String sign,String phpSessId,String pwd,String code, String appsflyer_id, String agentId, String placeId) throws Exception {
		final long time = System.currentTimeMillis();
		// Uses the same fields as registerByPhone and differs only in the action login_phone_code.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "login_phone_code", appsflyer_id);
		postValues.put("uuid", encryptUDID());
		postValues.put("pwd", pwd);
		postValues.put("code", code);
		postValues.put("phpsessid", phpSessId);
		postValues.put("appid", appid);
		postValues.put("phone", phone);
		postValues.put("agent_id", agentId);
		postValues.put("placeid", placeId);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		this.transformsException(callResult);
		return Utils.fromJson(callResult.result, RegisterResultBean.class);
	}
	
	public RegisterResultBean registerByPhone(final String phone, final int appid, final String sign,String phpSessId,String pwd,String code, String appsflyer_id, String agentId, String placeId) throws Exception {
		final long time = System.currentTimeMillis();
		// Action reg_phone. The phpsessid given here should be the one used when the registration
		// code was requested.
		final Map<String, Object> postValues = getBaseParamsWithOS(MD5.getMD5String(sign + time), time, "reg_phone", appsflyer_id);
		postValues.put("uuid", encryptUDID());
		postValues.put("pwd", pwd);
		postValues.put("code", code);
		postValues.put("phpsessid", phpSessId);
		postValues.put("appid", appid);
		postValues.put("phone", phone);
		postValues.put("agent_id", agentId);
		postValues.put("placeid", placeId);
		final String parameter = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8",
				parameter, 
				HttpUtility.HttpMethod.POST);
		this.transformsException(callResult);
		return Utils.fromJson(callResult.result, RegisterResultBean.class);
	}
	
	public String requestToken(String appId, String userToken, String siteId, String context, String sdkKey) {
		// No timestamp is used. siteId is always posted as extension, even when it is empty.
		final Map<String, Object> postValues = new HashMap<String, Object>();
		postValues.put("appID", appId);
		postValues.put("channelID", userToken);
		postValues.put("extension", siteId);
		postValues.put("sdkVersionCode", context);
		final StringBuilder tokenBuilder = new StringBuilder();
		// The signed text is key=value pairs with no separators, then sdkKey. For example, appId
		// "7", userToken "9" and an empty siteId hash "appID=7channelID=9" followed by sdkKey. A
		// non-empty siteId inserts "extension=" and its value before sdkKey.
		tokenBuilder.append("appID=").append(appId);
		tokenBuilder.append("channelID=").append(userToken);
		if (!TextUtils.isEmpty(siteId)) {
			tokenBuilder.append("extension=").append(siteId);
		}
		final String sign = YJEncryptUtils.md5(tokenBuilder.append(sdkKey).toString()).toLowerCase();
		postValues.put("sign", sign);

		// Sent as a GET to TOKEN_URL. The raw body is returned without parsing.
		return YJHttpUtils.httpGet(TOKEN_URL, postValues);
	}

	/**
	 * 发送短信验证码
	 */
	public LoginBaseResultBean sendPhoneCode(String phone, int appId, String sdkKey) {
		final long time = System.currentTimeMillis() / 1000;
		// Time is in seconds, and the hash uses the caller's sdkKey rather than SDK_KEY.
		final Map<String, Object> postValues = getBaseParams(MD5.getMD5String(sdkKey + time), time, "changeMobile");
		postValues.put("phone", phone);
		postValues.put("appid", appId);
		// The map is posted directly with YJHttpUtils.httpPost, with no transformsException step.
		final String result = YJHttpUtils.httpPost(BASE_URL, postValues);
		LoginBaseResultBean loginBaseResultBean = Utils.fromJson(result, LoginBaseResultBean.class);
		return loginBaseResultBean;
	}
	
	/**
	 * 第三方登陆获取token
	 */
	public String thirdPartyAutoLogin(int appid, String sdkKey, int channelId, String imei) {
		final Map<String, Object> postValues = new HashMap<String, Object>();
		postValues.put("appID",appid);
		postValues.put("channelID",channelId);
		// For example, appid 3 and channelId 4 hash "appID=3channelID=4" followed by sdkKey, and
		// the result is lower-cased.
		String tokenBuilder = "appID=" + appid + "channelID=" + channelId +sdkKey;
		String sign = YJEncryptUtils.md5(tokenBuilder).toLowerCase(Locale.getDefault());
		postValues.put("sign",sign);
		Log.d("autoLogin sign==" + sign);
		// imei is added after the sign is computed, so it is not part of the signed text.
		postValues.put("imei",imei);
		return YJHttpUtils.httpGet(AUTO_LOGIN_URL, postValues);
	}

}
