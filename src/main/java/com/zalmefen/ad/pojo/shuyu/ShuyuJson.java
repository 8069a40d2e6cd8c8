package com.zalmefen.ad.pojo.shuyu;

import com.alibaba.fastjson.annotation.JSONField;

import sdk.ad.core.net.response.ErrorResponse;

import java.io.Serializable;

/**
 * Desc: wrapper of the error response and {@link ShuyuResponse}
 */
public class ShuyuJson implements Serializable{

    /**
     * Filled when the service returns an error; otherwise the success payload arrives under the
     * named response key.
     */
    public ErrorResponse error_response;

    @JSONField(name = "yunos_tv_advert_site_unified_get_response")
    public ShuyuResponse response;
}
