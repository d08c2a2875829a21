/*
 * Callback that hands back a single string through onBack.
 */
package com.a602.game602sdk.interf;

public interface OnLoginYZBackListener {
    void onBack(String data);
}
