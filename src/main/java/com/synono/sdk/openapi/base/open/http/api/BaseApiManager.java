/*
 * Runs the POST on an RxJava io thread through Observable.fromCallable and delivers the single
 * HttpResult to the observer on the main thread through the main-looper Handler. Network, status
 * and code-parse problems each become a result with a non-zero code and null data.
 */
package com.synono.sdk.openapi.base.open.http.api;

import android.os.Handler;
import android.os.Looper;

import com.synono.sdk.openapi.base.open.http.BaseHttp;
import com.synono.sdk.openapi.base.open.http.network.HttpResult;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.utils.JsonUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 接口请求基类：POST表单，响应{"code":0,"msg":"","data":{}}解析为HttpResult后在主线程交给观察者。
 * 非200状态与网络异常也作为失败结果交付（HTTP状态码，或-1表示无网络响应），观察者总会收到onFinish。
 */
public class BaseApiManager {

    public static final int CODE_NO_CONNECT = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void createHttpPostObservable(String url, Map<String, String> params, Map<String, String> headers, HttpResultObserver<Map<String, String>> observer) {
        Observable.fromCallable(() -> post(url, params, headers))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(MAIN::post))
                .subscribe(observer);
    }

    /**
     * For example, a 200 body {"code":0,"msg":"ok","data":{"uid":"7"}} yields code 0, msg ok and
     * data {uid: 7}. A 200 body without a numeric code yields code 200, which isSuccess treats as
     * failure.
     */
    private static HttpResult<Map<String, String>> post(String url, Map<String, String> params, Map<String, String> headers) {
        BaseHttp.Response response;
        try {
            response = BaseHttp.execute("POST", url, params, headers);
        } catch (IOException e) {
            LogUtils.e(String.format("网络请求异常：%s | %s", url, e));
            return new HttpResult<>(CODE_NO_CONNECT, "网络连接失败：" + e.getMessage(), null);
        }
        LogUtils.d(String.format("响应：%s | %s | %s", url, response.status, response.body));
        if (response.status != HttpURLConnection.HTTP_OK) {
            return new HttpResult<>(response.status, "服务器异常：" + response.status, null);
        }
        Map<String, String> keyMap = JsonUtils.getKeyMap(response.body);
        int code;
        try {
            // Integer.parseInt throws NumberFormatException for a missing (null) code as well as a
            // non-numeric one, so both reach the catch.
            code = Integer.parseInt(keyMap.get("code"));
        } catch (NumberFormatException e) {
            return new HttpResult<>(response.status, "响应数据解析失败", null);
        }
        // Copied into a new HashMap so the observer gets a map separate from the one the JSON
        // helper returned.
        Map<String, String> data = new HashMap<>(JsonUtils.getKeyMap(keyMap.get("data")));
        return new HttpResult<>(code, keyMap.get("msg"), data);
    }
}
