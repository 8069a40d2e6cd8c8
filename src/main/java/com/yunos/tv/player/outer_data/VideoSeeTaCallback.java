/*
 * Receives the parsed Seeta result once it has loaded.
 */
package com.yunos.tv.player.outer_data;

import com.yunos.tv.player.top.response.YoukuWenyuvideoSeetaGetResponse;

public interface VideoSeeTaCallback {
    void onLoaded(YoukuWenyuvideoSeetaGetResponse.Result result);
}
