/*
 * Defines one global callback for SDK events, identified by the int constants. Event data arrives
 * as a string, and failures carry an Error built through its nested Builder.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * SDK全局回调：code为事件码（如3000注销成功、3001注销失败），error为失败信息
 */
public interface SDKGlobalListener {

    /** 初始化成功 */
    int CODE_INIT_SUCCESS = 1000;
    /** 初始化失败（error为渠道的错误码与信息） */
    int CODE_INIT_FAILURE = 1001;
    /** 登录成功（data为用户信息JSON：uid、nickname、token） */
    int CODE_LOGIN_SUCCESS = 2000;
    /** 登录失败 */
    int CODE_LOGIN_FAILURE = 2001;
    /** 取消登录 */
    int CODE_LOGIN_CANCEL = 2002;
    /** 注销成功 */
    int CODE_LOGOUT_SUCCESS = 3000;
    /** 注销失败 */
    int CODE_LOGOUT_FAILURE = 3001;
    /** 支付成功（data为订单JSON：orderId、productId、price） */
    int CODE_PAY_SUCCESS = 4000;
    /** 支付失败 */
    int CODE_PAY_FAILURE = 4001;
    /** 有新版本（data为升级信息JSON：title、version、fileSize、content、forced、md5、downloadUrl、time） */
    int CODE_UPGRADE = 5000;

    /**
     * Codes group by thousand: 1xxx init, 2xxx login, 3xxx logout, 4xxx pay and 5000 upgrade, with
     * x000 for success and x001 for failure, e.g. 4001 is a failed payment.
     */
    void onResult(int code, String data, Error error);

    /**
     * Immutable; the private constructor means instances come only from Error.Builder.build().
     */
    class Error {
        private final int errorCode;
        private final String errorMsg;

        private Error(Builder builder) {
            this.errorCode = builder.errorCode;
            this.errorMsg = builder.errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        @Override
        public String toString() {
            return String.format("[errorCode：%s | errorMsg：%s]", errorCode, errorMsg);
        }

        public static class Builder {
            private int errorCode;
            /**
             * errorMsg defaults to empty and errorCode to 0 when not set, so a bare build prints
             * [errorCode：0 | errorMsg：].
             */
            private String errorMsg = "";

            public static Builder create() {
                return new Builder();
            }

            public Builder setErrorCode(int errorCode) {
                this.errorCode = errorCode;
                return this;
            }

            public Builder setErrorMsg(String errorMsg) {
                this.errorMsg = errorMsg;
                return this;
            }

            public Error build() {
                return new Error(this);
            }
        }
    }
}
