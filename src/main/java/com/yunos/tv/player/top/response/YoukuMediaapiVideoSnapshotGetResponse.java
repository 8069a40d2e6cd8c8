/*
 * Response type for a video snapshot call on the Taobao SDK: a list of `Struct` entries, mapped
 * through `ApiListField("model")` and `ApiField("struct")`, plus a message and a success flag.
 * Getters and setters use underscore names such as `getModel_list`, while the fields are
 * camel-case.
 */
package com.yunos.tv.player.top.response;

import com.taobao.api.TaobaoObject;
import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;
import com.taobao.api.internal.mapping.ApiListField;

import java.util.List;

public class YoukuMediaapiVideoSnapshotGetResponse extends TaobaoResponse {
	public static final long serialVersionUID = 6187249821918118837L;

	@ApiListField("model")
    @ApiField("struct")
	public List<Struct> model;

	@ApiField("msg_info")
	public String msgInfo;
	
	@ApiField("success")
	public Boolean success;
	
	/**
	 * The name ends in `_list`, but it reads the field `model`; `setModel_list` writes the same
	 * field.
	 */
	public List<Struct> getModel_list() {
		return this.model;
	}

	public String getMsgInfo() {
		return this.msgInfo;
	}

	public Boolean getSuccess() {
		return this.success;
	}

	public void setModel_list(List<Struct> model) {
		this.model = model;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	/**
	 * Fields here carry no mapping annotations, unlike those of the enclosing response.
	 */
	public static class Struct extends TaobaoObject {
		public String domainName; // 域名

	    /**
	     * A primitive `long`, so an unset value reads as 0 rather than null.
	     */
	    public long sectiontime; // 截取帧的秒数

		public List<String> thumbIdList; // 快照id列表

		public String getDomain_name() {
			return this.domainName;
		}

		public long getSectiontime() {
			return this.sectiontime;
		}

		public List<String> getThumb_id_list() {
			return this.thumbIdList;
		}

		public void setDomain_name(String domainName) {
			this.domainName = domainName;
		}

		public void setSectiontime(long sectiontime) {
			this.sectiontime = sectiontime;
		}

		public void setThumb_id_list(List<String> thumbIdList) {
			this.thumbIdList = thumbIdList;
		}
	}
}
