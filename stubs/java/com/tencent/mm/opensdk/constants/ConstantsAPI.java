/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.constants.ConstantsAPI (not served by any registry).
 * Only the constants the app reads.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
}
