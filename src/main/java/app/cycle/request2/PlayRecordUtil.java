/*
 * Static helpers for play records. They parse formatted times to epoch millis and store or read
 * the sport live info JSON under one preference key. They also step the SportChannelInfo held by
 * PlayInfoCenter to the next channel in its catalog. The switch updates that shared info in place,
 * saves a record through the active requester and then sends a controller message carrying the new
 * sid and channel index.
 */
package app.cycle.request2;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;

import app.common2.PreferenceStore;
import app.content.model.LiveContent;
import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;
import app.player.msg.MsgCenter;
import play.message.ControllerExtraMsg;
import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;
import app.sport.model.SportChannelInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayRecordUtil {

    /**
     * Returns 0 when the text does not parse, so a parse failure looks the same as the epoch
     * itself. A new SimpleDateFormat is built on every call, using the default locale and time
     * zone. A null timeString makes parse throw a NullPointerException, which this catch does not
     * handle.
     */
    public static long parseTimeMillis(String timeString, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = sdf.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0L;
        }
        return date.getTime();
    }

    public static String getEmptyRecord() {
        return "";
    }

    public static void applyPlayRecord(LiveContent.LiveChannel playRecord) {
    }

    public static void clearPlayRecord(String sid) {
    }

    public static LiveContent.LiveChannel getPlayRecordData() {
        return null;
    }

    /**
     * Stores the raw JSON string under KEY_SPORTLIVE_INFO, the same key that getLivePlayRecord
     * reads.
     */
    public static void saveLivePlayRecord(String strJson) {
        PlayUtil.logInfo("saveLivePlayRecord:" + strJson);
        PreferenceStore.savePreference(PlayRecordKeys.KEY_SPORTLIVE_INFO, strJson);
    }

    // Moves to the next channel of the current group, wrapping over to the next group
    public static void switchNextChannel() {
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        // Acts only when the current play info is a SportChannelInfo whose catalog has groups and
        // whose groupIndex is below the group count; otherwise nothing changes.
        if (info instanceof SportChannelInfo) {
            SportChannelInfo sportInfo = (SportChannelInfo) info;
            ChannelCatalog catalog = sportInfo.catalog;
            int groupIndex = sportInfo.groupIndex;
            int channelIndex = sportInfo.channelIndex;

            if (catalog != null) {
                List<ChannelCatalog.ChannelGroup> groups = catalog.groups;
                if (groups != null && groups.size() > 0 && groupIndex < groups.size()) {
                    // The channels are copied into a new list, so the later clear() leaves the
                    // catalog's own list intact.
                    List<ChannelInfo> channelList = new ArrayList();
                    channelList.addAll(groups.get(groupIndex).channels);

                    // For example, with 3 channels in group 1 and channelIndex 2, the index
                    // becomes 3, wraps to 0, and the group moves to 2, or back to 0 if group 1 was
                    // the last.
                    channelIndex++;
                    if (channelIndex >= channelList.size()) {
                        channelIndex = 0;
                        groupIndex++;
                        if (groupIndex >= groups.size()) {
                            groupIndex = 0;
                        }

                        channelList.clear();
                        channelList.addAll(groups.get(groupIndex).channels);
                        if (channelList.isEmpty()) {
                            return;
                        }
                    }

                    // An empty next group returns above, so the index exists here.
                    PlayInfo2 pInfo = channelList.get(channelIndex);
                    PlayData pd = PlayInfoCenter.getPlayData();
                    // Switches only when the next channel has a non-empty sid that differs from
                    // the playing one. A catalog whose only channel is already playing therefore
                    // does nothing.
                    if (pd != null && pInfo != null && !TextUtils.isEmpty(pInfo.getSid())) {
                        if (!pInfo.getSid().equals(pd.getSid())) {
                            // The shared SportChannelInfo is updated in place, so later readers of
                            // PlayInfoCenter's info see the new group and channel position.
                            sportInfo.groupIndex = groupIndex;
                            sportInfo.groupCode = groups.get(groupIndex).groupCode;
                            sportInfo.groupId = groups.get(groupIndex).groupId;
                            sportInfo.channelIndex = channelIndex;
                            sportInfo.channelSid = pInfo.getSid();

                            PlayUtil.logInfo("switchNextChannel groupCode:" + groups.get(groupIndex).groupCode + " groupIndex:" + groupIndex);
                            PlayUtil.logInfo("switchNextChannel channelSid:" + pInfo.getSid() + " channelIndex:" + channelIndex);

                            // A bare PlayInfo2 carries the new sid, with the channel index held in
                            // playState, as the payload of ControllerExtraMsg(12).
                            PlayInfo2 pinfo = new PlayInfo2();
                            pinfo.sid = pInfo.getSid();
                            pinfo.playState = channelIndex;
                            // Saves the current record without adding it to history, and does so
                            // before the switch message is sent.
                            PlayInfoCenter.getInstance().infoRequester.savePlayRecord(false);
                            MsgCenter.getInstance().send(new ControllerExtraMsg(12, pinfo));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns "" when nothing is stored or when the stored value is not a String.
     */
    public static String getLivePlayRecord() {
        Object obj = PreferenceStore.getPreference(PlayRecordKeys.KEY_SPORTLIVE_INFO, "");
        PlayUtil.logInfo("getLivePlayRecord:" + obj);
        if (obj instanceof String) {
            return (String) obj;
        } else {
            return "";
        }
    }

    /**
     * Preference key names. Of these, only KEY_SPORTLIVE_INFO is used in this class.
     */
    public static class PlayRecordKeys {
        public static final String KEY_LIVE_PLAY_RECORD = "livePlayRecord";
        public static final String KEY_TVB_LIVE_PLAY_RECORD = "tvbLivePlayRecord";
        public static final String KEY_SPORTLIVE_INFO = "sportInfos";
    }
}
