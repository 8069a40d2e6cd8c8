/*
 * Turns a card's link into player input and fetches album data for cards. buildPlayData chooses
 * ids by windowLinkType. For type 1 it uses an album's selected episode, converts the album
 * through toPlayDetailInfo and fillEpisodes, and registers it with PlayInfoCenter. Types 95 and 96
 * take their ids from the card itself. sendAlbumMessage gets an album for type-1 cards from memory
 * data stored under AlbumTask.ALBUM_SID, or by a request parsed by AlbumTask, and posts the
 * outcome to a Handler.
 */
package app.cardlink;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.data.table.CardInfo;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.base.Requests;
import app.core.AppBootstrap;
import app.common2.UrlBuilder;
import app.event.http.PipelineStep;
import app.detail.data.EpisodeInfo;
import app.detail.data.ProgramInfo;
import app.channel.row.ChannelProgramInfo;
import app.play.info.model.PlayInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumPlayHelper {


    /**
     * 构建PlayData
     */
    public static PlayData buildPlayData(CardInfo cardInfo, Object obj, Rect screListRect) {
        // A null card yields null. For link type 1, a null album or one with an empty
        // selectedEpisodeSid also yields null. Any link type other than 1, 95 or 96 still builds
        // PlayData, with no sid, pid, vid or title set.
        if (cardInfo == null) {
            return null;
        }
        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
        ProgramInfo album = null;
        if (null != obj) {
            // obj must be a ProgramInfo when non-null, otherwise the cast throws
            // ClassCastException.
            album = (ProgramInfo) obj;
        }
        // For example, a type-96 card plays the sid in windowLinkValue under the pid in windowPid,
        // and uses the card's own title.
        int linkType = cardInfo.windowLinkType;
        if (linkType == 1) {
            if (album != null && !TextUtils.isEmpty(album.selectedEpisodeSid)) {
                builder.setSid(album.selectedEpisodeSid);
                builder.setPid(cardInfo.windowLinkValue);
                // Each PlayInfo2 in relatedInfos takes its sid from an episode eid, so the loop
                // below matches the selected episode by eid.
                ChannelProgramInfo info = toPlayDetailInfo(album);
                if (!CollectionUtil.isEmpty(info.relatedInfos)) {
                    for (PlayInfo2 playInfo : info.relatedInfos) {
                        if (playInfo == null) {
                            continue;
                        }
                        // The title stays unset when no related episode has the selected sid.
                        if (TextUtils.equals(playInfo.sid, album.selectedEpisodeSid)) {
                            builder.setTitle(playInfo.title);
                            break;
                        }
                    }
                }
                // The converted album is registered with PlayInfoCenter before the PlayData is
                // built and returned.
                PlayInfoCenter.setDetailInfo(info, false);
            } else {
                return null;
            }
        } else if (linkType == 95) {
            builder.setVid(cardInfo.windowLinkValue);
            builder.setTitle(cardInfo.title);
        } else if (linkType == 96) {
            builder.setSid(cardInfo.windowLinkValue);
            builder.setPid(cardInfo.windowPid);
            builder.setTitle(cardInfo.title);
        }
        // Every built PlayData has play-record saving off and uses the given rect. No play-list
        // helper is attached.
        return builder.setSavePlayRecord(false)
                .setRect(screListRect).setPlayListHelper2(null).build();
    }

    /**
     * Reports through the handler with what = 3 and the album, or null for non-album link types,
     * and what = 4 on request failure. arg1 always carries the caller's what. An empty sid or a
     * null handler sends nothing at all.
     */
    public static void sendAlbumMessage(final CardInfo cardInfo, final Handler handler, final int what) {
        // cardInfo must be non-null, because it is dereferenced before any check.
        final String sid = cardInfo.windowLinkValue;
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        if (handler == null) {
            return;
        }
        if (cardInfo.windowLinkType != 1) {
            final Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.arg1 = what;
            msg.obj = null;
            handler.sendMessage(msg);
            return;
        }
        // The memory cache is keyed by sid. A hit answers synchronously and skips the network
        // request.
        final Object cachedDatas = getCachedAlbumMap();
        if (cachedDatas != null) {
            // A stored object that is not a Map throws ClassCastException here. A Map without this
            // sid falls through to the network request.
            final ProgramInfo info = ((Map<String, ProgramInfo>) cachedDatas).get(sid);
            if (info != null) {
                final Message msg = handler.obtainMessage();
                msg.what = 3;
                msg.arg1 = what;
                msg.obj = info;
                handler.sendMessage(msg);
                return;
            }
        }
        // The URL joins the vod domain, the album path resource and a query built from sid and
        // desc. The desc parameter carries the risk city code from AppShareManager.
        String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.album_video), new UrlBuilder().appendParam("sid", cardInfo.windowLinkValue)
                        .appendParam("desc",
                                AppShareManager.getInstance().getRiskCityCode())
        );
        // AlbumTask is given to the request as its pipeline step. It parses the album JSON, and
        // its outputs() returns the ProgramInfo, which is null when the response status is not
        // 200.
        AlbumTask task = new AlbumTask(sid);
        Requests.getRequest(url, new EventParams.IFeedback() {

            @Override
            public <T> void processFeedback(int type, String message, boolean success, T data) {
                // handler is final and already checked non-null above, so this check never
                // returns.
                if (handler == null) {
                    return;
                }
                if (success) {
                    // A success can still send a what = 3 message with a null obj when data is
                    // null.
                    ProgramInfo info = (ProgramInfo) data;
                    final Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.arg1 = what;
                    msg.obj = info;
                    handler.sendMessage(msg);
                } else {
                    final Message msg = handler.obtainMessage();
                    // Failure messages leave obj unset, so receivers tell the outcome apart by
                    // what, and the original request code by arg1.
                    msg.what = 4;
                    msg.arg1 = what;
                    handler.sendMessage(msg);
                }
            }
        }, new PipelineStep[]{task});
    }

    /**
     * Returns whatever object is held in app memory data under AlbumTask.ALBUM_SID.
     * sendAlbumMessage treats null as a cache miss.
     */
    public static Object getCachedAlbumMap() {
        return AppBootstrap.getStorageManager().getMemoryData(AlbumTask.ALBUM_SID);
    }

    /**
     * CMS数据转换为到播放数据
     */
    public static ChannelProgramInfo toPlayDetailInfo(ProgramInfo info) {
        // Copies album fields into differently named slots. The detail player reads them there,
        // for example episodeCount goes into programType.
        ChannelProgramInfo detail = new ChannelProgramInfo();
        detail.channelName = info.sid;
        detail.title = info.title;
        detail.coverUrl = info.verticalIcon;
        detail.contentType = info.contentType;
        detail.programType = info.episodeCount;
        detail.programCode = info.episodeStyle;
        detail.programStatus = info.isTimeItem;

        // relatedInfos is always a fresh list, empty when the album has no episodes, so
        // buildPlayData can test and iterate it without a null check.
        detail.relatedInfos = new ArrayList<>();
        if (!CollectionUtil.isEmpty(info.episodes)) {
            fillEpisodes(detail.relatedInfos, info.episodes, info);
        }
        return detail;
    }

    /**
     * Appends one PlayInfo2 per episode, in list order, to a list that must be non-null. Empty
     * episodes or a null info add nothing. The album's sid and contentType go into every model,
     * and episode fields move to renamed slots; for example, eid becomes sid and status becomes
     * totalCount.
     */
    public static void fillEpisodes(List<PlayInfo2> list, List<EpisodeInfo> episodes, ProgramInfo info) {
        if (CollectionUtil.isEmpty(episodes) || info == null) {
            return;
        }
        PlayInfo2 model = null;
        for (EpisodeInfo episode : episodes) {
            model = new PlayInfo2();
            model.channelName = info.sid;
            model.sid = episode.eid;
            model.contentType = info.contentType;
            model.title = episode.title;
            model.totalCount = episode.status;
            model.subtitle = episode.episode;
            model.description = episode.episodeTitle;
            model.posterUrl = episode.specialName;
            model.markCode = episode.markCode;
            model.sourceUrl = episode.tagIconCode;

            model.coverUrl = episode.horizontalIcon;
            list.add(model);
        }
    }

}
