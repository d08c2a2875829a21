package com.selnovex.sdk.channel.http;

/**
 * A request to the DF server: the values in the order the request names them, then execute.
 */
public interface IRequest {

    /**
     * Replaces any earlier values; values beyond the named parameters are ignored, and names with
     * no value are not sent.
     */
    IRequest addParams(Object... params);

    void execute(IHttpCallback callback);
}
