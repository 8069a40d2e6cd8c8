/*
 * Static helpers that read and adjust the playback state held by PlayInfoCenter: the
 * PlayController params, the PlayData, the current PlayInfo2, the playlist helper and the info
 * requester. Source checks combine CMS config with the static supportSources map, which
 * isSupportSource reloads on every call and, when it is empty, rebuilds through initSupportSource
 * and parseSupportSource. The titbit helpers convert between group-relative and flattened
 * positions over the groupList, currentGroup and programIndex that refreshTitbitsGroups fills in.
 * The two report methods build string maps for BIActionManager and apply PlayData expand data
 * last, so it overrides play_type and method. The rest clones history records, formats values,
 * routes logs to LogUtil and sends player messages through MsgCenter.
 */
package app.play.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.lib.am.MoreTvAMDefine;
import com.lib.control.activity.BaseActivity;
import com.lib.external.AppShareManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;
import com.zalneren.define.DBDefine;

import account.AccountManager;
import account.MemberManager;
import app.remoteconfig.CmsConfig;
import app.files.FileUtils2;
import poster.image.PosterImageLoader;
import app.control.PageManager;
import plugin.config.PluginContent;
import app.core.AppBootstrap;
import app.toast.ToastPopup;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.player.settings.TitbitsMemoryCache;
import app.play.info.model.PlayInfo2;
import app.play.info.request2.DelegatingPlayInfoRequester;
import app.cycle.request.CyclePlayInfoRequester;
import app.sport.model.SportChannelInfo;
import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;
import app.channel.row.ChannelItem;
import app.channel.row.ChannelProgramInfo;
import app.channel.row.ChannelRowData;
import app.channel.row.VodPlayInfoRequester;
import app.playback.webcast.WebCastPlayInfo;
import app.playback.webcast.WebCastPlayInfoRequester;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.ControllerExtraMsg;
import play.message.PlayParamMsg;
import play.message.PlayerStateMsg;
import lorvavia.BIActionManager;
import lorvavia.PlayStatReporter;
import app.play.view.PlayTips;
import app.context2.ResManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能说明：供播放使用的工具集
 */
public class PlayUtil {

    /**
     * Tag that logInfo, logDebug, logPlayMessage and both logError overloads pass in; it ends up
     * in front of "->" inside each message text.
     */
    public static final String TAG_PLAY = "play";
    /**
     * The one LogUtil tag used by every log line from this class. The per-call tag is folded into
     * the message text instead, so filtering on this value catches all of them.
     */
    public static final String LOG_TAG = "play--";

    /**
     * 视频源code与显示名称的对应表
     */
    public static Map<String, String> sourceNames;

    /**
     * 支持播放的视频源，按vod/live分类
     */
    public static Map<String, List<String>> supportSources;

    /**
     * 如果是用户传递过来的片单，需要确认是不是全部视频源都支持
     */
    public static boolean isAllSourcesSupported() {
        // Missing params or an empty item list count as supported. Callers therefore get false
        // only when an actual item names a source that isSupportSource rejects.
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p == null) {
            return true;
        }

        if (CollectionUtil.isEmpty(p.itemList)) {
            return true;
        }

        // 只要有1个不支持，则按照全部不支持处理
        for (int i = 0; i < p.itemList.size(); i++) {
            String source = p.itemList.get(i).source;
            if (!isSupportSource(source)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 播放器界面是否已就绪
     */
    public static boolean isPlayerViewReady() {
        boolean ready = false;
        // Asks the player through MsgCenter, and only a Boolean true reply counts; null or any
        // other reply leaves ready false. A true reply is still not enough unless the params also
        // have a current item.
        Object reply = MsgCenter.getInstance().dispatch(new PlayerStateMsg(49));
        if (reply instanceof Boolean && (Boolean)reply) {
            PlayController p = PlayInfoCenter.getPlayParams();
            if (p != null && p.getCurrentItem() != null) {
                ready = true;
            }
        }
        return ready;
    }

    /**
     * 判断当前片源是否满足视频源配置中的内容类型和region条件
     *
     * @return true表示满足， false表示不满足
     */
    public static boolean isPlayAllowed() {

        // Each check below returns false on its first miss. The result is true only when the mode
        // passes isNormalPlayMode and the current item's source has a plugin domain whose content
        // types include the item's contentType and whose video types include its region.
        if (!isNormalPlayMode()) {
            return false;
        }

        PlayController p = PlayInfoCenter.getPlayParams();
        if (p == null || p.getCurrentItem() == null || p.getCurrentItem() == null) {
            return false;
        }

        VideoItem item = p.getCurrentItem();
        if (item.playInfo == null) {
            return false;
        }

        // The next check also requires the domain's own source field to equal the item's source
        // exactly, so a domain returned for a related code is still rejected.
        PluginContent domain = AppShareManager.getInstance().findDomain(item.source);
        if (null == domain) {
            return false;
        }

        if (!TextUtils.equals(item.source, domain.source)) {
            return false;
        }

        // An empty contentTypes or videoTypes list rejects the item instead of allowing every
        // type.
        if (CollectionUtil.isEmpty(domain.contentTypes)) {
            return false;
        }

        if (!domain.contentTypes.contains(item.playInfo.contentType)) {
            return false;
        }

        if (CollectionUtil.isEmpty(domain.videoTypes)) {
            return false;
        }

        if (!domain.videoTypes.contains(item.playInfo.region)) {
            return false;
        }

        return true;
    }

    /**
     * Walks the items in list order and returns the first alias that resolvePluginAlias gives back
     * non-empty; later items are not consulted once one resolves. Missing params, an empty list or
     * no alias at all give null.
     */
    public static String getSupportedSourceName() {
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p != null && !CollectionUtil.isEmpty(p.itemList)) {

            for (int i = 0; i < p.itemList.size(); i++) {
                String source = p.itemList.get(i).source;

                // 搜索支持的视频源
                String sourceName = AppShareManager.getInstance().resolvePluginAlias(source);

                if (!TextUtils.isEmpty(sourceName)) {
                    return sourceName;
                }
            }
        }

        return null;
    }

    /**
     * 刷新花絮数组
     */
    public static void refreshTitbitsGroups() {
        // Acts only for a ChannelProgramInfo with PlayData present. A groupList that is already
        // non-empty makes the call a no-op, so the cache lookup runs only until groups are found
        // for this info object.
        PlayData data = PlayInfoCenter.getPlayData();
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        if (data != null && info instanceof ChannelProgramInfo) {
            ChannelProgramInfo detail = (ChannelProgramInfo)info;

            if (!CollectionUtil.isEmpty(detail.groupList)) {
                return;
            }

            // groupList must be assigned before getAllTitbits runs, because that method flattens
            // the groupList of this same current play info. Swapping these two lines would leave
            // channelItems empty.
            detail.groupList = TitbitsMemoryCache.getCache(data.getPid(), data.getSid());
            detail.channelItems = PlayUtil.getAllTitbits();

            logInfo("PlayUtil refreshTitbitsGroups pid:" + data.getPid() + " sid:" + data.getSid());
            if (!CollectionUtil.isEmpty(detail.groupList)) {
                logInfo("PlayUtil refreshTitbitsGroups titbitsGroups size:" + detail.groupList.size());
            }

            // Jump type 1 skips the marking step but still reaches the group selection branch
            // below.
            if (1 == data.getJumpType()) {
                // 预告片不标记
            } else {
                // Only movie content marks an item. The first flattened item whose contentSid
                // equals the non-empty PlayData sid gets isReserved, and the loop stops there, so
                // at most one item is marked per refresh.
                if ("movie".equals(data.getContentType()) && !CollectionUtil.isEmpty(detail.channelItems)) {
                    // 标记与当前sid相同的花絮项
                    for (int i = 0; i < detail.channelItems.size(); i++) {
                        ChannelItem item = detail.channelItems.get(i);
                        if (!TextUtils.isEmpty(data.getSid()) && TextUtils.equals(data.getSid(), item.contentSid)) {
                            item.isReserved = true;
                            break;
                        }
                    }
                }
            }

            // Group and program positions are resolved only for jump type 1 or the menu detail
            // style; other cases leave currentGroup and programIndex as they were.
            if (data.getJumpType() == 1 || isMenuDetailType()) {
                if (!CollectionUtil.isEmpty(detail.groupList)) {

                    int groupIndex = data.getTitbitsGroupIndex();
                    // An out-of-range stored group index is reset to 0 and written back to
                    // PlayData, so later getTitbitsGroupIndex reads agree with currentGroup. For
                    // example, index 5 with 3 groups becomes 0.
                    if (groupIndex < 0 || groupIndex >= detail.groupList.size()) {
                        groupIndex = 0;
                        data.changeTitbitsGroupIndex(groupIndex);
                    }

                    detail.currentGroup = detail.groupList.get(groupIndex);

                    if (detail.currentGroup != null && !CollectionUtil.isEmpty(detail.currentGroup.items)) {
                        for (int i = 0; i < detail.currentGroup.items.size(); i++) {
                            // Playable items are matched on the detail's sid and other items on
                            // its page url, both compared with the item's channelName. The first
                            // hit sets programIndex; a group with no match leaves programIndex
                            // unchanged.
                            boolean isEqual = detail.currentGroup.items.get(i).isPlayable
                                    ? TextUtils.equals(detail.getSid(), detail.currentGroup.items.get(i).channelName)
                                    : TextUtils.equals(detail.getPageUrl(), detail.currentGroup.items.get(i).channelName);
                            if (isEqual) {
                                detail.programIndex = i;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 功能说明：设置播放统计的扩展信息
     */
    public static void reportPlayInfo() {

        // Collects the statistics extras for the current play and hands the finished map to
        // BIActionManager at the end. Later puts overwrite earlier ones, so the order of the
        // blocks decides which value wins for shared keys such as content_type, sid and play_type.
        HashMap<String, String> extra = new HashMap<>();

        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        if (info != null) {
            extra.put("video_sid", info.getSid());
            extra.put("content_type", info.getContentType());
            extra.put("video_name", info.getTitle());

            // These keys start as empty strings so that they are always present in the report,
            // even when no later branch fills them.
            extra.put("vid", "");
            extra.put("sid", "");
            extra.put("sid_title", "");
            extra.put("sid_content_type", "");
            extra.put("eid", "");
            extra.put("eid_title", "");
            extra.put("eid_content_type", "");
            extra.put("source_video_type", "");

            PlayController p = PlayInfoCenter.getPlayParams();
            // When the current item has its own play info, its page url becomes vid and its
            // contentType replaces the one taken from the play info above.
            if (p != null && p.getCurrentItem() != null && p.getCurrentItem().playInfo != null) {
                extra.put("vid", p.getCurrentItem().playInfo.pageUrl);
                extra.put("content_type", p.getCurrentItem().playInfo.contentType);
            }

            // An empty page url on the play info makes its sid, title and content type the eid
            // fields; otherwise the eid keys stay blank.
            if (TextUtils.isEmpty(info.getPageUrl())) {
                extra.put("eid", info.getSid());
                extra.put("eid_title", info.getTitle());
                extra.put("eid_content_type", info.getContentType());
            }

            // 有父节目时使用父节目信息
            boolean processed = false;
            if (info instanceof ChannelProgramInfo) {
                ChannelProgramInfo cpi = (ChannelProgramInfo)info;
                if (cpi.parentProgram != null) {
                    extra.put("episode_sid", cpi.parentProgram.getChannelName());
                    extra.put("episode_name", cpi.parentProgram.getTitle());
                    extra.put("sid", cpi.parentProgram.getChannelName());
                    extra.put("sid_title", cpi.parentProgram.getTitle());
                    extra.put("sid_content_type", cpi.parentProgram.getContentType());

                    processed = true;
                }
            }

            // Without a parent program, the episode keys describe the play info itself. sid takes
            // the PlayData pid except for jump type 1, where sid keeps its blank starting value.
            if (!processed) {
                extra.put("episode_sid", info.getSid());
                extra.put("episode_name", info.getTitle());
                PlayData data = PlayInfoCenter.getPlayData();
                if (data != null && 1 != data.getJumpType()) {
                    extra.put("sid", data.getPid());
                }
            }

            // 用户类型
            boolean isFree = TextUtils.isEmpty(info.getProductCode());
            // An empty product code is reported as "free"; any other code is reported as it is.
            extra.put("member_type", isFree ? "free" : info.getProductCode());
            extra.put("source_type", ""); // 片源类型
        }

        // -----------------------------------------------//
        extra.put("play_type", "live"); // 内容播放类型
        // The result of getCurrentAction() is dereferenced without a check, so a current action
        // has to exist by the time this runs.
        extra.put("play_session_id", BIActionManager.getInstance().getCurrentAction().playSessionId); // 本次播放session id

        // play_type starts as "live" and the info type refines it. A ChannelProgramInfo gives
        // "positive", then "look" while isSeeking, then "prevue" for jump type 1, the last
        // applicable one winning. A null info falls to the final else and reports source_type
        // "sport".
        if (info instanceof ChannelProgramInfo) {
            extra.put("play_type", "positive");
            if (PlayInfoCenter.getPlayParams() != null && PlayInfoCenter.getPlayParams().isSeeking) {
                extra.put("play_type", "look");
            }

            PlayData data = PlayInfoCenter.getPlayData();
            if (data != null && data.getJumpType() == 1) {
                extra.put("play_type", "prevue");

                // In the prevue case source_video_type takes the contentId of the item at
                // programIndex in currentGroup, but only when that index is in range; otherwise it
                // keeps its blank starting value.
                ChannelProgramInfo cpi = (ChannelProgramInfo)info;
                if (cpi.currentGroup != null && !CollectionUtil.isEmpty(cpi.currentGroup.items)) {
                    int size = cpi.currentGroup.items.size();
                    int index = cpi.programIndex;
                    if (index >= 0 && index < size) {
                        ChannelItem item = cpi.currentGroup.items.get(index);
                        if (item != null) {
                            extra.put("source_video_type", item.contentId);
                        }
                    }
                }
            }

        } else if (info instanceof SportChannelInfo) {
            SportChannelInfo sport = (SportChannelInfo)info;
            extra.put("sid", sport.channelSid);
            extra.put("channel_group", sport.groupCode);
            extra.put("channel_group_name", sport.groupId);
            extra.put("source_type", "carousel");
        } else if (info instanceof WebCastPlayInfo) {

            WebCastPlayInfo webcast = (WebCastPlayInfo)info;
            extra.put("sid", webcast.sid);
            extra.put("source_type", "live");

        } else {
            extra.put("source_type", "sport");
        }

        // PlayData expand data is applied last, so a String play_type there overrides whatever the
        // type branches chose; values that are not Strings are ignored.
        PlayData data = PlayInfoCenter.getPlayData();
        if (null != data && data.getExpandData() != null) {
            if (data.getExpandData().containsKey("play_type")) {
                Object value = data.getExpandData().get("play_type");
                if (value instanceof String) {
                    extra.put("play_type", (String)value);
                }
            }

            if (data.getExpandData().containsKey("method")) {
                Object value = data.getExpandData().get("method");
                if (value instanceof String) {
                    // 从哪个渠道打开
                    extra.put("method", (String)value);
                }
            }
        }

        // -----------------------------------------------//
        extra.put("video_length", String.valueOf(0)); // 视频片长
        extra.put("play_percent", String.valueOf(0)); // 播放百分比

        // The map goes to setExtraParams exactly as built; this method merges nothing with earlier
        // extras.
        BIActionManager.getInstance().setExtraParams(extra);
    }

    /**
     * 功能说明：上报详情页信息
     */
    public static void reportDetailInfo() {

        // Builds the detail-page extras from PlayData rather than the resolved play info. With no
        // PlayData, only the session, play_type, length, percent, definition and requester-based
        // keys are set.
        HashMap<String, String> extra = new HashMap<>();

        PlayData data = PlayInfoCenter.getPlayData();
        if (data != null) {

            String vid = data.getVid();
            String eid = data.getSid();

            extra.put("vid", vid);
            extra.put("eid", eid);
            extra.put("sid", data.getPid());
            // vid decides which title key is used: a non-empty vid reports the title as
            // video_name, an empty one as eid_title.
            if (!TextUtils.isEmpty(vid)) {
                extra.put("video_name", data.getTitle());
            } else {
                extra.put("eid_title", data.getTitle());
            }

            // 播放列表
            IPlayListHelper lh = PlayInfoCenter.getInstance().playListHelper;
            // The playlist entry at the PlayData index replaces vid, eid and sid, but only when
            // the list has items, the index is inside it and jump type is not 1. For example,
            // index 3 in a list of 2 keeps the PlayData values, while video_sid and content_type
            // are still taken from PlayData.
            if (lh != null && lh.getTotleCount() > 0 && data.getJumpType() != 1) {
                extra.put("video_sid", data.getSid());
                extra.put("content_type", data.getContentType());

                int index = data.getPlayIndex();
                if (index >= 0 && index < lh.getTotleCount()) {
                    PlayInfo2 item = lh.getItemData(index);
                    if (item != null) {
                        // 片单中的视频
                        extra.put("video_sid", item.getSid());
                        extra.put("content_type", item.getContentType());

                        vid = item.getPageUrl();
                        eid = item.getSid();

                        extra.put("vid", vid);
                        extra.put("eid", eid);
                        extra.put("sid", item.getChannelName());
                        if (!TextUtils.isEmpty(vid)) {
                            // The title still comes from PlayData, not from the playlist item.
                            extra.put("video_name", data.getTitle());
                        } else {
                            extra.put("eid_title", data.getTitle());
                        }
                    }
                }
            }

            PlayInfo2 detail = PlayInfoCenter.getInstance().detailInfo;
            // A ChannelProgramInfo detail overrides both earlier sid sources, because its channel
            // name is written to sid after them.
            if (detail instanceof ChannelProgramInfo) {
                ChannelProgramInfo cpi = (ChannelProgramInfo)detail;

                extra.put("episode_sid", cpi.getChannelName());
                extra.put("episode_name", cpi.getTitle());

                extra.put("sid", cpi.getChannelName());
                extra.put("sid_title", cpi.getTitle());
                extra.put("sid_content_type", cpi.getContentType());

            } else {
                extra.put("episode_sid", data.getPid());
                extra.put("episode_name", data.getListTitle());
            }

            // 用户类型
            extra.put("member_type", "free");// 先写死
            extra.put("source_type", ""); // 片源类型
        }

        // -----------------------------------------------//
        extra.put("play_type", "live"); // 内容播放类型
        extra.put("play_session_id", BIActionManager.getInstance().getCurrentAction().playSessionId); // 本次播放session id

        // -----------------------------------------------//
        extra.put("video_length", String.valueOf(0)); // 视频片长
        extra.put("play_percent", String.valueOf(0)); // 播放百分比

        // -----------------------------------------------//
        extra.put("play_definition", ""); // 播放清晰度

        // 按信息请求类型区分
        IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
        // source_type and play_type depend on the concrete requester wrapped in
        // DelegatingPlayInfoRequester. Any other requester type leaves play_type at "live" and
        // source_type as the PlayData block left it, blank or not set.
        if (requester instanceof DelegatingPlayInfoRequester) {
            requester = ((DelegatingPlayInfoRequester)requester).getDelegate();

            if (requester instanceof VodPlayInfoRequester) {
                extra.put("play_type", "positive"); // 内容播放类型
            } else if (requester instanceof CyclePlayInfoRequester) {
                extra.put("source_type", "carousel"); // 片源类型
            } else if (requester instanceof WebCastPlayInfoRequester) {

                // The live branch blanks sid and the channel group keys, overriding what the
                // PlayData and detail blocks wrote.
                extra.put("sid", "");
                extra.put("channel_group", "");
                extra.put("channel_group_name", "");
                extra.put("source_type", "live");// 片源类型
            } else {
                extra.put("source_type", "sport");
            }
        }

        // As in reportPlayInfo, expand data is applied last and overrides play_type and method.
        if (null != data && data.getExpandData() != null) {
            if (data.getExpandData().containsKey("play_type")) {
                Object value = data.getExpandData().get("play_type");
                if (value instanceof String) {
                    extra.put("play_type", (String)value);
                }
            }

            if (data.getExpandData().containsKey("method")) {
                Object value = data.getExpandData().get("method");
                if (value instanceof String) {
                    extra.put("method", (String)value);
                }
            }
        }

        BIActionManager.getInstance().setExtraParams(extra);
    }

    /**
     * 会员跳过广告提示：未播放广告且需要提示时，若用户有会员权益则弹出提示
     */
    public static void showMemberAdSkipTips() {
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p == null) {
            return;
        }

        logInfo("Member ad skip tips: hasPlayAd = " + p.isStarted + ", isShowJumpAdToast = " + p.isEnabled);
        // The tip shows at most once per enable: isEnabled is cleared before the rights check, so
        // later calls do nothing until something sets it again. isStarted is cleared at the end of
        // every call that has params, so each call sees only ad state set since the previous one.
        if (p.isStarted == false && p.isEnabled) {
            p.isEnabled = false; // 重置，只提示一次
            String productCode = PlayUtil.getPlayProductCode();
            logInfo("Member ad skip tips: productCode = " + productCode);

            boolean hasMemberRight = false;
            if (TextUtils.isEmpty(productCode)) {

                // 通过会员权益中的版权方列表判断
                List<MoreTvAMDefine.OrderInfo> orderInfoList = MemberManager.getInstance().getMemberRights("moretv");
                String stamp = PlayUtil.getEpisodeCopyrightCode();
                if (!CollectionUtil.isEmpty(orderInfoList) && !TextUtils.isEmpty(stamp)) {
                    for (MoreTvAMDefine.OrderInfo orderInfo : orderInfoList) {
                        if (orderInfo != null && !CollectionUtil.isEmpty(orderInfo.rightsList)
                                && "member".equals(orderInfo.currency)) {
                            List<String> copyrightCodeList = orderInfo.rightsList;
                            logInfo("Member ad skip tips copyrightCodeList = " + copyrightCodeList);

                            if (copyrightCodeList.contains(stamp)) {
                                hasMemberRight = true;
                                break;
                            }
                        }
                    }
                }

            } else {
                // 通过产品码判断
                hasMemberRight = MemberManager.getInstance().checkMemberRightsWithNotice(productCode,
                        PlayUtil.getCurrentPid(), true);
            }

            // 有权益时提示
            if (hasMemberRight) {
                // The toast needs a top activity; without one the right is still checked and
                // logged, but nothing is shown.
                BaseActivity detail = PageManager.getInstance().getTopActivity();
                if (detail != null) {
                    ToastPopup.show(detail, ResManager.getInstance().getString(R.string.member_jump_ad), 0)
                            .scheduleShow();
                }
            }

            logInfo("Member ad skip tips: hasMemberRight = " + hasMemberRight);
        }
        // 重置广告播放标识
        p.isStarted = false;
    }

    /**
     * 即将播放花絮的提示
     */
    public static void showTitbitsSoonTips() {
        // The tip appears only for jump types 0 and 6, when getNextPlayInfo finds no next playlist
        // item and the current program has titbit groups.
        PlayData data = PlayInfoCenter.getPlayData();
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();

        if (data != null && (data.getJumpType() == 0 || data.getJumpType() == 6)) {
            PlayInfo2 temp = PlayUtil.getNextPlayInfo(data.getPlayIndex());
            if (temp == null && info instanceof ChannelProgramInfo) {
                ChannelProgramInfo cpi = (ChannelProgramInfo)info;
                if (!CollectionUtil.isEmpty(cpi.groupList)) {
                    ToastPopup.show(PageManager.getInstance().getTopActivity(),
                            ResManager.getInstance().getString(R.string.play_soon_titbits_tips), 0)
                            .scheduleShow();
                }
            }
        }
    }

    /**
     * 输出日志
     *
     * @param content 日志内容
     */
    public static void logInfo(String content) {
        // Goes through logKeyValue, so the message text reads "play->" followed by the content,
        // under LOG_TAG.
        logKeyValue(TAG_PLAY, content);
    }

    /**
     * 输出调试日志
     *
     * @param content 日志内容
     */
    public static void logDebug(String content) {
        logDebugMessage(TAG_PLAY, content);
    }

    /**
     * 输出错误日志
     *
     * @param content 日志内容
     */
    public static void logError(String content) {
        // Delegates to the two-argument overload with no throwable.
        logError(content, null);
    }

    /** Logs the play data the player leaves with. */
    public static void logPlayData(PlayData data) {
        // Relies on PlayData's toString for the content; a null data logs "playData:null".
        logInfo("playData:" + data);
    }

    /**
     * 获取源
     *
     * @param code 源code
     * @return 源显示名称
     */
    public static String getPlaySourceDisplayName(String code) {
        // Lookup order is CMS titles, then the built-in map from getSourceMap, then a fixed
        // fallback label. A CMS entry with an empty title falls through to the built-in map.
        logDebugMessage("PlayUtil.getPlaySrcName", "code:" + code);

        // 从cms获取
        String srcName = getSourceNameFromCms(code);
        if (!TextUtils.isEmpty(srcName)) {
            logDebugMessage("PlayUtil.getPlaySrcName", "srcName:" + srcName);
            return srcName;
        }

        // Codes are matched exactly, so an alias not listed in the map gets the fallback label
        // even when it resembles a listed one.
        if (getSourceMap().containsKey(code)) {
            return getSourceMap().get(code);
        } else {
            return "其它视频源";
        }
    }

    /**
     * 获取当前播放内容的产品码
     */
    public static String getPlayProductCode() {
        // Reads the product code from whichever info type is current. The result is never null:
        // missing and empty codes both come back as "".
        String productCode = "";

        // Sport channels keep the code on their nested playInfo. A ChannelProgramInfo without a
        // code of its own takes its parent program's code.
        if (PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo) {
            PlayInfo2 playInfo = ((SportChannelInfo)PlayInfoCenter.getPlayInfo()).playInfo;
            productCode = playInfo != null ? playInfo.getProductCode() : "";
        } else if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
            ChannelProgramInfo detail = (ChannelProgramInfo)PlayInfoCenter.getPlayInfo();

            productCode = detail.getProductCode();
            if (TextUtils.isEmpty(productCode) && detail.parentProgram != null) {
                productCode = detail.parentProgram.productCode;
            }

        } else if (PlayInfoCenter.getPlayInfo() instanceof WebCastPlayInfo) {
            productCode = PlayInfoCenter.getPlayInfo().getProductCode();
        } else {
            productCode = "";
        }

        return TextUtils.isEmpty(productCode) ? "" : productCode;
    }

    /**
     * 获取某个视频源是否可鉴权
     *
     * @param source 视频源名称
     * @return 可鉴权标识，未配置时为1
     */
    public static int getVideoSourceAuthable(String source) {
        // The default of 1 stands when the config has no sources, the source is empty or no
        // entry's code matches. The first matching entry decides, and null entries are skipped.
        int authable = 1;
        List<CmsConfig.SourceInfo> list = AppShareManager.getInstance().getCmsConfig().sources;
        if (!CollectionUtil.isEmpty(list) && !TextUtils.isEmpty(source)) {
            for (int i = 0; i < list.size(); i++) {
                CmsConfig.SourceInfo info = list.get(i);
                if (info == null) {
                    continue;
                }
                if (TextUtils.equals(source, info.code)) {
                    authable = info.authable;
                    break;
                }
            }
        }

        logInfo("PlayUtil getVideoSourceAuthable : " + source + " = " + authable);
        return authable;
    }

    /**
     * 从cms配置获取某个视频源显示名称
     *
     * @param srcCode 视频源code
     * @return 显示名称，未配置时为null
     */
    public static String getSourceNameFromCms(String srcCode) {
        // Returns null rather than "" when the map is missing, empty or lacks the code. A key that
        // is present with a null value also returns null.
        Map<String, String> sourceNameMap = AppShareManager.getInstance().getCmsConfig().sourceTitles;
        if (null != sourceNameMap && !sourceNameMap.isEmpty() && sourceNameMap.containsKey(srcCode)) {
            return sourceNameMap.get(srcCode);
        }
        return null;
    }

    /**
     * 是否besttv视频源
     */
    public static boolean isBestTvSource(String source) {

        // Matching is by substring, so any code that contains the marker counts, whatever comes
        // before or after it.
        return !TextUtils.isEmpty(source) && source.contains("besttv");
    }

    /**
     * 是否风行视频源
     */
    public static boolean isFunshionSource(String source) {
        // Either of the two spellings in the code counts as a match, again by substring.
        return !TextUtils.isEmpty(source) && (source.contains("funshion") || source.contains("fengxing"));
    }

    /**
     * 是否短视频播放类型
     *
     * @param contentTypeStr 内容类型
     * @return 不是长视频类型时为true
     */
    public static boolean isShortVideoType(String contentTypeStr) {
        // Anything that is not one of the six listed long types is short. "news" gives true,
        // "movie" gives false, and an empty or null type gives false. Comparison is exact and
        // case-sensitive.
        return !TextUtils.isEmpty(contentTypeStr) && !contentTypeStr.equals("movie") && !contentTypeStr.equals("tv")
                && !contentTypeStr.equals("zongyi") && !contentTypeStr.equals("jilu") && !contentTypeStr.equals("comic")
                && !contentTypeStr.equals("kids");
    }

    /**
     * 是否是第3方视频源
     */
    public static boolean isOtherSource(String source) {
        // Empty codes are never third party. A code containing "mogu" is third party before the
        // family checks run. Otherwise a code is third party when none of the four family checks
        // matches, so an unlisted code such as "abc" gives true.
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        // mogu源视为第3方源
        if (source.contains("mogu")) {
            return true;
        }

        return !(isYoukuSource(source) || isBestTvSource(source) || (isSohuSource(source)) || (isFunshionSource(source)));
    }

    /**
     * 是否是搜狐视频源
     */
    public static boolean isSohuSource(String source) {

        return !TextUtils.isEmpty(source) && source.contains("sohu");
    }

    /**
     * 功能说明：某源是否支持播放
     *
     * @param source 视频源
     * @return true:支持 false：不支持
     */
    public static boolean isSupportSource(String source) {
        // This logs the map before it is refreshed, so it shows the value left by the previous
        // call.
        logWarnMessage("PlayUtil",
                "isSupportSource source = " + source + ", supportSourceMap = " + supportSources);
        boolean isContainSource = false;

        if (TextUtils.isEmpty(source)) {
            return false;
        }

        // The static map is replaced with the CMS value on every call, so a map built by an
        // earlier initSupportSource is discarded whenever the CMS config provides one.
        supportSources = AppShareManager.getInstance().getCmsConfig().supportSources;
        logWarnMessage("PlayUtil", "isSupportSource cms config info supportSourceMap = " + supportSources);
        BaseActivity activity = PageManager.getInstance().getTopActivity();

        // The local fallback needs the top activity as its Context. Without one, an empty CMS map
        // makes the result false.
        if ((supportSources == null || supportSources.size() == 0) && activity != null) {
            // 使用本地保存或默认的配置
            initSupportSource(activity);
            logWarnMessage("PlayUtil", "isSupportSource after supportSourceMap = " + supportSources);
        }

        if (supportSources != null && supportSources.size() > 0) {

            IPlayInfoRequest pr = PlayInfoCenter.getInstance().infoRequester;

            if (pr != null) {
                List<String> list = null;

                // The requester's live flag picks the list: live requesters read "live", the
                // others read "vod". No requester, a missing key or an empty list gives false;
                // otherwise the code must appear in the list exactly.
                if (pr.isLive() && supportSources.containsKey("live")) {
                    list = supportSources.get("live");
                } else if (!pr.isLive() && supportSources.containsKey("vod")) {
                    list = supportSources.get("vod");
                }

                if (!CollectionUtil.isEmpty(list)) {
                    isContainSource = list.contains(source);
                }
            }
        }

        return isContainSource;
    }

    /**
     * 是否优酷视频源
     */
    public static boolean isYoukuSource(String source) {

        return !TextUtils.isEmpty(source) && source.contains("youku");
    }

    /**
     * 是否是空中课堂特殊源
     */
    public static boolean isAirClassroom() {
        // Exact, case-sensitive comparison with the current item's contentType. Missing params,
        // item or play info give false.
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p != null && p.getCurrentItem() != null && p.getCurrentItem().playInfo != null) {
            return TextUtils.equals("airclassroom", p.getCurrentItem().playInfo.contentType);
        }

        return false;
    }

    /**
     * 输出警告日志
     *
     * @param warn 日志内容
     */
    public static void logPlayMessage(String warn) {
        // Goes through logWarnMessage, which LogUtil writes at debug level like the other
        // non-error helpers.
        logWarnMessage(TAG_PLAY, warn);
    }

    /**
     * 显示提示信息
     *
     * @param msg 要显示的文本
     */
    public static void showToast(String msg) {
        // Shows the toast only when the params context is an Activity; missing params or a
        // non-Activity context drop the message without any notice.
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p != null && p.context instanceof Activity) {
            ToastPopup.show((Activity)p.context, msg, 0).scheduleShow();
        }
    }

    /**
     * 功能说明：某源是否支持播放eventFlag判断
     *
     * @param source 视频源
     * @return true:支持 false：不支持
     */
    public static boolean isPlaySourceEnabled(String source) {
        // Same check as isEventFlagEnabled, with a null pid.
        return isEventFlagEnabled(source, null);
    }

    /**
     * 功能说明：是否走遥控器音量模式
     *
     * @return true:是 false：否
     */
    public static boolean isRemoteVolumeMode() {
        // The value is cast to String. "1" turns remote volume mode on; any other value, including
        // the "" default, leaves it off.
        String remoteVolModel = (String)AppBootstrap.getStorageManager()
                .getSharedPreferenceData("key_remote_vol_model", "", 2);
        return TextUtils.equals(remoteVolModel, "1");
    }

    /**
     * 查询播放标记是否开启
     *
     * @return true 开启 false 未开启
     */
    public static boolean isPlayFlagEnabled() {

        // Only a Boolean true reply from MsgCenter counts; null or non-Boolean replies read as
        // off.
        Object reply = MsgCenter.getInstance().dispatch(new PlayerStateMsg(35));
        if (reply instanceof Boolean && (Boolean)reply) {
            return true;
        }

        return false;
    }

    /**
     * 当前播放内容的region是否为25
     */
    public static boolean isSpecialCategory() {
        // Compares the region with the string "25" exactly. Missing params, item or play info give
        // false.
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p != null && p.getCurrentItem() != null && p.getCurrentItem().playInfo != null) {
            return TextUtils.equals("25", p.getCurrentItem().playInfo.region);
        }

        return false;
    }

    /**
     * 是否需要显示详情页播放
     */
    public static boolean shouldShowDetailPlay() {

        // 简洁版本不开启
        if (CommonUtil.isSimplifyMode()) {
            return false;
        }

        // Only a stored "1" disables detail play here. "2" and every other value fall through to
        // the high-level config, unlike isDetailPlayEnabled, where "2" forces it on.
        Object detailPlayStatus = PreferenceStore.getPreference("key_detail_play_status", "0");
        if ("1".equals(detailPlayStatus)) {
            return false;
        }

        // 未设置时按配置
        return AppShareManager.getInstance().isHighLevelEnabled();
    }

    /**
     * 当前播放源是否为第3方视频源
     */
    public static boolean isCurrentSourceSupported() {
        // Returns isOtherSource for the current item's source, so true means the source is classed
        // as third party. Missing params or no current item give false.
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p == null) {
            return false;
        }

        VideoItem item = p.getCurrentItem();
        if (item == null) {
            return false;
        }

        return isOtherSource(item.source);
    }

    /**
     * 判断是否试看模式
     */
    public static boolean isInTrialMode() {
        // Both must hold: the full isPlayAllowed check and the isSeeking flag that setDoToSeeing
        // turns on when authorisation fails.
        PlayController p = PlayInfoCenter.getPlayParams();

        return isPlayAllowed() && (p != null && p.isSeeking);
    }

    /**
     * 是否支持详情页播放
     */
    public static boolean isDetailPlayEnabled() {

        // 简洁版本不开启
        if (CommonUtil.isSimplifyMode()) {
            return false;
        }

        // A stored "2" forces detail play on and "1" forces it off. Any other value, including the
        // "0" default, defers to the high-level config.
        Object detailPlayStatus = PreferenceStore.getPreference("key_detail_play_status", "0");
        if ("2".equals(detailPlayStatus)) {
            return true;
        } else if ("1".equals(detailPlayStatus)) {
            return false;
        }

        // 未设置时按配置
        return AppShareManager.getInstance().isHighLevelEnabled();

    }

    /**
     * 功能说明：是否直播回看外链
     *
     * @return 直播状态为1且有回看地址时为true
     */
    public static boolean isLiveFlagged() {
        // True only for a webcast whose playingStatus is exactly 1 and whose time-shift url is
        // non-empty.
        PlayInfo2 pi = PlayInfoCenter.getPlayInfo();
        if (pi instanceof WebCastPlayInfo) {
            WebCastPlayInfo wcpi = (WebCastPlayInfo)pi;
            return 1 == wcpi.playingStatus && !TextUtils.isEmpty(wcpi.timeShiftUrl);
        }

        return false;
    }

    /**
     * 输出错误日志
     *
     * @param content 日志内容
     * @param e 异常，可以为空
     */
    public static void logError(String content, Throwable e) {
        // The throwable may be null; it is passed to LogUtil.error unchanged.
        logErrorMessage(TAG_PLAY, content, e);
    }

    /**
     * 输出调试日志
     *
     * @param tag 日志标签
     * @param debug 日志内容
     */
    public static void logDebugMessage(String tag, String debug) {
        LogUtil.debug(LOG_TAG, tag + "->" + debug);
    }

    /**
     * 输出警告日志
     *
     * @param tag 日志标签
     * @param warn 日志内容
     */
    public static void logWarnMessage(String tag, String warn) {
        // Writes exactly like logDebugMessage through LogUtil.debug, so warnings cannot be told
        // apart from debug lines by level.
        LogUtil.debug(LOG_TAG, tag + "->" + warn);
    }

    /**
     * 获取当前播放内容的duration值
     */
    public static int getPlayProgressSeconds() {
        // Starts from the play info's own duration and lets a more specific source replace it: the
        // current item's play info for a ChannelProgramInfo, or the nested playInfo for a sport
        // channel. No play info gives 0.
        if (PlayInfoCenter.getPlayInfo() != null) {
            int duration = PlayInfoCenter.getPlayInfo().getDuration();
            if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
                PlayController p = PlayInfoCenter.getPlayParams();
                if (p != null && p.getCurrentItem() != null && p.getCurrentItem().playInfo != null) {
                    duration = p.getCurrentItem().playInfo.duration;
                }
            }
            if (PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo) {
                SportChannelInfo info = (SportChannelInfo)PlayInfoCenter.getPlayInfo();
                if (info.playInfo != null) {
                    duration = info.playInfo.getDuration();
                }
            }
            return duration;
        }

        return 0;
    }

    /**
     * 根据当前片源的copyrightCode获取会员类型
     *
     * @return 会员产品码，无匹配时为"you_member"
     */
    public static String getDetailMemberType() {

        // Every early exit and every miss returns "you_member". A product code comes back only
        // from a match in the sign list cached in preferences.
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p == null) {
            return "you_member";
        }

        VideoItem item = p.getCurrentItem();
        if (item == null) {
            return "you_member";
        }

        String stamp = item.stamp;
        String productCode;
        if (TextUtils.isEmpty(stamp) && item.playInfo != null) {
            stamp = item.playInfo.copyrightCode;
        }

        if (TextUtils.isEmpty(stamp)) {
            return "you_member";
        }

        productCode = PlayUtil.getPlayProductCode();

        // The cached preference is cast unchecked to a list of SignInfo. A missing preference ends
        // the lookup with the default.
        List<MoreTvAMDefine.SignInfo> sIList = (List<MoreTvAMDefine.SignInfo>)PreferenceStore
                .getPreference("key_member_support_list", null);
        if (sIList == null) {
            return "you_member";
        }

        for (MoreTvAMDefine.SignInfo sIInfo : sIList) {
            if (!TextUtils.isEmpty(productCode) && TextUtils.equals(productCode, sIInfo.nonce)) {
                if (TextUtils.equals("member", sIInfo.timestamp)) {
                    return productCode;
                }
            }
        }

        // Second pass: the first "member" entry whose params list contains the stamp returns its
        // nonce, so list order decides between several matching entries.
        for (MoreTvAMDefine.SignInfo sIInfo : sIList) {
            List<String> stampCodeList = sIInfo.params;

            if (CollectionUtil.isEmpty(stampCodeList)) {
                continue;
            }

            if (TextUtils.equals("member", sIInfo.timestamp)) {
                if (stampCodeList.contains(stamp)) {
                    return sIInfo.nonce;
                }
            }
        }

        return "you_member";
    }

    /**
     * 获取当前内容在列表中的序号
     */
    public static int getCurrentPlayIndex() {
        // A missing list, an empty list or an out-of-range PlayData index is clamped to 0 before
        // the reversal check. For example, index 7 in a list of 5 becomes 0, and getReversedIndex
        // may then turn it into 4.
        PlayData pd = PlayInfoCenter.getPlayData();
        IPlayListHelper lh = PlayInfoCenter.getInstance().playListHelper;
        int index = 0;
        if (pd != null && lh != null) {
            index = pd.getPlayIndex();
            int count = lh.getTotleCount();
            if (index < 0 || count <= 0 || index >= count) {
                index = 0;
            }
        }

        return getReversedIndex(index);
    }

    /**
     * Flattens the groups of the current ChannelProgramInfo in group order, skipping null, empty
     * and focused groups. It always returns a new list, empty when nothing qualifies; the item
     * objects are shared with the groups through addAll, not copied.
     */
    public static List<ChannelItem> getAllTitbits() {
        List<ChannelItem> items = new ArrayList<>();
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        if (info instanceof ChannelProgramInfo) {
            ChannelProgramInfo detail = (ChannelProgramInfo)info;
            List<ChannelRowData> groups = detail.groupList;
            if (!CollectionUtil.isEmpty(groups)) {
                for (int i = 0; i < groups.size(); i++) {
                    ChannelRowData group = groups.get(i);
                    if (group != null && !CollectionUtil.isEmpty(group.items) && !group.focused) {
                        items.addAll(group.items);
                    }
                }
            }
        }

        return items;
    }

    /**
     * 功能说明：是否支持小窗播放
     *
     * @return true:支持 false：不支持
     */
    public static boolean isFloatWindowEnabled() {
        // A stored "1" turns the float window off regardless of the enable flag.
        Object floatPlayStatus = PreferenceStore.getPreference("key_detail_float_play_status", "0");

        // 关闭
        if ("1".equals(floatPlayStatus)) {
            return false;
        }

        // The enable flag defaults to true, and a stored value that is not a Boolean also reads as
        // true.
        Object enabledSetting = PreferenceStore.getPreference("key_float_window_enable", true);
        return enabledSetting != null && enabledSetting instanceof Boolean ? (Boolean)enabledSetting : true;
    }

    /**
     * 是否直播回看
     */
    public static boolean isLiveInfo() {
        PlayInfo2 pi = PlayInfoCenter.getPlayInfo();
        // True only for a WebCastPlayInfo whose lookBack flag is set; any other info type, or
        // null, gives false.
        return (pi instanceof WebCastPlayInfo) && ((WebCastPlayInfo)pi).lookBack;
    }

    /**
     * 调试日志
     *
     * @param tag 日志标签
     * @param message 日志内容
     */
    public static void logKeyValue(String tag, String message) {
        // Produces the same output as logDebugMessage; logInfo and the clone methods log through
        // here.
        LogUtil.debug(LOG_TAG, tag + "->" + message);
    }

    /**
     * 获取播放模式名称，该名称供播放器内部使用，用以标记当前播放的内容来源
     *
     * @param pd 播放数据
     * @return 名称
     */
    public static String getPlayModeName(PlayData pd) {
        // The checks run in a fixed order and the first hit wins: play mode 3, then the two
        // special defines, then play modes 2 and 5, then the content type. So mode 3 yields
        // "shortvideo" even when a special define is set, and a special define beats modes 2 and
        // 5.
        if (pd.getPlayMode() == 3) {// 短视频模式
            return "shortvideo";
        }

        if (pd.checkSpecialDefine(1, 1) || pd.checkSpecialDefine(1, 2)) {
            return "default";
        }

        if (2 == pd.getPlayMode()) {// 轮播模式
            return "cycle";
        }

        if (5 == pd.getPlayMode()) {
            return "webcast";
        }

        // Content types map as follows: "movie" to "movie"; zongyi, jilu, tv, comic and kids to
        // "tv"; "live" to "live"; anything else, including null, to "default".
        String contentType = pd.getContentType();

        if ("movie".equals(contentType)) {
            return "movie";
        }

        if ("zongyi".equals(contentType) || "jilu".equals(contentType) || "tv".equals(contentType)
                || "comic".equals(contentType) || "kids".equals(contentType)) {
            return "tv";
        }

        if ("live".equals(contentType)) {
            return "live";
        }

        return "default";
    }

    /**
     * 获取剧集的版权方copyrightCode
     *
     * @return 剧集的版权方copyrightCode
     */
    public static String getEpisodeCopyrightCode() {
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        String copyrightCode = "";
        if (playInfo instanceof ChannelProgramInfo) {
            ChannelProgramInfo detail = (ChannelProgramInfo)playInfo;
            if (detail.parentProgram instanceof ChannelProgramInfo) {
                copyrightCode = detail.parentProgram.copyrightCode;
            }

            if (TextUtils.isEmpty(copyrightCode)) {
                copyrightCode = detail.copyrightCode;
            }
        }
        return copyrightCode;
    }

    /**
     * 输出错误日志
     *
     * @param tag 日志标签
     * @param content 日志内容
     * @param throwable 异常
     */
    public static void logErrorMessage(String tag, String content, Throwable throwable) {
        // This is the only error-level path; every other log helper writes through LogUtil.debug.
        LogUtil.error(LOG_TAG, tag + "->" + content, throwable);
    }

    /***
     * 获取当前oid
     *
     * @return oid，如果是vod返回oid,否则返回""
     */
    public static String getVodOid() {
        // Only a ChannelProgramInfo yields an oid, taken from the current item's page url. Other
        // types, or missing params, item or play info, give "".
        if (PlayInfoCenter.getPlayInfo() != null && PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
            PlayController p = PlayInfoCenter.getPlayParams();
            if (p != null && p.getCurrentItem() != null && p.getCurrentItem().playInfo != null) {
                return p.getCurrentItem().playInfo.pageUrl;
            }
        }

        return "";
    }

    /**
     * 获取固化源显示名称
     *
     * @return 源code与显示名称的对应表
     */
    public static Map<String, String> getSourceMap() {
        // The map is built on the first call and kept in the static field, and several alias codes
        // share one display name. Because the field is public, a map assigned elsewhere is
        // returned as it is.
        if (null == sourceNames) {
            sourceNames = new HashMap<>();
            sourceNames.put("sohu", "搜狐");
            sourceNames.put("youku", "优酷");
            sourceNames.put("pptv", "PPTV");
            sourceNames.put("pps", "PPS");
            sourceNames.put("qq", "腾讯");
            sourceNames.put("tencent", "腾讯");
            sourceNames.put("tencent2", "腾讯");
            sourceNames.put("tv189", "TV189");
            sourceNames.put("m1905", "电影网");
            sourceNames.put("taomi", "淘米");
            sourceNames.put("tudou", "土豆");
            sourceNames.put("lekan", "乐看");
            sourceNames.put("kumi", "酷米");
            sourceNames.put("cntv", "央视网");
            sourceNames.put("ku6", "酷六");
            sourceNames.put("sina", "新浪");
            sourceNames.put("ifeng", "凤凰网");
            sourceNames.put("mtime", "时光网");
            sourceNames.put("douban", "豆瓣");
            sourceNames.put("yinyuetai", "音悦台");
            sourceNames.put("qita", "其它视频源");
            sourceNames.put("letv", "乐视");
            sourceNames.put("leshi", "乐视");
            sourceNames.put("qiyi", "爱奇艺");
            sourceNames.put("iqiyi", "爱奇艺");
            sourceNames.put("56com", "56.com");
            sourceNames.put("56", "56.com");
            sourceNames.put("wasu", "华数");
            sourceNames.put("huashu", "华数");
            sourceNames.put("xunlei", "迅雷看看");
            sourceNames.put("kankan", "迅雷看看");
            sourceNames.put("kankannews", "迅雷看看");
            sourceNames.put("fengxing", "风行网");
            sourceNames.put("funshion", "风行网");
            sourceNames.put("fengxin", "风行网");
            sourceNames.put("baiduyun", "百度云视频");
            sourceNames.put("baiduyun1", "百度云(1)视频");
            sourceNames.put("baiduyun2", "百度云(2)视频");
            sourceNames.put("bplus", "百视TV");

        }

        return sourceNames;
    }

    /**
     * 获取花絮绝对值位置
     *
     * @return 绝对位置，按照子项从0开始计算叠加
     */
    public static int getTitbitsFlatIndex() {
        // Adds up the item counts of all groups before the stored group index, then adds
        // programIndex when it fits inside the current group. With group sizes [3, 4], group index
        // 1 and programIndex 2, the result is 3 + 2 = 5. An invalid group index or no groups give
        // 0, and null or empty groups count as 0 items.
        PlayData data = PlayInfoCenter.getPlayData();
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        int rst = 0;
        if (data != null && info instanceof ChannelProgramInfo) {
            ChannelProgramInfo detail = (ChannelProgramInfo)info;
            int groupIndex = data.getTitbitsGroupIndex();

            if (!CollectionUtil.isEmpty(detail.groupList) && groupIndex >= 0 && groupIndex < detail.groupList.size()) {
                // 计算之前各组的子项数
                for (int i = 0; i < groupIndex; i++) {
                    ChannelRowData crd = detail.groupList.get(i);
                    if (crd == null || CollectionUtil.isEmpty(crd.items)) {
                        continue;
                    }

                    rst += crd.items.size();
                }

                // 加上当前组内的位置
                ChannelRowData crd = detail.groupList.get(groupIndex);
                if (crd != null && !CollectionUtil.isEmpty(crd.items)) {
                    if (detail.programIndex >= 0 && detail.programIndex < crd.items.size()) {
                        rst += detail.programIndex;
                    }
                }
            }

        }

        return rst;
    }

    /**
     * 将秒数格式化为时长字符串
     *
     * @param seconds 秒数
     * @return 有小时时为h:mm:ss，否则为mm:ss
     */
    @SuppressLint("DefaultLocale")
    public static String formatTime(long seconds) {
        // Splits the seconds into hours, minutes and seconds. 3725 gives hour 1, minute 2, second
        // 5 and formats as "1:02:05"; 125 has no hours and gives "02:05". Hours are not capped, so
        // 90000 gives "25:00:00".
        long second = seconds % 60L;
        long minute = seconds / 60L % 60L;
        long hour = seconds / 3600L;
        if (hour > 0L) {
            return String.format("%d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * 解析支持的源字符
     */
    public static void parseSupportSource(String supportSource) {

        // The map is replaced before parsing, so malformed JSON leaves an empty map plus a logged
        // error instead of the previous contents.
        supportSources = new HashMap<>();

        try {
            JSONObject json = new JSONObject(supportSource);

            if (json.has("vod")) {
                JSONArray vodArray = json.optJSONArray("vod");

                // An absent or empty array leaves its key out of the map, and isSupportSource
                // treats a missing key as an unsupported source.
                if (vodArray != null && vodArray.length() > 0) {

                    List<String> vods = new ArrayList<>();

                    for (int i = 0; i < vodArray.length(); i++) {
                        vods.add(vodArray.optString(i));
                    }

                    supportSources.put("vod", vods);
                }
            }

            if (json.has("live")) {
                JSONArray liveArray = json.optJSONArray("live");
                if (liveArray != null && liveArray.length() > 0) {

                    List<String> lives = new ArrayList<>();

                    for (int i = 0; i < liveArray.length(); i++) {
                        lives.add(liveArray.optString(i));
                    }

                    supportSources.put("live", lives);
                }
            }


            logWarnMessage("PlayUtil", "parseSupportSource supportSourceMap = " + supportSources);
        } catch (Exception e) {
            logError("PlayUtil parseSupportSource exception:" + e.toString());
        }
    }

    /**
     * 是否菜单详情页类型
     */
    public static boolean isMenuDetailType() {
        // Reads the separate detailInfo, not the current play info, and matches its programCode
        // exactly against the thumbnail simple style constant.
        PlayInfo2 info = PlayInfoCenter.getInstance().detailInfo;
        return info instanceof ChannelProgramInfo
                && MenuDefine.thumbnailSimpleStyle.equals(((ChannelProgramInfo)info).programCode);
    }

    /**
     * 功能说明：某源是否支持播放eventFlag判断
     *
     * @param source 视频源
     * @return true:支持 false：不支持
     */
    public static boolean isEventFlagEnabled(String source, String pid) {
        // The player answers through MsgCenter, and a null pid is passed along as it is. Any reply
        // other than Boolean true reads as false.
        Object reply = MsgCenter.getInstance().dispatch(new PlayParamMsg(6, source, pid));
        if (reply instanceof Boolean && (Boolean)reply) {
            return true;
        }

        return false;
    }

    /**
     * 获取当前播放sid
     */
    public static String getCurrentSid() {
        // Sport channels report the sid of their nested playInfo when it is present; no play info
        // gives "".
        if (PlayInfoCenter.getPlayInfo() != null) {
            String sid = PlayInfoCenter.getPlayInfo().getSid();
            if (PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo) {
                SportChannelInfo info = (SportChannelInfo)PlayInfoCenter.getPlayInfo();
                if (info.playInfo != null) {
                    sid = info.playInfo.getSid();
                }
            }
            return sid;
        }

        return "";
    }

    /**
     * Mirrors the index when the Boolean stored in memory under the current pid differs from
     * isAllowSkip. With 10 items, index 2 becomes 10 - 2 - 1 = 7. A missing pid, params, stored
     * flag or list, an equal flag, or an index at or past the total returns the index unchanged.
     */
    public static int getReversedIndex(int index) {
        PlayData d = PlayInfoCenter.getPlayData();
        PlayController p = PlayInfoCenter.getPlayParams();
        if (d != null && !TextUtils.isEmpty(d.getPid()) && p != null) {
            Object obj = AppBootstrap.getStorageManager().getMemoryData(d.getPid());
            if (obj instanceof Boolean && (Boolean)obj != p.isAllowSkip) {
                IPlayListHelper lh = PlayInfoCenter.getInstance().playListHelper;
                if (lh != null && lh.getTotleCount() > 0 && index < lh.getTotleCount()) {
                    return (lh.getTotleCount() - index - 1);
                }
            }
        }

        return index;
    }

    /**
     * 是否导航键
     *
     * @param event 按键事件
     * @return true - 是 ， false - 否
     */
    public static boolean isNavigationKey(KeyEvent event) {
        // The key is normalised first, and whatever KeyEventUtil.normalizeKey returns is what gets
        // tested. Anything other than the seven listed codes returns false.
        boolean isNavigationEvent = false;
        switch (KeyEventUtil.normalizeKey(event)) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                isNavigationEvent = true;
                break;
        }
        return isNavigationEvent;
    }

    /**
     * 调整音量的加减方法
     *
     * @param type true为加，false为减
     */
    public static void adjustVolume(boolean type) {
        // Moves the music stream one step up or down, showing the system volume UI and suppressing
        // the sound and vibrate feedback. Nothing happens without params, a context or an
        // AudioManager.
        PlayController p = PlayInfoCenter.getPlayParams();

        AudioManager am = null;
        if (p != null && p.context != null) {
            am = (AudioManager)p.context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (am == null) {
            return;
        }

        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, type ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * 加载带圆角的海报
     *
     * @param context 上下文
     * @param imageView 显示View
     * @param imageUrl 海报Url
     * @param corners 圆角数组
     * @param callback 回调
     */
    public static void loadImageWithCorners(Context context, NetFocusImageView imageView, String imageUrl, int[] corners,
            ImageLoadingListener callback) {

        // corners must hold at least four values, passed in order as the displayer's four radii.
        // The same placeholder drawable fills all three image slots of loadNetImg.
        Drawable defaultImg = PosterImageLoader.createPlaceholder(corners);

        imageView.loadNetImg(imageUrl, defaultImg, defaultImg, defaultImg,
                new CornerAdapterBitmapDisplayer(corners[0], corners[1], corners[2], corners[3]));
    }

    /**
     * 功能说明：获取播放源code种类
     *
     * @param sourceName 播放源的名字
     * @return 播放源的类型
     */
    public static String getSourceType(String sourceName) {
        // The default is "sys". A sport channel whose group has changed gets the same value as the
        // first family branch, whatever the name. Otherwise the first family check that matches
        // decides, so a name matching two families gets the earlier one in this chain.
        String sourceType = "sys";
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();

        if (playInfo instanceof SportChannelInfo && ((SportChannelInfo)playInfo).hasGroupChanged) {
            sourceType = "youku";
        } else if (isYoukuSource(sourceName)) {// 优酷
            sourceType = "youku";
        } else if (isFunshionSource(sourceName)) {// 风行
            sourceType = "funshion";
        } else if (isBestTvSource(sourceName)) {// besttv
            sourceType = "bestTV";
        } else if (isSohuSource(sourceName)) {// 搜狐
            sourceType = "sohu";
        }
        return sourceType;
    }

    /**
     * 功能说明：按照cms配置的视频源顺序，选择排序最靠前的视频源
     *
     * @param urlList 视频源列表
     * @return 需要播放的视频源索引，没有匹配时为-1
     */
    public static int findBestSourceIndex(List<VideoItem> urlList) {
        // Picks the list entry whose source appears earliest in the CMS sources order. With config
        // order [a, b, c] and list sources [c, b], c scores 2 at index 0, then b scores 1 and
        // wins, so 1 is returned. The strict less-than keeps the earlier entry on a tie, and
        // sources missing from the config are ignored.
        int nFindIndex = -1;
        List<CmsConfig.SourceInfo> list = AppShareManager.getInstance().getCmsConfig().sources;

        if (!CollectionUtil.isEmpty(list)) {
            if (!CollectionUtil.isEmpty(urlList)) {
                int score = Integer.MAX_VALUE;
                for (int j = 0; j < urlList.size(); j++) {
                    String curSource = urlList.get(j).source;

                    if (!TextUtils.isEmpty(curSource)) {
                        for (int i = 0; i < list.size(); i++) {
                            if (curSource.equals(list.get(i).code)) {
                                // 取配置中排序最靠前的视频源
                                if (i >= 0 && i < score) {
                                    score = i;
                                    nFindIndex = j;
                                }
                            }
                        }
                    }
                }
            }
        }

        return nFindIndex;
    }

    /**
     * 正常播放模式
     *
     * @return true:正常 false:非正常
     */
    public static boolean isNormalPlayMode() {
        // Special defines (1,1) or (1,2) and jump type 1 rule the mode out straight away.
        // Otherwise the result is whether getPlayProgressSeconds returns exactly 1.
        PlayData d = PlayInfoCenter.getPlayData();

        if (d != null) {
            if (d.checkSpecialDefine(1, 1) || d.checkSpecialDefine(1, 2)
                    || d.getJumpType() == 1) { // 预告片

                return false;
            }
        }

        int progressSec = getPlayProgressSeconds();
        return progressSec == 1;
    }

    /**
     * 获取下一个要播放的节目信息
     *
     * @param index 当前播放index
     */
    public static PlayInfo2 getNextPlayInfo(int index) {
        // Without a playlist helper the result is null. The default step is forward; retryCount 3
        // wraps past the end to 0, and retryCount 1 steps back instead.
        IPlayListHelper ph = PlayInfoCenter.getInstance().playListHelper;
        int newIndex = -1; // 新的序号
        if (ph != null) {
            newIndex = index + 1;
            PlayController p = PlayInfoCenter.getPlayParams();
            if (p != null && 3 == p.retryCount) {
                if (newIndex >= ph.getTotleCount()) {
                    newIndex = 0;
                }
            } else if (p != null && 1 == p.retryCount) {
                newIndex = index - 1;
            }

            PlayData data = PlayInfoCenter.getPlayData();
            PlayInfo2 info = PlayInfoCenter.getPlayInfo();

            // For a non-menu ChannelProgramInfo that is not a short list, isAllowSkip reverses the
            // direction: the step becomes backward, retryCount 3 wraps below 0 to the last index,
            // and retryCount 1 steps forward. For example, 5 items, index 0, isAllowSkip and
            // retryCount 3 give -1, which wraps to 4.
            if (!isMenuDetailType() && info instanceof ChannelProgramInfo) {
                if (data != null && !data.isShortListType() && p != null) {

                    logError("getNextPlayInfo isDesc:" + p.isAllowSkip);

                    if (p.isAllowSkip) {
                        newIndex = index - 1;
                        if (3 == p.retryCount) {
                            if (newIndex < 0) {
                                // 倒序时回到最后一个
                                newIndex = ph.getTotleCount() - 1;
                            }
                        } else if (1 == p.retryCount) {
                            newIndex = index + 1;
                        }
                    }
                }
            }

            PlayInfo2 item = null;
            // Any index still outside the list, such as the end of a forward step that does not
            // wrap, yields null.
            if (newIndex >= 0 && ph.getTotleCount() > newIndex) {
                item = ph.getItemData(newIndex);
            }

            if (item != null) {
                // Returns a fresh PlayInfo2 with the chosen item's identity fields and its index
                // in playState. The play items are added one by one, so the VideoItem objects are
                // the same ones the playlist item holds.
                PlayInfo2 temp = new PlayInfo2();
                temp.channelName = item.getChannelName();
                temp.sid = item.getSid();
                temp.pageUrl = item.getPageUrl();
                temp.contentType = item.getContentType();
                temp.title = item.getTitle();
                temp.playState = newIndex;

                if (item instanceof PlayInfo2) {
                    temp.category = item.category;
                    temp.genre = item.genre;
                }

                if (item.getPlayItems() != null) {
                    temp.getPlayItems().addAll(item.getPlayItems());
                }
                temp.title = item.getTitle();

                return temp;
            }
        }

        return null;

    }

    /**
     * 功能说明：获取父sid值
     *
     * @return 父sid
     */
    public static String getCurrentPid() {

        // Starts from the PlayData pid. A sport group's non-empty linkSid, or a program's parent
        // channel name, replaces it. No PlayData gives "".
        if (PlayInfoCenter.getPlayData() != null) {
            String pid = PlayInfoCenter.getPlayData().getPid();
            if (PlayInfoCenter.getPlayInfo() instanceof SportChannelInfo) {
                SportChannelInfo sport = (SportChannelInfo)PlayInfoCenter.getPlayInfo();
                ChannelInfo.ChannelDayItem.ProgramItem group = sport.group;
                if (group != null && !TextUtils.isEmpty(group.linkSid)) {
                    pid = group.linkSid;
                }
            } else if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
                ChannelProgramInfo cpi = (ChannelProgramInfo)PlayInfoCenter.getPlayInfo();
                if (cpi.parentProgram != null) {
                    pid = cpi.parentProgram.getChannelName();
                }
            }

            return pid;
        }

        return "";
    }

    /**
     * 获取花絮数量
     *
     * @return 花絮数量
     */
    public static int getTitbitsCount() {
        // Counts channelItems, the flattened list that refreshTitbitsGroups stores, not the
        // groups. Any other info type or an empty list gives 0.
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();

        if (info instanceof ChannelProgramInfo) {
            List<ChannelItem> items = ((ChannelProgramInfo)info).channelItems;
            if (!CollectionUtil.isEmpty(items)) {
                return items.size();
            }
        }

        return 0;
    }

    /**
     * 功能说明：获取默认视频源，按cms配置的优先级选择
     *
     * @param playurlList 视频源列表
     * @return 视频源索引，没有匹配时为0
     */
    public static int getDefaultSourceIndex(List<VideoItem> playurlList) {
        // Unlike findBestSourceIndex this never returns -1: an empty list and a list with no
        // configured source both fall back to the first entry.
        int nFindIndex = 0;

        if (CollectionUtil.isEmpty(playurlList)) {
            logError("playurlList is null ,return");
            return nFindIndex;
        }

        nFindIndex = findBestSourceIndex(playurlList);

        if (nFindIndex != -1) {
            return nFindIndex;
        }


        return 0;
    }

    /**
     * 功能说明：时间格式转换
     *
     * @param time 时间毫秒值
     * @param format "yyyy-MM-dd HH:mm:ss"为默认日期格式
     * @return 格式化结果，失败时为""
     */
    public static String formatDate(long time, String format) {
        // A null or empty format uses the default pattern. An exception thrown while formatting
        // returns "", and each call builds a new formatter with the default locale.
        String defaultFormat = "yyyy-MM-dd HH:mm:ss";
        String formatTemp = TextUtils.isEmpty(format) ? defaultFormat : format;

        SimpleDateFormat dateFormat = new SimpleDateFormat(formatTemp);
        try {
            return dateFormat.format(new Date(time));
        } catch (Exception e) {

            return "";
        }
    }

    /**
     * 功能说明：更新高级画质(XD)提示标识，满足以下条件时为true：未登录，当前清晰度不是XD也不是4K，可选列表中包含XD
     *
     * @param hasXD 是否允许提示
     */
    public static void updateXdDefinition(boolean hasXD) {
        // Every condition must hold: the caller allows it, the user is not logged in, the current
        // playName is neither "XD" nor "4K", and languageList contains "XD". The result goes to
        // PlayTips.noopTip every time, including when it is false.
        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        PlayController p = PlayInfoCenter.getPlayParams();
        boolean value = hasXD && !isLoggedIn && p != null && !TextUtils.equals("XD", p.playName)
                && !TextUtils.equals("4K", p.playName) && !CollectionUtil.isEmpty(p.languageList)
                && p.languageList.contains("XD");

        PlayTips.noopTip(value);
    }

    /**
     * 功能说明：更新播放序号
     */
    public static void updatePlayIndex(PlayData data) {
        if (data != null) {
            // Stores the PlayData index in the shared PlayStatReporter.currentIndex. For jump type
            // 1 with a ChannelProgramInfo, the program's programIndex replaces it.
            PlayStatReporter.currentIndex = data.getPlayIndex();

            if (data.getJumpType() == 1) {
                PlayInfo2 info = PlayInfoCenter.getPlayInfo();
                if (info instanceof ChannelProgramInfo) {
                    ChannelProgramInfo detail = (ChannelProgramInfo)info;
                    PlayStatReporter.currentIndex = detail.programIndex;
                }
            }
        }
    }

    /**
     * 功能说明：上报腾讯广告开始或结束状态
     *
     * @param start 是否开始
     * @param adSurplusTime 广告的剩余时长
     */
    public static void reportAdStatus(boolean start, int type, long adSurplusTime) {

        // 搜狐源不上报
        PlayController p = PlayInfoCenter.getPlayParams();
        // Returns before building anything when the current item's source matches isSohuSource.
        if (p != null) {
            VideoItem item = p.getCurrentItem();
            if (item != null && isSohuSource(item.source)) {
                return;
            }
        }

        try {
            Bundle data = new Bundle();
            JSONObject obj = new JSONObject();
            // oid is included only when the current item has play info; action and adSurplusTime
            // are always present.
            if (p != null && p.getCurrentItem() != null && p.getCurrentItem().playInfo != null) {
                obj.put("oid", p.getCurrentItem().playInfo.pageUrl);
            }

            obj.put("action", start ? "start" : "end");
            obj.put("adSurplusTime", adSurplusTime);
            // A start event adds type plus a fixed current of 0 and total of 1; an end event adds
            // isSkip false instead.
            if (start) {
                obj.put("type", type);
                obj.put("current", 0);
                obj.put("total", 1);
            } else {
                obj.put("isSkip", false);
            }

            data.putString("tadStatus", obj.toString());
            // The JSON is sent as a string under "tadStatus" inside a Bundle. JSON errors are
            // caught and logged, not thrown.
            MsgCenter.getInstance().send(new ControllerExtraMsg(32, "tencentADStatus",
                    data));
        } catch (Exception e) {
            logError("onAdStart adParams Exception e:" + e.getMessage());
        }
    }

    /**
     * 获取花絮在所属花絮组内的位置
     *
     * @param duration 花絮的绝对位置
     * @return 在所属花絮组内的位置
     */
    public static int getTitbitsPosition(int duration) {

        // Turns a flattened position back into a position within its group by summing group sizes
        // until the running total exceeds it. With sizes [3, 4], duration 5 ends in the second
        // group: 5 - 7 + 4 = 2.
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        // A duration of 0 or less, another info type or no groups returns the input unchanged. A
        // value equal to a running total belongs to the next group: sizes [3, 4] and duration 3
        // give 3 - 7 + 4 = 0.
        if (info instanceof ChannelProgramInfo && duration > 0) {
            ChannelProgramInfo detail = (ChannelProgramInfo)info;

            if (!CollectionUtil.isEmpty(detail.groupList)) {
                int count = 0;
                for (int i = 0; i < detail.groupList.size(); i++) {
                    ChannelRowData crd = detail.groupList.get(i);
                    // Null or empty groups add nothing, the same way findTitbitsGroupByPosition
                    // counts, so the two methods agree on the group for any position.
                    if (crd == null || CollectionUtil.isEmpty(crd.items)) {
                        continue;
                    }

                    count += crd.items.size();

                    // The running total must exceed the target before it is converted. If it never
                    // does, the input comes back as it was.
                    if (count > duration) {
                        return (duration - count + crd.items.size());
                    }
                }
            }
        }

        return duration;
    }

    /**
     * 克隆点播信息
     *
     * @param src 播放信息
     * @return 克隆播放信息
     */
    public static ChannelProgramInfo cloneVodInfoFull(ChannelProgramInfo src) {
        if (src == null)
            return null;
        // This field set differs from cloneVodInfo: it takes page url, year, region, tagline and
        // lock state, but not sid, channelName, cover url, subtitle or sequence.
        ChannelProgramInfo dst = new ChannelProgramInfo();
        dst.pageUrl = src.pageUrl;

        dst.contentType = src.contentType;

        dst.title = src.title;
        dst.year = src.year;
        dst.region = src.region;
        dst.tagline = src.tagline;
        dst.duration = src.duration;

        dst.productCode = src.productCode;
        dst.logoUrl = src.logoUrl;
        dst.markCode = src.markCode;
        dst.sourceUrl = src.sourceUrl;
        dst.copyrightCode = src.copyrightCode;

        dst.language = src.language;
        dst.rating = src.rating;
        dst.isLocked = src.isLocked;
        // The play items are not copied. Each existing VideoItem has its playInfo pointed at the
        // clone and is added to it, so after this call the source's items refer to the clone.
        if (!CollectionUtil.isEmpty(src.getPlayItems())) {
            for (int i = 0; i < src.getPlayItems().size(); i++) {
                VideoItem item = (VideoItem)src.getPlayItems().get(i);
                item.playInfo = dst;
                dst.getPlayItems().add(item);
            }
        }

        return dst;
    }

    /**
     * 克隆临时播放记录
     *
     * @param infoHistory 原始记录
     * @return 新记录信息
     */
    public static DBDefine.INFO_HISTORY cloneTempInfoHistory(DBDefine.INFO_HISTORY infoHistory) {
        // Copies identity and playback fields only; image urls, mark codes, type and episode
        // counters are not copied. Null input returns null.
        if (infoHistory == null) {
            return null;
        }
        logKeyValue(PlayUtil.LOG_TAG, "cloneTempInfoHistory title:" + infoHistory.title + ", sid:" + infoHistory.sid
                + ", episodeSid:" + infoHistory.episodeSid + ", vid:" + infoHistory.vid + ", source:"
                + infoHistory.source + ", definition:" + infoHistory.definition + ", videoScale:"
                + infoHistory.videoScale + ", playTime:" + infoHistory.viewDuration + ", languageCode:"
                + infoHistory.language);

        DBDefine.INFO_HISTORY temp = new DBDefine.INFO_HISTORY();
        temp.sid = infoHistory.sid;
        temp.episodeSid = infoHistory.episodeSid;
        temp.vid = infoHistory.vid;
        temp.title = infoHistory.title;
        temp.viewDuration = infoHistory.viewDuration;
        temp.duration = infoHistory.duration; // 片长
        temp.source = infoHistory.source;
        temp.playSource = infoHistory.playSource;
        temp.definition = infoHistory.definition;
        temp.language = infoHistory.language;
        temp.videoScale = infoHistory.videoScale;
        temp.addDateTime = infoHistory.addDateTime;
        temp.playerType = infoHistory.playerType;

        return temp;
    }

    /**
     * 设置试看状态和试看时长
     *
     * @param isAuth 鉴权是否通过
     */
    public static void setDoToSeeing(boolean isAuth) {

        logKeyValue(PlayUtil.LOG_TAG, "doToSeeing hasRight:" + isAuth);
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p != null) {
            // Failed authorisation turns seeking on and sets a trial limit in milliseconds. The
            // default is 300 * 1000 = 300000; the plugin domain's trailerTime in minutes replaces
            // it, so 6 gives 6 * 60 * 1000 = 360000.
            p.isSeeking = !isAuth;

            p.lastPosition = 0;
            if (isAuth) {
                p.lastPosition = 0;
            } else {
                p.lastPosition = 300 * 1000;
                if (p.getCurrentItem() != null) {
                    PluginContent domain = AppShareManager.getInstance().findDomain(p.getCurrentItem().source);
                    if (domain != null) {
                        p.lastPosition = domain.trailerTime * 60 * 1000L;
                    }
                }
            }

            // While in trial, a position at or beyond the limit divided by 1000 (300 for the
            // default) is reset to 0 and the ad flag is cleared.
            if (p.isSeeking && (p.position >= p.lastPosition / 1000)) {
                p.setPosition(0.0F);
                p.isAdShowing = false;
            }
        }
    }

    /**
     * 克隆短视频信息
     *
     * @param infoHistory 原始记录
     * @return 新记录信息
     */
    public static DBDefine.INFO_HISTORY cloneShortVideoInfoHistory(DBDefine.INFO_HISTORY infoHistory) {
        // Copies a different subset from the other record clones, including image urls, type and
        // source video type, and always sets linkType to 95 whatever the input held. sid and
        // episodeSid are not copied.
        if (infoHistory == null) {
            return null;
        }

        logKeyValue(PlayUtil.LOG_TAG, "cloneShortVideoInfoHistory title:" + infoHistory.title + ", sid:"
                + infoHistory.sid + ", episodeSid:" + infoHistory.episodeSid + ", vid:" + infoHistory.vid + " source:"
                + infoHistory.source + ", definition:" + infoHistory.definition + ", videoScale:"
                + infoHistory.videoScale + ", playTime:" + infoHistory.viewDuration + ", languageCode:"
                + infoHistory.language);

        DBDefine.INFO_HISTORY temp = new DBDefine.INFO_HISTORY();
        temp.vid = infoHistory.vid;
        temp.markCode = infoHistory.markCode;
        temp.title = infoHistory.title;
        temp.imgUrl = infoHistory.imgUrl;
        temp.imgHorizentalUrl = infoHistory.imgHorizentalUrl;
        temp.type = infoHistory.type;
        temp.sourceVideoType = infoHistory.sourceVideoType;
        temp.linkType = 95;
        temp.viewDuration = infoHistory.viewDuration;
        temp.duration = infoHistory.duration;
        temp.playSource = infoHistory.playSource;
        temp.source = infoHistory.source;
        temp.definition = infoHistory.definition;
        temp.videoScale = infoHistory.videoScale;
        temp.addDateTime = infoHistory.addDateTime;
        temp.language = infoHistory.language;
        return temp;
    }

    /**
     * 递归删除文件夹/文件
     *
     * @param file 文件
     */
    public static void deleteRecursively(File file) {
        // Works depth first. A non-directory is deleted at once; for a directory, its files and
        // subdirectories go first and the directory itself last, because File.delete does not
        // remove a non-empty directory. The results of delete are ignored.
        if (!file.isDirectory()) {
            file.delete();
            return;
        }
        File[] files = file.listFiles();
        if (files.length == 0) {
            file.delete();
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteRecursively(f);
            } else {
                f.delete();
            }
        }
        file.delete();
    }

    /**
     * 初始化支持的视频源，本地未保存时读取默认配置文件
     */
    public static void initSupportSource(Context context) {

        // Uses the JSON saved in preferences and reads the bundled play_support_source.json asset
        // only when none is stored; either way parseSupportSource then replaces supportSources.
        String supportSource = PreferenceStore.getPreference("key_support_source_data", "");

        logWarnMessage("PlayUtil", "initSupportSource supportSource = " + supportSource);

        if (TextUtils.isEmpty(supportSource)) {
            supportSource = FileUtils2.readAsset(context, "play_support_source.json");
        }

        parseSupportSource(supportSource);

    }

    /**
     * 根据播放参数调整播放器的位置和大小
     */
    public static void applyPlayerLayout() {
        // Needs a container and PlayData. With isAutoNext the container gets the 1920x1080 design
        // size, converted by DimensionUtil, at the origin; otherwise the PlayData rect supplies
        // size and offsets. With neither, the layout is left as it is, and the cast requires
        // RelativeLayout params.
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p == null || p.container == null) {
            return;
        }

        PlayData data = PlayInfoCenter.getPlayData();
        if (data == null) {
            return;
        }

        // 全屏布局
        if (p.isAutoNext) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)p.container.getLayoutParams();
            params.width = DimensionUtil.designToScreen(1920);
            params.height = DimensionUtil.designToScreen(1080);
            params.topMargin = 0;
            params.leftMargin = 0;
            p.container.setLayoutParams(params);

            // 按PlayData提供的区域设置布局
        } else if (data.getRect() != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)p.container.getLayoutParams();
            params.width = data.getRect().width();
            params.height = data.getRect().height();
            params.topMargin = data.getRect().top;
            params.leftMargin = data.getRect().left;
            p.container.setLayoutParams(params);
        }
    }

    /**
     * 更新预加载节目信息
     */
    public static void updatePreloadProgram(int type, String pid, Object data) {
        // Nothing is sent unless the params have a non-empty titleText, which becomes the key of
        // the preload entry; type, data and pid go in the same map.
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p == null || TextUtils.isEmpty(p.titleText)) {
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("playPreloadProgramKey", p.titleText);
        param.put("playPreloadProgramLevel", type);
        param.put("playPreloadProgramData", data);
        param.put("playPreloadProgramVid", pid);

        MsgCenter.getInstance()
                .send(new ControllerExtraMsg(29, "playOptimizeUpdatePreloadProgram", param));
    }

    /**
     * 功能说明：克隆播放记录
     *
     * @param infoHistory 参数来源记录
     */
    public static DBDefine.INFO_HISTORY clonePlayRecord(DBDefine.INFO_HISTORY infoHistory) {
        // The widest of the three record clones: on top of the identity, image and playback fields
        // it copies the tag icon code and the episode counters.
        if (infoHistory == null) {
            return null;
        }

        logKeyValue(PlayUtil.LOG_TAG, "clonePlayRecord title:" + infoHistory.title + ", sid:" + infoHistory.sid
                + ", episodeSid:" + infoHistory.episodeSid + ", vid:" + infoHistory.vid + ", source:"
                + infoHistory.source + ", definition:" + infoHistory.definition + ", videoScale:"
                + infoHistory.videoScale + ", playTime:" + infoHistory.viewDuration + ", languageCode:"
                + infoHistory.language);

        DBDefine.INFO_HISTORY temp = new DBDefine.INFO_HISTORY();
        temp.sid = infoHistory.sid;
        temp.title = infoHistory.title;
        temp.imgUrl = infoHistory.imgUrl;
        temp.imgHorizentalUrl = infoHistory.imgHorizentalUrl;
        temp.markCode = infoHistory.markCode;
        temp.tagIconCode = infoHistory.tagIconCode;
        temp.viewDuration = infoHistory.viewDuration;
        temp.duration = infoHistory.duration; // 片长
        temp.episodeSid = infoHistory.episodeSid;
        temp.playerType = infoHistory.playerType;
        temp.type = infoHistory.type;

        temp.browseEpisode = infoHistory.browseEpisode;
        temp.updateEpisode = infoHistory.updateEpisode;
        temp.episodeCount = infoHistory.episodeCount;
        temp.viewEpisode = infoHistory.viewEpisode;

        temp.vid = infoHistory.vid;
        temp.source = infoHistory.source;
        temp.playSource = infoHistory.playSource;
        temp.definition = infoHistory.definition;
        temp.videoScale = infoHistory.videoScale;
        temp.addDateTime = infoHistory.addDateTime;
        temp.language = infoHistory.language;

        return temp;
    }

    /**
     * 从指定位置起查找一个可显示的花絮组
     *
     * @param groupIndex 组位置
     * @return 花絮组位置，找不到时为-1
     */
    public static int findTitbitsGroupIndex(int groupIndex, List<ChannelRowData> groups) {
        // Moves forward from groupIndex, skipping focused or selected groups by recursing with the
        // next index. With groups [focused, plain], a start of 0 returns 1. A null group, running
        // past the end or an invalid start gives -1.
        logPlayMessage("getTitbitsGroupIndex groupIndex = " + groupIndex);

        if (CollectionUtil.isEmpty(groups) || groupIndex < 0 || groupIndex >= groups.size()) {
            return -1;
        }

        ChannelRowData group = groups.get(groupIndex);

        if (group != null) {
            if ( !group.focused && !group.selected) {
                return groupIndex;
            } else {
                return findTitbitsGroupIndex(groupIndex + 1, groups);
            }
        }

        return -1;
    }

    /**
     * 获取指定绝对位置所在的花絮组
     *
     * @param position 花絮的绝对位置
     * @return 花絮组索引
     */
    public static int findTitbitsGroupByPosition(int position) {
        // Returns the group whose running item count first exceeds position. Sizes [3, 4] and
        // position 5 give group 1, because 3 is not above 5 but 7 is. Position 0 or less, no
        // groups, or a position beyond all items give 0.
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        if (info instanceof ChannelProgramInfo && position > 0) {
            ChannelProgramInfo detail = (ChannelProgramInfo)info;

            if (!CollectionUtil.isEmpty(detail.groupList)) {
                int count = 0;
                for (int i = 0; i < detail.groupList.size(); i++) {
                    ChannelRowData crd = detail.groupList.get(i);
                    if (crd != null && !CollectionUtil.isEmpty(crd.items)) {
                        count += crd.items.size();
                    }

                    // 累计数量超过该位置时即为所在组
                    if (count > position) {
                        return i;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * 查找花絮组中第一个符合条件的子项位置
     *
     * @param group 花絮组
     */
    public static int findFirstPlayableSelreria(ChannelRowData group) {
        // Returns the first item that is neither isPlayable nor channelHidden, skipping null
        // items. A null group, an empty list or no such item also returns 0, so a 0 result does
        // not on its own prove a match in the first slot.
        if (group == null || CollectionUtil.isEmpty(group.items)) {
            return 0;
        }

        for (int i = 0; i < group.items.size(); i++) {
            ChannelItem item = group.items.get(i);
            if (item == null) {
                continue;
            }

            if ( !item.isPlayable && !item.channelHidden) {
                return i;
            }
        }

        return 0;
    }

    /**
     * 克隆点播信息，轻量级方式
     *
     * @param src 播放信息
     * @return 克隆播放信息
     */
    public static ChannelProgramInfo cloneVodInfo(ChannelProgramInfo src) {
        // The lighter clone: it copies sid, channel name and display fields and adds the same
        // VideoItem objects to the new list without touching their playInfo, so those items keep
        // pointing at their original owner.
        if (src == null)
            return null;

        ChannelProgramInfo dst = new ChannelProgramInfo();
        dst.sid = src.sid;
        dst.channelName = src.channelName;
        dst.contentType = src.contentType;
        dst.title = src.title;
        dst.duration = src.duration;

        dst.productCode = src.productCode;
        dst.logoUrl = src.logoUrl;
        dst.markCode = src.markCode;
        dst.coverUrl = src.coverUrl;
        dst.copyrightCode = src.copyrightCode;
        dst.language = src.language;
        dst.rating = src.rating;

        dst.subtitle = src.subtitle;
        dst.sequence = src.sequence;

        dst.sourceUrl = src.sourceUrl;

        if (!CollectionUtil.isEmpty(src.getPlayItems())) {
            for (int i = 0; i < src.getPlayItems().size(); i++) {
                VideoItem item = (VideoItem)src.getPlayItems().get(i);
                dst.getPlayItems().add(item);
            }
        }

        return dst;
    }

    /**
     * 功能说明：转换视频源类型
     *
     * @param sourceType 视频源类型
     * @return 转换结果，未知类型时为-1
     */
    public static int convertSourceType(int sourceType) {
        // Maps 0 to 0, 1 to 2, 2 to 3 and 3 to 5; any other input, negatives included, gives -1.
        if (0 == sourceType) {
            return 0;
        }

        if (1 == sourceType) {
            return 2;
        }

        if (2 == sourceType) {
            return 3;
        }

        if (3 == sourceType) {
            return 5;
        }

        return -1;
    }

    /**
     * Ends the reset state once playback has started: isReset, set when the player is rebuilt or
     * stopped, makes pause requests and play-info checks wait while it holds.
     */
    public static void resetPlayState() {
        // Missing params make this a no-op.
        PlayController p = PlayInfoCenter.getPlayParams();
        if (p != null) {
            p.isReset = false;
        }
    }
}
