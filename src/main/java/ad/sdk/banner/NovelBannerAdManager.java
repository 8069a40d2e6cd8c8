/*
 * Requests a banner ad for the page id passed to the base controller and reports the result to a
 * listener. loadAd calls fetchAd, which calls requestAdData. That request either reports a failure
 * code or passes the response to dispatchAdResponse. dispatchAdResponse checks the first item,
 * then either returns a bare tagged View for type 1040 or builds a NovelBannerAdView. The advInfo,
 * advItem and adType fields inherited from the base controller hold the current ad, and onCleared
 * releases the view and any pending handler messages.
 */
package ad.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;
import com.youku.xadsdk.banner.interfaces.IBannerAdListener;
import com.youku.xadsdk.pagead.Behavior;

import ad.sdk.banner.view.BaseNovelBannerAdView;
import ad.sdk.banner.view.NovelBannerAdView;
import app.ad.page.BasePageAdController;
import app.ad.request.DeviceUtils;
import app.ad.request.Logger2;
import app.ad.util.AdUtils;

public class NovelBannerAdManager extends BasePageAdController {
    public static final String TAG = "NovelBannerAdManager";

    /**
     * Bound to the main looper. Its queued callbacks are removed only in onCleared.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    public BaseNovelBannerAdView currentAdView;
    /**
     * Time since boot, set just before each request is sent.
     */
    public long requestTime;

    public NovelBannerAdManager(Context context) {
        super(1433218285);
        this.context = context;
    }

    /**
     * showid and vid are always null on this path, so no "s" or "v" request parameters are added.
     */
    public void loadAd(int adType, IBannerAdListener listener) {
        fetchAd(null, null, adType, listener);
    }

    private void fetchAd(final String showid, final String vid, final int adType, IBannerAdListener listener) {
        Logger2.logInfo(TAG, "getAd() called with: showid = [" + showid + "], vid = [" + vid + "], type = [" + adType + "]");
        this.adType = adType;
        requestAdData(showid, vid, adType, listener);
    }

    private void requestAdData(String showid, String vid, int adType, IBannerAdListener listener) {
        RequestInfo requestInfo = new RequestInfo();
        // Parameters are added only when non-empty; for example, a showid of "" adds nothing.
        if (!TextUtils.isEmpty(showid)) {
            requestInfo.addExtraParams("s", showid);
        }
        if (!TextUtils.isEmpty(vid)) {
            requestInfo.addExtraParams("v", vid);
        }
        requestInfo.setAdType(adType);
        requestTime = SystemClock.elapsedRealtime();
        requestAd(requestInfo, new Behavior.IBehaviorListener() {
            @Override
            public void onDataFetched(AdvInfo advInfo) {
                if (advInfo != null) {
                    Logger2.logInfo(TAG, "advInfo requestId : " + advInfo.getRequestId() + " AdvItemList: " + advInfo.getAdvItemList());
                }
                // A null response, or one with no items, reports failure 90001 instead of being
                // dispatched.
                if (AdUtils.hasAdvItems(advInfo)) {
                    dispatchAdResponse(advInfo, showid, vid, listener);
                } else {
                    Logger2.logInfo(TAG, "ad data empty");
                    listener.onAdGetFailed(90001, "ad data empty");
                }
            }

            @Override
            public void onDataFailed(int errorCode, String msg) {
                Logger2.logInfo(TAG, "onDataFailed() called with: errorCode = [" + errorCode + "], msg = [" + msg + "]");
                listener.onAdGetFailed(errorCode, msg);
            }
        });
    }

    private void dispatchAdResponse(AdvInfo advInfo, String showid, String vid, IBannerAdListener listener) {
        Logger2.logInfo(TAG, "onResponse");
        this.advInfo = advInfo;

        // Only the first item is used. A missing item, or one with an empty resource URL, reports
        // 90002 before any type is applied.
        advItem = DeviceUtils.getFirstAdvItem(advInfo);
        if (advItem == null || !isAdValid()) {
            listener.onAdGetFailed(90002, "ad data res url invalid");
            return;
        }
        try {
            // Copies the response-level type into both the type and the ad type id of the item.
            advItem.setType(advInfo.getType());
            advItem.setAdTypeId(advInfo.getType());
            // For type 1040 the listener gets a plain empty View with the item as its tag and an
            // aspect ratio of 16:9 (about 1.78). No banner view is built.
            if (advInfo.getType() == 1040) {
                // 类型1040直接返回携带广告数据的View
                View adView = new View(context);
                adView.setTag(advItem);
                listener.onAdGetSucceed(adView, 16f / 9f);
                return;
            }
            createBannerView(showid, vid, this.advInfo.getType(), listener);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            listener.onAdGetFailed(90003, "ad data parse error");
        }


    }

    private boolean isAdValid() {
        // 素材地址为空则广告无效
        if (TextUtils.isEmpty(advItem.getResUrl())) {
            Logger2.logError(TAG, "This ad is invalid.");
            return false;
        }
        return true;
    }

    /**
     * The new view gets this manager's context, listener, advInfo and advItem. bindAd is then
     * called with the response type.
     */
    private void createBannerView(String showid, String vid, int adType, IBannerAdListener listener) {
        currentAdView = new NovelBannerAdView(context, listener, advInfo, advItem);
        currentAdView.bindAd(showid, vid, adType);
    }

    public AdvInfo getAdvInfo() {
        return advInfo;
    }


    @Override
    public void onAdExposeClose() {
        Logger2.logInfo(TAG, "onAdExposeClose");
        super.onAdExposeClose();
    }

    @Override
    public void onAdExposeStart() {
        Logger2.logInfo(TAG, "onAdShowed");
        super.onAdExposeStart();
    }

    @Override
    public void onAdExposeEnd() {
        Logger2.logInfo(TAG, "onAdShowed");
        super.onAdExposeEnd();
    }

    /**
     * Clears the base state first, then drops the view's references and all queued handler
     * callbacks. currentAdView is set to null, so a later onCleared does nothing more to the view.
     */
    @Override
    public void onCleared() {
        Logger2.logInfo(TAG, "destroy");
        super.onCleared();
        if (currentAdView != null) {
            currentAdView.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        currentAdView = null;

    }
}
