/*
 * Base of the DF server requests: a subclass fixes the request code, path and parameter names, the
 * constructor resolves the full URL once from the application's meta-data, addParams stores the
 * values, and execute runs request on a new thread, then posts the parsed HttpResult, or null on
 * any failure, to the main looper. Every form carries channel_id and game_version ahead of the
 * subclass's named values.
 */
package com.selnovex.sdk.channel.http.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.http.IRequest;
import com.selnovex.sdk.channel.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A form POST to the DF server on a background thread; the answer (or null) is handed to the callback on the main
 * thread. The server's base URL is the manifest meta-data DF_CHANNEL_SERVER_URL.
 */
abstract class DFRequest implements IRequest {

    static final String METADATA_NAME_SERVER_URL = "DF_CHANNEL_SERVER_URL";
    private static final String TAG = "DFRequest";

    /**
     * Handed back unchanged with each answer, so a shared callback can tell which request
     * answered.
     */
    private final int requestCode;
    private final String url;
    private final int channelId;
    private final int gameVersion;
    /**
     * Empty until addParams is called, so a request with names but no values sends only the
     * channel and version fields.
     */
    private Object[] params = new Object[0];

    DFRequest(int requestCode, String path, int channelId, int gameVersion) {
        this.requestCode = requestCode;
        this.channelId = channelId;
        this.gameVersion = gameVersion;
        String baseUrl = null;
        // Without an application context or meta-data the base URL stays null, and so does url.
        Bundle metaData = Util.getMetaData(currentApplication());
        if (metaData != null) {
            baseUrl = metaData.getString(METADATA_NAME_SERVER_URL);
        }
        // A slash is added only when missing: for a base ending in "api" and path "channel/init"
        // the URL ends in "api/channel/init". An empty base gives null, which request reports on
        // every call.
        this.url = TextUtils.isEmpty(baseUrl) ? null : (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + path;
    }

    /** The names under which the values given to addParams are sent, in the same order. */
    abstract String[] paramNames();

    /** The type of the answer's data. */
    Type dataType() {
        return JsonElement.class;
    }

    @Override
    public IRequest addParams(Object... params) {
        this.params = params;
        return this;
    }

    @Override
    public void execute(final IHttpCallback callback) {
        // Each call starts its own thread and does its own POST; nothing is cached between calls.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResult result = request();
                // The callback runs on the main thread even when the result is null.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(requestCode, result);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private HttpResult request() {
        if (url == null) {
            Log.e(TAG, "meta-data " + METADATA_NAME_SERVER_URL + " is not set");
            return null;
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            form.append("channel_id=").append(channelId).append("&game_version=").append(gameVersion);
            String[] names = paramNames();
            // Names and values are paired by index up to the shorter array: with six names and
            // four values only the first four names are sent, and extra values are dropped. A null
            // value is sent as an empty string; names are not encoded.
            for (int i = 0; i < names.length && i < params.length; i++) {
                form.append('&').append(names[i]).append('=')
                        .append(URLEncoder.encode(params[i] == null ? "" : String.valueOf(params[i]), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as no answer.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            // Gson parses the body as an HttpResult whose data has the subclass's dataType, such
            // as InitData for InitVerifyRequest and a JsonElement otherwise.
            Type type = TypeToken.getParameterized(HttpResult.class, dataType()).getType();
            return new Gson().fromJson(body.toString("UTF-8"), type);
        } catch (Exception e) {
            Log.e(TAG, url + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the current Application through ActivityThread.currentApplication by reflection; any
     * failure gives null.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
