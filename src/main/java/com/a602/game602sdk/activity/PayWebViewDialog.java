/*
 * Shows a payment web page inside a dialog that the back key and outside touches cannot close, and
 * keeps one shared instance of it. Construction builds the dialog; setView adds session, device
 * and role fields to the caller's parameter map, lays out the views and configures the WebView;
 * setData then posts that map as form data to UrlUtils.PAY_CENTER. While pages load, URLs with a
 * WeChat or Alipay scheme are stored in payUrl and routed through handler to weixinPay or alipay,
 * which open them with ACTION_VIEW. A broadcast posts the same map again to refresh the page.
 * closDia destroys the WebView, dismisses the dialog (which clears the shared instance) and passes
 * the map to HttpUtils.askOrder.
 */
package com.a602.game602sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.nio.charset.Charset;
import java.util.HashMap;

public class PayWebViewDialog {


    /**
     * Shared instance. getIntence rebuilds it when it is null or its dialog is null, and the
     * dismiss listener sets it back to null.
     */
    private static PayWebViewDialog  webViewDialog;
    private final Activity activity;
    private View inflate;
    private Dialog dialog;
    private WebView webView;
    private ProgressBar progress;
    private LinearLayout linWifi;
    /**
     * The caller's own map, not a copy. setView writes extra keys into it, it is posted on load
     * and on every refresh broadcast, and closDia hands it to HttpUtils.askOrder.
     */
    private HashMap<String, String> hashMap;
    private MyBrodcastReciver myBrodcastReciver;
    private RelativeLayout baseLayout;
    /**
     * Last payment-app URL seen by the WebView client, read when the handler message runs; a later
     * URL can overwrite it before a queued message is handled.
     */
    private String payUrl;
    /**
     * weixin and ali are the Message.what codes that handleMessage routes to weixinPay and alipay.
     */
    private int weixin=1;
    private int ali=2;
    /**
     * Bridge exposed to page script as AndroidObject; updateJavascriptInterface attaches or
     * removes it for each navigation.
     */
    private JavaScriptObject javaScriptObject;




    private PayWebViewDialog(Activity activity, HashMap<String, String> hashMap) {

        this.activity=activity;
        this.hashMap=hashMap;
        initDialog();
    }

    private PayWebViewDialog(Activity activity) {
        this.activity=activity;
        initDialog();
    }

    /**
     * Builds the dialog with a null hashMap when none is held. setView then shows the
     * parameter-error toast and stops before building the page; that instance has no dialog, so
     * the next getIntence call replaces it.
     */
    public static PayWebViewDialog getIntence(Activity activity) {
        if (webViewDialog == null || webViewDialog.dialog == null) {
            synchronized (PayWebViewDialog.class) {
                if (webViewDialog == null || webViewDialog.dialog == null) {
                    webViewDialog = new PayWebViewDialog(activity);
                }
            }
        }
        return webViewDialog;
    }

    /**
     * The hashMap argument is used only when a new instance is built; while a live instance with a
     * dialog exists, it is returned and the new map is ignored.
     */
    public static PayWebViewDialog getIntence(Activity activity, HashMap<String, String> hashMap) {
        if (webViewDialog == null || webViewDialog.dialog == null) {
            synchronized (PayWebViewDialog.class) {
                if (webViewDialog == null || webViewDialog.dialog == null) {
                    webViewDialog = new PayWebViewDialog(activity, hashMap);
                }
            }
        }
        return webViewDialog;
    }

    private void initDialog() {
        // Neither the back key nor an outside touch dismisses the dialog, so only closDia closes
        // it.
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity,"w668_activity_login"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Clearing the static field on dismiss makes the next getIntence build a fresh dialog
        // instead of returning the dismissed one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (webViewDialog != null) {
                    webViewDialog = null;

                }
            }
        });
        setView();

    }

    private void setData() {

        // Attached before the first post; the first page is PAY_CENTER itself, which
        // updateJavascriptInterface would also allow.
        javaScriptObject = new JavaScriptObject(activity);
        webView.addJavascriptInterface(javaScriptObject, "AndroidObject");


        // Consuming long presses stops the WebView from opening its text-selection or context
        // menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress.setProgress(newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The progress bar is hidden when the title contains the text of the w668_wywfdk
                // string resource or "404", in addition to the hide in onPageFinished.
                if (title.contains(CommonUtils.getStringId(activity,"w668_wywfdk"))) {
                    try {
                        progress.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {

                    }
                }else if (title.contains("404")) {
                    try {
                        progress.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {

                    }
                }
            }
        });

        // Three callbacks look for payment URLs: any scheme that begins with "weixin", or one of
        // the three Alipay prefixes.
        webView.setWebViewClient(new WebViewClient(){


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    progress.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
                // A payment URL can reach onPageStarted, onPageFinished and
                // shouldOverrideUrlLoading, so several messages may be queued for one URL; the
                // zero delay runs the app launch after this callback returns.
                if(url.startsWith("weixin")){
                    payUrl=url;
                    handler.sendEmptyMessageDelayed(weixin,0);
                }
                if(url.startsWith("alipay://")||url.startsWith("alipays://")||url.startsWith("alipayqr://")){
                    payUrl=url;
                    handler.sendEmptyMessageDelayed(ali,0);
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                Log.e("url","onPageStarted "+url);
                try {
                    progress.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
                if(url.startsWith("weixin")){
                    payUrl=url;
                    handler.sendEmptyMessageDelayed(weixin,0);
                }
                if(url.startsWith("alipay://")||url.startsWith("alipays://")||url.startsWith("alipayqr://")){
                    payUrl=url;
                    handler.sendEmptyMessageDelayed(ali,0);
                }
            }



            // Variant used from API 21. It also records the payment type in the static
            // JavaScriptObject.APP_PAY_TYPE, and returning true keeps the WebView from trying to
            // load the app scheme itself.
            @RequiresApi(api = 21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean override=false;
                String url= request.getUrl().toString();
                Log.e("url","shouldOverride "+url);
                if(url.startsWith("weixin")){
                    JavaScriptObject.APP_PAY_TYPE= CommonUtils.getStringId(activity,"w668_wx");
                    payUrl=url;
                    handler.sendEmptyMessageDelayed(weixin,0);
                    override=true;
                }else if(url.startsWith("alipay://")||url.startsWith("alipays://")||url.startsWith("alipayqr://")){
                    JavaScriptObject.APP_PAY_TYPE= CommonUtils.getStringId(activity,"w668_zfb");
                    payUrl=url;
                    handler.sendEmptyMessageDelayed(ali,0);
                    override=true;
                }else {
                    // Other URLs keep the default decision. When the WebView will load them, the
                    // bridge stays only if the target matches PAY_CENTER's scheme and host.
                    override=super.shouldOverrideUrlLoading(view, request);
                    if (!override) {
                        updateJavascriptInterface(view, url);
                    }
                }
                return override;
            }


            // Older-API variant with the same routing; it does not set APP_PAY_TYPE.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean override=false;
                if(url.startsWith("weixin")){
                    payUrl=url;
                    handler.sendEmptyMessageDelayed(weixin,0);
                    override=true;
                }else if(url.startsWith("alipay://")||url.startsWith("alipays://")||url.startsWith("alipayqr://")){
                    payUrl=url;
                    handler.sendEmptyMessageDelayed(ali,0);
                    override=true;
                }else {
                    override=super.shouldOverrideUrlLoading(view, url);
                    if (!override) {
                        updateJavascriptInterface(view, url);
                    }
                }
                return override;
            }




        });
        // The first load is a POST of the map, encoded by CommonUtils.getPoatData and sent as
        // UTF-8 bytes.
        String poatData = CommonUtils.getPoatData(hashMap);
        webView.postUrl(UrlUtils.PAY_CENTER, poatData.getBytes(Charset.forName("utf-8")));

    }

    /**
     * Only scheme and host are compared, ignoring case; path, port and query are ignored. The same
     * host over http when PAY_CENTER uses https gives false, and a target with no host gives false
     * because equalsIgnoreCase(null) is false.
     */
    private boolean isPayCenterUrl(String url) {
        Uri base = Uri.parse(UrlUtils.PAY_CENTER);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Runs before each navigation the WebView performs itself and on each refresh, so pages from
     * any other origin lose the AndroidObject bridge.
     */
    private void updateJavascriptInterface(WebView view, String url) {
        if (javaScriptObject != null && isPayCenterUrl(url)) {
            view.addJavascriptInterface(javaScriptObject, "AndroidObject");
        } else {
            view.removeJavascriptInterface("AndroidObject");
        }
    }


    private void setView() {
        // Layout, view and style ids are resolved by name at runtime through CommonUtils.
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity,"s668wan_activity_web_pay"), null);
        baseLayout = inflate.findViewById(CommonUtils.getVId(activity,"ral_web_base_layout"));
        ViewSizeUtils.setSizeR(activity,baseLayout,360,310,0,0,0,0);
        inflate.findViewById(CommonUtils.getVId(activity,"iv_public_back")).setVisibility(View.GONE);
        inflate.findViewById(CommonUtils.getVId(activity,"v_base")).setVisibility(View.GONE);


        myBrodcastReciver = new MyBrodcastReciver();
        // Registered before the parameter check, so the early-return path has to unregister it;
        // otherwise it stays registered until closDia.
        activity.registerReceiver(myBrodcastReciver, new IntentFilter("com.refrash_pay_view"));

        // This check runs before any view lookup. On the early return, webView and progress stay
        // null and setData is never called. Nothing was shown, so the receiver is released here
        // and the dialog dropped: showDia and closDia then do nothing.
        if (hashMap==null||hashMap.isEmpty()) {
            ToastUtils.showText("支付参数错误！！！");
            activity.unregisterReceiver(myBrodcastReciver);
            myBrodcastReciver = null;
            dialog = null;
            return;
        }

        // The statistic, user and role objects are dereferenced without null checks, so
        // ToolsBeanUtils must hold all three before a payment dialog is built.
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        GameUserBean gameUserBean = ToolsBeanUtils.getIntence().getGameUserBean();
        String user_id = gameUserBean.getUser_id();
        String login_token = gameUserBean.getLogin_token();
        String game_id = statistic.getGameid();
        RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();

        String server_name = roleInfo.getServerName();
        // Each role field that is null or empty becomes "", so every role key is still present in
        // the posted form.
        server_name = TextUtils.isEmpty(server_name) ? "" : server_name;

        String role_id = roleInfo.getRoleId();
        role_id = TextUtils.isEmpty(role_id) ? "" : role_id;

        String role_name = roleInfo.getRoleName();
        role_name = TextUtils.isEmpty(role_name) ? "" : role_name;

        String role_level = roleInfo.getRoleLevel();
        role_level=TextUtils.isEmpty(role_level)?"":role_level;

        String server_id = roleInfo.getServerId();
        server_id=TextUtils.isEmpty(server_id)?"":server_id;

        // put replaces any caller-supplied value under the same key, so these SDK values win;
        // client_type is always "1".
        hashMap.put("sdk_version", Game602Sdk.getIntence().getVersion());
        hashMap.put("user_id", user_id);
        hashMap.put("package_name",statistic.getPackage_name());
        hashMap.put("login_token", login_token);
        hashMap.put("game_id", game_id);
        hashMap.put("client_type", "1");
        hashMap.put("uid", statistic.getUid());
        hashMap.put("suid", statistic.getSuid());
        hashMap.put("device_number", statistic.getDeviceId());
        hashMap.put("promote_id", statistic.getPromote_id());
        hashMap.put("device_token", statistic.getDeviceToken());
        hashMap.put("game_package_id", statistic.getGame_package_id());
        hashMap.put("role_id",   role_id );
        hashMap.put("role_name",  role_name);
        hashMap.put("role_level", role_level);
        hashMap.put("server_id",  server_id);
        hashMap.put("server_name",server_name);
        View closeView = inflate.findViewById(CommonUtils.getVId(activity,"ral_pay_view_colose"));
        ViewSizeUtils.setSizeR(activity,closeView,40,40,320,0,0,0);
        // The close view is the only way the user can close the dialog, which also triggers the
        // askOrder call in closDia.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closDia();
            }
        });

        View icon = inflate.findViewById(CommonUtils.getVId(activity,"iv_pay_view_colose"));
        ViewSizeUtils.setSizeR(activity,icon,14,14,10,16,0,0);


        TextView tvPayTitle = inflate.findViewById(CommonUtils.getVId(activity,"tv_pay_title"));
        tvPayTitle.setText("支付");
        ViewSizeUtils.setSizeR(activity,tvPayTitle,0,0,162,11,0,0);

        progress = inflate.findViewById(CommonUtils.getVId(activity,"web_pay_progressBar"));
        webView = inflate.findViewById(CommonUtils.getVId(activity,"pay_web_view"));
        linWifi = inflate.findViewById(CommonUtils.getVId(activity,"lin_web_load_pay_wifi"));
        // Tapping linWifi reloads the current page in place.
        linWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               webView.reload();
            }
        });


        // Cache and history are cleared so that a new dialog does not show pages from an earlier
        // session.
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings webSettings = webView.getSettings();
        // Below API 19 the WebView's current string is used, otherwise the system default; either
        // way "***" is appended.
        String userAgent = Build.VERSION.SDK_INT < 19 ? webSettings.getUserAgentString() : WebSettings.getDefaultUserAgent(activity);
        webSettings.setUserAgentString(userAgent + "***");

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);

        // setData comes last because it needs webView and progress assigned and the map fully
        // filled before the POST.
        dialog.setContentView(inflate);
        this.setData();

    }


    /**
     * Does nothing unless the dialog is showing. Order: the receiver is unregistered, the WebView
     * is destroyed, the dialog is dismissed (the listener clears the shared instance), and then
     * HttpUtils.askOrder gets the map.
     */
    public void closDia() {
        if (dialog != null && dialog.isShowing()) {
            if (myBrodcastReciver!=null) {
                activity.unregisterReceiver(myBrodcastReciver);
            }

            if (webView!=null) {
                webView.destroy();
            }

            dialog.dismiss();
            HttpUtils.askOrder(hashMap);
        }
    }

    /**
     * Does nothing when setView dropped the dialog after an empty or null parameter map.
     */
    public void showDia() {
        if (dialog != null) {
            dialog.show();
        }
    }


    /**
     * On the "com.refrash_pay_view" broadcast, re-attaches the bridge (PAY_CENTER passes
     * isPayCenterUrl whenever it has a scheme and host) and posts the same map again, including
     * the fields setView added.
     */
    class MyBrodcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (webView!=null) {
                updateJavascriptInterface(webView, UrlUtils.PAY_CENTER);
                String poatData = CommonUtils.getPoatData(hashMap);
                webView.postUrl(UrlUtils.PAY_CENTER, poatData.getBytes(Charset.forName("utf-8")));
                Log.e("string","刷新界面 ");
            }
        }
    }


    /**
     * WeChat is opened only if its package is installed; otherwise a toast shows the w668_wjcdwx
     * string resource.
     */
    private void weixinPay() {
        boolean appInstalled = CommonUtils.isAppInstalled(activity, "com.tencent.mm");
        if (appInstalled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(payUrl);
            intent.setData(uri);
            activity.startActivity(intent);
        }else {
            ToastUtils.showText(CommonUtils.getStringId(activity,"w668_wjcdwx"));
        }
    }


    /**
     * Same as weixinPay, but it checks for the Alipay package and shows w668_wjcdzfb when it is
     * not installed.
     */
    private void alipay() {
        boolean appInstalled = CommonUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone");
        if (appInstalled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(payUrl);
            intent.setData(uri);
            activity.startActivity(intent);
        }else {
            ToastUtils.showText(CommonUtils.getStringId(activity,"w668_wjcdzfb"));
        }

    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, and
     * the pay intents are started on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("contains","contains602: "+payUrl);
            if(msg.what==weixin){
                weixinPay();
            }
            if(msg.what==ali){
                alipay();
            }
            // Clears the queue after the first message, so duplicates queued for the same URL
            // before it ran are dropped and the app is opened once.
            handler.removeCallbacksAndMessages(null);
        }
    };

}
