/*
 * Describes one youku.ott.playservice.getplayurl call for a video. Callers set videoId and
 * systemInfo, which check() requires, plus the optional havanaToken and yktk. getTextParams sends
 * all four under snake_case names, followed by udfParams.
 */
package app.tv.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.YoukuOttPlayserviceGetplayurlResponse;

import java.util.Map;

public class YoukuOttPlayserviceGetplayurlRequest extends BaseTaobaoRequest<YoukuOttPlayserviceGetplayurlResponse> {

	public String havanaToken;
	public String yktk;
	public Long videoId;

	public String systemInfo;

	public void setHavanaToken(String havanaToken) {
		this.havanaToken = havanaToken;
	}

	public Long getVideoId() {
		return this.videoId;
	}

	public String getYktk() {
		return this.yktk;
	}
	
	/**
	 * Only systemInfo and videoId are required, so a missing havanaToken or yktk passes the check.
	 */
	@Override
	public void check() throws ApiRuleException {
		RequestCheckUtils.checkNotEmpty(this.systemInfo, "systemInfo");
		RequestCheckUtils.checkNotEmpty(this.videoId, "videoId");
	}

	@Override
	public String getApiMethodName() {
		return "youku.ott.playservice.getplayurl";
	}

	@Override
	public Class<YoukuOttPlayserviceGetplayurlResponse> getResponseClass() {
		return YoukuOttPlayserviceGetplayurlResponse.class;
	}

	@Override
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();

		txtParams.put("havana_token", this.havanaToken);
		txtParams.put("system_info", this.systemInfo);
		// videoId is a Long, so this uses the map's Object overload of put, and the value must be
		// turned into text for the String map.
		txtParams.put("video_id", this.videoId);
		txtParams.put("yktk", this.yktk);

		// Added after the fixed keys, so a udfParams entry named video_id overrides the field
		// value.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}

		return txtParams;
	}
	
	public String getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(String systemInfo) {
		this.systemInfo = systemInfo;
	}
	
	public String getHavanaToken() {
		return this.havanaToken;
	}

	public void setYktk(String yktk) {
		this.yktk = yktk;
	}

	public void setVideoId(Long videoId) {
		this.videoId = videoId;
	}

}
