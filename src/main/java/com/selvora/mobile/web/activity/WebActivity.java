/*
 * Gives full-screen, title-less web activities that keep the screen on a shared base, and asks for
 * confirmation before the back key leaves. Subclasses supply the layout hosting the web view
 * through getFrame and may override getWebExtras, which here yields null.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;

abstract public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs ahead of
        // super.onCreate and before a subclass can call setContentView.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back press only opens a dialog; the default back handling runs from the positive button
        // alone, while the negative button just dismisses it.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("是否退出游戏？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * 子类返回web界面所属的framLayout
     */
    public abstract ViewGroup getFrame();


    public Bundle getWebExtras() {
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
