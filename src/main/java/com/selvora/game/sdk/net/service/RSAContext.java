package com.selvora.game.sdk.net.service;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Process-wide RSA state for the uuid encryption: the private key the server hands out and the
 * device id it encrypts.
 */
public class RSAContext {
    private static final RSAContext CONTEXT = new RSAContext();

    public Key privateKey;
    public String UDID;

    public static RSAContext shareContext() {
        return CONTEXT;
    }

    /**
     * Makes the private key from its Base64 PKCS#8 text.
     */
    public void createPrivateKey(String base64Pkcs8) throws Exception {
        byte[] encoded = Base64.decode(base64Pkcs8, Base64.DEFAULT);
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }
}
