/*
 * Requests an open-screen ad over HTTP while a timer runs, then reads the ad list from in-memory
 * storage and checks the first entry's type and local material. It reports the outcome through
 * ShowOpenScreenAdCallback, and the caller then calls showAd. showAd plays a local video or
 * picture, streams a video from its URL, or downloads a picture whose bitmap arrives in
 * mAdDownloadCallback. The request feedback, the timer callback and the download callback share
 * the flags mIsRequestTimeOut, mIsRequestDown and mIsDealDown. skipAd and hasNoAd act only while
 * mIsDealDown is still false, so only the first of them hides the view. initView must run before
 * requestOpenScreenAd so those callbacks have targets.
 */
package com.lib.ad.open;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lib.ad.open.define.AdDefine;
import com.lib.ad.open.tasks.AdHttpRequests;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;

import app.control.PageManager;
import app.core.AppBootstrap;
import app.common2.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class ApiOpenScreenManager implements IAdManager {
    /**
     * 默认超时时间
     */
    public static final long REQUEST_TIME_OUT_TIME = 3000L;

    public static final String TAG = "ApiOpenScreenManager";
    /**
     * 请求开屏广告是否超时
     */
    public boolean mIsRequestTimeOut = false;
    /**
     * 请求开屏广告是否结束
     */
    public boolean mIsRequestDown = false;
    /**
     * 本地文件匹配结果
     */
    public boolean mIsMatch;
    /**
     * 是否处理结束
     */
    public boolean mIsDealDown = false;

    /**
     * 请求开屏广告超时计时器
     */
    public BaseTimer mRequestTimer = new BaseTimer();

    /**
     * 播放开屏广告超时计时间
     */
    public static final int PLAY_BLOCK_SKIP_TIME = 6000;
    /**
     * 开屏广告显示及播放回调
     */
    public PlayAdCallback mPlayAdCallback;
    /**
     * 开屏广告层
     */
    public OpenScreenView mAdView;
    /**
     * 开屏广告请求结果回调
     */
    public ShowOpenScreenAdCallback mShowOpenScreenAdCallback;
    /**
     * 当前开屏广告数据
     */
    public AdDefine.OpenScreenAdInfo mAdInfo;
    /**
     * Filled from the memory data key open_screen_ad_list. Entry 0 is the ad tried first, and
     * entry 1 replaces it through hasReplacePicAd when a video cannot be played.
     */
    public List<AdDefine.OpenScreenAdInfo> mAdList;

    public static final String MTVIP_MORTV_CODE = "MTVIP";

    public static final String MTVIP_TENCENT_CODE = "90";

    /**
     * Set to "1" when the material plays from a local file and to "0" when a video streams from
     * adMaterialUrl. uploadExposeInfo sends it with the start-play BI event.
     */
    public String mOnlineStatus = "1";

    /**
     * Uptime in milliseconds taken when the request starts. dealAdInfo and dealCreativeGroupsAd
     * compare it with mEndTime. For example, start 10000 and end 16500 give 6500, which is at
     * least PLAY_BLOCK_SKIP_TIME (6000), so the ad is dropped as timed out.
     */
    public long mStartTime;

    public long mEndTime;



    /**
     * Only logs; the count argument is not read here.
     */
    @Override
    public void initOnly(int count) {
        ServiceManager.getLogService().develop(TAG, "initOnly");
    }

    /**
     * The view and both callbacks stored here are what skipAd, hasNoAd and the show paths
     * null-check. releaseAd clears them again.
     */
    @Override
    public void initView(OpenScreenView view, ShowOpenScreenAdCallback callback, PlayAdCallback playAdCallback) {
        mAdView = view;
        mShowOpenScreenAdCallback = callback;
        mPlayAdCallback = playAdCallback;
    }


    /**
     * The timer starts before the HTTP call, so timeOut covers the whole request. The timer is
     * reset only in dealCreativeGroupsAd. For other ads it still fires later and skips the ad if
     * nothing has been shown by then.
     */
    @Override
    public void requestOpenScreenAd(int timeOut, int count) {
        ServiceManager.getLogService().develop(TAG, "requestOpenScreenAd");
        OpenScreenBILogHelper.adStartRequest();
        mStartTime = SystemClock.uptimeMillis();
        //开始启动请求超时计时
        mRequestTimer.startDelayed(timeOut, mRequestTimeOutCallback);
        // The response arrives in mRequestOpenScreenAdFeedback, which runs dealAdInfo unless the
        // timer has already fired.
        AdHttpRequests.requestOpenScreenAd(mRequestOpenScreenAdFeedback);
    }


    /**
     * Expects mAdInfo to be set by dealAdInfo, normally after hasAdData. A local match plays the
     * file. An unmatched video streams only when playModel is "0". An unmatched picture is
     * downloaded.
     */
    @Override
    public void showAd() {

        if (mAdInfo.isCreativeGroups) {
            execShowCreativeGroupsAd();
            return;
        }
        if (mIsMatch) {
            ServiceManager.getLogService().develop(TAG, "showAd play ad playModelOffline");
            // The value stored under open_screen_ad_crashed is read here. If it is non-empty,
            // equals creativeId and the ad is a video, the ad goes to skipAd instead of being
            // played.
            String data = (String) AppBootstrap.getStorageManager().getSharedPreferenceData("open_screen_ad_crashed", "", 2);
            ServiceManager.getLogService().develop(TAG, "showAd crashCreativeId = " + data);
            if (!TextUtils.isEmpty(data) && data.equals(mAdInfo.creativeId) && AdDefine.VIDEO.equals(mAdInfo.adType)) {
                ServiceManager.getLogService().develop(TAG, "004-001-0011-last play video ad crashed");
                skipAd("last play video ad crashed", "1");
                return;
            }
            final String localPart = OpenScreenAdFileDownLoad.getInstance().getAdFilePath(mAdInfo);
            if (AdDefine.VIDEO.equals(mAdInfo.adType)) {
                if (mAdView != null) {
                    mOnlineStatus = "1";
                    // Forcing playModel to "1" also makes copyFileToStorage act on this ad later.
                    mAdInfo.playModel = "1";
                    mAdView.setDataInfo(mAdInfo);
                    mAdView.playVideoAd(localPart, false);
                    // Marking the ad as handled turns any later skipAd from the timer or from
                    // hasNoAd into a no-op, so the ad keeps playing.
                    mIsDealDown = true;
                }
            } else {
                if (mAdView != null) {
                    mAdView.setDataInfo(mAdInfo);
                    // getLocalPicAD returns null if the file cannot be opened, and that null is
                    // passed on to the view unchanged.
                    mAdView.playPictureAd(getLocalPicAD(localPart));
                    mIsDealDown = true;
                }
            }
        } else {
            if (AdDefine.VIDEO.equals(mAdInfo.adType)) {
                // An unmatched video clears the crash marker and the sdcard flag before any
                // streaming is attempted.
                AppBootstrap.getStorageManager().saveSharedPreferenceData("open_screen_ad_crashed", "", 2);
                AppBootstrap.getStorageManager().saveSharedPreferenceData("open_screen_ad_is_sdcard", false, 2);
                // Only playModel "0" streams from the URL. Other models show nothing here, so
                // mIsDealDown stays false and the pending timer later calls skipAd.
                if ("0".equals(mAdInfo.playModel)) {
                    ServiceManager.getLogService().develop(TAG, "showAd play ad playModelOnline");
                    if (mAdView != null) {
                        mOnlineStatus = "0";
                        mAdView.setDataInfo(mAdInfo);
                        mAdView.playVideoAd(mAdInfo.adMaterialUrl, true);
                        mIsDealDown = true;
                    }
                }
            } else {
                // The downloaded bitmap, or null, is delivered to mAdDownloadCallback.onBitMap,
                // which shows it or skips.
                OpenScreenAdFileDownLoad.getInstance().downLoadByte(mAdInfo, mAdDownloadCallback);
            }
        }
    }

    /**
     * Plays the material path that dealCreativeGroupsAd picked from the creative-group
     * directories. When nothing matched, it clears the video flags and returns without showing
     * anything.
     */
    private void execShowCreativeGroupsAd() {
        if (mAdInfo != null && mAdInfo.creativeGroupsInfo != null && mAdInfo.isCreativeGroups) {
            if (!mIsMatch) {
                if (AdDefine.VIDEO.equals(mAdInfo.adType)) {
                    AppBootstrap.getStorageManager().saveSharedPreferenceData("open_screen_ad_crashed", "", 2);
                    AppBootstrap.getStorageManager().saveSharedPreferenceData("open_screen_ad_is_sdcard", false, 2);
                }
                return;
            }
            ServiceManager.getLogService().develop(TAG, "execShowCreativeGroupsAd play ad playModelOffline");
            String data = (String) AppBootstrap.getStorageManager().getSharedPreferenceData("open_screen_ad_crashed", "", 2);
            ServiceManager.getLogService().develop(TAG, "execShowCreativeGroupsAd crashCreativeId = " + data);
            if (!TextUtils.isEmpty(data) && data.equals(mAdInfo.creativeId) && AdDefine.VIDEO.equals(mAdInfo.adType)) {
                ServiceManager.getLogService().develop(TAG, "004-001-0011-last play video ad crashed");
                skipAd("last play video ad crashed", "1");
                return;
            }
            mOnlineStatus = "1";
            mAdInfo.playModel = "1";
            AdDefine.CreativeGroupsInfo groupsInfo = mAdInfo.creativeGroupsInfo;
            String localPart = groupsInfo.openScreenMaterialPath;
            if (groupsInfo.openScreenIsVideo) {
                // A non-positive duration is replaced with 15 before the view reads the info. For
                // example, an adDuration of 0 becomes 15.
                if (mAdInfo.adDuration <= 0) {
                    mAdInfo.adDuration = 15;
                }
                mAdView.setDataInfo(mAdInfo);
                mAdView.playVideoAd(localPart, false);
            } else {
                mAdView.setDataInfo(mAdInfo);
                mAdView.playPictureAd(getLocalPicAD(localPart));
            }
            mIsDealDown = true;
        }
    }

    /**
     * Returns null when the file is missing. BitmapFactory.decodeStream also yields null when the
     * data cannot be decoded.
     */
    private Bitmap getLocalPicAD(String localPart) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(localPart));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reports one exposure in three ways: to the ad's monitor, as a server count with a
     * one-element id list, and as BI events carrying mOnlineStatus. It requires mAdInfo to be
     * non-null.
     */
    @Override
    public void uploadExposeInfo() {
        AdUtil.uploadExposeMonitor(mAdInfo);

        List<Integer> idList = new ArrayList<>();
        idList.add(mAdInfo.adPuttingId);
        AdHttpRequests.uploadExposeCount(idList, null);

        OpenScreenBILogHelper.adStartPlay(mAdInfo.adPuttingId, mOnlineStatus);
        OpenScreenBILogHelper.uploadViewBI(true,"","");
    }

    /**
     * Guarded by mHasUploadClick, so repeated calls report a click once per manager instance.
     * jumpAd calls it after a successful route.
     */
    @Override
    public void uploadClickInfo() {
        if (mHasUploadClick) {
            return;
        }

        mHasUploadClick = true;
        AdUtil.uploadClickMonitor(mAdInfo);
        List<Integer> idList = new ArrayList<>();
        idList.add(mAdInfo.adPuttingId);
        AdHttpRequests.uploadClickCount(idList, null);
        OpenScreenBILogHelper.uploadClickBI("ok");
    }

    /**
     * Returns -1 when there is no ad or linking is unsupported, and -2 for linkType 119 without
     * routing. Otherwise it returns the router's result, where 0 counts as success.
     */
    @Override
    public int jumpAd() {
        ServiceManager.getLogService().develop(TAG, "jumpAd");
        if (mAdInfo != null && mAdInfo.supportLink == 1) {
            if (119 == mAdInfo.linkType) {
                return -2;
            }

            // Routes from the top activity and passes linkValue as both the link value and the
            // sid.
            int result = AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(),
                    new BasicRouterInfo.Builder()
                            .setFrom("ad_open_screen")
                            .setLinkType(mAdInfo.linkType)
                            .setLinkValue(mAdInfo.linkValue)
                            .setContentType(mAdInfo.contentType)
                            .setSid(mAdInfo.linkValue)
                            .setLiveType(mAdInfo.liveType)
                            .setLiveType2(mAdInfo.liveType2)
                            .setRouterLauncherActivity(true)
                            .build());
            // Only a zero result fixes the BI path info, stores open_screen_jump as true and
            // uploads the click.
            if (result == 0) {
                OpenScreenBILogHelper.fixOpenScreenPathInfo();
                PreferenceStore.savePreference("open_screen_jump", true);
                uploadClickInfo();
            }
            return result;
        }

        return -1;
    }

    /**
     * 跳过广告并上报跳过原因
     *
     * @param reason     跳过原因
     * @param playStatus 播放状态
     */
    private void skipAd(String reason, String playStatus) {
        // The first call hides the view, notifies PlayAdCallback.onSkip and uploads a skip BI
        // event. The BI event uses an empty id when mAdInfo is null. Because showAd also sets
        // mIsDealDown, a skip arriving after playback has started does nothing.
        if (!mIsDealDown) {
            mIsDealDown = true;

            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
            if (mPlayAdCallback != null) {
                mPlayAdCallback.onSkip();
            }
            OpenScreenBILogHelper.uploadErrorSkipBI("" + (mAdInfo == null ? "" : mAdInfo.adPuttingId), reason, playStatus);
        }
    }

    /**
     * 没有可播放的广告,隐藏广告层并通知回调
     */
    private void hasNoAd() {
        // Shares the mIsDealDown guard with skipAd but notifies ShowOpenScreenAdCallback.hasNoAd
        // instead of the play callback.
        if (!mIsDealDown) {
            mIsDealDown = true;

            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
            if (mShowOpenScreenAdCallback != null) {
                mShowOpenScreenAdCallback.hasNoAd();
            }
        }
    }

    @Override
    public boolean isCanLink() {
        // Uses the same supportLink == 1 rule that jumpAd checks before routing.
        if (mAdInfo != null) {
            return mAdInfo.supportLink == 1;
        }
        return false;
    }

    @Override
    public boolean isCanSkip() {
        // Returns false once releaseAd has cleared the view.
        return mAdView != null && mAdView.isCanSkip();
    }

    @Override
    public void pauseVideoAd() {
        if (mAdView != null) {
            mAdView.pauseVideoAd();
        }
    }


    @Override
    public void releaseAd() {
        // After the references are nulled, late timer or download callbacks find no view or
        // callback and only update flags and BI.
        if (mAdView != null) {
            mAdView.release();
            mAdView = null;
        }
        mShowOpenScreenAdCallback = null;
        mPlayAdCallback = null;
    }

    @Override
    public AdDefine.OpenScreenAdInfo getAdInfo() {
        return mAdInfo;
    }

    @Override
    public void copyFileToStorage() {
        // Acts only when playModel is "1" and storage allows saving a video. It sets
        // open_screen_ad_is_sdcard to true, builds a cp shell command from two getAdFilePath
        // results and runs it with exec. Any exception is printed and swallowed.
        if (mAdInfo != null) {
            ServiceManager.getLogService().develop(TAG, "copyFileToStorage : playModel = " + mAdInfo.playModel);
            if ("1".equals(mAdInfo.playModel)) {
                try {
                    if (!OpenScreenAdFileDownLoad.getInstance().canSaveToExternalStorage(AdDefine.VIDEO)) {
                        return;
                    }
                    final String localPart = OpenScreenAdFileDownLoad.getInstance().getAdFilePath(mAdInfo);
                    AppBootstrap.getStorageManager().saveSharedPreferenceData("open_screen_ad_is_sdcard", true, 2);
                    String sdcardPath = OpenScreenAdFileDownLoad.getInstance().getAdFilePath(mAdInfo);
                    String command = "cp  " + localPart + " " + sdcardPath;
                    OpenScreenAdFileDownLoad.getInstance().exec(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void releaseData() {
        // Clearing isCreativeGroups makes a later showAd on the same info take the normal
        // single-material path.
        if (mAdInfo != null) {
            if (mAdInfo.isCreativeGroups) {
                mAdInfo.isCreativeGroups = false;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes no key events.
        return false;
    }

    private boolean hasReplacePicAd() {
        // Replaces mAdInfo with the second list entry and recomputes mIsMatch. It returns true
        // even when that entry has no local file, and showAd then uses its match result. A list of
        // size 1 returns false and leaves mAdInfo unchanged.
        if (mAdList != null && mAdList.size() > 1) {
            mAdInfo = mAdList.get(1);
            mIsMatch = matchLocalAd();
            ServiceManager.getLogService().develop(TAG, "has replace picture ad" + "  mIsMatch = " + mIsMatch);
            return true;
        }
        return false;
    }

    private void dealAdInfo() {
        // The memory data is cast to the ad list without a check. A null or empty list ends in
        // hasNoAd.
        mAdList = (List<AdDefine.OpenScreenAdInfo>) AppBootstrap.getStorageManager().getMemoryData("open_screen_ad_list");
        if (mAdList != null && mAdList.size() > 0) {
            mAdInfo = mAdList.get(0);
            if (mAdInfo == null) {
                ServiceManager.getLogService().develop(TAG, "004-001-0004-mAdInfo is null");
                hasNoAd();
                return;
            }

            // Creative-group ads skip the type and URL checks below and use the directory scan in
            // dealCreativeGroupsAd.
            if (mAdInfo.isCreativeGroups) {
                dealCreativeGroupsAd();
                return;
            }

            // Only video and picture types continue. Any other type, including an empty one, is
            // reported as a type error.
            if (!TextUtils.isEmpty(mAdInfo.adType) &&
                    (AdDefine.VIDEO.equals(mAdInfo.adType)
                            || AdDefine.PICTURE.equals(mAdInfo.adType))) {
                mIsMatch = matchLocalAd();
                ServiceManager.getLogService().develop(TAG, "mIsMatch = " + mIsMatch);
                if (AdDefine.VIDEO.equals(mAdInfo.adType)) {
                    if ("0".equals(mAdInfo.playModel)) {
                        // Because of short-circuiting, hasReplacePicAd runs and swaps mAdInfo only
                        // when the URL is invalid and no local file exists. For example, an
                        // invalid URL, no file and a list of size 2 continue with entry 1. The
                        // same case with a list of size 1 ends in hasNoAd.
                        if (!isUrlValid() && !mIsMatch && !hasReplacePicAd()) {
                            ServiceManager.getLogService().develop(TAG, "004-001-0006-online video ad has no replace picture ad");
                            OpenScreenBILogHelper.uploadErrorSkipBI(mAdInfo.adPuttingId + "", "url error", mAdInfo.playModel + "");
                            hasNoAd();
                            return;
                        }
                    } else {
                        // A non-streaming video with no local file and no replacement gives up. It
                        // then starts downloading that video's file after notifying hasNoAd.
                        if (!mIsMatch && !hasReplacePicAd()) {
                            ServiceManager.getLogService().develop(TAG, "004-001-0007-has no replace picture ad");
                            OpenScreenBILogHelper.uploadErrorSkipBI(mAdInfo.adPuttingId + "", "has no replace picture ad", mAdInfo.playModel + "");
                            hasNoAd();
                            OpenScreenAdFileDownLoad.getInstance().downLoadFile(mAdInfo);
                            return;
                        }
                    }
                }
                mEndTime = SystemClock.uptimeMillis();
                // A response that arrives PLAY_BLOCK_SKIP_TIME or more after the request start is
                // dropped, and mIsRequestTimeOut is set.
                if (mEndTime > mStartTime && mEndTime - mStartTime >= PLAY_BLOCK_SKIP_TIME) {
                    ServiceManager.getLogService().develop(TAG, "004-001-0008");
                    mIsRequestTimeOut = true;
                    OpenScreenBILogHelper.uploadErrorSkipBI(mAdInfo.adPuttingId + "", "timeOut", mAdInfo.playModel + "");
                    hasNoAd();
                    return;
                }

                if (mShowOpenScreenAdCallback != null) {
                    // The timer is not reset here, so it can still skip the ad if showAd has not
                    // played it before the timeout.
                    mShowOpenScreenAdCallback.hasAdData();
                }
            } else {
                ServiceManager.getLogService().develop(TAG, "004-001-0005-ad type error");
                hasNoAd();
                OpenScreenBILogHelper.uploadErrorSkipBI(mAdInfo.adPuttingId + "", "ad type error", mAdInfo.playModel + "");
            }
        } else {
            ServiceManager.getLogService().develop(TAG, "004-001-0003-has no ad list");
            hasNoAd();
        }
    }

    private void dealCreativeGroupsAd() {
        ServiceManager.getLogService().develop(TAG, "dealCreativeGroupsAd");
        // Needs a positive creativeId, group info and platform support. Any missing condition ends
        // in hasNoAd.
        if (mAdInfo != null && mAdInfo.creativeId > 0 && mAdInfo.creativeGroupsInfo != null) {

            if (!AdUtil.getSupportCreativeGroupsAd()) {
                ServiceManager.getLogService().develop(TAG, "dealCreativeGroupsAd break for getSupportCreativeGroupsAd is false");
                hasNoAd();
                return;
            }

            int creativeId = mAdInfo.creativeId;
            AdDefine.CreativeGroupsInfo groupsInfo = mAdInfo.creativeGroupsInfo;
            // Material is looked up under <base>/creative_groups/<creativeId>/open_screen/pic/ and
            // /video/, and under /home.
            String AdPath = OpenScreenAdFileDownLoad.getInstance().getCreativeGroupsAdPath()
                    + "/creative_groups/" + creativeId;
            String openScreenPath = AdPath + "/open_screen";

            String imgPath = openScreenPath + "/pic/";
            File imgFile = new File(imgPath);
            File[] imgFiles = imgFile.listFiles();
            // The first entry of listFiles is taken, and that order is not specified by
            // File.listFiles.
            if (imgFiles != null && imgFiles.length > 0) {
                mIsMatch = true;
                groupsInfo.openScreenIsVideo = false;
                groupsInfo.openScreenMaterialPath = imgFiles[0].getAbsolutePath();
            }

            String videoPath = openScreenPath + "/video/";
            File videoFile = new File(videoPath);
            File[] videoFiles = videoFile.listFiles();
            // The video is checked after the picture, so when both folders have files the video
            // path and openScreenIsVideo = true win.
            if (videoFiles != null && videoFiles.length > 0) {
                mIsMatch = true;
                groupsInfo.openScreenIsVideo = true;
                groupsInfo.openScreenMaterialPath = videoFiles[0].getAbsolutePath();
            }
            ServiceManager.getLogService().develop(TAG, "dealCreativeGroupsAd mIsMatch:" + mIsMatch);
            String homePath = AdPath + "/home";
            File homeFile = new File(homePath);
            File[] homeFiles = homeFile.listFiles();
            if (homeFiles != null && homeFiles.length > 0) {
                // Files whose names contain .mp4 set creativeVideoPath, and directories set
                // creativeZipPath. A later entry of the same kind overwrites an earlier one.
                for (File file : homeFiles) {
                    if (file.getName().contains(".mp4")) {
                        groupsInfo.creativeVideoPath = file.getAbsolutePath();
                    } else if (file.isDirectory()) {
                        groupsInfo.creativeZipPath = file.getAbsolutePath();
                    }
                }
            }

            if (mIsMatch) {
                mEndTime = SystemClock.uptimeMillis();
                if (mEndTime > mStartTime && mEndTime - mStartTime >= PLAY_BLOCK_SKIP_TIME) {
                    ServiceManager.getLogService().develop(TAG, "004-001-0008");
                    mIsRequestTimeOut = true;
                    OpenScreenBILogHelper.uploadErrorSkipBI(mAdInfo.adPuttingId + "", "timeOut", mAdInfo.playModel + "");
                    hasNoAd();
                    return;
                }

                if (mShowOpenScreenAdCallback != null) {
                    mShowOpenScreenAdCallback.hasAdData();
                    // The timer is reset only when a callback received hasAdData, which stops the
                    // later show timeout for this path.
                    if (mRequestTimer != null) {
                        mRequestTimer.reset();
                    }
                }

            } else {
                hasNoAd();
            }

        } else {
            hasNoAd();
        }

    }

    /**
     * 判断本地是否存在广告文件
     *
     * @return 本地是否匹配结果
     */
    private boolean matchLocalAd() {
        // True only when getAdFilePath returns a non-empty path and a file exists there.
        String filePath = OpenScreenAdFileDownLoad.getInstance().getAdFilePath(mAdInfo);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断url是否为空或不合法
     *
     * @return url是否为合法的http或https地址
     */
    private boolean isUrlValid() {
        if (TextUtils.isEmpty(mAdInfo.adMaterialUrl)) {
            return false;
        }
        try {
            URI uri = new URI(mAdInfo.adMaterialUrl);
            // Only http or https URLs with a host are accepted. A URI with no scheme but a host
            // is rejected.
            if (uri.getHost() != null && ("http".equalsIgnoreCase(uri.getScheme()) ||
                    "https".equalsIgnoreCase(uri.getScheme()))) {
                ServiceManager.getLogService().develop(TAG, "judge url : url valid");
                return true;
            }
        } catch (URISyntaxException e) {
            ServiceManager.getLogService().develop(TAG, "judge url valid error : " + e);
            return false;
        }
        return false;
    }

    /**
     * Set on the first click upload. While it is true, uploadClickInfo returns immediately.
     */
    public boolean mHasUploadClick;

    /**
     * 请求开屏广告回调
     */
    public EventParams.IFeedback mRequestOpenScreenAdFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int id, String tag, boolean success, T obj) {
            ServiceManager.getLogService().develop(TAG, "mRequestOpenScreenAdFeedback");
            // Set before the timeout check, so a timer firing after the response takes the skip
            // branch instead of reporting requestOutTime. A response arriving after the timeout is
            // otherwise ignored.
            mIsRequestDown = true;
            if (mIsRequestTimeOut) {
                return;
            }
            if (success) {
                dealAdInfo();
            } else {
                ServiceManager.getLogService().develop(TAG, "004-001-0001");
                hasNoAd();
            }
        }

    };

    /**
     * 判断是否有广告信息的回调
     */
    public interface ShowOpenScreenAdCallback {
        /**
         * 有广告信息
         */
        void hasAdData();

        /**
         * 没有广告信息
         */
        void hasNoAd();

        /**
         * 请求超时
         */
        void requestOutTime();
    }

    /**
     * 广告素材下载完成回调
     */
    public OpenScreenAdFileDownLoad.AdDownloadCallback mAdDownloadCallback = new OpenScreenAdFileDownLoad.AdDownloadCallback() {
        @Override
        public void onBitMap(Bitmap bitmap) {
            // Once the request has timed out, even a successfully decoded bitmap is skipped.
            // Showing also requires a view and ad info.
            if (!mIsRequestTimeOut) {
                if (bitmap != null) {
                    ServiceManager.getLogService().develop(TAG, "picture load success, show ad");
                    if (mAdView != null && mAdInfo != null) {
                        mAdView.setDataInfo(mAdInfo);
                        mAdView.playPictureAd(bitmap);
                        mIsDealDown = true;
                    }
                } else {
                    ServiceManager.getLogService().develop(TAG, "004-001-0012-picture load fail, skip ad");

                    // A null bitmap means the download or decode failed, so the ad is skipped with
                    // playStatus "1".
                    skipAd("picture load fail", "1");
                }

            } else {
                ServiceManager.getLogService().develop(TAG, "004-001-0013-picture load timeout");
                skipAd("picture load timeout", "1");
            }


        }
    };

    /**
     * 播放视频开屏广告或图片广告的回调
     */
    public interface PlayAdCallback {
        /**
         * 开始播放
         */
        void onStart();

        /**
         * 播放异常回调
         *
         * @param errorInfo 异常信息
         */
        void onError(String errorInfo);

        /**
         * 播放 或图片停止等跳过广告&正常播放完毕回调
         *
         * @param isNeedRemoveAD 是否需要删除广告
         */
        void onFinish(boolean isNeedRemoveAD);

        /**
         * 强制跳过广告页面 中断广告播放
         */
        void onSkip();

        /**
         * 真正准备跳过的信号
         */
        void onReadySkip();
    }

    /**
     * 开屏广告请求超时任务
     */
    public BaseTimer.TimerCallBack mRequestTimeOutCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            ServiceManager.getLogService().develop(TAG, "mRequestTimeOutCallback");
            // Setting the flag first makes a later response or bitmap delivery be dropped or
            // skipped. Resetting the timer stops further firings.
            mIsRequestTimeOut = true;
            mRequestTimer.reset();
            // With no response yet, the caller gets requestOutTime and a BI event with an empty ad
            // id. Otherwise skipAd runs, which does nothing if the ad was already shown or ended.
            if (!mIsRequestDown) {
                if (mShowOpenScreenAdCallback != null) {
                    mShowOpenScreenAdCallback.requestOutTime();
                }
                ServiceManager.getLogService().develop(TAG, "004-001-0009");
                OpenScreenBILogHelper.uploadErrorSkipBI("", "request timeOut", "1");
            } else {
                if (!mIsDealDown) {
                    ServiceManager.getLogService().develop(TAG, "004-001-0010");
                }
                skipAd("show timeOut", "1");
            }
        }
    };
}
