/*
 * Response envelope with nothing beyond BaseResultBean's own fields.
 */
package com.selvora.game.sdk.net.model;

public class ThirdPartyLoginResultBean extends BaseResultBean {
}
