package com.selvora.game.sdk.net.model;

/**
 * Payload of the user status query (api/user/status.php).
 */
public class UserStatusData {
    public int isVerified;
    public int bindPhone;
    public int status;
}
