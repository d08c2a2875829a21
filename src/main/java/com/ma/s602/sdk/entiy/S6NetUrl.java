/*
 * Shared string constants: endpoint paths that begin with "/", plus two pay type codes kept as
 * numeric strings.
 */
package com.ma.s602.sdk.entiy;

public class S6NetUrl {
	public final static String INIT="/init";
	public final static String LOG="/log";
	public final static String CHECK_UID="/checkUid";
	public final static String CREATE_ORDER="/createOrder";
	public final static String QUERY_ORDER="/queryOrder";
	public final static String PAYTYPE_WX="1002";
	public final static String PAYTYPE_ALI="1003";
	public final static String CUT_PAY="/paycenter";

}
