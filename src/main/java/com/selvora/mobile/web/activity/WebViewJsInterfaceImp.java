/*
 * Bridges page JavaScript to the game SDK. Each @JavascriptInterface method turns its string
 * arguments into SDK objects or a JSON payload and posts a Message to mHandler, and handleMessage
 * then makes the actual YJAPI call. This hop matters because the WebView calls these methods on
 * its own background thread, while mHandler runs on the looper of the thread that built this
 * object. Role and server details are also copied into the IWebView's extras Bundle, and the
 * mh-prefixed methods forward to the same implementations under other script names.
 */
package com.selvora.mobile.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.wk.IWebView;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 为WebActivity提供JsObject, 需注意JavaScript接口方法定义使用@JavascriptInterface;
 */
public class WebViewJsInterfaceImp extends DefaultJsInterface implements WebViewJsInterface {


    /**
     * Plain holder that carries the playerInfo arguments through Message.obj to the handler.
     */
    class GamePlayerInfo {
        String roleId;
        String roleName;
        String serverId;
        String serverName;
    }

    /**
     * Message.what codes; each one selects a single case in handleMessage.
     */
    private final int ACTION_PAY = 0;
    private final int ACTION_SUBMITEXTENDDATA = 1;
    private final int ACTION_LOGIN = 2;
    private final int ACTION_LOGOUT = 3;
    private final int ACTION_GAMEPLAYERINFO = 4;
    private final int ACTION_AUTOLOGINFAIL = 5;
    private final int ACTION_ONLINE = 7;
    private final int ACTION_CALLMETHOD = 8;
    /**
     * Keys of the JSON map that callMethod builds and the ACTION_CALLMETHOD case reads back.
     */
    private final String KEY_PARAM_METHOD = "method";
    private final String KEY_PARAM_ARGS = "args";

    private Activity activity;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread
     * constructing this object. All SDK calls below run there, one message at a time, in the order
     * they were sent.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ACTION_PAY: {
                    YJAPI.getInstance().pay(activity, (YJPayParams) msg.obj);
                    break;
                }
                case ACTION_SUBMITEXTENDDATA: {
                    YJAPI.getInstance().submitExtendData(activity, (YJUserExtraData) msg.obj);
                    break;
                }
                case ACTION_LOGIN: {
                    // Login is skipped when the user is already logged in, whereas
                    // ACTION_AUTOLOGINFAIL always calls login.
                    if (!YJAPI.getInstance().isLogged()) {
                        YJAPI.getInstance().login(activity);
                    }
                    break;
                }
                case ACTION_LOGOUT: {
                    YJAPI.getInstance().logout(activity);
                    break;
                }
                case ACTION_GAMEPLAYERINFO: {
                    // The player's role goes with the SDK web pages this page opens.
                    GamePlayerInfo playerInfo = (GamePlayerInfo) msg.obj;
                    // serverName travels in the message, but only role id, role name and server id
                    // are written. Nothing is stored when the IWebView has no extras.
                    Bundle extras = getCurrentExtras();
                    if (extras != null) {
                        extras.putString("role_id", playerInfo.roleId);
                        extras.putString("role_name", playerInfo.roleName);
                        extras.putString("server_id", playerInfo.serverId);
                    }
                    break;
                }
                case ACTION_ONLINE: {
                    Intent intent = new Intent(activity, YJOnlineActivity.class);
                    // msg.obj is the Integer from openCustomerService; it is turned into text and
                    // parsed back, falling back to 0 if parsing fails.
                    intent.putExtra("serviceType", StringUtils.string2Num(String.valueOf(msg.obj), 0));
                    activity.startActivity(intent);
                    break;
                }
                case ACTION_AUTOLOGINFAIL: {
                    showTips("登录失败,请重新登录");
                    YJAPI.getInstance().login(activity);
                    break;
                }
                case ACTION_CALLMETHOD: {
                    if (msg.obj != null) {
                        // Unpacks the JSON string made by callMethod; a payload that does not
                        // parse or has no method key is dropped.
                        Map<String, Object> values = Utils.fromJson((String) msg.obj, new TypeToken<Map<String, Object>>() {
                        }.getType());
                        if (values == null || !values.containsKey(KEY_PARAM_METHOD)) break;
                        String method = (String) values.get(KEY_PARAM_METHOD);

                        Object[] args = null;
                        if (values.containsKey(KEY_PARAM_ARGS)) {
                            // args is itself JSON text holding an array. For example, ["a",1]
                            // gives a String and the Double 1.0, since Gson reads untyped numbers
                            // as Double. Without args the SDK receives null.
                            args = Utils.fromJson((String) values.get(KEY_PARAM_ARGS), new TypeToken<Object[]>() {
                            }.getType());
                        }

                        YJAPI.getInstance().call(method, args);
                    }
                    break;
                }
            }

        }
    };

    private IWebView webView;

    /**
     * Both the wrapper and its raw WebView are kept: the parent class gets the raw WebView, while
     * load, loadJs, back and getCurrentExtras go through the wrapper.
     */
    public WebViewJsInterfaceImp(Activity activity, IWebView webView) {
        super(activity, webView.getWebView());
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    @JavascriptInterface
    public void pay(String buyNum, String coinNum, String extension, String price, String productId, //
                    String productName, String productDesc, String roleId, String roleLevel, String roleName,
                    String serverId, String serverName, String vip) {

        // buyNum and coinNum are parsed strictly, so a missing or non-numeric value throws
        // NumberFormatException and the whole payment is dropped with only a stack trace. price,
        // roleLevel and vip fall back to 0 instead.
        try {
            YJPayParams yjPayParams = new YJPayParams();
            yjPayParams.setBuyNum(Integer.valueOf(buyNum));
            yjPayParams.setCoinNum(Integer.valueOf(coinNum));
            yjPayParams.setExtension(extension);
            yjPayParams.setPrice(StringUtils.string2Num(price, 0).intValue());
            yjPayParams.setProductId(productId);
            yjPayParams.setProductName(productName);
            yjPayParams.setProductDesc(productDesc);
            yjPayParams.setRoleId(roleId);
            yjPayParams.setRoleLevel(StringUtils.string2Num(roleLevel, 0).intValue());
            yjPayParams.setRoleName(roleName);
            yjPayParams.setServerId(serverId);
            yjPayParams.setServerName(serverName);
            yjPayParams.setVip(StringUtils.string2Num(vip, 0).intValue());
            Log.d("start pay--->>>>" + String.format("extension=%s,price=%s,productId=%s,productName=%s,roleId=%s,roleLevel=%s,roleName=%s,serverId=%s,serverName=%s",
                    extension, price, productId, productName, roleId, roleLevel, roleName, serverId, serverName));
            // The parameters are built on the bridge thread; only the YJAPI.pay call is deferred
            // to mHandler.
            Message msg = new Message();
            msg.what = ACTION_PAY;
            msg.obj = yjPayParams;
            mHandler.sendMessage(msg);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void submitExtendData(String dataType, String Server_ID, String Server_Name, String Role_Name,
                                 String Role_Level, String Role_ID, String moneyNum, String roleCreateTime,
                                 String Guild_Id, String Guild_Name, String Guild_Level, String Guild_Leader, String power, String str10,
                                 String professon, String gender, String professionId, String professionRoleName, String vip, String str15,
                                 String guildRoleName) {
        YJUserExtraData extraData = new YJUserExtraData();


        try {
            // The extras are updated before any parsing, so they change even when dataType is
            // invalid and the submit is abandoned.
            if (getCurrentExtras() != null) {
                getCurrentExtras().putString("role_id", Role_ID);
                getCurrentExtras().putString("role_name", Role_Name);
                getCurrentExtras().putString("server_id", Server_ID);
            }
            // dataType is parsed strictly, and any exception aborts the rest of the method with
            // only a printed trace; the other numeric fields fall back to 0.
            extraData.setDataType(Integer.valueOf(dataType));
            extraData.setServerID(Server_ID);
            extraData.setServerName(Server_Name);
            extraData.setRoleName(Role_Name);
            extraData.setRoleLevel(StringUtils.string2Num(Role_Level, 0).intValue());
            extraData.setRoleID(Role_ID);
            extraData.setMoneyNum(moneyNum);
            extraData.setRoleCreateTime(StringUtils.string2Num(roleCreateTime, 0).intValue());
            extraData.setGuildId(Guild_Id);
            extraData.setGuildName(Guild_Name);
            extraData.setGuildLevel(Guild_Level);
            extraData.setGuildLeader(Guild_Leader);
            extraData.setPower(StringUtils.string2Num(power, 0).intValue());
            extraData.setProfessionid(StringUtils.string2Num(professionId, 0).intValue());
            extraData.setProfession(professon);
            extraData.setGender(gender);
            extraData.setProfessionroleid(StringUtils.string2Num(professionId, 0).intValue());
            extraData.setProfessionrolename(professionRoleName);
            extraData.setVip(StringUtils.string2Num(vip, 0).intValue());
            extraData.setGuildroleid(StringUtils.string2Num(Guild_Id, 0).intValue());
            extraData.setGuildrolename(guildRoleName);

            Message msg = new Message();
            msg.what = ACTION_SUBMITEXTENDDATA;
            msg.obj = extraData;
            mHandler.sendMessage(msg);

            // For dataType 3 a second message is queued after the submit, so the handler writes
            // the role into the extras again after calling submitExtendData.
            if (extraData.getDataType() == 3) {
                playerInfo(Role_ID, Role_Name, Server_ID, Server_Name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void login() {
        // Carries no payload; the handler decides whether a login is actually needed.
        Message msg = new Message();
        msg.what = ACTION_LOGIN;
        mHandler.sendMessage(msg);
    }


    @Override
    @JavascriptInterface
    public void logout() {
        Message msg = new Message();
        msg.what = ACTION_LOGOUT;
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    @Override
    public void playerInfo(String roleId, String roleName, String serverId,
                           String serverName) {
        // The four values are wrapped so one Message can carry them; the handler decides what is
        // stored.
        GamePlayerInfo playerInfo = new GamePlayerInfo();
        playerInfo.roleId = roleId;
        playerInfo.roleName = roleName;
        playerInfo.serverId = serverId;
        playerInfo.serverName = serverName;
        Message msg = new Message();
        msg.what = ACTION_GAMEPLAYERINFO;
        msg.obj = playerInfo;
        mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    @Override
    public void reLogin() {
        // The handler shows a failure tip and then always starts a new login.
        Message msg = new Message();
        msg.what = ACTION_AUTOLOGINFAIL;
        mHandler.sendMessage(msg);
    }

    /* 以下为mh前缀的兼容接口 */

    @JavascriptInterface
    public void mhpay(String buyNum, String coinNum, String extension, String price, String productId,
                      String productName, String productDesc, String roleId, String roleLevel, String roleName, String serverId,
                      String serverName, String vip) {
        pay(buyNum, coinNum, extension, price, productId,
                productName, productDesc, roleId, roleLevel, roleName, serverId,
                serverName, vip);
    }

    @JavascriptInterface
    public void mhSubmitExtendData(String dataType, String Server_ID, String Server_Name, String Role_Name, String Role_Level, String Role_ID, String moneyNum
            , String roleCreateTime, String Guild_Id, String Guild_Name, String Guild_Level, String Guild_Leader, String power, String str10, String professon, String gender, String professionId,
                                   String professionRoleName, String vip, String str15, String guildRoleName) {

        submitExtendData(dataType, Server_ID, Server_Name, Role_Name, Role_Level, Role_ID, moneyNum,
                roleCreateTime, Guild_Id, Guild_Name, Guild_Level, Guild_Leader, power, str10, professon, gender, professionId, professionRoleName, vip, str15,
                guildRoleName);

    }

    @JavascriptInterface
    public void mhLogin() {
        login();
    }

    @JavascriptInterface
    public void mhLogout() {
        logout();
    }

    @JavascriptInterface
    public void mhReLogin() {
        reLogin();
    }

    @JavascriptInterface
    public void mhLoadUrl(String url) {
        // The mh-prefixed aliases reach exactly the same paths as loadUrl and callMethod.
        loadUrl(url);
    }

    @JavascriptInterface
    public void mhCallMethod(String method, String args) {
        callMethod(method, args);
    }


    @Override
    @JavascriptInterface
    public void loadUrl(String url) {
        Log.w("load url:" + url);
        // The URL is logged at warning level and then passed to the parent class's open().
        open(url);
    }


    @Override
    @JavascriptInterface
    public void back() {
        // Delegates back navigation to the wrapper's tryGoBack.
        webView.tryGoBack();
    }

    @JavascriptInterface
    @Override
    public void openCustomerService(int serviceType) {
        Message msg = new Message();
        msg.what = ACTION_ONLINE;
        // The int is boxed into an Integer, which the ACTION_ONLINE case turns back into the
        // serviceType extra.
        msg.obj = serviceType;
        mHandler.sendMessage(msg);
    }

    /*
    * load(String url)；加载对应的html
    * loadJs(String js)；执行js代码段
    * */
    @JavascriptInterface
    @Override
    public void load(String url) {
        // Called directly on the bridge thread rather than through mHandler.
        webView.load(url);
    }

    @JavascriptInterface
    @Override
    public void loadJs(String url) {
        // The argument holds script source, which is passed straight to runJS.
        webView.runJS(url);
    }

    @JavascriptInterface
    @Override
    public void callMethod(String method, String args) {
        Message msg = new Message();
        msg.what = ACTION_CALLMETHOD;
        // method and args are packed into one JSON string so a single Message.obj can carry both.
        // A null or empty args is left out, which the handler reads as no arguments; for example,
        // callMethod("share", "[1]") sends a map with method share and args [1].
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_PARAM_METHOD, method);
        if (!TextUtils.isEmpty(args)) {
            map.put(KEY_PARAM_ARGS, args);
        }
        msg.obj = Utils.toJson(map);
        mHandler.sendMessage(msg);
    }


    @Override
    protected Bundle getCurrentExtras() {
        // Returns the wrapper's extras, which may be null; every caller null-checks the result
        // before writing.
        return webView.getExtras();
    }
}
