/*
 * Sends GET and POST requests with HttpURLConnection. get and post hand off to request, which runs
 * execute on a background thread from Run and posts the callback to the main thread. execute can
 * also be called directly for a blocking Response. A 200 goes to requestSuccess, any other status,
 * including other 2xx, goes to requestFailure with the body, and an IOException goes to
 * requestNoConnect.
 */
package com.synono.sdk.openapi.base.open.http;

import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP请求（HttpURLConnection）：在后台线程请求，结果回调到主线程
 */
public class BaseHttp {

    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    public interface DataCallBack {
        /** HTTP 200，json为响应内容 */
        void requestSuccess(String json);

        /** 服务端返回非200状态 */
        void requestFailure(int status, String msg);

        /** 网络异常，未得到服务端响应 */
        void requestNoConnect(String toastMsg, String exceptionTag, String exceptionMsg);
    }

    /** 一次请求的结果：状态码与响应内容 */
    public static class Response {
        public final int status;
        public final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public static void get(String url, Map<String, String> params, Map<String, String> headers, DataCallBack callBack) {
        request("GET", url, params, headers, callBack);
    }

    public static void post(String url, Map<String, String> params, Map<String, String> headers, DataCallBack callBack) {
        request("POST", url, params, headers, callBack);
    }

    private static void request(String method, String url, Map<String, String> params, Map<String, String> headers, DataCallBack callBack) {
        Run.onBackground(() -> {
            try {
                Response response = execute(method, url, params, headers);
                Run.onUiAsync(() -> {
                    // A null callback is allowed: the request still runs and its result is
                    // dropped.
                    if (callBack == null) {
                        return;
                    }
                    if (response.status == HttpURLConnection.HTTP_OK) {
                        callBack.requestSuccess(response.body);
                    } else {
                        callBack.requestFailure(response.status, response.body);
                    }
                });
            } catch (IOException e) {
                LogUtils.e(String.format("网络请求异常：%s | %s", url, e));
                Run.onUiAsync(() -> {
                    if (callBack != null) {
                        // The exception's simple class name, e.g. SocketTimeoutException, is
                        // passed as the tag and its message as the detail.
                        callBack.requestNoConnect("网络连接失败，请检查网络", e.getClass().getSimpleName(), e.getMessage());
                    }
                });
            }
        });
    }

    /**
     * 同步执行请求：GET的参数拼在URL上，POST的参数以表单提交
     */
    public static Response execute(String method, String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        String query = encode(params);
        boolean isGet = "GET".equals(method);
        // For GET, the query goes after ? or, if the URL already has one, after &; e.g. "/a?x=1"
        // with {k: "v w"} becomes "/a?x=1&k=v+w". POST leaves the URL unchanged.
        String fullUrl = isGet && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url;
        LogUtils.d(String.format("%s %s", method, fullUrl));
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Caller headers are set first, so on POST the Content-Type set below replaces any the
            // caller passed.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (!isGet) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                // setDoOutput must come before getOutputStream. An empty param map still sends an
                // empty body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which can be null;
            // read turns null into an empty string.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(status, read(in));
        } finally {
            // Runs after the body has been fully read, so the connection is released on success
            // and on exception alike.
            connection.disconnect();
        }
    }

    /**
     * Pairs follow the map's iteration order, so a HashMap gives no fixed order. Null values
     * become empty, e.g. {a: null} encodes as "a=". The declared IOException covers URLEncoder's
     * unsupported-encoding case.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // Closing here also covers error streams. Bytes are decoded once at the end, so UTF-8
        // characters split across 4096-byte reads decode correctly.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
