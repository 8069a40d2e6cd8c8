package video.vpm.monitor;

import com.yunos.tv.player.ut.vpm.IImpairmentStatisticsInfo;
import com.yunos.tv.player.ut.vpm.IMediaInfo;
import com.yunos.tv.player.ut.vpm.IStatisticsInfo;
import com.yunos.tv.player.ut.vpm.IVideoInfo;
import com.yunos.tv.player.ut.vpm.IVideoPlayStatisticsInfo;

/**
 * video info impl
 */
public class VideoInfoImpl implements IVideoInfo {

    public IMediaInfo mediaInfo = null;
    public IImpairmentStatisticsInfo impairmentInfo = null;
    public IVideoPlayStatisticsInfo videoPlayStatisticsInfo = null;


    /**
     * get ImpairmentInfo
     *
     * @return IImpairmentStatisticsInfo {@link IImpairmentStatisticsInfo}
     */
    @Override
    public IImpairmentStatisticsInfo getImpairmentStatisticsInfo() {
        return impairmentInfo;
    }

    /**
     * get MediaInfo
     *
     * @return IMediaInfo {@link IMediaInfo}
     */
    @Override
    public IMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * get VideoPlayStatisticsInfo
     *
     * @return IVideoPlayStatisticsInfo {@link IVideoPlayStatisticsInfo}
     */
    @Override
    public IVideoPlayStatisticsInfo getVideoPlayStatisticsInfo() {
        return videoPlayStatisticsInfo;
    }

    /**
     * has videoPlay statistics info
     *
     * @param key key
     * @return true存在 false不存在
     */
    @Override
    public boolean hasVideoPlayStatisticsInfo(String key) {
        if (videoPlayStatisticsInfo == null) {
            return false;
        }
        return videoPlayStatisticsInfo.hasValue(key);
    }

    /**
     * init MediaInfo
     *
     * @param iInfo {@link IMediaInfo}
     */
    @Override
    public void initMediaInfo(IMediaInfo iInfo) {
        mediaInfo = iInfo;
    }

    /**
     * init VideoPlayStatisticsInfo
     *
     * @param info {@link IVideoPlayStatisticsInfo}
     */
    @Override
    public void initVideoPlayStatisticsInfo(IVideoPlayStatisticsInfo info) {
        if (videoPlayStatisticsInfo != null) {
            videoPlayStatisticsInfo = null;
        }
        videoPlayStatisticsInfo = info;
    }

    /**
     * update impairment info
     *
     * @param info {@link IImpairmentStatisticsInfo}
     */
    @Override
    public void updateImpairmentInfo(IImpairmentStatisticsInfo info) {
        // A gap is computed only when both the previous and the new info exist: it is the new
        // start time minus the previous end time. For example, start 5000 and end 3000 give 2000.
        // The new info is stored even when it is null.
        if (impairmentInfo == null || info == null) {
        } else {
            double interval = info.getStartTime() - impairmentInfo.getEndTime();
            info.setImpairmentInterval(interval);
        }
        impairmentInfo = info;
    }

    /**
     * update mediaInfo
     *
     * @param key   key
     * @param value value
     */
    @Override
    public void updateMediaInfo(String key, Object value) {
        // Updates are ignored until initMediaInfo has supplied a target.
        if (mediaInfo == null) {
            return;
        }
        mediaInfo.updateValue(key, value);
    }

    /**
     * update video play statistics info
     *
     * @param key   key
     * @param value value
     */
    @Override
    public void updateVideoPlayStatisticsInfo(String key, double value) {
        if (videoPlayStatisticsInfo == null) {
            return;
        }
        videoPlayStatisticsInfo.updateValue(key, value);
    }

}
