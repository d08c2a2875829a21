/*
 * Re-sends a request through the OkHttp chain while the server answers with status 408, up to a
 * set retry count, and returns the last response received.
 */
package com.synono.sdk.openapi.base.open.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 响应码为 408（请求超时）时重试，使用这个拦截器
 */
public class RetryOnConnectionFailureIntercepter implements Interceptor {

    public int retryTime = 0;
    public final int maxRetryTime;

    public RetryOnConnectionFailureIntercepter() {
        this.maxRetryTime = 10;
    }

    /**
     * Zero is accepted and turns retries off, while negative values are rejected.
     */
    public RetryOnConnectionFailureIntercepter(int maxRetryTime) {
        if (maxRetryTime < 0) {
            throw new IllegalArgumentException("retry time too small.");
        }
        if (maxRetryTime >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException("retry time too large.");
        }
        this.maxRetryTime = maxRetryTime;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryTime = 0;
        Response response = chain.proceed(request);
        // With maxRetryTime 2 and a 408 on every attempt, the request is sent three times and the
        // third 408 response is returned.
        while (response.code() == 408) {
            if (retryTime >= maxRetryTime) {
                break;
            }
            retryTime++;
            // Each discarded response is closed before proceeding again so that its connection is
            // released.
            response.close();
            response = chain.proceed(request);
        }

        return response;
    }

}
