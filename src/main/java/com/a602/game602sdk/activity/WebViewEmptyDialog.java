/*
 * Works like the plain web dialog but adds a switch for the back view and publishes its WebView to
 * ToolsBeanUtils so other code can reach the live page. getIntence caches one instance per
 * activity, and its constructor inflates the layout, applies WebView settings, wires navigation
 * and progress callbacks, and immediately loads the URL with device and account parameters
 * appended. While the instance is alive ToolsBeanUtils holds its WebView; the dismiss listener
 * clears both the cached instance and that shared reference, so the two always stay in step.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.HashMap;

public class WebViewEmptyDialog {
    private Activity activity;
    private Dialog dialog;
    private LinearLayout baseLayout;
    private View ivPublicBack;
    private View inflate;
    private WebView webView;
    private final String title;
    private final String url;
    private ProgressBar progress;
    /**
     * Cached instance, replaced when a different activity asks and cleared on dismiss together
     * with the WebView stored in ToolsBeanUtils.
     */
    private static WebViewEmptyDialog webViewDialog;
    /**
     * Chooses whether the back view is made visible; when false its visibility is left as the
     * layout declares.
     */
    private boolean isClose;

    /**
     * Construction starts the page load, so an instance is already fetching its URL before
     * showDia.
     */
    private WebViewEmptyDialog(Activity activity, String title, String url, final boolean isClose) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.isClose = isClose;
        initDialog();
    }

    /**
     * For the same activity the cached dialog is returned unchanged, so title, url and isClose
     * from a later call are ignored until the existing dialog is dismissed.
     */
    public static WebViewEmptyDialog getIntence(Activity activity, String title, String url, boolean isClose) {
        // An instance built for another activity is discarded so the caller gets a dialog bound to
        // its own activity.
        if (webViewDialog != null && webViewDialog.activity != activity) {
            webViewDialog = null;
        }
        if (webViewDialog == null) {
            synchronized (WebViewEmptyDialog.class) {
                if (webViewDialog == null) {
                    webViewDialog = new WebViewEmptyDialog(activity, title, url, isClose);
                }
            }
        }
        return webViewDialog;
    }

    /**
     * 初始化 dialog
     */
    private void initDialog() {
        dialog = new Dialog(activity,
                CommonUtils.getStyleId(activity, "w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        // Touches outside and the back key cannot close the dialog; only the back view, a
        // navigation to a URL containing "url", or closDia do.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only the instance that is still cached clears the shared state, so dismissing a
                // replaced instance leaves the newer dialog and its WebView reference untouched.
                if (webViewDialog == WebViewEmptyDialog.this) {
                    webViewDialog = null;
                    // Clearing the shared reference keeps other code from calling into a WebView
                    // whose dialog is gone.
                    ToolsBeanUtils.getIntence().setWebView(null);
                }
            }
        });
        // setView needs the Dialog created above because it sets the dialog's content view.
        setView();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void setData() {
        // Published before any settings are applied, so code holding the ToolsBeanUtils reference
        // can reach this WebView as soon as construction begins.
        ToolsBeanUtils.getIntence().setWebView(webView);

        WebSettings webSettings = webView.getSettings();
        String ua;
        // Below API 19 the agent comes from this WebView's settings, otherwise from the platform
        // default; a fixed suffix is appended either way.
        if (Build.VERSION.SDK_INT < 19) {
            ua = webSettings.getUserAgentString();
        } else {
            ua = WebSettings.getDefaultUserAgent(activity);
        }
        webSettings.setUserAgentString(ua + "***");

        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        // 设置是否启用应用缓存，默认是false。
        // 如果设置为true，WebView将启动应用缓存。
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        if (!TextUtils.isEmpty(title)) {
            if (title.contains("协议")) {
            }
        }

        // Exposes JavaScriptObject as AndroidObject to every page this WebView loads, not only the
        // first one.
        webView.addJavascriptInterface(new JavaScriptObject(activity), "AndroidObject");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A target containing the substring "url" anywhere is cancelled by returning true,
                // and the dialog is dismissed, which also clears the shared WebView reference.
                if (url.contains("url")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    return true;
                }
                // The bridge is told about both the starting URL and the target; returning the
                // default then lets the WebView load the target normally.
                JavaScriptObject.updateBridge(view, activity, WebViewEmptyDialog.this.url, url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Exceptions from toggling the progress bar are swallowed so the WebView callbacks
                // never throw.
                try {
                    progress.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }

            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // No try/catch here; this relies on progress having been found in setView.
                progress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing the w668_wywfdk string text or "404" hides the bar, covering
                // error pages that do not reach onReceivedError.
                if (title.contains(CommonUtils.getStringId(activity, "w668_wywfdk")) || title.contains("404")) {
                    try {
                        progress.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {

                    }
                }
            }


        });

        // getStatistic is used without a null check, so the Statistic bean must be set before this
        // dialog is built.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("sdk_version", Game602Sdk.getIntence().getVersion());
        dataMap.put("package_name", statistic.getPackage_name());
        dataMap.put("client_type", "1");
        dataMap.put("uid", statistic.getUid());
        dataMap.put("suid", statistic.getSuid());
        dataMap.put("game_id", statistic.getGameid());
        dataMap.put("device_number", statistic.getDeviceId());
        dataMap.put("promote_id", statistic.getPromote_id());
        dataMap.put("device_token", statistic.getDeviceToken());
        dataMap.put("game_package_id", statistic.getGame_package_id());
        dataMap.put("gameName", statistic.getGameName());
        // Timestamp in milliseconds taken at construction, not when the dialog is shown.
        dataMap.put("time", System.currentTimeMillis() + "");
        dataMap.put("mac", statistic.getAndroidMac());
        dataMap.put("imei", statistic.getAndroidIMEI());
        dataMap.put("android_id", statistic.getAndroidId());
        // 设备厂商
        dataMap.put("device_type", Build.MANUFACTURER);
        // 设备系统型号
        dataMap.put("device_version", Build.MODEL);
        dataMap.put("os", "android");
        dataMap.put("os_version", Build.VERSION.RELEASE);

        dataMap.keySet().removeAll(Uri.parse(url).getQueryParameterNames());
        String poatData = CommonUtils.getPoatData(dataMap);

        webView.loadUrl(url + (url.contains("?") ? "&" : "?") + poatData);

    }

    /**
     * Every view is found by resource name through CommonUtils; a missing id in the inflated
     * layout makes the lookups or casts below fail.
     */
    private void setView() {
        inflate = View.inflate(activity, CommonUtils
                .getLyoutId(activity, "s668wan_web_view_activity_layout"), null);
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_web_base_layout"));
        // Sizes the base layout via ViewSizeUtils with 360 and 310 and zeros for the other four
        // values.
        ViewSizeUtils.setSizeL(activity, baseLayout, 360.0, 310.0, 0.0, 0.0, 0.0, 0.0);

        inflate.findViewById(CommonUtils.getVId(activity, "v_base"))
                .setVisibility(View.GONE);

        ivPublicBack = inflate.findViewById(CommonUtils.getVId(activity, "iv_public_back"));
        // The click listener below is attached whether or not the view is shown.
        if (isClose) {
            ivPublicBack.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(title)) {
            ((TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_public_title")))
                    .setText(title);
        }
        webView = (WebView) inflate.findViewById(CommonUtils.getVId(activity, "web_view"));
        progress = (ProgressBar) inflate.findViewById(CommonUtils.getVId(activity, "web_progressBar"));
        // Back navigates the WebView history when possible and dismisses the dialog only from the
        // first page.
        ivPublicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            }
        });

        dialog.setContentView(inflate);
        // setData runs last since it uses webView and progress and starts the request.
        setData();
    }

    /**
     * Destroys the WebView even if the dialog was not showing; when it was showing, the dismiss
     * also clears the ToolsBeanUtils reference.
     */
    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        webView.destroy();
    }

    /**
     * Only shows the dialog; the page was already requested during construction.
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
