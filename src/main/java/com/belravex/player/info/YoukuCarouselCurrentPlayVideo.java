/*
 * Parcelable copy of the carousel's currently playing video: a point value plus the video. The
 * converting constructor copies from the entity and wraps its video. writeToParcel and CREATOR
 * must keep one order, the long first and then the nested parcelable.
 */
package com.belravex.player.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.player.entity.CarouselChannelInfo;

public class YoukuCarouselCurrentPlayVideo implements Parcelable{
	public Long mPoint;
	public YoukuCarouselChannelVideo mVideo;
	
	public YoukuCarouselCurrentPlayVideo() {
	}
	
	/**
	 * Needs a non-null entity whose mVideo can be wrapped by YoukuCarouselChannelVideo.
	 */
	public YoukuCarouselCurrentPlayVideo(CarouselChannelInfo.CarouselCurrentPlayVideo carouselCurrentPlayVideo) {
	    mPoint = carouselCurrentPlayVideo.mPoint;
	    mVideo = new YoukuCarouselChannelVideo(carouselCurrentPlayVideo.mVideo);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// writeLong unboxes mPoint, so it must be non-null here; CREATOR reads this long back
		// first.
		parcel.writeLong(mPoint);
		parcel.writeParcelable(mVideo, flags);
	}

	public static final Parcelable.Creator<YoukuCarouselCurrentPlayVideo> CREATOR = new Creator<YoukuCarouselCurrentPlayVideo>() {

		@Override
		public YoukuCarouselCurrentPlayVideo createFromParcel(Parcel parcel) {
			Long point = parcel.readLong();
			// The video class's loader is passed so the nested parcelable can be rebuilt.
			YoukuCarouselChannelVideo video = (YoukuCarouselChannelVideo) parcel.readParcelable(YoukuCarouselChannelVideo.class.getClassLoader());
			
			YoukuCarouselCurrentPlayVideo carouselCurrentPlayVideo = new YoukuCarouselCurrentPlayVideo();
			carouselCurrentPlayVideo.mPoint = point;
			carouselCurrentPlayVideo.mVideo = video;
			return carouselCurrentPlayVideo;
		}

		@Override
		public YoukuCarouselCurrentPlayVideo[] newArray(int size) {
			return new YoukuCarouselCurrentPlayVideo[size];
		}
	};
}
