/*
 * Sends one start or end ad event to the BI log under the advertise_detect key, with the current
 * video taken from PlayInfoCenter. The paused flag on the AdInfo2 marks the event as reported: it
 * is set after sending, and any later call with that object returns early until something clears
 * the flag.
 */
package lorvavia;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.router.AppRouterUtil;

import app.analytics.BiLogHelper;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import playback.stats.PlayBiReporter;
import app.play.util.PlayUtil;

import java.util.Map;

public class AdEventReporter {
    /**
     * 如果action=end,说明广告结束
     * 否则说明广告开始
     * 统一发起一个广告事件上报
     */
    public static void reportAdEvent(PlayDefine.AdInfo2 adInfo) {
        // Nothing is sent without an ad, current play params or a current video item. The paused
        // flag is then left as it was, so a later call can still report.
        if (adInfo == null) {
            return;
        }
        PlayController playModel = PlayInfoCenter.getPlayParams();
        if (playModel == null) {
            return;
        }
        VideoItem videoItem = playModel.getCurrentItem();
        if (videoItem == null) {
            return;
        }

        if (adInfo.paused) {
            //当前广告事件已经被上报过
            return;
        }

        // Any action other than exactly "end", null included, is reported as start.
        String eventName = "start";

        if ("end".equals(adInfo.action)) {
            eventName = "end";
        }
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();

        param.put("duration", adInfo.adElapsedTime + "");
        param.put(ParamKeys.ERRORCODE, adInfo.errCode);
        param.put("play_status", "");
        param.put("is_play_all", adInfo.completeFlag);
        param.put("plat_form", "");
        // The source defaults to youku and is overwritten only for sohu or bestv sources, checked
        // in that order.
        param.put("ad_source", "youku");
        if (PlayUtil.isSohuSource(videoItem.source)) {
            param.put("ad_source", "sohu");
        } else if (PlayUtil.isBestTvSource(videoItem.source)) {
            param.put("ad_source", "bestv");
        }
        param.put("utv_ad_type", adInfo.type);
        param.put("ad_type", adInfo.getAdTypeName());
        param.put("event", eventName);

        // Content and member type are copied from the page-level extra params when present.
        // Content type is then set to an empty string if it was missing, while member type may
        // stay absent.
        BIActionManager.getInstance().fillExtraParams(param, new String[]{StatKeys.VIDEO_CONTENTTYPE, StatKeys.VIDEO_MEMBERTYPE});
        param.put(StatKeys.VIDEO_CONTENTTYPE, param.containsKey(StatKeys.VIDEO_CONTENTTYPE) ? param.get(StatKeys.VIDEO_CONTENTTYPE) : "");
        // alg and biz come from the current page route query and fall back to the PlayBiReporter
        // defaults when they are missing or empty.
        String alg = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("alg");
        if (TextUtils.isEmpty(alg)) {
            alg = PlayBiReporter.defaultAlg;
        }
        String bizId = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("biz");
        if (TextUtils.isEmpty(bizId)) {
            bizId = PlayBiReporter.defaultBiz;
        }
        param.put("alg", alg);
        param.put("biz", bizId);

        BiLogHelper.getInstance().reportEventWithKey("advertise_detect", eventName, false, param);
        adInfo.paused = true;
    }
}
