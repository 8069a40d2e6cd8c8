/*
 * Loads a carousel channel's playlist through TopDao and turns the response into two things: a
 * CarouselChannelInfo for the listener, and a list of PlaybackInfo entries handed to the
 * OTTVideoView. loadChannel resets the timing marks, and its asynchronous callback then converts
 * the response, notifies the listener and builds the play list. It then switches the view's player
 * type to match the first entry and starts playback at the channel's current video and offset.
 * Entries take their definition and account fields from the PlaybackInfo given to setPlaybackInfo,
 * so it must be set before the load callback runs for those fields to be included. The static
 * helpers convert response objects without instance state, or reach instance members of a manager
 * passed in.
 */
package app.carousel;

import android.os.SystemClock;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.carousel.ChannelLoadCallback;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.data.TaoTvPlaybackInfo;
import com.yunos.tv.player.entity.CarouselChannelInfo;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.listener.OnCarouselListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.YouKuPlaybackInfo;
import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse;

import app.device.CloudPlayerConfig;
import app.player.error.MediaErrorFactory;
import app.ad.cache.TopDao;
import app.util4.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarouselVideoManager {
    public static final String TAG = "CarouselVideoManager";
    /**
     * Compared against String.valueOf(getVideoExtType()) in buildPlayList; items whose type string
     * matches neither constant are left out of the play list.
     */
    public static final String YOUKU_EXT_TYPE = "1";
    public static final String TAOTV_EXT_TYPE = "3";
    /**
     * Source of definition and account fields for each entry built by createYoukuInfo and
     * createTaoTvInfo; when null, entries get definition 2 and no account fields.
     */
    public PlaybackInfo playbackInfo;
    /**
     * Cleared and refilled each time buildPlayList runs; indices into this list are what
     * playItemIndex receives.
     */
    public List<PlaybackInfo> playList = new ArrayList<PlaybackInfo>();
    public OTTVideoView videoView = null;
    /**
     * Set on every load callback, including to null when toChannelInfo rejects the response.
     */
    public CarouselChannelInfo channelInfo = null;
    public OnCarouselListener listener = null;
    public CarouselVideoManager(OTTVideoView surfaceWithOverlayView) {
        this.videoView = surfaceWithOverlayView;
    }

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public void setListener(OnCarouselListener listener) {
        this.listener = listener;
    }

    /**
     * Maps each record point to the milliseconds since the previous mark, stored as a string;
     * cleared at the start of each loadChannel.
     */
    public HashMap<String, String> timings = new HashMap<String, String>();
    public long lastTimestamp = SystemClock.uptimeMillis();

    /**
     * Each entry measures one step, not a running total: with a load at 1000 ms uptime, a callback
     * at 1350 records 350 for load_channel_data, and a parse ending at 1360 records 10. The mark
     * is reset after logging, so logging time is not counted in the next step. Returns the shared
     * map itself.
     */
    public HashMap<String,String> recordTiming(String recordPoint) {
        long now = SystemClock.uptimeMillis();
        long timeCost = now - lastTimestamp;
        SLog.i(TAG, recordPoint + " cost time: " + timeCost);
        timings.put(recordPoint, String.valueOf(timeCost));
        lastTimestamp = SystemClock.uptimeMillis();
        return timings;
    }

    /**
     * Ids of zero or below never reach TopDao; they report a data error to the view and pass null
     * channel info to the listener synchronously.
     */
    public void loadChannel(long channelId) {
        // Restarts the clock so load_channel_data measures only the load started here.
        lastTimestamp = SystemClock.uptimeMillis();
        timings.clear();
        if (channelId > 0) {
            TopDao.loadChannel(channelId, new ChannelLoadCallback() {
                @Override
                public void onLoaded(CarouselPlaylistGetResponse.Result data) {
                    recordTiming("load_channel_data");
                    CarouselChannelInfo info = toChannelInfo(data);
                    channelInfo = info;
                    SLog.i(TAG, " mOnCarouselListener: " + listener);
                    // The listener is notified before the success check, so on a failed response
                    // it receives null from toChannelInfo.
                    if (listener != null) {
                        listener.onCarouseChannelInfo(info);
                    }

                    recordTiming("parse_channel_data");
                    if (data.getSuccess()) {
                        // The returned index points into playList, not the response list, because
                        // skipped items shift later positions.
                        int currentVideo = buildPlayList(data.getModel());
                        SLog.i(TAG, " current video: " + currentVideo);
                        // A successful response with no video of a known type is treated as a data
                        // error, and nothing plays.
                        if (playList.isEmpty()) {
                            IMediaError error = MediaErrorFactory.createMediaError(MediaType.FROM_YOUKU,
                                    ErrorType.DATA_ERROR, -1, data.getMsgInfo());
                            if (videoView != null) {
                                videoView.onError(error);
                            }
                            return;
                        }

                        // Only the first entry decides the player type; later entries of the other
                        // type do not switch it here.
                        PlaybackInfo playbackInfo = playList.get(0);
                        switchPlayerType(playbackInfo);

                        if (OTTPlayer.isDebug()) {
                            SLog.i(TAG, " channel id: " + data.getModel().getId());
                            for (int i = 0; i < playList.size(); i++) {
                                SLog.i(TAG, " current video name: " + playList.get(i).getVideoName());
                            }
                        }
                        videoView.setPlayList(playList, "lunbo_sdk");
                        recordTiming("start_play_channel_video");
                        // The current video's point is multiplied by 1000 and truncated to int, so
                        // a point of 12.5 starts playback at 12500.
                        videoView.playItemIndex(currentVideo,
                                (int) (data.getModel().getCurrentVideo().getPoint() * 1000));
                    } else {
                        IMediaError error = MediaErrorFactory.createMediaError(MediaType.FROM_YOUKU,
                                ErrorType.DATA_ERROR, -1, data.getMsgInfo());
                        if (videoView != null) {
                            videoView.onError(error);
                        }
                    }
                }
            });
        } else {
            // chanel id 无效
            SLog.i(TAG, "channelId < 0, mOnCarouselListener: " + listener);
            // This result only carries the message passed to the error; it never goes through
            // buildChannelInfo.
            CarouselPlaylistGetResponse.Result tmpData = new CarouselPlaylistGetResponse.Result();
            tmpData.setSuccess(false);
            tmpData.setMsgInfo("非法频道ID");
            tmpData.setMsgCode("-1");
            IMediaError error = MediaErrorFactory.createMediaError(MediaType.FROM_YOUKU, ErrorType.DATA_ERROR,
                    -1, tmpData.getMsgInfo());
            if (videoView != null) {
                videoView.onError(error);
            }
            // Clears any channel kept from an earlier load, so getChannelInfo reflects the
            // rejected id.
            channelInfo = null;
            if (listener != null) {
                listener.onCarouseChannelInfo(channelInfo);
            }
        }
    }

    /**
     * Walks the response list once, adding an entry for each known type and tracking where the
     * channel's current video lands. index holds playList's size before the item is handled, so
     * index < size holds only when this item was just appended at that index. Example: types
     * Youku, unknown, TaoTv, Youku, with the current video last, give sizes 1, 1, 2, 3; the
     * unknown item cannot match, and the last item yields 2. If the current video is skipped or
     * absent, 0 is returned.
     */
    private int buildPlayList(CarouselPlaylistGetResponse.CarouselChannelRbo channel) {
        playList.clear();

        int currentVideoIndex = 0, index = 0;
        for (CarouselPlaylistGetResponse.Videolist item : channel.getVideoList()) {
            // youku
            if (YOUKU_EXT_TYPE.equals(String.valueOf(item.getVideoExtType()))) {
                playList.add(createYoukuInfo(item.getVideoId(), String.valueOf(item.getProgramId())));
            } else if (TAOTV_EXT_TYPE.equals(String.valueOf(item.getVideoExtType()))) {
                playList.add(createTaoTvInfo(item.getVideoId(), String.valueOf(item.getProgramId())));
            }

            SLog.i(TAG, " id: " + item.getId() + " name: " + item.getName());
            SLog.i(TAG, " current video id: " + channel.getCurrentVideo().getVideo().getId()
                    + " current video name: " + channel.getCurrentVideo().getVideo().getName());
            if (index < playList.size()
                    && item.getId().equals(channel.getCurrentVideo().getVideo().getId())) {
                currentVideoIndex = index;
            }

            index = playList.size();
        }
        return currentVideoIndex;
    }

    /**
     * Releases the view before changing its source, so the next playback uses the player kind
     * matching the entry; when the view already matches, nothing is released.
     */
    private void switchPlayerType(PlaybackInfo nbPlaybackInfo) {
        if (videoView.isPlayYouku()) {
            if (nbPlaybackInfo instanceof TaoTvPlaybackInfo) {
                AppLog.debug(TAG, " change videoView type from YouKu to HuaShu");
                videoView.release();
                videoView.setVideoFrom(1);
            }
        }
        if (videoView.isPlayTaotv()) {
            if (nbPlaybackInfo instanceof YouKuPlaybackInfo) {
                AppLog.debug(TAG, " change videoView type from HuaShu to YouKu");
                videoView.release();
                videoView.setVideoFrom(7);
            }
        }
    }

    // youku account info
    private YouKuPlaybackInfo createYoukuInfo(String videoId, String programId) {
        // On any exception, the stack trace is printed and null is returned to the caller.
        try {
            YouKuPlaybackInfo youkuPlaybackInfo = new YouKuPlaybackInfo();
            youkuPlaybackInfo.putValue("video_type", 1);
            youkuPlaybackInfo.putValue("filed_id", videoId);
            youkuPlaybackInfo.putValue("need_ad", false);
            // A null program id is replaced by the integer 0 rather than a string.
            youkuPlaybackInfo.putValue("program_id", programId != null ? programId : 0);
            // Only Youku entries get a retry count from CloudPlayerConfig; the TaoTv builder sets
            // none.
            youkuPlaybackInfo.putValue("ups_retry_count", CloudPlayerConfig.getInstance().
                    getUpsRetryCount(3));

            // Definition used when no PlaybackInfo was set.
            int definition = 2;
            if (playbackInfo != null) {
                definition = playbackInfo.getDefinition();
                SLog.i(TAG, "getYoukuPlaybackInfo definition: " + definition);
                youkuPlaybackInfo.putValue("client_id", playbackInfo.getClientId());
                youkuPlaybackInfo.putValue("client_secret", playbackInfo.getClientSecret());
                youkuPlaybackInfo.putValue("token", playbackInfo.getToken());
                youkuPlaybackInfo.putValue("atoken", playbackInfo.getAToken());
                youkuPlaybackInfo.putValue("stoken", playbackInfo.getSToken());
                youkuPlaybackInfo.putValue("ptoken", playbackInfo.getPToken());
                youkuPlaybackInfo.putValue("ykid", playbackInfo.getYkid());
                youkuPlaybackInfo.putValue("yktk", playbackInfo.getYktk());
            }
            youkuPlaybackInfo.putValue("definition", definition);
            SLog.i(TAG, "getYoukuPlaybackInfo: " + youkuPlaybackInfo);
            return youkuPlaybackInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the same keys and defaults as createYoukuInfo, minus the retry count and logging;
     * exceptions likewise yield null.
     */
    private TaoTvPlaybackInfo createTaoTvInfo(String videoId, String programId) {
        try {
            TaoTvPlaybackInfo taoTvPlaybackInfo = new TaoTvPlaybackInfo();
            taoTvPlaybackInfo.putValue("video_type", 1);
            taoTvPlaybackInfo.putValue("filed_id", videoId);
            taoTvPlaybackInfo.putValue("need_ad", false);
            taoTvPlaybackInfo.putValue("program_id", programId != null ? programId : 0);
            int definition = 2;
            if (playbackInfo != null) {
                definition = playbackInfo.getDefinition();
                taoTvPlaybackInfo.putValue("client_id", playbackInfo.getClientId());
                taoTvPlaybackInfo.putValue("client_secret", playbackInfo.getClientSecret());
                taoTvPlaybackInfo.putValue("token", playbackInfo.getToken());
                taoTvPlaybackInfo.putValue("atoken", playbackInfo.getAToken());
                taoTvPlaybackInfo.putValue("stoken", playbackInfo.getSToken());
                taoTvPlaybackInfo.putValue("ptoken", playbackInfo.getPToken());
                taoTvPlaybackInfo.putValue("ykid", playbackInfo.getYkid());
                taoTvPlaybackInfo.putValue("yktk", playbackInfo.getYktk());
            }
            taoTvPlaybackInfo.putValue("definition", definition);
            return taoTvPlaybackInfo;
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    public CarouselChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /**
     * Alias for buildChannelInfo, used by both load paths.
     */
    public static CarouselChannelInfo toChannelInfo(CarouselPlaylistGetResponse.Result data) {
        return buildChannelInfo(data);
    }

    /**
     * These static accessors let other code reach instance fields and private methods through a
     * manager passed in.
     */
    public static List getPlayList(CarouselVideoManager obj) {
        return obj.playList;
    }

    public static OTTVideoView getVideoView(CarouselVideoManager obj) {
        return obj.videoView;
    }

    /**
     * Returns its argument so callers can use the assigned value directly.
     */
    public static CarouselChannelInfo setChannelInfo(CarouselVideoManager obj, CarouselChannelInfo channelInfo) {
        obj.channelInfo = channelInfo;
        return channelInfo;
    }

    /**
     * Returns null when the response failed or has no model. Otherwise it copies the channel
     * fields, the current video with its point, and every list entry in order, including entries
     * of types buildPlayList skips.
     */
    public static CarouselChannelInfo buildChannelInfo(CarouselPlaylistGetResponse.Result data) {
        CarouselChannelInfo result = new CarouselChannelInfo();
        if (!data.getSuccess() || data.getModel() == null) {
            return null;
        }

        CarouselChannelInfo.CarouselCurrentPlayVideo currentPlayVideo = new CarouselChannelInfo.CarouselCurrentPlayVideo();
        CarouselChannelInfo.CarouselChannelVideo channelVideo = new CarouselChannelInfo.CarouselChannelVideo();

        result.mBcp = data.getModel().getBcp();
        result.mDescription = data.getModel().getDescription();
        result.mId = data.getModel().getId();
        result.mName = data.getModel().getName();
        result.mSerialNumber = data.getModel().getSerialNumber();
        result.mPic = data.getModel().getPic();

        CarouselPlaylistGetResponse.CarouselCurrentPlayRbo currentPlayRbo = data.getModel().getCurrentVideo();
        // The current video's fields come from the playlist-video object, not from the matching
        // list entry.
        channelVideo = fromPlaylistVideoRbo(currentPlayRbo.getVideo());
        currentPlayVideo.mPoint = currentPlayRbo.getPoint();
        currentPlayVideo.mVideo = channelVideo;

        result.mCurrentVideo = currentPlayVideo;

        List<CarouselChannelInfo.CarouselChannelVideo> videoList = new ArrayList<CarouselChannelInfo.CarouselChannelVideo>();
        for (int i = 0; i < data.getModel().getVideoList().size(); i++) {
            videoList.add(fromVideolist(data.getModel().getVideoList().get(i)));
        }
        result.mVideoList = videoList;

        return result;
    }

    public static OnCarouselListener getListener(CarouselVideoManager obj) {
        return obj.listener;
    }

    /**
     * Rebuilds obj's playList as a side effect, rather than only computing the index.
     */
    public static int resolveCurrentIndex(CarouselVideoManager obj,
            CarouselPlaylistGetResponse.CarouselChannelRbo channelRbo) {
        return obj.buildPlayList(channelRbo);
    }

    public static void applyPlaybackType(CarouselVideoManager obj, PlaybackInfo playbackInfo) {
        obj.switchPlayerType(playbackInfo);
    }

    /**
     * Fetches channel info only: unlike loadChannel, it touches no manager state, records no
     * timings and starts no playback. Ids of zero or below give the listener null at once.
     */
    public static void loadChannelData(long channelId, final OnCarouselListener carouselListener) {
        if (channelId > 0) {
            TopDao.loadChannel(channelId, new ChannelLoadCallback() {
                @Override
                public void onLoaded(CarouselPlaylistGetResponse.Result data) {
                    CarouselChannelInfo info = toChannelInfo(data);
                    SLog.i(TAG, " getCarouseChannelData mOnCarouselListener: " + carouselListener);
                    if (carouselListener != null) {
                        carouselListener.onCarouseChannelInfo(info);
                    }
                }
            });
        } else {
            SLog.i(TAG, "getCarouseChannelData channelId < 0, mOnCarouselListener: " + carouselListener);
            if (carouselListener != null) {
                carouselListener.onCarouseChannelInfo(null);
            }
        }
    }

    /**
     * Copies the same nine fields as fromVideolist, but from the current-video response type.
     */
    public static CarouselChannelInfo.CarouselChannelVideo fromPlaylistVideoRbo(
            CarouselPlaylistGetResponse.CarouselPlaylistVideoRbo playlistVideoRbo) {
        CarouselChannelInfo.CarouselChannelVideo channelVideo = new CarouselChannelInfo.CarouselChannelVideo();
        channelVideo.mDuration = playlistVideoRbo.getDuration();
        channelVideo.mId = playlistVideoRbo.getId();
        channelVideo.mName = playlistVideoRbo.getName();
        channelVideo.mPic = playlistVideoRbo.getPic();
        channelVideo.mPlayListId = playlistVideoRbo.getPlayListId();
        channelVideo.mProgramId = playlistVideoRbo.getProgramId();
        channelVideo.mSort = playlistVideoRbo.getSort();
        channelVideo.mVideoExtType = playlistVideoRbo.getVideoExtType();
        channelVideo.mVideoId = playlistVideoRbo.getVideoId();
        return channelVideo;
    }

    /**
     * Converts one response list entry; buildChannelInfo calls it for each entry in order.
     */
    public static CarouselChannelInfo.CarouselChannelVideo fromVideolist(
            CarouselPlaylistGetResponse.Videolist videolist) {
        CarouselChannelInfo.CarouselChannelVideo channelVideo = new CarouselChannelInfo.CarouselChannelVideo();
        channelVideo.mDuration = videolist.getDuration();
        channelVideo.mId = videolist.getId();
        channelVideo.mName = videolist.getName();
        channelVideo.mPic = videolist.getPic();
        channelVideo.mPlayListId = videolist.getPlayListId();
        channelVideo.mSort = videolist.getSort();
        channelVideo.mVideoExtType = videolist.getVideoExtType();
        channelVideo.mVideoId = videolist.getVideoId();
        channelVideo.mProgramId = videolist.getProgramId();
        return channelVideo;
    }
}
