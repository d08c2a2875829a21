/*
 * Contract for every platform request the SDK makes. Most methods take a RequestCallback and
 * return nothing, so their results arrive only through that callback. A few, such as
 * submitData2Server, uploadBaseInfo, activateGame and requestToken, take no callback and report
 * nothing back. doRequest is the generic entry point that runs any IRequest body under a tag.
 */
package com.selvora.game.sdk.base;

import android.content.Context;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * The platform requests the SDK makes. Each runs in the background and reports through its
 * RequestCallback on the main thread; a null result means the request failed.
 */
public interface IConnector {

    /**
     * One blocking request body, run by doRequest on a worker thread.
     */
    interface IRequest<T> {
        /**
         * Declared to throw any Exception, so a request body can call service methods that declare
         * throws Exception, such as the PayService methods, directly.
         */
        T execute() throws Exception;
    }

    <T> void doRequest(String tag, IRequest<T> request, RequestCallback callback);

    /**
     * Takes no callback; roleLevel is an int, while the money amount is passed as a String.
     */
    void submitData2Server(int dataType, String serverID, String serverName, String userId, String roleId, String roleName, int roleLevel, String moneyNum);

    void uploadBaseInfo(Context cxt);

    void login(Context cxt, String username, String password, RequestCallback requestCallback);

    /**
     * One of two real-name routes; nppaRealNameVerify takes the same pair of name and id number.
     */
    void realNameVerify(String name, String idNum, RequestCallback requestCallback);

    void registerByAccount(Context context, String account, String pwd, RequestCallback callback);

    <T extends BaseResultBean> void expandPayment(int payType, String serverId, String payMoney, String order, String ext, String roleId, RequestCallback<T> callback);

    void uploadsAlipayInfo(String serverId, String payMoney, String userName, String order, RequestCallback callback);

    /**
     * Takes ext where the Alipay and Upmp uploads take an order; PayService.wechatUpload likewise
     * sends its ext value in the order_id field.
     */
    void uploadsWechatPayInfo(String serverId, String payMoney, String userName, String ext, RequestCallback callback);

    void uploadsUpmpOrderInfo(String serverId, String payMoney, String userName, String order, RequestCallback callback);

    void getLoginChannelType(RequestCallback callback);

    void getPayType(int loginType, RequestCallback callback);

    void getRandomAccount(Context context, RequestCallback callback);

    void getMessageInfo(RequestCallback callback);

    void updateMsgReadState(String id, RequestCallback callback);

    void nppaRealNameQuery(RequestCallback callback);

    void nppaRealNameVerify(String realName, String idcard, RequestCallback callback);

    void nppaSubmitAction(int type, String name, String session, RequestCallback callback);

    void checkVersionUpdate(RequestCallback callback);

    void getCustomerServiceContact(Context context, String userName, String roleId, String roleName, String serverName, RequestCallback callback);

    void createOrder(YJPayParams payParams, String callbackInfo, RequestCallback callback);

    void getOrderPayState(String yjOrderId, RequestCallback callback);

    /**
     * The callback comes first and the announcement id second, the reverse of the argument order
     * the other methods here use.
     */
    void getAnnouncement(RequestCallback callback, int id);

    void getUserStatus(RequestCallback callback);

    void getGiftInfo(RequestCallback callback);

    void getGiftCode(String gc, RequestCallback callback);

    void getFloatViewInfo(RequestCallback callback);

    void activateGame(Context context);

    void getHistoryAccount(Context context, RequestCallback callback);

    void getGameInfo(RequestCallback callback);

    void getHideFloatView(RequestCallback callback);

    /**
     * payType is a String and method an int, the same types that PayService.uploadPayData takes.
     */
    void uploadPayData(String order, String payType, int method, RequestCallback callback);

    void supportPaymentMethod(int method, RequestCallback callback);

    /**
     * Each verification-code request below serves one flow and takes only the inputs that flow
     * needs, such as an account plus a phone for password recovery.
     */
    void getRegisterVerificationCode(String phoneNumber, RequestCallback requestCallback);

    void loginAndRegWithPhone(String mobile, String verifyCode, RequestCallback callback);

    void findPassword(String account, String pwd, RequestCallback callback);

    void getFindPasswordVerificationCode(String account, String phone, RequestCallback requestCallback);

    /**
     * Takes the code on top of the same account and phone that getFindPasswordVerificationCode
     * takes.
     */
    void verifyFindPasswordVerificationCode(String account, String phone, String code, RequestCallback requestCallback);

    void modifyPassword(String oldPassword, String newPassword, RequestCallback requestCallback);

    void sendCode2Phone(String phone, RequestCallback requestCallback);

    void requestLoginPhoneCode(String phone, RequestCallback requestCallback);

    void getBindPhoneVerificationCode(String phone, RequestCallback requestCallback);

    /**
     * Takes only the code, not the phone; the phone is passed to getBindPhoneVerificationCode
     * instead.
     */
    void requestBindPhone(String phoneCode, RequestCallback requestCallback);

    void registerByPhone(String mobile, String verifyCode, String pwd, RequestCallback callback);

    void getBoundPhoneAccountList(String mobile, RequestCallback callback);

    void requestReportLevel(String userName, int money, RequestCallback callback);

    void requestReportPay(RequestCallback callback);

    void getRealNameVerifiedState(String accountName, RequestCallback callback);

    void logout(Context context, RequestCallback callback);

    void requestToken(String extension);

    void thirdPartyAutoLogin(RequestCallback callback);
}
