/*
 * Holds the parsed result of the TOP play-URL call. The response wraps one PlayUrlV2Vo. That
 * object nests a SourceInfo, which has one stream address per resolution, and an HttpDns record.
 * Every class is a plain holder: public fields tagged with the @ApiField key the TOP SDK fills,
 * plus getters and setters that read and write them with no checks or defaults. All fields are
 * boxed types or Strings, so a key missing from the reply leaves its field null rather than false
 * or zero. Callers must null-check before unboxing or dereferencing.
 */
package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

/**
 * TOP API: youku.ott.playservice.getplayurl response.
 */
public class YoukuOttPlayserviceGetplayurlResponse extends TaobaoResponse {


	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
	 * to deserialize with InvalidClassException.
	 */
	public static final long serialVersionUID = 8814338988471351417L;

	/** 
	 * 播放地址结果
	 * 
	 */
	@ApiField("result")
	public PlayUrlV2Vo result;

	/**
	 * Returns null when the reply carried no "result" object, so check it before reading any
	 * nested field.
	 */
	public PlayUrlV2Vo getResult() {
		return this.result;
	}
	/**
	 * Stores the given reference as is, with no copy and no validation; passing null clears the
	 * result.
	 */
	public void setResult(PlayUrlV2Vo result) {
		this.result = result;
	}


	/**
	 * 播放码流信息
	 */
	public static class PlayUrlV2Vo extends TaobaoObject {

		/**
		 * Each nested class keeps its own fixed serialization id; changing it breaks reading of
		 * earlier serialized instances.
		 */
		public static final long serialVersionUID = 8523486168842152842L;

		/** 
		 * 视频dash内容地址
		 * 
		 */
		@ApiField("dash_content")
		public String dashContent;

		/** 
		 * DRM token
		 * 
		 */
		@ApiField("drm_token")
		public String drmToken;

		/** 
		 * 视频时长
		 * 
		 */
		@ApiField("duration")
		public Long duration;

		/** 
		 * 错误码
		 * 
		 */
		@ApiField("err_code")
		public Long errCode;

		/** 
		 * 视频HLS内容地址
		 * 
		 */
		@ApiField("hls_content")
		public String hlsContent;

		/** 
		 * 视频HLS的多码率播放列表地址
		 * 
		 */
		@ApiField("hls_content_url")
		public String hlsContentUrl;

		/** 
		 * HTTPDNS地址信息
		 * 
		 */
		@ApiField("http_dns")
		public HttpDns httpDns;

		/** 
		 * 是否免费
		 * 
		 */
		@ApiField("is_free")
		public Boolean isFree;

		/** 
		 * 是否直播
		 * 
		 */
		@ApiField("is_live")
		public Boolean isLive;

		/** 
		 * 是否超过设备限制
		 * 
		 */
		@ApiField("is_over_device_limit")
		public Boolean isOverDeviceLimit;

		/** 
		 * 是否token 校验成功
		 * 
		 */
		@ApiField("is_token_valid")
		public Boolean isTokenValid;

		/** 
		 * 是否试看
		 * 
		 */
		@ApiField("is_trial")
		public Boolean isTrial;

		/** 
		 * 付费状态
		 * 
		 */
		@ApiField("order_status")
		public Long orderStatus;

		/** 
		 * 内容产品类型
		 * 
		 */
		@ApiField("product_type")
		public Long productType;

		/** 
		 * 节目id
		 * 
		 */
		@ApiField("program_id")
		public Long programId;

		/** 
		 * 视频源码率信息
		 * 
		 */
		@ApiField("source_info")
		public SourceInfo sourceInfo;

		/** 
		 * 视频id
		 * 
		 */
		@ApiField("ytid")
		public Long ytid;

		/**
		 * Returns the raw string exactly as mapped, or null when the key was absent.
		 */
		public String getDashContent() {
			return this.dashContent;
		}
		public String getDrmToken() {
			return this.drmToken;
		}
		/**
		 * Boxed Long: unboxing to long throws NullPointerException when the reply had no duration,
		 * and no unit is defined in this class.
		 */
		public Long getDuration() {
			return this.duration;
		}
		/**
		 * Numeric error code as sent; this class gives no meaning to any value and does not check
		 * whether the rest of the record is filled.
		 */
		public Long getErrCode() {
			return this.errCode;
		}
		public String getHlsContent() {
			return this.hlsContent;
		}
		public String getHlsContentUrl() {
			return this.hlsContentUrl;
		}
		/**
		 * Nested object that may be null; check it before reading its address, method or host.
		 */
		public HttpDns getHttpDns() {
			return this.httpDns;
		}
		/**
		 * Three-state flag (true, false or null when absent); Boolean.TRUE.equals(getIsFree())
		 * treats a missing value as false without risking NullPointerException on unboxing.
		 */
		public Boolean getIsFree() {
			return this.isFree;
		}
		public Boolean getIsLive() {
			return this.isLive;
		}
		public Boolean getIsOverDeviceLimit() {
			return this.isOverDeviceLimit;
		}
		/**
		 * Same three-state rule as the other Boolean flags: a missing key gives null, not false.
		 */
		public Boolean getIsTokenValid() {
			return this.isTokenValid;
		}
		public Boolean getIsTrial() {
			return this.isTrial;
		}
		/**
		 * Status code kept as a Long; no mapping of codes to states exists in this class.
		 */
		public Long getOrderStatus() {
			return this.orderStatus;
		}
		public Long getProductType() {
			return this.productType;
		}
		public Long getProgramId() {
			return this.programId;
		}
		/**
		 * Per-resolution addresses, or null when the reply had no source_info object.
		 */
		public SourceInfo getSourceInfo() {
			return this.sourceInfo;
		}
		/**
		 * Boxed id; unboxing a missing value throws NullPointerException.
		 */
		public Long getYtid() {
			return this.ytid;
		}
		/**
		 * Every setter here is a plain assignment: no validation, no copy, and a null argument
		 * clears the field.
		 */
		public void setDashContent(String dashContent) {
			this.dashContent = dashContent;
		}
		public void setDrmToken(String drmToken) {
			this.drmToken = drmToken;
		}
		public void setDuration(Long duration) {
			this.duration = duration;
		}
		public void setErrCode(Long errCode) {
			this.errCode = errCode;
		}
		public void setHlsContent(String hlsContent) {
			this.hlsContent = hlsContent;
		}
		public void setHlsContentUrl(String hlsContentUrl) {
			this.hlsContentUrl = hlsContentUrl;
		}
		public void setHttpDns(HttpDns httpDns) {
			this.httpDns = httpDns;
		}
		public void setIsFree(Boolean isFree) {
			this.isFree = isFree;
		}
		public void setIsLive(Boolean isLive) {
			this.isLive = isLive;
		}
		public void setIsOverDeviceLimit(Boolean isOverDeviceLimit) {
			this.isOverDeviceLimit = isOverDeviceLimit;
		}
		public void setIsTokenValid(Boolean isTokenValid) {
			this.isTokenValid = isTokenValid;
		}
		public void setIsTrial(Boolean isTrial) {
			this.isTrial = isTrial;
		}
		public void setOrderStatus(Long orderStatus) {
			this.orderStatus = orderStatus;
		}
		public void setProductType(Long productType) {
			this.productType = productType;
		}
		public void setProgramId(Long programId) {
			this.programId = programId;
		}
		public void setSourceInfo(SourceInfo sourceInfo) {
			this.sourceInfo = sourceInfo;
		}
		public void setYtid(Long ytid) {
			this.ytid = ytid;
		}

	}

	/**
	 * 视频源码率信息
	 */
	public static class SourceInfo extends TaobaoObject {

		/**
		 * Fixed serialization id for this nested class.
		 */
		public static final long serialVersionUID = 6394224671592421871L;

		/** 
		 * HLS的多码率播放列表地址
		 * 
		 */
		@ApiField("hls_content_url")
		public String hlsContentUrl;

		/** 
		 * 1080地址
		 * 
		 */
		@ApiField("v1080")
		public String v1080;

		/** 
		 * TV端1080地址
		 * 
		 */
		@ApiField("v1080tv")
		public String v1080tv;

		/** 
		 * TV端2160地址
		 * 
		 */
		@ApiField("v2160tv")
		public String v2160tv;

		/** 
		 * 240地址
		 * 
		 */
		@ApiField("v240")
		public String v240;

		/** 
		 * TV端240地址
		 * 
		 */
		@ApiField("v240tv")
		public String v240tv;

		/** 
		 * 320地址
		 * 
		 */
		@ApiField("v320")
		public String v320;

		/** 
		 * TV端320地址
		 * 
		 */
		@ApiField("v320tv")
		public String v320tv;

		/** 
		 * 480地址
		 * 
		 */
		@ApiField("v480")
		public String v480;

		/** 
		 * TV端480地址
		 * 
		 */
		@ApiField("v480tv")
		public String v480tv;

		/** 
		 * 720地址
		 * 
		 */
		@ApiField("v720")
		public String v720;

		/** 
		 * TV端720地址
		 * 
		 */
		@ApiField("v720tv")
		public String v720tv;

		/** 
		 * 4k蓝光地址
		 * 
		 */
		@ApiField("v_blueray4k")
		public String vBlueray4k;

		/**
		 * Separate from PlayUrlV2Vo's hlsContentUrl even though both come from a "hls_content_url"
		 * key at different levels; nothing here keeps the two equal.
		 */
		public String getHlsContentUrl() {
			return this.hlsContentUrl;
		}
		/**
		 * Each resolution getter returns only its own key's address or null; the plain and "tv"
		 * variants are separate keys with no fallback between them.
		 */
		public String getV1080() {
			return this.v1080;
		}
		public String getV1080tv() {
			return this.v1080tv;
		}
		public String getV2160tv() {
			return this.v2160tv;
		}
		public String getV240() {
			return this.v240;
		}
		public String getV240tv() {
			return this.v240tv;
		}
		public String getV320() {
			return this.v320;
		}
		public String getV320tv() {
			return this.v320tv;
		}
		public String getV480() {
			return this.v480;
		}
		public String getV480tv() {
			return this.v480tv;
		}
		public String getV720() {
			return this.v720;
		}
		public String getV720tv() {
			return this.v720tv;
		}
		/**
		 * The lowercase v after "get" matches the field vBlueray4k; renaming it to getVBlueray4k
		 * would change the JavaBeans property name to "VBlueray4k", which reflection-based tools
		 * would see as a different property.
		 */
		public String getvBlueray4k() {
			return this.vBlueray4k;
		}
		public void setHlsContentUrl(String hlsContentUrl) {
			this.hlsContentUrl = hlsContentUrl;
		}
		public void setV1080(String v1080) {
			this.v1080 = v1080;
		}
		public void setV1080tv(String v1080tv) {
			this.v1080tv = v1080tv;
		}
		public void setV2160tv(String v2160tv) {
			this.v2160tv = v2160tv;
		}
		public void setV240(String v240) {
			this.v240 = v240;
		}
		public void setV240tv(String v240tv) {
			this.v240tv = v240tv;
		}
		public void setV320(String v320) {
			this.v320 = v320;
		}
		public void setV320tv(String v320tv) {
			this.v320tv = v320tv;
		}
		public void setV480(String v480) {
			this.v480 = v480;
		}
		public void setV480tv(String v480tv) {
			this.v480tv = v480tv;
		}
		public void setV720(String v720) {
			this.v720 = v720;
		}
		public void setV720tv(String v720tv) {
			this.v720tv = v720tv;
		}
		/**
		 * Lowercase v kept for the same reason as the getter: the property name must stay
		 * vBlueray4k.
		 */
		public void setvBlueray4k(String vBlueray4k) {
			this.vBlueray4k = vBlueray4k;
		}

	}

	/**
	 * HTTPDNS地址信息
	 */
	public static class HttpDns extends TaobaoObject {

		/**
		 * Fixed serialization id for this nested class.
		 */
		public static final long serialVersionUID = 1289831182668832399L;

		/** 
		 * dns地址
		 * 
		 */
		@ApiField("dns_address")
		public String dnsAddress;

		/**
		 * Filled from the "method" key and kept as raw text; nothing here parses or restricts it.
		 */
		@ApiField("method")
		public String method;

		/**
		 * Filled from the "tv_host" key as raw text with no parsing.
		 */
		@ApiField("tv_host")
		public String tvHost;

		/**
		 * Accessors are plain field reads and writes; any of the three strings may be null.
		 */
		public String getDnsAddress() {
			return this.dnsAddress;
		}
		public String getMethod() {
			return this.method;
		}
		public String getTvHost() {
			return this.tvHost;
		}
		public void setDnsAddress(String dnsAddress) {
			this.dnsAddress = dnsAddress;
		}
		public void setMethod(String method) {
			this.method = method;
		}
		public void setTvHost(String tvHost) {
			this.tvHost = tvHost;
		}

	}


}
