/*
 * Single-method callback reporting the x and y of a touch-down.
 */
package com.a602.game602sdk.interf;

public interface OnCustomLayoutActionTouchListener {
    void touchDown(float x, float y);
}
