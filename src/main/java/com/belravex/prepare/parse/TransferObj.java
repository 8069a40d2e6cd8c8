/*
 * Bundles a page url, a parse result and an authentication result so all three can travel as the
 * obj of one handler Message. UrlParseHelper fills only the parts each message needs and passes
 * null for the others.
 */
package com.belravex.prepare.parse;

import com.belravex.player.helper.PlayDataDefine.INFO_PARSERESULT;
import com.belravex.videoParser.AuthenticationResultInfo;

public class TransferObj {
	public String url = "";
	public INFO_PARSERESULT parseresult = new INFO_PARSERESULT();
	public AuthenticationResultInfo resultInfo = new AuthenticationResultInfo();
	
	/**
	 * The field defaults are always replaced because this is the only constructor, so a null
	 * argument leaves that field null.
	 */
	public TransferObj( String url,INFO_PARSERESULT parseresult,AuthenticationResultInfo resultInfo ) {
		this.url = url;
		this.parseresult = parseresult;
		this.resultInfo = resultInfo;			
	}
	public INFO_PARSERESULT getParseresult() {
		return parseresult;
	}
	public AuthenticationResultInfo getResultInfo() {
		return resultInfo;
	}
	public String getUrl() {
		return url;
	}
	public void setParseresult(INFO_PARSERESULT parseresult) {
		this.parseresult = parseresult;
	}
	public void setResultInfo(AuthenticationResultInfo resultInfo) {
		this.resultInfo = resultInfo;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
