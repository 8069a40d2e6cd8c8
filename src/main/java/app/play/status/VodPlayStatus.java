/*
 * Adds VOD-only keys on top of BasePlayStatus; PlayStatusAction uses it when the play info is a
 * ChannelProgramInfo. Reads cover player state, skip-title and collect status, and any other key
 * falls back to the base getter. Every write first runs the base setter, then the keys handled
 * here: a forward or rewind seek loop, menu toggles, play/pause with tips, a progress seek and
 * collect. The seek loop is a self-reposting main-looper Handler that sends a growing seekCount to
 * PlayTips until resetSeek empties its queue. onReleased runs inside the base release before the
 * player is destroyed; it saves play records and stops the loop.
 */
package app.play.status;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;

import java.util.HashMap;
import java.util.Map;

import app.channel.row.VodPlayInfoRequester;
import app.live.play.PlayInfoManager;
import app.play.info.request2.DelegatingPlayInfoRequester;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.playback.TempPlayRecordHelper;
import app.timer.mid.MidPlayer;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;

/**
 * 点播播放状态设置与获取
 */
public class VodPlayStatus extends BasePlayStatus {

    /**
     * Message code for forward ticks; the rewind code is derived from it by a shift.
     */
    public static final int MSG_SEEK_FORWARD = 0x01;
    /**
     * Equals 2, so the two seek message kinds never collide.
     */
    public static final int MSG_SEEK_REWIND = MSG_SEEK_FORWARD << 1;
    /**
     * Each tick adds exactly one to seekCount, so this delay sets how fast the reported
     * seekPosition grows.
     */
    public static final long SEEK_INTERVAL_MS = 100L;
    /**
     * Shared by both loops and set back to 0 only by resetSeek. It counts ticks and is passed on
     * as seekPosition without change.
     */
    public int seekCount = 0;
    /**
     * Runs on the main looper. Each message posts itself again every 100 ms until resetSeek clears
     * the queue.
     */
    public Handler seekHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any message code other than the two seek codes is ignored.
            switch (msg.what) {
                case MSG_SEEK_FORWARD:
                    Map data = new HashMap();
                    PlayDefine.SeekInfo seekInfo = new PlayDefine.SeekInfo();
                    // seekCount grows by one per tick. Example: after 1 s of holding, about 10
                    // ticks have reported positions 0 through 9.
                    seekInfo.seekPosition = seekCount;
                    // seeking=true marks the forward direction; rewind ticks send false.
                    seekInfo.seeking = true;
                    seekInfo.seekEnabled = true;
                    data.put("seek_data_key",seekInfo);
                    PlayTips.showVodInfo(data);
                    seekCount++;
                    // Reposting from inside the handler keeps one forward message pending at a
                    // time, so only resetSeek emptying the queue ends the loop.
                    seekHandler.sendEmptyMessageDelayed(MSG_SEEK_FORWARD, SEEK_INTERVAL_MS);
                    break;
                case MSG_SEEK_REWIND:
                    Map dataMap = new HashMap();
                    PlayDefine.SeekInfo rewindSeekInfo = new PlayDefine.SeekInfo();
                    // Rewind uses the same counter, so it also counts up from 0; direction shows
                    // only in the seeking flag.
                    rewindSeekInfo.seekPosition = seekCount;
                    rewindSeekInfo.seeking = false;
                    rewindSeekInfo.seekEnabled = true;
                    dataMap.put("seek_data_key", rewindSeekInfo);
                    PlayTips.showVodInfo(dataMap);
                    seekCount++;
                    seekHandler.sendEmptyMessageDelayed(MSG_SEEK_REWIND, SEEK_INTERVAL_MS);
                    break;
            }
        }
    };

    /**
     * 重置seek次数
     */
    private void resetSeek(){
        seekCount = 0;
        // Removes every pending message, which stops both seek loops.
        seekHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 点播获取播放状态
     */
    @Override
    public Object getPlayStatus(int key, MidPlayer midPlayer) {
        // Keys 4, 5 and 7 are answered here. Other keys go to the base switch, which returns null
        // for keys it does not know either.
        switch (key){
            case 4:

                if (midPlayer != null){
                    // The state value from MidPlayer is returned boxed and unchanged.
                    return midPlayer.getPlayerState();
                }
                // With no player the state is 0 and skip-title is false.
                return 0;

            case 5:
               if (midPlayer!=null){
                   return midPlayer.isSkipTitleTailEnabled();
               }
                return false;

            // 是否已收藏
            case 7:
                // Collect status comes from the active info requester.
                IPlayInfoRequest request = PlayInfoCenter.getInstance().infoRequester;
                if(null != request) {
                    return request.isCollect();
                }
                return false;
        }
        // Keys 3, 8, 9 and 12 and unknown keys are handled by BasePlayStatus.
        return super.getPlayStatus(key,midPlayer);
    }

    /**
     * 点播设置播放状态
     */
    @Override
    public void setPlayStatus(int key, Object obj, MidPlayer midPlayer) {
        // The base class runs first for every key. Keys shared with it, such as 0 and 2, run both
        // sets of logic.
        super.setPlayStatus(key, obj, midPlayer);
        // Keys 21, 22, 13, 15, 20, 10 and 6 are handled here; the others had only the base logic.
        switch (key) {
            // SET_PLAY_FORWARD
            case 21:
                // Any earlier seek loop is stopped before checks, so a rejected request still ends
                // it.
                this.resetSeek();
                //如果isWebCast的话，无法快进
                PlayData playData = PlayInfoCenter.getPlayData();
                // Play type 1 is the type the log calls webcast. The checks run in order (play
                // type, params, isError, menu), and each failure logs and returns after the loop
                // has already been stopped.
                if(playData != null && 1 == playData.getPlayType()){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAY_FORWARD fail, play type is TYPE_WEBCAST!");
                    return;
                }
                PlayController forWardController = PlayInfoCenter.getPlayParams();
                if(forWardController == null){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAY_FORWARD fail, play params is null!");
                    return;
                }
                if(!forWardController.isError){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAY_FORWARD fail, video is not play!");
                    return;
                }
                if (PlayUtil.isPlaySourceEnabled("menu")){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAY_FORWARD fail, menu is show!");
                    return;
                }
                // A non-Boolean obj skips this block and only resets the seek loop below.
                if((obj instanceof Boolean)){
                    if((Boolean)obj){
                        PlayTips.showInfo(true, 3);
                        // A true value starts the repeating forward tick. False hides seeking and
                        // stops it.
                        seekHandler.sendEmptyMessageDelayed(MSG_SEEK_FORWARD, 0);
                    }else{
                        // The stop notice sets only seekEnabled=false; position and seeking keep
                        // whatever SeekInfo's constructor gives them.
                        Map data = new HashMap();
                        PlayDefine.SeekInfo seekInfo = new PlayDefine.SeekInfo();
                        seekInfo.seekEnabled = false;
                        data.put("seek_data_key",seekInfo);
                        PlayTips.showVodInfo(data);
                        this.resetSeek();
                    }
                    return;
                }
                this.resetSeek();
                return;
            // SET_PLAY_REWIND
            case 22:
                // The same order of checks as forward, with rewind log tags and info type 4.
                this.resetSeek();
                //如果isWebCast的话，无法快退
                PlayData playDataRewind = PlayInfoCenter.getPlayData();
                if(playDataRewind != null && 1 == playDataRewind.getPlayType()){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAY_REWIND fail, play type is TYPE_WEBCAST!");
                    return;
                }
                PlayController rewindController = PlayInfoCenter.getPlayParams();
                if(rewindController == null){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAY_REWIND fail, play params is null!");
                    return;
                }
                if(!rewindController.isError){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAY_REWIND fail, video is not play!");
                    return;
                }
                if (PlayUtil.isPlaySourceEnabled("menu")){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAY_REWIND fail, menu is show!");
                    return;
                }
                if((obj instanceof Boolean)){
                    if((Boolean)obj){
                        PlayTips.showInfo(true, 4);
                        // Same as forward but with rewind ticks; seeking=false in the tick data
                        // marks the direction.
                        seekHandler.sendEmptyMessageDelayed(MSG_SEEK_REWIND, 0);
                    }else{
                        Map data = new HashMap();
                        PlayDefine.SeekInfo seekInfo = new PlayDefine.SeekInfo();
                        seekInfo.seekEnabled = false;
                        data.put("seek_data_key",seekInfo);
                        PlayTips.showVodInfo(data);
                        this.resetSeek();
                    }
                    return;
                }
                this.resetSeek();
                return;
            // Sends the same play/pause message as base key 0, source "0", but skips that key's
            // controller checks.
            case 13:
                if(obj instanceof Boolean){
                    Boolean status = (Boolean)obj;
                    MsgCenter.getInstance().send(new ControllerExtraMsg(5,"0",status));
                }
                break;
            // 通用菜单第5项的开关状态
            case 15:
                if(obj instanceof Boolean){
                    PlayController menuController = PlayInfoCenter.getPlayParams();
                    Boolean menuState = (Boolean)obj;
                    // The controller may be null before play params are ready, so it is checked
                    // here.
                    if(menuController != null){
                        // isFull follows the menu toggle. The state broadcast and the menu update
                        // below are still sent when the controller is null.
                        menuController.isFull = menuState;
                    }
                    MsgCenter.getInstance().send(new PlayerStateMsg(19,menuState));
                    Map menuData = new HashMap();
                    // Map key 0 holds the menu item index (5 here) and key 1 its new state; key 6
                    // below uses index 3 the same way.
                    menuData.put(0,5);
                    menuData.put(1,obj);
                    PlayTips.openUniversalMenu(menuData);
                }
                break;
            // SET_PLAYPAUSE_WITH_UI
            case 20:
                IPlayInfoRequest plineRequest = PlayInfoCenter.getInstance().infoRequester;
                // Only a non-VOD delegate is refused. A requester that is not delegating passes.
                if(plineRequest instanceof DelegatingPlayInfoRequester && !(((DelegatingPlayInfoRequester)plineRequest).getDelegate() instanceof VodPlayInfoRequester)){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAYPAUSE_WITH_UI fail, play video is not vod!");
                    return;
                }
                PlayController controller = PlayInfoCenter.getPlayParams();
                if(controller == null){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAYPAUSE_WITH_UI fail, play params is null!");
                    return;
                }
                // The controller must be busy or have isError set. If neither holds, the request
                // is refused.
                if(!controller.isAdPlaying() && !controller.isError){
                    PlayUtil.logInfo("VodPlayStatus setPlayStatus SET_PLAYPAUSE_WITH_UI fail, video is not play!");
                    return;
                }
                // During a reset with a busy controller, obj is forwarded as is with source "0",
                // and no tips are shown.
                if(controller.isReset && controller.isAdPlaying() && (obj instanceof Boolean)){
                    MsgCenter.getInstance().send(new ControllerExtraMsg(5,"0",obj));
                    return;
                }
                // Non-Boolean values stop here, after the reset branch has had its chance.
                if(!(obj instanceof Boolean)){
                    return;
                }
                Boolean playpause = (Boolean)obj;
                // False shows pause info (type 1). True sends a resume with source "1" and hides
                // the info.
                if(!playpause){
                    PlayTips.showInfo(true,1);
                }else{
                    MsgCenter.getInstance().send(new ControllerExtraMsg(5, "1", true));
                    PlayTips.showInfo(false);
                }
                break;
            // Key 10 needs an Integer progress; anything else is ignored.
            case 10:
                if (!(obj instanceof Integer)) {
                    return;
                }
                Map map = new HashMap();
                map.put("progress",obj);
                // Seeks to an absolute progress, so distance is 0.
                map.put("distance",0);
                // Message 7 carries the map of progress and distance. Example: obj 30000 sends
                // progress 30000 with distance 0.
                MsgCenter.getInstance().send(new ControllerExtraMsg(7,map));
                return;
            // 收藏
            case 6:
                if(!(obj instanceof Boolean)){
                    return;
                }
                IPlayInfoRequest request =  PlayInfoCenter.getInstance().infoRequester;
                // The collect call is skipped if no info requester is set.
                if(null != request) {
                    // The collect state is changed through the requester. The menu item update
                    // below is sent even when no requester is set.
                    request.onCollect((Boolean) obj);
                }
                Map data = new HashMap();
                data.put(0,3);
                data.put(1,obj);
                PlayTips.openUniversalMenu(data);
                return;

        }
    }

    @Override
    public void onReleased() {
        // The base hook is empty, so the work below is all VOD-specific.
        super.onReleased();
        // The temporary record is saved first, then the play index and the full record. The seek
        // loop is stopped last.
        TempPlayRecordHelper.getInstance().saveTempPlayRecord();

        // Without a manager, only the temporary record is saved; the play index and the full
        // record are skipped.
        PlayInfoManager  playInfoManager= PlayInfoCenter.getManager();
        if(playInfoManager != null){
            // The play index is updated from the current PlayData before the full record is saved
            // with false.
            PlayUtil.updatePlayIndex(PlayInfoCenter.getPlayData());
            playInfoManager.savePlayRecord(false);
        }
        // The base releasePlayer calls this hook before destroyPlayer, so no seek tick keeps
        // posting after the player is gone.
        this.resetSeek();
    }
}
