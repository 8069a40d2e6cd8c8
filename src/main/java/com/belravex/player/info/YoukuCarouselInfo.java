/*
 * Parcelable copy of a carousel channel: ids, texts, the current video and the video list. The
 * converting constructor takes these from the entity. writeToParcel and CREATOR share one fixed
 * field order, so a field added to one must go in the same slot in the other, or later reads pick
 * up the wrong values.
 */
package com.belravex.player.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.player.entity.CarouselChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class YoukuCarouselInfo implements Parcelable {

    public Long mBcp;
    public YoukuCarouselCurrentPlayVideo mCurrentVideo;
    public String mDescription;
    public Long mId;
    public String mName;
    public String mPic;
    public Long mSerialNumber;
    public List<YoukuCarouselChannelVideo> mVideoList;

    public YoukuCarouselInfo() {
    }

    /**
     * Copies plain fields and wraps the current video and each list entry in parcelable types; the
     * entity's current video and list must be non-null.
     */
    public YoukuCarouselInfo(CarouselChannelInfo carouselChannelInfo) {
        super();
        mBcp = carouselChannelInfo.mBcp;
        mCurrentVideo = new YoukuCarouselCurrentPlayVideo(carouselChannelInfo.mCurrentVideo);
        mDescription = carouselChannelInfo.mDescription;
        mId = carouselChannelInfo.mId;
        mName = carouselChannelInfo.mName;
        mPic = carouselChannelInfo.mPic;
        mSerialNumber = carouselChannelInfo.mSerialNumber;
        // A new list built in the input order.
        mVideoList = new ArrayList<YoukuCarouselChannelVideo>();
        for (CarouselChannelInfo.CarouselChannelVideo carouselChannelVideo : carouselChannelInfo.mVideoList) {
            mVideoList.add(new YoukuCarouselChannelVideo(carouselChannelVideo));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // writeLong unboxes mBcp, mId and mSerialNumber, so each must be non-null.
        parcel.writeLong(mBcp);
        parcel.writeParcelable(mCurrentVideo, flags);
        parcel.writeString(mDescription);
        parcel.writeLong(mId);
        parcel.writeString(mName);
        parcel.writeString(mPic);
        parcel.writeLong(mSerialNumber);
        // Written as a typed list without class names, which is why CREATOR reads it back through
        // YoukuCarouselChannelVideo.CREATOR.
        parcel.writeTypedList(mVideoList);

    }

    public static final Parcelable.Creator<YoukuCarouselInfo> CREATOR = new Parcelable.Creator<YoukuCarouselInfo>() {

        @Override
        public YoukuCarouselInfo createFromParcel(Parcel parcel) {
            // Reads mirror the write order exactly: bcp, current video, description, id, name,
            // pic, serial number, then the list.
            Long bcp = parcel.readLong();
            YoukuCarouselCurrentPlayVideo currentPlayVideo = (YoukuCarouselCurrentPlayVideo) parcel.readParcelable(YoukuCarouselCurrentPlayVideo.class.getClassLoader());
            String description = parcel.readString();
            Long id = parcel.readLong();
            String name = parcel.readString();
            String pic = parcel.readString();
            Long serialNumber = parcel.readLong();
            // readTypedList fills this fresh list, so a rebuilt object always has a non-null
            // mVideoList.
            ArrayList<YoukuCarouselChannelVideo> videoList = new ArrayList<YoukuCarouselChannelVideo>();
            parcel.readTypedList(videoList, YoukuCarouselChannelVideo.CREATOR);

            YoukuCarouselInfo carouselInfo = new YoukuCarouselInfo();
            carouselInfo.mBcp = bcp;
            carouselInfo.mCurrentVideo = currentPlayVideo;
            carouselInfo.mDescription = description;
            carouselInfo.mId = id;
            carouselInfo.mName = name;
            carouselInfo.mPic = pic;
            carouselInfo.mSerialNumber = serialNumber;
            carouselInfo.mVideoList = videoList;
            return carouselInfo;
        }

        @Override
        public YoukuCarouselInfo[] newArray(int size) {
            return new YoukuCarouselInfo[size];
        }
    };
}
