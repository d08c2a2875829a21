/*
 * Envelope whose data is a list of AccountInfo name and password pairs.
 */
package com.selvora.game.sdk.net.model;

import java.util.List;

public class HistoryLoginResultBean extends BaseResultBean<List<AccountInfo>> {
}
