/*
 * Describes one youku.ott.alicb.facadeservice.getdata call. Setters fill four string fields, and
 * check() validates three of them before sending. getTextParams maps each field to its snake_case
 * parameter name, together with any udfParams. The base request class reads the method name and
 * response class from the overrides below.
 */
package app.tv.api.request;

import com.taobao.api.ApiRuleException;
import com.taobao.api.BaseTaobaoRequest;
import com.taobao.api.internal.util.RequestCheckUtils;
import com.taobao.api.internal.util.TaobaoHashMap;
import com.yunos.tv.player.top.response.YoukuOttAlicbFacadeserviceGetdataResponse;

import java.util.Map;

public class YoukuOttAlicbFacadeserviceGetdataRequest extends
		BaseTaobaoRequest<YoukuOttAlicbFacadeserviceGetdataResponse> {

	public String extraInfoMap;
	public String propertyMapJson;
	public String serviceList;
	public String uuid;	

	/**
	 * Writes the same field as setExtraInfoMap, so whichever of the two runs last wins.
	 */
	public void setExtraInfoMapAlt(String extraInfoMap) {
		this.extraInfoMap = extraInfoMap;
	}

	public void setExtraInfoMap(String extraInfoMap) {
		this.extraInfoMap = extraInfoMap;
	}

	public void setPropertyMapJson(String propertyMapJson) {
		this.propertyMapJson = propertyMapJson;
	}

	/**
	 * Checks run in order and each can raise ApiRuleException, so when propertyMapJson and uuid
	 * are both empty only propertyMapJson is reported. serviceList must be non-empty and within 20
	 * entries as counted by checkMaxListSize. extraInfoMap is left optional.
	 */
	@Override
	public void check() throws ApiRuleException {
		RequestCheckUtils.checkNotEmpty(this.propertyMapJson,
				"propertyMapJson");
		RequestCheckUtils.checkNotEmpty(this.serviceList, "serviceList");
		RequestCheckUtils.checkMaxListSize(this.serviceList, 20,
				"serviceList");
		RequestCheckUtils.checkNotEmpty(this.uuid, "uuid");
	}

	public void setServiceList(String serviceList) {
		this.serviceList = serviceList;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public String getApiMethodName() {
		return "youku.ott.alicb.facadeservice.getdata";
	}

	@Override
	public Map<String, String> getTextParams() {
		TaobaoHashMap txtParams = new TaobaoHashMap();
		
		txtParams.put("extra_info_map", this.extraInfoMap);
		txtParams.put("property_map_json", this.propertyMapJson);
		txtParams.put("service_list", this.serviceList);
		txtParams.put("uuid", this.uuid);
		
		// Added after the fixed keys, so a udfParams entry named uuid or service_list overrides
		// the field value.
		if (this.udfParams != null) {
			txtParams.putAll(this.udfParams);
		}
		
		return txtParams;
	}

	@Override
	public Class<YoukuOttAlicbFacadeserviceGetdataResponse> getResponseClass() {
		return YoukuOttAlicbFacadeserviceGetdataResponse.class;
	}

	public String getExtraInfoMap() {
		return this.extraInfoMap;
	}

	public String getPropertyMapJson() {
		return this.propertyMapJson;
	}

	public String getServiceList() {
		return this.serviceList;
	}

	public String getUuid() {
		return this.uuid;
	}

}
