/*
 * Reports clicks and exposures of the become-VIP tip shown before a video. Both report methods
 * return early on a null videoInfo or vipTips and build the same map with buildVipTipsParams. They
 * differ only in the event id and action name passed to AdUtTracker.sendUtData under the
 * premovie_ad event, so both events carry identical parameters.
 */
package app.ad.stats;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.VipTips;

import app.ad.request.DeviceInfo;
import ad.config.SdkConfig;
import app.ad.model.AdInfoManager;
import ad.track.constants.AdUtTracker;

import java.util.HashMap;

public class VipTipsTracker {

    public static final String EVENT_PREMOVIE_AD = "premovie_ad";
    public static final String ACTION_CLICK_BECOME_VIP = "click_become_vip";
    public static final String ACTION_EXPOSURE_BECOME_VIP = "exposure_become_vip";

    public static final String SPM_CNT = "spm-cnt";
    public static final String SPM_URL = "spm-url";
    public static final String LABEL = "label";
    public static final String LINK = "link";
    public static final String TAG = "tag";
    public static final String SCM_ID = "scm_id";
    public static final String VIDEO_ID = "video_id";
    public static final String SHOW_ID = "show_id";
    public static final String IS_LOGIN = "is_login";
    public static final String YT_ID = "yt_id";
    public static final String DEVICE_MODEL = "device_model";
    public static final String UUID = "uuid";
    public static final String PID = "pid";

    public static final String EN_SCM = "en_scm";
    public static final String EN_SPM = "en_spm";

    /**
     * 上报点击事件
     */
    public static void reportClickBecomeVip(String packageName, VideoInfo videoInfo, VipTips vipTips) {
        if (null == videoInfo || null == vipTips) {
            return;
        }
        HashMap<String, String> args = buildVipTipsParams(videoInfo, vipTips);

        // Only the event id and action string separate this call from the one in
        // reportExposureBecomeVip.
        AdUtTracker.getInstance().sendUtData(EVENT_PREMOVIE_AD, AdStatsKeys.UT_CLICK_EVENT_ID, ACTION_CLICK_BECOME_VIP, "", "", args);
    }

    /**
     * 上报曝光事件
     */
    public static void reportExposureBecomeVip(String packageName, VideoInfo videoInfo, VipTips vipTips) {
        if (null == videoInfo || null == vipTips) {
            return;
        }
        HashMap<String, String> args = buildVipTipsParams(videoInfo, vipTips);

        AdUtTracker.getInstance().sendUtData(EVENT_PREMOVIE_AD, AdStatsKeys.UT_EXPOSURE_EVENT_ID, ACTION_EXPOSURE_BECOME_VIP, "", "", args);
    }

    /**
     * Builds the shared parameter map. The map has no null checks of its own, so direct callers
     * must pass a non-null videoInfo and vipTips or a NullPointerException follows.
     */
    public static HashMap<String, String> buildVipTipsParams(VideoInfo videoInfo, VipTips vipTips) {
        HashMap<String, String> args = new HashMap<String, String>(AdStatsKeys.DEFAULT_ARGS_MAP_SIZE);
        // AdInfoManager index 1 selects the live spm-cnt value. Any other index gets the standard
        // one.
        if (1 == AdInfoManager.getInstance().getIndex()) {
            args.put(SPM_CNT, "a2o4r.11903656.player.live_skipad");
        } else {
            args.put(SPM_CNT, "a2o4r.11903656.player.skipad");
        }
        args.put(LABEL, vipTips.label);
        args.put(LINK, vipTips.link);
        args.put(TAG, vipTips.tag);
        args.put(SCM_ID, vipTips.scm);
        args.put(VIDEO_ID, videoInfo.vid);
        args.put(SHOW_ID, videoInfo.s);
        args.put(IS_LOGIN, String.valueOf(DeviceInfo.isDebug()));
        args.put(YT_ID, DeviceInfo.getCustomId());
        args.put(DEVICE_MODEL, DeviceInfo.getModel());
        args.put(UUID, DeviceInfo.getUuid());
        args.put(PID, SdkConfig.appKey);


        // The link is parsed only when it is non-empty, and in that case en_scm and en_spm are
        // always present, with null turned into "". For example, a link whose query has en_scm=abc
        // but no en_spm gives en_scm "abc" and en_spm "". An empty link leaves both keys out.
        if (!TextUtils.isEmpty(vipTips.link)) {
            Uri linkUri = Uri.parse(vipTips.link);
            String enScm = linkUri.getQueryParameter(EN_SCM);
            if (null == enScm) {
                enScm = "";
            }
            String enSpm = linkUri.getQueryParameter(EN_SPM);
            if (null == enSpm) {
                enSpm = "";
            }
            args.put(EN_SCM, enScm);
            args.put(EN_SPM, enSpm);

        }
        return args;
    }
}
