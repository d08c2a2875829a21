/*
 * Response envelope adding no fields to BaseResultBean.
 */
package com.selvora.game.sdk.net.model;

public class ReportIsPayResultBean extends BaseResultBean {
}
