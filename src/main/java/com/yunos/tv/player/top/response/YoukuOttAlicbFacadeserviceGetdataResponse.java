package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoResponse;

/**
 * TOP API: youku.ott.alicb.facadeservice.getdata response. Its caller reads the body as JSON, so it
 * declares no fields of its own.
 */
public class YoukuOttAlicbFacadeserviceGetdataResponse extends TaobaoResponse {
}
