/*
 * Single-method callback that passes a PublicEnum value to its listener.
 */
package com.a602.game602sdk.interf;

import com.a602.game602sdk.enumtion.PublicEnum;

public interface OnLoginBackListener {
    void onLogin(PublicEnum publicEnum);
}
