package com.ma.s602.sdk.common;

/** Which event a role report belongs to. */
public enum S6SubmitType {
    /**
     * Creating a role, entering the game, and a level up.
     */
    CREATE_ROLE, LOGIN_GAME, UPLEVEL_ROLE
}
