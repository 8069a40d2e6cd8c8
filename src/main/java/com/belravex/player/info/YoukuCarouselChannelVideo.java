/*
 * Carries one carousel channel video's fields, filled either by copying a
 * CarouselChannelInfo.CarouselChannelVideo or by reading a Parcel. writeToParcel flattens the nine
 * fields as longs and strings, and CREATOR reads them back in the same order into a fresh instance
 * through the setters. The getters and setters only read and write the public fields, so callers
 * may also access those fields directly.
 */
package com.belravex.player.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.yunos.tv.player.entity.CarouselChannelInfo;

public class YoukuCarouselChannelVideo implements Parcelable {

    /**
     * Boxed Long defaults of -1 and empty strings mark unset values; writeToParcel unboxes the
     * Longs, so setting one to null makes writing throw.
     */
    public Long mDuration = -1L;
    public Long mId = -1L;
    public String mName = "";
    public String mPic = "";
    public Long mPlayListId = -1L;
    public Long mProgramId = -1L;
    public Long mSort = -1L;
    public Long mVideoExtType = -1L;
    public String mVideoId = "";

    /**
     * CREATOR builds instances through this constructor; the -1 and empty-string defaults stay
     * until the setters overwrite them.
     */
    public YoukuCarouselChannelVideo() {
        super();
    }

    /**
     * Copies field by field; a null source throws.
     */
    public YoukuCarouselChannelVideo(CarouselChannelInfo.CarouselChannelVideo carouselChannelVideo) {
        super();
        mDuration = carouselChannelVideo.mDuration;
        mId = carouselChannelVideo.mId;
        mName = carouselChannelVideo.mName;
        mPic = carouselChannelVideo.mPic;
        mPlayListId = carouselChannelVideo.mPlayListId;
        mProgramId = carouselChannelVideo.mProgramId;
        mSort = carouselChannelVideo.mSort;
        mVideoExtType = carouselChannelVideo.mVideoExtType;
        mVideoId = carouselChannelVideo.mVideoId;
    }

    /**
     * Getters return the stored box or reference as it is, so a value set to null comes back as
     * null.
     */
    public Long getDuration() {
        return mDuration;
    }

    public Long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPic() {
        return mPic;
    }

    public Long getPlayListId() {
        return mPlayListId;
    }

    public Long getProgramId() {
        return mProgramId;
    }

    public Long getSort() {
        return mSort;
    }

    public Long getVideoExtType() {
        return mVideoExtType;
    }

    public String getVideoId() {
        return mVideoId;
    }

    /**
     * Setters store their argument without any check.
     */
    public void setDuration(Long mDuration) {
        this.mDuration = mDuration;
    }

    public void setId(Long mId) {
        this.mId = mId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setPic(String mPic) {
        this.mPic = mPic;
    }

    public void setPlayListId(Long mPlayListId) {
        this.mPlayListId = mPlayListId;
    }

    public void setProgramId(Long mProgramId) {
        this.mProgramId = mProgramId;
    }

    public void setSort(Long mSort) {
        this.mSort = mSort;
    }

    public void setVideoExtType(Long mVideoExtType) {
        this.mVideoExtType = mVideoExtType;
    }

    public void setVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only longs and strings are written, with no file descriptors or other
        // special objects.
        return 0;
    }

    /**
     * The order written here must match the read order in CREATOR exactly; reordering either side
     * corrupts every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each writeLong unboxes its Long field, for example a default mDuration of -1L is written
        // as the primitive -1.
        parcel.writeLong(mDuration);
        parcel.writeLong(mId);
        // writeString accepts null, and readString then returns null, so a null name or pic
        // survives a round trip.
        parcel.writeString(mName);
        parcel.writeString(mPic);
        parcel.writeLong(mPlayListId);
        parcel.writeLong(mProgramId);
        parcel.writeLong(mSort);
        parcel.writeLong(mVideoExtType);
        parcel.writeString(mVideoId);
    }

    /**
     * Android finds this creator by the static field name CREATOR when unparceling, so the name
     * must stay as it is.
     */
    public static final Parcelable.Creator<YoukuCarouselChannelVideo> CREATOR = new Parcelable.Creator<YoukuCarouselChannelVideo>() {

        @Override
        public YoukuCarouselChannelVideo createFromParcel(Parcel parcel) {
            // Reads in the same order as writeToParcel: longs and strings interleaved.
            Long duration = parcel.readLong();
            // readLong returns a primitive that is autoboxed here, so restored Long fields are
            // never null even though the Long setters would accept null.
            Long id = parcel.readLong();
            String name = parcel.readString();
            String pic = parcel.readString();
            Long playListId = parcel.readLong();
            Long programId = parcel.readLong();
            Long sort = parcel.readLong();
            Long videoExtType = parcel.readLong();
            String videoId = parcel.readString();

            // All nine setters run after construction, so every default is replaced by the value
            // read from the parcel.
            YoukuCarouselChannelVideo carouselChannelVideo = new YoukuCarouselChannelVideo();
            carouselChannelVideo.setDuration(duration);
            carouselChannelVideo.setId(id);
            carouselChannelVideo.setName(name);
            carouselChannelVideo.setPic(pic);
            carouselChannelVideo.setPlayListId(playListId);
            carouselChannelVideo.setProgramId(programId);
            carouselChannelVideo.setSort(sort);
            carouselChannelVideo.setVideoExtType(videoExtType);
            carouselChannelVideo.setVideoId(videoId);

            return carouselChannelVideo;
        }

        @Override
        public YoukuCarouselChannelVideo[] newArray(int size) {
            // The returned array's slots are all null; the caller fills them.
            return new YoukuCarouselChannelVideo[size];
        }
    };
}
