package com.ma.s602.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Base of the SDK's web pages: keeps the activity at hand and frees the page's WebViews when it goes. */
public class BaseWebActivity extends Activity {
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /** Stops and destroys every WebView in the content view. */
    protected void destroyWebView() {
        // Starts at the decor view, so every WebView in the window is found, not only those under
        // the content.
        destroyWebViews(getWindow().getDecorView());
    }

    private static void destroyWebViews(View view) {
        // Checked before ViewGroup, because WebView is itself a ViewGroup and would otherwise be
        // walked instead of destroyed.
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            webView.stopLoading();
            // A WebView is to be taken out of the view system before destroy() is called.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walked from the end, because removing a WebView child shrinks this group and would
            // shift the indices still to come.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                destroyWebViews(group.getChildAt(i));
            }
        }
    }
}
