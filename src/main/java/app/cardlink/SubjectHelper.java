/*
 * Loads subject detail data and turns it into player input. loadSubject first checks an in-memory
 * map that it shares, through getSubjectCache, with SubjectParser, which writes each parsed
 * subject into that map. On a miss it sends a request that runs SubjectParser as a pipeline step
 * and reports the outcome to the caller's Handler. buildPlayData takes a loaded ProgramDetail,
 * converts its first poster group with convertItems and passes the result to a PlayData builder as
 * a static play list. removeSubject drops a cached entry, so the next load for that code goes to
 * the network.
 */
package app.cardlink;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.context2.ResManager;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.event.http.PipelineStep;
import app.play.info.model.PlayInfo2;
import app.player.model.VideoItem;
import app.playlist.data.StaticPlayList;
import com.hm.playsdk.define.PlayData;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectHelper {

    public static PlayData buildPlayData(Object object, Rect rect) {
        if (object == null) {
            return null;
        }
        GlobalModel.ProgramDetail subject = (GlobalModel.ProgramDetail) object;
        // hasItems guarantees a non-empty first group, and convertItems returns one entry per
        // input, so playItems.get(0) below always has an element.
        if (!SubjectHelper.hasItems(subject)) {
            return null;
        }

        List<PlayInfo2> playItems = SubjectHelper.convertItems(subject.posterGroups.get(0).items);
        PlayInfo2 item = playItems.get(0);

        PlayData.PlayDataBuilder builder = new PlayData.PlayDataBuilder();
        builder.setListContentType(subject.extraText);
        builder.setContentType(item.getContentType());
        builder.setRect(rect);
        builder.setPid(item.getChannelName());
        builder.setSid(item.getSid());
        builder.setVid(item.getPageUrl());
        // Playback starts at index 0 of the static list, and no play record is saved.
        builder.setPlayMode(3);
        builder.setPlayIndex(0);
        builder.setSavePlayRecord(false);

        builder.setPlayListHelper2(StaticPlayList.create(playItems));

        return builder.build();
    }

    public static void loadSubject(String jumpUrl, Handler handler, int sid) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }

        // A cache hit answers at once, without a request, with what=1, arg1=sid and the subject as
        // obj. With a null handler it just returns.
        Object map = getSubjectCache();
        if (map != null) {
            GlobalModel.ProgramDetail subject = ((Map<String, GlobalModel.ProgramDetail>) map).get(jumpUrl);
            if (subject != null) {
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                message.what = 1;
                message.arg1 = sid;
                message.obj = subject;
                handler.sendMessage(message);
                return;
            }
        }

        // The URL is the vod domain plus the subject path resource, with the requested code and
        // the risk city code as the code and desc parameters.
        String url = UrlBuilder.concatUrlSegments(
                DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.vod_subject),
                new UrlBuilder().appendParam("code", jumpUrl)
                        .appendParam("desc", AppShareManager.getInstance().getRiskCityCode()));

        SubjectParser parser = new SubjectParser();
        parser.setCode(jumpUrl);

        // With a non-null handler, every result arrives as a message: what=1 with the
        // ProgramDetail as obj on success, or what=4 with no obj on failure. arg1 carries sid in
        // both cases.
        Requests.getRequest(url, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int type, String msg, boolean success, T data) {
                if (handler == null) {
                    return;
                }

                if (success) {// 数据处理成功
                    GlobalModel.ProgramDetail subject = (GlobalModel.ProgramDetail) data;
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = sid;
                    message.obj = subject;
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    message.arg1 = sid;
                    handler.sendMessage(message);
                }
            }
        }, new PipelineStep[]{parser});
    }

    public static void removeSubject(String jumpUrl) {
        if (getSubjectCache() == null) {
            return;
        }
        Map<String, GlobalModel.ProgramDetail> map = (Map<String, GlobalModel.ProgramDetail>) getSubjectCache();
        // Nothing happens when there is no cache map or jumpUrl is empty.
        if (map != null && !TextUtils.isEmpty(jumpUrl)) {
            map.remove(jumpUrl);
        }
    }

    public static Object getSubjectCache() {
        // This returns whatever CommonUtil holds under this key, which SubjectParser fills with a
        // HashMap of parsed subjects keyed by their code.
        return CommonUtil.getMemoryData("com.app.sub.subjectinfo");
    }

    public static boolean hasItems(GlobalModel.ProgramDetail subject) {
        return subject != null && subject.posterGroups != null && subject.posterGroups.size() > 0
                && subject.posterGroups.get(0).items != null && subject.posterGroups.get(0).items.size() > 0;
    }

    /**
     * Maps each router entry to one PlayInfo2, keeping the same order. A null list gives null, and
     * an empty list gives an empty result.
     */
    public static List<PlayInfo2> convertItems(List<GlobalModel.RouterDetailInfo> infoList) {
        if (infoList == null) {
            return null;
        }
        List<PlayInfo2> ret = new ArrayList<>();
        for (GlobalModel.RouterDetailInfo info : infoList) {
            PlayInfo2 item = new PlayInfo2();
            String contentType = info.contentType;
            // linkType picks the id field: 27 and 7 put linkValue in sid and override the content
            // type, 95 puts it in pageUrl, and 96 puts it in sid with parentSid as channelName.
            // Other types set no id. Example: an entry parsed as linkType 7 with contentType
            // vodlive becomes sid=linkValue and contentType live.
            if (27 == info.linkType) {
                item.sid = info.linkValue;
                contentType = "webcast";
            } else if (7 == info.linkType) {
                item.sid = info.linkValue;
                contentType = "live";
            } else if (95 == info.linkType) {
                item.pageUrl = info.linkValue;
            } else if (96 == info.linkType) {
                item.sid = info.linkValue;
                item.channelName = info.parentSid;
            }
            item.contentType = contentType;
            item.title = info.title;
            item.coverUrl = info.templateCode;
            // An ad video with a cornerMark gets a single VideoItem, whose play URL is the
            // cornerMark and whose source is the subTitle.
            if ("ad_video".equals(contentType) && !TextUtils.isEmpty(info.cornerMark)) {
                VideoItem vid = new VideoItem();
                vid.source = info.subTitle;
                vid.playUrl = info.cornerMark;
                item.getPlayItems().add(vid);
            }
            // The payload travels in extras under subject.sequence.ad.key. Without a payload,
            // extras is null.
            if (info.payload != null) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("subject.sequence.ad.key", info.payload);
                item.extras = extras;
            } else {
                item.extras = null;
            }
            ret.add(item);
        }
        return ret;
    }
}
