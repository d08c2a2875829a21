/*
 * Mutable holder for one purchase: product details, two order ids, a notify url, coin naming,
 * server and channel data, pass-through strings and the callback that reports the result. It has
 * no logic beyond field access and a toString that prints every field. Price and count are ints,
 * and every other value is kept as a String with no parsing or checks. Unset fields stay null, and
 * the ints stay 0.
 */
package com.ma.s602.sdk.common;

import com.ma.s602.sdk.connector.IPayCallback;

public class S6PayInfo {
	private String productId; // 产品ID
	private String productName; // 产品名称
	/**
	 * Stored as given; no unit or range check is made, so zero or negative values are kept.
	 */
	private int productPrice;// 产品价格
	private int productCount;// 购买数量
	private String productDesc;// 产品描述
	/**
	 * Two separate order ids are kept, S6OrderId and SDKOrderId; neither setter links them or
	 * checks one against the other.
	 */
	private String S6OrderId;// 支付生成的订单
	private String SDKOrderId;
	private String payNotifyUrl;// 回调地址

	private String coinName;// 游戏货币名称如钻石，金币
	private String coinRate;// 游戏货币比例
	//玩家服务端id
	private String ServerId;
	//玩家服务名称
	private String serverName;
	//渠道id
	private String channelId;
	//参数
	private String extParams;
	//百分比cut
	private String cut;
	//扩展信息,透传字段
	private String extInfo;
	//回调
	private IPayCallback payCallback;
	
	@Override
	public String toString() {
		// payCallback is printed through its own toString, and null fields print as the text null.
		return "S6PayInfo [productId=" + productId + ", productName="
				+ productName + ", productPrice=" + productPrice
				+ ", productCount=" + productCount + ", productDesc="
				+ productDesc + ", S6OrderId=" + S6OrderId + ", SDKOrderId="
				+ SDKOrderId + ", payNotifyUrl=" + payNotifyUrl + ", coinName="
				+ coinName + ", coinRate=" + coinRate + ", ServerId=" + ServerId
				+ ", serverName=" + serverName + ", channelId=" + channelId
				+ ", extParams=" + extParams + ", cut=" + cut + ", extInfo="
				+ extInfo + ", payCallback=" + payCallback + "]";
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public int getProductPrice() {
		return productPrice;
	}
	public void setProductPrice(int productPrice) {
		this.productPrice = productPrice;
	}
	public int getProductCount() {
		return productCount;
	}
	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}
	public String getProductDesc() {
		return productDesc;
	}
	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}
	public String getS6OrderId() {
		return S6OrderId;
	}
	public void setS6OrderId(String s6OrderId) {
		// The parameter name differs in case from the field, so the plain assignment reaches the
		// field without needing this.
		S6OrderId = s6OrderId;
	}
	public String getSDKOrderId() {
		return SDKOrderId;
	}
	public void setSDKOrderId(String sDKOrderId) {
		SDKOrderId = sDKOrderId;
	}
	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}
	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}
	public String getCoinName() {
		return coinName;
	}
	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}
	public String getCoinRate() {
		return coinRate;
	}
	public void setCoinRate(String coinRate) {
		this.coinRate = coinRate;
	}
	public String getServerId() {
		return ServerId;
	}
	public void setServerId(String serverId) {
		ServerId = serverId;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
	public IPayCallback getPayCallback() {
		return payCallback;
	}

	public void setPayCallback(IPayCallback payCallback) {
		this.payCallback = payCallback;
	}
	/**
	 * 渠道id
	 * @return
	 */
	public String getChannelId() {
		return channelId;
	}
	/**
	 * 渠道id
	 * @param channelId
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	/**
	 * s6额外参数
	 * @return
	 */
	public String getExtParams() {
		return extParams;
	}
	
	/**
	 * s6额外参数
	 * @param extParams
	 */
	public void setExtParams(String extParams) {
		this.extParams = extParams;
	}
	
	/**
	 * 百分比cut
	 * @return
	 */
	public String getCut() {
		return cut;
	}
	/**
	 * 百分比cut
	 * @param cut
	 */
	public void setCut(String cut) {
		this.cut = cut;
	}
}
