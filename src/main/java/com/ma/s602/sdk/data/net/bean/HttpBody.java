package com.ma.s602.sdk.data.net.bean;

/** What a requester fetches: the URL, its timeouts (ms) and, for downloads, the folder to save into. */
public class HttpBody {
    private String url;
    /**
     * Both timeouts default to 10 * 1000 = 10000 ms until a setter changes them.
     */
    private int readTimeOut = 10 * 1000;
    private int connTimeOut = 10 * 1000;
    /**
     * May be null for a request that saves nothing; HttpRequester hands it to onSucceed as the
     * result.
     */
    private String fileSaveDir;

    public HttpBody(String url, String fileSaveDir) {
        this.url = url;
        this.fileSaveDir = fileSaveDir;
    }

    public String getUrl() {
        return url;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public int getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(int connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    public String getFileSaveDir() {
        return fileSaveDir;
    }
}
