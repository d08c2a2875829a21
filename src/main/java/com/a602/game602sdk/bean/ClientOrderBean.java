/*
 * Wraps a result with errno, msg and a DataBean of seven Object fields, using plain getters and
 * setters that store and return values unchanged. Nothing is validated or converted here, and
 * every field reads null until its setter runs.
 */
package com.a602.game602sdk.bean;

public class ClientOrderBean {

    private DataBean data;
    private Object errno;
    private Object msg;

    public DataBean getData() {
        return data;
    }

    public Object getErrno() {
        return errno;
    }

    public Object getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrno(Object errno) {
        this.errno = errno;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    /**
     * Payload whose fields, money and sign included, are untyped Object; any arithmetic on money
     * or comparison of sign needs a cast or conversion by the caller.
     */
    public static class DataBean {

        private Object game_sn;
        private Object money;
        /**
         * Single-letter field kept as Object; its accessors are getN and setN, matching the name
         * exactly.
         */
        private Object n;
        private Object order_sn;
        private Object payment;
        private Object sign;
        private Object status;

        public Object getGame_sn() {
            return game_sn;
        }

        public Object getMoney() {
            return money;
        }

        public Object getN() {
            return n;
        }

        public Object getOrder_sn() {
            return order_sn;
        }

        public Object getPayment() {
            return payment;
        }

        public Object getSign() {
            return sign;
        }

        public Object getStatus() {
            return status;
        }

        public void setGame_sn(Object game_sn) {
            this.game_sn = game_sn;
        }

        public void setMoney(Object money) {
            this.money = money;
        }

        public void setN(Object n) {
            this.n = n;
        }

        public void setOrder_sn(Object order_sn) {
            this.order_sn = order_sn;
        }

        public void setPayment(Object payment) {
            this.payment = payment;
        }

        public void setSign(Object sign) {
            this.sign = sign;
        }

        public void setStatus(Object status) {
            this.status = status;
        }
    }
}
