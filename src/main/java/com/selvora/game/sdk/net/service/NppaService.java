/*
 * Builds signed requests for three actions, nppa_query, nppa_upload and nppa_verify, and posts
 * them to USER_STATUS_URL. Each reply is parsed as a BaseResultBean with String data.
 * getSignParams builds the shared base map. Each request method adds its own fields to that map
 * before encoding it.
 */
package com.selvora.game.sdk.net.service;

import com.google.gson.reflect.TypeToken;
import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.game.sdk.utils.YJHttpUtils;
import com.selvora.mobile.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class NppaService extends BaseService {
	
	/**
	 * 获取带签名的请求参数
	 */
	private Map<String, Object> getSignParams(int gameId, String user_name, String action) {
		// The time is in seconds. The sign joins gameId, user_name, time and SDK_KEY as text. For
		// example, 5, "u1" and 100 hash "5u1100" followed by SDK_KEY.
		final long time = System.currentTimeMillis() / 1000;
		final String sign = MD5.getMD5String(gameId + user_name + time + SDK_KEY);
		final Map<String, Object> postValues = new HashMap<>();
		postValues.put("action", action);
		postValues.put("game_id", gameId);
		postValues.put("user_name", user_name);
		postValues.put("time", time);
		postValues.put("sign", sign);
		return postValues;
	}
	
	public BaseResultBean reqNppaQuery(int gameId, String user_name) {
		final String params = YJHttpUtils.toUrlEncodedFormParams(getSignParams(gameId, user_name, "nppa_query"));
		final HttpCallResult callResult = this.callHttpRequestAndResponse(USER_STATUS_URL,
				"utf8",
				params, 
				HttpUtility.HttpMethod.POST);
		// The TypeToken keeps String as the generic data type. No transformsException step runs
		// here.
		return Utils.fromJson(callResult.result, new TypeToken<BaseResultBean<String>>(){}.getType());
	}
	
	public BaseResultBean reqNppaSubmit(int gameId, String user_name, String session_id, String uuid, int type) {
		final Map<String, Object> postValues = getSignParams(gameId, user_name, "nppa_upload");
		// These fields are added after signing, so they are not covered by the sign.
		postValues.put("session_id", session_id);
		postValues.put("uuid", uuid);
		postValues.put("type", type);
		final String params = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(USER_STATUS_URL,
				"utf8",
				params, 
				HttpUtility.HttpMethod.POST);
		return Utils.fromJson(callResult.result, new TypeToken<BaseResultBean<String>>(){}.getType());
	}
	
	public BaseResultBean reqNppaVerify(int gameId, String user_name, String truename, String idcard) {
		final Map<String, Object> postValues = getSignParams(gameId, user_name, "nppa_verify");
		// truename and idcard are posted outside the signed text, alongside the signed base
		// fields.
		postValues.put("truename", truename);
		postValues.put("idcard", idcard);
		final String params = YJHttpUtils.toUrlEncodedFormParams(postValues);
		final HttpCallResult callResult = this.callHttpRequestAndResponse(USER_STATUS_URL,
				"utf8",
				params, 
				HttpUtility.HttpMethod.POST);
		return Utils.fromJson(callResult.result, new TypeToken<BaseResultBean<String>>(){}.getType());
	}
	
}
