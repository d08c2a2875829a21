package com.selvora.game.sdk.net.model;

import java.util.List;

/**
 * Payload of the supported third-party payment query.
 */
public class SupportPaymentMethodData {
    public List<Integer> methods;
}
