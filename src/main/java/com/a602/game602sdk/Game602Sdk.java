/*
 * Acts as the single entry point a game calls into: one shared instance holds the host Activity,
 * the init and login flags and the floating window, and reports each state change to the game as a
 * local broadcast carrying an integer "action" extra. regest must run first, because almost every
 * method uses the stored activity; initSdk then asks for permissions, and once they are granted or
 * skipped, questPromissBack runs two seconds later, fills the shared Statistic, posts the startup
 * requests and sets init. login, pay, role upload and the float-window calls do nothing but show a
 * toast or return until init, and for most of them login, is true. The on* methods are meant to be
 * forwarded from the matching Activity callbacks.
 */
package com.a602.game602sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.a602.game602sdk.activity.PayWebViewDialog;
import com.a602.game602sdk.activity.ServersChartDialog;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.a602.game602sdk.servers.NetServer;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.BaiDuSdk;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.FileUtils;
import com.a602.game602sdk.utils.GdtActionUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.KuaiShouSdk;
import com.a602.game602sdk.utils.MyOnPermissionCallback;
import com.a602.game602sdk.utils.PlaySesionActionUtils;
import com.ma.s602.sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;
import com.a602.game602sdk.view.FloatWindow;
import com.a602.game602sdk.view.LoginView;
import com.a602.game602sdk.wxtool.WxUtil;
import com.a602.game602sdk.xpermission.XXPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Game602Sdk {
    /**
     * Set to true only at the end of questPromissBack and cleared by onDestroy; it is public, so
     * callers can also read it directly.
     */
    public boolean init = false;
    private boolean login = false;
    private FloatWindow floatWindow;
    private boolean showNotice = false;
    private UserInfor userInfor;
    private boolean isSwich = true;
    private GameOrientation gameOrientation;
    private Activity activity;
    private Game602BrocastReceiver receiver;
    /**
     * Captured from the stored "autoLogin" preference in questPromissBack; login uses it only when
     * its caller also passes true.
     */
    private boolean isAutoLogin = false;
    private boolean mustRealName = false;
    private boolean startRealName = true;
    /**
     * Holds the channel read from file, or "shouyoufl" when that is empty; questPromissBack
     * rewrites its underscores to '#' before splitting it into uid and suid.
     */
    private String channel;

    private static Game602Sdk game602Sdk;

    private Game602Sdk() {
    }

    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static final Game602Sdk getIntence() {
        if (game602Sdk == null) {
            synchronized (Game602Sdk.class) {
                if (game602Sdk == null) {
                    game602Sdk = new Game602Sdk();
                }
            }
        }
        return game602Sdk;
    }

    /**
     * Drives initialisation from the permission result: every path ends in onOkCallback, except
     * the forced re-request on API 23 through 26.
     */
    private MyOnPermissionCallback onPermissionCallback = new MyOnPermissionCallback() {

        @Override
        protected void onNoCallback() {
            BaiDuSdk.getInstance().onRequestPermissionsResult(false);
            // Only API 23 through 26 inclusive insist: a toast is shown and the same permissions
            // are requested again with this callback, so the request repeats until granted. On
            // every other level the denial is ignored and setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                ToastUtils.showText("请先授予相应的权限");
                XXPermissions.with(activity)
                        .permission(srrPromiss)
                        .request(onPermissionCallback);
            } else {
                onOkCallback();
            }
        }

        @Override
        protected void onOkCallback() {
            // The device token is stored in the shared Statistic here, before questPromissBack
            // fills the rest of it, so it is already present when the startup request is posted.
            ToolsBeanUtils.getIntence().getStatistic().setDeviceToken(FileUtils.readMyOnlyDeviceId(activity));
            BaiDuSdk.getInstance().onRequestPermissionsResult(true);
            // questPromissBack is posted on the main looper after 2000 ms rather than run inline;
            // init stays false during that delay, so SDK calls made in the meantime get the
            // not-initialised toast.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    questPromissBack();
                }
            }, 2000);

            //获取oadi
            CommonUtils.getOadi(activity);
        }

        // Called when the permission has to be granted from the system settings page; on return,
        // onActivityResult with XXPermissions.REQUEST_CODE re-runs initSdk if init is still false.
        @Override
        protected void startPermissionActivity() {
            BaiDuSdk.getInstance().onRequestPermissionsResult(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                ToastUtils.showText("请先授予相应的权限");
                XXPermissions.startPermissionActivity(activity);
            } else {
                onOkCallback();
            }
        }
    };

    /**
     * Checks run in order: not initialised, not logged in, then no role info stored by
     * upRoleInfor; each shows a toast and stops before any order is reported.
     */
    public void pay(HashMap<String, String> map) {
        Log.e("string", "pay: ");
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxcsh"));
            return;
        }

        if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxdl"));
            return;
        }
        if (ToolsBeanUtils.getIntence().getRoleInfo() == null) {
            ToastUtils.showText("缺少角色信息,请参考sdk接入文档传入");
            return;
        }
        //头条上报
        TouTiaoSdk.getTouTiaoSdk().payOrderSuccessTrack(map);
        //腾讯上报
        GdtActionUtils.getIntence().gdtCreateOrder(map);
        //快手上报
        KuaiShouSdk.getKuaiShouSdk().payOrderSuccessTrack(map);
        //百度上报
        BaiDuSdk.getInstance().payOrderSuccessTrack(map);
        // The same order map is handed to the four tracking helpers above and then to the payment
        // dialog.
        PayWebViewDialog.getIntence(activity, map).showDia();
    }

    /**
     * Requested as one batch by initSdk, and again by onNoCallback.
     */
    String[] srrPromiss = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"};

    /**
     * A Statistic is created only when none exists, so calling this again keeps the fields already
     * collected.
     */
    public void initSdk(GameOrientation orientation) {
        gameOrientation = orientation;
        CommonUtils.closeAndroidPDialog();
        if (ToolsBeanUtils.getIntence().getStatistic() == null) {
            ToolsBeanUtils.getIntence().setStatistic(new Statistic());
        }
        XXPermissions.with(activity).permission(srrPromiss).request(onPermissionCallback);
    }

    /**
     * Runs on the main thread after the permission step; it finishes by broadcasting action 1 on
     * success or action 2 when configuration is missing.
     */
    private void questPromissBack() {
        String appId = Game602Application.s668wanconfig.getAppId();
        String gameAppName = CommonUtils.getGameAppName(activity);
        String s668_sdk_promoteid = Game602Application.s668wanconfig.getPromoteId();
        String gamePackageId = Game602Application.s668wanconfig.getGamePackageId();
        // An empty app id or game name broadcasts action 2 and returns with init still false, so
        // every gated method keeps refusing.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameAppName)) {
            setAction(2);
            return;
        }
        // Login, notice and float-window state are reset, so re-initialising always starts logged
        // out.
        getIntence().setLoginState(false);
        getIntence().setShowNotice(false);
        if (floatWindow != null) {
            floatWindow.hintView();
        }
        // The stored flag is overwritten with "no" right after it is read, so a later
        // initialisation auto-logs in only if "yes" has been written again in between.
        if (TextUtils.equals(SharedPreferencesUtils.getString(activity, "autoLogin"), "yes")) {
            isAutoLogin = true;
        } else {
            isAutoLogin = false;
        }
        SharedPreferencesUtils.setString(activity, "autoLogin", "no");
        String chann = CommonUtils.getChannelByFile(activity);
        Log.e("getChannelByFile", "getChannelByFile: " + chann);
        if (!TextUtils.isEmpty(chann)) {
            channel = chann;
        } else {
            channel = "shouyoufl";
        }
        Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
        statistic.setGameid(appId);
        statistic.setGameName(gameAppName);
        statistic.setPromote_id(s668_sdk_promoteid);
        statistic.setGame_package_id(gamePackageId);
        statistic.setVersion(getVersion());
        statistic.setPackage_name(CommonUtils.getPackageName(activity));
        statistic.setAndroidMac(CommonUtils.getWifiMACAddress(activity));
        statistic.setAndroidIMEI(CommonUtils.getIMEI(activity));
        statistic.setAndroidId(CommonUtils.getAndroidId(activity));
        statistic.setDpi(CommonUtils.getScreenDpi(activity));
        statistic.setResolution(CommonUtils.getScreenSize(activity));
        statistic.setTtDid(TouTiaoSdk.getTouTiaoSdk().getTouTiaoDid());
        statistic.setTtIid(TouTiaoSdk.getTouTiaoSdk().getTouTiaoIid());
        statistic.setTtSSid(TouTiaoSdk.getTouTiaoSdk().getTouTiaoSSid());
        statistic.setGame_type_id(CommonUtils.verifyMnq(activity));
        String suid = "";
        String uid = "";
        // Example: "abc_123" becomes "abc#123", giving uid "abc" and suid "123"; "abc_123_x" also
        // yields uid "abc" and suid "123", dropping the rest; "abc_" splits to ["abc"], because
        // split drops trailing empties, giving uid "abc" and suid ""; "abc" with no separator
        // gives uid "abc".
        if (!TextUtils.isEmpty(channel)) {
            channel = channel.replaceAll("_", "#");
            if (channel.contains("#")) {
                String[] split = channel.split("#");
                if (split.length > 1) {
                    uid = split[0];
                    suid = split[1];
                } else {
                    uid = split[0];
                }
            } else {
                uid = channel;
            }
        }
        statistic.setSuid(suid);
        statistic.setUid(uid);
        boolean allScreenDevice = CommonUtils.isAllScreenDevice(activity);


        BaiDuSdk.getInstance().setPrivacyStatus();
        GdtActionUtils.getIntence().gdtStartAPP();
        KuaiShouSdk.getKuaiShouSdk().initKuaiShou(activity);
        CommonUtils.coloseHandler = true;
        // The device id is set just before the startup request, so it is included in what
        // postAppStartup sends.
        statistic.setDeviceId(CommonUtils.getDeviceIdXy9(activity));
        HttpUtils.postAppStartup(activity, statistic);
        HttpUtils.postGetBanHao(activity);
        // init is set before action 1 is broadcast, so a receiver that calls login straight away
        // passes the init check.
        init = true;
        setAction(1);
        Log.e("allScreenDevice", "allScreenDevice=" + allScreenDevice);

    }

    /**
     * Runs from regest: a second instance of the activity that is not the task root is finished at
     * once; otherwise, if the launch intent carries a data URI, the payment dialog is closed.
     */
    private void initSchemeAction() {
        if (!activity.isTaskRoot()) {
            activity.finish();
        } else {
            Uri data = activity.getIntent().getData();
            Log.e("string", "initSchemeAction: " + data);
            if (data!=null){
                Log.e("JumpTestActivity", "url: " + data.toString());
                Log.e("JumpTestActivity", "scheme: " + data.getScheme());
                Log.e("JumpTestActivity", "host: " + data.getHost());
                Log.e("JumpTestActivity", "port: " + data.getPort());
                Log.e("JumpTestActivity", "path: " + data.getPath());
                data.getPathSegments();
                Log.e("JumpTestActivity", "query: " + data.getQuery());

                PayWebViewDialog.getIntence(activity).closDia();
            }

        }

    }

    /**
     * The anonymous Handler below uses the calling thread's Looper, so this must be called on a
     * thread that has one, normally the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public void login(boolean canAutoLogin) {
        Log.e("string", "login: ");
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxcsh"));
            return;
        }
        // Calling login while already logged in simply broadcasts action 3 again.
        if (login) {
            getIntence().setAction(3);
            return;
        }
        // Auto-login uses the first saved account row; with no saved rows, or when either flag is
        // false, the login view is shown instead.
        if (canAutoLogin && isAutoLogin) {


            List<UserInforBean> userInforBeans = SqlLiteUtils.getIntence().queryAll(activity);
            if (userInforBeans.size() < 1) {
                LoginView.getIntence(activity).show();
                return;
            }
            UserInforBean userInforBean = userInforBeans.get(0);

            String password = userInforBean.getPassword();
            // A null or empty stored password is sent as an empty string.
            if (TextUtils.isEmpty(password)) {
                password = "";
            }
            Map<String, String> map = new HashMap<>();
            map.put("login_token", userInforBean.getUser_token());
            map.put("user_id", userInforBean.getUser_id());
            map.put("password", password);
            HttpUtils.postFastLogin(activity, map, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // what == 1 means the fast login succeeded: the login event is reported, login
                    // is set to true before action 3 is broadcast, and the notice and
                    // anti-addiction session are started; any other result falls back to the login
                    // view.
                    if (msg.what == 1) {
                        //头条登录上报
                        TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                        getIntence().setLoginState(true);
                        getIntence().setAction(3);
                        HttpUtils.postNotice(activity);
                        //防沉迷初始化
                        PlaySesionActionUtils.getInstance().startPlay(activity);
                    } else {
                        LoginView.getIntence(activity).show();
                    }
                }
            });
        } else {
            LoginView.getIntence(activity).show();
        }
    }

    /**
     * Does nothing when not logged in. Otherwise it clears real-name and login state, hides the
     * float window, broadcasts action 5 (which also writes the logout log) and shows the login
     * view on the UI thread.
     */
    public void loginOut() {
        Log.e("string", "loginOut: ");
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxcsh"));
            return;
        }
        if (login) {
            PlaySesionActionUtils.getInstance().setRealName(false);
            setLoginState(false);
            hintFloatView();
            setAction(5);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginView.getIntence(activity).show();
                }
            });
        }
    }

    /**
     * Same as loginOut but also clears showNotice and broadcasts action 13, so the game can tell
     * an account switch apart from a logout.
     */
    public void SwichLogin() {
        Log.e("string", "SwichLogin: ");
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxcsh"));
            return;
        }
        if (login) {
            PlaySesionActionUtils.getInstance().setRealName(false);
            getIntence().setShowNotice(false);
            hintFloatView();
            login = false;
            getIntence().setAction(13);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginView.getIntence(activity).show();
                }
            });
        }
    }

    public void exit() {
        Log.e("string", "exit: ");
        if (!init) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxcsh"));
            return;
        }
        HttpUtils.postAppExit(activity);
    }

    /**
     * Needs init, login and showNotice; the window is created lazily, and only on creation is the
     * icon shown as well.
     */
    public void showFloatView() {
        Log.e("string", "showFloatView: ");
        if (init && login) {
            if (showNotice) {
                if (floatWindow == null) {
                    floatWindow = new FloatWindow(activity);
                    floatWindow.showViews();
                    floatWindow.showIcon();

                } else {
                    floatWindow.showViews();
                }
            }
        }


    }

    /**
     * Unlike the other float-window calls, hiding needs only init, so it works after logout.
     */
    public void hintFloatView() {
        Log.e("string", "hintFloatView: ");
        if (init) {
            if (floatWindow != null) {
                floatWindow.hintView();
            }
        }
    }

    public void hintFloatIcon() {
        Log.e("string", "hintFloatIcon: ");
        if (init && login) {
            if (floatWindow != null) {
                floatWindow.hintIcon();
            }
        }
    }

    public void showFloatViewIcon() {
        Log.e("string", "showFloatViewIcon: ");
        if (init && login) {
            if (floatWindow != null) {
                floatWindow.showIcon();
            }
        }
    }

    /**
     * Returns silently when not initialised; the stored role info is what pay later checks for.
     */
    public void upRoleInfor(RoleInfo roleInfor) {
        Log.e("string", "upRoleInfor: ");
        if (!init) {
            return;
        }
        if (!login) {
            ToastUtils.showText(CommonUtils.getStringId(activity, "w668_qxdl"));
            return;
        }
        ToolsBeanUtils.getIntence().setRoleInfo(roleInfor);
        HttpUtils.postRoleInfor(activity);

    }

    /**
     * The game's receiver gets the code in the "action" extra: 1 init ok, 2 init failed, 3 logged
     * in, 5 logged out, 13 account switched. Codes 3 and 5/13 also update the login and logout
     * logs.
     */
    public void setAction(int action) {
        Intent intent = new Intent(ToolsBeanUtils.getIntence().getCastName());
        intent.putExtra("action", action);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        if (action == 3) {
            HttpUtils.updataLoginInLog();
        } else if (action == 5 || action == 13) {
            HttpUtils.updataLoginOutLog();
        }
    }

    /**
     * Must be called before initSdk: it stores the activity and receiver, registers the receiver
     * for the SDK's broadcast action and starts the network service.
     */
    public void regest(Activity a, Game602BrocastReceiver brodcast) {
        activity = a;
        receiver = brodcast;
        ActivityManagerUtils.getAppManager().addActivity(activity);
        ToolsBeanUtils.getIntence().setActivity(a);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(a);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ToolsBeanUtils.getIntence().getCastName());
        broadcastManager.registerReceiver(brodcast, intentFilter);

        //注册到微信
        WxUtil.getIntence().inIntWx(a);

        initSchemeAction();

        //初始化网络服务
        NetServer.getIntence().init();
    }


    public void setLoginState(boolean b) {
        login = b;
    }

    public boolean isShowNotice() {
        return showNotice;
    }

    public void setShowNotice(boolean b) {
        showNotice = b;
    }

    public String getVersion() {
        return "20.2.9";
    }

    public UserInfor getUserInfor() {
        return userInfor;
    }

    public void setUserInfor(UserInfor userInfor) {
        this.userInfor = userInfor;
    }

    public boolean isShowSwich() {
        return isSwich;
    }

    public void setShowSwich(boolean b) {
        isSwich = b;
    }

    /**
     * A missing orientation is replaced by AUTO and kept.
     */
    public GameOrientation getOrientation() {
        if (gameOrientation == null) {
            gameOrientation = GameOrientation.AUTO;
        }
        return gameOrientation;
    }


    /**
     * Clears both flags before tearing down; the float window is set to null, so a later
     * showFloatView builds a new one.
     */
    public void onDestroy() {
        init = false;
        login = false;
        Log.e("string", "onDestroy: ");
        ActivityManagerUtils.getAppManager().AppExit(activity);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        if (floatWindow != null) {
            floatWindow.hintView();
            floatWindow.destroy();
            floatWindow = null;
        }
        NetServer.getIntence().close(null);

    }

    public void wxLogin() {
        Log.e("string", "wxLogin: ");
        if (!init) {
            return;
        }
        WxUtil.getIntence().wxLogin();


    }

    public void onRestart() {
        Log.e("string", "onRestart: ");
    }

    public void onStart() {
        Log.e("string", "onStart: ");
    }

    /**
     * Paired with onPause: while logged in, resume writes a login log and pause a logout log, so
     * time spent in the background is split off.
     */
    public void onResume() {
        Log.e("string", "onResume: ");
        getIntence().showFloatView();
        KuaiShouSdk.getKuaiShouSdk().resume(activity);
        if (login){
            HttpUtils.updataLoginInLog();
        }
    }

    public void onPause() {
        Log.e("string", "onPause: ");
        if (floatWindow != null) {
            floatWindow.hintView();
        }
        KuaiShouSdk.getKuaiShouSdk().pause(activity);
        if (login){
            HttpUtils.updataLoginOutLog();
        }
    }

    public void onStop() {
        Log.e("string", "onStop: ");
        if (floatWindow != null) {
            floatWindow.hintView();
        }
    }

    /**
     * Stores the new intent so later getIntent calls see it rather than the original launch
     * intent.
     */
    public void onNewIntent(Intent intent) {
        activity.setIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("stringg", "onActivityResult: requestCode=" + requestCode + "  -----resultCode=" + resultCode);

        // 102: file chooser result
        if (requestCode == 102) {

            Log.e("11111111111", "222222");
            try {
                if (resultCode == Activity.RESULT_OK) {
                    Uri[] results = new Uri[]{data.getData()};
                    ValueCallback<Uri[]> callback = ServersChartDialog.getIntence(activity).pServersChartActivity.getFilePathCallback();
                    callback.onReceiveValue(results);
                } else {

                    ValueCallback<Uri[]> callback = ServersChartDialog.getIntence(activity).pServersChartActivity.getFilePathCallback();
                    if (callback != null) {
                        callback.onReceiveValue(null);
                    }
                }

            } catch (Exception e) {
                Log.e("11111111111", e.getMessage());
                e.printStackTrace();
            }
        } else if (requestCode == XXPermissions.REQUEST_CODE) {
            if (!init) {
                Game602Sdk.getIntence().initSdk(gameOrientation);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("string", "onConfigurationChanged: ");
        if (floatWindow != null) {
            floatWindow.getScrenAndHeadSize();
        }
    }




    /**
     * Reports the Wi-Fi proxy check as the string "yes" or "no".
     */
    public String getWifiProxyStatu(){
        boolean b = CommonUtils.isWifiProxy(activity);
       if (b){
           return  "yes";
       }else {
           return "no";
       }
    }

    public boolean isMustRealName() {
        return mustRealName;
    }

    public void setMustRealName(boolean mustRealName) {
        this.mustRealName = mustRealName;
    }

    public boolean isStartRealName() {
        return startRealName;
    }

    /**
     * The caller's map is modified in place: a millisecond timestamp is added under "ts" before it
     * is posted, and upAdClick does the same.
     */
    public void upAdShow(Map<String, String> map) {
        String ts = System.currentTimeMillis() + "";
        map.put("ts", ts);
        HttpUtils.postUpAdShow(activity, map);
    }

    public void upAdClick(Map<String, String> map) {
        String ts = System.currentTimeMillis() + "";
        map.put("ts", ts);
        HttpUtils.postUpAdClick(activity, map);
    }
}
