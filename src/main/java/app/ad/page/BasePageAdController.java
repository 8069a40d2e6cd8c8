/*
 * Shared base for page ad layers. It requests ads of a fixed adType through AdNetRequestManager
 * and passes the parsed AdvInfo or the failure to a Behavior listener. Along the way it reports
 * device info, request latency and failure codes. The expose callbacks act on the advItem field,
 * which this class never sets, so it has to be filled in before they run.
 */
package app.ad.page;

import android.os.SystemClock;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.net.NetRequestCallback;
import com.alimm.xadsdk.request.builder.RequestInfo;
import com.youku.xadsdk.pagead.Behavior;

import ad.expose.ExposeWrapper;
import adsdk.core.net.request.AdNetRequestManager;
import ad.track.constants.AdRequestUtils;
import app.ad.request.Logger2;

import java.util.HashMap;

/**
 * 页面内多个广告式图层的基本服务逻辑，请求等等
 */
public abstract class BasePageAdController {
    public static final String TAG = "BasePageAdController";

    public AdvInfo advInfo;
    public AdvItem advItem;
    public int adType;

    public BasePageAdController(int adType) {
        this.adType = adType;
    }

    public void requestAd(RequestInfo requestInfo, Behavior.IBehaviorListener listener) {
        // Captured before the request so the reported time covers the whole round trip;
        // elapsedRealtime is monotonic, so clock changes do not skew it.
        final long startTime = SystemClock.elapsedRealtime();
        HashMap<String, String> reportArgs = new HashMap<>();
        AdRequestUtils.reportRequestWithDeviceInfo(adType, reportArgs);
        AdNetRequestManager.getInstance().request(adType, requestInfo, new NetRequestCallback() {
            @Override
            public void onSuccess(Object result, Object parser, String parserType) {
                // The result is only passed to the listener; advInfo and advItem are not updated
                // here.
                AdvInfo info = (AdvInfo) result;
                AdRequestUtils.reportRequestTime(adType, SystemClock.elapsedRealtime() - startTime);
                listener.onDataFetched(info);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                AdRequestUtils.reportRequestFailCode(adType, errCode);
                listener.onDataFailed(errCode, errMsg);
            }
        });
    }


    /**
     * Sends a simple exposure for advItem with the flag false.
     */
    public void onAdExposeClose() {
        Logger2.logInfo(TAG, "onAdExposeClose");
        //曝光
        ExposeWrapper.getInstance().exposeItemSimple(advItem,false);
    }

    public void onAdExposeEnd() {
        Logger2.logInfo(TAG, "onAdExposeEnd");
    }

    public void onAdExposeStart() {
        Logger2.logInfo(TAG, "onAdExposeStart");
        ExposeWrapper.getInstance().exposeItem(advItem, null,false);
    }

    public void onPlayImpExposeClose() {
        Logger2.logInfo(TAG, "onAdExposeClose");
        // Records a skipped impression tagged "PLAY_IMP" with 0 and no video info.
        ExposeWrapper.getInstance().disposeSkipImpression(advItem, "PLAY_IMP", 0, null,false);
    }


    /**
     * Empty hook that subclasses may override.
     */
    public void onCleared() {

    }

}
