/*
 * Wraps native methods in the game602 library that return signature strings.
 */
package com.a602.game602sdk.jsbridge;

import com.a602.game602sdk.bean.Statistic;

public class JniObject {

    static {
        // Runs once on the first use of this class; a missing library throws UnsatisfiedLinkError.
        System.loadLibrary("game602");
    }

    /**
     * 获取登录签名
     */
    public static native String signLoginJNI();
    /**
     * 获取统计签名
     */
    public static native String getStatisticSign(Statistic statistic);
    /**
     * 获取订单签名
     */
    public static native String signOkOrderJNI();
    /**
     * 获取角色上传接口签名
     */
    public static native String signUpRoleFromJNI();

    public static native String stringFromJNI();
}
