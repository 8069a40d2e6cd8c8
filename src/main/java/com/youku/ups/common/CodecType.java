/*
 * Maps each video codec to its decoder identifier string, with UNDEFINED as the catch-all value.
 */
package com.youku.ups.common;

public enum CodecType {
	H263("video_dec_h263"),
	H264("video_dec_h264"),
	H265("video_dec_h265"),
	UNDEFINED("undefined");

	public final String descript;
	CodecType(String desc){
		this.descript = desc;
	}
}
