/*
 * Holds a result with an Object errno, a String msg and a DataBean of content, game_type and
 * status, using plain getters and setters with no checks.
 */
package com.a602.game602sdk.bean;

public class RealyNameOffBean {

    private DataBean data;
    private Object errno;
    /**
     * msg is typed String here, unlike the Object msg in most sibling holders, so it reads without
     * a cast.
     */
    private String msg;

    public DataBean getData() {
        return data;
    }

    public Object getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrno(Object errno) {
        this.errno = errno;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {

        private Object content;
        /**
         * game_type is the only String in the payload; content and status stay Object.
         */
        private String game_type;
        private Object status;

        public Object getContent() {
            return content;
        }

        public String getGame_type() {
            return game_type;
        }

        public Object getStatus() {
            return status;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public void setStatus(Object status) {
            this.status = status;
        }
    }
}
