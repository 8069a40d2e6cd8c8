/*
 * Returns either the parsed result with its raw response, or a status code with the raw response.
 */
package com.youku.xadsdk.playerad.interfaces;

public interface IHttpCallback<T> {
    void onSuccess(T t, String response);

    void onFailed(int statusCode, String response);

}
