/*
 * Keeps one playback crash record as a comma-joined string in preferences and reads it back, and
 * forwards history and short-video collect updates to local storage and to the remote user-data
 * requests. saveCrashRecord writes thirteen fields in a fixed order, and loadCrashRecord splits
 * them and rebuilds a ProgramDetail by position, returning null for anything it cannot parse.
 * recordHistory also clears the record, so writing history and crash tracking share the one
 * preference key. The remaining methods pass their arguments straight to StorageHelper, sometimes
 * also sending a remote request.
 */
package app.playback;

import android.text.TextUtils;

import com.lib.trans.event.EventParams;
import com.zalneren.define.DBDefine;

import account.http.UserDataRequests;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.play.util.PlayUtil;
import app.history.cache.StorageHelper;
import app.content.model.LiveContent.LiveChannel;
import app.openapi.OpenApiUtil;

public class PlayCrashHelper {

    public static void clearCrashRecord() {
        PreferenceStore.removePreference("key_playing_crashrecord");
    }

    /**
     * Writes the history entry locally, then remotely, then as an open-api event, and only after
     * that drops the pending crash record.
     */
    public static void recordHistory(DBDefine.INFO_HISTORY video) {
        StorageHelper.getInstance().setNewHistory(video, true);
        UserDataRequests.addHistory(video);
        OpenApiUtil.sendHistoryEvent(video);
        clearCrashRecord();
    }

    public static void queryFeedback(String id, EventParams.IFeedback callback) {
        StorageHelper.getInstance().queryNewHistory(id, callback);

    }

    public static void submitFeedback(final String expectResultSourceKey, final EventParams.IFeedback callback) {
        StorageHelper.getInstance().queryShortVideoHistory(expectResultSourceKey, callback);
    }

    /**
     * Fields, in order: sid, account, viewDuration, duration, episodeSid, save time in
     * milliseconds, viewEpisode, browseEpisode, account type, sync flag, playerType, playSource,
     * language. The flag is written as "true" or "false" by %b.
     */
    public static void saveCrashRecord(DBDefine.INFO_HISTORY history) {
        String key = "key_playing_crashrecord";
        String value = String.format("%s,%s,%d,%d,%s,%d,%s,%s,%s,%b,%d,%s,%s", history.sid, CommonUtil.getAccountOrUserId(), history.viewDuration, history.duration, history.episodeSid, System.currentTimeMillis(), history.viewEpisode, history.browseEpisode, UserDataRequests.getAccountType(), CommonUtil.shouldSyncLoginAccount(), history.playerType, history.playSource, history.language);
        PreferenceStore.savePreference(key, value);
    }

    /**
     * Returns null when there is no record, when splitting does not give exactly 13 parts, or when
     * a number fails to parse. The parse exception is caught and logged rather than thrown.
     */
    public static DBDefine.ProgramDetail loadCrashRecord() {
        try {
            String str = PreferenceStore.getPreference("key_playing_crashrecord", "");
            if (!TextUtils.isEmpty(str)) {

                if (str.length() > 0) {
                    DBDefine.ProgramDetail detail = new DBDefine.ProgramDetail();
                    String[] sub = str.split(",");
                    if (sub.length == 13) {
                        // Each part is copied into the ProgramDetail field assigned on its line.
                        // For example, index 5, the save time, goes into timeStamp and index 9,
                        // the sync flag, into isLive.
                        detail.sid = sub[0];
                        detail.type = sub[1];
                        detail.dataSource = Integer.parseInt(sub[2]);
                        detail.flag = Integer.parseInt(sub[3]);
                        detail.channelName = sub[4];
                        detail.timeStamp = Long.parseLong(sub[5]);
                        detail.markCode = sub[6];
                        detail.episodeCount = sub[7];
                        detail.source = sub[8];
                        detail.isLive = Boolean.parseBoolean(sub[9]);
                        detail.position = Integer.parseInt(sub[10]);
                        detail.summary = sub[11];
                        detail.cover = sub[12];
                        return detail;
                    }
                }

            }

        } catch (Exception e) {
            PlayUtil.logDebugMessage("StorageHelper.getPlayCrashRecord", e.getLocalizedMessage() + "");
        }

        return null;

    }

    public static void clearFeedbackCache(LiveChannel channel) {

    }

    /**
     * The add flag decides between adding the item to the short-video collect set and removing it
     * by vid, both locally and remotely, and no callback is passed to the remote call.
     */
    public static void updateHistory(DBDefine.INFO_HISTORY vod, boolean add) {
        if (add) {
            StorageHelper.getInstance().addShortVideoCollect(vod);
            UserDataRequests.addOneShortVideoCollect(vod, null);
        } else {
            StorageHelper.getInstance().deleteShortVideoCollect(vod.vid);
            UserDataRequests.deleteOneShortVideo(vod.vid, null);
        }
    }

    public static void cancelFeedback(String id, EventParams.IFeedback callback) {

    }

    public static void loadFeedback(String key, EventParams.IFeedback listener) {
        StorageHelper.getInstance().queryShortVideoCollect(key, listener);
    }

    /**
     * Saves locally first, then sends the entry remotely with the given key.
     */
    public static void saveHistoryWithSource(DBDefine.INFO_HISTORY toSave, String key) {
        StorageHelper.getInstance().addShortVideoHistory(toSave);
        UserDataRequests.addOneShortVideoHistory(toSave, key, null);
    }

}
