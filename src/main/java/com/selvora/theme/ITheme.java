package com.selvora.theme;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.ISDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.mobile.floatView.IFloatView;

/**
 * <pre>
 *     desc   : 主题配置接口
 * </pre>
 */

public interface ITheme {
    /**
     * 获取主题的名称
     */
    String getThemeName();

    /**
     * 获取主题的拦截器
     */
    IActionListener getActionListener(ISDK sdk);

    /**
     * 获取主题的 UI 类
     */
    IUI getThemeUI();

    /**
     * 获取 loading 条布局
     */
    int getProgressLayout();

    /**
     * 获取 loading 动画展示
     */
    int getProgressAnim();

    /**
     * 获取 loading 动画图片
     */
    int getProgressIcon();

    /**
     * 获取 loading 背景
     */
    int getProgressBackground();

    /**
     * 获取 loading 字体颜色
     */
    int getProgressTextColor();

    /**
     * 获取 loading 框大小尺寸
     */
    int[] getProgressSize();

    /**
     * 获取欢迎界面UI
     */
    String welcomeLayout();

    /**
     * 获取悬浮框菜单项 UI
     */
    String floatViewMenu(int from);

    /**
     * 获取首页UI
     */
    String homeLayout();

    /**
     * 获取登录
     */
    String loginLayout();

    /**
     * 获取登录历史账号布局
     */
    String loginHistoryAccountItemLayout();

    /**
     * 登录成功气泡
     */
    String loginWelcomeLayout();

    /**
     * 账号展示
     */
    String accountShowLayout();

    /**
     * 注册
     */
    String registerLayout(int type);

    /**
     * 忘记密码
     */
    String forgetPwdLayout();

    /**
     * 找回密码
     */
    String findPwdLayout();

    /**
     * 实名认证
     */
    String realNameLayout();

    /**
     * 消息提示框模版
     */
    String messageTipsLayout();

    /**
     * 修改密码
     */
    String changePwdLayout();

    /**
     * 注册协议 UI
     */
    String agreementLayout();

    /**
     * 设置密码
     */
    String setPwdLayout();

    /**
     * 绑定账号列表
     */
    String bindAccountLayout();

    /**
     * 找回密码时账号选择列表项
     */
    String findPwdAccountItemLayout();

    /**
     * 绑定手机
     */
    String bindPhoneLayout();

    /**
     * 礼包
     */
    String giftLayout();

    /**
     * 礼包详情
     */
    String giftDetailLayout();

    /**
     * 邮件
     */
    String mailLayout();

    /**
     * 邮件详情
     */
    String mailDetailLayout();

    /**
     * 礼包码
     */
    String giftCodeLayout();

    /**
     * 支付界面
     */
    String payLayout(String moduleName);

    /**
     * 退出账号
     */
    String exitLayout();

    /**
     * 第三方个人中心首页
     */
    String getPersonCenterHomeLayout();

    /**
     * 第三方个人中心留言布局
     */
    String getPersonCenterMailLayout();

    /**
     * 第三方个人中心礼包布局
     */
    String getPersonCenterGiftLayout();

    /**
     * 第三方个人中心下载布局
     */
    String getPersonCenterCustomerServiceLayout();

    /**
     * 设置微信信息框 UI
     */
    String getPersonCenterWechatLayout();

    /**
     * 公告弹框
     */
    String bulletinLayout();

    /**
     * 客服中心
     */
    String customerServiceLayout();

    /**
     * 提示框
     */
    String tipLayout();

    /**
     * 在线客服
     */
    String onlineServiceLayout();

    /**
     * 悬浮框展示模式
     */
    int getFloatViewMenuMode();

    /**
     * 悬浮框实现
     */
    IFloatView getFloatView();

    /**
     * 悬浮框 Icon 的布局显示位置
     */
    int getFloatViewWindowGravity();

    /**
     * 悬浮框 Icon 的布局显示大小
     */
    int[] getFloatViewWindowSize();

    /**
     * H5 公众号配置
     */
    String gzhLayout();

    /**
     * 设置父类主题
     */
    void setParentTheme(ITheme iTheme);
}
