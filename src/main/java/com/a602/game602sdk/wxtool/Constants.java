/*
 * Holds the WeChat app id and secret, each loaded on first read from
 * Game602Application.s668wanconfig and then cached in a static field, along with a shared
 * share-scene setting and an API handle that other code can set.
 */
package com.a602.game602sdk.wxtool;

import android.content.Context;
import android.text.TextUtils;

import com.a602.game602sdk.Game602Application;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constants {
	private static String APP_ID = "";
	private static String SECRET = "";
	
	//聊天界面
	public static int mTargetScene = SendMessageToWX.Req.WXSceneSession;  
    
	public static IWXAPI api = null;
	
	/**
	 * Once a non-empty id is cached it is returned without reading the config again; if the config
	 * gives an empty value the cache stays empty, so the next call reads the config again.
	 */
	public static String getWxAPPId(Context context) {
		if(TextUtils.isEmpty(APP_ID)){
			APP_ID = Game602Application.s668wanconfig.getWxAppId();
		}
		
		return APP_ID;
	}
	
	/**
	 * Follows the same lazy rule as getWxAPPId, caching the secret once the config yields a
	 * non-empty value.
	 */
	public static String getWxSECRET(Context context) {
		if(TextUtils.isEmpty(SECRET)){
			SECRET = Game602Application.s668wanconfig.getWxAppSecret();
		}
		return SECRET;
	}
	
}
