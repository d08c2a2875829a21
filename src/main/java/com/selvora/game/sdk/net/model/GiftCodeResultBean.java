/*
 * Response envelope with no fields beyond those of BaseResultBean.
 */
package com.selvora.game.sdk.net.model;

public class GiftCodeResultBean extends BaseResultBean {
}
