/*
 * Converts a carousel channel entity into a generic PlayInfo by flattening it into string-keyed
 * maps. The top method sets source and channelId, then fills extraPlayInfoData with channel
 * fields, a current-video map and a list of video maps. The helpers build those nested maps, and
 * the video helper is reused for the current video and each list entry.
 */
package com.belravex.player.info;

import com.yunos.tv.player.entity.CarouselChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YoukuCarouselChannelInfo {
    public static PlayInfo CarouselChannelInfo2PlayInfo(CarouselChannelInfo carouselChannelInfo){
        PlayInfo playInfo = new PlayInfo();
        playInfo.source = "youku";
        playInfo.channelId = carouselChannelInfo.mId;

        // A fresh map, so extraPlayInfoData holds only the keys put below.
        playInfo.extraPlayInfoData = new HashMap<String, Object>();//Youku additional Structure data。
        playInfo.extraPlayInfoData.put("mBcp", carouselChannelInfo.mBcp);
        playInfo.extraPlayInfoData.put("mDescription", carouselChannelInfo.mDescription);
        playInfo.extraPlayInfoData.put("mId", carouselChannelInfo.mId);
        playInfo.extraPlayInfoData.put("mName", carouselChannelInfo.mName);
        playInfo.extraPlayInfoData.put("mPic", carouselChannelInfo.mPic);

        playInfo.extraPlayInfoData.put("mSerialNumber", carouselChannelInfo.mSerialNumber);

        // Nested maps keep field names as keys: mCurrentVideo becomes a map with mPoint and
        // mVideo, and mVideo is itself a nine-key video map.
        playInfo.extraPlayInfoData.put("mCurrentVideo", getCurrentVideo(carouselChannelInfo.mCurrentVideo));//The Current Play Video.
        // The loop in getVideoList needs a non-null list; an empty list yields an empty list of
        // maps.
        playInfo.extraPlayInfoData.put("mVideoList", getVideoList(carouselChannelInfo.mVideoList));

        return playInfo;
    }

    /**
     * Copies nine video fields into a new map keyed by their field names; the argument must be
     * non-null.
     */
    public static HashMap<String, Object> getCarouselChannelVideo(CarouselChannelInfo.CarouselChannelVideo ojbect) {
        HashMap<String, Object> videoMap = new HashMap<String, Object>();
        videoMap.put("mDuration", ojbect.mDuration);
        videoMap.put("mId", ojbect.mId);
        videoMap.put("mName", ojbect.mName);
        videoMap.put("mPic", ojbect.mPic);
        videoMap.put("mPlayListId", ojbect.mPlayListId);
        videoMap.put("mProgramId", ojbect.mProgramId);
        videoMap.put("mSort", ojbect.mSort);
        videoMap.put("mVideoExtType", ojbect.mVideoExtType);
        videoMap.put("mVideoId", ojbect.mVideoId);
        return videoMap;
    }

    /**
     * Both the argument and its mVideo must be non-null, since each is dereferenced.
     */
    public static HashMap<String, Object> getCurrentVideo(CarouselChannelInfo.CarouselCurrentPlayVideo ojbect) {
        HashMap<String, Object> currentVideoMap = new HashMap<String, Object>();
        currentVideoMap.put("mPoint", ojbect.mPoint);
        currentVideoMap.put("mVideo", getCarouselChannelVideo(ojbect.mVideo));
        return currentVideoMap;
    }

    /**
     * Output keeps the input order, with one new map per video.
     */
    public static List<Map<String, Object>> getVideoList(List<CarouselChannelInfo.CarouselChannelVideo> videos) {
        List<Map<String, Object>> videoList = new ArrayList<Map<String, Object>>();
        for (CarouselChannelInfo.CarouselChannelVideo carouselChannelVideo : videos) {
            videoList.add(getCarouselChannelVideo(carouselChannelVideo));
        }
        return videoList;
    }

}
