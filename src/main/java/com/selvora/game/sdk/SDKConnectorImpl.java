/*
 * Connects the game SDK's features to backend services. Each public method wraps one backend call
 * in an anonymous IRequest and passes it to doRequest, which runs it through YJThreadManager and
 * hands the result and a tag to YJRequestSend.doRequestFinished. Game id, app key, channel, agent,
 * site, device id and the logged-in user all come from the shared IPresenter at the moment each
 * request runs. Several verification-code calls write the session id back into that presenter, and
 * later calls read it again. This is the only order of calls the code builds in.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.AlreadyReadResultBean;
import com.selvora.game.sdk.net.model.AnnouncementInfoBean;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.GiftCodeResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.HideFloatWinResultBean;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.KfAddressResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.game.sdk.net.model.OrderIdRequestBean;
import com.selvora.game.sdk.net.model.OrderIdResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.model.ReportIsPayResultBean;
import com.selvora.game.sdk.net.model.ReportLevelResultBean;
import com.selvora.game.sdk.net.model.SupportPaymentMethodData;
import com.selvora.game.sdk.net.model.ThirdPartyLoginResultBean;
import com.selvora.game.sdk.net.model.UserStatusData;
import com.selvora.game.sdk.net.model.YJNewAppVersionInfoBean;
import com.selvora.game.sdk.net.service.LoginService;
import com.selvora.game.sdk.net.service.NppaService;
import com.selvora.game.sdk.net.service.PayService;
import com.selvora.game.sdk.net.service.SystemService;
import com.selvora.game.sdk.net.utils.YJRequestSend;
import com.selvora.mobile.utils.PhoneInfoUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.utils.YJThreadManager;

import java.util.HashMap;
import java.util.List;

/**
 * Stateless apart from its two references, so a single instance can issue any number of concurrent
 * requests. Any cross-request state lives in the presenter.
 */
class SDKConnectorImpl implements IConnector {
    /**
     * Source of every identity and configuration value sent to the server. Also receives the
     * session id and credentials that successful responses produce, so writes here are visible to
     * later requests.
     */
    private IPresenter mPresenter;
    /**
     * Held only for requestToken, which ignores per-call callbacks and always reports through this
     * one.
     */
    private RequestCallback mCallBack;

    /**
     * Private no-argument constructor, so instances must come from the two-argument constructor
     * with a presenter and token callback.
     */
    private SDKConnectorImpl() {
    }

    /**
     * 初始化
     *
     * @param callBack  requestToken 的回调
     */
    SDKConnectorImpl(IPresenter presenter, RequestCallback callBack) {
        // Neither argument is checked here; a null presenter only fails later, when a request body
        // first dereferences it and the exception is caught in doRequest.
        mCallBack = callBack;
        mPresenter = presenter;
    }

    /**
     * 请求成功时设置登录用户sessionId，如果 mPresenter.getUserInfo() 为 null，
     * 重新设置为 new LoginResultBean();
     *
     * @param baseResult 接口数据。
     */
    private void setSessionId(LoginBaseResultBean baseResult) {
        // Null results can reach here when a service call returns nothing; they leave the
        // presenter untouched.
        if (baseResult == null) {
            return;
        }

        // Only a ret of 1 counts as success. Any other ret, for example 0, leaves the presenter's
        // existing session id as it was.
        if (baseResult.ret == 1) {
            // With no user info yet, for example before any login, a blank LoginResultBean is
            // created just to carry the session id, because there is nothing to update in place.
            if (mPresenter.getUserInfo() == null) {
                LoginResultBean loginResultBean = new LoginResultBean();
                loginResultBean.setSessionid(baseResult.getSessionid());
                mPresenter.setUserInfo(loginResultBean);
            } else {
                // Existing user info is kept and only its session id is replaced through the
                // presenter.
                mPresenter.setSessionId(baseResult.getSessionid());
            }
        }
    }

    /**
     * 网络请求执行器
     * @param tag 标志符
     * @param request 请求
     * @param callback 回调
     */
    @Override
    public <T> void doRequest(final String tag, final IRequest<T> request, final RequestCallback callback) {

        // A null request is dropped with a warning and the callback is never invoked, so callers
        // waiting on it get no reply.
        if (request == null) {
            Log.w("IRequest must not be null");
            return;
        }

        // The request body is wrapped in a Runnable and submitted to YJThreadManager, so the
        // public methods return without the result. Results arrive only through the callback.
        YJThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Starts as null and is only assigned if execute() returns normally. When
                // execute() throws, the callback therefore receives null, which is how every
                // failure below, including a NullPointerException from missing user info, reaches
                // the caller.
                T data = null;
                // Every exception from the service layer is caught and logged here, so nothing
                // propagates out of the Runnable.
                try {
                    data = request.execute();
                } catch (Exception e) {
                    Log.e("IConnector doRequest Exception");
                    e.printStackTrace();
                    if (data instanceof Number) {
                        data = (T) Integer.valueOf(0);
                    }
                }

                // Fire-and-forget methods pass a null callback; their results, including any ret
                // code, are discarded after execute() runs.
                if (callback != null) {
                    YJRequestSend.doRequestFinished(tag, data, callback);
                }
            }
        });
    }

    @Override
    public void submitData2Server(final int dataType, final String serverID, final String serverName,
                                  final String userId, final String roleId, final String roleName, final int roleLevel, final String moneyNum) {
        Log.d("submitData2Server");

        // Passes a null callback, so neither success nor failure of this report is visible to the
        // caller.
        doRequest("submitData2Server", new IRequest<Void>() {
            @Override
            public Void execute() throws Exception {
                // The channel id is turned into a string by concatenation, while the game id is
                // passed as returned by the presenter.
                new SystemService().upDataToServer(dataType, mPresenter.getGameId(), mPresenter.getChannelId() + "",
                        serverID, serverName, userId, roleId, roleName, roleLevel, moneyNum);
                return null;
            }
        }, null);
    }

    /**
     * 上传设备信息到服务器
     */
    @Override
    public void uploadBaseInfo(final Context cxt) {
        // Empty tag and null callback: the returned ret is only used for the preference flag
        // written below.
        doRequest("", new IRequest<Integer>() {
            @Override
            public Integer execute() throws Exception {
                // Collects device details on the request's own run, so each call reads the values
                // current at that time rather than at construction.
                String imei = Utils.getIMEI(cxt, true);
                String netType = PhoneInfoUtils.getNetWorkType(cxt);

                String maxCpuFreq = PhoneInfoUtils.getMaxCpuFreq();
                String CpuCores = PhoneInfoUtils.getNumCores() + "";
                String totalMemory = PhoneInfoUtils.getTotalMemory(cxt);
                // The IP string from CommonUtils.getIPAddressStr is passed through
                // CommonUtils.ip2int and the result is concatenated into a string for the map.
                String ipAddress = CommonUtils.ip2int(CommonUtils
                        .getIPAddressStr(cxt)) + "";

                // Only the element at index 1 of the returned array is sent; an array shorter than
                // two throws, is caught in doRequest, and no upload happens.
                String androidVersion = PhoneInfoUtils.getSysVersion(cxt)[1];

                String agentId = mPresenter.getAgentId();
                HashMap<String, String> infoData = new HashMap<String, String>();
                infoData.put("imei", imei);
                infoData.put("networkType", netType);
                infoData.put("cpuHz", maxCpuFreq);
                infoData.put("cpuCores", CpuCores);
                infoData.put("totalMemory", totalMemory);
                infoData.put("ipAdress", ipAddress);
                infoData.put("androidVersion", androidVersion);
                infoData.put("agent_id", agentId);
                infoData.put("channelkey", mPresenter.getChannelKey());

                int ret = new SystemService().uploadBaseInfo(infoData,
                        mPresenter.getSessionId());

                // The stored flag is inverted relative to the ret: a ret of 1 saves false under
                // yj_is_upload, and any other ret, for example 0 or -1, saves true. An exception
                // before this point saves nothing.
                if (ret == 1) {
                    YJSharePreferences.save(cxt,
                            "yj_is_upload", false);
                } else {
                    YJSharePreferences.save(cxt,
                            "yj_is_upload", true);
                }

                return ret;
            }
        }, null);
    }

    @Override
    public void login(final Context cxt, final String username,
                      final String password, RequestCallback requestCallback) {

        // The result object goes to the caller's callback unchanged; no session id is copied into
        // the presenter here.
        doRequest("login", new IRequest<LoginResultBean>() {
            @Override
            public LoginResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                // A fresh LoginService gets initPrivateKey with game id, app key and device id
                // before login is called on that same instance. Each login-style method in this
                // class repeats this pairing on its own instance.
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());

                return loginService.login(username, password, mPresenter.getGameId(),
                        mPresenter.getAppKey(), mPresenter.getAgentId(), mPresenter.getSiteId(), mPresenter.getGameVersion());
            }
        }, requestCallback);
    }

    @Override
    public void realNameVerify(final String name, final String idNum, RequestCallback requestCallback) {

        // Sends the presenter's current session id, so it works against whatever session the last
        // successful login or code request stored.
        doRequest("realName", new IRequest<BaseResultBean>() {
            @Override
            public BaseResultBean execute() throws Exception {
                String sessionId = mPresenter.getSessionId();
                return new SystemService().fcm(mPresenter.getGameId(), mPresenter.getAppKey(), name, idNum, sessionId);
            }
        }, requestCallback);
    }

    @Override
    public void registerByAccount(final Context context, final String account, final String pwd,
                                  RequestCallback callback) {

        doRequest("registerByAccount", new IRequest<RegisterResultBean>() {
            @Override
            public RegisterResultBean execute() throws Exception {
                // The extra map fixes server_id at "1" and carries game id, agent id and site id.
                // The same values are also passed separately to register below.
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("server_id", "1");
                extra.put("appid", mPresenter.getGameId() + "");
                extra.put("agent_id", mPresenter.getAgentId());
                extra.put("placeid", mPresenter.getSiteId());

                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());

                // Account and password go to the server as given; no local validation of either
                // happens in this method.
                return loginService.register(account, pwd, extra, mPresenter.getAppKey(), mPresenter.getGameVersion(),
                        mPresenter.getAgentId(), mPresenter.getSiteId(), mPresenter.getChannelKey());
            }
        }, callback);
    }

    @Override
    public <T extends BaseResultBean> void expandPayment(final int payType, final String serverId, final String payMoney,
                                                         final String order, final String ext, final String roleId, RequestCallback<T> callback) {

        // getUserInfo() must be non-null when the body runs, or the name lookup throws and the
        // callback receives null.
        doRequest("platformPay", new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {

                final int gameId = mPresenter.getGameId();
                final String agentId = mPresenter.getAgentId();
                final String siteId = mPresenter.getSiteId();
                // The user name comes from the presenter's user info, not from a parameter, so
                // payments always bill the currently stored user.
                final String userName = mPresenter.getUserInfo().getUname();

                return new PayService().expandPay(gameId, agentId, siteId, userName, serverId,
                        payMoney, order, ext, roleId, mPresenter.getDeviceId(), payType);
            }
        }, callback);
    }

    @Override
    public void uploadsAlipayInfo(final String serverId, final String payMoney, final String userName,
                                  final String order, final RequestCallback callback) {
        // The user name here is supplied by the caller, unlike expandPayment, which reads it from
        // the presenter.
        doRequest("uploadsAlipayInfo", new IRequest<RechargeWebJavaBean>() {
            @Override
            public RechargeWebJavaBean execute() throws Exception {

                // Game id and channel id are converted to strings because alipayUpload takes
                // string arguments throughout.
                final String gameId = mPresenter.getGameId() + "";
                final String appkey = mPresenter.getAppKey();
                final String agentId = mPresenter.getAgentId();
                final String siteId = mPresenter.getSiteId();
                final String channelId = mPresenter.getChannelId() + "";


                return new PayService().alipayUpload(gameId, appkey, serverId, payMoney, userName,
                        agentId, siteId, order, channelId);
            }
        }, callback);
    }

    @Override
    public void uploadsWechatPayInfo(final String serverId, final String payMoney, final String userName,
                                     final String ext, RequestCallback callback) {

        // Same argument gathering as the Alipay upload, except an ext value is passed where the
        // Alipay path passes an order id.
        doRequest("uploadsWechatInfo", new IRequest<RechargeWebJavaBean>() {
            @Override
            public RechargeWebJavaBean execute() throws Exception {

                final String gameId = mPresenter.getGameId() + "";
                final String appkey = mPresenter.getAppKey();
                final String agentId = mPresenter.getAgentId();
                final String siteId = mPresenter.getSiteId();
                final String channelId = mPresenter.getChannelId() + "";

                return new PayService().wechatUpload(gameId, appkey, serverId, payMoney, userName,
                        agentId, ext, siteId, channelId);

            }
        }, callback);
    }

    @Override
    public void uploadsUpmpOrderInfo(final String serverId, final String payMoney, final String userName,
                                     final String order, RequestCallback callback) {
        // Same presenter-derived fields as the other two upload methods; the order id is passed in
        // a different position than in alipayUpload.
        doRequest("uploadsUpmpOrderInfo", new IRequest<RechargeWebJavaBean>() {
            @Override
            public RechargeWebJavaBean execute() throws Exception {

                final String gameId = mPresenter.getGameId() + "";
                final String appkey = mPresenter.getAppKey();
                final String agentId = mPresenter.getAgentId();
                final String siteId = mPresenter.getSiteId();
                final String channelId = mPresenter.getChannelId() + "";

                return new PayService().UpmpUpload(gameId, appkey, serverId, payMoney, userName,
                        agentId, order, siteId, channelId);

            }
        }, callback);

    }

    @Override
    public void getLoginChannelType(RequestCallback callback) {

        // The server answer is returned as a raw string; parsing it is left to the callback.
        doRequest("getLoginType", new IRequest<String>() {
            @Override
            public String execute() throws Exception {

                final int gameId = mPresenter.getGameId();
                final String channelId = mPresenter.getChannelId() + "";
                final String agentId = mPresenter.getAgentId();
                final String siteId = mPresenter.getSiteId();

                // The channel key is concatenated with an empty string, so a null key is sent as
                // the text "null" rather than as null.
                return new LoginService().getLoginPlatformFlag(gameId, channelId, agentId, siteId,
                        mPresenter.getChannelKey() + "", mPresenter.getGameVersion(), mPresenter.getDeviceId());
            }
        }, callback);
    }

    @Override
    public void getPayType(final int loginType, RequestCallback callback) {

        // Requires a token in the presenter, since the user name is read from getToken(); without
        // it the call throws and the callback receives null.
        doRequest("pay", new IRequest<String>() {
            @Override
            public String execute() throws Exception {

                final int gameId = mPresenter.getGameId();
                final String channelId = mPresenter.getChannelId() + "";
                // The user name comes from the token here, whereas the payment uploads use user
                // info or a parameter.
                final String userName = mPresenter.getToken().getUsername();
                final String agentId = mPresenter.getAgentId();
                final String siteId = mPresenter.getSiteId();
                final String gameVersion = mPresenter.getGameVersion();
                // The integer login type is sent as its decimal text, for example 2 becomes "2".
                final String lType = loginType + "";
                final String key = mPresenter.getChannelKey();

                return new PayService().getChargePlatformFlag(gameId, channelId, userName,
                        agentId, siteId, key, gameVersion, lType, mPresenter.getDeviceId());
            }
        }, callback);
    }

    /**
     * 一键快速注册
     *
     * @param callback 返回参数 FastRegResultBean
     */
    @Override
    public void getRandomAccount(final Context context, RequestCallback callback) {

        // No session or token is needed, which lets it run before any account exists.
        doRequest("getRandomAccount", new IRequest<FastRegResultBean>() {
            @Override
            public FastRegResultBean execute() throws Exception {

                SystemService systemService = new SystemService();
                // Unlike the other SystemService calls, this one initialises a private key first,
                // in the same way the LoginService registration calls do.
                systemService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());

                // Uses the same fixed server_id of "1" and identity fields as account
                // registration.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("server_id", "1");
                params.put("appid", mPresenter.getGameId() + "");
                params.put("agent_id", mPresenter.getAgentId());
                params.put("placeid", mPresenter.getSiteId());

                return systemService.getRandomAccount(mPresenter.getAppKey(),
                        params, mPresenter.getChannelKey());
            }
        }, callback);
    }

    /**
     * 消息系统：获取消息列表接口
     *
     * @param callback 返回参数：BaseResultBean<List<MessageInfo>>
     */
    @Override
    public void getMessageInfo(RequestCallback callback) {

        // Needs both a session id and a token; the user id from the token is sent as text.
        doRequest("getMessageInfo", new IRequest<BaseResultBean<List<MessageInfo>>>() {
            @Override
            public BaseResultBean<List<MessageInfo>> execute() throws Exception {

                // The token is read twice, once for user name and once for user id. If it is null,
                // the first read throws.
                return new SystemService().getMsgInfo(mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getDeviceId(), mPresenter.getSessionId(),
                        mPresenter.getToken().getUsername(), mPresenter.getToken().getUserID() + "");
            }
        }, callback);
    }

    /**
     * 更新消息已读状态
     *
     * @param id       String 消息ID
     * @param callback RequestCallback
     */
    @Override
    public void updateMsgReadState(final String id, RequestCallback callback) {
        // Takes a single message id; marking several messages read needs one call per id.
        doRequest("updateMsgReadState", new IRequest<AlreadyReadResultBean>() {
            @Override
            public AlreadyReadResultBean execute() throws Exception {

                return new SystemService().updateMsgReadState(mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getDeviceId(), mPresenter.getSessionId(), id,
                        mPresenter.getToken().getUsername(), mPresenter.getToken().getUserID() + "");
            }
        }, callback);
    }

    /**
     * 防沉迷资格检测查询
     */
    @Override
    public void nppaRealNameQuery(RequestCallback callback) {

        // Queries by the stored user's name, so user info must already be set.
        doRequest("nppaRealNameQuery", new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {
                // A missing user info object makes getUname() throw, which doRequest turns into a
                // null result for the callback.
                return new NppaService().reqNppaQuery(mPresenter.getGameId(), mPresenter.getUserInfo().getUname());
            }
        }, callback);
    }

    /**
     * 防沉迷实名认证
     */
    @Override
    public void nppaRealNameVerify(final String realName, final String idcard, RequestCallback callback) {

        // The real name and id number pass straight through to NppaService without local checks.
        doRequest("nppaRealNameVerify", new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {
                return new NppaService().reqNppaVerify(mPresenter.getGameId(), mPresenter.getUserInfo().getUname(),
                        realName, idcard);
            }
        }, callback);
    }

    /**
     * 防沉迷行为上报
     *
     * @param type      上报的行为
     * @param session   会话标识
     * @param callback  回调
     */
    @Override
    public void nppaSubmitAction(final int type, final String name, final String session,
                                 RequestCallback callback) {

        // Both name and session come from the caller, not the presenter, so this can report
        // actions for any user the caller names.
        doRequest("nppaSubmitAction", new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {
                return new NppaService().reqNppaSubmit(mPresenter.getGameId(), name, session,
                        mPresenter.getDeviceId(), type);
            }
        }, callback);
    }

    @Override
    public void checkVersionUpdate(final RequestCallback callback) {

        // Sends the game version from the presenter so the server can compare it with the latest
        // release.
        doRequest("checkVersionUpdate", new IRequest<YJNewAppVersionInfoBean>() {
            @Override
            public YJNewAppVersionInfoBean execute() throws Exception {
                return new SystemService().checkAppUpdate(mPresenter.getGameId(), mPresenter.getGameVersion(),
                        mPresenter.getDeviceId());
            }
        }, callback);
    }


    /**
     * 获取客服地址
     *
     * @param userName   用户名
     * @param roleId     游戏角色 id
     * @param roleName   游戏角色名
     * @param serverName 区服名
     * @param callback   回调
     */
    @Override
    public void getCustomerServiceContact(final Context context, final String userName, final String roleId,
                                          final String roleName, final String serverName, RequestCallback callback) {

        // Uses an empty tag but still delivers the result to the caller's callback.
        doRequest("", new IRequest<KfAddressResultBean>() {
            @Override
            public KfAddressResultBean execute() throws Exception {

                // The application name is read from the Context on each call and sent with the
                // role and server details.
                final KfAddressResultBean result =
                        new SystemService().getKfAddress(
                                mPresenter.getGameId(), Utils.getApplicationName(context),
                                userName, roleId, roleName, serverName);

                // A null result throws here, so the callback receives null and nothing is cached.
                if (result.ret == 1) {

                    // On ret 1, three contact fields are cached in preferences under
                    // yj_customer_phonenum, yj_customer_url and yj_customer_qq. Failed lookups
                    // keep whatever values were cached before.
                    YJSharePreferences.save(context, "yj_customer_phonenum", result.data.phonenum);
                    YJSharePreferences.save(context, "yj_customer_url", result.data.contactUrl);
                    YJSharePreferences.save(context, "yj_customer_qq", result.data.qqUrl);
                }

                return result;
            }
        }, callback);
    }

    /**
     * 游戏发送订单 id 给服务器
     *
     * @param callback  返回 BaseResultBean<OrderIdResultBean>
     */
    @Override
    public void createOrder(final YJPayParams payParams, final String callbackInfo, final RequestCallback callback) {
        // Needs a token for open id and user id; payParams supplies the role, server, price and
        // extension fields.
        doRequest("order", new IRequest<BaseResultBean<OrderIdResultBean>>() {

            @Override
            public BaseResultBean<OrderIdResultBean> execute() throws Exception {

                // The request bean is serialised to JSON and sent as one parameter, not as
                // separate fields.
                OrderIdRequestBean requestBean = new OrderIdRequestBean();

                requestBean.openId = mPresenter.getToken().getSdkUserID();
                requestBean.uuid = mPresenter.getDeviceId();
                requestBean.userID = mPresenter.getToken().getUserID();
                requestBean.roleId = payParams.getRoleId();
                requestBean.roleName = payParams.getRoleName();
                requestBean.roleLevel = payParams.getRoleLevel() + "";
                requestBean.serverID = payParams.getServerId();
                requestBean.money = payParams.getPrice() + "";
                requestBean.extension = payParams.getExtension();
                // The callbackInfo argument is stored in the openKey field.
                requestBean.openKey = callbackInfo;

                // The JSON string includes every field set above; price and role level are stored
                // as text via concatenation.
                String param = Utils.toJson(requestBean);

                // Both values default to 0, which is what the server receives when there is no
                // user info.
                int isRealName = 0;
                int age = 0;

                // Without user info, age and isRealName both stay 0.
                if (mPresenter.getUserInfo() != null) {
                    // The value sent as age is the user's year-of-birth string parsed by
                    // StringUtils.string2Num with 0 as the default. For example, "1990" gives
                    // 1990, and an unparseable string gives 0.
                    age = StringUtils.string2Num(mPresenter.getUserInfo().getYearOfBirth(), 0).intValue();
                    isRealName = mPresenter.userRealNameVerified() ? 1 : 0;
                }

                // The order service returns a raw JSON string, which is parsed below rather than
                // mapped by the service.
                final String result =
                        new PayService().getThirdOrderId(mPresenter.getGameId(), mPresenter.getAppKey(),
                                mPresenter.getChannelId() + "", param, mPresenter.getGameVersion(),
                                age, isRealName);

                // The anonymous TypeToken subclass keeps the generic type
                // BaseResultBean<OrderIdResultBean> at runtime, so Gson can fill the nested data
                // object. A plain class literal would lose the inner type.
                return Utils.fromJson(result, new TypeToken<BaseResultBean<OrderIdResultBean>>() {
                }.getType());
            }
        }, callback);
    }

    /**
     * 查询订单支付结果
     *
     * @param yjOrderId     游戏平台生成的订单号。
     * @param callback      返回支付状态字符串
     */
    @Override
    public void getOrderPayState(final String yjOrderId, final RequestCallback callback) {

        // Only the order id and game id are sent; the returned state string is passed on unparsed.
        doRequest("checkPayState", new IRequest<String>() {
            @Override
            public String execute() throws Exception {
                return new PayService().getOrderPayState(yjOrderId, mPresenter.getGameId() + "");
            }
        }, callback);
    }

    /**
     * 获取公告信息
     *
     * @param callback 返回AnnouncementInfoBean
     */
    @Override
    public void getAnnouncement(RequestCallback callback, final int id) {

        // Evaluated on the calling thread before the request is queued. With id 1 the device id is
        // used and no user is needed; any other id reads getUserInfo(), which throws right here,
        // not inside doRequest, if it is null.
        final String uname = (id == 1) ? mPresenter.getDeviceId() : mPresenter.getUserInfo().getUname();

        // The resolved name is captured as a final local so the request body uses the value chosen
        // at call time.
        doRequest("getAnnouncement", new IRequest<AnnouncementInfoBean>() {
            @Override
            public AnnouncementInfoBean execute() throws Exception {
                return new SystemService().getAnnouncement(mPresenter.getGameId(), id, uname);
            }
        }, callback);
    }

    /**
     * 获取本地登录用户的信息
     *
     * @param callback 返回 BaseResultBean<UserStatusData>
     */
    @Override
    public void getUserStatus(RequestCallback callback) {

        // Reads the stored user's name, so it only works after user info is set.
        doRequest("getUserStatus", new IRequest<BaseResultBean<UserStatusData>>() {
            @Override
            public BaseResultBean<UserStatusData> execute() throws Exception {
                return new LoginService().getUserStatus(mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getUserInfo().getUname());
            }
        }, callback);
    }

    /**
     * 获取礼包列表的数据
     *
     * @param callback 回调函数
     */
    @Override
    public void getGiftInfo(RequestCallback callback) {

        // Needs session id and token together, like the message calls.
        doRequest("getGiftInfo", new IRequest<BaseResultBean<List<GiftInfo>>>() {
            @Override
            public BaseResultBean<List<GiftInfo>> execute() throws Exception {

                return new SystemService().getGiftInfo(mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getDeviceId(), mPresenter.getSessionId(),
                        mPresenter.getToken().getUsername(), mPresenter.getToken().getUserID() + "");
            }
        }, callback);
    }

    /**
     * 获取激活码礼包数据
     *
     * @param gc       游戏玩家输入的激活码
     * @param callback GiftCodeResultBean
     */
    @Override
    public void getGiftCode(final String gc, RequestCallback callback) {

        // The entered code gc is passed as given; no trimming or format check happens here.
        doRequest("getGiftCode", new IRequest<GiftCodeResultBean>() {
            @Override
            public GiftCodeResultBean execute() throws Exception {

                return new SystemService().getGiftCodeData(mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getDeviceId(), gc, mPresenter.getSessionId(),
                        mPresenter.getToken().getUsername(), mPresenter.getToken().getUserID() + "");
            }
        }, callback);
    }

    /**
     * 获取浮窗的参数数据
     *
     * @param callback 回调函数
     */
    @Override
    public void getFloatViewInfo(RequestCallback callback) {

        // Shares the tag hideFloatWin with getHideFloatView, so YJRequestSend receives the same
        // tag for both requests.
        doRequest("hideFloatWin", new IRequest<BaseResultBean<FloatWinInfoData>>() {
            @Override
            public BaseResultBean<FloatWinInfoData> execute() throws Exception {

                return new SystemService().getFloatWinData(mPresenter.getGameId(), mPresenter.getAppKey());
            }
        }, callback);
    }

    /**
     * 激活游戏上报
     */
    @Override
    public void activateGame(final Context context) {
        // Empty tag and null callback: the activation report runs, and whether it succeeds is not
        // reported.
        doRequest("", new IRequest<Void>() {
            @Override
            public Void execute() throws Exception {
                new SystemService().activateGame(context, mPresenter.getAgentId(),
                        mPresenter.getSiteId(), mPresenter.getGameId(),mPresenter.getGameVersion(), mPresenter.getDeviceId(), mPresenter
                                .getChannelKey());
                return null;
            }
        }, null);
    }

    /**
     * 查询当前设备历史登录过的用户列表信息。
     *
     * @param callback 返回List,AccountInfo
     */
    @Override
    public void getHistoryAccount(final Context context, final RequestCallback callback) {

        // Uses the tag login, the same tag as the login method.
        doRequest("login", new IRequest<List<AccountInfo>>() {
            @Override
            public List<AccountInfo> execute() throws Exception {

                final int channelId = mPresenter.getChannelId();
                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());

                final int gameId = mPresenter.getGameId();
                final String appkey = mPresenter.getAppKey();
                final String key = mPresenter.getChannelKey();
                final String channel = channelId + "";
                final String agentId = mPresenter.getAgentId();
                final String siteId = mPresenter.getSiteId();

                // Unwraps the response and returns only its data list, so the callback never sees
                // the ret code. A null response throws here and the callback receives null.
                return loginService.getHistoryAccount(gameId, appkey, key, channel, agentId, siteId).data;
            }
        }, callback);
    }

    /**
     * 查询游戏参数信息。
     *
     * @param callback 调用接口后的回调
     */
    @Override
    public void getGameInfo(RequestCallback callback) {

        // Identified by game id and app key only, so it can run before any login.
        doRequest("getGameInfo", new IRequest<BaseResultBean<GameInfoData>>() {
            @Override
            public BaseResultBean<GameInfoData> execute() throws Exception {

                return new SystemService().getGameInfo(mPresenter.getGameId(), mPresenter.getAppKey());
            }
        }, callback);
    }

    /**
     * 判断是否显示浮窗
     */
    @Override
    public void getHideFloatView(RequestCallback callback) {
        // Sends game id and game version to getHideWin.
        doRequest("hideFloatWin", new IRequest<HideFloatWinResultBean>() {
            @Override
            public HideFloatWinResultBean execute() throws Exception {

                return new SystemService().getHideWin(mPresenter.getGameId(), mPresenter.getGameVersion());
            }
        }, callback);
    }

    /**
     * 上报支付数据
     */
    @Override
    public void uploadPayData(final String order, final String payType, final int method,
                              RequestCallback callback) {

        // Needs user info for the user name; the order, pay type and method come from the caller.
        doRequest("submitPayData", new IRequest<BaseResultBean<String>>() {
            @Override
            public BaseResultBean<String> execute() throws Exception {

                return new PayService().uploadPayData(mPresenter.getGameId(), mPresenter.getUserInfo().getUname(),
                        order, payType, method);
            }
        }, callback);
    }

    /**
     * 查询第三方支付方式
     *
     * @param method 支付方式
     * @param callback 返回 SupportPaymentMethodData
     */
    @Override
    public void supportPaymentMethod(final int method, RequestCallback callback) {
        // The method code is sent as an int with the current user, agent and site.
        doRequest("supportPaymentMethod", new IRequest<BaseResultBean<SupportPaymentMethodData>>() {
            @Override
            public BaseResultBean<SupportPaymentMethodData> execute() throws Exception {

                return new PayService().supportPaymentMethod(mPresenter.getGameId(),
                        mPresenter.getUserInfo().getUname(), mPresenter.getAgentId(),
                        mPresenter.getSiteId(), method);
            }
        }, callback);
    }

    /**
     * 获取注册验证码
     *
     * @param phoneNumber     String 手机号码的字符串
     * @param requestCallback LoginBaseResultBean sessionId值, retValue
     */
    @Override
    public void getRegisterVerificationCode(final String phoneNumber, RequestCallback requestCallback) {

        // A fresh LoginService is key-initialised before the code is requested, like the other
        // registration flows.
        doRequest("getRegisterVerificationCode", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {

                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());

                LoginBaseResultBean result =
                        loginService.getRegisterVerificationCode(mPresenter.getGameId(),
                                mPresenter.getAppKey(), phoneNumber);

                // Stores the session id from a ret 1 reply in the presenter, so registerByPhone or
                // loginAndRegWithPhone can send it later. The result still goes to the callback
                // whether or not it succeeded.
                setSessionId(result);
                return result;
            }
        }, requestCallback);
    }

    /**
     * 注册登录一体接口
     *
     * @param mobile     手机号码
     * @param verifyCode 验证码
     * @param callback   RegisterResultBean
     */
    @Override
    public void loginAndRegWithPhone(final String mobile, final String verifyCode, RequestCallback callback) {
        // Depends on the session id saved by an earlier code request; without one the presenter's
        // previous session id is sent.
        doRequest("loginAndRegWithPhone", new IRequest<RegisterResultBean>() {
            @Override
            public RegisterResultBean execute() throws Exception {

                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());

                // The verification code is passed in two argument positions of
                // registerALoginByPhone.
                return loginService.registerALoginByPhone(mobile, mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getSessionId(), verifyCode, verifyCode, mPresenter.getChannelKey(),
                        mPresenter.getAgentId(), mPresenter.getSiteId());
            }
        }, callback);
    }

    /**
     * 找回密码，成功后保存账号和新密码
     *
     * @param account 账号
     * @param pwd     新密码
     */
    @Override
    public void findPassword(final String account, final String pwd, RequestCallback callback) {
        // Sends the presenter's session id, expected to come from getFindPasswordVerificationCode.
        doRequest("findPassword", new IRequest<LoginBaseResultBean>() {

            @Override
            public LoginBaseResultBean execute() throws Exception {

                LoginBaseResultBean result = new LoginService().findPassword(account, pwd,
                        mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getSessionId());
                // Only a non-null result with ret 1 updates the stored credentials. Any other
                // outcome leaves the old account and password in the presenter.
                if (result != null && result.ret == 1) {

                    mPresenter.setAccount(account, pwd);
                }
                return result;
            }
        }, callback);
    }

    /**
     * 找回密码通过手机号获取验证码
     *
     * @param account         找回密码的账号
     * @param phone           手机号
     */
    @Override
    public void getFindPasswordVerificationCode(final String account, final String phone,
                                                RequestCallback requestCallback) {

        // No private key initialisation here, unlike the registration code request.
        doRequest("getFindPasswordVerificationCode", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {

                LoginBaseResultBean result = new LoginService().findPasswordCode(account, phone,
                        mPresenter.getGameId(), mPresenter.getAppKey());
                // On ret 1 the reset session id replaces the presenter's current one, or creates
                // user info if there is none.
                setSessionId(result);

                return result;
            }
        }, requestCallback);
    }

    /**
     * 查询验证码是否正确
     *
     * @param account         找回密码的账号
     * @param phone           手机号
     * @param code            验证码
     */
    @Override
    public void verifyFindPasswordVerificationCode(final String account, final String phone,
                                                   final String code, RequestCallback requestCallback) {

        // Uses the session id saved by the code request above, so both calls must happen in that
        // order.
        doRequest("verifyFindPasswordVerificationCode", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {

                return new LoginService().findPasswordCodeCheck(account, phone, code,
                        mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getSessionId());
            }
        }, requestCallback);
    }

    /**
     * 用户修改密码（老密码验证）
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    @Override
    public void modifyPassword(final String oldPassword, final String newPassword, RequestCallback requestCallback) {

        // Needs a stored account, because the account name is read from the presenter rather than
        // passed in.
        doRequest("modifyPassword", new IRequest<LoginBaseResultBean>() {

            @Override
            public LoginBaseResultBean execute() throws Exception {
                // A null account makes getName() throw, and the callback then receives null.
                return new LoginService().changePassword(mPresenter.getAccount().getName(), oldPassword,
                        newPassword, mPresenter.getGameId(), mPresenter.getAppKey(),
                        mPresenter.getSessionId());
            }
        }, requestCallback);
    }

    /**
     * 发送验证码到手机并保存 Sessionid
     *
     * @param phone           手机号码的字符串
     * @param requestCallback LoginBaseResultBean sessionId值, retValue
     */
    @Override
    public void sendCode2Phone(final String phone, RequestCallback requestCallback) {
        // Sends the phone code with no private key setup and stores the session id from a ret 1
        // reply.
        doRequest("sendCode2Phone", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {

                LoginBaseResultBean result =
                        new LoginService().sendPhoneCode(phone, mPresenter.getGameId(),
                                mPresenter.getAppKey());
                // setSessionId already ignores null, so this check only adds an early guard.
                if (result != null) {
                    setSessionId(result);
                }
                return result;
            }
        }, requestCallback);
    }


    /**
     * 申请手机登录验证码
     *
     * @param phone           手机号码的字符串
     * @param requestCallback LoginBaseResultBean
     */
    @Override
    public void requestLoginPhoneCode(final String phone, RequestCallback requestCallback) {

        // Uses the tag loginAndRegWithPhoneCode; the method name and tag differ.
        doRequest("loginAndRegWithPhoneCode", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());

                LoginBaseResultBean result =
                        loginService.getLoginPhoneCode(mPresenter.getGameId(),
                                mPresenter.getAppKey(), phone);

                // Repeats the setSessionId rules inline: only non-null ret 1 replies update the
                // presenter, and user info is created when absent.
                if (result != null && result.ret == 1) {

                    if (mPresenter.getUserInfo() == null) {
                        LoginResultBean loginResultBean = new LoginResultBean();
                        loginResultBean.setSessionid(result.getSessionid());
                        mPresenter.setUserInfo(loginResultBean);
                    } else {
                        mPresenter.setSessionId(result.getSessionid());
                    }
                }

                return result;
            }
        }, requestCallback);
    }

    /**
     * 申请绑定手机号的验证码
     */
    @Override
    public void getBindPhoneVerificationCode(final String phone, RequestCallback requestCallback) {
        // Needs a stored account and session id; both are read from the presenter when the body
        // runs.
        doRequest("getBindPhoneVerificationCode", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {

                return new LoginService().bindPhoneCode(mPresenter.getAccount().getName(),
                        mPresenter.getGameId(), mPresenter.getAppKey(), phone, mPresenter.getSessionId());
            }
        }, requestCallback);
    }

    /**
     * 提交验证码绑定手机号
     *
     * @param phoneCode       验证码
     * @param requestCallback 返回LoginBaseResultBean
     */
    @Override
    public void requestBindPhone(final String phoneCode, RequestCallback requestCallback) {

        // Only the code and session id identify the binding; the phone number itself was sent by
        // the earlier code request.
        doRequest("bindPhone", new IRequest<LoginBaseResultBean>() {
            @Override
            public LoginBaseResultBean execute() throws Exception {
                return new LoginService().bindPhone(mPresenter.getGameId(),
                        mPresenter.getAppKey(), phoneCode, mPresenter.getSessionId());
            }
        }, requestCallback);
    }

    @Override
    public void registerByPhone(final String mobile, final String verifyCode, final String pwd, RequestCallback callback) {

        // Like loginAndRegWithPhone, but with a password and the code passed once.
        doRequest("registerByPhone", new IRequest<RegisterResultBean>() {
            @Override
            public RegisterResultBean execute() throws Exception {

                LoginService loginService = new LoginService();
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());

                return loginService.registerByPhone(mobile, mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getSessionId(),
                        pwd, verifyCode, mPresenter.getChannelKey(), mPresenter.getAgentId(), mPresenter.getSiteId());
            }
        }, callback);
    }

    /**
     * 查询手机绑定的账号列表
     *
     * @param mobile   手机号码
     * @param callback HistoryLoginResultBean
     */
    @Override
    public void getBoundPhoneAccountList(final String mobile, final RequestCallback callback) {
        // The phone number is the only argument; no presenter values are sent.
        doRequest("getBoundPhoneAccountList", new IRequest<HistoryLoginResultBean>() {
            @Override
            public HistoryLoginResultBean execute() throws Exception {
                return new LoginService().getBoundPhoneAccountList(mobile);
            }
        }, callback);
    }

    /**
     * 上报等级
     *
     * @param userName 用户名
     * @param money    金额
     */
    @Override
    public void requestReportLevel(final String userName, final int money,
                                   RequestCallback callback) {
        // The money value is sent as an int together with game, agent, user and device.
        doRequest("reportLevel", new IRequest<ReportLevelResultBean>() {
            @Override
            public ReportLevelResultBean execute() throws Exception {
                return new SystemService().getReportLevel(mPresenter.getGameId(),
                        mPresenter.getAgentId(), userName, mPresenter.getDeviceId(),
                        money);
            }
        }, callback);
    }


    /**
     * 上报等级和是否支付
     */
    @Override
    public void requestReportPay(RequestCallback callback) {
        // Sends the registration time from the presenter; if it is null the value reaches the
        // service unchanged.
        doRequest("reportPayLevel", new IRequest<ReportIsPayResultBean>() {
            @Override
            public ReportIsPayResultBean execute() throws Exception {
                return new SystemService().getReportPayLevel(mPresenter.getGameId(),
                        mPresenter.getAgentId(), mPresenter.getSiteId(),
                        mPresenter.getRegTime());
            }
        }, callback);
    }

    /**
     * 查询实名认证信息。
     *
     * @param accountName 登录游戏的用户账号。
     */
    @Override
    public void getRealNameVerifiedState(final String accountName, RequestCallback callback) {
        // The account name comes from the caller, so it can query an account other than the stored
        // one.
        doRequest("getRealNameVerifiedState", new IRequest<RealNameVerifiedResultBean>() {
            @Override
            public RealNameVerifiedResultBean execute() throws Exception {

                return new LoginService().getRealNameVerifiedState(mPresenter.getGameId(), accountName);
            }
        }, callback);
    }

    @Override
    public void logout(final Context context, RequestCallback callback) {

        // Does not clear user info or the session locally; only the server is told.
        doRequest("logout", new IRequest<Integer>() {
            @Override
            public Integer execute() throws Exception {
                Log.d("##### logout request ####");

                LoginService loginService = new LoginService();
                // The private key is reset on a fresh instance before the logout call.
                loginService.initPrivateKey(mPresenter.getGameId(), mPresenter.getAppKey(), mPresenter.getDeviceId());

                final int result = loginService.logout(mPresenter.getGameId(), mPresenter.getAppKey());
                // Maps the server code to the caller's convention: a result of 1 becomes 0, and
                // anything else, for example 0 or -1, becomes -250.
                return result == 1 ? 0 : -250;
            }
        }, callback);
    }

    @Override
    public void requestToken(String extension) {
        // Ignores any per-call callback and always reports through mCallBack from the constructor.
        doRequest("token", new IRequest<BaseResultBean<YJToken>>() {
            @Override
            public BaseResultBean<YJToken> execute() throws Exception {

                LoginService loginService = new LoginService();

                final String gameId = mPresenter.getGameId() + "";
                final String channelId = mPresenter.getChannelId() + "";
                // Uses the configured SDK version code and falls back to the fixed string when
                // that code is null or empty; a null SDK config throws here instead.
                final String sdkVersion = TextUtils.isEmpty(mPresenter
                        .getSDKConfig().getSdkVersionCode()) ? "1.9.4" : mPresenter
                        .getSDKConfig().getSdkVersionCode();
                final String appKey = mPresenter.getAppKey();
                // The extension string is forwarded unchanged as part of the token request.
                final String result = loginService.requestToken(gameId, channelId, extension, sdkVersion, appKey);

                // Parsed with a TypeToken for the same reason as createOrder: so Gson keeps the
                // YJToken type inside the wrapper.
                return Utils.fromJson(result, new TypeToken<BaseResultBean<YJToken>>() {
                }.getType());
            }
        }, mCallBack);
    }

    /**
     * 查询第三方登录方式
     *
     * @param callback 返回 ThirdPartyLoginResultBean
     */
    @Override
    public void thirdPartyAutoLogin(
            RequestCallback callback) {
        // The channel id goes to thirdPartyAutoLogin without string conversion, unlike most other
        // calls.
        doRequest("thirdPartyAutoLogin",
                new IRequest<ThirdPartyLoginResultBean>() {

                    @Override
                    public ThirdPartyLoginResultBean execute() throws Exception {

                        // Returns raw JSON that is parsed locally, not by the service.
                        final String result = new LoginService().thirdPartyAutoLogin(
                                mPresenter.getGameId(), mPresenter.getAppKey(),
                                mPresenter.getChannelId(), mPresenter.getDeviceId());

                        // A non-generic result, so a plain class literal is enough for Gson here.
                        return Utils.fromJson(result, ThirdPartyLoginResultBean.class);
                    }
                }, callback);

    }
}
