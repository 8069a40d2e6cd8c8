/*
 * Describes one youku.wenyuvideo.seeta.get call keyed by a string video id. The caller sets
 * videoStrId, and getTextParams supplies it together with any udfParams. The base request class
 * also reads the method name and response class from the overrides below.
 */
package app.tv.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.YoukuWenyuvideoSeetaGetResponse;

import java.util.Map;

public class YoukuWenyuvideoSeetaGetRequest extends BaseTaobaoRequest<YoukuWenyuvideoSeetaGetResponse> {

	public String ccode;
	public String systemInfo;
	public String videoStrId;
	
	/**
	 * No fields are validated, so an unset videoStrId is not caught before the call.
	 */
	@Override
	public void check() throws ApiRuleException {
	}

	@Override
	public String getApiMethodName() {
		return "youku.wenyuvideo.seeta.get";
	}

	@Override
	public Class<YoukuWenyuvideoSeetaGetResponse> getResponseClass() {
		return YoukuWenyuvideoSeetaGetResponse.class;
	}

	@Override
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		
		// ccode and systemInfo are stored but never placed in this map, so only videoStrId and
		// udfParams are sent.
		txtParams.put("video_str_id", videoStrId);
		
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		
		return txtParams;
	}
	
	public String getVideoStrId() {
		return videoStrId;
	}

	public void setVideoStrId(String videoStrId) {
		this.videoStrId = videoStrId;
	}
	
	public String getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(String systemInfo) {
		this.systemInfo = systemInfo;
	}
	
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

}
