package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.HideFloatWinResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.service.UrlBuilder;
import com.selvora.game.sdk.plugin.IPluginEvent;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.mobile.AnnouncementManager;
import com.selvora.mobile.YJVersionUpdateService;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.theme.ITheme;
import com.selvora.theme.YJThemeFactory;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The presenter behind YJAPI: the SDK's configuration (plugin config, meta-data, config assets),
 * the connection to the platform, the plugins, and the state of the user. init starts them all:
 * the theme, the connector with its token callback, the plugins, the SDK of the user plugin (its UI
 * and action listeners) and the platform's settings for the game, then answers onInitResult(0) and
 * checks for an update and the announcement before login; a login shows the announcement after login.
 */
final class SDKPresenter implements IPresenter {

    private static final String META_GAME_ID = "YJSDK_GAME_ID";

    private Context context;
    private Activity activity;
    private YJSDKParams sdkParams = new YJSDKParams();
    private Bundle metaData = new Bundle();
    private YJAPI.SDKCallBack callBack;
    private IConnector connector;
    private PluginEventHandler pluginHandler;
    private boolean inited;
    private String deviceId = "";

    private LoginResultBean userInfo;
    private AccountInfo account;
    private YJToken token;
    private GameInfoData gameData = new GameInfoData();
    private FloatWinInfoData floatWinInfo = new FloatWinInfoData();
    private boolean floatWindowHidden;
    private final Map<String, Object> customData = new ConcurrentHashMap<String, Object>();

    /**
     * The token answer (connector.requestToken): keeps the token and tells the plugins, whose user
     * plugin hands the outcome to the SDK (BaseSDK.onLogged).
     */
    private final RequestCallback tokenCallback = new RequestCallback() {
        @Override
        public void onRequestFinished(String flag, Object result) {
            BaseResultBean<YJToken> bean = (BaseResultBean<YJToken>) result;
            YJToken data = bean == null ? null : bean.data;
            boolean success = bean != null && bean.ret == 1 && data != null && data.isSuc();
            if (!success && bean != null) {
                Log.w("token: " + bean.msg);
            }
            setToken(data != null ? data : new YJToken());
            pluginHandler.event().onLoginFinished(success, success ? data.getUsername() : null, userInfo);
            if (success && activity != null) {
                // the platform's announcement for the logged-in player
                AnnouncementManager.getAnnouncementManager().init(activity, connector, null)
                        .checkAnnouncement(AnnouncementManager.FLAG_AFTER_LOGIN);
            }
        }
    };

    boolean isInited() {
        return inited;
    }

    // ---- init ----

    @Override
    public void init(Activity activity, YJAPI.SDKCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        context = activity.getApplicationContext();
        YJState.get().init(activity);
        SDKManager manager = SDKManager.create(context);
        if (manager.getSDKConfig() != null) {
            sdkParams = manager.getSDKConfig();
        }
        if (manager.getMetaData() != null) {
            metaData = manager.getMetaData();
        }
        deviceId = loadDeviceId(context);

        ITheme theme = YJThemeFactory.create(this, context);
        YJState.get().setThemeName(theme.getThemeName());

        boolean first = connector == null;
        if (first) {
            connector = new SDKConnectorImpl(this, tokenCallback);
        }
        pluginHandler = PluginEventHandler.create(this);
        pluginHandler.reloadUserPlugin(false);
        YJState.get().setPluginName(pluginHandler.getPluginName());
        YJState.get().setCustomVersion(pluginHandler.event().getCustomVersion());

        IActivityListener listener = pluginHandler.getActivityListener();
        if (listener instanceof BaseSDK) {
            ((BaseSDK) listener).init(activity, this);
        }
        inited = true;
        if (first) {
            connector.activateGame(context);
        }
        loadGameSettings();
    }

    /**
     * The device id kept in the SDK's prefs (yj_imei): the IMEI or Android id when the device gives
     * one, else a random id made once.
     */
    private static String loadDeviceId(Context context) {
        String id = YJSharePreferences.get(context, YJSharePreferences.DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = Utils.getIMEI(context, true);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            YJSharePreferences.save(context, YJSharePreferences.DEVICE_ID, id);
        }
        return id;
    }

    /**
     * The platform's settings for the game (game info, float window, whether the float window is
     * hidden for this version); a failed request keeps the defaults. Init answers when all three
     * are back.
     */
    private void loadGameSettings() {
        final int[] pending = {3};
        final YJAPI.SDKCallBack initCallBack = callBack;
        final Runnable done = new Runnable() {
            @Override
            public void run() {
                if (--pending[0] != 0) {
                    return;
                }
                if (initCallBack != null) {
                    initCallBack.onInitResult(0);
                }
                checkUpdateAndAnnouncement();
            }
        };
        connector.getGameInfo(new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                BaseResultBean<GameInfoData> bean = (BaseResultBean<GameInfoData>) result;
                if (bean != null && bean.ret == 1 && bean.data != null) {
                    gameData = bean.data;
                }
                done.run();
            }
        });
        connector.getFloatViewInfo(new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                BaseResultBean<FloatWinInfoData> bean = (BaseResultBean<FloatWinInfoData>) result;
                if (bean != null && bean.ret == 1 && bean.data != null) {
                    floatWinInfo = bean.data;
                }
                done.run();
            }
        });
        connector.getHideFloatView(new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                HideFloatWinResultBean bean = (HideFloatWinResultBean) result;
                if (bean != null && bean.ret == 1) {
                    floatWindowHidden = bean.state == 1;
                }
                done.run();
            }
        });
    }

    /**
     * After init: the platform's version check (an update asks the player to download it) and the
     * announcement shown before login.
     */
    private void checkUpdateAndAnnouncement() {
        if (activity == null) {
            return;
        }
        YJVersionUpdateService.getInstance().init(activity, connector, null).checkUpdate();
        AnnouncementManager.getAnnouncementManager().init(activity, connector, null)
                .checkAnnouncement(AnnouncementManager.FLAG_BEFORE_LOGIN);
    }

    // ---- configuration ----

    @Override
    public Bundle getMetaData() {
        return metaData;
    }

    @Override
    public String getSiteId() {
        return sdkParams.getSiteId();
    }

    @Override
    public int getChannelId() {
        return sdkParams.getChannelId();
    }

    /**
     * Meta-data YJSDK_GAME_ID.
     */
    @Override
    public int getGameId() {
        Object value = metaData.get(META_GAME_ID);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getGameVersion() {
        return context == null ? "" : CommonUtils.getVersion(context);
    }

    @Override
    public String getAgentId() {
        return context == null ? "" : Utils.getAgentId(context);
    }

    @Override
    public String getAppKey() {
        return sdkParams.getAppKey();
    }

    @Override
    public String getChannelKey() {
        return sdkParams.getChannelKey();
    }

    @Override
    public String getRegTime() {
        return userInfo == null || userInfo.getReg_time() == null ? "" : userInfo.getReg_time();
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public GameInfoData getGameData() {
        return gameData;
    }

    @Override
    public FloatWinInfoData getFloatWinInfo() {
        return floatWinInfo;
    }

    /**
     * Whether the float window stays hidden (the platform hides it for this game version).
     */
    @Override
    public boolean hideWindow(boolean unHide) {
        return unHide && floatWindowHidden;
    }

    @Override
    public int getLoginType() {
        return sdkParams.getLoginType();
    }

    @Override
    public YJSDKParams getSDKConfig() {
        return sdkParams;
    }

    @Override
    public InitConfig getInitConfig() {
        return new InitConfig(context, sdkParams.getAdAppKey(), sdkParams.getAdAppId());
    }

    @Override
    public YJAPI.SDKCallBack getSDKCallBack() {
        return callBack;
    }

    @Override
    public IConnector openConnection() {
        return connector;
    }

    /**
     * The extras the game's activity was started with.
     */
    @Override
    public Bundle getExtra() {
        Bundle extras = activity == null || activity.getIntent() == null ? null : activity.getIntent().getExtras();
        return extras == null ? new Bundle() : extras;
    }

    @Override
    public void setScreenOrientation(int orientation) {
        YJState.get().setScreenOrientation(orientation);
    }

    @Override
    public void setDebug(boolean debug) {
        Log.setLevel(debug ? Log.DEBUG : Log.WARN);
    }

    @Override
    public <T> void addCustomData(String key, T data) {
        if (data == null) {
            customData.remove(key);
        } else {
            customData.put(key, data);
        }
    }

    @Override
    public <T> T getCustomData(String key, T defaultValue) {
        Object value = customData.get(key);
        return value == null ? defaultValue : (T) value;
    }

    // ---- the user ----

    @Override
    public String getSessionId() {
        return userInfo == null ? null : userInfo.getSessionid();
    }

    @Override
    public void setSessionId(String sessionId) {
        if (userInfo != null) {
            userInfo.setSessionid(sessionId);
        }
    }

    @Override
    public void setAccount(String name, String password) {
        account = new AccountInfo();
        account.setName(name);
        account.setPassword(password);
        YJSharePreferences.saveAccount(context, account);
    }

    /**
     * The account of this session, else the one saved for auto login.
     */
    @Override
    public AccountInfo getAccount() {
        if (account == null && context != null && YJSharePreferences.isAutoLogin(context)) {
            return YJSharePreferences.getAccount(context);
        }
        return account;
    }

    @Override
    public void clearCacheAccount() {
        account = null;
        if (context != null) {
            YJSharePreferences.saveAccount(context, null);
        }
    }

    @Override
    public LoginResultBean getUserInfo() {
        return userInfo;
    }

    @Override
    public void setUserInfo(LoginResultBean info) {
        userInfo = info;
        if (info != null) {
            YJState.get().setUname(info.getUname());
            YJState.get().setBindPhone(info.getBindPhone());
        }
    }

    @Override
    public void setToken(YJToken token) {
        this.token = token;
        YJState.get().setLogged(isLogged());
    }

    @Override
    public YJToken getToken() {
        return token;
    }

    @Override
    public boolean isLogged() {
        return token != null && token.isSuc();
    }

    /**
     * Verified when the account has a birth year (the login answer's id_card, or set by the
     * real-name screen).
     */
    @Override
    public boolean userRealNameVerified() {
        return YJState.get().isRealNameVerified()
                || (userInfo != null && !TextUtils.isEmpty(userInfo.getYearOfBirth()));
    }

    /**
     * Forgets the user: token and user info, and, after a logout, the account saved for auto login.
     * destroyed (the game's activity ended) keeps the saved account and ends the init.
     */
    @Override
    public void clear(boolean destroyed) {
        token = null;
        userInfo = null;
        if (destroyed) {
            account = null;
        } else {
            clearCacheAccount();
        }
        YJState state = YJState.get();
        state.setLogged(false);
        state.setUname(null);
        state.setBindPhone(0);
        state.setRealNameVerified(false);
        state.setUserExtraData(null);
        if (destroyed) {
            inited = false;
            activity = null;
        }
    }

    // ---- URLs ----

    @Override
    public String getGameLoginUrl(String extraParams) {
        if (!isLogged()) {
            return null;
        }
        return new UrlBuilder().getGameLoginUrl(getGameId(), extraParams, getDeviceId(),
                String.valueOf(token.getUserID()), token.getUsername(), getSessionId());
    }

    @Override
    public String getH5WebUrl() {
        String uid = isLogged() ? String.valueOf(token.getUserID()) : "";
        return new UrlBuilder().getH5WebUrl(getGameId(), uid, getAgentId(), getSiteId());
    }

    @Override
    public String getRegisterAgreementUrl() {
        return new UrlBuilder().getRegisterAgreementUrl(getGameId(), getGameVersion());
    }

    // ---- permissions ----

    @Override
    public boolean hasPermission(String permission) {
        return PermissionHelper.getInstance(context).hasPermission(context, permission);
    }

    /**
     * Shows the tip (when given) and asks for the permissions.
     */
    @Override
    public void requestPermission(Activity activity, String tip, PermissionHelper.PermissionGrantedCallback callback,
                                  String... permissions) {
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.toastShow(activity, tip);
        }
        PermissionHelper.getInstance(activity).requestPermission(activity, callback, permissions);
    }

    // ---- the plugins ----

    private IPluginEvent event() {
        return pluginHandler.event();
    }

    private IActivityListener activityListener() {
        return pluginHandler.getActivityListener();
    }

    @Override
    public Object call(String method, Object... params) {
        return event().invokeMethod(method, params);
    }

    @Override
    public void login(Activity activity) {
        event().login(activity);
    }

    @Override
    public void switchAccount(Activity activity) {
        event().switchAccount(activity);
    }

    @Override
    public void logout(Activity activity) {
        event().logout(activity);
    }

    @Override
    public void pay(Activity activity, YJPayParams params) {
        event().pay(activity, toOrderParams(params), false);
    }

    private static SDKOrderParams toOrderParams(YJPayParams params) {
        SDKOrderParams order = new SDKOrderParams();
        order.setProductId(params.getProductId());
        order.setProductName(params.getProductName());
        order.setProductDesc(params.getProductDesc());
        order.setPrice(params.getPrice());
        order.setBuyNum(params.getBuyNum());
        order.setCoinNum(params.getCoinNum());
        order.setServerId(params.getServerId());
        order.setServerName(params.getServerName());
        order.setRoleId(params.getRoleId());
        order.setRoleName(params.getRoleName());
        order.setRoleLevel(params.getRoleLevel());
        order.setVip(params.getVip());
        order.setExtension(params.getExtension());
        return order;
    }

    @Override
    public void exit(Activity activity) {
        event().exit(activity);
    }

    /**
     * Role data of the logged-in user; dropped before login.
     */
    @Override
    public void submitExtendData(Activity activity, YJUserExtraData data) {
        if (!isLogged()) {
            Log.w("submitExtendData: no user is logged in");
            return;
        }
        YJState.get().setUserExtraData(data);
        event().onPlayerStatusChange(activity, data);
    }

    @Override
    public void dispatchEvent(int type, Bundle extra) {
        event().dispatch(type, extra);
    }

    // ---- the activity's lifecycle: to the plugins and the SDK ----

    @Override
    public void onCreate(Activity activity) {
        event().onActivityCreated(activity);
        if (activityListener() != null) {
            activityListener().onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        event().onActivityStarted(activity);
        if (activityListener() != null) {
            activityListener().onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        this.activity = activity;
        event().onActivityResumed(activity);
        PermissionHelper.getInstance(activity).onResume(activity);
        if (activityListener() != null) {
            activityListener().onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        event().onActivityPaused(activity);
        if (activityListener() != null) {
            activityListener().onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        event().onActivityStopped(activity);
        if (activityListener() != null) {
            activityListener().onStop(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (activityListener() != null) {
            activityListener().onRestart(activity);
        }
    }

    /**
     * The end of the game's activity ends the SDK's session (clear(true)).
     */
    @Override
    public void onDestroy(Activity activity) {
        event().onActivityDestroyed(activity);
        if (activityListener() != null) {
            activityListener().onDestroy(activity);
        }
        clear(true);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        event().onActivityNewIntent(activity, intent);
        if (activityListener() != null) {
            activityListener().onNewIntent(activity, intent);
        }
    }

    @Override
    public void handleIntent(Activity activity) {
        onNewIntent(activity, activity.getIntent());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        event().onActivityResult(activity, requestCode, resultCode, intent);
        if (activityListener() != null) {
            activityListener().onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (activityListener() != null) {
            activityListener().onBackPressed(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        event().onActivitySaveInstanceState(activity, outState);
        if (activityListener() != null) {
            activityListener().onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        event().onActivityConfigurationChanged(activity, newConfig);
        if (activityListener() != null) {
            activityListener().onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.getInstance(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        event().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (activityListener() != null) {
            activityListener().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
