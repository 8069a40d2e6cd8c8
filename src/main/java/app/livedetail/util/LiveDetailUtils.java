/*
 * Converts a parsed WebCastPlayInfo into the shapes other features need: a LeagueReservationItem
 * for match reservation and a LiveItem2 for playback, with the two icon URLs packed into a JSON
 * string. toPlayInfo takes its content type from the LiveDetailManager singleton, while
 * toVideoInfo takes it from the item. A separate helper walks a view's parent chain to find the
 * nearest view that implements the focus-memory interface.
 */
package app.livedetail.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.app.basic.livedetail.LiveDetailDefine;
import com.lib.service.ServiceManager;

import app.common2.DateUtil;
import app.content.model.LiveContent;
import app.content.model.MatchInfo;
import app.ui.page.live.manager.LiveDetailManager;
import app.playback.webcast.WebCastPlayInfo;

import org.json.JSONObject;

public class LiveDetailUtils {
    public static final String TAG = "LiveDetailUtils";

    public static MatchInfo.LeagueReservationItem toPlayInfo(WebCastPlayInfo info, int schedule) {
        // Only items with sport details can be converted, so without playParamsExtra the result is
        // null.
        if (info == null || info.playParamsExtra == null) {
            return null;
        }

        //赛事预约信息
        MatchInfo.LeagueReservationItem mPlayInfo = new MatchInfo.LeagueReservationItem();
        mPlayInfo.sid = info.sid;
        mPlayInfo.title = info.title;
        mPlayInfo.contentType = LiveDetailManager.getInstance().contentType;
        mPlayInfo.programId = info.sid;
        mPlayInfo.channelType = 118;
        // Empty start or end times leave the item's defaults. A non-numeric value throws
        // NumberFormatException to the caller, because nothing here catches it.
        if (!TextUtils.isEmpty(info.startTime)) {
            mPlayInfo.startTime = Long.parseLong(info.startTime);
        }
        if (!TextUtils.isEmpty(info.endTime)) {
            mPlayInfo.endTime = Long.parseLong(info.endTime);
        }
        mPlayInfo.type = schedule;
        mPlayInfo.subtitle = "";
        mPlayInfo.vipFlag = 0;
        mPlayInfo.payFlag = 0;
        mPlayInfo.lookBack = info.isLookBack;

        //赛事详情信息
        mPlayInfo.scheduleType = info.playParamsExtra.scheduleType;
        // The long is turned into its decimal string, for example 12345 becomes "12345", and a
        // missing date gives "0".
        mPlayInfo.scheduleDate = info.playParamsExtra.scheduleDate + "";
        mPlayInfo.leagueIcon = info.playParamsExtra.leagueIcon;
        mPlayInfo.leagueName = info.playParamsExtra.leagueName;
        mPlayInfo.awayTeamLogo = info.playParamsExtra.awayTeamLogo;
        mPlayInfo.awayTeamName = info.playParamsExtra.awayTeamName;
        mPlayInfo.homeTeamLogo = info.playParamsExtra.homeTeamLogo;
        mPlayInfo.homeTeamName = info.playParamsExtra.homeTeamName;
        return mPlayInfo;
    }

    /**
     * 直播数据转成播放数据
     */
    public static LiveContent.LiveItem2 toVideoInfo(WebCastPlayInfo item) {
        if (item == null) {
            return null;
        }

        LiveContent.LiveItem2 video = new LiveContent.LiveItem2();
        // LiveItem2 carries the sid in title, the title in host, the content type in subtitle
        // and the type code in duration4, as every reader of a reservation item expects.
        video.title = item.sid;
        video.host = item.title;
        video.duration4 = 118;
        video.subtitle = item.contentType;
        // backupUrl holds a JSON object string such as
        // {"horizontalImgUrl":"h","verticalImgUrl":"v"}, not a single URL.
        video.backupUrl = getImageUrlJson(item);

        if (!TextUtils.isEmpty(item.startTime)) {
            video.startTime2 = Long.parseLong(item.startTime);
        }
        if (!TextUtils.isEmpty(item.endTime)) {
            video.endTime2 = Long.parseLong(item.endTime);
        }

        // The raw strings are kept beside the parsed longs. language3 is formatted from
        // startTime2, which keeps its default when startTime was empty.
        video.category2 = item.startTime;//直播开始时间
        video.region2 = item.endTime;//直播结束时间
        video.language3 = DateUtil.formatHourMinute(video.startTime2);

        video.viewers = 100;//默认活跃度

        return video;
    }

    /**
     * A null icon field is left out of the object, because put with a null value drops the key. On
     * an exception the error is logged and an empty string is returned.
     */
    public static String getImageUrlJson(WebCastPlayInfo item) {
        String imageUrlJson = "";
        try {
            JSONObject object = new JSONObject();
            object.put("horizontalImgUrl", item.horizontalIcon);
            object.put("verticalImgUrl", item.verticalIcon);
            imageUrlJson = object.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "getImageUrlJson->Exception: " + e);
        }
        return imageUrlJson;
    }

    /*
     * 逐级向上找到首个实现了焦点记忆的view
     */
    public static View findFocusMemoryView(View focusedChild) {
        // Recursion stops at the first view implementing ILiveDetailFocusMemory, at a null view,
        // or at a parent that is not a View. The last two cases return null.
        if (null == focusedChild) {
            return null;
        }
        final boolean hasUpPoint = focusedChild instanceof LiveDetailDefine.ILiveDetailFocusMemory;
        if (hasUpPoint) {
            return focusedChild;
        }

        ViewParent parent = focusedChild.getParent();
        if (parent instanceof View) {
            return findFocusMemoryView((View) parent);
        }
        return null;
    }
}
