/*
 * Sends HTTP requests on background threads and hands the results back through listener callbacks.
 * postString and getString first check, through checkNetAndShow, that an activity is set and the
 * network is up, and can show a loading dialog. post and get then send the request, decode the
 * response body as text, parse it with fastjson into the caller's class, and post the success or
 * error callback to the main thread through handler. Each connection is stored under its caller's
 * tag in lisTask so close can disconnect it, and responseCode is shared by every request.
 */
package com.a602.game602sdk.servers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.wxtool.initer.WxResultCallback;
import com.alibaba.fastjson.JSON;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求
 */

public class NetServerUtils {

    /**
     * Created lazily by getIntence; the static helpers all go through this single instance.
     */
    private static NetServerUtils netServerUtils=null;

    //可多线程请求
    private final Map<Object,HttpURLConnection> lisTask=new HashMap<>();
    /**
     * Written by every request method and read later inside the posted error callbacks, so it
     * holds the status of whichever request set it last.
     */
    private int responseCode=-1;
    /**
     * Must be set through setActivity before postString or getString, or checkNetAndShow refuses
     * and no request is sent.
     */
    private Activity activity;
    /**
     * Built once by DialogUtils.showLoading and shown again on later requests instead of creating
     * a new one.
     */
    private Dialog dialog;
    /**
     * Bound to the main looper, so every Runnable posted to it runs on the UI thread.
     */
    private Handler handler;

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static NetServerUtils getIntence(){
        if (netServerUtils==null){
            synchronized (NetServerUtils.class){
                if (netServerUtils==null){
                    netServerUtils=new NetServerUtils();
                }
            }
        }
        return netServerUtils;
    }

    private NetServerUtils(){
        handler=new Handler(Looper.getMainLooper());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when an activity is set and CommonUtils reports a connection; otherwise it
     * shows a toast and returns false. The dialog is shown only on the true path and only when
     * isShowing is set.
     */
    private boolean checkNetAndShow(boolean isShowing) {
        if (activity==null){
            ToastUtils.showText("请先初始化");
        }else if (!CommonUtils.isNetworkConnected(activity)){
            ToastUtils.showText("请先打开手机网络");
        }else{
            if (isShowing){
                if (dialog==null){
                    dialog=DialogUtils.showLoading(activity);
                }else if (dialog!=null&&!dialog.isShowing()){
                    dialog.show();
                }
            }
            return true;
        }
        return false;
    }

    /**
     @param url 请求地址
     @param prams 请求参数
     */
    private void post(final String url, final Object tag, final Class clazz, final Map<String, String> prams, final HttpCallBackListener callBackListener) {
        // Runs the whole exchange on a new thread, so each call gets its own connection while
        // sharing responseCode and lisTask.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This already sends the form body; the response code call below is what reads
                    // the server's reply.
                    HttpURLConnection conn = getResponseCode(url, prams);
                    responseCode= conn.getResponseCode();
                    Log.e("string", "responseCode: "+ responseCode);
                    //循环判断当前请求状态
                    while (responseCode==302||responseCode ==301){
                        //获取当前跳转的地址
                        String redurect_location=redirectTarget(conn);
                        // A missing or rejected Location ends the loop with a 3xx responseCode, so
                        // that response goes to the error branch below.
                        if (redurect_location==null){
                            break;
                        }
                        // The same form parameters are posted again to the redirect target.
                        conn=getResponseCode(redurect_location,prams);
                        //重新获取返回码
                        responseCode= conn.getResponseCode();
                        Log.e("string", "responseCode: "+ responseCode);
                    }
                    // Stored only after redirects are followed, so close(tag) reaches the final
                    // connection and not an earlier hop.
                    lisTask.put(tag,conn);
                    if (responseCode==200){
                        StringBuilder json=new StringBuilder();
                        InputStream is=conn.getInputStream();
                        // Each chunk read is decoded with the platform default charset and
                        // appended.
                        byte[] by=new byte[1024768];
                        int len =0;
                        while ((len=is.read(by))!=-1){
                            json.append(new String(by,0,len));
                        }
                        is.close();
                        // Turns an empty-string data field into an object before parsing. For
                        // example, {"code":1,"data":""} becomes {"code":1,"data":{"abc":"aaa"}}.
                        String data=json.toString().replaceAll("\"data\":\"\"","\"data\":{\"abc\":\"aaa\"}");
                        Log.e("string", "json="+json);
                        Log.e("string", "data="+data);
                        // fastjson maps the JSON text onto the caller's class; a parse failure
                        // lands in the catch block as error -200.
                        final Object obj= JSON.parseObject(data,clazz);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackListener.onSucsess(obj);
                            }
                        });
                    }else{
                        final StringBuilder json=new StringBuilder();
                        // If the server sent no error body this returns null, the read throws, and
                        // the catch reports -200 with the exception text.
                        InputStream is=conn.getErrorStream();
                        byte[] by=new byte[1024768];
                        int len =0;
                        while ((len=is.read(by))!=-1){
                            json.append(new String(by,0,len));
                        }
                        is.close();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The error code is the HTTP status as a string, for example
                                // "404".
                                callBackListener.onError(responseCode+"",json.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e: "+e );
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // -200 marks a local failure such as a timeout, I/O error or parse
                            // error, not an HTTP status.
                            callBackListener.onError("-200",e.toString());
                        }
                    });
                }
                // Called directly on this worker thread, so it can run before the success or error
                // callback posted to the main thread.
                callBackListener.onLockOpen();
            }
        }).start();
    }

    /**
     * Sends the crash report and follows redirects like post, but never reads the body, stores no
     * tag and reports nothing to a caller; failures are only logged.
     */
    private void postCrash(final String url, final Map<String, String> prams) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = getResponseCode(url, prams);
                    responseCode= conn.getResponseCode();
                    Log.e("string", "responseCode: "+ responseCode);
                    //循环判断当前请求状态
                    while (responseCode==302||responseCode ==301){
                        //获取当前跳转的地址
                        String redurect_location=redirectTarget(conn);
                        if (redurect_location==null){
                            break;
                        }
                        conn=getResponseCode(redurect_location,prams);
                        //重新获取返回码
                        responseCode= conn.getResponseCode();
                        Log.e("string", "responseCode: "+ responseCode);
                    }
                } catch (Exception e) {
                    Log.e("string", "e: "+e );
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //跳转地址只允许同一主机，且不从https降为http
    private static String redirectTarget(HttpURLConnection conn) throws IOException {
        // Returns null to stop redirect following when there is no Location header.
        String location = conn.getHeaderField("Location");
        if (location == null) {
            return null;
        }
        URL current = conn.getURL();
        URL target = new URL(current, location);
        if (!target.getHost().equalsIgnoreCase(current.getHost())) {
            return null;
        }
        if ("https".equalsIgnoreCase(current.getProtocol()) && !"https".equalsIgnoreCase(target.getProtocol())) {
            return null;
        }
        return target.toString();
    }

    /**
     @param url 请求地址
     @param prams 请求参数
     返回连接
     */
    private HttpURLConnection getResponseCode(String url, Map<String, String> prams) throws IOException {
        // Opens a POST connection and writes the form body; the response is read later by whoever
        // calls getResponseCode on the returned connection.
        Log.e("string", "url: " + url);
        URL pathUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) pathUrl.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setConnectTimeout(1000*30);
        conn.setReadTimeout(1000*30);
        conn.setDoInput(true);
        conn.setUseCaches(true);
        // Needed before getOutputStream can be used to send the body.
        conn.setDoOutput(true);

        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        // writeBytes keeps only the low byte of each char, which matches the ASCII text URLEncoder
        // produces for the values.
        dos.writeBytes(getPrams(prams));
        dos.flush();
        dos.close();

        return conn;
    }

    /**
     @param url    请求地址
     @param prams 请求参数
     */
    private void get(final String url, final Object tag, final Class clazz, final Map<String, String> prams, final HttpCallBackListener callBackListener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The query string is appended even when empty, so no parameters gives a URL
                    // ending in "?".
                    String request_url = url+"?"+getPrams(prams);
                    URL pathUrl = new URL(request_url);
                    HttpURLConnection conn = (HttpURLConnection) pathUrl.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(10000);
                    conn.setDoInput(true);
                    conn.setUseCaches(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Stored before the response is awaited, so close(tag) can disconnect a
                    // request that is still waiting.
                    lisTask.put(tag,conn);
                    responseCode = conn.getResponseCode();
                    // The second call returns the status already read by the line above.
                    if (conn.getResponseCode() == 200) {
                        final StringBuilder json=new StringBuilder();
                        InputStream is=conn.getInputStream();
                        byte[] by=new byte[1024*1024];
                        int len =0;
                        while ((len=is.read(by))!=-1){
                            json.append(new String(by,0,len));
                        }
                        is.close();
                        // Unlike post, an empty-string data field becomes an empty object {} here.
                        String data=json.toString().replaceAll("\"data\":\"\"","\"data\":{}");
                        Log.e("string", "json="+json);
                        Log.e("string", "data="+data);
                        final Object obj= JSON.parseObject(data,clazz);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackListener.onSucsess(obj);
                            }
                        });
                    } else {
                        final StringBuilder json=new StringBuilder();
                        InputStream is=conn.getErrorStream();
                        byte[] by=new byte[1024768];
                        int len =0;
                        while ((len=is.read(by))!=-1){
                            json.append(new String(by,0,len));
                        }
                        is.close();
                        Log.e("string", "jsone="+json);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBackListener.onError(responseCode+"",json.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e="+e );
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBackListener.onError("-200",e.toString());
                        }
                    });

                }
                callBackListener.onLockOpen();
            }
        }.start();
    }

    /**
     @param url 请求地址
     获取图片
     */
    private void imageFile(final String url, final Object tag, final HttpCallBackListener callBackListener) {
        // Runs on the caller's thread and calls the listener directly, with no thread switch.
        try {
            URL pathUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) pathUrl.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setDoInput(true);
            conn.setUseCaches(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            lisTask.put(tag,conn);
            responseCode = conn.getResponseCode();
            if (conn.getResponseCode() == 200) {
                // On success the listener gets the live response stream, and the connection stays
                // in lisTask until close(tag).
                callBackListener.onSucsess(conn.getInputStream());
            } else {
                StringBuilder json=new StringBuilder();
                InputStream is=conn.getErrorStream();
                byte[] by=new byte[1024768];
                int len =0;
                while ((len=is.read(by))!=-1){
                    json.append(new String(by,0,len));
                }
                is.close();
                Log.e("string", "jsone="+json);
                callBackListener.onError(responseCode+"",json.toString());
            }
        } catch (Exception e) {
            Log.e("string", "e="+e );
            e.printStackTrace();
            callBackListener.onError("-200",e.toString());
        }
        // Called after either callback, on the same thread.
        callBackListener.onLockOpen();
    }

    //将参数转换成字符串
    private  String getPrams(Map<String,String> prams) throws UnsupportedEncodingException{
        // Builds key=value pairs joined by &, with only the values URL-encoded as UTF-8. For
        // example, {a:"1 2"} gives a=1+2; a null or empty map gives "".
        StringBuffer pramJSON=new StringBuffer();
        if (prams!=null&&!prams.isEmpty()){
            for (Map.Entry<String,String>entry:prams.entrySet()){
                pramJSON.append(entry.getKey()+"=");
                pramJSON.append(URLEncoder.encode(entry.getValue(),"UTF-8")+"&");
            }
            // Cuts off the trailing & left by the loop.
            int postion=pramJSON.lastIndexOf("&");
            return pramJSON.substring(0,postion).toString();
        }
        return "";
    }

    /**
     * Skips the activity and network checks and shows no dialog.
     */
    public static void postCrashError(String url, Map<String,String> params){
        getIntence().postCrash(url,params);
    }

    public static void postString(String url,Object tag,Class clazz,Map<String,String> params,final HttpCallBackListener listener,boolean showLoading){
        // When the check fails, no request is started and the listener is never called.
        if( getIntence().checkNetAndShow(showLoading)){
            getIntence().post(url,tag,clazz,params,listener);
        }
    }

    public static void getString(String url,Object tag,Class clazz,Map<String,String> params,final HttpCallBackListener listener,boolean showLoading){
        if( getIntence().checkNetAndShow(showLoading)){
            getIntence().get(url,tag,clazz,params,listener);
        }
    }

    /**
     * showLoading is not used, and there is no network check; the request runs synchronously on
     * the calling thread, which Android rejects on the main thread.
     */
    public static void getImageFileStream(String url,Object tag,final HttpCallBackListener listener,boolean showLoading){
        getIntence().imageFile(url,tag,listener);
    }

    /**
     * A null tag disconnects and removes every stored connection. A tag that was never stored
     * has nothing to disconnect and is left alone.
     */
    public void close(Object tag){
        // The tag's entry is removed even when no connection was stored under it.
        if (tag!=null){
            HttpURLConnection conn=lisTask.get(tag);
            if (conn!=null){
                conn.disconnect();
            }
            lisTask.remove(tag);
        }else{
            if (!lisTask.isEmpty()){
                Iterator<Map.Entry<Object,HttpURLConnection>> iterator=lisTask.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<Object,HttpURLConnection> entry=iterator.next();
                    HttpURLConnection conn =entry.getValue();
                    if (conn!=null){
                        conn.disconnect();
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Sends a GET to path on a new thread and returns the raw body text, not parsed. The
     * connection is not stored in lisTask, so close cannot cancel it, and onLockOpen has no
     * counterpart here.
     */
    public void getWx(final String path, final WxResultCallback wxResultCallback){
        new Thread(){
            @Override
            public void run() {
                try {
                    URL pathUrl = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) pathUrl.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(10000);
                    conn.setDoInput(true);
                    conn.setUseCaches(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // Shares the responseCode field with the other request methods.
                    responseCode = conn.getResponseCode();
                    if (conn.getResponseCode() == 200) {
                        InputStream is=conn.getInputStream();
                        byte[] by=new byte[1024*1024];
                        int len =0;
                        final StringBuilder json=new StringBuilder();
                        while ((len=is.read(by))!=-1){
                            json.append(new String(by,0,len));
                        }
                        is.close();
                        Log.e("string", "string="+json);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                wxResultCallback.onSuccess(json.toString());
                            }
                        });
                    } else {
                        final StringBuilder json=new StringBuilder();
                        InputStream is=conn.getErrorStream();
                        byte[] by=new byte[1024768];
                        int len =0;
                        while ((len=is.read(by))!=-1){
                            json.append(new String(by,0,len));
                        }
                        is.close();
                        Log.e("string", "jsone="+json);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Gets only the error body text; the HTTP status is not passed to
                                // the callback.
                                wxResultCallback.onFailure(json.toString());
                            }
                        });
                    }
                } catch (final Exception e) {
                    Log.e("string", "e="+e );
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

}
