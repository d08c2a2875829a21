/*
 * S602EventReceiver fills in the code, the message and the stored order's S6 id, then hands the
 * object to that order's pay callback.
 */
package com.ma.s602.sdk.entiy;

/** Code 5 paid, 6 failed, 7 cancelled. */
public class PayResult {
    private int code;
    private String msg;
    /**
     * Holds whatever S6 order id the paid order carried.
     */
    private String orderId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // Prints all three fields.
        return "PayResult [code=" + code + ", msg=" + msg + ", orderId=" + orderId + "]";
    }
}
