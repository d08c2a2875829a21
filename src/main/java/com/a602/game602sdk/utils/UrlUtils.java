/*
 * Holds the SDK's server endpoint addresses as static strings, each built by appending a fixed
 * path to BASE_URL. BASE_URL and every field that uses it are evaluated once, in declaration
 * order, when the class is first initialized, so Game602Application.s668wanconfig must already
 * carry the base URL by then. The fields are public and not final. Reassigning BASE_URL later does
 * not rebuild the derived addresses, so each one keeps the prefix read at initialization.
 */
package com.a602.game602sdk.utils;

import com.a602.game602sdk.Game602Application;

public class UrlUtils {
    /**
     * The configured base gets a trailing slash here, so the paths below start without one. A base
     * of api becomes api/, and FAST_LOGIN_URL becomes api/user/loginByToken; if the configured
     * value already ends in a slash, the result holds two.
     */
    public static  String BASE_URL= Game602Application.s668wanconfig.getBase_url()+"/";

    //TODO 基本操作接口
    public static  String MOBILE_LOGIN_URL=BASE_URL+"ios/user/mobileLogin";    //手机号一键登陆
    /**
     * Paths mix casing and prefixes (Payment/, ios/user/, user/), and each is joined to the base
     * verbatim, so the exact spelling must match the server route.
     */
    public static  String PASSWORD_LOGIN_URL = BASE_URL + "user/loginByPassword";//密码登陆
    public static  String FAST_LOGIN_URL=BASE_URL+"user/loginByToken";    //token登录
    public static  String BINDING_MOBILE_URL=BASE_URL+"user/mobileBind";    //绑定手机号
    public static  String UNBINDING_MOBILE_URL=BASE_URL+"user/unbindPhone";    //解绑手机号
    public static  String REGEST_URL=BASE_URL+"ios/user/signGuestAuth";    //游客登录
    public static  String SET_PASSWORD_URL = BASE_URL+"user/setPassword";//设置密码
    public static  String TEST_PLAY_URL=BASE_URL+"user/quickLogin";    //试玩登录
    public static  String GET_CODE_URL=BASE_URL+"sms/send";        //獲取驗證碼
    public static  String  PAY_CENTER=BASE_URL+"Payment/payCenter";            //支付中心(游戏充值)
    public static  String  PAY_FINISH=BASE_URL+"order/finish";              //支付完成订单查询
    public static  String  PAY_CANCLE=BASE_URL+"order/cancel";              //取消订单查询
    public static  String  FAST_REGISTER_URL=BASE_URL+"user/createAccountByRand";              //快速注册
    public static  String  SET_USERNAME_URL=BASE_URL+"user/setUserName";              //设置用户名
    public static  String  RESET_PASSWORD_URL=BASE_URL+"user/modifyPassword";              //重置密码


    //TODO 基本数据接口
    public static  String  GET_NEW_MESSAGE_URL=BASE_URL+"index/newMessage";    //获取最新消息
    public static  String  GET_SCORLL_MESSAGE_URL=BASE_URL+"message/scrollMessage";    //获取消息跑马灯
    public static  String  GET_USER_INFOR_URL=BASE_URL+"user/getUserInfoByToken";    //获取用户信息
    public static  String  ABOUT_US_URL=BASE_URL+"aboutUs/index";    //关于我们
    public static  String  SDK_INIT_URL=BASE_URL+"log/appStartup";    //上传启动日志
    public static  String  UP_CHANLE_ID_URL = BASE_URL + "match/uid";//上传渠道ID
    public static  String  EXIT_INFOR_URL = BASE_URL + "log/appExit";//sdk退出信息
    public static  String  PLAY_ALL_TIME_URL = BASE_URL + "log/onLineTime";//游戏总时长信息
    /**
     * This path and the others without a directory segment, such as agreement and jiejiari, sit
     * directly under the base.
     */
    public static String GET_BANHAO_URL = BASE_URL + "banhao";//获取版号的url




    public static String GET_F_ICON_URL=BASE_URL+"index/indexIconList";//获取首页图标
    public static  String  GET_USER_CENTER_ICON_URL=BASE_URL+"index/userCenterIconList";    //获取用户中心图标

    //TODO 打开新界面Url
    public static  String  OPEN_DEAL=BASE_URL+"agreement";          //打開用戶協議
    public static  String  OPEN_YSZC=BASE_URL+"privacypolicy";        //打開隱私政策
    public static  String  OPEN_FIND_PASSWORD=BASE_URL+"user/resetPassword";        //找回密碼
    public static  String  GET_CUS_SERVER_INFOR=BASE_URL+"contact/index";        //客服信息
    public static  String  OPEN_ORDER_LIST=BASE_URL+"order/orderList";        //历史订单页面
    public static  String  TRUE_NAME=BASE_URL+"user/bindCardId";        //实名验证
    public static  String  UP_ROLE_INFOR=BASE_URL+"api/log_role";        //上传角色信息
    public static  String  SDK_CRASH=BASE_URL+"crashlog/index";        //上传sdk崩溃信息
    public static  String  SHOW_NOTICE=BASE_URL+"activity/gamenews";    //公告，活动，媒体资讯


    public static  String  SHOW_VERIFICATION_NOTICE=BASE_URL+"tencentCloud/index";    //腾讯云验证码
    public static  String  SHOW_EMPTY_NOTICE=BASE_URL+"Payment/emptyPage";    //充值页面空白页提示
    public static  String  SHOW_CUS_NOTICE=BASE_URL+"contact/way";    //客服自定义消息
    /**
     * This address and the next end in a question mark, so text a caller appends is read as the
     * query string rather than as part of the path.
     */
    public static  String  SHOW_FLAOT_VIEW_HB=BASE_URL+"redbagTsak/index?";    //悬浮窗页面
    public static  String  SHOW_FLAOT_VIEW_HB_H=BASE_URL+"redbag/index?";    //悬浮部分的另外一个界面


    public static  String  BIND_WX=BASE_URL+"user/bindwx";    //        微信绑定的接口地址
    public static  String  UP_YQM=BASE_URL+"redbagInvite/invite";    //    上传邀请码接口
    public static  String  GET_BIND_STATE=BASE_URL+"user/getBindInfo";    //获取微信和实名的绑定状态
    public static  String  ASK_ORDER=BASE_URL+"order/clientOrder";    //    请求订单号的接口
    public static  String  LOGIN_OUT_LOG_UPDATA=BASE_URL+"user/log/Logout";    //登出的时候取请求信息地址
    public static  String  LOGIN_IN_LOG_UPDATA=BASE_URL+"user/log/Login";    //登入的时候取请求信息地址
    public static  String  GET_JJR=BASE_URL+"jiejiari";    //获取节假日素组的
    public static  String  SET_REALLYNAME_OFF=BASE_URL+"user/bindIdCardSwitch";    //实名认证开关
    public static  String  JY_FAST_LOGIN=BASE_URL+"oneLogin/index";    //一键快速登录的url

    public static  String AD_SHOW=BASE_URL+"AdLog/view";//广告展示
    public static  String AD_CLICK=BASE_URL+"AdLog/click";//广告点击

    /**
     * This field and the next are not derived from BASE_URL and keep the literal values assigned
     * here.
     */
    public static  String  GET_FLOAT_ICON_URL="";
    /**
     * Uses its own myjumpweb scheme instead of the server base, carrying a close action with
     * param=close in its query.
     */
    public static  String  JUMP_APP_URL="myjumpweb://包名/close?param=close";
}
