/*
 * Declares no methods.
 */
package com.synono.sdk.openapi.base.open.listener;

public interface OpenMiniProgramListener {
}
