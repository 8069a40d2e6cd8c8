/*
 * Builds one subtitle entry from a Parcel. The constructor rewinds the parcel, skips one leading
 * int, then reads the type, start and end times and a byte array. From that payload PlayerUtils
 * derives a region and image bytes using the caller's Config. An empty parcel makes the
 * constructor throw IllegalArgumentException.
 */
package j.x.c.f.info;

import android.graphics.Rect;
import android.os.Parcel;

import app.util4.PlayerUtils;

/**
 * <p>
 * Container for parsed subtitle data.
 * </p>
 */
@SuppressWarnings("deprecation")
public final class SubtitleData {
	public static final String TAG = "Ap_Core_SubtitleData";

	public static class Config {
		/**
		 * Default design size of 384 by 288, passed along to PlayerUtils with the rest of the
		 * config.
		 */
		public float designWidth = 384, designHeight = 288;
		public ScreenDefaultProperty screen;
		public int style;
		public String fontName;
		public int margins[] = new int[4];
	}

	public int type;
	public long startTime;
	public long endTime;
	public byte[] rawData;

	/**
	 * Static, so setSubtitleText on any instance changes what every instance returns.
	 */
	public static String subtitleText;

	public Rect region;
	public byte imageData[];
	public Config config;

	public static class Placement {
		public String text;
		public Rect region;
	}

	public int getType() {
		return this.type;
	}

	public Rect getRegion() {
		return this.region;
	}

	public byte[] getImageData() {
		return this.imageData;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public byte[] getRawData() {
		return this.rawData;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public String getSubtitleText() {
		return subtitleText;
	}

	public SubtitleData(Parcel parcel, Config config) {

		if (!this.parseParcel(parcel, config)) {
			throw new IllegalArgumentException("parseParcel() fails");
		}

	}

	private boolean parseParcel(Parcel parcel, Config config) {
		// Rewinding lets parsing start at the front whatever position the writer left the parcel
		// at.
		parcel.setDataPosition(0);
		if (parcel.dataAvail() == 0) {
			return false;
		}
		this.config = config;

		parcel.readInt(); // leading int is skipped

		this.type = parcel.readInt();

		this.startTime = parcel.readLong();
		this.endTime = parcel.readLong();

		this.rawData = parcel.createByteArray();

		// When the array is null or empty, region and imageData stay null.
		if (this.rawData != null && this.rawData.length > 0) {

			byte value[] = new byte[this.rawData.length];
			System.arraycopy(this.rawData, 0, value, 0, this.rawData.length);
			// Both strings are decoded from the bytes with the platform default charset.
			this.region = PlayerUtils.parseSubtitleRect(new String(value), this.config);
			this.imageData = PlayerUtils.filterSubtitleText(new String(value), this.config, this.region);
		}
		return true;

	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public void setSubtitleText(String subtitleText) {
		SubtitleData.subtitleText = subtitleText;
	}

}
