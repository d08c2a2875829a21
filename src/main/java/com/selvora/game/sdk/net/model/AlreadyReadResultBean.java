/*
 * Response envelope that adds no fields to BaseResultBean.
 */
package com.selvora.game.sdk.net.model;

public class AlreadyReadResultBean extends BaseResultBean {
}
