/*
 * Performs the SDK's HTTP work on plain HttpURLConnection: form-encoded GET and POST requests
 * whose JSON replies are parsed with fastjson into a caller-given bean class, raw image streams,
 * file downloads, fire-and-forget crash reports and plain-text fetches. The public static entry
 * points all go through one lazily created instance, and init() must capture the current activity
 * first, because getString and postString start nothing while it is null. Every request except
 * imageFile runs on a new thread. The JSON and text variants post their results through a
 * main-looper Handler, so listeners run on the UI thread after the shared loading dialog is
 * dismissed. Connections are kept under caller tags so close() can disconnect one request or all
 * of them.
 */
package com.a602.game602sdk.servers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.interf.HttpDownLoadCallBackListener;
import com.a602.game602sdk.utils.ActivityManagerUtils;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.wxtool.initer.WxResultCallback;
import com.alibaba.fastjson.JSON;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class NetServer {
    /**
     * Holds the single instance that getIntence() creates on first use and returns on every later
     * call.
     */
    private static NetServer okhttpUtils = null;
    /**
     * Tags map to their most recent connection, so reusing a tag replaces the earlier entry.
     * Worker threads write this synchronized map, and close() iterates it while holding its lock.
     */
    private final Map<Object, HttpURLConnection> lisTask = Collections.synchronizedMap(new HashMap<Object, HttpURLConnection>());
    /**
     * The loading dialog is shared by all requests: checkNetAndShow creates or reshows it,
     * closeDia hides it, and close() dismisses and clears it.
     */
    private static Dialog dialog;
    /**
     * Set only by init(); checkNetAndShow refuses to start a request while it is null, and the
     * loading dialog is built against it.
     */
    private static Activity context;
    /**
     * A single field that every request thread overwrites; the error runnables read it when they
     * run on the main thread, not when the request finished.
     */
    private int responseCode = -1;
    /**
     * Bound to the main looper in the constructor, so every posted success or error callback runs
     * on the UI thread whichever thread made the request.
     */
    private Handler handler;

    private NetServer() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs the image request synchronously on the calling thread through imageFile, so that call
     * blocks until the response status has been read.
     */
    public static void getImageFileStream(String url, Object tag, HttpCallBackListener listener, boolean isShow) {
        getIntence().imageFile(url, tag, listener);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test keeps two racing first callers from building two instances.
     */
    public static NetServer getIntence() {
        if (okhttpUtils == null) {
            synchronized (NetServer.class) {
                if (okhttpUtils == null) {
                    okhttpUtils = new NetServer();
                }
            }
        }
        return okhttpUtils;
    }

    /**
     * Issues a form-style GET on a new thread and maps the JSON reply to beanClass; success, HTTP
     * error and exception each post exactly one listener call to the main thread.
     */
    private void get(final String url, final Object tag, final Class beanClass, final Map<String, String> maps, final HttpCallBackListener callBackListener) {
        new Thread() {
            public void run() {
                try {
                    String prams = getPrams(maps);
                    String newUrl = url + "?" + prams;
                    URL serverUrl = new URL(newUrl);
                    HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(10000);
                    connection.setDoInput(true);
                    connection.setUseCaches(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Registering before getResponseCode lets close(tag) disconnect this request
                    // while it is still waiting on the network.
                    lisTask.put(tag, connection);
                    responseCode = connection.getResponseCode();
                    if (connection.getResponseCode() == 200) {
                        InputStream is = connection.getInputStream();
                        // A 1 MiB buffer is allocated for each request. The chunks are collected
                        // and decoded together with the platform default charset, so a multibyte
                        // character split across two reads is decoded as one.
                        byte[] buffer = new byte[1024 * 1024];
                        int len = -1;
                        StringBuilder stringBuilder = new StringBuilder();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        stringBuilder.append(new String(bos.toByteArray()));
                        is.close();
                        // Turns an empty-string data field into an empty object so fastjson can
                        // bind it to an object-typed field, e.g. {"code":0,"data":""} becomes
                        // {"code":0,"data":{}}.
                        String json = stringBuilder.toString().replaceAll("\"data\":\"\"", "\"data\":{}");
                        Log.e("string", "json=" + stringBuilder);
                        Log.e("string", "data=" + json);
                        // Parsed on the worker thread so only the finished bean is handed to the
                        // main thread.
                        final Object convert = JSON.parseObject(json, beanClass);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDia();
                                callBackListener.onSucsess(convert);
                            }
                        });
                    } else {
                        // Any status other than 200 lands here, and the error body is read as text
                        // and passed to onError along with the status code.
                        StringBuilder stringBuilder = new StringBuilder();
                        InputStream errorStream = connection.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int len = -1;
                        while ((len = errorStream.read(bytes)) != -1) {
                            stringBuilder.append(new String(bytes, 0, len));
                        }
                        errorStream.close();
                        Log.e("string", "jsone=" + stringBuilder);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDia();
                                callBackListener.onError(responseCode + "", stringBuilder.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e=" + e);
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeDia();
                            // The code "-200" marks an exception, such as a bad URL, a timeout or
                            // a parse failure, as opposed to an HTTP status.
                            callBackListener.onError("-200", e.toString());
                        }
                    });
                }
                // Called directly on the worker thread after the result has only been queued, so
                // onLockOpen can run before onSucsess or onError reaches the listener.
                callBackListener.onLockOpen();
            }
        }.start();
    }


    /**
     * Builds an application/x-www-form-urlencoded string in the map's iteration order; only values
     * are URL-encoded, so {"a":"x y","b":"1"} yields a string such as "a=x+y&b=1".
     */
    private String getPrams(Map<String, String> maps) throws UnsupportedEncodingException {
        StringBuffer prams = new StringBuffer();
        // A null or empty map returns "", which get appends after "?" and the POST helpers write
        // as an empty body.
        if (maps != null && !maps.isEmpty()) {
            Set<Map.Entry<String, String>> entries = maps.entrySet();
            for (Map.Entry<String, String> stringStringEntry : entries) {
                prams.append(stringStringEntry.getKey() + "=");
                prams.append(URLEncoder.encode(stringStringEntry.getValue(), "UTF-8") + "&");
            }
            // Every pair ends with "&", so cutting at the last "&" drops only the trailing
            // separator, e.g. "a=1&b=2&" becomes "a=1&b=2".
            int i = prams.lastIndexOf("&");
            return prams.substring(0, i).toString();
        } else {
            return "";
        }
    }

    /**
     * The POST counterpart of get: it sends maps as a form body, follows redirects by hand, and
     * reports through the same main-thread success or error path.
     */
    private void post(final String url, final Object tag, final Class beanClass, final Map<String, String> maps, final HttpCallBackListener callBackListener) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // getResponseCode has already written the request body and returns the
                    // connection; the call on the next line is what reads the status.
                    HttpURLConnection connection = getResponseCode(url, maps);
                    responseCode = connection.getResponseCode();
                    Log.e("string", "responseCode: " + responseCode);
                    // On 301 or 302 the same parameters are posted again to the Location header's
                    // URL, and this repeats until a non-redirect status arrives.
                    while (responseCode == 302 || responseCode == 301) {
                        String location = connection.getHeaderField("Location");
                        connection = getResponseCode(location, maps);
                        responseCode = connection.getResponseCode();
                        Log.e("string", "responseCode: " + responseCode);
                    }
                    // Only the final connection after redirects is registered under the tag, so
                    // close(tag) cannot reach the earlier hops.
                    lisTask.put(tag, connection);
                    if (responseCode == 200) {
                        StringBuilder stringBuilder = new StringBuilder();
                        InputStream is = connection.getInputStream();
                        byte[] buffer = new byte[1024768];
                        int len = -1;
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        stringBuilder.append(new String(bos.toByteArray()));
                        is.close();
                        // Unlike get, an empty data string is replaced with a placeholder object
                        // holding one field, so the bean's data field is non-empty after parsing.
                        final String json = stringBuilder.toString().replaceAll("\"data\":\"\"", "\"data\":{\"abc\":\"aaa\"}");
                        Log.e("string", "json=" + stringBuilder);
                        Log.e("string", "data=" + json);
                        final Object convert = JSON.parseObject(json, beanClass);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDia();
                                callBackListener.onSucsess(convert);
                            }
                        });
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        InputStream is = connection.getErrorStream();
                        byte[] buffer = new byte[1024768];
                        int len;
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        stringBuilder.append(new String(bos.toByteArray()));
                        is.close();
                        // Reached for any non-200, non-redirect status; the raw error body and the
                        // status code go to onError on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeDia();
                                callBackListener.onError(responseCode + "", stringBuilder.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e: " + e);
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeDia();
                            callBackListener.onError("-200", e.toString());
                        }
                    });
                }
                // As in get, the lock callback runs on the worker thread and is not ordered after
                // the posted result callback.
                callBackListener.onLockOpen();
            }
        }).start();
    }

    /**
     * Because it runs on the caller's thread, every listener call here is synchronous, and on 200
     * the listener receives the open response stream to read itself.
     */
    private void imageFile(final String url, final Object tag, final HttpCallBackListener imageListener) {
        try {
            URL serverUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setDoInput(true);
            connection.setUseCaches(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Registered under the tag before the status read, so close(tag) can abort the
            // connection while the caller is blocked.
            lisTask.put(tag, connection);
            responseCode = connection.getResponseCode();
            if (connection.getResponseCode() == 200) {
                imageListener.onSucsess(connection.getInputStream());
            } else {
                StringBuilder stringBuilder = new StringBuilder();
                InputStream errorStream = connection.getErrorStream();
                byte[] bytes1 = new byte[1024768];
                int len = -1;
                while ((len = errorStream.read(bytes1)) != -1) {
                    stringBuilder.append(new String(bytes1, 0, len));
                }
                errorStream.close();
                Log.e("string", "jsone=" + stringBuilder);
                imageListener.onError(responseCode + "", stringBuilder.toString());
            }
        } catch (Exception e) {
            Log.e("string", "e=" + e);
            e.printStackTrace();
            imageListener.onError("-200", e.toString());
        }
        // Reached after success, HTTP error or exception alike, always after the matching result
        // callback in this synchronous flow.
        imageListener.onLockOpen();
    }

    /**
     * Streams the response body into the file path given as fileName on a new thread; progress and
     * errors are delivered on that worker thread, not through the handler.
     */
    private void downLoadFile(final String url, final String fileName, final HttpDownLoadCallBackListener callBackListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream bis = null;
                BufferedOutputStream fos = null;
                try {
                    URL serverUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    // Output stays disabled so the request remains a GET.
                    connection.setDoOutput(false);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.connect();
                    // getContentLength() returns -1 when the server sends no length, which fails
                    // the size test below and reports the no-file error.
                    int contentLength = connection.getContentLength();
                    Log.e("HttpURLConnection", "文件的大小是:" + contentLength);
                    // A body of 32 bytes or less is treated as having no file to download, e.g. a
                    // length of 0 or -1 goes to onError("-1", …).
                    if (contentLength > 32) {
                        InputStream isFileIn = connection.getInputStream();
                        bis = new BufferedInputStream(isFileIn);
                        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                        fos = new BufferedOutputStream(fileOutputStream);
                        byte[] bys = new byte[1024];
                        int len = -1;
                        int oldLen = 0;
                        // Reads in 1024-byte chunks; onSucsess gets the total and the running byte
                        // count, so a 3000-byte body read in full chunks reports 1024, 2048, then
                        // 3000.
                        while ((len = bis.read(bys)) != -1) {
                            fos.write(bys, 0, len);
                            oldLen += len;
                            if (callBackListener != null) {
                                callBackListener.onSucsess(contentLength, oldLen);
                            }
                        }
                    } else {
                        // As with the progress call above, the listener is null-checked on this
                        // path and in the catch block.
                        if (callBackListener != null) {
                            callBackListener.onError("-1", "没有可下载的安装文件");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackListener != null) {
                        callBackListener.onError("-2", "e=" + e.toString());
                    }
                    Log.e("HttpURLConnection", "e=" + e.toString());
                } finally {
                    // Closing the buffered output also flushes its last chunk to the file, so a
                    // partial download still leaves the bytes received so far on disk.
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Posts the parameters and follows redirects like post, but never reads a body, registers no
     * tag and notifies no one; failures are only logged.
     */
    private void postCrash(final String url, final Map<String, String> maps) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = getResponseCode(url, maps);
                    responseCode = connection.getResponseCode();
                    Log.e("string", "responseCode: " + responseCode);
                    while (responseCode == 302 || responseCode == 301) {
                        String location = connection.getHeaderField("Location");
                        connection = getResponseCode(location, maps);
                        responseCode = connection.getResponseCode();
                        Log.e("string", "responseCode: " + responseCode);
                    }
                } catch (final Exception e) {
                    Log.e("string", "e: " + e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Static wrapper that needs neither init() nor a network check, so it can be called from a
     * crash handler without an activity.
     */
    public static void postCrashError(final String url, final Map<String, String> maps) {
        getIntence().postCrash(url, maps);
    }

    /**
     * The request starts only if checkNetAndShow returns true; when the context is missing or the
     * network is off, the listener gets no callback at all.
     */
    public static void getString(String path, Object tag, Class beanClass, Map<String, String> maps, HttpCallBackListener listener, boolean isShow) {
        if (getIntence().checkNetAndShow(isShow))
            getIntence().get(path, tag, beanClass, maps, listener);
    }

    /**
     * @param path
     * @param wxResultCallback
     */
    public void getWx(final String path, final WxResultCallback wxResultCallback) {
        // Fetches a URL as plain text with GET and posts the body to the callback; unlike get it
        // registers no tag, touches no dialog and has no onLockOpen step.
        new Thread() {
            public void run() {
                try {
                    URL serverUrl = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(10000);
                    connection.setDoInput(true);
                    connection.setUseCaches(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    responseCode = connection.getResponseCode();
                    if (connection.getResponseCode() == 200) {
                        InputStream is = connection.getInputStream();
                        byte[] buffer = new byte[1024 * 1024];
                        int len = -1;
                        StringBuilder stringBuilder = new StringBuilder();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        stringBuilder.append(new String(bos.toByteArray()));
                        is.close();
                        Log.e("string", "string=" + stringBuilder);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                wxResultCallback.onSuccess(stringBuilder.toString());
                            }
                        });
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        InputStream errorStream = connection.getErrorStream();
                        byte[] bytes = new byte[1024768];
                        int len = -1;
                        while ((len = errorStream.read(bytes)) != -1) {
                            stringBuilder.append(new String(bytes, 0, len));
                        }
                        errorStream.close();
                        Log.e("string", "jsone=" + stringBuilder);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Receives the raw error body; the status code itself is not
                                // passed on.
                                wxResultCallback.onFailure(stringBuilder.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e=" + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wxResultCallback.onFailure(e.toString());
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * With a tag, only that tag's connection is removed and disconnected; with null, every
     * registered connection is disconnected and removed. Either way the loading dialog is then
     * dismissed.
     */
    public void close(Object tag) {
        if (tag != null) {
            // The tag must have been registered by a request that reached its connect step;
            // otherwise there is nothing to disconnect.
            HttpURLConnection conn = lisTask.remove(tag);
            if (conn != null) {
                conn.disconnect();
            }
        } else {
            // A synchronizedMap's iterator is not locked by itself, so the map's own lock is held
            // here to keep worker threads' put calls out during the walk.
            synchronized (lisTask) {
            if (!lisTask.isEmpty()) {
                Iterator<Map.Entry<Object, HttpURLConnection>> entries = lisTask.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<Object, HttpURLConnection> objectCallEntry = entries.next();
                    HttpURLConnection call = objectCallEntry.getValue();
                    if (call != null) {
                        call.disconnect();
                        entries.remove();
                    }
                }
            }
            }
        }
        // Clearing the field makes the next checkNetAndShow build a fresh dialog instead of
        // reshowing this one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Same gate as getString: the POST runs only when the context is set and the device reports a
     * network connection.
     */
    public static void postString(String path, Object tag, Class beanClass, Map<String, String> maps, HttpCallBackListener listener, boolean isShow) {
        if (getIntence().checkNetAndShow(isShow))
            getIntence().post(path, tag, beanClass, maps, listener);
    }

    /**
     * Skips the network check and the dialog; the download starts right away.
     */
    public static void downFile(String path, String address, HttpDownLoadCallBackListener callBackListener) {
        getIntence().downLoadFile(path, address, callBackListener);
    }

    /**
     * Returns true only when a context exists and the network is connected. In that case, if
     * isShow is set, the shared dialog is created on first use or reshown when hidden.
     */
    private boolean checkNetAndShow(boolean isShow) {
        if (context == null) {
            Log.e("string", "网络context == null");
            return false;
        } else {
            boolean networkConnected = CommonUtils.isNetworkConnected(context);
            if (!networkConnected) {
                // With no network the user is told to turn it on, and the method falls through to
                // return false.
                ToastUtils.showText("请先打开手机网络");
            } else {
                if (isShow) {
                    if (dialog == null) {
                        dialog = DialogUtils.showLoading(context);
                    } else {
                        if (dialog != null && !dialog.isShowing()) dialog.show();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Every call in this class comes from a runnable posted to the main-looper handler, so the
     * first branch is the one these requests reach.
     */
    private void closeDia() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            // Off the main thread a looper is prepared before touching the dialog
            Looper.prepare();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Looper.loop();
        }
    }

    public void init() {
        // Must run before getString or postString, which refuse to proceed while this is null.
        context = ActivityManagerUtils.getAppManager().currentActivity();
    }

    /**
     * Opens a POST connection with 30-second timeouts, writes the form-encoded parameters as the
     * body and returns the connection without reading the response.
     */
    private HttpURLConnection getResponseCode(String uurl, Map<String, String> map) throws IOException {
        Log.e("string", "url: " + uurl);
        URL url = new URL(uurl);
        //打开和url之间的连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        //请求方式
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        //设置超时时间
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        //DoInput(设置是否从HttpURLConnection读入，默认情况下是true)、
        conn.setDoInput(true);
        conn.setUseCaches(true);
        //DoOutput(是否向httpUrlConnection输出，设置是否向HttpURLConnection输出)
        conn.setDoOutput(true);

        // Getting the output stream makes the connection; the status is read later by the caller.
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        String prams = getPrams(map);
        // writeBytes writes one byte per char, taking each char's low eight bits.
        dos.writeBytes(prams);
        dos.flush();
        dos.close();
        return conn;
    }

    /**
     * Same body-writing flow as getResponseCode, but over HTTPS with the socket factory from the
     * given SSLContext and a fixed User-Agent header.
     */
    private HttpsURLConnection getResponseCodeHttps(SSLContext sslContext, String uurl, Map<String, String> map) throws IOException {
        Log.e("string", "url: " + uurl);
        URL url = new URL(uurl);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        // The connection uses this factory for its TLS handshake, so the given context's key and
        // trust setup decides which servers are accepted.
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setUseCaches(true);
        conn.setDoOutput(true);
        conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        String prams = getPrams(map);
        dos.writeBytes(prams);
        dos.flush();
        dos.close();
        return conn;
    }
}
