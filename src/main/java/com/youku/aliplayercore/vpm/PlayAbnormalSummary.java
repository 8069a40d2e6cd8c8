/*
 * Holds one playback-abnormality summary as public fields: three string dimensions plus integer
 * counts and float averages, which callers fill in directly. getDimMap returns the string fields
 * and getValMap returns every numeric field as a Double, each keyed by its own field name, giving
 * a dimension/value split through IPlayInfo. writeToParcel and the Parcel constructor carry the
 * same fields across an Android Parcel, and CREATOR rebuilds an instance from it. The write order
 * and the read order must match field by field, or values land in the wrong fields.
 */
package com.youku.aliplayercore.vpm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PlayAbnormalSummary implements Parcelable, IPlayInfo {

	/**
	 * Parcelable hook: createFromParcel hands off to the Parcel constructor, and newArray returns
	 * an array of the requested size whose slots are all null.
	 */
	public static final Creator<PlayAbnormalSummary> CREATOR = new Creator<PlayAbnormalSummary>() {
		@Override
		public PlayAbnormalSummary createFromParcel(Parcel p) {
			return new PlayAbnormalSummary(p);
		}

		@Override
		public PlayAbnormalSummary[] newArray(int size) {
			return new PlayAbnormalSummary[size];
		}
	};
	/**
	 * The string dimensions start as empty strings, so a fresh instance puts no null into
	 * getDimMap; a null can still come in if a caller assigns one.
	 */
	public String eventType = "";
	public String videoCodec = "";
	public String decodingType = "";
	/**
	 * Every numeric field starts at -1, so any field left unset shows up as -1.0 in getValMap.
	 */
	public int videoDecodeDroppedFramesTotal = -1;
	public int videoRenderDroppedFramesTotal = -1;
	public int audioDecodeDroppedFramesTotal = -1;
	public int audioRenderDroppedFramesTotal = -1;
	/**
	 * Float fields are widened to double in getValMap, so a value is not rounded to its decimal
	 * form: 29.97f becomes 29.969999313354492.
	 */
	public float avgVideoDecodeFrameRate = -1;
	public float avgAudioDecodeFrameRate = -1;
	public float avgVideoRenderFrameRate = -1;
	public float avgAudioRenderFrameRate = -1;
	public float avgVideoRenderCost = -1;
	public int videoDecodeInputTotal = -1;
	public int videoDecodeOutputTotal = -1;
	public int audioDecodeInputTotal = -1;
	public int audioDecodeOutputTotal = -1;
	public int playTimeTotal = -1;
	public int videoStuckTotal = -1;
	public int imageStuckTotal = -1;
	public int noVideoAudioTotal = -1;
	public int blackScreenTotal = -1;
	public int blurredScreenTotal = -1;
	public int greenScreenTotal = -1;
	public int noAudioTotal = -1;
	public int audioStuckTotal = -1;
	public int avUnSynchronizedTotal = -1;
	public int sampleRate = -1;
	public int frameRate = -1;

	/**
	 * Leaves every field at its default; callers then assign the public fields themselves.
	 */
	public PlayAbnormalSummary() {

	}

	@Override
	public Map getDimMap() {
		Map dimMap = new HashMap();
		dimMap.put("eventType", eventType);
		dimMap.put("videoCodec", videoCodec);
		dimMap.put("decodingType", decodingType);

		return dimMap;
	}

	@Override
	public Map getValMap() {
		// Each int is cast to double before boxing, so every value in the map is a Double, not a
		// mix of Integer and Float; for example, playTimeTotal 120 is stored as 120.0.
		Map valueMap = new HashMap();
		valueMap.put("videoDecodeDroppedFramesTotal", (double) videoDecodeDroppedFramesTotal);
		valueMap.put("videoRenderDroppedFramesTotal", (double) videoRenderDroppedFramesTotal);
		valueMap.put("audioDecodeDroppedFramesTotal", (double) audioDecodeDroppedFramesTotal);
		valueMap.put("audioRenderDroppedFramesTotal", (double) audioRenderDroppedFramesTotal);
		valueMap.put("avgVideoDecodeFrameRate", (double) avgVideoDecodeFrameRate);
		valueMap.put("avgAudioDecodeFrameRate", (double) avgAudioDecodeFrameRate);
		valueMap.put("avgVideoRenderFrameRate", (double) avgVideoRenderFrameRate);
		valueMap.put("avgAudioRenderFrameRate", (double) avgAudioRenderFrameRate);
		valueMap.put("avgVideoRenderCost", (double) avgVideoRenderCost);
		valueMap.put("videoDecodeInputTotal", (double) videoDecodeInputTotal);
		valueMap.put("videoDecodeOutputTotal", (double) videoDecodeOutputTotal);
		valueMap.put("audioDecodeInputTotal", (double) audioDecodeInputTotal);
		valueMap.put("audioDecodeOutputTotal", (double) audioDecodeOutputTotal);
		valueMap.put("playTimeTotal", (double) playTimeTotal);
		valueMap.put("videoStuckTotal", (double) videoStuckTotal);
		valueMap.put("imageStuckTotal", (double) imageStuckTotal);
		valueMap.put("noVideoAudioTotal", (double) noVideoAudioTotal);
		valueMap.put("blackScreenTotal", (double) blackScreenTotal);
		valueMap.put("blurredScreenTotal", (double) blurredScreenTotal);
		valueMap.put("greenScreenTotal", (double) greenScreenTotal);
		valueMap.put("noAudioTotal", (double) noAudioTotal);
		valueMap.put("audioStuckTotal", (double) audioStuckTotal);
		valueMap.put("avUnSynchronizedTotal", (double) avUnSynchronizedTotal);
		valueMap.put("sampleRate", (double) sampleRate);
		valueMap.put("frameRate", (double) frameRate);

		return valueMap;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order as "name: value" pairs, with unset numbers shown
		// as -1 or -1.0.
		return "eventType: " + eventType + ", videoCodec: " + videoCodec + ", decodingType: " + decodingType
				+ ", videoDecodeDroppedFramesTotal: " + videoDecodeDroppedFramesTotal + ", videoRenderDroppedFramesTotal: "
				+ videoRenderDroppedFramesTotal + ", audioDecodeDroppedFramesTotal: " + audioDecodeDroppedFramesTotal
				+ ", audioRenderDroppedFramesTotal: " + audioRenderDroppedFramesTotal + ", avgVideoDecodeFrameRate: "
				+ avgVideoDecodeFrameRate + ", avgAudioDecodeFrameRate: " + avgAudioDecodeFrameRate
				+ ", avgVideoRenderFrameRate: " + avgVideoRenderFrameRate + ", avgAudioRenderFrameRate: "
				+ avgAudioRenderFrameRate + ", avgVideoRenderCost: " + avgVideoRenderCost
				+ ", videoDecodeInputTotal: " + videoDecodeInputTotal + ", videoDecodeOutputTotal: " + videoDecodeOutputTotal
				+ ", audioDecodeInputTotal: " + audioDecodeInputTotal + ", audioDecodeOutputTotal: " + audioDecodeOutputTotal
				+ ", playTimeTotal: " + playTimeTotal + ", videoStuckTotal: " + videoStuckTotal + ", imageStuckTotal: "
				+ imageStuckTotal + ", noVideoAudioTotal: " + noVideoAudioTotal + ", blackScreenTotal: " + blackScreenTotal
				+ ", blurredScreenTotal: " + blurredScreenTotal + ", greenScreenTotal: " + greenScreenTotal
				+ ", noAudioTotal: " + noAudioTotal + ", audioStuckTotal: " + audioStuckTotal + ", avUnSynchronizedTotal: "
				+ avUnSynchronizedTotal + ", sampleRate: " + sampleRate + ", frameRate: " + frameRate;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings and primitives are written; no file descriptors go into
		// the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// This order is the parcel layout: three strings, four ints, five floats, then sixteen
		// ints. A new field must be added at the same position here and in the Parcel constructor.
		p.writeString(eventType);
		p.writeString(videoCodec);
		p.writeString(decodingType);
		p.writeInt(videoDecodeDroppedFramesTotal);
		p.writeInt(videoRenderDroppedFramesTotal);
		p.writeInt(audioDecodeDroppedFramesTotal);
		p.writeInt(audioRenderDroppedFramesTotal);
		// The five floats sit between two int runs; if a write type does not match the read type
		// at the same position, the bytes are read as the wrong type.
		p.writeFloat(avgVideoDecodeFrameRate);
		p.writeFloat(avgAudioDecodeFrameRate);
		p.writeFloat(avgVideoRenderFrameRate);
		p.writeFloat(avgAudioRenderFrameRate);
		p.writeFloat(avgVideoRenderCost);
		p.writeInt(videoDecodeInputTotal);
		p.writeInt(videoDecodeOutputTotal);
		p.writeInt(audioDecodeInputTotal);
		p.writeInt(audioDecodeOutputTotal);
		p.writeInt(playTimeTotal);
		p.writeInt(videoStuckTotal);
		p.writeInt(imageStuckTotal);
		p.writeInt(noVideoAudioTotal);
		p.writeInt(blackScreenTotal);
		p.writeInt(blurredScreenTotal);
		p.writeInt(greenScreenTotal);
		p.writeInt(noAudioTotal);
		p.writeInt(audioStuckTotal);
		p.writeInt(avUnSynchronizedTotal);
		p.writeInt(sampleRate);
		p.writeInt(frameRate);
	}

	/**
	 * Reads in exactly the writeToParcel order; if a null string was written, it is read back as
	 * null and not as the empty-string default.
	 */
	public PlayAbnormalSummary(Parcel p) {
		eventType = p.readString();
		videoCodec = p.readString();
		decodingType = p.readString();
		videoDecodeDroppedFramesTotal = p.readInt();
		videoRenderDroppedFramesTotal = p.readInt();
		audioDecodeDroppedFramesTotal = p.readInt();
		audioRenderDroppedFramesTotal = p.readInt();
		avgVideoDecodeFrameRate = p.readFloat();
		avgAudioDecodeFrameRate = p.readFloat();
		avgVideoRenderFrameRate = p.readFloat();
		avgAudioRenderFrameRate = p.readFloat();
		avgVideoRenderCost = p.readFloat();
		videoDecodeInputTotal = p.readInt();
		videoDecodeOutputTotal = p.readInt();
		audioDecodeInputTotal = p.readInt();
		audioDecodeOutputTotal = p.readInt();
		playTimeTotal = p.readInt();
		videoStuckTotal = p.readInt();
		imageStuckTotal = p.readInt();
		noVideoAudioTotal = p.readInt();
		blackScreenTotal = p.readInt();
		blurredScreenTotal = p.readInt();
		greenScreenTotal = p.readInt();
		noAudioTotal = p.readInt();
		audioStuckTotal = p.readInt();
		avUnSynchronizedTotal = p.readInt();
		sampleRate = p.readInt();
		frameRate = p.readInt();
	}
}
