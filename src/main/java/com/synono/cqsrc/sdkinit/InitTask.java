/*
 * Shows the loading dialog with the init_start text, then starts JYSDK initialization on
 * SdkInitHelper.activity, which must already be set (init() sets it before posting this task).
 */
package com.synono.cqsrc.sdkinit;

import com.jalrabex.s668gm.wzcq.mailad.R;
import com.synono.sdk.openapi.JYSDK;

final class InitTask implements Runnable {
    @Override
    public void run() {

        // 显示加载中弹窗
        SdkInitHelper.showLoadingDialog(SdkInitHelper.activity.getResources().getString(R.string.init_start));
        JYSDK.getInstance().init(SdkInitHelper.activity);
    }
}
