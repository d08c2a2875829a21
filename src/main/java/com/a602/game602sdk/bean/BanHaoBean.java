/*
 * Carries a result with errno, msg and a DataBean payload of ten loosely typed Object fields.
 * Nothing here parses, converts or validates: each setter stores its argument as is and each
 * getter hands it back, so every field reads null until set. Because all payload fields are
 * Object, callers decide how to read them, for example calling toString before comparing.
 */
package com.a602.game602sdk.bean;

public class BanHaoBean {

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
     * Payload that mixes snake_case and camelCase field names (float_icon and up_url beside
     * gameName); each accessor name copies its field name exactly, so renaming a field means
     * renaming its getter and setter together.
     */
    public static class DataBean {

        private Object banhao;
        private Object chubandanwei;
        private Object float_icon;
        private Object gameName;
        private Object piwen;
        private Object runzhu;
        /**
         * status is an Object like the rest, so a number and a string holding the same digits are
         * different values under equals.
         */
        private Object status;
        private Object up_content;
        private Object up_url;
        private Object zhuzuo;

        public Object getBanhao() {
            return banhao;
        }

        public Object getChubandanwei() {
            return chubandanwei;
        }

        public Object getFloat_icon() {
            return float_icon;
        }

        public Object getGameName() {
            return gameName;
        }

        public Object getPiwen() {
            return piwen;
        }

        public Object getRunzhu() {
            return runzhu;
        }

        public Object getStatus() {
            return status;
        }

        public Object getUp_content() {
            return up_content;
        }

        public Object getUp_url() {
            return up_url;
        }

        public Object getZhuzuo() {
            return zhuzuo;
        }

        public void setBanhao(Object banhao) {
            this.banhao = banhao;
        }

        public void setChubandanwei(Object chubandanwei) {
            this.chubandanwei = chubandanwei;
        }

        public void setFloat_icon(Object float_icon) {
            this.float_icon = float_icon;
        }

        public void setGameName(Object gameName) {
            this.gameName = gameName;
        }

        public void setPiwen(Object piwen) {
            this.piwen = piwen;
        }

        public void setRunzhu(Object runzhu) {
            this.runzhu = runzhu;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public void setUp_content(Object up_content) {
            this.up_content = up_content;
        }

        public void setUp_url(Object up_url) {
            this.up_url = up_url;
        }

        public void setZhuzuo(Object zhuzuo) {
            this.zhuzuo = zhuzuo;
        }
    }
}
