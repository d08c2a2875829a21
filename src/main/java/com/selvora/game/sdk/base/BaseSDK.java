package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.impl.YJDefaultUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.OrderIdResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.plugin.PluginEventHandler;
import com.selvora.mobile.YJAntiAddictionOperator;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.YJSharePreferences;

import java.util.Calendar;
import java.util.List;

/**
 * The SDK's account flow under the user plugin: init (the UI and the action listeners), the login
 * result, role data, logout, the real-name and play-time checks, pay and exit, and the game
 * activity's lifecycle. A concrete SDK (YJSDK) does the login and logout requests and its UI.
 */
public abstract class BaseSDK implements ISDK, IActivityListener, IMenu.OnMenuOpenListener {

    /**
     * The SDK that the last init started (BasePlugin.loadBaseSDK, BasePay.pay).
     */
    static BaseSDK loaded;

    /**
     * The game's pay results (SDKCallBack.onPayResult): paid, and not paid (the order failed or
     * stays unpaid).
     */
    public static final int PAY_SUCCESS = -153;
    public static final int PAY_FAILED = -154;

    /**
     * The bundle key under which the pay screens pass the order id for 300, 301, 401 and 303.
     */
    private static final String ARG_ORDER = "ActionCode.Argument.order";

    protected IPresenter iPresenter;
    protected IConnector iConnector;
    protected YJAPI.SDKCallBack sdkCallBack;
    protected IExtensionComponent sdkExtension;

    private Activity mainActivity;
    private IYJDefaultUI defaultUI;
    private YJAntiAddictionOperator antiAddictionOperator;
    private int unreadMessageCount;
    private String loggedOutUser;
    /**
     * Set by switchAccount and taken by logoutResultCallback, which then starts a login.
     */
    private boolean switchingAccount;
    /**
     * The order whose pay page is open. It is cleared at the first end (303) for it, so later ends
     * are ignored.
     */
    private String payingOrder;
    /**
     * 300 or 301, the pay type that the pay page's result reports.
     */
    private int payingAction;

    /**
     * Registered with the screens' action listeners at init: the actions that the SDK's own
     * listener does not take, and the extensions' actions.
     */
    private final IActionListener baseActionListener = new IActionListener() {
        @Override
        public void handleAction(int action, IActionContainer container, Bundle data) {
            handBaseAction(action, container, data);
            if (sdkExtension != null) {
                sdkExtension.handleExtensionAction(action, container, data);
            }
        }
    };

    /**
     * Called by the presenter when the host inits the SDK: takes the presenter's connection and
     * callback, starts the extensions and builds the UI (onPostInit); the flow starts afresh.
     * Returns false when the UI was already built by an earlier init.
     */
    public final boolean init(Activity activity, IPresenter presenter) {
        // Set before onPostInit, so plugins that call loadBaseSDK during init already get this
        // SDK.
        loaded = this;
        mainActivity = activity;
        iPresenter = presenter;
        // The connection and the callback are taken before the extensions and the UI, which use
        // them.
        iConnector = presenter.openConnection();
        sdkCallBack = presenter.getSDKCallBack();
        sdkExtension = ExtensionComponentQueue.init(activity.getApplicationContext());
        boolean first = onPostInit(presenter.getSDKConfig());
        // The UI's listener and the extensions are wired only on the first init. A later init only
        // refreshes the fields above and resets.
        if (first) {
            getUI().addActionListener(BaseSDK.class.getSimpleName(), baseActionListener);
            sdkExtension.init(presenter, this);
            sdkExtension.setSDKUI(getUI());
            sdkExtension.setActionListener(ActionListenerSet.get());
        }
        // Drops any progress left from an earlier run; getUI must work once onPostInit has run.
        reset();
        return first;
    }

    /**
     * Builds the UI and registers its action listener; false when that was done before.
     */
    protected boolean onPostInit(YJSDKParams params) {
        return true;
    }

    protected abstract IUI getOwnerUI();

    public IUI getUI() {
        return getOwnerUI();
    }

    /**
     * The pay and exit screens: the SDK's UI when it has them, else the default UI.
     */
    protected IYJDefaultUI getDefaultUI() {
        if (getUI() instanceof IYJDefaultUI) {
            return (IYJDefaultUI) getUI();
        }
        // Built once, on first use, with the presenter held at that time, and kept afterwards.
        if (defaultUI == null) {
            defaultUI = new YJDefaultUI(iPresenter);
        }
        return defaultUI;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * The activity of the screen that sent an action, else the game's activity.
     */
    public Activity getContainerActivity(IActionContainer container) {
        // A container without an activity, such as a sender that is not an activity, falls back to
        // the game's activity. That is null before init.
        if (container != null && container.getActivity() != null) {
            return container.getActivity();
        }
        return mainActivity;
    }

    // ---- login ----

    /**
     * The token request's outcome, reached through the user plugin (BaseUser.onPostLogin): the
     * extensions learn it first, then the game gets the token (an unsuccessful one on failure) and
     * onLoginResult runs.
     */
    public void onLogged(final boolean isLogin) {
        getUI().dismissProgress();
        // The game always gets a token; on failure it is an empty YJToken.
        final YJToken token = iPresenter.getToken() != null ? iPresenter.getToken() : new YJToken();
        if (!isLogin) {
            // On failure the user state is cleared before the extensions and the game hear of it.
            clearAll();
        } else {
            // The device's info goes to the platform once, after a login (the flag stays until
            // an upload is taken).
            Activity activity = getMainActivity();
            // A missing flag counts as true, so a fresh install uploads.
            if (activity != null && YJSharePreferences.get(activity, YJSharePreferences.IS_UPLOAD_SERVER, true)) {
                iConnector.uploadBaseInfo(activity.getApplicationContext());
            }
            if (isReqUserStatus()) {
                requestUnreadMessageCount();
            }
            // The first opening of the home and customer-service screens counts per login.
            YJState.get().isLoggedFristOpenHome = true;
            YJState.get().isUserFirstOpenCustomer = true;
        }
        // The game's callback and onLoginResult run only from the extensions' callback, so they
        // wait for it.
        sdkExtension.onLoginFinished(isLogin, new OnExecuteCallback<Void>() {
            @Override
            public Void onCallback() {
                if (sdkCallBack != null) {
                    sdkCallBack.onLoginResult(token);
                }
                onLoginResult(isLogin);
                return null;
            }
        });
    }

    protected void onLoginResult(boolean loginSuccess) {
    }

    /**
     * Asks the platform whether the logged-in account is verified and whether its play time is
     * limited; the answer goes to onRealNameStateResult (success false when the check failed).
     */
    protected void checkRealNameState() {
        // Needs a token; call it only after a login.
        iConnector.getRealNameVerifiedState(iPresenter.getToken().getUsername(), new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                RealNameVerifiedResultBean bean = (RealNameVerifiedResultBean) result;
                // Only a successful answer (ret 1 with data) updates the verified flag; a failed
                // check keeps the earlier one.
                boolean success = bean != null && bean.ret == 1 && bean.data != null;
                if (success) {
                    YJState.get().setRealNameVerified(bean.data.isVerified == 1);
                }
                onRealNameStateResult(success, bean);
            }
        });
    }

    protected void onRealNameStateResult(boolean success, RealNameVerifiedResultBean bean) {
    }

    // ---- play-time limit ----

    /**
     * Starts the play-time limit for the user; birthday is yyyyMMdd (an unknown birthday counts as
     * a minor). The outcome goes to onPostAntiAddictionInterrupt.
     */
    protected void antiAddictionInterrupt(String uid, String birthday, String checkMatchResult) {
        // Built once with the first presenter, connector and UI; later calls reuse it and only
        // update the activity.
        if (antiAddictionOperator == null) {
            antiAddictionOperator = new YJAntiAddictionOperator(iPresenter, iConnector, getUI());
            antiAddictionOperator.setAntiAddictionCallback(new YJAntiAddictionOperator.AntiAddictionCallback() {
                @Override
                public void onAntiAddictionResult(boolean isAllowPlay, int code, String matchResult) {
                    onPostAntiAddictionInterrupt(isAllowPlay, code, matchResult);
                }
            });
        }
        antiAddictionOperator.setActivity(getMainActivity());
        antiAddictionOperator.start(uid, getAge(birthday), checkMatchResult);
    }

    private static int getAge(String birthday) {
        // Surrounding spaces are ignored. Null or any form other than 8 digits gives age 0, which
        // counts as a minor.
        if (birthday == null || !birthday.trim().matches("\\d{8}")) {
            return 0;
        }
        String b = birthday.trim();
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(b.substring(0, 4));
        int monthDay = Integer.parseInt(b.substring(4));
        int age = now.get(Calendar.YEAR) - year;
        // MONTH counts from 0, hence +1. For example, born on monthDay 315 (15 March) and checked
        // on 314: the birthday has not come yet this year, so the age is one year less.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    protected void onPostAntiAddictionInterrupt(boolean checkPass, int code, String tips) {
    }

    protected void showTimeLimitTips(Activity activity) {
        if (antiAddictionOperator != null) {
            antiAddictionOperator.showTips(activity);
        }
    }

    protected boolean isShowTimeLimitTips() {
        // False until a play-time limit was started.
        return antiAddictionOperator != null && antiAddictionOperator.isShowTimeTips();
    }

    // ---- float view and menu ----

    /**
     * Whether the user's mail and gift state is needed (the float menu shows them).
     */
    protected boolean isReqUserStatus() {
        return false;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    private void requestUnreadMessageCount() {
        iConnector.getMessageInfo(new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                updateUnreadMessageCount((BaseResultBean<List<MessageInfo>>) result);
            }
        });
    }

    /**
     * Counts the unread mail of a mail list answer (a failed answer changes nothing).
     */
    private void updateUnreadMessageCount(BaseResultBean<List<MessageInfo>> bean) {
        // A reply that arrives after logout is ignored, so the 0 set by clearAll stays.
        if (bean == null || bean.ret != 1 || bean.data == null || !iPresenter.isLogged()) {
            return;
        }
        int count = 0;
        for (MessageInfo info : bean.data) {
            // A read value of 0 counts as unread.
            if (info != null && info.getRead() == 0) {
                count++;
            }
        }
        unreadMessageCount = count;
        onMsgReadStateChanged();
    }

    protected void onMsgReadStateChanged() {
    }

    /**
     * The float view's extras: the float-window info ("floatWinInfo") and what the extensions add.
     */
    public Bundle getFloatViewExtra() {
        Bundle extra = new Bundle();
        extra.putSerializable("floatWinInfo", iPresenter.getFloatWinInfo());
        if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
            // The extension's returned bundle replaces extra.
            extra = sdkExtension.getFloatWinMenuView().putFloatViewExtra(extra);
        }
        return extra;
    }

    @Override
    public void onMenuOpen(IMenu menu) {
        if (iPresenter.isLogged() && isReqUserStatus()) {
            requestUnreadMessageCount();
        }
    }

    /**
     * The actions of the SDK's screens that its own action listener does not take.
     */
    protected void handBaseAction(int actionCode, IActionContainer container, Bundle args) {
        // Every action goes through all three handlers. Their codes do not overlap, so at most one
        // of them acts.
        handPayAction(actionCode, container, args);
        handAccountAction(actionCode, container, args);
        handCenterAction(actionCode, container, args);
    }

    /**
     * The account screens' actions: 111 asks for the permission a screen names (the storage for the
     * screenshot of a new account) and hands the screen its key back once the permission is there.
     */
    private void handAccountAction(int actionCode, final IActionContainer container, Bundle args) {
        switch (actionCode) {
            case 111: {
                // Action 111 needs args; unlike the centre actions, there is no null check here.
                final String key = args.getString("ActionCode.Argument.permissionKey");
                String permission = args.getString("ActionCode.Argument.permissionName");
                if (iPresenter.hasPermission(permission)) {
                    // The answer carries the screen's key, so the screen can match it to its
                    // request.
                    container.notifyDataChanged(actionCode, key);
                } else {
                    // Only a grant answers the screen; nothing is sent here for a refusal.
                    iPresenter.requestPermission(getContainerActivity(container), null,
                            new PermissionHelper.PermissionGrantedCallback() {
                                @Override
                                public void onPermissionGranted(String requestKey, String... permissions) {
                                    container.notifyDataChanged(111, key);
                                }
                            }, permission);
                }
                break;
            }
        }
    }

    /**
     * The user-centre screens' actions: the float menu's entries (116 home, 117 mail, 118 gifts,
     * 119 customer service, 120 online service, 304 official account), mail (204 list, 205 read),
     * gifts (206 list, 601 the named cache or a gift's code), 215 customer service with the role.
     * Request results go back to the screen (notifyDataChanged with the same code).
     */
    private void handCenterAction(final int actionCode, final IActionContainer container, Bundle args) {
        final Activity activity = getContainerActivity(container);
        // One callback serves every request code and answers the screen with that code. A mail
        // list (204) also refreshes the unread count. A null container gets no answer.
        RequestCallback toContainer = new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                if (actionCode == 204) {
                    updateUnreadMessageCount((BaseResultBean<List<MessageInfo>>) result);
                }
                if (container != null) {
                    container.notifyDataChanged(actionCode, result);
                }
            }
        };
        switch (actionCode) {
            case 116:
                getUI().showHomeDialog(activity);
                break;
            case 117:
                getUI().showMailDialog(activity);
                break;
            case 118:
                getUI().showGiftDialog(activity);
                break;
            case 119:
                getUI().showCustomerServiceDialog(activity);
                break;
            case 120:
                // Code 0 when there are no args.
                getUI().gotoOnlineCustomerService(activity, args == null ? 0 : args.getInt("ActionCode.Argument.code", 0));
                break;
            case 204:
                iConnector.getMessageInfo(toContainer);
                break;
            case 205:
                iConnector.updateMsgReadState(args == null ? null : args.getString("ActionCode.Argument.msgId"), toContainer);
                break;
            case 206:
                iConnector.getGiftInfo(toContainer);
                break;
            case 215: {
                // The role is the one last passed to submitExtraData. Before any role is
                // submitted, empty strings are sent.
                YJUserExtraData role = YJState.get().getUserExtraData();
                // Needs a token; this fails before a login.
                iConnector.getCustomerServiceContact(activity, iPresenter.getToken().getUsername(),
                        role == null ? "" : role.getRoleID(), role == null ? "" : role.getRoleName(),
                        role == null ? "" : role.getServerName(), toContainer);
                break;
            }
            case 304: {
                FloatWinInfoData.WxConfig wxConfig = iPresenter.getFloatWinInfo() == null ? null
                        : iPresenter.getFloatWinInfo().wxConfig;
                // Nothing happens when the platform gives no official-account config.
                if (wxConfig != null) {
                    getUI().showWxGzhDialog(activity, wxConfig.wechatName, wxConfig.qrcode);
                    getUI().updateFloatViewMenuStatus(80, false);
                }
                break;
            }
            case 601:
                if (args != null && "lastGift".equals(args.getString("ActionCode.Argument.cacheName"))) {
                    // The gifts were seen: the newest gift id is kept, so the gift item's red dot goes.
                    YJSharePreferences.setLastGiftId(activity, YJState.get().getUname(),
                            iPresenter.getFloatWinInfo() == null ? 0 : iPresenter.getFloatWinInfo().lastGiftId);
                    getUI().updateFloatViewMenuStatus(48, false);
                } else if (args != null && args.containsKey("ActionCode.Argument.code")) {
                    iConnector.getGiftCode(args.getString("ActionCode.Argument.code"), toContainer);
                }
                break;
            default:
                break;
        }
    }

    // ---- ISDK ----

    @Override
    public void submitExtraData(Activity activity, YJUserExtraData extraData) {
        // A null role is ignored and the earlier role is kept.
        if (extraData == null) {
            return;
        }
        YJState.get().setUserExtraData(extraData);
        YJToken token = iPresenter.getToken();
        // The user id is empty unless the token is a successful one.
        String userId = token != null && token.isSuc() ? String.valueOf(token.getUserID()) : "";
        iConnector.submitData2Server(extraData.getDataType(), extraData.getServerID(), extraData.getServerName(),
                userId, extraData.getRoleID(), extraData.getRoleName(), extraData.getRoleLevel(), extraData.getMoneyNum());
        sdkExtension.submitUserData(activity, extraData);
    }

    @Override
    public void switchAccount(Activity activity) {
        // When no one is logged in, a switch is just a login.
        if (!iPresenter.isLogged()) {
            login(activity);
            return;
        }
        // Set before the logout so that its end (logoutResultCallback) goes on to the login.
        switchingAccount = true;
        logout(activity);
    }

    @Override
    public void reset() {
        getUI().dismissProgress();
    }

    /**
     * The SDK's own pay: after the extensions' step the platform makes the order, whose pay screen
     * (the default UI's picker) then shows; a failed order is the game's pay result.
     */
    public void pay(final Activity activity, final SDKOrderParams params) {
        if (!iPresenter.isLogged()) {
            getUI().showToast(activity, "请先登录");
            return;
        }
        // The order is created only from the extensions' callback.
        sdkExtension.beforePay(activity, params, new OnExecuteCallback<Void>() {
            @Override
            public Void onCallback() {
                createOrder(activity, params);
                return null;
            }
        });
    }

    private void createOrder(final Activity activity, final SDKOrderParams params) {
        // Without a plugin handler, the order is created with no pay open key.
        PluginEventHandler handler = PluginEventHandler.start();
        getUI().showProgress(activity, "正在创建订单...");
        iConnector.createOrder(params, handler == null ? null : handler.getPayOpenKey(), new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                getUI().dismissProgress();
                BaseResultBean<OrderIdResultBean> bean = (BaseResultBean<OrderIdResultBean>) result;
                if (bean == null || bean.ret != 1 || bean.data == null || TextUtils.isEmpty(bean.data.orderID)) {
                    getUI().showToast(activity, bean == null || TextUtils.isEmpty(bean.msg) ? "创建订单失败" : bean.msg);
                    // A null container and pay type 0. The toast above is the only message the
                    // player sees, and the game gets PAY_FAILED.
                    onPayFinished(null, 0, false, bean);
                    return;
                }
                // The order to pay: its id, the amount charged (the price) and the game coins per
                // yuan that the pickers show.
                params.orderID = bean.data.orderID;
                params.paidAmount = String.valueOf(params.getPrice());
                // For example, price 6 and 60 coins give 10. A price of 0 gives 0 instead of
                // dividing by zero.
                params.ratio = params.getPrice() > 0 ? params.getCoinNum() / params.getPrice() : 0;
                getDefaultUI().showPayDialog(activity, params, sdkExtension.getPaymentType(),
                        sdkExtension.getPaymentDesc(), sdkExtension.getPaymentIcon());
            }
        });
    }

    /**
     * The pay screens' actions: 300 WeChat and 301 Alipay open the platform's pay page for the
     * order (YJWebReActivity, which hands over to the pay app); 401 pays with the balance or the
     * platform coins; 303 is the pay page's end. The order's state is then asked for and becomes
     * the game's pay result (onPayResult, PAY_SUCCESS when paid).
     */
    private void handPayAction(int actionCode, IActionContainer container, Bundle args) {
        switch (actionCode) {
            case 300:
            case 301:
                openPayPage(actionCode, container, args);
                break;
            case 401:
                expandPay(container, args);
                break;
            case 303:
                // Action 303 is the only pay action that checks for null args.
                String order = args == null ? null : args.getString(ARG_ORDER);
                // The page tells its end more than once (a link tapped, then closed): the first
                // one is answered.
                if (order != null && order.equals(payingOrder)) {
                    // Cleared before the state request, so a second end during the check is not
                    // answered again.
                    payingOrder = null;
                    checkOrderState(container, payingAction, order);
                }
                break;
        }
    }

    private void openPayPage(final int actionCode, final IActionContainer container, Bundle args) {
        final Activity activity = getContainerActivity(container);
        // Actions 300, 301 and 401 need args.
        final String order = args.getString(ARG_ORDER);
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                getUI().dismissProgress();
                RechargeWebJavaBean bean = (RechargeWebJavaBean) result;
                if (bean == null || bean.ret != 1 || TextUtils.isEmpty(bean.getPay_url())) {
                    getUI().showToast(activity, bean == null || TextUtils.isEmpty(bean.msg) ? "支付请求失败" : bean.msg);
                    return;
                }
                // The picker closes only once a pay URL came back. On failure it stays open for
                // another choice.
                container.close();
                // The server's order id wins over the screen's order. This id is the one the
                // page's end (303) must carry.
                payingOrder = TextUtils.isEmpty(bean.getOrderid()) ? order : bean.getOrderid();
                payingAction = actionCode;
                Intent intent = new Intent(activity, YJWebReActivity.class);
                intent.putExtra(YJWebReActivity.EXTRA_PAY_URL, bean.getPay_url());
                intent.putExtra(YJWebReActivity.EXTRA_BACKGROUND,
                        actionCode == 300 ? YJWebReActivity.BACKGROUND_WX : YJWebReActivity.BACKGROUND_ALIPAY);
                intent.putExtra(YJWebReActivity.EXTRA_ORDER_ID, payingOrder);
                intent.putExtra(YJWebReActivity.EXTRA_REFERER, bean.getReferer_url());
                activity.startActivity(intent);
            }
        };
        String serverId = args.getString("ActionCode.Argument.serverId");
        String payCount = args.getString("ActionCode.Argument.payCount");
        // Needs the presenter's user info; it fails when there is none.
        String userName = iPresenter.getUserInfo().getUname();
        getUI().showProgress(activity, "正在请求支付...");
        if (actionCode == 300) {
            iConnector.uploadsWechatPayInfo(serverId, payCount, userName, order, callback);
        } else {
            iConnector.uploadsAlipayInfo(serverId, payCount, userName, order, callback);
        }
    }

    private void expandPay(final IActionContainer container, Bundle args) {
        final Activity activity = getContainerActivity(container);
        final String order = args.getString(ARG_ORDER);
        getUI().showProgress(activity, "正在支付...");
        iConnector.expandPayment(args.getInt("ActionCode.Argument.payType"), args.getString("ActionCode.Argument.serverId"),
                args.getString("ActionCode.Argument.payCount"), order, args.getString("ActionCode.Argument.ext"),
                args.getString("ActionCode.Argument.roleId"), new RequestCallback<BaseResultBean>() {
                    @Override
                    public void onRequestFinished(String flag, BaseResultBean bean) {
                        getUI().dismissProgress();
                        if (bean == null || bean.ret != 1) {
                            getUI().showToast(activity, bean == null || TextUtils.isEmpty(bean.msg) ? "支付失败" : bean.msg);
                            return;
                        }
                        container.close();
                        // The balance pay is reported as pay type 401.
                        checkOrderState(container, 401, order);
                    }
                });
    }

    private void checkOrderState(final IActionContainer container, final int payType, String order) {
        iConnector.getOrderPayState(order, new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object result) {
                BaseResultBean bean = null;
                try {
                    // The state arrives as a JSON string. A parse failure is logged and counts as
                    // not paid.
                    bean = result == null ? null : Utils.fromJson((String) result, BaseResultBean.class);
                } catch (RuntimeException e) {
                    Log.w("order state: " + result);
                }
                // Paid only with ret 1 and state 1.
                onPayFinished(container, payType, bean != null && bean.ret == 1 && bean.state == 1, bean);
            }
        });
    }

    /**
     * A pay's outcome: the extensions, then the plugins and the game learn it; the player sees it
     * unless an extension took it.
     */
    private void onPayFinished(IActionContainer container, int payType, boolean paid, BaseResultBean bean) {
        // An extension that returns true takes the message. A null container, as with a failed
        // order, shows none.
        if (!sdkExtension.onPayResult(container, payType, paid, bean) && container != null) {
            getUI().showToast(getContainerActivity(container), paid ? "支付成功" : "支付未完成");
        }
        PluginEventHandler handler = PluginEventHandler.start();
        if (handler != null) {
            handler.event().onPayFinished(paid);
        }
        if (sdkCallBack != null) {
            // The game gets a result for every finished pay; not paid and unfinished both give
            // PAY_FAILED.
            sdkCallBack.onPayResult(paid ? PAY_SUCCESS : PAY_FAILED);
        }
    }

    /**
     * The exit screen; confirming it tells the game (onExit). The platform's WeChat official
     * account, when it has one, shows on it (image mode: its QR code, a tap copies its name).
     */
    @Override
    public void exit(Activity activity) {
        Bundle extra = null;
        FloatWinInfoData info = iPresenter.getFloatWinInfo();
        // The extras go only with a QR code; the name may still be null.
        if (info != null && info.wxConfig != null && !TextUtils.isEmpty(info.wxConfig.qrcode)) {
            extra = new Bundle();
            extra.putString("wxgzh_quit_img", info.wxConfig.qrcode);
            extra.putString("wx_gzh_name", info.wxConfig.wechatName);
        }
        getDefaultUI().showExitDialog(activity, extra, new YJExitDialogFragment.OnExitListener() {
            @Override
            public void exitSuccess(int code) {
                // The plugins learn of the exit before the game.
                PluginEventHandler handler = PluginEventHandler.start();
                if (handler != null) {
                    handler.event().onExitFinished(true);
                }
                if (sdkCallBack != null) {
                    sdkCallBack.onExit();
                }
            }
        });
    }

    // ---- logout ----

    /**
     * Drops the logged-in user: the float view, the play-time limit, the extensions' state and
     * the presenter's user, token and saved account.
     */
    protected void clearAll() {
        LoginResultBean user = iPresenter.getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.getUname())) {
            // Only a non-empty name replaces the one kept. It is kept until logoutResultCallback
            // hands it to the plugins.
            loggedOutUser = user.getUname();
        }
        getUI().hideFloatView();
        if (antiAddictionOperator != null) {
            antiAddictionOperator.clear();
        }
        unreadMessageCount = 0;
        sdkExtension.clear();
        iPresenter.clear(false);
    }

    /**
     * The end of a logout: the plugins learn it, then the game (onLogoutResult 0); a switch of
     * account goes on to the login.
     */
    protected void logoutResultCallback() {
        PluginEventHandler handler = PluginEventHandler.start();
        if (handler != null) {
            handler.event().onLogoutFinished(true, loggedOutUser);
        }
        // Cleared after the plugins are told, so a later logout does not report this user.
        loggedOutUser = null;
        if (sdkCallBack != null) {
            sdkCallBack.onLogoutResult(0);
        }
        if (switchingAccount) {
            // Reset before the login, so a logout during that login does not start another one.
            switchingAccount = false;
            login(getMainActivity());
        }
    }

    // ---- IActivityListener ----

    @Override
    public void onCreate(Activity activity) {
        // The game's activity follows the latest created or resumed one; later screens open on it.
        mainActivity = activity;
        sdkExtension.onActivityCreated(activity);
    }

    @Override
    public void onStart(Activity activity) {
        sdkExtension.onActivityStarted(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mainActivity = activity;
        if (antiAddictionOperator != null) {
            // The play-time limit follows the resumed activity.
            antiAddictionOperator.resume(activity);
        }
        sdkExtension.onActivityResumed(activity);
    }

    @Override
    public void onPause(Activity activity) {
        sdkExtension.onActivityPaused(activity);
    }

    @Override
    public void onStop(Activity activity) {
        sdkExtension.onActivityStopped(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        sdkExtension.onActivityDestroyed(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        sdkExtension.onActivityNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }
}
