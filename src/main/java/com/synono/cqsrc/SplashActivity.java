/*
 * Launch screen. On creation it registers a SplashAppListener with JYSDK. showMainSplash turns off
 * SDK debug mode and asks JYSDK to show the "main" splash with a SplashShowListener. goMainPage
 * closes this screen and opens AppActivity with a fade transition.
 */
package com.synono.cqsrc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalrabex.s668gm.wzcq.mailad.R;
import com.synono.sdk.openapi.JYSDK;

/**
 * 开屏页面
 */
public class SplashActivity extends Activity {
    private final String tag = "SplashActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "onCreate: SplashActivity "+savedInstanceState);
        JYSDK.getInstance().onAppSplashListener(new SplashAppListener(this));
    }

    /**
     * 显示开屏
     */
    final void showMainSplash() {
        JYSDK.getInstance().setDebug(false);
        JYSDK.getInstance().showSplash(this, "main", new SplashShowListener(this));
    }

    /**
     * 进入游戏主页面
     */
    final void goMainPage() {
        Log.d(tag, "goMainPage: start4");
        // finish only marks this activity to close; the startActivity call below still runs on
        // this instance.
        finish();
        startActivity(new Intent(this, AppActivity.class));
        // Must come right after startActivity so the fade animations apply to that transition.
        overridePendingTransition(R.anim.activity_fade_enter_anim, R.anim.activity_fade_exit_anim);
        Log.d(tag, "goMainPage: end4");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy");
        finish();
    }
}
