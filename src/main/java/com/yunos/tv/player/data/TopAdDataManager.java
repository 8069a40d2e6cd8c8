/*
 * Tracks one playback's ad state for the pre-roll (site 7) and mid-roll (site 8) groups, shared
 * through the static getInstance holder. Each group's ads are the StreamSegment list of an
 * IAdInfoWrapper. The duration helpers turn each ad into whole seconds, sum them into cumulative
 * boundaries and cap the count with mRealAdMakeUrlNumber. mCurrentAdSites picks which group the
 * current-ad, total-duration and index queries read, so the wrappers, the site and the cap must be
 * set first. clearData resets ad, video and UPS state, and getAdDnaPresenter builds the UPS
 * presenter only once initUpsParams has supplied parameters.
 */
package com.yunos.tv.player.data;

import android.content.Context;

import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.model.IMediaAdPlayer;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.top.IAdInfoWrapper;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import app.ad.data2.CachedVideoData;
import app.ad.data2.EmptyVideoData;
import app.ad.data2.UpsVideoData;
import app.ad.data2.VideoParamsHolder;
import app.ad.presenter.AdPresenterImpl;
import app.ad.presenter.UpsPresenterImpl;
import app.cache3.CacheRequest;
import app.cache3.StreamSegment;
import ups.params.PlayRequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告数据管理类
 */
public class TopAdDataManager {

    public static final String TAG = "TopAdDataManager";

    /**
     * Ten seconds in milliseconds; READ_TIME_OUT below has the same value.
     */
    public static final int CONNECT_TIME_OUT = 10 * 1000;
    public static final int READ_TIME_OUT = 10 * 1000;
    /**
     * Six minutes in milliseconds, 360000.0, held as a double.
     */
    public static final double SIX_MINUTE = 6 * 60 * 1000.0;

    public String mVideoId;
    public String mShowId;
    public String mVideoName;
    public String mAlbumId;
    public String mAlbumName;
    public CacheRequest mPreloadMergeUrl;
    /**
     * Reset to "0" by clearData and reInitData; other values come only through setEndType.
     */
    public String mEndType = "0";

    /**
     * Pre-roll group, read whenever the site is 7; while it is null, every list helper reports
     * zero ads.
     */
    public IAdInfoWrapper mPreYkAdWrapper;
    /**
     * Mid-roll group, read whenever the site is 8, with the same null handling as the pre-roll
     * wrapper.
     */
    public IAdInfoWrapper mMidYkAdWrapper;

    public boolean mVideoNeedPreloadData = true;// 当前页面是否要预加载视频数据
    public boolean mAdNeedPreloadData = true;
    /**
     * Any value other than 7 or 8 makes the current-ad, total-duration and index queries return
     * null or 0.
     */
    public int mCurrentAdSites = 7;// 当前所处的广告位: 7(前广告)，8(中广告)，其它(不处理).

    public UpsPresenterImpl mUpsPresenterImpl;
    public VideoParamsHolder<PlayRequestParams> mCurrentUpsParams;
    public boolean mCurrPageLoginVip = false;
    /**
     * Position within the current group's list; updateCurrentPlayAdIndex never lowers it, and
     * clearData puts it back to 0.
     */
    public int mCurrentPlayingAdIndex = 0;
    /**
     * How many ads of the group actually count, and -1 after clearData. A value of 0 or less makes
     * getUpdatedLastAdDuration return 0 and updateCurrentPlayAdIndex do nothing, while
     * getTotalAdDurationTime falls back to the whole list.
     */
    public int mRealAdMakeUrlNumber = -1;

    /**
     * The instance is built when this holder class is first initialised, which the JVM does once.
     */
    public static class InstanceHolder {
        public static final TopAdDataManager INSTANCE = new TopAdDataManager();

        public static TopAdDataManager getInstance2() {
            return INSTANCE;
        }
    }

    public static final TopAdDataManager getInstance() {
        return InstanceHolder.getInstance2();
    }

    public TopAdDataManager() {
    }

    /**
     * 暂停广告点击
     * 
     * @param act
     * @param WebViewPlayingtimeMs
     */
    public void onPauseAdClick(Context act, final long WebViewPlayingtimeMs) {
    }

    /**
     * 暂停广告关闭
     * 
     * @param type
     */
    public void onPauseAdClose(int type, int reason, final long WebViewPlayingtimeMs) {
    };

    /**
     * Maps site 7 to the pre-roll wrapper and 8 to the mid-roll wrapper; any other site, or an
     * unset wrapper, yields null rather than an empty string.
     */
    public String getAdsDuration(int adSite) {
        if (adSite == 7) {
            if (mPreYkAdWrapper != null) {
                return getAdsDuration(mPreYkAdWrapper);
            }
        } else if (adSite == 8) {
            if (mMidYkAdWrapper != null) {
                return getAdsDuration(mMidYkAdWrapper);
            }
        }
        return null;
    }

    /**
     * Joins the millisecond duration of each non-null segment with "|" and skips the separator
     * after the list's last element. Segments of 15000 and 30000 ms give "15000|30000"; a null or
     * empty list gives "".
     */
    private String getAdsDuration(IAdInfoWrapper YkWrapper) {
        if (YkWrapper != null) {
            ArrayList<StreamSegment> adUrlList = YkWrapper.getAdUrlList();
            int adSize = (adUrlList == null) ? 0 : adUrlList.size();
            StringBuffer sb = new StringBuffer("");
            if (adSize > 0) {
                StreamSegment tempSegment = adUrlList.get(adSize - 1);
                for (StreamSegment segment : adUrlList) {
                    if (segment != null) {
                        sb.append(segment.getDurationMs());
                        if (segment != tempSegment) {
                            sb.append("|");
                        }
                    }
                }
            }

            return sb.toString();
        }

        return null;
    }

    public void onPauseAdShow(int beforePlayTime, int beforeTimeturn) {

    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    /**
     * Reports "无广告" when the pre-roll list is empty or its wrapper is null, "trueView" when the
     * wrapper says so, and otherwise "视频".
     */
    public String getBeforeAdType() {
        if (getPreAdListSize() == 0) {
            return "无广告";
        }
        return (mPreYkAdWrapper != null && mPreYkAdWrapper.isTrueView()) ? "trueView" : "视频";
    }

    public String getCurrResourceUrl() {
        return "";
    }

    /**
     * 获取当前广告的table编号
     * 
     * @return
     */
    public int getCurrentAdSites() {
        return mCurrentAdSites;
    }

    /**
     * Returns the list the wrapper hands out for the current site, or null for a missing wrapper
     * or a site other than 7 or 8.
     */
    private ArrayList<StreamSegment> getAllCurrentAdInfo() {
        ArrayList<StreamSegment> allCurrentAdInfo = null;

        if (mCurrentAdSites == 7) {
            allCurrentAdInfo = (mPreYkAdWrapper != null) ? mPreYkAdWrapper.getAdUrlList() : null;
        } else if (mCurrentAdSites == 8) {
            allCurrentAdInfo = (mMidYkAdWrapper != null) ? mMidYkAdWrapper.getAdUrlList() : null;
        }

        return allCurrentAdInfo;
    }

    public StreamSegment getCurrentAdInfo() {
        ArrayList<StreamSegment> allCurrentAdInfo = getAllCurrentAdInfo();
        StreamSegment currentAdInfo = null;
        int allAdInfoSize = (allCurrentAdInfo == null ? 0 : allCurrentAdInfo.size());

        SLog.d(TAG, "getCurrentAdInfo adSize = " + allAdInfoSize + " mCurrentPlayingAdIndex = " + mCurrentPlayingAdIndex);
        // The index is checked against the list bounds, so a stale or negative index yields null
        // instead of an IndexOutOfBoundsException.
        if ((allAdInfoSize != 0) && (allAdInfoSize > mCurrentPlayingAdIndex) && (mCurrentPlayingAdIndex >= 0)) {
            currentAdInfo = allCurrentAdInfo.get(mCurrentPlayingAdIndex);
        }

        return currentAdInfo;
    }

    // ad count
    public int getAdListSize(IAdInfoWrapper YkWrapper) {
        // Counts the ads in any wrapper, treating a null wrapper or a null list as zero; the size
        // helpers and range checks below go through it.
        return (YkWrapper == null) ? 0 : (YkWrapper.getAdUrlList() == null ? 0 : YkWrapper.getAdUrlList().size());
    }

    // preAd size
    public int getPreAdListSize() {
        return getAdListSize(mPreYkAdWrapper);
    }

    // midAd size
    public int getMidAdListSize() {
        return getAdListSize(mMidYkAdWrapper);
    }

    /**
     * Finds the largest cumulative boundary, in seconds, that does not exceed errorCode, looking
     * only at the first min(list size, mRealAdMakeUrlNumber) ads. With ads of 15, 30 and 10 s and
     * a cap of 3, the boundaries are 15, 45 and 55. An errorCode of 50 passes 15 and 45, stops at
     * 55 and returns 45. An errorCode of 45 returns 45 on the exact match, and 10 returns 0.
     */
    public int getUpdatedLastAdDuration(int errorCode) {
        int lastAdDuration = 0;
        int tempDuration = 0;

        if (mCurrentAdSites == 7) {
            int preAdInfoSize = getPreAdListSize();

            if ((mPreYkAdWrapper != null) && (preAdInfoSize > 0)) {
                // The cap is part of the loop bound, so a cap of -1 or 0 skips the loop and the
                // result stays 0.
                for (int preAdIndex = 0; (preAdIndex < preAdInfoSize && (preAdIndex < getRealAdMakeUrlNumber())); preAdIndex++) {
                    tempDuration = getPreAdDurationUtilNthAd(preAdIndex);

                    if (errorCode == tempDuration) {
                        lastAdDuration = tempDuration;
                        break;
                    } else if (errorCode < tempDuration) {
                        break;
                    }

                    lastAdDuration = tempDuration;
                }
            }
        } else if (mCurrentAdSites == 8) {
            // The mid-roll branch runs the same boundary search over mid-roll sums.
            int MidAdInfoSize = getMidAdListSize();

            if ((mMidYkAdWrapper != null) && (MidAdInfoSize > 0)) {
                for (int preAdIndex = 0; (preAdIndex < MidAdInfoSize && (preAdIndex < getRealAdMakeUrlNumber())); preAdIndex++) {
                    tempDuration = getMidAdDurationUtilNthAd(preAdIndex);

                    if (errorCode == tempDuration) {
                        lastAdDuration = tempDuration;
                        break;
                    } else if (errorCode < tempDuration) {
                        break;
                    }

                    lastAdDuration = tempDuration;
                }
            }
        }

        return lastAdDuration;
    }

    // midAd duration by index
    public int getMidAdDurationByIndex(int index) {
        // Converts the mid-roll ad at index to whole seconds by integer division, so 15999 ms
        // becomes 15; an out-of-range index, an empty list or a null segment gives 0.
        int midAdInfoSize = getMidAdListSize();
        int duration = 0;

        if ((midAdInfoSize > 0) && (index >= 0) && (index < midAdInfoSize)) {
            if (mMidYkAdWrapper != null) {
                StreamSegment StreamSegment = mMidYkAdWrapper.getAdUrlList().get(index);

                if (StreamSegment != null) {
                    duration = (int)(StreamSegment.getDurationMs() / 1000);
                    SLog.d(TAG, "getMidAdDurationByIndex duration=" + duration);
                }
            }
        }

        return duration;
    }

    // preAd duration by index
    public int getPreAdDurationByIndex(int index) {
        // Uses the same conversion and range rules as the mid-roll version, but logs which failure
        // case happened.
        int preAdInfoSize = getPreAdListSize();
        int duration = 0;

        if ((preAdInfoSize > 0) && (index >= 0) && (index < preAdInfoSize)) {
            if (mPreYkAdWrapper != null) {
                StreamSegment StreamSegment = mPreYkAdWrapper.getAdUrlList().get(index);

                if (StreamSegment != null) {
                    duration = (int)(StreamSegment.getDurationMs() / 1000);
                    SLog.d(TAG, "getPreAdDurationByIndex duration=" + duration);
                    return duration;
                }
            }

            SLog.d(TAG, "getPreAdDurationByIndex not found");
        } else {
            SLog.d(TAG, "getPreAdDurationByIndex invalid index=" + index + " preAdInfoSize=" + preAdInfoSize);
        }

        return duration;
    }

    // preAd duration util nth
    public int getPreAdDurationUtilNthAd(int ad) {
        // Sums the whole-second durations of pre-roll ads 0 through ad inclusive, so ads of 15 and
        // 30 s give 15 for ad 0 and 45 for ad 1. Each ad is truncated before it is added, so 15.6
        // s and 30.6 s sum to 45, not 46. An ad index outside the list gives 0.
        int duration = 0;
        int preAdInfoSize = getPreAdListSize();

        if (preAdInfoSize > 0) {
            if ((mPreYkAdWrapper != null) && (ad >= 0) && (ad < preAdInfoSize)) {
                for (int index = 0; index <= ad; index++) {
                    duration += getPreAdDurationByIndex(index);
                }

                SLog.d(TAG, "getPreAdDurationUtilNthAd duration=" + duration);
            }
        } else {
            SLog.d(TAG, "getPreAdDurationUtilNthAd preAdInfoSize=" + preAdInfoSize);
        }

        return duration;
    }

    // midAd duration untill nth
    public int getMidAdDurationUtilNthAd(int ad) {
        // Mid-roll counterpart of the cumulative sum, with identical range rules but no logging.
        int duration = 0;
        int MidAdInfoSize = getMidAdListSize();

        if ((MidAdInfoSize > 0) && (mMidYkAdWrapper != null) && (ad >= 0) && (ad < MidAdInfoSize)) {
            for (int index = 0; index <= ad; index++) {
                duration += getMidAdDurationByIndex(index);
            }
        }

        return duration;
    }

    /**
     * Total seconds of the current group. A cap strictly between 0 and the list size sums only the
     * first cap ads, so a cap of 2 over ads of 15, 30 and 10 s gives 45. A cap of 0 or less, or
     * one at or above the size, sums the whole list and gives 55. An empty list passes index -1
     * and yields 0.
     */
    public int getTotalAdDurationTime() {
        if (mCurrentAdSites == 7) {
            if ((getRealAdMakeUrlNumber() > 0) && (getRealAdMakeUrlNumber() < getPreAdListSize())) {
                return getPreAdDurationUtilNthAd(getRealAdMakeUrlNumber() - 1);
            }

            return getPreAdDurationUtilNthAd(getPreAdListSize() - 1);
        } else if (mCurrentAdSites == 8) {
            if ((getRealAdMakeUrlNumber() > 0) && (getRealAdMakeUrlNumber() < getMidAdListSize())) {
                return getMidAdDurationUtilNthAd(getRealAdMakeUrlNumber() - 1);
            }
            return getMidAdDurationUtilNthAd(getMidAdListSize() - 1);
        }

        return 0;
    }

    /**
     * 视频广告点击
     * 
     * @param act
     * @param WebViewPlayingtimeMs
     */
    public void onVideoAdClick(Context act, final long WebViewPlayingtimeMs) {

    }

    public IAdInfoWrapper getPreAdData() {
        return mPreYkAdWrapper;
    }

    public IAdInfoWrapper getMidAdData() {
        return mMidYkAdWrapper;
    }

    /**
     * 设置前贴广告的数据对象
     * 
     * @param source
     */
    public void setPreAdData(IAdInfoWrapper source) {
        mPreYkAdWrapper = source;
    }

    public void setMidAdData(IAdInfoWrapper source) {
        mMidYkAdWrapper = source;
    }

    private void resetPreAdData() {
        mPreYkAdWrapper = null;
    }

    private void resetMidAdData() {
        mMidYkAdWrapper = null;
    }

    /**
     * Clears the ad wrappers and the video and album fields, which also pushes nulls to
     * VpmLogManager. It then resets the playing index, cap and end type, tears down the UPS
     * presenter and the ad presenter, and sets the VV source type to 0. The site, preload flags,
     * show id, preload merge request, UPS parameters and VIP flag keep their values.
     */
    public void clearData() {
        resetPreAdData();
        resetMidAdData();

        updateTopAdDataManager(null, null, null, null);
        mCurrentPlayingAdIndex = 0;
        mRealAdMakeUrlNumber = -1;
        mEndType = "0";

        clearUpsData();
        AdPresenterImpl.getInstance().destory();
        VpmLogManager.getInstance().setVVSourceType(0);
    }

    /**
     * With a presenter, it invalidates the presenter's data, destroys it and drops the reference,
     * so the next getAdDnaPresenter builds a new one. Without one, it invalidates the
     * CachedVideoData built over the same UpsVideoData and EmptyVideoData instances that
     * getAdDnaPresenter passes in.
     */
    public synchronized void clearUpsData() {
        SLog.d(TAG, "clearUpsData: "+(mUpsPresenterImpl != null));
        if(mUpsPresenterImpl != null) {
            mUpsPresenterImpl.invalidVideoData();
            mUpsPresenterImpl.destory();
            mUpsPresenterImpl = null;
        }else{
            CachedVideoData.getInstance(UpsVideoData.getInstance(), EmptyVideoData.getInstance()).invalid(null);
        }
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoName() {
        return mVideoName;
    }

    public void setAlbumId(String albumId) {
        mAlbumId = albumId;
    }

    public void setAlbumName(String albumName) {
        mAlbumName = albumName;
    }

    public String getShowId() {
        return mShowId;
    }

    public void setShowId(String mShowId) {
        this.mShowId = mShowId;
    }

    public CacheRequest getPreloadMergeUrl() {
        return mPreloadMergeUrl;
    }

    public void setPreloadMergeUrl(CacheRequest mPreloadMergeUrl) {
        this.mPreloadMergeUrl = mPreloadMergeUrl;
    }

    public void onInsertAdPlayEvent(int time, int beforePlayTime, int beforeTurnTime, int adRealUrlNums, boolean isAddNewIndex) {
        
    }

    public void onInsertAdEndEvent(int groupPlayTime, int videoLastPlayTime, int adLastPlayTime, int adPlayedDuration, boolean isMidAd, int adIndex) {
        onInsertAdEndEvent(groupPlayTime, videoLastPlayTime, adLastPlayTime, adPlayedDuration, isMidAd, adIndex, true);
    }

    public void onInsertAdEndEvent(int groupPlayTime, int videoLastPlayTime, int adLastPlayTime, int adPlayedDuration, boolean isMidAd, int adIndex, boolean needadjust) {
        onInsertAdEndEvent(groupPlayTime, videoLastPlayTime, adLastPlayTime, adPlayedDuration, isMidAd, adIndex, needadjust, null);
    }

    public void onInsertAdEndEvent(int groupPlayTime, int videoLastPlayTime, int adLastPlayTime, int adPlayedDuration, boolean isMidAd, int adIndex, boolean needadjust, final String ad_code) {

    }

    public void onPreAdPlayEvent(int beforePlayTime) {
        
    }

    public void onPreAdEndEvent(int beforePlayTime, String repoId, String fileid, boolean isAddNewIndex) {
        onPreAdEndEvent(beforePlayTime, repoId, fileid, isAddNewIndex, null);
    }

    public void onPreAdEndEvent(int beforePlayTime, String repoId, String fileid, boolean isAddNewIndex, String ad_code) {
        
    }

    /**
     * Convenience form that lets this call write the index and passes no change listener.
     */
    public void updateCurrentPlayAdIndex(int playTime, boolean willSeekTo, int time_offset_start, int time_offset_end) {
        updateCurrentPlayAdIndex(playTime, willSeekTo, time_offset_start, time_offset_end, true, null);
    }

    /**
     * Moves the playing index forward to match playTime, in milliseconds, for the current site's
     * group. It does nothing unless the group has a wrapper, a non-empty list and a cap above 0. A
     * seek jumps one ad ahead; otherwise the index is the count of cumulative ad ends already
     * reached. With ads of 15, 30 and 10 s, a cap of 3 and a playTime of 20000, only the 15000 ms
     * end is reached, so the index becomes 1.
     */
    public void updateCurrentPlayAdIndex(int playTime, boolean willSeekTo, int time_offset_start, int time_offset_end, boolean isMainThreadModifyIndex, IMediaAdPlayer.OnAdChangeListener changeListener) {
        boolean isChange = false;
        IAdInfoWrapper adWrapper = null;
        if (mCurrentAdSites == 7) {
            adWrapper = mPreYkAdWrapper;
        } else if (mCurrentAdSites == 8) {
            adWrapper = mMidYkAdWrapper;
        }
        int adListSize = getAdListSize(adWrapper);
        
        if ((adWrapper != null) && (adListSize > 0) && getRealAdMakeUrlNumber() > 0) {
            adListSize = Math.min(adListSize, getRealAdMakeUrlNumber());

            int newAdIndex = 0;

            if (willSeekTo) {
                newAdIndex = mCurrentPlayingAdIndex + 1;
            } else {
                int adDuration = 0;
                for (int i = 0; i < adListSize; i++) {
                    if (mCurrentAdSites == 7) {
                        adDuration += getPreAdDurationByIndex(i);
                    } else if (mCurrentAdSites == 8) {
                        adDuration += getMidAdDurationByIndex(i);
                    }

                    // Durations are whole seconds, so they are scaled to milliseconds before the
                    // comparison with playTime.
                    if (playTime >= adDuration * 1000) {
                        newAdIndex = i + 1;
                    }
                }
            }

            // Reaching every ad end, for example a playTime of 60000 with the ads above, gives 3;
            // the clamp keeps the index on the last ad, 2.
            if (newAdIndex >= adListSize) {
                newAdIndex = adListSize - 1;
            }

            if (newAdIndex >= getRealAdMakeUrlNumber() && getRealAdMakeUrlNumber() > 0) {
                newAdIndex = getRealAdMakeUrlNumber() - 1;
            }

            int finalNewIndex = newAdIndex;
            // 更新前的广告索引，后续的比较都基于此值
            int lastPlayingAdIndex = mCurrentPlayingAdIndex;

            // The index only moves forward: a smaller or equal candidate keeps the current index,
            // so a rewound playTime never selects an earlier ad.
            if ((newAdIndex > lastPlayingAdIndex)) {
                isChange = true;
            } else {
                newAdIndex = lastPlayingAdIndex;
            }

            // When the index-owning caller advances a pre-roll, the end event for the previous ad
            // fires before the index is written and the play event fires after it. The time
            // offsets go as strings in the repoId and fileid positions.
            if (finalNewIndex != 0 && finalNewIndex > lastPlayingAdIndex && isMainThreadModifyIndex) {
                if (mCurrentAdSites == 7) {
                    onPreAdEndEvent(-1, time_offset_start + "", time_offset_end + "", true, null);
                }
            }

            if (isChange) {
                if (changeListener != null) {
                    // The listener hears of the change even when isMainThreadModifyIndex is false,
                    // and in that case the stored index stays as it was.
                    changeListener.onAdChange(newAdIndex);
                }
            }

            if (isMainThreadModifyIndex) {
                setCurrentPlayingAdIndex(newAdIndex);
            }

            if (finalNewIndex != 0 && finalNewIndex > lastPlayingAdIndex && isMainThreadModifyIndex) {
                if (mCurrentAdSites == 7) {
                    onPreAdPlayEvent(-1);
                }
            }
        }
    }

    public void setCurrentAdSites(int mCurrentAdSites) {
        this.mCurrentAdSites = mCurrentAdSites;
    }

    public void setCurrentPlayingAdIndex(int index) {
        SLog.d(TAG, "Update current playing ad index = " + index);
        mCurrentPlayingAdIndex = index;
    }

    public int getCurrentPlayingAdIndex() {
        return mCurrentPlayingAdIndex;
    }

    /**
     * getAdDnaPresenter returns null until these parameters are set; clearData does not reset
     * them.
     */
    public void initUpsParams(VideoParamsHolder<PlayRequestParams> params) {
        mCurrentUpsParams = params;
    }

    public void setAdNeedPreloadData(boolean adNeedPreloadData) {
        mAdNeedPreloadData = adNeedPreloadData;
        // Also pushes the flag into the AdPresenterImpl singleton, so that presenter's preload
        // setting changes at once.
        AdPresenterImpl.getInstance().setNeedPreload(mAdNeedPreloadData);
    }

    public void setVideoNeedPreloadData(boolean videoNeedPreloadData) {
        // Stored only; the UPS presenter picks the flag up on the next getAdDnaPresenter call.
        mVideoNeedPreloadData = videoNeedPreloadData;
    }

    /**
     * 获取 UPS 数据的 presenter，仅在已设置 UPS 参数时创建。
     * */
    public UpsPresenterImpl getAdDnaPresenter() {
        // Creates the presenter under the class lock with a second null check, so concurrent first
        // calls build a single instance. Its view callbacks only log, and they report no update
        // and no preload. Whether the presenter is new or existing, it receives the current video
        // preload flag on every call.
        if (mUpsPresenterImpl == null) {
            synchronized (TopAdDataManager.class) {
                if (mUpsPresenterImpl == null) {
                    if (mCurrentUpsParams != null) {
                        mUpsPresenterImpl = new UpsPresenterImpl(mCurrentUpsParams, CachedVideoData.getInstance(UpsVideoData.getInstance(), EmptyVideoData.getInstance()), new IVideoAdContract.UpsView() {
                             @Override
                             public void setPresenter(IVideoAdContract.UpsPresenter presenter) {
                                 SLog.d(TAG, " getAdDnaPresenter setPresenter ");
                             }
                             @Override
                             public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> videoResult){
                                 SLog.d(TAG, " getAdDnaPresenter onUpsOk ");
                             }
                             @Override
                             public void onUpsFail(Throwable e) {
                                 SLog.d(TAG, " getAdDnaPresenter onUpsFail ");
                             }
                             @Override
                             public boolean isNeedUpdate() {
                                 SLog.d(TAG, " getAdDnaPresenter isNeedUpdate : " +false);
                                 return false;
                             }

                             @Override
                             public boolean isPreload() {
                                 SLog.d(TAG, " getAdDnaPresenter isPreload : " +false);
                                 return false;
                             }
                        });

                    }
                }
            }
        }
        if (mUpsPresenterImpl != null) {
            mUpsPresenterImpl.setNeedPreload(mVideoNeedPreloadData);
        }
        return mUpsPresenterImpl;
    }

    public void reInitData(String vid, String videoName, String albumId, String albumName) {
        // Unlike clearData, this changes only the video and album fields and the end type, and
        // leaves ad data and UPS state alone.
        updateTopAdDataManager(vid, videoName, albumId, albumName);
        mEndType = "0";
    }

    public void updateTopAdDataManager(String vid, String videoName, String albumId, String albumName) {
        mVideoId = vid;
        mVideoName = videoName;
        mAlbumId = albumId;
        mAlbumName = albumName;
        // Also forwards the id and name to VpmLogManager, so clearData's all-null call clears them
        // there too.
        VpmLogManager.getInstance().setVideoInfo(mVideoId, mVideoName);
    }

    public String getEndType() {
        return mEndType;
    }

    public void setEndType(String mEndType) {
        this.mEndType = mEndType;
    }

    public int getRealAdMakeUrlNumber() {
        return mRealAdMakeUrlNumber;
    }

    public void setRealAdMakeUrlNumber(int realAdMakeUrlNumber) {
        this.mRealAdMakeUrlNumber = realAdMakeUrlNumber;
    }

    public boolean isCurrPageLoginVip() {
        return mCurrPageLoginVip;
    }

    public void setCurrPageLoginVip(boolean mCurrPageLoginVip) {
        this.mCurrPageLoginVip = mCurrPageLoginVip;
    }

    public String getYoukuMonitorUrl() {
        return null;
    }

    public ArrayList<String> getImpressionMonitorUrls() {
        return null;
    }

    private Map buildErrorMap(String code, String message) {
        Map<String, String> pro = new HashMap<String, String>();
        // Concatenating code with "" turns a null code into the text "null" in the map, while a
        // null message is stored as null.
        pro.put("code", code + "");
        pro.put("message", message);
        SLog.w(TAG, "GetYkPreAdDataNull code=" + code + ",message=" + message);
        return pro;
    }
}
