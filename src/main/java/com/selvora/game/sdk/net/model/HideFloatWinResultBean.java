/*
 * Response envelope that adds nothing to BaseResultBean's ret, msg, state and data.
 */
package com.selvora.game.sdk.net.model;

public class HideFloatWinResultBean extends BaseResultBean {
}
