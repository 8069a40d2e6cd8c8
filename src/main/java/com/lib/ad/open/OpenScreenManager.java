/*
 * Runs one launch-screen ad from request to display. requestOpenScreenAd starts a 3000 ms timer
 * and an HTTP request, and the request feedback runs dealAdInfo. dealAdInfo reads the cached ad
 * list, picks the first entry or the second as a replacement, and reports hasAdData or hasNoAd.
 * execShowAd then plays a local file, streams a video or downloads a picture into the
 * OpenScreenView. The timer, the request feedback and the picture download share the
 * mIsRequestTimeOut, mIsRequestDown and mIsDealDown flags, and jumpAd, the uploads and the cleanup
 * act later on the chosen mAdInfo.
 */
package com.lib.ad.open;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.lib.ad.open.define.AdDefine;
import com.lib.ad.open.tasks.AdHttpRequests;
import com.lib.am.MoreTvAMDefine;
import com.lib.am.d;
import com.lib.core.b_2;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.BaseTimer;
import com.lib.util.q;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class OpenScreenManager {
    private static final String TAG = "OpenScreenManager";
    /**
     * Delay passed to the request timer; if it fires before the feedback arrives, that later
     * feedback is ignored.
     */
    private static final long REQUEST_TIME_OUT_TIME = 3000;
    /**
     * Limit in milliseconds from requestOpenScreenAd to the end of dealAdInfo; reaching it turns a
     * usable ad into hasNoAd.
     */
    private static final int PLAY_BLOCK_SKIP_TIME = 6000;
    /**
     * Link values that jumpAd checks for linkType 58: both need the play SDK check, but only the
     * second one skips the package lookup.
     */
    private static final String MTVIP_MORTV_CODE = "MTVIP";
    private static final String MTVIP_TENCENT_CODE = "90";
    private List<AdDefine.OpenScreenAdInfo> mAdList;
    private AdDefine.OpenScreenAdInfo mAdInfo;
    private OpenScreenView mAdView;
    /**
     * Set by the timer callback or by dealAdInfo's elapsed-time check; once true, late request
     * feedback is dropped and picture downloads end in skipAd.
     */
    private boolean mIsRequestTimeOut = false;
    /**
     * Set as soon as any feedback arrives, so the timer can tell an unanswered request from an ad
     * that has not finished being handled.
     */
    private boolean mIsRequestDown = false;
    /**
     * Set when an ad starts playing or when hasNoAd or skipAd runs; both of those do nothing once
     * it is true, so their callbacks fire at most once.
     */
    private boolean mIsDealDown = false;
    private ShowOpenScreenAdCallback mShowOpenScreenAdCallback;
    private PlayAdCallback mPlayAdCallback;
    private BaseTimer mRequestTimer = new BaseTimer();
    /**
     * True when the current mAdInfo's file exists on disk; execShowAd uses it to choose local
     * playback over streaming or downloading.
     */
    private boolean mIsMatch;
    /**
     * Play status sent with the exposure log: "1" by default and for a local video, "0" when a
     * video streams from its URL.
     */
    private String mOnlineStatus = "1";
    /**
     * Uptime in milliseconds, taken when the request starts; dealAdInfo compares it with mEndTime.
     */
    private long mStartTime;
    private long mEndTime;

    /**
     * Must run before the request, because every view call and every callback is skipped while
     * these fields are null.
     */
    public void initView(OpenScreenView view, ShowOpenScreenAdCallback scallback, PlayAdCallback pcallback){
        mAdView = view;
        mShowOpenScreenAdCallback = scallback;
        mPlayAdCallback = pcallback;
    }

    public void requestOpenScreenAd() {
        ServiceManager.getLogService().develop(TAG, "requestOpenScreenAd");
        mStartTime = SystemClock.uptimeMillis();
        // The timer is armed before the request is sent, so the timeout and the feedback race and
        // each checks the other's flag.
        mRequestTimer.a(REQUEST_TIME_OUT_TIME, mRequestTimeOutCallback);
        AdHttpRequests.requestOpenScreenAd(mRequestOpenScreenAdFeedback);
    }

    /**
     * Dereferences mAdInfo in both branches, so it needs a prior hasAdData from dealAdInfo.
     */
    public void execShowAd() {
        if (mIsMatch) {
            ServiceManager.getLogService().develop(TAG, "execShowAd play ad playModelOffline");
            // 含视频的广告视频播放时杀进程，记录雄安id，不播放此广告
            String crashCreativeId = (String) b_2.b().getSharedPreferenceData("open_screen_ad_crashed", "", 2);
            ServiceManager.getLogService().develop(TAG, "execShowAd crashCreativeId = " + crashCreativeId);
            // The stored id only blocks video ads, so a picture with the same creative id still
            // plays.
            if (!TextUtils.isEmpty(crashCreativeId) && crashCreativeId.equals(mAdInfo.creativeId) && AdDefine.VIDEO.equals(mAdInfo.adType)) {
                ServiceManager.getLogService().develop(TAG, "004-001-0011-last play video ad crashed");
                skipAd("last play video ad crashed", "1");
                return;
            }
            // 播放本地已下载的广告文件
            String filePath = OpenScreenAdFileDownLoad.getInstance().getAdFilePath(mAdInfo);
            if(AdDefine.VIDEO.equals(mAdInfo.adType)){
                if(mAdView != null){
                    mOnlineStatus = "1";
                    // Marking a local video as playModel "1" is what later lets copyFileToStorage
                    // act on it.
                    mAdInfo.playModel = "1";
                    mAdView.setDataInfo(mAdInfo);
                    mAdView.playVideoAd(filePath, false);
                    mIsDealDown = true;
                }
            } else {
                if (mAdView != null) {
                    mAdView.setDataInfo(mAdInfo);
                    // getLocalPicAD yields null when the file cannot be opened, and that null is
                    // passed on as it is.
                    mAdView.playPictureAd(getLocalPicAD(filePath));
                    mIsDealDown = true;
                }
            }
        } else {
            if (AdDefine.VIDEO.equals(mAdInfo.adType)) {
                // Before a video streams, the stored crash id is cleared and the sd-card flag is
                // reset to false.
                b_2.b().saveSharedPreferenceData("open_screen_ad_crashed", "", 2);
                b_2.b().saveSharedPreferenceData("open_screen_ad_is_sdcard", false, 2);
                // Only playModel "0" streams; any other video in this branch plays nothing and
                // leaves mIsDealDown false.
                if ("0".equals(mAdInfo.playModel)) {
                    ServiceManager.getLogService().develop(TAG, "execShowAd play ad playModelOnline");
                    if (mAdView != null) {
                        mOnlineStatus = "0";
                        mAdView.setDataInfo(mAdInfo);
                        mAdView.playVideoAd(mAdInfo.adMaterialUrl, true);
                        mIsDealDown = true;
                    }
                }
            } else {
                // A picture with no local file is downloaded, and its result goes to
                // mAdDownloadCallback.onBitMap.
                OpenScreenAdFileDownLoad.getInstance().downLoadByte(mAdInfo, mAdDownloadCallback);
            }
        }
    }

    /**
     * Returns false once adPlayEnd has released the view.
     */
    public boolean isCanSkip() {
        if (mAdView != null) {
            return mAdView.isCanSkip();
        }
        return false;
    }

    public void pauseVideoAd() {
        if (mAdView != null) {
            mAdView.pauseVideoAd();
        }
    }

    public boolean isCanLink() {
        if (mAdInfo != null) {
            if (mAdInfo.supportLink == 1) {
            }
        }
        return false;
    }

    /**
     * Returns -1 when there is no ad, no link support or no usable package, -2 when a member link
     * value is used before the play SDK is initialised, and otherwise the router's result. For
     * example, linkType 58 with "90" and the SDK ready routes directly, while "MTVIP" also needs a
     * package entry whose e flag is true.
     */
    public int jumpAd() {
        int jumpResult = -1;
        ServiceManager.getLogService().develop(TAG, "jumpAd");
        if (mAdInfo != null) {
            if (mAdInfo.supportLink == 1) {
                if(58 == mAdInfo.linkType){
                    if(MTVIP_TENCENT_CODE.equals(mAdInfo.linkValue) || MTVIP_MORTV_CODE.equals(mAdInfo.linkValue)){
                        if(!com.hm.playsdk.b_2.hasInit()){
                            return -2;
                        }
                    }
                    if (!MTVIP_TENCENT_CODE.equals(mAdInfo.linkValue)) {
                        MoreTvAMDefine.f moretvPack = d.a().a(mAdInfo.linkValue, false);
                        if(moretvPack == null || !moretvPack.e){
                            return jumpResult;
                        }
                    }
                }
                // linkValue is passed twice, once through a(...) and once through c(...).
                jumpResult = AppRouterUtil.routerTo(
                        com.lib.control.b_2.a().b(),
                        new BasicRouterInfo.a_2().
                                o("ad_open_screen").
                                a(mAdInfo.linkType).
                                a(mAdInfo.linkValue).
                                b(mAdInfo.contentType).
                                c(mAdInfo.linkValue).
                                u(mAdInfo.liveType).
                                v(mAdInfo.liveType2).
                                a(true).
                                a());
                // Only a zero router result counts as a click, which then triggers the path fix,
                // the open_screen_jump flag and the click uploads.
                if (jumpResult == 0) {
                    OpenScreenBILogHelper.fixOpenScreenPathInfo();
                    q.e("open_screen_jump", true);
                    uploadClickInfo();
                }
            }
        }
        return jumpResult;
    }

    public void deleteOldFile() {
        if (mAdInfo != null) {
            // The creative id is turned into a string before it is passed on.
            OpenScreenAdFileDownLoad.getInstance().deleteOldFile("" + mAdInfo.creativeId);
        }
    }

    /**
     * After this the view and callbacks are null, so a later skipAd still uploads its skip log but
     * touches no UI.
     */
    public void adPlayEnd() {
        if (mAdView != null) {
            mAdView.release();
            mAdView = null;
        }
        mShowOpenScreenAdCallback = null;
        mPlayAdCallback = null;
    }

    public void copyFileToStorage() {
        if (mAdInfo != null) {
            ServiceManager.getLogService().develop(TAG, "copyFileToStorage : playModel = " + mAdInfo.playModel);
            // Only ads marked playModel "1", as set when a local video plays, are copied; any
            // exception from the copy is printed and swallowed.
            if ("1".equals(mAdInfo.playModel)) {
                try {
                    String filePath = OpenScreenAdFileDownLoad.getInstance().getAdFilePath(mAdInfo);
                    // 设置是否在sd卡被复制的标识
                    b_2.b().saveSharedPreferenceData("open_screen_ad_is_sdcard", true, 2);
                    String targetPath = OpenScreenAdFileDownLoad.getInstance().getAdFilePath(mAdInfo);
                    OpenScreenAdFileDownLoad.getInstance().exec("cp  " + filePath + " " + targetPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void uploadExposeInfo() {
        // Dereferences mAdInfo, so it must only be called after an ad was chosen.
        OpenScreenBILogHelper.adStartPlay(mAdInfo.adPuttingId, mAdInfo.creativeId, mOnlineStatus);
        OpenScreenBILogHelper.uploadViewBI(true, "", "");
    }

    /**
     * Reports a click three ways: the ad's monitor, a count upload with a one-item id list, and an
     * "ok" click log.
     */
    private void uploadClickInfo() {
        AdUtil.uploadClickMonitor(mAdInfo);
        List<Integer> adPutingIds = new ArrayList<Integer>();
        adPutingIds.add(mAdInfo.adPuttingId);
        AdHttpRequests.uploadClickCount(adPutingIds, null);
        OpenScreenBILogHelper.uploadClickBI("ok");
    }

    /**
     * 若获取到的广告有无素材url（判断视频播放在线还是离线），本地广告是否存在
     * 广告类型为视频又无素材url（比如已下载成功后服务器返回无视频url），或者是图片但本地图片不存在，两者皆按照有无广告处理，在去判断有无替代广告和下载广告请求
     */
    private void dealAdInfo() {
        // Only the first entry is the candidate; the second is used only as a replacement by
        // hasReplacePicAd.
        mAdList = (List<AdDefine.OpenScreenAdInfo>) b_2.b().getMemoryData("open_screen_ad_list");
        if (mAdList == null || mAdList.size() <= 0) {
            ServiceManager.getLogService().develop(TAG, "004-001-0003-has no ad list");
            hasNoAd();
            return;
        }

        mAdInfo = mAdList.get(0);
        if (mAdInfo == null) {
            ServiceManager.getLogService().develop(TAG, "004-001-0004-mAdInfo is null");
            hasNoAd();
            return;
        }

        // Any adType other than VIDEO or PICTURE, including an empty one, goes to the type-error
        // branch.
        if (!TextUtils.isEmpty(mAdInfo.adType)
                && (AdDefine.VIDEO.equals(mAdInfo.adType) || AdDefine.PICTURE.equals(mAdInfo.adType))) {
            mIsMatch = matchLocalAd();
            ServiceManager.getLogService().develop(TAG, "mIsMatch = " + mIsMatch);
            // 广告为在线且为视频播放，且视频素材url无法使用，本地图片替代广告无法使用，播放离线下载的视频广告（isUrlValid不判断本地图片广告有无问题），或者都不是，按无广告处理
            if (AdDefine.VIDEO.equals(mAdInfo.adType)) {
                if ("0".equals(mAdInfo.playModel)) {
                    // 广告为在线且为视频播放，isUrlValid判断视频播放，mIsMatch为判断图片本地广告文件，hasReplacePicAd判断后移位第二条广告
                    if (!isUrlValid() && !mIsMatch && !hasReplacePicAd()) {
                        ServiceManager.getLogService().develop(TAG, "004-001-0006-online video ad has no replace picture ad");
                        OpenScreenBILogHelper.uploadErrorSkipBI("" + mAdInfo.adPuttingId, "" + mAdInfo.creativeId, "url error", "" + mAdInfo.playModel);
                        hasNoAd();
                        return;
                    }
                } else if (!mIsMatch && !hasReplacePicAd()) {
                    ServiceManager.getLogService().develop(TAG, "004-001-0007-has no replace picture ad");
                    OpenScreenBILogHelper.uploadErrorSkipBI("" + mAdInfo.adPuttingId, "" + mAdInfo.creativeId, "has no replace picture ad", "" + mAdInfo.playModel);
                    hasNoAd();
                    // The missing video is downloaded after hasNoAd, so a later launch can find it
                    // locally.
                    OpenScreenAdFileDownLoad.getInstance().downLoadFile(mAdInfo);
                    return;
                }
            }

            mEndTime = SystemClock.uptimeMillis();
            // Example: a start of 1000 and an end of 7500 give 6500 ≥ 6000, so the ad is dropped.
            // An end that is not after the start never counts as a timeout.
            if (mEndTime > mStartTime && (mEndTime - mStartTime >= PLAY_BLOCK_SKIP_TIME)) {
                ServiceManager.getLogService().develop(TAG, "004-001-0008");
                // Setting the timeout flag here also makes a later timer callback take neither
                // branch, since mIsDealDown is now true.
                mIsRequestTimeOut = true;
                OpenScreenBILogHelper.uploadErrorSkipBI("" + mAdInfo.adPuttingId, "" + mAdInfo.creativeId, "timeOut", "" + mAdInfo.playModel);
                hasNoAd();
                return;
            }

            if (mShowOpenScreenAdCallback != null) {
                mShowOpenScreenAdCallback.hasAdData();
            }
        } else {
            ServiceManager.getLogService().develop(TAG, "004-001-0005-ad type error");
            hasNoAd();
            OpenScreenBILogHelper.uploadErrorSkipBI("" + mAdInfo.adPuttingId, "" + mAdInfo.creativeId, "ad type error", "" + mAdInfo.playModel);
        }
    }

    /**
     * Returns null when the file is missing, and also when decodeStream cannot decode the data.
     */
    private Bitmap getLocalPicAD(String filePath) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeStream(new FileInputStream(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Replaces mAdInfo with the second entry and recomputes mIsMatch for it; it returns true
     * whenever a second entry exists, even if that entry's file is missing.
     */
    private boolean hasReplacePicAd() {
        boolean hasReplacePicAd = false;
        if (mAdList != null && mAdList.size() > 1) {
            mAdInfo = mAdList.get(1);
            mIsMatch = matchLocalAd();
            ServiceManager.getLogService().develop(TAG, "has replace picture ad  mIsMatch = " + mIsMatch);
            hasReplacePicAd = true;
        }
        return hasReplacePicAd;
    }

    private boolean isUrlValid() {
        boolean isLegal = false;
        if (!TextUtils.isEmpty(mAdInfo.adMaterialUrl)) {
            try {
                URI validUri = new URI(mAdInfo.adMaterialUrl);
                // Accepts only absolute http or https URLs that have a host. The null host check
                // and null scheme checks come first, so the scheme is compared only for URIs that
                // have both.
                if (validUri.getHost() == null || validUri.getScheme() == null
                        || (!validUri.getScheme().equalsIgnoreCase("http")
                        && !validUri.getScheme().equalsIgnoreCase("https"))) {
                    isLegal = false;
                } else {
                    isLegal = true;
                    ServiceManager.getLogService().develop(TAG, "judge url : url valid");
                }
            } catch (URISyntaxException e) {
                isLegal = false;
                ServiceManager.getLogService().develop(TAG, "judge url valid error : " + e);
            }
        }
        return isLegal;
    }

    /**
     * Unlike skipAd, this reports to the screen callback rather than the play callback, and it
     * uploads no skip log itself.
     */
    private void hasNoAd() {
        if (!mIsDealDown) {
            mIsDealDown = true;
            if(mAdView != null){
                mAdView.setVisibility(View.GONE);
            }
            if (mShowOpenScreenAdCallback != null) {
                mShowOpenScreenAdCallback.hasNoAd();
            }
        }
    }

    /**
     * The skip log is uploaded even when no ad is set, with empty ids in that case.
     */
    public void skipAd(String reason, String playMode){
        if (!mIsDealDown) {
            mIsDealDown = true;
            if(mAdView != null){
                mAdView.setVisibility(View.GONE);
            }
            if(mPlayAdCallback != null){
                mPlayAdCallback.onSkip();
            }
            String adPutingId = "";
            String creativeId = "";
            if (mAdInfo != null) {
                adPutingId = "" + mAdInfo.adPuttingId;
                creativeId = "" + mAdInfo.creativeId;
            }
            OpenScreenBILogHelper.uploadErrorSkipBI(adPutingId, creativeId, reason, playMode);
        }
    }

    /**
     * Checks whichever entry mAdInfo holds at the moment, so hasReplacePicAd changes its answer.
     */
    private boolean matchLocalAd(){
        boolean match = false;
        String filePath = OpenScreenAdFileDownLoad.getInstance().getAdFilePath(mAdInfo);
        if(!TextUtils.isEmpty(filePath)){
            File fileObj = new File(filePath);
            if (fileObj.exists()) {
                match = true;
            }
        }
        return match;
    }

    /**
     * hasAdData and hasNoAd come from the request handling; requestOutTime is sent only when the
     * timer fires before any feedback arrives.
     */
    public interface ShowOpenScreenAdCallback{
        void hasAdData();

        void hasNoAd();

        void requestOutTime();
    }

    /**
     * Of these methods, this class itself calls only onSkip, through skipAd.
     */
    public interface PlayAdCallback{
        void onStart();

        void onError(String errorInfo);

        void onFinish(boolean isVideo);

        void onSkip();

        void onReadySkip();
    }

    /**
     * A bitmap that arrives after a timeout is not shown but skipped, and so is a null bitmap; the
     * timeout check comes first.
     */
    private OpenScreenAdFileDownLoad.AdDownloadCallback mAdDownloadCallback = new OpenScreenAdFileDownLoad.AdDownloadCallback() {
        @Override
        public void onBitMap(Bitmap bm) {
            if (!mIsRequestTimeOut) { // 图片下载未超时
                if (bm != null) {
                    ServiceManager.getLogService().develop(TAG, "picture load success, show ad");
                    // Playback is skipped if adPlayEnd already cleared the view; in that case
                    // mIsDealDown stays unset.
                    if(mAdView != null && mAdInfo != null){
                        mAdView.setDataInfo(mAdInfo);
                        mAdView.playPictureAd(bm);
                        mIsDealDown = true;
                    }
                } else {
                    ServiceManager.getLogService().develop(TAG, "004-001-0012-picture load fail, skip ad");
                    skipAd("picture load fail", "1");
                }
            } else {
                ServiceManager.getLogService().develop(TAG, "004-001-0013-picture load timeout");
                skipAd("picture load timeout", "1");
            }
        }
    };

    /**
     * Any feedback marks the request as done. Feedback with sync false counts as no ad, and
     * feedback after a timeout is ignored.
     */
    private EventParams.IFeedback mRequestOpenScreenAdFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int retCode, String retMsg, boolean sync, T anything) {
            ServiceManager.getLogService().develop(TAG, "mRequestOpenScreenAdFeedback");
            mIsRequestDown = true;
            if (!mIsRequestTimeOut) { // 广告请求未超时
                if (sync) {
                    dealAdInfo();
                } else {
                    ServiceManager.getLogService().develop(TAG, "004-001-0001");
                    hasNoAd();
                }
            }
        }
    };

    /**
     * If the timer fires with no feedback, it reports requestOutTime and a "request timeOut" log.
     * If feedback came but no ad was shown or rejected, it skips with "show timeOut".
     */
    private BaseTimer.TimerCallBack mRequestTimeOutCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            ServiceManager.getLogService().develop(TAG, "mRequestTimeOutCallback");
            mIsRequestTimeOut = true;
            // Called with no arguments right after the timeout flag is set, before either branch
            // runs.
            mRequestTimer.a();
            if (!mIsRequestDown) { // 请求未返回
                if (mShowOpenScreenAdCallback != null) {
                    mShowOpenScreenAdCallback.requestOutTime();
                }
                ServiceManager.getLogService().develop(TAG, "004-001-0009");
                OpenScreenBILogHelper.uploadErrorSkipBI("", "", "request timeOut", "1");
            } else if (!mIsDealDown) { // 请求已返回但广告未处理完成
                ServiceManager.getLogService().develop(TAG, "004-001-0010");
                skipAd("show timeOut", "1");
            }
        }
    };
}
