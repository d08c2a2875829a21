package com.a602.game602sdk.interf;

/**
 * Callbacks the SDK fires for each lifecycle event. Each outcome has its own method, so
 * implementers handle every one.
 */
public interface Game668ActionCallBack {
    void initSdkSucess();//初始化成功
    void initSdkFial();//初始化失败
    void realNameSucess();//实名验证成功
    void realNameFial();//实名验证失败
    void loginSucess();//登录成功
    void loginFial();//登录失败
    void loginOutSucess();//账号注销成功
    void loginOutFial();//账号注销失败
    void swichLogin();//切换账号触发
    void upRoleInfor();//上传用户信息成功
    void paySucess();//充值成功
    void payFial();//充值失败
    void payCancel();//取消充值
    void exitSucess();//退出游戏的弹窗显示成功
    void exitCancel();//退出游戏的弹窗取消
    void exitFial();//退出游戏的弹窗显失败
}
