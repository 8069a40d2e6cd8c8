package app.play.util;

import android.text.TextUtils;

import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.PlayInfo;
import com.belravex.prepare.auth.AuthRequestParams;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.service.ServiceManager;

import app.play.info.model.PlayInfo2;
import app.player.model.PlayController;
import app.player.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds what the player SDK, the play-rights check and the ad SDK take from the programme and the
 * play address (VideoItem) being played.
 */
public class PlayInfoUtil {

    /** null as "", so that a missing id goes out empty. */
    public static String validOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /** Slot of a programme from start to end (milliseconds) against now: 1 over, 2 on, 3 to come. */
    public static int getTimeSlot(long start, long end) {
        long now = ServiceManager.getTimeService().getMillis();
        if (now >= end) {
            return 1;
        }
        return now >= start ? 2 : 3;
    }

    /**
     * Play information of an address: source, ids, page address, the system player, head and tail
     * (seconds in sortIndex and itemType), the start position and the definition of the play
     * parameters.
     */
    public static PlayInfo buildPlayInfo(VideoItem item, boolean isLive, int positionSeconds) {
        PlayInfo info = new PlayInfo();
        if (item == null) {
            return info;
        }
        info.source = item.source;
        info.vid = validOrEmpty(item.videoId);
        info.cid = item.coverId;
        info.pageUrl = item.playUrl;
        info.playerType = "sys";
        info.startPostionMilsec = item.sortIndex * 1000L;
        info.endPostionMilsec = item.itemType * 1000L;
        info.isLive = isLive;
        info.seekTime = positionSeconds > 0 ? positionSeconds * 1000L : 0;
        PlayController params = PlayInfoCenter.getPlayParams();
        String code = params == null ? null : (TextUtils.isEmpty(params.playId) ? params.playName : params.playId);
        info.definition = DefinitionUtil.getDefinitionIndex(code);
        return info;
    }

    /** Parameters of the play-rights check of an address of a programme. */
    public static AuthRequestParams buildAuthParams(VideoItem item, PlayInfo2 playInfo) {
        AuthRequestParams params = new AuthRequestParams();
        if (item != null) {
            params.pageUrl = item.playUrl;
            params.source = item.source;
            params.isAuth = PlayUtil.getVideoSourceAuthable(item.source);
            params.paramsMap.put("vid", validOrEmpty(item.videoId));
            params.paramsMap.put("source", validOrEmpty(item.source));
            // the address is its one stream, of "auto" definition (the address names none), which
            // a self-source address plays as it is (AuthParserImpl, PlayerUtil.getPlayUrlByParseResult)
            MsdPlayUrlInfo.MsdPlayStreamInfo stream = new MsdPlayUrlInfo.MsdPlayStreamInfo();
            stream.url = item.playUrl;
            stream.brType = "auto";
            params.setPlayStreamList(new ArrayList<>(Collections.singletonList(stream)));
        }
        if (playInfo != null) {
            params.paramsMap.put("sid", validOrEmpty(playInfo.getSid()));
            params.paramsMap.put("contentType", validOrEmpty(playInfo.getContentType()));
            params.paramsMap.put("productCode", validOrEmpty(playInfo.getProductCode()));
        }
        return params;
    }

    /** Programme data that the ad requests of play carry, with the caller's extra entries. */
    public static Map<String, Object> buildRequestParams(PlayInfo2 playInfo, VideoItem item, Map<String, Object> extra) {
        Map<String, Object> map = new HashMap<>();
        if (playInfo != null) {
            map.put("psid", validOrEmpty(playInfo.getSid()));
            map.put("contentType", validOrEmpty(playInfo.getContentType()));
            map.put("title", validOrEmpty(playInfo.getTitle()));
        }
        if (item != null) {
            map.put("csid", validOrEmpty(item.videoId));
            map.put("source", validOrEmpty(item.source));
        }
        if (extra != null) {
            map.putAll(extra);
        }
        return map;
    }
}
