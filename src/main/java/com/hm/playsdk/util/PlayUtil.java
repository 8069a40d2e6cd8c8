/*
 * Static helpers for the play SDK that read the global playback state held in PlayInfoCenter
 * (PlayData, the current IPlayInfo, the PlayController and the play-list helper) and the
 * video-source and play configuration from AppShareManager. Callers use them to sort content and
 * source codes, choose and name a video source, format times, resolve the current pid, sid, vid,
 * VIP type and product code, and find the next item in the play list. saveBIBaseData and
 * saveErrorDataBIData build flat string maps from that state and hand them to BiManager.report.
 * refreshTitbitsGroups fills titbitsGroup and currentTitbitsIndex on a VodPlayInfo, and
 * saveBIBaseData and doPlayQuiltyBICurPlayIndex read those fields. The only state the class holds
 * itself is the lazily built source-name map.
 */
package com.hm.playsdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import androidx.annotation.Keep;
import android.text.TextUtils;
import android.view.KeyEvent;

import ui.layout.util.KeyEventUtil;
import com.hm.playsdk.R;
import com.hm.playsdk.bi.BiManager;
import com.hm.playsdk.bi.BiPlayState;
import com.hm.playsdk.titbits.TitbitsHelper;
import com.hm.playsdk.event.EventBus;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayListItem;
import app.player.model.PlayController;
import com.hm.playsdk.define.msg.MsgPlayCommand;
import com.hm.playsdk.define.msg.MsgQueryCommand;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.BasePlayInfo;
import com.hm.playsdk.info.base.IPlayInfo;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.info.impl.ProxyInfoRequester;
import com.hm.playsdk.info.impl.cycle.CyclePlayInfoRequester;
import com.hm.playsdk.info.impl.cycle.define.CycleItemInfo;
import com.hm.playsdk.info.impl.cycle.define.CyclePlayInfo;
import com.hm.playsdk.info.impl.vod.TitbitsItem;
import com.hm.playsdk.info.impl.vod.VodPlayInfo;
import com.hm.playsdk.info.impl.vod.VodPlayInfoRequester;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfo;
import com.hm.playsdk.info.impl.webcast.WebCastPlayInfoRequester;
import com.lib.control.AppContext;
import com.lib.core.CoreManager;
import com.lib.external.AppShareManager;
import com.lib.external.config.VideoSourceConfig;
import com.lib.baseView.rowview.imageloader.ImageLoaderHelper;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.util.PrefUtil;
import com.lib.util.SystemUtil;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.toast.ToastWidget;
import app.context2.ResManager;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class PlayUtil {
    /**
     * Every log line uses this fixed LogUtil tag; the per-call tagName goes into the message text
     * instead.
     */
    private static final String TAG = "play--";
    /**
     * Used as the tagName by the one-argument logging overloads.
     */
    private static final String TAG_default = "play";
    /**
     * Stays null until the first getPlaySrcNameMap call builds it, and is reused after that.
     */
    private static Map<String, String> playSrcNameMap = null;

    /**
     * play调试log
     **/
    public static void debugLog(String msg) {
        // Delegates with the default tagName, so the message is logged as "play->msg".
        debugLog(TAG_default, msg);
    }

    /**
     * play关键log
     */
    public static void criticalLog(String msg) {
        criticalLog(TAG_default, msg);
    }

    /**
     * play对外使用的log
     **/
    public static void releaseLog(String msg) {
        releaseLog(TAG_default, msg);
    }

    /**
     * Passes a null throwable, so only the message reaches LogUtil.error.
     */
    public static void errorLog(String msg) {
        errorLog(msg, null);
    }

    public static void errorLog(String msg, Throwable e) {
        errorLog(TAG_default, msg, e);
    }

    /**
     * The message is built as tagName + "->" + msg; debugLog("x", "y") logs "x->y" under the tag
     * "play--".
     */
    public static void debugLog(String tagName, String msg) {
        LogUtil.debug(TAG, tagName + "->" + msg);
    }

    /**
     * Goes through LogUtil.debug exactly like debugLog, so critical lines use the same logging
     * call as debug lines.
     */
    public static void criticalLog(String tagName, String msg) {
        LogUtil.debug(TAG, tagName + "->" + msg);
    }

    /**
     * The throwable is handed to LogUtil.error as given and may be null when it comes from the
     * shorter overloads.
     */
    public static void errorLog(String tagName, String msg, Throwable e) {
        LogUtil.error(TAG, tagName + "->" + msg, e);
    }

    /**
     * Also routed to LogUtil.debug, so release lines use the same logging call as debug ones.
     */
    public static void releaseLog(String tagName, String msg) {
        LogUtil.debug(TAG, tagName + "->" + msg);
    }

    /**
     * 展示提示
     */
    public static void showToast(String msg) {
        // With no PlayController there is no context to show on, so the toast is dropped silently.
        if (null == PlayInfoCenter.getPlayParams()) {
            return;
        }

        Context context = PlayInfoCenter.getPlayParams().getContext();
        // ToastWidget.makeText is given an Activity here; a context that is not an Activity shows
        // no toast.
        if (context instanceof Activity) {
            ToastWidget.makeText((Activity) context, msg, 0).show();
        }
    }

    /**
     * 判断内容类型是否不属于长视频类型
     */
    public static boolean isNotSupportLongVideo(String contentType) {
        // Null or empty input returns false, so an unknown type counts as supported; "live"
        // returns true and "movie" returns false. Matching is exact and case-sensitive.
        return !TextUtils.isEmpty(contentType)
                && !contentType.equals("movie")
                && !contentType.equals("tv")
                && !contentType.equals("zongyi")
                && !contentType.equals("jilu")
                && !contentType.equals("comic")
                && !contentType.equals("kids");
    }

    /**
     * 判断内容类型是否属于推荐列表类型
     */
    public static boolean isRecommendListType(String myType) {
        // The constant is on the left of each equals, so a null type returns false without a null
        // check.
        return "hot".equals(myType) || "mv".equals(myType) || "xiqu".equals(myType)
                || "singer".equals(myType) || "interest".equals(myType) || "game".equals(myType)
                || "sports".equals(myType);
    }

    /**
     * 是否为腾讯视频源
     */
    public static boolean isTencentSource(String sCode) {
        // Matching is by substring, so any code that contains either marker counts, including
        // suffixed variants; null or empty returns false.
        return !TextUtils.isEmpty(sCode) && (sCode.contains("qq") || sCode.contains("tencent"));
    }

    /**
     * 是否为搜狐视频源
     */
    public static boolean isSohuSource(String sCode) {
        // Substring match, so suffixed codes count too; null or empty returns false.
        return !TextUtils.isEmpty(sCode) && sCode.contains("sohu");
    }

    /**
     * 是否为优酷视频源
     */
    public static boolean isYoukuSource(String sCode) {
        return !TextUtils.isEmpty(sCode) && sCode.contains("youku");
    }

    /**
     * 是否为芒果源
     */
    public static boolean isWhaleyAndMangoSource(String sCode) {
        // Exact, case-sensitive match against three codes; null returns false.
        return "moguv".equals(sCode) || "moguStream".equals(sCode) || "mango".equals(sCode);
    }

    /**
     * Branch order decides the key: play mode 3 wins first, and then either special define returns
     * "default" even when the mode is 2 or 5. Only after those checks does the content type pick
     * the key. For example, mode 0 with "jilu" gives "tv", and mode 0 with a null type gives
     * "default". playData must be non-null because it is dereferenced directly.
     */
    public static String getDefaultCombination(PlayData playData) {
        String key;
        if (playData.getPlayMode() == 3) {
            key = "shortvideo";
        } else if (playData.checkSpecialDefine(1, 1)) {
            key = "default";
        } else if (playData.checkSpecialDefine(1, 2)) {
            key = "default";
        } else if (2 == playData.getPlayMode()) {
            key = "cycle";
        } else if (5 == playData.getPlayMode()) {
            key = "webcast";
        } else {
            String contentType = playData.getContentType();
            if ("movie".equals(contentType)) {
                key = "movie";
            } else if ("zongyi".equals(contentType)
                    || "jilu".equals(contentType)
                    || "tv".equals(contentType)
                    || "comic".equals(contentType)
                    || "kids".equals(contentType)) {
                key = "tv";
            } else if ("live".equals(contentType)) {
                key = "live";
            } else {
                key = "default";
            }
        }
        return key;
    }

    /**
     * The argument is used as a count of whole seconds. 3725 gives hour 1, minute 2, second 5 and
     * formats as "1:02:05", while 125 gives "02:05". Hours do not wrap, so 90000 gives "25:00:00".
     */
    public static String secendToTime(long msec) {
        long hour = 0;
        long minute = 0;
        long second = 0;
        second = msec % 60;
        minute = msec / 60 % 60;
        hour = msec / 3600;
        String dateTime;
        if (hour > 0) {
            dateTime = String.format("%d:%02d:%02d", hour, minute, second);
        } else {
            dateTime = String.format("%02d:%02d", minute, second);
        }
        return dateTime;
    }

    /**
     * 判断是否为VIP视频
     */
    public static boolean checkIsVipVideo() {
        // A null PlayData skips the first branch and falls through to getCurrentVipType.
        PlayData playData = PlayInfoCenter.getPlayData();
        boolean bVip = false;
        // Jump type 1 and both special defines force false before the VIP type is looked at.
        if (playData != null && (playData.checkSpecialDefine(1, 1)
                || playData.checkSpecialDefine(1, 2)
                || playData.getJumpType() == 1)) {//高清预告片跳转,不能算vip
            bVip = false;
        } else {
            bVip = getCurrentVipType() == 1;//1是VIP,0不是VIP
        }
        return bVip;
    }

    /**
     * 是否消费按键
     */
    public static boolean consumeBaseKeyEvent(KeyEvent event) {
        // Switches on the key code returned by KeyEventUtil.normalizeKey. The event action is not
        // checked, so key down and key up of these seven keys both return true; any other key,
        // such as a volume key, returns false.
        switch (KeyEventUtil.normalizeKey(event)) {
            case KeyEvent.KEYCODE_DPAD_LEFT://左
            case KeyEvent.KEYCODE_DPAD_RIGHT://右
            case KeyEvent.KEYCODE_DPAD_UP://上
            case KeyEvent.KEYCODE_DPAD_DOWN://下
            case KeyEvent.KEYCODE_ENTER://确认键
            case KeyEvent.KEYCODE_MENU://菜单键
            case KeyEvent.KEYCODE_BACK://回退键
                return true;
            default:
                return false;
        }
    }


    /**
     * The one rounded drawable serves as the placeholder for loading, empty and failed states.
     * radius needs at least four entries, which go to CornerAdapterBitmapDisplayer in array order.
     */
    public static void loadImg(Context context, NetFocusImageView netFocusImageView, String imageUrl, int[] radius, ImageLoadingListener imageLoadingListener) {
        Drawable drawable = ImageLoaderHelper.createRoundDrawable(radius);
        netFocusImageView.loadNetImg(imageUrl, drawable, drawable, drawable, new CornerAdapterBitmapDisplayer(radius[0], radius[1], radius[2], radius[3]));
    }

    /**
     * 找到最优的源,返回源对应list中的index
     */
    public static int findMatchSourceIndex(List<PlayListItem> list) {
        // Index 0 is returned both for an empty list and when no server entry matches. For an
        // empty list that 0 is not a valid position, so callers need their own emptiness check
        // before they index the list.
        int index = 0;
        if (CollectionUtil.isEmpty(list)) {
            PlayUtil.errorLog("playurlList is null ,return");
        } else {
            int matchIndex = findMatchSourceByServer(list); // server 优先级
            if (matchIndex != -1) {
                index = matchIndex;
            }
        }
        return index;
    }

    /**
     * 按服务器配置的先后顺序确定sourceCode的优先级,返回最优源在list中的index,没有匹配返回-1
     */
    public static int findMatchSourceByServer(List<PlayListItem> vList) {
        // getVideoSourceConfig() is dereferenced directly, so the config object must exist even
        // when its source list is empty.
        List<VideoSourceConfig.VideoSource> serverlist = AppShareManager.getInstance().getVideoSourceConfig().sourceList;
        if (CollectionUtil.isEmpty(serverlist) || CollectionUtil.isEmpty(vList)) {
            return -1;
        }

        // finalSortIndex holds the best server position seen so far, and matchIndex holds the list
        // position that produced it.
        int matchIndex = -1;
        int finalSortIndex = Integer.MAX_VALUE;
        // Picks the item whose source code comes earliest in the server list, and because the
        // comparison is strict the first such item in vList wins a tie. With server order [a, b,
        // c] and vList [c, b, b], i=0 matches at j=2, i=1 improves to j=1, and i=2 also matches
        // j=1 but is not smaller, so the result is 1.
        for (int i = 0; i < vList.size(); i++) {
            String sourceCode = vList.get(i).sourceCode;
            // Items with an empty source code are skipped and can never be chosen.
            if (!TextUtils.isEmpty(sourceCode)) {
                for (int j = 0; j < serverlist.size(); j++) {
                    if (sourceCode.equals(serverlist.get(j).sourceCode)) {
                        if (j >= 0 && j < finalSortIndex) {
                            finalSortIndex = j;
                            matchIndex = i;
                        }
                    }
                }
            }
        }
        return matchIndex;
    }

    /**
     * 视频源是否可投放广告,未配置时默认可投放
     */
    public static boolean getVideoSourceAdable(String sourceCode) {
        PlayUtil.criticalLog("PlayUtil getVideoSourceAdable sourceCode:" + sourceCode);
        // Defaults to true, so an empty config or an unknown source code allows ads.
        boolean adable = true;
        List<VideoSourceConfig.VideoSource> ilList = AppShareManager.getInstance().getVideoSourceConfig().sourceList;
        if (!CollectionUtil.isEmpty(ilList)) {
            int size = ilList.size();
            for (int i = 0; i < size; i++) {
                VideoSourceConfig.VideoSource item = ilList.get(i);
                // The first matching entry ends the search through break, and only an adable value
                // of exactly 1 counts as true. TextUtils.equals lets a null sourceCode match an
                // entry whose code is also null.
                if (null != item && TextUtils.equals(sourceCode, item.sourceCode)) {
                    adable = 1 == item.adable;
                    break;
                }
            }
        }

        PlayUtil.criticalLog("PlayUtil getVideoSourceAdable adable:" + adable);
        return adable;
    }

    /**
     * 视频是否需要auth认证参数
     */
    public static int getVideoSourceAuthable(String sourceCode) {
        // Defaults to 1 when the config is empty, the code is empty or nothing matches. Otherwise
        // the matching entry's authable value is returned as it stands.
        int authable = 1;
        List<VideoSourceConfig.VideoSource> ilList = AppShareManager.getInstance().getVideoSourceConfig().sourceList;
        // Unlike getVideoSourceAdable, an empty sourceCode skips the search entirely.
        if (!CollectionUtil.isEmpty(ilList) && !TextUtils.isEmpty(sourceCode)) {
            int size = ilList.size();
            for (int i = 0; i < size; i++) {
                VideoSourceConfig.VideoSource item = ilList.get(i);

                if (null != item && TextUtils.equals(sourceCode, item.sourceCode)) {
                    authable = item.authable;
                    break;
                }
            }
        }
        PlayUtil.criticalLog("PlayUtil getVideoSourceAuthable : " + sourceCode + " = " + authable);
        return authable;
    }

    /**
     * 获取显示名称对象
     */
    public static String getVideoSourceShowName(String sourceCode) {
        // Returns null when the map is missing or empty or has no such key; a key stored with a
        // null value also yields null.
        String showName = null;
        Map<String, String> visNames = AppShareManager.getInstance().getVideoSourceConfig().showNameMap;
        if (null != visNames && !visNames.isEmpty()) {
            if (null != visNames && visNames.containsKey(sourceCode)) {
                showName = visNames.get(sourceCode);
            }
        }
        return showName;
    }

    /**
     * 获取sourceCode 对应的sourceName
     */
    public static String getPlaySrcName(String sourceCode) {
        // Lookup order is the server showNameMap, then the built-in map, then the fixed fallback
        // name. An empty server name counts as missing, so a code the server leaves out but the
        // built-in map knows, such as "sohu2", gets its built-in name.
        debugLog("PlayUtil.getPlaySrcName", "code:" + sourceCode);
        String srcName = getVideoSourceShowName(sourceCode);
        if (!TextUtils.isEmpty(srcName)) {
            debugLog("PlayUtil.getPlaySrcName", "srcName:" + srcName);
            return srcName;
        } else {
            if (getPlaySrcNameMap().containsKey(sourceCode)) {
                return getPlaySrcNameMap().get(sourceCode);
            } else {
                return "其它视频源";
            }
        }
    }

    /*
     * 客户端固定配置其它的视频源(备用方案)
     */
    public static Map<String, String> getPlaySrcNameMap() {
        // Built on the first call, then the same mutable instance is handed to every caller, so
        // any entry a caller adds or removes stays in place for later lookups.
        if (null == playSrcNameMap) {
            playSrcNameMap = new HashMap<String, String>();
            // Several codes map to one display name (for example "letv" and "leshi"), so different
            // source spellings show the same label.
            playSrcNameMap.put("sohu", "搜狐");
            playSrcNameMap.put("sohu2", "搜狐");
            playSrcNameMap.put("youku", "优酷");
            playSrcNameMap.put("pptv", "PPTV");
            playSrcNameMap.put("pps", "PPS");
            playSrcNameMap.put("qq", "腾讯");
            playSrcNameMap.put("tencent", "腾讯");
            playSrcNameMap.put("tencent2", "腾讯");
            playSrcNameMap.put("tv189", "TV189");
            playSrcNameMap.put("m1905", "电影网");
            playSrcNameMap.put("taomi", "淘米");
            playSrcNameMap.put("tudou", "土豆");
            playSrcNameMap.put("lekan", "乐看");
            playSrcNameMap.put("kumi", "酷米");
            playSrcNameMap.put("cntv", "央视网");
            playSrcNameMap.put("ku6", "酷六");
            playSrcNameMap.put("sina", "新浪");
            playSrcNameMap.put("ifeng", "凤凰网");
            playSrcNameMap.put("mtime", "时光网");
            playSrcNameMap.put("douban", "豆瓣");
            playSrcNameMap.put("yinyuetai", "音悦台");
            playSrcNameMap.put("qita", "其他视频源");
            playSrcNameMap.put("letv", "乐视");
            playSrcNameMap.put("leshi", "乐视");
            playSrcNameMap.put("qiyi", "爱奇艺");
            playSrcNameMap.put("iqiyi", "爱奇艺");
            playSrcNameMap.put("56com", "56.com");
            playSrcNameMap.put("56", "56.com");
            playSrcNameMap.put("wasu", "华数");
            playSrcNameMap.put("huashu", "华数");
            playSrcNameMap.put("xunlei", "迅雷看看");
            playSrcNameMap.put("kankan", "迅雷看看");
            playSrcNameMap.put("kankannews", "迅雷看看");
            playSrcNameMap.put("fengxing", "风行网");
            playSrcNameMap.put("funshion", "风行网");
            playSrcNameMap.put("fengxin", "风行网");
            playSrcNameMap.put("baiduyun", "百度云视频");
            playSrcNameMap.put("baiduyun1", "百度云(1)视频");
            playSrcNameMap.put("baiduyun2", "百度云(2)视频");

        }
        return playSrcNameMap;
    }

    /**
     * Collects BI fields for the current playback and reports them in one call. Later puts
     * overwrite earlier ones, so the order of the blocks decides which source wins for keys such
     * as content_type, sid and play_type.
     */
    public static void saveBIBaseData() {
        Map<String, String> bi_base_data = new HashMap<>();
        // A null playInfo skips the whole field block, and only play_type, play_session_id and
        // source_type are reported.
        IPlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo != null) {
            bi_base_data.put("video_sid", playInfo.getSid());
            bi_base_data.put("content_type", playInfo.getContentType());
            bi_base_data.put("video_name", playInfo.getTitle());
            //vid eid sid
            bi_base_data.put("vid", "");
            bi_base_data.put("sid", "");
            bi_base_data.put("sid_title", "");
            bi_base_data.put("sid_content_type", "");
            bi_base_data.put("eid", "");
            bi_base_data.put("eid_title", "");
            bi_base_data.put("eid_content_type", "");
            bi_base_data.put("source_video_type", "");
            PlayController playParams = PlayInfoCenter.getPlayParams();
            // vid and content_type from the media info's vodInfo override the values taken from
            // playInfo.
            if (playParams != null
                    && playParams.getMediaInfo() != null && playParams.getMediaInfo().vodInfo != null) {
                bi_base_data.put("vid", playParams.getMediaInfo().vodInfo.vid);
                bi_base_data.put("content_type", playParams.getMediaInfo().vodInfo.contentType);
            }
            // With no vid, the item's own sid, title and type are reported as the eid fields.
            if (TextUtils.isEmpty(playInfo.getVid())) {
                bi_base_data.put("eid", playInfo.getSid());
                bi_base_data.put("eid_title", playInfo.getTitle());
                bi_base_data.put("eid_content_type", playInfo.getContentType());
            }

            // When detail info exists, the episode and sid fields come from it. Otherwise they
            // come from playInfo and PlayData's pid, and for jump type 1 sid keeps its empty
            // placeholder.
            if (playInfo instanceof VodPlayInfo && ((VodPlayInfo) playInfo).detailInfo != null) {
                bi_base_data.put("episode_sid", ((VodPlayInfo) playInfo).detailInfo.getPid());
                bi_base_data.put("episode_name", ((VodPlayInfo) playInfo).detailInfo.getTitle());
                bi_base_data.put("sid", ((VodPlayInfo) playInfo).detailInfo.getPid());
                bi_base_data.put("sid_title", ((VodPlayInfo) playInfo).detailInfo.getTitle());
                bi_base_data.put("sid_content_type", ((VodPlayInfo) playInfo).detailInfo.getContentType());
            } else {
                bi_base_data.put("episode_sid", playInfo.getSid());
                bi_base_data.put("episode_name", playInfo.getTitle());
                PlayData playData = PlayInfoCenter.getPlayData();
                if (playData != null && 1 != playData.getJumpType()) {
                    bi_base_data.put("sid", playData.getPid());
                }
            }
            // An empty product code is reported as "free".
            bi_base_data.put("member_type", TextUtils.isEmpty(playInfo.getProductCode()) ? "free" : playInfo.getProductCode());
            bi_base_data.put("source_type", "");
        }
        // play_type starts as "live" and is overwritten for vod in the order positive, look,
        // prevue. The last match wins, so a VodPlayInfo with isLook set and jump type 1 reports
        // "prevue".
        bi_base_data.put("play_type", "live");
        // BiManager's session is dereferenced directly and must be available whenever this runs.
        bi_base_data.put("play_session_id", BiManager.getInstance().getSession().sessionId);
        if (playInfo instanceof VodPlayInfo) {
            bi_base_data.put("play_type", "positive");
            if (PlayInfoCenter.getPlayParams() != null && PlayInfoCenter.getPlayParams().isLook) {
                bi_base_data.put("play_type", "look");
            }
            PlayData playData = PlayInfoCenter.getPlayData();
            if (playData != null && playData.getJumpType() == 1) {
                bi_base_data.put("play_type", "prevue");
                VodPlayInfo vPlayInfo = (VodPlayInfo) playInfo;
                // source_video_type is set only for jump type 1 when the titbits group has items
                // and the index points inside the list.
                if (vPlayInfo.titbitsGroup != null && !CollectionUtil.isEmpty(vPlayInfo.titbitsGroup.titbitsList)) {
                    int size = vPlayInfo.titbitsGroup.titbitsList.size();
                    // The selreria index is range-checked because it may be out of step with the
                    // current titbits list.
                    if (vPlayInfo.currentTitbitsIndex >= 0 && vPlayInfo.currentTitbitsIndex < size) {
                        TitbitsItem titbitsItem = vPlayInfo.titbitsGroup.titbitsList.get(vPlayInfo.currentTitbitsIndex);
                        if (titbitsItem != null) {
                            bi_base_data.put("source_video_type", titbitsItem.sourceVideoType);
                        }
                    }
                }
            }
        } else if (playInfo instanceof CyclePlayInfo) {
            CyclePlayInfo cyclePlayInfo = (CyclePlayInfo) playInfo;
            bi_base_data.put("sid", cyclePlayInfo.playChannelSid);
            bi_base_data.put("channel_group", cyclePlayInfo.groupCode);
            bi_base_data.put("channel_group_name", cyclePlayInfo.groupName);
            bi_base_data.put("source_type", "carousel");
        } else if (playInfo instanceof WebCastPlayInfo) {
            bi_base_data.put("source_type", "live");
        } else {
            bi_base_data.put("source_type", "sport");
        }
        BiManager.getInstance().report(bi_base_data);
    }

    /**
     * Builds the report from PlayData, the play-list helper and the requester type rather than
     * from the current IPlayInfo.
     */
    public static void saveErrorDataBIData() {
        Map<String, String> bi_base_data = new HashMap<>();
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playData != null) {
            bi_base_data.put("vid", playData.getVid());
            bi_base_data.put("eid", playData.getSid());
            bi_base_data.put("sid", playData.getPid());
            IPlayListHelper helper = PlayInfoCenter.getPlayListHelper();
            // The play-list entry at the current play index overrides the ids and title taken from
            // PlayData, but only when the index lies inside the list. A list of 3 with play index
            // 3 keeps PlayData's values.
            if (helper != null && helper.getTotleCount() > 0) {
                bi_base_data.put("video_sid", playData.getSid());
                bi_base_data.put("content_type", playData.getContentType());
                bi_base_data.put("video_name", playData.getTitle());
                int playIndex = playData.getPlayIndex();
                if (playIndex >= 0 && playIndex < helper.getTotleCount()) {
                    IPlayInfo itemData = helper.getItemData(playIndex);
                    if (null != itemData) {
                        bi_base_data.put("video_sid", itemData.getSid());
                        bi_base_data.put("content_type", itemData.getContentType());
                        bi_base_data.put("video_name", itemData.getTitle());
                        bi_base_data.put("vid", itemData.getVid());
                        bi_base_data.put("eid", itemData.getSid());
                        bi_base_data.put("sid", itemData.getPid());
                    }
                }
            }

            // The episode fields come from PlayData whether or not a list entry was found.
            bi_base_data.put("episode_sid", playData.getPid());
            bi_base_data.put("episode_name", playData.getListTitle());
            bi_base_data.put("member_type", "free");
            bi_base_data.put("source_type", "");
        }
        bi_base_data.put("play_type", "live");
        bi_base_data.put("play_session_id", BiManager.getInstance().getSession().sessionId);
        // Only a ProxyInfoRequester is inspected. With any other requester, play_type stays "live"
        // and source_type stays "" (or absent when PlayData is null); a vod requester changes only
        // play_type and leaves source_type "".
        IPlayInfoRequest playInfoRequest = PlayInfoCenter.getRequester();
        if (playInfoRequest instanceof ProxyInfoRequester) {
            IPlayInfoRequest request = ((ProxyInfoRequester) playInfoRequest).getRequest();
            if (request instanceof VodPlayInfoRequester) {
                bi_base_data.put("play_type", "positive");
            } else if (request instanceof CyclePlayInfoRequester) {
                bi_base_data.put("source_type", "carousel");
            } else if (request instanceof WebCastPlayInfoRequester) {
                bi_base_data.put("source_type", "live");
            } else {
                bi_base_data.put("source_type", "sport");
            }
        }

        BiManager.getInstance().report(bi_base_data);
    }

    /**
     * 是否自动开关时间
     */
    public static boolean isAutoTime() {
        // A missing or empty range list returns false, so the automatic mode is off unless a range
        // is configured.
        List<String> autoTimeRanges = AppShareManager.getInstance().getPlayConfig().autoTimeRanges;
        if (autoTimeRanges == null || autoTimeRanges.isEmpty()) return false;
        // The current time comes from the time service and is formatted as zero-padded "HH:mm" in
        // the default time zone, so string comparison matches clock order within one day.
        String nowStr = new SimpleDateFormat("HH:mm").format(new Date(ServiceManager.getTimeService().getMillis()));
        for (String constOption : autoTimeRanges) {
            // Entries without a dash, without two non-empty halves, or without a colon in both
            // times are skipped, not treated as errors. "08:00-" splits into one part because
            // trailing empty strings are dropped, so it is skipped.
            if (TextUtils.isEmpty(constOption) || !constOption.contains("-")) continue;
            String str[] = constOption.split("-");
            if (str.length != 2 || TextUtils.isEmpty(str[0]) || TextUtils.isEmpty(str[1])) continue;
            String startTime = redressTimeStr(str[0]);
            String endTime = redressTimeStr(str[1]);
            if (startTime == null || endTime == null) continue;
            // Both ends are inclusive and seconds are ignored, so "08:00-23:00" matches from 08:00
            // to 23:00:59. A range whose start is later than its end, such as "22:00-06:00",
            // matches no time.
            if (startTime.compareTo(nowStr) <= 0 && endTime.compareTo(nowStr) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strips spaces and pads each part to two digits: " 8:5" becomes "08:05", and "9:" becomes
     * "09:00" because the limit of -1 keeps the empty minute part. Parts after a second colon are
     * ignored, hours longer than two digits are kept as they are, and input with no colon returns
     * null.
     */
    private static String redressTimeStr(String time) {
        String temp = null;
        if (time.contains(":")) {
            String[] tstr = time.replaceAll(" ", "").split(":", -1);
            String hour = tstr[0];
            String min = tstr[1];
            while (hour.length() < 2) {
                hour = "0" + hour;
            }
            while (min.length() < 2) {
                min = "0" + min;
            }
            temp = hour + ":" + min;
        }
        return temp;
    }

    /**
     * 查询页面是否显示
     */
    public static boolean viewIsShow(String code) {
        return viewIsShow(code, null);
    }

    /**
     * 查询页面或页面中的某个列表是否显示
     *
     * @param code
     * @param codes 查询某一页中的某个列表是否显示
     */
    public static boolean viewIsShow(String code, String codes) {
        // Asks through the EventBus with a query command; any non-Boolean reply, including null,
        // counts as not shown.
        Object o = EventBus.getInstance().request(new MsgQueryCommand(6, code, codes));
        boolean isShow = false;
        if (o instanceof Boolean) {
            boolean aBoolean = (boolean) o;
            isShow = aBoolean;
        }
        return isShow;
    }

    /**
     * 判断是否是高配置
     */
    public static boolean isPlayerHighConfig() {
        // All three checks must pass. The stored flag defaults to "0", and a stored "1" turns high
        // configuration off even on a capable device.
        return !SystemUtil.isLowEndDevice()
                && !"1".equals(PrefUtil.getValue("key_detail_play_status", (Object) "0"))
                && AppShareManager.getInstance().isHighConfigDevice();
    }

    /**
     * 获取节目单具体位置索引
     */
    public static int getProgramListPosition(int origin) {
        // The memory data under the pid holds a Boolean ordering flag. When it differs from the
        // player's isDesc, the index is mirrored: with 10 items, origin 2 becomes 10 - 2 - 1 = 7.
        // A missing or non-Boolean flag, or an origin at or past the count, returns origin
        // unchanged.
        int position = origin;
        PlayData playData = PlayInfoCenter.getPlayData();
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playData != null && !TextUtils.isEmpty(playData.getPid()) && playParams != null) {
            Object data = CoreManager.getInstance().getMemoryData(playData.getPid());
            if (data instanceof Boolean && (boolean) data != playParams.isDesc) {
                IPlayListHelper helper = PlayInfoCenter.getPlayListHelper();
                if (helper != null && helper.getTotleCount() > 0 && origin < helper.getTotleCount()) {
                    position = helper.getTotleCount() - origin - 1;
                }
            }
        }
        return position;
    }

    /**
     * 获取当前播放页面对应previd
     */
    public static String getCurrentPid() {
        // Starts from PlayData's pid, then prefers the current carousel program's linkSid or the
        // vod detail pid when present. The empty string is returned only when PlayData is null.
        String pid;
        if (PlayInfoCenter.getPlayData() != null) {
            pid = PlayInfoCenter.getPlayData().getPid();
            if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {//轮播
                CyclePlayInfo cyclePlayInfo = (CyclePlayInfo) PlayInfoCenter.getPlayInfo();
                CycleItemInfo.PROGRAM_LIST.PROGRAM_ITEM curPlayItem = cyclePlayInfo.curPlayItem;
                if (curPlayItem != null && !TextUtils.isEmpty(curPlayItem.linkSid)) {
                    pid = curPlayItem.linkSid;
                }
            } else if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {//点播
                VodPlayInfo vodPlayInfo = (VodPlayInfo) PlayInfoCenter.getPlayInfo();
                if (vodPlayInfo.detailInfo != null) {
                    pid = vodPlayInfo.detailInfo.getPid();
                }
            }
        } else {
            pid = "";
        }
        return pid;
    }

    /**
     * 获取当前播放sid
     */
    public static String getCurrentSid() {
        // Carousel playback reports the sid of the currently airing item instead of the channel's
        // own sid; with no play info the result is "".
        String pid;
        if (PlayInfoCenter.getPlayInfo() != null) {
            pid = PlayInfoCenter.getPlayInfo().getSid();
            if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {//轮播
                CyclePlayInfo cyclePlayInfo = (CyclePlayInfo) PlayInfoCenter.getPlayInfo();
                if (cyclePlayInfo.curPlayInfo != null) {
                    pid = cyclePlayInfo.curPlayInfo.getSid();
                }
            }
        } else {
            pid = "";
        }
        return pid;
    }

    /**
     * 获取当前播放vid
     */
    public static String getCurrentVid() {
        // Only vod playback returns a value, taken from the media info's vodInfo rather than from
        // the play info itself; every other case gives "".
        String vid = "";
        if (PlayInfoCenter.getPlayInfo() != null && PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {
            PlayController playParams = PlayInfoCenter.getPlayParams();
            if (playParams != null && playParams.getMediaInfo() != null && playParams.getMediaInfo().vodInfo != null) {
                vid = playParams.getMediaInfo().vodInfo.vid;
            }
        }
        return vid;
    }

    /**
     * 获取当前播放vipType
     */
    public static int getCurrentVipType() {
        // Starts with the play info's own VIP type, then vod takes it from the media info and
        // carousel takes it from the current item. No play info gives 0, which checkIsVipVideo
        // reads as not VIP.
        int vipType;
        if (PlayInfoCenter.getPlayInfo() != null) {
            vipType = PlayInfoCenter.getPlayInfo().getVipType();
            if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {//点播
                PlayController playParams = PlayInfoCenter.getPlayParams();
                if (playParams != null && playParams.getMediaInfo() != null && playParams.getMediaInfo().vodInfo != null) {
                    vipType = playParams.getMediaInfo().vodInfo.vipType;
                }
            }
            if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {//轮播
                CyclePlayInfo cyclePlayInfo = (CyclePlayInfo) PlayInfoCenter.getPlayInfo();
                if (cyclePlayInfo.curPlayInfo != null) {
                    vipType = cyclePlayInfo.curPlayInfo.getVipType();
                }
            }
        } else {
            vipType = 0;
        }
        return vipType;
    }

    /**
     * 获取当前播放productCode
     */
    public static String getCurrentProductCode() {
        // Carousel uses the current item's code, and vod falls back to the detail info when its
        // own code is empty. A null result is turned into "" on return.
        String productCode = "";
        if (PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo) {//轮播
            CyclePlayInfo cyclePlayInfo = (CyclePlayInfo) PlayInfoCenter.getPlayInfo();
            if (cyclePlayInfo.curPlayInfo != null) {
                productCode = cyclePlayInfo.curPlayInfo.getProductCode();
            }
        } else if (PlayInfoCenter.getPlayInfo() instanceof VodPlayInfo) {//点播
            VodPlayInfo vodPlayInfo = (VodPlayInfo) PlayInfoCenter.getPlayInfo();
            productCode = vodPlayInfo.getProductCode();
            if (TextUtils.isEmpty(productCode) && vodPlayInfo.detailInfo != null) {
                productCode = vodPlayInfo.detailInfo.productCode;
            }
        }
        return TextUtils.isEmpty(productCode) ? "" : productCode;
    }

    /**
     * An empty format falls back to "yyyy-MM-dd HH:mm:ss" in the default time zone. Only the
     * format call is inside the try, and any failure there yields "".
     */
    public static String getTimeFormat(long ms, String format) {
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sf = new SimpleDateFormat(format);
        String strTime = "";
        try {
            strTime = sf.format(new Date(ms));
        } catch (Exception e) {
        }
        return strTime;
    }

    /**
     * 获取二级菜单当前选中索引
     */
    public static int getSecondMenuSelectedIndex() {
        // An index outside the list, or any index when the list is empty, is clamped to 0 before
        // the ordering flip. With 3 items and play index 5 the result is 0, which becomes 2 if the
        // order is reversed.
        int index = 0;
        PlayData playData = PlayInfoCenter.getPlayData();
        IPlayListHelper playListHelper = PlayInfoCenter.getPlayListHelper();
        if (playData != null && playListHelper != null) {
            index = playData.getPlayIndex();
            int playListCount = playListHelper.getTotleCount();
            if (index < 0 || playListCount <= 0 || index >= playListCount) {
                index = 0;
            }
        }
        return getProgramListPosition(index);
    }

    /**
     * 音量模式是否是无声音键控制模式
     * 1 表示是无声音键控制模式
     */
    public static boolean isNoVoiceKeyModel() {
        // Only the stored string "1" returns true, and the cast expects a String value under that
        // key.
        return TextUtils.equals((String) CoreManager.getInstance().getSharedPreferenceData("key_remote_vol_model", "", 2), "1");
    }

    /**
     * 音量调整 一次调一个格
     *
     * @param isUp true 音量+   false 音量-
     */
    public static void voiceAdjust(boolean isUp) {
        // Without a PlayController context nothing happens. Otherwise the music stream moves one
        // step, shows the system volume UI and asks for no sound or vibration feedback.
        AudioManager audioManager = null;
        if (audioManager == null && PlayInfoCenter.getPlayParams() != null && PlayInfoCenter.getPlayParams().getContext() != null) {
            audioManager = (AudioManager) PlayInfoCenter.getPlayParams().getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, isUp ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /****
     * 设置全局清晰度的当前播放索引
     */
    public static void doPlayQuiltyBICurPlayIndex(PlayData playData) {
        // A null PlayData leaves BiPlayState.playIndex as it was.
        if (null == playData) return;
        BiPlayState.playIndex = playData.getPlayIndex();
        // For jump type 1 the BI play index is the current selreria index, not the play-list index.
        if (playData.getJumpType() == 1) {
            IPlayInfo info = PlayInfoCenter.getPlayInfo();
            if (info instanceof VodPlayInfo) {
                BiPlayState.playIndex = ((VodPlayInfo) info).currentTitbitsIndex;
            }
        }
    }


    /**
     * 通知优酷广告信息
     */
    public static void doYoukuAdData(boolean isStart, int adType, long time) {
        // Builds a JSON status, stores it under "tadStatus" in a Bundle and posts it as a play
        // command. "oid" is left out when there is no vodInfo. A start event carries the ad type
        // with current 0 and total 1, and an end event carries isSkip false. Any exception is only
        // logged.
        try {
            Bundle bundle = new Bundle();
            JSONObject adParams = new JSONObject();
            PlayController playParams = PlayInfoCenter.getPlayParams();
            if (playParams != null
                    && playParams.getMediaInfo() != null && playParams.getMediaInfo().vodInfo != null) {
                adParams.put("oid", playParams.getMediaInfo().vodInfo.vid);
            }
            adParams.put("action", isStart ? "start" : "end");
            adParams.put("adSurplusTime", time);
            if (isStart) {
                adParams.put("type", adType);
                adParams.put("current", 0);
                adParams.put("total", 1);
            } else {
                //是否点击了跳过
                adParams.put("isSkip", false);
            }
            bundle.putString("tadStatus", adParams.toString());
            EventBus.getInstance().post(new MsgPlayCommand(32, "tencentADStatus", bundle));
        } catch (Exception e) {
            errorLog("onAdStart adParams Exception e:" + e.getMessage());
        }
    }

    /**
     * 没有下一集且存在片段时，提示即将播放片段
     */
    public static void showPlaySoonTitbitsTips() {
        // Only jump type 0 is checked, so the hint can appear only in normal episode playback.
        PlayData playData = PlayInfoCenter.getPlayData();
        IPlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (playData == null || playData.getJumpType() != 0) {
            return;
        }
        // The hint is shown when no next item exists but the vod info already holds titbits
        // groups; the toast uses the application context instead of the player's.
        BasePlayInfo nextPlayInfo = PlayUtil.getNextPlayInfo(playData.getPlayIndex());
        if (nextPlayInfo == null && playInfo instanceof VodPlayInfo && !CollectionUtil.isEmpty(((VodPlayInfo) playInfo).titbitsGroups)) {
            ToastWidget.makeText(AppContext.getInstance().getContext(), ResManager.getInstance().getString(R.string.play_soon_titbits_tips), 0).show();
        }
    }

    /**
     * 获取下一个视频播放信息
     */
    public static BasePlayInfo getNextPlayInfo(int currentIndex) {
        // Returns null when there is no play-list helper or the next index falls outside the list.
        BasePlayInfo nextInfo = null;
        IPlayListHelper playListHelper = PlayInfoCenter.getPlayListHelper();
        if (playListHelper != null) {
            // The next item is one step up, or one step down for vod lists that are not short-list
            // type and are in descending order. Current index 4 in a descending list gives 3.
            int nextIndex = currentIndex + 1;
            PlayData playData = PlayInfoCenter.getPlayData();
            IPlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            PlayController playParams = PlayInfoCenter.getPlayParams();
            if (playInfo instanceof VodPlayInfo
                    && playData != null && !playData.isShortListType()
                    && playParams != null) {
                PlayUtil.errorLog("getNextPlayInfo isDesc:" + playParams.isDesc);//降序排序，索引相对位置变化，默认索引逻辑都是升序时
                if (playParams.isDesc) {
                    nextIndex = currentIndex - 1;
                }
            }

            IPlayInfo item = null;
            if (nextIndex >= 0 && playListHelper.getTotleCount() > nextIndex) {
                item = playListHelper.getItemData(nextIndex);
            }
            if (item != null) {
                // Returns a new BasePlayInfo that copies the item's ids, type and title, so
                // changes to it do not touch the list entry. The computed index is stored on it as
                // the play index.
                nextInfo = new BasePlayInfo();
                nextInfo.setPid(item.getPid());
                nextInfo.setSid(item.getSid());
                nextInfo.setVid(item.getVid());
                nextInfo.setContentType(item.getContentType());
                nextInfo.setTitle(item.getTitle());
                //容错保护，赋给playIndex
                nextInfo.setPlayIndex(nextIndex);
                // Algorithm type and module code are copied only when the list item is itself a
                // BasePlayInfo.
                if (item instanceof BasePlayInfo) {
                    nextInfo.setAlgorithmType(((BasePlayInfo) item).getAlgorithmType());
                    nextInfo.setModuleCode(((BasePlayInfo) item).getModuleCode());
                }
                // The item's play entries are appended to the new object's play list, not put in
                // place of it.
                if (item.getPlayList() != null) {
                    nextInfo.getPlayList().addAll(item.getPlayList());
                }
                nextInfo.setTitle(item.getTitle());
            }
        }
        return nextInfo;
    }

    /**
     * 存在片段情况下重取group信息
     */
    public static void refreshTitbitsGroups() {
        // Does nothing unless there is PlayData and the current play info is vod.
        PlayData playData = PlayInfoCenter.getPlayData();
        IPlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (playData == null || !(playInfo instanceof VodPlayInfo)) {
            return;
        }
        // Groups are fetched by pid and sid only when the cached list is empty, so a non-empty
        // cached list is never refreshed here.
        if (CollectionUtil.isEmpty(((VodPlayInfo) playInfo).titbitsGroups)) {//为空进行数据重取
            ((VodPlayInfo) playInfo).titbitsGroups = TitbitsHelper.getTitbitsGroups(playData.getPid(), playData.getSid());
            PlayUtil.criticalLog("PlayUtil refreshTitbitsGroups pid:" + playData.getPid() + " sid:" + playData.getSid());
            if (!CollectionUtil.isEmpty(((VodPlayInfo) playInfo).titbitsGroups)) {
                PlayUtil.criticalLog("PlayUtil refreshTitbitsGroups titbitsGroups size:" + ((VodPlayInfo) playInfo).titbitsGroups.size());
            }
            // The current group and titbits index are filled only for jump type 1, the case that
            // saveBIBaseData and doPlayQuiltyBICurPlayIndex read them for.
            if (playData.getJumpType() == 1 &&
                    !CollectionUtil.isEmpty(((VodPlayInfo) playInfo).titbitsGroups)) {//填充当前的TitbitsGroup对象
                int groupIndex = playData.getTitbitsGroupIndex();
                int size = ((VodPlayInfo) playInfo).titbitsGroups.size();
                // An out-of-range group index falls back to 0 and is written back to PlayData, so
                // later reads agree. Index 3 with 2 groups selects group 0.
                if (groupIndex < 0 || groupIndex >= size) {
                    groupIndex = 0;
                    playData.changeTitbitsGroupIndex(0);
                }
                ((VodPlayInfo) playInfo).titbitsGroup = ((VodPlayInfo) playInfo).titbitsGroups.get(groupIndex);
                if (((VodPlayInfo) playInfo).titbitsGroup != null && !CollectionUtil.isEmpty(((VodPlayInfo) playInfo).titbitsGroup.titbitsList)) {
                    for (int i = 0; i < ((VodPlayInfo) playInfo).titbitsGroup.titbitsList.size(); i++) {
                        // Sets currentTitbitsIndex to the first selreria whose vid matches the
                        // current vid. If none matches, the previous value is left as it is.
                        if (TextUtils.equals(((VodPlayInfo) playInfo).getVid(), ((VodPlayInfo) playInfo).titbitsGroup.titbitsList.get(i).vid)) {
                            ((VodPlayInfo) playInfo).currentTitbitsIndex = i;
                            break;
                        }
                    }
                }
            }
        }
    }
}
