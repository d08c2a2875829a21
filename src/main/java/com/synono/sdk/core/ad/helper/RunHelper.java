/*
 * Hands each action unchanged to Run.onUiAsync, the only call this helper makes.
 */
package com.synono.sdk.core.ad.helper;

import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;

/**
 * 广告模块的线程切换：onUi投递到主线程执行
 */
public class RunHelper {

    public static void onUi(Action action) {
        Run.onUiAsync(action);
    }
}
