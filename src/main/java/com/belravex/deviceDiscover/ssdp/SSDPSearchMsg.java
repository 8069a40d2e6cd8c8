package com.belravex.deviceDiscover.ssdp;

/** The M-SEARCH request sent to the SSDP group. */
public class SSDPSearchMsg {
	private static final String NEWLINE = "\r\n";

	public String mST = "ssdp:all";
	public int mMX = 3;

	@Override
	public String toString() {
		StringBuilder content = new StringBuilder();
		content.append("M-SEARCH * HTTP/1.1").append(NEWLINE);
		content.append("HOST: ").append(SSDPSocket.ADDRESS).append(':').append(SSDPSocket.PORT).append(NEWLINE);
		content.append("MAN: \"ssdp:discover\"").append(NEWLINE);
		content.append("MX: ").append(mMX).append(NEWLINE);
		content.append("ST: ").append(mST).append(NEWLINE);
		content.append(NEWLINE);
		return content.toString();
	}
}
