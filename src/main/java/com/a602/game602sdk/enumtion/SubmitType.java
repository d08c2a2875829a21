package com.a602.game602sdk.enumtion;

/**
 * When the host reports a role: created, entered the game, levelled up.
 */
public enum SubmitType {
    /**
     * RoleInfo.submitType holds one of these per report.
     */
    CREATE_ROLE, LOGIN_GAME, UPLEVEL_ROLE
}
