/*
 * Wraps HttpURLConnection for one request at a time. The call blocks the calling thread, applies a
 * 20-second connect and read timeout, reads the whole answer into a String and disconnects in a
 * finally block. The charset argument sets both the encoding of the POST body and the decoding of
 * the answer.
 */
package com.selvora.game.sdk.net;

import com.selvora.common.Log;
import com.selvora.game.sdk.utils.YJHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

/**
 * Blocking HTTP call for the platform services: GET puts the params in the query, POST sends them
 * as a form body. Never throws: a timeout gives state 408, any other failure state 0 and no body.
 */
public class HttpUtility {
    /**
     * In milliseconds, and used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 20000;

    public enum HttpMethod {
        GET, POST
    }

    public HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpMethod method) {
        HttpCallResult callResult = new HttpCallResult();
        String encoding = charsetName(charset);
        HttpURLConnection conn = null;
        try {
            String target = url;
            if (method == HttpMethod.GET && params != null && params.length() > 0) {
                // Appends with an ampersand when the URL already has a query: "a?x=1" plus "y=2"
                // gives "a?x=1&y=2", while "a" gives "a?y=2". Null or empty params leave the URL
                // unchanged.
                target = url + (url.contains("?") ? "&" : "?") + params;
            }
            Log.d("YJHttp", method + " " + target);
            conn = YJHttpUtils.openHttpURLConnection(target);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                // The charset named in this header is the same one used to encode the body below.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
                OutputStream out = conn.getOutputStream();
                try {
                    // A null params string still sends an empty POST body.
                    if (params != null) {
                        out.write(params.getBytes(encoding));
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            }
            callResult.state = conn.getResponseCode();
            // For 4xx and 5xx codes the body is read from the error stream; that stream can be
            // null, in which case result is left null.
            InputStream in = callResult.state >= 400 ? conn.getErrorStream() : conn.getInputStream();
            callResult.result = in == null ? null : read(in, encoding);
            Log.d("YJHttp", url + " result(" + callResult.state + ")--->" + callResult.result);
        } catch (SocketTimeoutException e) {
            callResult.state = 408;
        } catch (IOException e) {
            Log.e("YJHttp " + url + " failed: " + e);
            callResult.state = 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return callResult;
    }

    private static String charsetName(String charset) {
        // "utf8" in any letter case, null and the empty string all become "UTF-8"; any other name
        // passes through unchanged.
        if (charset == null || charset.length() == 0 || "utf8".equalsIgnoreCase(charset)) {
            return "UTF-8";
        }
        return charset;
    }

    private static String read(InputStream in, String encoding) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            // Decodes only once every byte has been read, so a multi-byte character split across
            // two 1024-byte reads is not broken.
            return new String(bos.toByteArray(), encoding);
        } finally {
            in.close();
        }
    }
}
