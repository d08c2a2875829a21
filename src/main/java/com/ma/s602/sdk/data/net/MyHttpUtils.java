/*
 * Sends one HTTP request built from the url and params set through the chained setters, and
 * reports back on the main looper. Both execute methods go through request, which starts a worker
 * thread that calls send. send builds the target with form and reads the whole body. Any
 * exception, including a missing url or a non-200 status, ends in onFailed. The fields are read
 * when the worker runs, not when execute is called.
 */
package com.ma.s602.sdk.data.net;

import android.os.Handler;
import android.os.Looper;

import com.ma.s602.sdk.data.net.bean.CommCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request on a thread of its own (named "MyHttpUtils"): parameters as a form body (POST) or as the query
 * (GET). The reply text (status 200) or the failure goes to the callback on the main thread.
 */
public class MyHttpUtils {
    /**
     * Must be set before executing; a null url makes send throw, and that reaches onFailed.
     */
    private String url;
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private int connTimeOut = 10 * 1000;
    /**
     * Insertion-ordered, so the encoded form keeps the order the params were added; adding a key
     * again replaces its value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public MyHttpUtils setConnTimeOut(int connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public MyHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public MyHttpUtils addParams(Map<String, Object> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public MyHttpUtils addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public void onExecuteByPost(CommCallback<String> callback) {
        request(true, callback);
    }

    public void onExecute(CommCallback<String> callback) {
        request(false, callback);
    }

    private void request(final boolean post, final CommCallback<String> callback) {
        // Bound to the main looper, so both outcomes run on the UI thread whichever thread called
        // execute.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = send(post);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSucceed(result);
                        }
                    });
                } catch (final Exception e) {
                    // Every exception is caught, not only IOException, so a null url or key still
                    // gives exactly one callback.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        }, "MyHttpUtils").start();
    }

    private String send(boolean post) throws IOException {
        String form = form();
        String target = post || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(connTimeOut);
            conn.setReadTimeout(connTimeOut);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status but 200, other 2xx codes included, fails with the code and the requested
            // url in the message.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + target);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The whole reply is buffered in memory, then decoded as UTF-8.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    private String form() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Key and value are both URL-encoded. A null value gives an empty value ("key="), and
            // other objects go in as their String.valueOf text.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }
}
