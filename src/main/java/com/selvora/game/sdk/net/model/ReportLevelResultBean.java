/*
 * Response envelope with nothing beyond the fields of BaseResultBean.
 */
package com.selvora.game.sdk.net.model;

public class ReportLevelResultBean extends BaseResultBean {
}
