/*
 * Builds a full-screen page around a web view. onCreate inflates a layout that is looked up by
 * name and finds the progress bar and background views in it. It then creates the web view through
 * WKFactory and adds it to the frame, leaving a top margin on some notched screens. mWebview is
 * set only in onCreate, so onActivityResult and onDestroy depend on it having run first.
 */
package com.selvora.mobile.web.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.web.wk.IWebView;
import com.selvora.mobile.web.wk.WKFactory;

class H5BaseActivity extends WebActivity {

    private static final String TAG = "H5BaseActivity";

    protected View background;
    private FrameLayout mFrame;
    private ProgressBar dialog = null;
    private IWebView mWebview;

    private static boolean TBSX5_INIT = false;

    /**
     * Starts as match-parent on both axes. On an OPPO notched screen in portrait, the system
     * property is split on ':' and then on ','. The second number of the second pair becomes the
     * top margin, so "0,0:1080,80" gives 80.
     */
    private FrameLayout.LayoutParams calculatedWebViewSize() {
        FrameLayout.LayoutParams target = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (ScreenUtils.hasNotchInScreenAtOppo(this)) {
            WindowManager wm = this.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            // Landscape is inferred only from width being greater than height, and then no margin
            // is applied.
            if (width > height) {
                // 横屏时不做刘海屏适配
            } else {
                // 适配刘海屏
                String notchOppo = ScreenUtils.SystemProperties.get("ro.oppo.screen.heteromorphism");
                String[] split = notchOppo.split(":");
                try {
                    // 取第二段坐标的纵坐标作为顶部边距
                    Integer topTarget = Integer.valueOf(split[1].split(",")[1]);
                    target.topMargin = topTarget;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return target;
    }


    public View getBackground() {
        return background;
    }

    /**
     * getIdentifier returns 0 for an unknown name, so this returns null and callers must check for
     * it.
     */
    public final Drawable getDrawable(String drawable) {
        Resources resources = getResources();
        int res = getRes(drawable, "drawable");
        if (res == 0) {
            return null;
        }
        return resources.getDrawable(res);
    }

    @Override
    public ViewGroup getFrame() {
        return mFrame;
    }

    public ProgressBar getProgressBar() {
        return dialog;
    }

    public final int getRes(String name, String type) {
        Resources resources = getResources();
        String packageName = getPackageName();
        return resources.getIdentifier(name, type, packageName);
    }

    protected final IWebView getWebview() {
        return mWebview;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The result is forwarded after the activity's own handling so the web view also receives
        // it.
        mWebview.onActivityResult(requestCode, resultCode, intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout and the two ids below are resolved by name at runtime, so they must exist in
        // the app's resources.
        int identifier = getResources().getIdentifier("yj_progress", "layout", getPackageName());
        setContentView(mFrame = (FrameLayout) LayoutInflater.from(this).inflate(identifier, null));
        dialog = (ProgressBar) findViewById(getResources()
                .getIdentifier("gr_h5_reg_req_code_gif_view", "id", getPackageName()));
        background = findViewById(getResources().getIdentifier("background", "id", getPackageName()));
        background.setBackgroundColor(Color.rgb(128, 128, 128));
        // The web view is created after the content view because it is added to mFrame.
        // setLoadingStyle also uses it, so it must come after this line.
        mWebview = WKFactory.createWebView(this);
        setLoadingStyle();

        FrameLayout.LayoutParams target = calculatedWebViewSize();

        mWebview.addTo(mFrame, target);
        mWebview.noScroll();
    }

    @Override
    public void onDestroy() {
        // Cookies are synced before super.onDestroy, while the web view still exists.
        getWebview().syncCookie();
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void setLoadingStyle() {
        // The loading bar is optional: without this drawable the web view gets no progress bar.
        // When added, the bar is 3 pixels tall.
        Drawable drawable = getDrawable("webview_loadingbar");

        if (drawable != null) {
            ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            bar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
            bar.setProgressDrawable(drawable);
            mWebview.addProgressBar(bar);
        }
    }

}
