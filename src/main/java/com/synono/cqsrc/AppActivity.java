/*
 * The game's main screen. It records itself in a static field, shows a black view, hands onCreate
 * to JYSDK and then runs SdkInitHelper.init. Every lifecycle, result, permission, configuration,
 * state and focus callback is forwarded to the JYSDK singleton after super runs, except back,
 * which goes to the SDK alone.
 */
package com.synono.cqsrc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.synono.cqsrc.sdkinit.SdkInitHelper;
import com.synono.sdk.openapi.JYSDK;

/**
 * 游戏主页面。真正的游戏里这是引擎的Activity；这里只做引擎对SDK做的那部分：记下实例、把生命周期转给JYSDK、
 * 调用SdkInitHelper.init()，并在引擎绘制的位置放一个普通View
 */
public class AppActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static AppActivity instance;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the SDK's onCreate and SdkInitHelper.init run, so getInstance already returns
        // this activity while they run.
        instance = this;
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.BLACK);
        setContentView(gameView);
        JYSDK.getInstance().onCreate(this, savedInstanceState);
        // 引擎脚本启动后初始化SDK
        SdkInitHelper.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        JYSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JYSDK.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JYSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JYSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JYSDK.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JYSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JYSDK.getInstance().onDestroy(this);
        // Cleared only while the field still points here, so a newer AppActivity that already set
        // itself keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JYSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the SDK whatever its request code.
        JYSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JYSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JYSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JYSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        JYSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * 返回键交给SDK（渠道的退出流程），不直接关闭游戏
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity does not finish on back unless the
        // SDK finishes it.
        JYSDK.getInstance().onBackPressed(this);
    }
}
