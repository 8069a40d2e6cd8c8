/*
 * Carries one parsed play-address result: page, format, duration, head and tail values, a list of
 * stream variants, and result and error codes. setupErrorInfo packs an error type and two codes
 * into the errorInfo Bundle, plus one joined string. The no-argument form uses parserStatusCode as
 * the type, with zeros for the other two.
 */
package com.belravex.player.info;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

public class MsdPlayUrlInfo {
	public String pageUrl;
	public String format;
	public int duration;
	public int head;
	public int tail;
	public String recommend_brType; // 推荐码流
	public List<MsdPlayStreamInfo> streamInfoList;

	public int resultCode;
	public String errcode;
	public String errmsg;
	public int parserResultCode;
	public int parserStatusCode;
	/**
	 * Created with the object, so setupErrorInfo can write without a null check; repeated calls
	 * overwrite the same keys.
	 */
	public Bundle errorInfo = new Bundle();

	public void setupErrorInfo() {
		this.setupErrorInfo(parserStatusCode, 0, 0);
	}

	@Override
	public @NonNull
	String toString() {
		// Prints only the stream count, or "null!" when the list is missing, never the streams
		// themselves.
		return "MsdPlayUrlInfo = {" + "pageUrl = " + pageUrl + ", format = "
				+ format + ", duration = " + duration + ", head = " + head
				+ ", tail = " + tail + ", recommend_brType = " + recommend_brType
				+ ", resultCode = " + resultCode + ", errcode = " + errcode
				+ ", errmsg = " + errmsg + ", parserResultCode = "
				+ parserResultCode + ", parserStatusCode = " + parserStatusCode
				+ ", streamInfoList = " + (streamInfoList != null ? streamInfoList.size() : "null!") + "}";
	}

	public void setupErrorInfo(long type, int what, int extra) {
		errorInfo.putLong("type", type);
		errorInfo.putInt("what", what);
		errorInfo.putInt("extra", extra);

		// Joins the three values and a fixed trailing 0, e.g. type 404, what 1, extra 2 gives
		// "404_1_2_0".
		String BIString = String.format("%s_%s_%s_%s", type, what, extra, 0);
		errorInfo.putString("BIString", BIString);
	}

	/**
	 * One stream variant; every field, bandwidths included, is kept as a string.
	 */
	public static class MsdPlayStreamInfo {
		public String avg_bandwidth; // 码流平均速率
		public String bandwidth; // 码流最高峰值
		public String brType; // 码流质量
		public String brName; // 码流质量名字
		public String url; // 码流对应的URL

		@Override
		public @NonNull
		String toString() {
			return "MsdPlayStreamInfo = {" + "avg_bandwidth = "
					+ avg_bandwidth + ", bandwidth = " + bandwidth
					+ ", brType = " + brType + ", brName = " + brName + ", url = "
					+ url + "}";
		}
	}
}
