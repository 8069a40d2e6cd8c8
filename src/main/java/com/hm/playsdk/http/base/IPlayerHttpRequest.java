/*
 * Declares the player's network requests. Every method returns void, so each result can only come
 * back through the EventParams.IFeedback listener passed in.
 */
package com.hm.playsdk.http.base;

import com.lib.trans.event.EventParams;

public interface IPlayerHttpRequest {
    void requestCarouselGroupLivingInfo(String sid, String templateCode, boolean isVodContinuePlay, EventParams.IFeedback listener);

    /**
     * The listener comes before the continue-play flag here and in the next two methods, but after
     * it in requestCarouselGroupLivingInfo and requestPlayRelevance, so check the order when
     * adding or calling overloads.
     */
    void requestEpisodePlayInfo(String sid, EventParams.IFeedback listener, boolean isVodContinuePlay);

    void requestPlayInfo(String sid, EventParams.IFeedback listener, boolean isVodContinuePlay);

    void requestVideoPlayInfo(String itemSid, EventParams.IFeedback listener, boolean isVodContinuePlay);

    void requestChannelGroup(EventParams.IFeedback listener);

    void requestChannelProgram(String sid, EventParams.IFeedback listener);

    void requestSportLiveProgram(String sid, final EventParams.IFeedback listener);

    void requestChannelOneDayPrograms(String sid, String playDate, EventParams.IFeedback listener);

    void requestSportLivePlayStatus(String sid, EventParams.IFeedback listener);

    void requestLiveProgram(String sid, EventParams.IFeedback listener);

    void requestLiveRelevance(String sid, EventParams.IFeedback listener);

    void requestEpisodeTitbits(String sid, String episode, EventParams.IFeedback listener);

    void requestLiveRecommendList(String channelUid , String name, EventParams.IFeedback listener);

    void requestPlayRelevance(String sid, String videoType, boolean continuePlay, EventParams.IFeedback listener);
}
