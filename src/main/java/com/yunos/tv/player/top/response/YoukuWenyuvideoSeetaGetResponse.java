/*
 * Holds the parsed result of the seeta.get TOP call. The response wraps one Result that carries
 * status fields (HTTP code, message code and text, success flag) and a list of Model entries. Each
 * Model holds lists of logos and names and a list of Segments, each with from and to points. The
 * accessors for Result's model list are named getValues and setValues, not getModel, so code
 * reading the list must use those names. All classes are plain holders with no logic, and any
 * missing key leaves its field null.
 */
package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

/**
 * TOP API: youku.wenyuvideo.seeta.get response.
 */
public class YoukuWenyuvideoSeetaGetResponse extends TaobaoResponse {


	/**
	 * Fixed serialization id; changing it breaks deserialization of earlier instances.
	 */
	public static final long serialVersionUID = 8648979636656325185L;

	/** 
	 * 结果参数
	 * 
	 */
	@ApiField("result")
	public Result result;

	/**
	 * Null when the reply had no "result" object.
	 */
	public Result getResult() {
		return this.result;
	}
	public void setResult(Result result) {
		this.result = result;
	}


	/**
	 * 结果参数
	 */
	public static class Result extends TaobaoObject {

		/**
		 * Fixed serialization id for this nested class.
		 */
		public static final long serialVersionUID = 7497463484976733413L;

		/** 
		 * 通用返回HTTP状态码
		 * 
		 */
		@ApiField("httpStatusCode")
		public Long httpStatusCode;

		/** 
		 * 响应码
		 * 
		 */
		@ApiField("msg_code")
		public String msgCode;

		/** 
		 * 响应消息
		 * 
		 */
		@ApiField("msg_info")
		public String msgInfo;

		/** 
		 * 是否成功
		 * 
		 */
		@ApiField("success")
		public Boolean success;

		/** 
		 * 剧集插片信息
		 * 
		 */
		@ApiListField("model")
		@ApiField("model")
		public List<Model> model;

		/**
		 * Boxed Long that is null when absent, so unboxing can throw NullPointerException.
		 */
		public Long getHttpStatusCode() {
			return this.httpStatusCode;
		}
		public String getMsgCode() {
			return this.msgCode;
		}
		public String getMsgInfo() {
			return this.msgInfo;
		}
		/**
		 * Three-state flag: null when the key was missing, which differs from false.
		 */
		public Boolean getSuccess() {
			return this.success;
		}
		/**
		 * Returns the model list itself, not a copy, so a caller's changes to it alter this
		 * object; the name differs from the field and its key, so search for getValues when
		 * tracing this data.
		 */
		public List<Model> getValues() {
			return this.model;
		}
		public void setHttpStatusCode(Long httpStatusCode) {
			this.httpStatusCode = httpStatusCode;
		}
		public void setMsgCode(String msgCode) {
			this.msgCode = msgCode;
		}
		public void setMsgInfo(String msgInfo) {
			this.msgInfo = msgInfo;
		}
		public void setSuccess(Boolean success) {
			this.success = success;
		}
		/**
		 * Stores the caller's list reference directly, so later changes to that list show up here.
		 */
		public void setValues(List<Model> model) {
			this.model = model;
		}

	}

	/**
	 * 剧集插片信息
	 */
	public static class Model extends TaobaoObject {

		/**
		 * Fixed serialization id for this nested class.
		 */
		public static final long serialVersionUID = 2295268913387262584L;

		/** 
		 * logo 图片标识
		 * 
		 */
		@ApiListField("logos")
		@ApiField("json")
		public List<String> logos;

		/** 
		 * 插片名称
		 * 
		 */
		@ApiListField("names")
		@ApiField("json")
		public List<String> names;

		/** 
		 * 插片时间点信息
		 * 
		 */
		@ApiListField("segments")
		@ApiField("segments")
		public List<Segments> segments;

		/**
		 * Logos and names are separate lists; nothing here ties their lengths or their order to
		 * each other.
		 */
		public List<String> getLogos() {
			return this.logos;
		}
		public List<String> getNames() {
			return this.names;
		}
		/**
		 * May be null or empty; each entry is one from/to pair.
		 */
		public List<Segments> getSegments() {
			return this.segments;
		}
		public void setLogos(List<String> logos) {
			this.logos = logos;
		}
		public void setNames(List<String> names) {
			this.names = names;
		}
		public void setSegments(List<Segments> segments) {
			this.segments = segments;
		}

	}

	/**
	 * 插片时间点信息
	 */
	public static class Segments extends TaobaoObject {

		/**
		 * Fixed serialization id for this nested class.
		 */
		public static final long serialVersionUID = 5685941569623282252L;

		/** 
		 * 开始时间
		 * 
		 */
		@ApiField("from")
		public Long from;

		/** 
		 * 结束时间
		 * 
		 */
		@ApiField("to")
		public Long to;

		/**
		 * Boxed Long with no unit stated here, and nothing checks that from is not after to.
		 */
		public Long getFrom() {
			return this.from;
		}
		/**
		 * Null when the reply had no "to" key; unboxing it then throws NullPointerException.
		 */
		public Long getTo() {
			return this.to;
		}
		public void setFrom(Long from) {
			this.from = from;
		}
		public void setTo(Long to) {
			this.to = to;
		}

	}


}
