package com.synono.sdk.openapi.base.open.listener;

/**
 * SDK全局回调：code为事件码（如3000注销成功、3001注销失败），error为失败信息
 */
public interface SDKGlobalListener {

    void onResult(int code, String data, Error error);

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
