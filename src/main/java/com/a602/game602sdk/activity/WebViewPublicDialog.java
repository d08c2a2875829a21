/*
 * Shows a dialog that the user cannot cancel, holding a WebView that loads a page with device and
 * account statistics appended as a query string, and keeps at most one instance per Activity in a
 * static field. getIntence builds the instance, whose constructor runs initDialog, then setView,
 * which inflates the layout and finds the WebView, then setData, which configures and loads it, so
 * the page starts loading before showDia is called. Dismissing the dialog clears both the static
 * instance and the WebView registered with ToolsBeanUtils, so the next getIntence builds a fresh
 * one. The page calls into Java through a JavaScriptObject bridge named AndroidObject.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.HashMap;

public class WebViewPublicDialog {
    /**
     * Shared instance, cleared when the dialog is dismissed and dropped when a different Activity
     * asks for one.
     */
    private static WebViewPublicDialog webViewDialog;
    private Activity activity;
    private LinearLayout baseLayout;
    private View inflate;
    private Dialog dialog;
    private final String url;
    /**
     * When true the close area is shown; otherwise the dialog closes only through page navigation
     * or closDia.
     */
    private boolean isClose;
    private WebView webView;
    private View ivPublicBack;

    private WebViewPublicDialog(Activity activity, String url, boolean isClose) {
        this.activity = activity;
        this.url = url;
        this.isClose = isClose;
        initDialog();
    }

    /**
     * The url and isClose arguments only take effect when a new instance is built, so a later call
     * from the same Activity gets the existing instance with its original url. A call from a
     * different Activity drops the old reference without dismissing its dialog.
     */
    public static WebViewPublicDialog getIntence(Activity activity, String url, boolean isClose) {
        if (webViewDialog != null && webViewDialog.activity != activity) {
            webViewDialog = null;
        }
        if (webViewDialog == null) {
            synchronized (WebViewPublicDialog.class) {
                if (webViewDialog == null) {
                    webViewDialog = new WebViewPublicDialog(activity, url, isClose);
                }
            }
        }
        return webViewDialog;
    }


    private void initDialog() {
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "w668_activity_login"));
        // Both touch-outside and back-key cancelling are off, so only the close area, a navigation
        // caught below or closDia can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The identity check stops a late dismiss of an older, replaced dialog from
                // clearing a newer instance and its registered WebView.
                if (webViewDialog == WebViewPublicDialog.this) {
                    webViewDialog = null;
                    ToolsBeanUtils.getIntence().setWebView(null);
                }
            }
        });


        setView();

    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setData() {
        // Registered before configuration so that code reaching the WebView through ToolsBeanUtils
        // gets this one; onDismiss resets it to null.
        ToolsBeanUtils.getIntence().setWebView(webView);
        WebSettings settings = webView.getSettings();
        // WebSettings.getDefaultUserAgent exists only from API 19, so older devices keep the
        // current user agent; a fixed suffix is appended in both cases.
        settings.setUserAgentString(((Build.VERSION.SDK_INT < 19) ? settings.getUserAgentString() : WebSettings.getDefaultUserAgent(activity)) + "***");
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadWithOverviewMode(true);
        /* 允许js自动打开窗口 */
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持DOM Storage
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        webView.addJavascriptInterface(new JavaScriptObject(activity), "AndroidObject");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation whose URL contains the text "url" is consumed and closes the
                // dialog instead of loading. All other navigations pass this dialog's base url and
                // the target to JavaScriptObject.updateBridge, then fall through to the default
                // handling.
                if (url.contains("url")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    return true;
                } else {
                    JavaScriptObject.updateBridge(view, activity, WebViewPublicDialog.this.url, url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // getStatistic must return a non-null Statistic here, or the getters below throw.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        HashMap<String, String> map = new HashMap<>();
        map.put("sdk_version", Game602Sdk.getIntence().getVersion());
        map.put("package_name", statistic.getPackage_name());
        map.put("client_type", "1");
        map.put("uid", statistic.getUid());
        map.put("suid", statistic.getSuid());
        map.put("game_id", statistic.getGameid());
        map.put("device_number", statistic.getDeviceId());
        map.put("promote_id", statistic.getPromote_id());
        map.put("device_token", statistic.getDeviceToken());
        map.put("game_package_id", statistic.getGame_package_id());
        map.put("gameName", statistic.getGameName());
        // Current time in milliseconds since the epoch, as a decimal string.
        map.put("time", "" + (System.currentTimeMillis()));
        map.put("mac", statistic.getAndroidMac());
        map.put("imei", statistic.getAndroidIMEI());
        map.put("android_id", statistic.getAndroidId());
        map.put("device_type", Build.MANUFACTURER);
        map.put("device_version", Build.MODEL);
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        // The string from getPoatData is appended after a literal '?', so url is expected to have
        // no query part of its own.
        String poatData = CommonUtils.getPoatData(map);
        webView.loadUrl(url+"?"+poatData);
    }


    private void setView() {
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_web_view_public_layout"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_web_base_layout"));
        ViewSizeUtils.setSizeR(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        View closeArea = inflate.findViewById(CommonUtils.getVId(activity, "ral_dia_yz_colose"));
        ViewSizeUtils.setSizeR(activity, closeArea, 32, 32, 320, 8, 0, 0);
        View closeIcon = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_yz_colose"));
        ViewSizeUtils.setSizeR(activity, closeIcon, 14, 14, 8, 8, 0, 0);
        webView = inflate.findViewById(CommonUtils.getVId(activity, "web_view"));


        dialog.setContentView(inflate);

        // Hidden by default and shown only when isClose was true at construction.
        closeArea.setVisibility(View.GONE);
        if (isClose) {
            closeArea.setVisibility(View.VISIBLE);
        }

        closeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // setData must run after webView is assigned above, since it uses webView straight away.
        setData();
    }

    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dismissing first fires onDismiss, which clears the static instance; the WebView is
        // destroyed afterwards, so this object must not be shown again.
        webView.destroy();
    }

    public void showDia() {
        if (dialog != null) {
            // Skips show when the dialog is already visible.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

}
