/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseResp (not served by any registry).
 * Called members only.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String transaction;

    public abstract int getType();
}
