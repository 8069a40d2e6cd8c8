/*
 * Mutable holder for one subtitle line: its text, bounds, timestamp, language and font, read and
 * set through plain accessors.
 */
package j.x.c.f.info;

import android.graphics.Rect;
import android.os.Parcel;

/**
 * <p>
 * Container for parsed subtitle data.
 * </p>
 */
public class SubtitleItem {
	public String text;
	public Rect bounds;
	public long timestamp;
	public String language;
	public String font;

	public SubtitleItem() {
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getFont() {
		return this.font;
	}

	public String getLanguage() {
		return this.language;
	}

	public String getText() {
		return this.text;
	}

	/**
	 * Reads nothing from the parcel, so the strings and bounds stay null and the timestamp stays
	 * 0.
	 */
	public SubtitleItem(Parcel parcel) {
	}

	public Rect getBounds() {
		return this.bounds;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public void setTimestamp(long l) {
		this.timestamp = l;

	}

}
