/*
 * Hosts the order's payment page in a dialog-sized WebView and routes its WeChat and Alipay scheme
 * URLs to the installed wallet apps. Several WebView callbacks check each URL. A match is stored
 * in payUrl and a message is posted to handler. The handler opens payUrl with ACTION_VIEW on the
 * first message after each resume, gated by isJump. Closing through the back key or the img_back
 * button queries the order status. The pay-view flag in SDK602 tracks whether this screen is in
 * the foreground.
 */
package com.ma.s602.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.pay.JavaScriptObject;
import com.ma.s602.sdk.utils.S6Utils;

public class WebPayActivity extends BaseWebActivity {

    private WebView webView;
    /**
     * Holds the last matched payment URL; it is written by the WebView callbacks and read by
     * weixinPay and alipay, and each new match overwrites it.
     */
    private String payUrl = "";
    private ImageView imageView;
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String WX_PACKAGE = "com.tencent.mm";
    /**
     * Values used as Message.what so the handler can tell which wallet to open.
     */
    private int weixin = 1;
    private int ali = 2;
    /**
     * True until the handler launches a wallet, and reset to true in onResume, so at most one
     * wallet launch happens per resume.
     */
    private boolean isJump = true;//是否被跳转
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Unless the page handles back itself, back closes the page, then queries the
                // order status, since payment may have finished in another app.
                case KeyEvent.KEYCODE_BACK:
                    if (WebViewGoBackFlag) {
                        break;
                    }
                    finish();
                    S6Utils.getInstance().queryOrder(SDK602.getInstance().getPayInfo());
                    break;
            }
        }
        // The key is still passed to the superclass, so the framework's own back handling also
        // runs.
        return super.onKeyDown(keyCode, event);
    }

    public boolean isAppInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; the catch leaves
            // packageInfo null, so the method returns false.
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    private void show(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Static, so it is shared by every instance. When true, the back key is ignored in onKeyDown
     * and onBackPressed asks the page to go back through appHisBack() instead of closing.
     */
    public static boolean WebViewGoBackFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.e("contains", "qd_pay ");
        setContentView(resourceId(this,"layout", "sub_webview"));
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sizes the window relative to the display. In portrait it takes 80% of the width and 60%
        // of the height, so 1080x1920 gives 864x1152. In landscape it takes the full height and
        // 40% of the width.
        if (display.getWidth() < display.getHeight()) {
            lp.height = (int) (display.getHeight() * 0.6);
            lp.width = (int) (display.getWidth() * 0.8);
        } else {
            lp.height = (int) (display.getHeight() * 1.0);
            lp.width = (int) (display.getWidth() * 0.4);
        }
        lp.alpha = 1f;
        // A dim amount of 0 leaves whatever is behind the dialog undimmed.
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);

        webView = (WebView) findViewById(resourceId(this,"id", "pay_web_view"));
        imageView = (ImageView) findViewById(resourceId(this,"id", "img_back"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same close path as the back key, plus clearing the pay-view flag before the
                // order query.
                finish();
                SDK602.getInstance().setPayView(false);
                S6Utils.getInstance().queryOrder(SDK602.getInstance().getPayInfo());
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The page can call into this activity through the JavaScript name S602Object.
        webView.addJavascriptInterface(new JavaScriptObject(this), "S602Object");
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Consuming long clicks blocks the WebView's text-selection and context menu.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.e("string", "shouldOverrideUrlLoadingurl: " + url);
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                } else if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("string", "shouldOverrideUrlLoadingurl0: " + url);
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                } else if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("string", "shouldOverrideUrlLoadingurl1: " + url);
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("string", "shouldOverrideUrlLoadingurl2: " + url);
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // String.valueOf turns a null URL into the text "null", so startsWith cannot
                // throw.
                String url = String.valueOf(view.getUrl());
                Log.e("string", "shouldOverrideUrlLoadingurl3: " + url);
                if (url.startsWith("weixin")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(weixin, 0);
                }
                if (url.startsWith("alipay://") || url.startsWith("alipays://") || url.startsWith("alipayqr://")) {
                    payUrl = url;
                    handler.sendEmptyMessageDelayed(ali, 0);
                }
                super.onReceivedTitle(view, title);
            }
        });
        String baseUrl = SDK602.getInstance().getChannelInfo(activity).getBaseUrl();
        // Builds the payment URL as the channel base URL plus /paycenter?orderId= and the order
        // ID. For example, base B and order 42 give B/paycenter?orderId=42.
        String url = baseUrl + "/paycenter?orderId=" + SDK602.getInstance().getPayInfo().getS6OrderId();
        webView.loadUrl(url);
    }

    public static int resourceId(Context context, String defType, String key) {
        String name = context.getPackageName();
        // Returns 0 when no resource of that type and name exists in the app's package.
        return context.getResources().getIdentifier(key, defType, name);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity. Even with
     * a delay of 0, a message runs only after the current WebView callback returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Log.e("contains", "contains: " + payUrl);
            if (isJump) {
                isJump = false;
                if (message.what == weixin) {
                    weixinPay();
                }
                if (message.what == ali) {
                    alipay();
                }
            } else {
                // Once a wallet has been launched, any later message clears every pending message
                // so no second launch is queued.
                handler.removeCallbacksAndMessages(null);
            }
        }
    };

    private void weixinPay() {
        // Falls back to a toast asking the user to install the client when WeChat is absent.
        if (isAppInstalled(WX_PACKAGE)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(payUrl));
            startActivity(intent);
        } else {
            show("未检测到客户端,请安装后重试");
        }
    }

    private void alipay() {
        // Same flow for Alipay, checked against the Alipay package name.
        if (isAppInstalled(ALIPAY_PACKAGE)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(payUrl));
            startActivity(intent);
        } else {
            show("未检测到客户端,请安装后重试");
        }
    }

    @Override
    public void onBackPressed() {
        if (WebPayActivity.WebViewGoBackFlag) {
            webView.loadUrl("javascript:appHisBack();");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears queued messages before tearing down the WebView so no pending launch runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        destroyWebView();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pay-view flag is cleared on both pause and stop and set again only in onResume.
        SDK602.getInstance().setPayView(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK602.getInstance().setPayView(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the wallet launch, so returning from a wallet app lets the page trigger another
        // jump; init() is sent to the page on every resume.
        isJump = true;
        SDK602.getInstance().setPayView(true);
        webView.loadUrl("javascript:init();");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request or result code, calls the page's
        // authenticationSuccessCallBack.
        webView.loadUrl("javascript:authenticationSuccessCallBack()");
    }
}
