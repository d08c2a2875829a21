package com.selnovex.sdk.channel.http;

/**
 * The DF server's answer: code 0 is success, msg tells why not, data is the payload.
 */
public class HttpResult<T> {
    public int code;
    public String msg;
    /**
     * Its type is the request's dataType, which is JsonElement unless a subclass overrides it.
     */
    public T data;
}
