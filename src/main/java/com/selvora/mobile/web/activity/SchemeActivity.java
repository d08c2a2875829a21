/*
 * Shows a web page in a WebView, builds its address from the launching Intent's data Uri, and
 * links that page back to the activity through a JavaScript interface. onCreate sets up a
 * full-screen window and inflates the views in setupView. It then reads the Uri, or asks a
 * subclass through getDefaultUri, wires the clients and settings in initWebView, turns the Uri
 * into an http(s) URL with parseUrl, and loads it. The host of that first URL is kept in pageHost,
 * and later http(s) navigations keep the bridge only when their host matches it, while any other
 * scheme goes to gotoUri. Load errors swap the WebView for an error view that closes the activity
 * when tapped.
 */
package com.selvora.mobile.web.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class SchemeActivity extends WebViewActivity {
    /**
     * Key under which gotoUri hands the raw query string of the target Uri to the activity it
     * launches.
     */
    public static final String EXTRA_QUERY_PARAMS = "query_params";

    /**
     * Read from manifest meta-data in onCreate before any page loads, and appended to the "dfgame"
     * scheme in gotoUri, so an id of 7 gives the scheme "dfgame7".
     */
    protected int gameId;
    /**
     * Taken from the "target" extra; when non-empty, parseUrl uses it in place of the host of a
     * dfgame Uri.
     */
    private String domain;
    /**
     * Source for every getScheme/getHost/getPath/getQuery/getParam accessor; while it is null they
     * return null, and getPort returns 0.
     */
    private Uri mUri;
    /**
     * Host of the first loaded URL, compared case-insensitively in shouldOverrideUrlLoading to
     * decide whether the page keeps the AndroidCallBack bridge.
     */
    private String pageHost;

    private View closeView;
    protected View errorView;
    private View progressView;

    @Override
    @JavascriptInterface
    public void gotoUri(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme.equals("dfgame")) {//统一跳转的框架，则做一下转换
            String fmtUrl = String.format("%s://%s%s", uri.getScheme() + gameId, uri.getHost(), uri.getPath());
            if (!TextUtils.isEmpty(uri.getQuery())) {
                fmtUrl += "?" + uri.getQuery();
            }
            uri = Uri.parse(fmtUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(uri.getQuery())) {
            intent.putExtra(EXTRA_QUERY_PARAMS, uri.getQuery());
        }
        // An activity is started only if some activity resolves the intent, so an unhandled Uri
        // shows a tip instead of startActivity throwing ActivityNotFoundException.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        if (!list.isEmpty()) {
            startActivity(intent);
        } else {
            showTips("跳转路径不存在");
        }
    }

    /**
     * Final so that subclasses hook in through onCreated and getDefaultUri; the theme, title
     * feature and window flags are applied before super.onCreate and before setupView calls
     * setContentView.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        super.onCreate(savedInstanceState);
        mUri = getIntent().getData();
        domain = getIntent().getStringExtra("target");

        // Views exist before onCreated runs, so subclasses can use errorView and the progress view
        // there.
        webView = setupView();
        gameId = Utils.getIntFromMateData(this, "YJSDK_GAME_ID");
        onCreated(savedInstanceState);
        // The fallback Uri is requested only after onCreated, so a subclass can prepare state that
        // getDefaultUri depends on.
        if (mUri == null)
            mUri = getDefaultUri();
        initWebView();
        //加载
        String url = parseUrl();
        // parseUrl returns null when the Uri has no scheme or host, and then nothing loads and the
        // error view is shown.
        if (TextUtils.isEmpty(url)) {
            showErrorWeb("URL ERROR");
        } else {
            // pageHost is set before the first load so that shouldOverrideUrlLoading has a host to
            // compare against.
            pageHost = Uri.parse(url).getHost();
            load(url);
        }
    }

    protected void onCreated(Bundle savedInstanceState) {

    }


    /**
     * 在{@link #onCreate(Bundle)} 中Intent未携带uri时调用
     *
     * @return 实现类需要在此返回重定向的Uri
     */
    protected Uri getDefaultUri() {
        return null;
    }


    /**
     * Only the stored intent changes here; mUri and domain are read in onCreate, so the current
     * page stays as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }


    /**
     * The error view starts hidden, and tapping it or the optional close view calls close(); the
     * null check allows layouts without a close button.
     */
    private WebView setupView() {
        setContentView(getRes().layout("yj_activity_web"));
        WebView webView = (WebView) findViewById(getRes().id("yj_webview"));
        errorView = findViewById(getRes().id("yj_error_network_view"));
        errorView.setVisibility(View.GONE);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        errorView.setOnClickListener(onClickListener);
        closeView = findViewById(getRes().id("hx_web_close"));
        if (closeView != null) {
            closeView.setOnClickListener(onClickListener);
        }

        progressView = (View) findViewById(getRes().id("yj_webview_progress"));

        return webView;
    }


    /**
     * dfgame协议转换时的协议选择：true 使用http；默认false 使用https
     */
    protected boolean useSSL() {
        return false;
    }

    protected String parseUrl() {
        String scheme = getScheme();
        String host = getHost();
        if (scheme == null || host == null) {
            return null;
        }
        if (scheme.startsWith("dfgame")) {
            if (useSSL()) {
                scheme = "http";
            } else {
                scheme = "https";
            }

            if (!TextUtils.isEmpty(domain)) {
                host = domain;
            } else {
                if (!host.endsWith(".com"))
                    host = String.format("%s.com", host);
            }
        }

        String url = String.format("%s://%s%s", scheme, host, getPath());
        if (!TextUtils.isEmpty(getQuery())) {
            url += "?" + getQuery();
        }
        return url;
    }

    protected String buildUrlWithParams(String url, Map<String, Object> params) {
        if (url == null)
            return null;
        String params_s = Utils.getUrlParamsByMap(params);
        int idx = url.indexOf("?");
        if (idx > -1) {
            url = url.substring(0, idx);
        }
        url = url + "?" + params_s;
        return url;
    }

    protected final String getScheme() {
        return mUri == null ? null : mUri.getScheme();
    }

    protected final String getHost() {
        return mUri == null ? null : mUri.getHost();
    }

    /**
     * Returns 0 only when there is no Uri; a Uri without a port gives -1 from Uri.getPort.
     */
    protected final int getPort() {
        return mUri == null ? 0 : mUri.getPort();
    }

    protected final String getPath() {
        return mUri == null ? null : mUri.getPath();
    }

    protected final String getQuery() {
        return mUri == null ? null : mUri.getQuery();
    }

    protected final String getParam(String key) {
        return mUri == null ? null : mUri.getQueryParameter(key);
    }


    /**
     * The message is set only when non-empty, otherwise the layout's own text stays; the WebView
     * is hidden, not stopped.
     */
    protected void showErrorWeb(CharSequence msg) {
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = (TextView) errorView.findViewById(ResLoader.get(this).id("gr_error_desc"));
            textView.setText(msg);
        }
    }

    protected void setCloseVisible(boolean visible) {
        if (closeView != null) {
            closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    protected View getProgress() {
        return progressView;
    }

    private void initWebView() {
        if (webView == null)
            return;
        webView.addJavascriptInterface(this, "AndroidCallBack");
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        setupWebClient();
        setupWebSettings();
    }

    private void setupWebClient() {
        webView.setWebViewClient(new WebViewClient() {


            // Any SSL error cancels the request, so pages with certificate problems do not load.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Always returns true, so the WebView never navigates by itself: http(s) links are
            // loaded via load() after the bridge is added or removed by host, and every other
            // scheme is handed to gotoUri.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // the bridge stays only for pages on the site this page was opened with
                    if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                        webView.addJavascriptInterface(SchemeActivity.this, "AndroidCallBack");
                    } else {
                        webView.removeJavascriptInterface("AndroidCallBack");
                    }
                    load(url);
                } else {
                    gotoUri(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载完成
                if (getProgress() != null)
                    getProgress().setVisibility(View.GONE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (getProgress() != null)
                    getProgress().setVisibility(View.VISIBLE);
            }

            // Replaces the page with the error view and shows the error's description text.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                CharSequence description = error.getDescription();
                showErrorWeb(description);
                super.onReceivedError(view, request, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }


            // Shows the alert as a non-cancelable dialog, and the page's alert call returns only
            // when the button calls result.confirm(); returning true tells the WebView that the
            // alert was handled here.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SchemeActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                builder.setTitle("提示").setMessage(message).setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });

    }

    /**
     * Skips all configuration when defaultSetting() returns null; pages cannot open windows, and
     * media may play without a user gesture.
     */
    private void setupWebSettings() {
        WebSettings settings = defaultSetting();
        if (settings == null)
            return;
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        settings.setDatabaseEnabled(true);

        settings.setGeolocationEnabled(true);

        settings.setUseWideViewPort(true);// 可任意比例缩放
        settings.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        //允许加载本地url
        settings.setAllowFileAccess(true);
        //禁止本地文件页跨域访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            // On older platforms the setter is looked up by reflection, and failures are only
            // printed, so file pages keep the platform default there.
            try {
                Class clazz = settings.getClass();
                Method pMethod = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (pMethod != null) {
                    pMethod.invoke(settings, false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }
}
