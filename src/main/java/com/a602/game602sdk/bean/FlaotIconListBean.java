/*
 * Models a three-level result: the top object carries errno, msg and a DataBeanX, which holds
 * icon_version and a List of ListBean entries, each of which may hold a further DataBean with a
 * single uri. Every level is a plain holder whose getters return exactly what its setters stored,
 * so unset levels read null and callers walking the chain must check each step;
 * getData().getList() throws NullPointerException if data was never set.
 */
package com.a602.game602sdk.bean;

import java.util.List;

public class FlaotIconListBean {

    private DataBeanX data;
    private Object errno;
    private Object msg;

    public DataBeanX getData() {
        return data;
    }

    public Object getErrno() {
        return errno;
    }

    public Object getMsg() {
        return msg;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public void setErrno(Object errno) {
        this.errno = errno;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public static class DataBeanX {

        private Object icon_version;
        /**
         * setList stores the reference it is given without copying, so changes made through the
         * list returned by getList show up in this object; it is null until setList runs.
         */
        private List<ListBean> list;

        public Object getIcon_version() {
            return icon_version;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setIcon_version(Object icon_version) {
            this.icon_version = icon_version;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private DataBean data;
            private Object icon;
            private Object key;
            private Object mode;
            private Object title;

            public DataBean getData() {
                return data;
            }

            public Object getIcon() {
                return icon;
            }

            public Object getKey() {
                return key;
            }

            public Object getMode() {
                return mode;
            }

            public Object getTitle() {
                return title;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            public void setIcon(Object icon) {
                this.icon = icon;
            }

            public void setKey(Object key) {
                this.key = key;
            }

            public void setMode(Object mode) {
                this.mode = mode;
            }

            public void setTitle(Object title) {
                this.title = title;
            }

            /**
             * Innermost holder, a different class from the top-level DataBeanX despite the similar
             * name; it holds only uri.
             */
            public static class DataBean {

                private Object uri;

                public Object getUri() {
                    return uri;
                }

                public void setUri(Object uri) {
                    this.uri = uri;
                }
            }
        }
    }
}
