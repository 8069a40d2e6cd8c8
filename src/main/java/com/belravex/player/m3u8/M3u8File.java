/*
 * Holds one fetched playlist as plain state: a return code, an http type string, a kind that stays
 * Unknown until setType, a live flag that starts true, and text that addLine builds up and
 * toString returns unchanged.
 */
package com.belravex.player.m3u8;

public class M3u8File
{
	public int retCode;
	public String httpType="";
	public M3u8Type m_type;
	public StringBuffer txtContent_;
	public boolean m_bIsLive = true;

	public enum M3u8Type {
		Unknown,
		Index,
		Url,
	}
	
	
	public M3u8File()
	{
		m_type = M3u8Type.Unknown;
		txtContent_ = new StringBuffer();
	}
	
	public void addLine( String line )
	{
		// Every appended line gets a CRLF, including the last one.
		txtContent_.append(line + "\r\n");
	}
	
	public int getRetCode() {
		return retCode;
	}
	public M3u8Type getType() {
		return m_type;
	}
	public String gethttpType() {
		return httpType;
	}

	
	public boolean isLive() {
		return m_bIsLive;
	}

	public void setIsLive(boolean bIsLive) {
		this.m_bIsLive = bIsLive;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	public void setType(M3u8Type type) {
		this.m_type = type;
	}
	public void sethttpType(String httpType) {
		this.httpType = httpType;
	}

	public String toString()
	{
		return txtContent_.toString();
	}

}
