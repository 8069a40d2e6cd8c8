/*
 * Describes one youku.mediaapi.video.snapshot.get call for a single video. The caller sets vid,
 * and the base request class takes the method name, response class and text parameters from the
 * overrides below.
 */
package app.tv.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.YoukuMediaapiVideoSnapshotGetResponse;

import java.util.Map;

public class YoukuMediaapiVideoSnapshotGetRequest extends
		BaseTaobaoRequest<YoukuMediaapiVideoSnapshotGetResponse> {

	public String vid;
	public String ccode;
	public String systemInfo;
	
	@Override
	public void check() throws ApiRuleException {
	}

	@Override
	public String getApiMethodName() {
		return "youku.mediaapi.video.snapshot.get";
	}

	@Override
	public Class<YoukuMediaapiVideoSnapshotGetResponse> getResponseClass() {
		return YoukuMediaapiVideoSnapshotGetResponse.class;
	}

	/**
	 * Only vid goes into the parameter map. ccode, systemInfo and udfParams are not added here, so
	 * values set on them do not reach this map.
	 */
	@Override
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		
		txtParams.put("vid", vid);
		
		return txtParams;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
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
