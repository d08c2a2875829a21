/*
 * Pairs an order id with a deep link URL; CUT_SUCCESS and CUT_FAIL are status codes 0 and 1.
 */
package com.ma.s602.sdk.pay;

public class CutInfo {

	public static final int CUT_SUCCESS = 0;
	public static final int CUT_FAIL = 1;
	private String deepLinkUrl;
	private String orderId;

	@Override
	public String toString() {
		// Each field appears twice, once directly and once through its getter, and super.toString
		// adds Object's class name and hash to the output.
		return "CutInfo [orderId=" + orderId + ", deepLinkUrl=" + deepLinkUrl + ", getDeepLinkUrl()="
				+ getDeepLinkUrl() + ", getOrderId()=" + getOrderId() + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}

	
	public String getDeepLinkUrl() {
		return deepLinkUrl;
	}
	public void setDeepLinkUrl(String deepLinkUrl) {
		this.deepLinkUrl = deepLinkUrl;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
