package com.a602.game602sdk.enumtion;

/**
 * How a login view action ended (the OnLoginBackListener answer).
 */
public enum PublicEnum {
    /**
     * REGISTER_REPEAT is a separate outcome from REGISTER.
     */
    PASSWORD, PHONENUMBER, REGISTER, REGISTER_REPEAT
}
