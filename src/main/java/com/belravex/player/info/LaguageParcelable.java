/*
 * Carries one language track's fields across Android process or component boundaries by copying
 * them to and from a LanguageBean. The parcel layout is fixed: writeToParcel writes the four
 * strings as one string array and then the play flag as a one-element boolean array, and the
 * Parcel constructor reads them back in exactly that order, so both sides must change together.
 */
package com.belravex.player.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.youku.player.entity.LanguageBean;

public class LaguageParcelable implements Parcelable {
	public String lang;
	public String langcode;
	public String langid;
	public String videoid;
	public boolean isplay;

	public LaguageParcelable(LanguageBean languageBean) {
		this.lang = languageBean.lang;
		this.langcode = languageBean.langcode;
		this.langid = languageBean.langid;
		this.videoid = languageBean.videoid;
		this.isplay = languageBean.isplay;
	}

	public LanguageBean toLanguageBean() {
		LanguageBean bean = new LanguageBean();
		bean.lang = this.lang;
		bean.langcode = this.langcode;
		bean.langid = this.langid;
		bean.videoid = this.videoid;
		bean.isplay = this.isplay;
		return bean;
	}

	/**
	 * Rebuilds from a parcel. The array sizes, 4 and 1, must match the lengths written in
	 * writeToParcel, because readStringArray and readBooleanArray require the destination length
	 * to equal the stored length.
	 */
	public LaguageParcelable(Parcel p) {
		String[] str = new String[4];
		p.readStringArray(str);
		lang = str[0];
		langcode = str[1];
		langid = str[2];
		videoid = str[3];

		boolean[] flag = new boolean[1];
		p.readBooleanArray(flag);
		isplay = flag[0];
	}

	public static final Parcelable.Creator CREATOR = new Creator() {
		@Override
		public LaguageParcelable createFromParcel(Parcel in) {
			return new LaguageParcelable(in);
		}

		@Override
		public LaguageParcelable[] newArray(int size) {
			return new LaguageParcelable[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { lang, langcode, langid, videoid });
		dest.writeBooleanArray(new boolean[] { isplay });
	}
}
