/*
 * Builds a play list around the current video after it is opened: the "pushPlayListInit" action
 * switches the current PlayData to play-list mode and asks requestProjectionPlaylist for the list
 * that belongs to the current vid. The asynchronous feedback finds the current video in the
 * returned list, records its position on the PlayData and the PlayController, and registers the
 * list as a static play-list helper. All shared state lives in PlayInfoCenter, so the callback
 * reads it again instead of relying on values captured when the request was sent.
 */
package app.play.push;

import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.model.base.IModel;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;

import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;
import app.player.model.PlayController;
import app.playlist.data.StaticPlayList;
import app.timer.mid.MidPlayer;

import java.util.List;

public class PushPlayListImpl implements IModel {
    public static final String TAG = "BasePushImpl";

    @Override
    public Object doAction(MidPlayer middle, String name, Object data) {
        // Null or empty action names are ignored; every path returns false, so callers never get a
        // result from this model.
        if (TextUtils.isEmpty(name))
            return false;
        if ("pushPlayListInit".equals(name)) {
            initPushPlayList();
        }
        return false;
    }

    @Override
    public void release() {

    }

    private void initPushPlayList() {
        final PlayData playData = PlayInfoCenter.getPlayData();
        if (playData == null)
            return;
        // Play-list mode is switched on before the request goes out; when there is no PlayData,
        // nothing is requested at all.
        playData.changePlayListType(true);
        final String vid = playData.getVid();
        PlayUtil.logKeyValue(TAG, "initPushPlayList vid = " + vid);
        EventParams.IFeedback feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int eventId, String request, boolean success, T obj) {
                // Feedback that arrives after the player center has been released is dropped.
                if (PlayInfoCenter.getInstance().isRelease)
                    return;
                PlayUtil.logKeyValue(TAG, "initPushPlayList processFeedback success = " + success + ", obj = " + obj);
                if (success && obj instanceof List) {
                    List<PlayInfo2> list = (List<PlayInfo2>) obj;
                    PlayData playData = PlayInfoCenter.getPlayData();
                    PlayUtil.logKeyValue(TAG, "initPushPlayList request success vid = " + vid);
                    if (playData != null && !CollectionUtil.isEmpty(list)) {
                        // When a helper is already registered, it is kept and the returned list is
                        // discarded.
                        if (PlayInfoCenter.getInstance().playListHelper == null) {
                            PlayUtil.logKeyValue(TAG, "initPushPlayList PlayListHelper is null!");
                            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                            PlayController playController = PlayInfoCenter.getPlayParams();
                            if(playInfo != null && playController != null){
                                // -1000 means the current vid was not found in the list; otherwise
                                // the matching index is stored, so a match at position 2 gives
                                // errorCode 2 and changePlayItem(..., 2). The match compares each
                                // item's pageUrl with the vid read now, not with the vid captured
                                // for logging.
                                playController.errorCode = -1000;
                                for(int index = 0; index < list.size(); index++){
                                    PlayInfo2 tempData = list.get(index);
                                    if(tempData != null && TextUtils.equals(tempData.pageUrl, playData.getVid())){
                                        playController.errorCode = index;
                                        playData.changePlayItem(playData.getPid(), playData.getSid(), playData.getVid(), index);
                                        break;
                                    }
                                }
                            }
                            // The list is registered even when playInfo or the controller was
                            // missing, and in that case no start index is recorded.
                            PlayInfoCenter.registPlayListHelper(StaticPlayList.create(list), false);
                            IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
                            if(playListHelper != null){
                                playListHelper.setData(playData);
                            }
                        }
                    }
                } else {
                    PlayUtil.logError(TAG + " initPushPlayList request fail vid = " + vid);
                }
            }
        };
        PlaySDK.getHttpRequest().requestProjectionPlaylist(vid, feedback);
    }
}
