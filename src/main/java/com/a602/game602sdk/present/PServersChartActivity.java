/*
 * Presenter for a customer-service screen. initData posts a request through HttpUtils, and the
 * handler receives the key/value entries. It pushes the phone and service-time text to the view,
 * keeps the chat URL, then calls initWeb to set up and load the WebView. callPhoneP asks for
 * CALL_PHONE permission before opening the dialer. File choosers raised by the page are stored in
 * valueCallback and routed through openFile, which asks for storage permission before launching
 * the picker. The IVServersChartActivity view supplies the Activity, the WebView and the progress
 * and text setters, and destory drops pending handler messages.
 */
package com.a602.game602sdk.present;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.CusServerBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.interf.IVServersChartActivity;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.MyOnPermissionCallback;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.xpermission.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class PServersChartActivity {
    private IVServersChartActivity ivServersChartActivity;
    private String phongNum;
    private WebViewClient webViewClient;
    private ValueCallback<Uri[]> valueCallback ;
    /**
     * Starts empty, so initWeb returns at once unless the handler has seen a "chart_url" entry.
     */
    private String chartUrl="";

    public PServersChartActivity(IVServersChartActivity ivServersChartActivity) {
        this.ivServersChartActivity = ivServersChartActivity;
    }

    public void initData() {
        HttpUtils.postCusSer(ivServersChartActivity.getActivity(), handler);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<CusServerBean.DataBean> list = (ArrayList<CusServerBean.DataBean>) msg.obj;
            Log.e("string", "list =" + list);
            if (null == list || list.size() <= 0) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                CusServerBean.DataBean dataBean = list.get(i);
                // String.valueOf turns a null key or value into the text "null", so the
                // comparisons below never see null.
                String key = String.valueOf(dataBean.getKey());
                String value = String.valueOf(dataBean.getValue());
                // Only the phone key is trimmed before comparing. "wechat", "time" and "chart_url"
                // must match exactly, so a key such as " time" falls through every branch.
                if (TextUtils.equals("wechat", key)) {
                    // wechat entries are ignored
                } else if (TextUtils.equals("phone", key.trim())) {
                    ivServersChartActivity.setPhoneNum("拨打客服电话：" + value.trim());
                } else if (TextUtils.equals("time", key)) {
                    ivServersChartActivity.setServerTime("服务时间： (" + value + ")");
                }else if (TextUtils.equals("chart_url", key)) {
                    // If the list holds several "chart_url" entries, the last one wins.
                    chartUrl=value;
                }
            }
            // initWeb is called after the whole loop, so the chart URL is picked up wherever it
            // sits in the list.
            initWeb();
        }
    };

    public void callPhoneP(String phongNum) {
        // Kept in a field because the permission result arrives later, and callPhone reads the
        // number from here.
        this.phongNum = phongNum;
        //自动检测是否获取拨打电话权限
        XXPermissions.with(ivServersChartActivity.getActivity())
                .permission(Manifest.permission.CALL_PHONE)
                .request(new MyOnPermissionCallback() {
                    @Override
                    protected void onOkCallback() {
                        callPhone();
                    }

                    @Override
                    protected void onNoCallback() {
                        ToastUtils.showText("只有授予权限才能拨打电话哦");
                    }

                    @Override
                    protected void startPermissionActivity() {
                        ToastUtils.showText("只有授予权限才能拨打电话哦");
                        XXPermissions.startPermissionActivity( ivServersChartActivity.getActivity());
                    }
                });


    }


    private void callPhone() {
        // ACTION_DIAL only fills in the dialer. For example, "12345" becomes the URI tel:12345,
        // and the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phongNum));
        ivServersChartActivity.getActivity().startActivity(intent);
    }

    public void destory() {
        // Passing null removes every pending message and callback, so a response arriving after
        // this call never reaches handleMessage or initWeb.
        handler.removeCallbacksAndMessages(null);
    }

    public void initWeb() {
        if(TextUtils.isEmpty(chartUrl)){
            return;
        }
        WebSettings webSettings = ivServersChartActivity.getWebView().getSettings();

        webSettings.setUseWideViewPort(true);//scalesPageToFit - 如果页面的宽度很大，这个属性会缩小页面以适应屏幕显示。（webView.getSettings().setUseWideViewPort(true);时）
        //编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAppCacheEnabled(true);

        webSettings.setLoadWithOverviewMode(true);

        //允许JS打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许storage权限
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // JavaScriptObject is reachable from page scripts under the global name AndroidObject.
        ivServersChartActivity.getWebView().addJavascriptInterface(new JavaScriptObject(ivServersChartActivity.getActivity()), "AndroidObject");
        // Each progress callback is wrapped in a try with an empty catch, so a failure in the
        // view's progress setters is swallowed instead of crashing the WebView callback.
        webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    ivServersChartActivity.setProgressHide();
                } catch (Exception e) {
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                try {
                    ivServersChartActivity.setProgressShow();
                } catch (Exception e) {
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                try {
                    ivServersChartActivity.setProgressHide();
                } catch (Exception e) {
                }
            }
        };
        ivServersChartActivity.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                ivServersChartActivity.setProgressInt(i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The progress bar is also hidden when the page title contains the string resource
                // "w668_wywfdk" or "404".
                if (s.contains(CommonUtils.getStringId(ivServersChartActivity.getActivity(), "w668_wywfdk")) || s.contains("404")) {
                    try {
                        ivServersChartActivity.setProgressHide();
                    } catch (Exception e) {
                    }
                }
            }

            // For Android 5.0+
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // createIntent builds a picker intent from the page's file-input settings. The
                // callback is saved before openFile so the permission branches and
                // getFilePathCallback can answer it. Returning true tells the WebView that the app
                // will deliver the result through that callback.
                Intent intent = fileChooserParams.createIntent();
                valueCallback = filePathCallback;
                openFile(intent);
                return true;
            }

        });
        ivServersChartActivity.getWebView().setWebViewClient(webViewClient);

        String userToken = Game602Sdk.getIntence().getUserInfor().getUser_token();
        String deviceId = CommonUtils.getDeviceIdXy9(ivServersChartActivity.getActivity());
        String packageId = ToolsBeanUtils.getIntence().getStatistic().getGame_package_id();
        RoleInfo roleInfo = ToolsBeanUtils.getIntence().getRoleInfo();
        // Role and server default to empty strings when no RoleInfo is stored or its fields are
        // empty, so the query never carries the text "null" for them.
        String gameRole ="";
        String gameServer="";
        if(roleInfo!=null){
            String sv_id = roleInfo.getServerId();
            if(TextUtils.isEmpty(sv_id)){
                sv_id="";
            }
            gameServer=sv_id;
            String name = roleInfo.getRoleName();
            if(TextUtils.isEmpty(name)){
                name="";
            }
            gameRole=name;
        }
        // Values are joined as they are, with no encoding. For example, chartUrl A, token T,
        // device D, package P, role R and server S give
        // A?token=T&deviceId=D&gamePackageId=P&gameRole=R&gameServer=S&platform=android.
        String chart_url = chartUrl + "?token=" + userToken + "&deviceId=" + deviceId + "&gamePackageId=" + packageId+"&gameRole="+gameRole+"&gameServer="+gameServer+"&platform=android";
        ivServersChartActivity.getWebView().loadUrl(chart_url);
    }

    /**
     * Returns the callback stored by the most recent onShowFileChooser, or null if the page has
     * never opened a chooser.
     */
    public ValueCallback<Uri[]> getFilePathCallback(){
        return valueCallback;
    }

    public void openFile(final Intent intent){

        XXPermissions.with(ivServersChartActivity.getActivity())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new MyOnPermissionCallback() {
                    @Override
                    protected void onOkCallback() {
                        Log.e("string", "action: ="+intent.getAction()+"------categories="+intent.getCategories());
                        // Request code 102 is what the host Activity's result handling must match
                        // to hand the picked files back.
                        ivServersChartActivity.getActivity().startActivityForResult(intent, 102);
                    }

                    @Override
                    protected void onNoCallback() {
                        ToastUtils.showText("请授予相应的存储权限");
                        // Answering with null closes the pending chooser with no selection. The
                        // WebView waits for every chooser callback to be answered before it can
                        // show another one.
                        valueCallback.onReceiveValue(null);

                    }

                    @Override
                    protected void startPermissionActivity() {
                        ToastUtils.showText("请授予相应的存储权限");
                        valueCallback.onReceiveValue(null);
                        // Unlike the plain denial branch, this one also sends the user to the
                        // app's permission settings after cancelling the chooser.
                        XXPermissions.startPermissionActivity(ivServersChartActivity.getActivity());
                    }
                });
    }

}
