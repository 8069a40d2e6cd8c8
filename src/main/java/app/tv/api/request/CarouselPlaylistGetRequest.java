/*
 * Describes one call to the taobao.taotv.carousel.playlist.get API for a channel. Callers set
 * channelId, systemInfo and ccode. The base request class reads the method name and response class
 * from the overrides below, and getTextParams turns the fields into the call's text parameters.
 */
package app.tv.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse;

import java.util.Map;

public class CarouselPlaylistGetRequest extends BaseTaobaoRequest<CarouselPlaylistGetResponse> {

	public Long channelId;
	public String ccode;

	public String systemInfo;
	
	/**
	 * No client-side checks are made, so a null channelId is not rejected here.
	 */
	@Override
	public void check() throws ApiRuleException {
	}

	@Override
	public String getApiMethodName() {
		return "taobao.taotv.carousel.playlist.get";
	}

	@Override
	public Class<CarouselPlaylistGetResponse> getResponseClass() {
		return CarouselPlaylistGetResponse.class;
	}

	@Override
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		
		txtParams.put("channel_id", channelId);
		txtParams.put("system_info", systemInfo);
		txtParams.put("ccode", ccode);

		// udfParams are added after the fixed keys, so an entry there named channel_id replaces
		// the value taken from the field.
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

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
}
