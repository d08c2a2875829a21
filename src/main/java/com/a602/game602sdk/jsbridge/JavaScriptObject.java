/*
 * Exposes JavaScript-callable methods to a WebView page and hands each request to the thread that
 * built the object, where the SDK's dialogs, activities and system intents are driven. A few
 * methods answer the page at once, such as the token and the device id. Most wrap their arguments
 * in a Message whose what code picks one branch in the handler, with a string, list or map payload
 * carried in msg.obj. The permission callback and the phoneNum field link a dial request to the
 * later permission result. A static helper attaches or detaches the bridge depending on whether a
 * navigation stays on the current page's host.
 */
package com.a602.game602sdk.jsbridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.CusServersViewDialog;
import com.a602.game602sdk.activity.PayWebViewDialog;
import com.a602.game602sdk.activity.ServersChartActivity;
import com.a602.game602sdk.activity.SetPasswprdViewDialog;
import com.a602.game602sdk.activity.SetPhoneNumDialog;
import com.a602.game602sdk.activity.WebViewDialog;
import com.a602.game602sdk.activity.WebViewEmptyDialog;
import com.a602.game602sdk.activity.WebViewPublicDialog;
import com.a602.game602sdk.interf.OnLoginYZBackListener;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.MyOnPermissionCallback;
import com.a602.game602sdk.utils.PlaySesionActionUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.wxtool.WxUtil;
import com.a602.game602sdk.xpermission.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JavaScriptObject {
    /**
     * Public and mutable; nothing in this class reads it.
     */
    public static String APP_PAY_TYPE = "PTB";
    /**
     * These what codes pair each bridge method with its branch in handleMessage, so every value
     * must stay distinct.
     */
    private static final int APP_EXIT_PAY =1 ;//关闭支付界面
    private static final int APP_SHOW_TOAST =2 ;//显示提示
    private static final int APP_COPY_TEXT =3 ;//复制文字
    private static final int APP_BIND_MOBILE =4 ;//绑定手机
    private static final int APP_REAL_NAME =5 ;//进入实名认证
    private static final int APP_SWICH_LOGIN =6 ;//切换账号
    private static final int APP_SET_PASSWORD =7 ;//设置密码
    private static final int APP_CALL_SERVERS =8 ;//打开联系客服
    private static final int CLOSE_HB_VIEW =9 ;//关闭侧边弹窗
    private static final int APP_CALL_NUMBER =10 ;//打电话
    private static final int APP_EXIT_WEB =11 ;//关闭网页
    private static final int APP_JUMP_WEB_PAY =12 ;//跳转网页支付
    private static final int APP_OPEN_FILE =13 ;//获取本地文件
    private static final int APP_SEND_MSG =14 ;//跳转短信
    private static final int APP_SEND_FILE =15 ;//点对点传输文件
    private static final int APP_CLOSE_ACTIVITY =16 ;//关闭客服聊天界面
    private static final int APP_UP_DATA_VERSION =17 ;//检查更新版本
    private static final int APP_YZ_DATA =18 ;//验证数据回调
    private static final int OPEN_EMPTY_WEBVIEW =19 ;//打开新的网页
    private static final int JY_LOGIN_SUC =20 ;//登录成功通知
    private static final int JY_LOGIN_CLOSE =21 ;//关闭当前网页
    /**
     * Context for every dialog and intent started from the handler.
     */
    private Activity activity;
    /**
     * Set only by the two-argument constructor; when it is null, APP_YZ_DATA messages are dropped.
     */
    private OnLoginYZBackListener onLoginYZBackListener;

    /**
     * updateBridge uses this form, so bridges it attaches never forward verification data.
     */
    public JavaScriptObject(Activity activity) {
        this.activity = activity;
    }
    public JavaScriptObject(Activity activity,OnLoginYZBackListener onLoginYZBackListener) {
        this.activity = activity;
        this.onLoginYZBackListener=onLoginYZBackListener;
    }

    /** Before the web view goes to target: the bridge stays for pages on pageUrl's host and is removed for any other. */
    public static void updateBridge(WebView view, Activity activity, String pageUrl, String target) {
        // Uri.getHost returns null when the string has no authority part, so a relative or
        // scheme-less pageUrl always leads to removal. Hosts compare case-insensitively: page host
        // abc and target host ABC keep the bridge, while abc and abd remove it.
        String host = Uri.parse(pageUrl).getHost();
        if (host != null && target != null && host.equalsIgnoreCase(Uri.parse(target).getHost())) {
            view.addJavascriptInterface(new JavaScriptObject(activity), "AndroidObject");
        } else {
            view.removeJavascriptInterface("AndroidObject");
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APP_EXIT_PAY:
                    PayWebViewDialog.getIntence(activity).closDia();
                    break;
                case APP_SEND_MSG:
                    break;
                case APP_SHOW_TOAST:
                    ToastUtils.showText(msg.obj.toString());
                    break;
                case APP_COPY_TEXT:
                    CommonUtils.copytText(activity,msg.obj.toString());
                    break;
                case APP_CLOSE_ACTIVITY:
                    if(ServersChartActivity.serversChartActivity!=null){
                        ServersChartActivity.serversChartActivity.finish();
                    }
                    break;
                case APP_BIND_MOBILE:
                    SetPhoneNumDialog.getIntence(activity, "", "").showDia();
                    break;
                case APP_REAL_NAME:
                    PlaySesionActionUtils.getInstance().startPlay(activity);
                    break;
                case APP_SWICH_LOGIN:
                    DialogUtils.dismissLeftDia();
                    Game602Sdk.getIntence().SwichLogin();
                    break;
                case APP_SET_PASSWORD:
                    DialogUtils.dismissLeftDia();
                    // A non-empty payload opens the password dialog with a title taken from a
                    // string resource; null or empty opens it with an empty title.
                    if(msg.obj!=null&&!TextUtils.isEmpty(msg.obj.toString())){
                        SetPasswprdViewDialog.getIntence(activity,CommonUtils.getStringId(activity,"w668_xgmm")).showDia();
                    }else{
                        SetPasswprdViewDialog.getIntence(activity,"").showDia();
                    }
                    break;
                case APP_CALL_SERVERS:
                    DialogUtils.dismissLeftDia();
                    CusServersViewDialog.getIntence(activity,"客服").showDia();
                    break;
                case CLOSE_HB_VIEW:
                    DialogUtils.dismissLeftDia();
                    break;
                case APP_CALL_NUMBER:
                    // The request only asks for the permission. The call itself happens in
                    // onPermissionCallback, which opens the dialer when the permission is granted.
                    XXPermissions.with(activity)
                            .permission(Manifest.permission.CALL_PHONE).request(onPermissionCallback);
                    break;
                case APP_EXIT_WEB:
                    WebViewDialog.getIntence(activity,"","").closDia();
                    break;
                case APP_JUMP_WEB_PAY:
                    // The URL leaves the WebView and opens in whatever app handles ACTION_VIEW for
                    // that URI.
                    String urlWeb=(String) msg.obj;
                    Log.e("urlWeb", "handleMessage: " + urlWeb );
                    Uri uri = Uri.parse(urlWeb);
                    Intent intentWeb = new Intent(Intent.ACTION_VIEW,uri);
                    activity.startActivity(intentWeb);
                    break;
                case APP_UP_DATA_VERSION:
                    ArrayList<String> msgDat=(ArrayList<String>) msg.obj;
                    break;
                case APP_YZ_DATA:
                    String yzData=(String) msg.obj;
                    // Verification data reaches the caller only through the listener passed to the
                    // two-argument constructor.
                    if(onLoginYZBackListener!=null){
                        onLoginYZBackListener.onBack(yzData);
                    }
                    break;
                case OPEN_EMPTY_WEBVIEW:
                    Map<String, Object> emptMap = (Map<String, Object>) msg.obj;
                    // String.valueOf turns a missing entry into the text "null". isClose is always
                    // present because openEmpty stores a boxed boolean under that key.
                    String titleEmp = String.valueOf(emptMap.get("title"));
                    String urlEmp = String.valueOf(emptMap.get("url"));
                    boolean isCloswEmp = (Boolean) emptMap.get("isClose");
                    Log.e("OPEN_EMPTY_WEBVIEW", "OPEN_EMPTY_WEBVIEW: " );
                    WebViewEmptyDialog.getIntence(activity, titleEmp,urlEmp,isCloswEmp).showDia();
                    break;
                case JY_LOGIN_SUC:
                    Map<String, String> loginSucMap = (Map<String, String>) msg.obj;
                    // callBack and url ride in the same map as the request fields. They are read
                    // out and then removed, so only the signed parameters are sent.
                    String callBack = "" + loginSucMap.get("callBack");
                    String url = "" + loginSucMap.get("url");
                    loginSucMap.remove("callBack");
                    loginSucMap.remove("url");
                    HttpUtils.publicRequest(activity,url,loginSucMap,callBack);
                    break;
                case JY_LOGIN_CLOSE:
                    Log.e("urlWeb", "JY_LOGIN_CLOSE: "  );
                    WebViewPublicDialog.getIntence(activity, "",true).closDia();
                    break;
            }
        }
    };
    /**
     * Three outcomes: granted dials, denied shows a toast, and the settings route also opens the
     * system permission page.
     */
    private MyOnPermissionCallback onPermissionCallback=new MyOnPermissionCallback() {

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
            // Sends the user to the permission settings page so the permission can be granted by
            // hand.
            XXPermissions.startPermissionActivity(activity);
        }
    };

    private void callPhone() {
        // ACTION_DIAL opens the dialer prefilled with the number and does not place the call
        // itself. An empty phoneNum yields a bare tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
        activity.startActivity(intent);
    }
    /**
     * Holds the last number passed to callNumber, for callPhone to read once the permission result
     * arrives.
     */
    String  phoneNum="";

    /**
     * 关闭支付界面
     */
    @JavascriptInterface
    public void closeView() {
        Message.obtain(handler, APP_EXIT_PAY).sendToTarget();
    }

    /**
     * copy文字
     */
    @JavascriptInterface
    public void copyText(String data){
        Message.obtain(handler, APP_COPY_TEXT,data).sendToTarget();
    }
    /**
     * 获取用户token
     */
    @JavascriptInterface
    public String getToken(){
        // Runs on the bridge thread and returns straight to the page's JavaScript without going
        // through the handler.
        return Game602Sdk.getIntence().getUserInfor().getUser_token();
    }
    @JavascriptInterface
    public void showToast(String data){
        Message.obtain(handler, APP_SHOW_TOAST,data).sendToTarget();
    }
    @JavascriptInterface
    public void  bindWx(){
        WxUtil.getIntence().wxLogin();
    }
    @JavascriptInterface
    public void  shareWx(String urlPath, String title, String contextMsg, String imagePath){
        WxUtil.getIntence().wxShear(urlPath,title,contextMsg,imagePath);
    }
    @JavascriptInterface
    public void  bindMobile(){
        Message.obtain(handler, APP_BIND_MOBILE,"").sendToTarget();
    }
    @JavascriptInterface
    public void  callRealName(){
        Message.obtain(handler, APP_REAL_NAME).sendToTarget();
    }
    @JavascriptInterface
    public void  swichLogin(){
        Message.obtain(handler, APP_SWICH_LOGIN,"").sendToTarget();
    }
    @JavascriptInterface
    public void  setPassword(String data){
        Message.obtain(handler, APP_SET_PASSWORD,data).sendToTarget();
    }

    @JavascriptInterface
    public void callServers(){
        Message.obtain(handler, APP_CALL_SERVERS,"").sendToTarget();
    }
    @JavascriptInterface
    public void closeHbView(){
        Message.obtain(handler, CLOSE_HB_VIEW).sendToTarget();
    }
    @JavascriptInterface
    public void callNumber(String data){
        // The number is not in the message; it is stored in phoneNum, and callPhone reads it after
        // the permission step.
        Message.obtain(handler, APP_CALL_NUMBER).sendToTarget();
        phoneNum=data;
    }
    @JavascriptInterface
    public String getDeviceId(){
        // Returned to the page synchronously, like getToken.
        return CommonUtils.getDeviceIdXy9(activity);
    }
    @JavascriptInterface
    public void closeWebView(){
        Message.obtain(handler, APP_EXIT_WEB).sendToTarget();
    }
    @JavascriptInterface
    public void jumpWebPay(String params){
        Message.obtain(handler, APP_JUMP_WEB_PAY,params).sendToTarget();
    }

    @JavascriptInterface
    public void openPicFile(){
        Message.obtain(handler, APP_OPEN_FILE).sendToTarget();
    }
    @JavascriptInterface
    public void callUpdataVersion(String url, String fileName,String isQzUp){
        Log.e("callUpdataVersion", "callUpdataVersion: "  );
        // The handler reads the list by position, so the order url, fileName, isQzUp must be kept.
        ArrayList<String> list=new ArrayList<>();
        list.add(url);
        list.add(fileName);
        list.add(isQzUp);
        Message.obtain(handler, APP_UP_DATA_VERSION,list).sendToTarget();
    }
    @JavascriptInterface
    public void setYzData(String json){
        Log.e("setYzData", "json=" +   json);
        // The raw JSON string is passed unchanged to the listener on the handler's thread.
        Message.obtain(handler, APP_YZ_DATA,json).sendToTarget();
    }
    @JavascriptInterface
    public void closeActivity(){
        Message.obtain(handler, APP_CLOSE_ACTIVITY).sendToTarget();
    }
    @JavascriptInterface
    public void openEmpty(String title,String url ,boolean isClose){
        // Keys must match the ones read in the OPEN_EMPTY_WEBVIEW branch.
        Map<String,Object> map=new HashMap<>();
        map.put("title",title);
        map.put("url",url);
        map.put("isClose",isClose);
        Message.obtain(handler, OPEN_EMPTY_WEBVIEW,map).sendToTarget();
    }
    @JavascriptInterface
    public void jyLoginClose(){
        Message.obtain(handler, JY_LOGIN_CLOSE).sendToTarget();
    }
    @JavascriptInterface
    public void jyLoginSuc( String url,String json,String callBack){
        Log.e("jyLoginSuc", "json: " + json );
        Log.e("jyLoginSuc", "url: " + url );
        Log.e("jyLoginSuc", "callBack: " + callBack );
        Log.e("jyLoginSuc", "javascript:s668wanSdk.lisenner." + callBack+ "("+json+")");
        // Builds the request from the SDK's shared public parameters plus the page's verification
        // value.
        HashMap<String, String> publicPrams = HttpUtils.getPubicPrams();
        publicPrams.put("verification_value",json);
        // Any existing signature is dropped first, so the new one is computed over the parameters
        // without a stale signature entry.
        publicPrams.remove("signature");
        // The signature is computed before callBack and url are added, so those two keys are not
        // part of the signed input. The handler removes them again before sending.
        publicPrams.put("signature",  CommonUtils.getLoginSignAd(publicPrams));
        publicPrams.put("callBack",  callBack);
        publicPrams.put("url",  url);
        Message.obtain(handler, JY_LOGIN_SUC,publicPrams).sendToTarget();
    }
}
