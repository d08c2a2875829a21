package com.a602.game602sdk.enumtion;

/**
 * The screen orientation the host game runs in, given to Game602Sdk.initSdk.
 */
public enum GameOrientation {
    /**
     * Passed to Game602Sdk.initSdk. These three are the only values.
     */
    AUTO, LANDSCAPE, PORTRAIT
}
