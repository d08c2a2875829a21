/*
 * Single-method callback that hands its listener an int position.
 */
package com.a602.game602sdk.interf;

public interface OnAcctountCheseListener {
    void onChoese(int position);
}
