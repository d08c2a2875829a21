/*
 * Holds the channel settings as plain properties: app id, app key, base URL, channel name, channel
 * id and SDK app id.
 */
package com.ma.s602.sdk.entiy;

import android.text.TextUtils;

public class S6ChannelInfo {
	
	private String s6AppId;
	private String s6AppKey;
	private String baseUrl;
	private String channelName;
	private String channelId;
	private String sdkAppID;
	
	
	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getChannelId() {
 		// Every getter except getBaseUrl turns a null or empty value into "", so callers never
 		// receive null from them; getBaseUrl returns the stored value as is, which may be null.
 		return (!TextUtils.isEmpty(channelId))?channelId:"";
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return (!TextUtils.isEmpty(channelName))?channelName:"";
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getS6AppId() {
		return (!TextUtils.isEmpty(s6AppId))?s6AppId:"";
	}

	public void setS6AppId(String s6AppId) {
		this.s6AppId = s6AppId;
	}

	public String getS6AppKey() {
		return (!TextUtils.isEmpty(s6AppKey))?s6AppKey:"";
	}

	public void setS6AppKey(String s6AppKey) {
		this.s6AppKey = s6AppKey;
	}

	public String getSdkAppID() {
		return (!TextUtils.isEmpty(sdkAppID))?sdkAppID:"";
	}

	public void setSdkAppID(String sdkAppID) {
		this.sdkAppID = sdkAppID;
	}
	
}
