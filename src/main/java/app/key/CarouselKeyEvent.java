/*
 * Handles remote keys while a sport channel carousel is playing. Each key method acts only on
 * release, which KeyEventHandler.dispatchEvent records in keyAction; on press it defers to the
 * base class. Down and Up step through the channel catalog via switchChannel, crossing group
 * borders and wrapping at the ends, then write the new position into the shared SportChannelInfo
 * and ask the controller to play that channel. OK opens the channel list, and Menu only adds a
 * report before the base behaviour.
 */
package app.key;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;

import app.play.info.model.PlayInfo2;
import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;
import app.sport.model.SportChannelInfo;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.player.msg.MsgCenter;
import play.message.ControllerExtraMsg;
import playback.stats.PlayBiReporter;

import java.util.ArrayList;
import java.util.List;

public class CarouselKeyEvent extends KeyEventHandler {


    /**
     * Steps one channel forward (isUp true) or back within the current group, moving into the next
     * or previous group at an edge. Example: with groups of 3 and 2 channels, at group 0 index 2,
     * forward gives index 3, which overflows, so the target is group 1 index 0. Back from group 0
     * index 0 wraps to the last group, group 1, at its last index 1.
     */
    private void switchChannel(boolean isUp) {
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        if (info instanceof SportChannelInfo) {
            SportChannelInfo sportInfo = (SportChannelInfo) info;
            ChannelCatalog catalog = sportInfo.catalog;
            int currentGroupIndex = sportInfo.groupIndex;
            int currentIndex = sportInfo.channelIndex;
            // Without a catalog, or with a stored group index past the end, there is nothing to
            // step through.
            if (catalog == null || catalog.groups == null || catalog.groups.size() <= 0
                    || currentGroupIndex >= catalog.groups.size()) {
                return;
            }

            List<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();
            channelInfoList.addAll(catalog.groups.get(currentGroupIndex).channels);
            PlayData data = PlayInfoCenter.getPlayData();
            if (isUp) {
                currentIndex++;
            } else {
                currentIndex--;
            }
            if (currentIndex < 0 || currentIndex >= channelInfoList.size()) {
                if (currentIndex < 0) {
                    currentGroupIndex--;
                    if (currentGroupIndex < 0) {
                        currentGroupIndex = catalog.groups.size() - 1;
                    }
                    // An empty target group gives index -1 here; the switch is then dropped below.
                    currentIndex = catalog.groups.get(currentGroupIndex).channels.size() - 1;
                } else if (currentIndex >= channelInfoList.size()) {
                    currentGroupIndex++;
                    if (currentGroupIndex >= catalog.groups.size()) {
                        currentGroupIndex = 0;
                    }
                    currentIndex = 0;
                }
                // Reload the list from the newly chosen group so that currentIndex points into the
                // right channels.
                channelInfoList.clear();
                channelInfoList.addAll(catalog.groups.get(currentGroupIndex).channels);
                if (channelInfoList.isEmpty()) {
                    return;
                }
            }
            PlayInfo2 nextchan = channelInfoList.get(currentIndex);
            // Picking the channel already playing (same sid), or one without a sid, leaves
            // playback and the stored position untouched.
            if (data != null && nextchan != null && !TextUtils.isEmpty(nextchan.getSid())
                    && !nextchan.getSid().equals(data.getSid())) {
                PlayBiReporter.reportPlayDispatch("userexit");//退出当前播放，结束当前纬度的播放，播放其他频道
                // The new position is stored in the shared play info before the switch is sent, so
                // the next key press steps from it.
                sportInfo.groupIndex = currentGroupIndex;
                sportInfo.groupCode = catalog.groups.get(currentGroupIndex).groupCode;
                sportInfo.groupId = catalog.groups.get(currentGroupIndex).groupId;
                sportInfo.channelSid = nextchan.getSid();
                sportInfo.channelIndex = currentIndex;
                PlayUtil.logInfo("CycleKeyEventImpl switchChannel groupCode:" + catalog.groups.get(currentGroupIndex).groupCode
                        + " groupIndex:" + currentGroupIndex);

                PlayUtil.logInfo("CycleKeyEventImpl switchChannel channelSid:" + nextchan.getSid() + " channelIndex:" + currentIndex);
                // The request carries only the new sid and, in playState, the channel index.
                PlayInfo2 target = new PlayInfo2();
                target.sid = nextchan.getSid();
                target.playState = currentIndex;
                // The current record is saved before message 12 asks the controller to start the
                // target.
                PlayInfoCenter.getInstance().infoRequester.savePlayRecord(false);
                MsgCenter.getInstance().send(new ControllerExtraMsg(12, target));
            }
        }
    }

    /**
     * Down on release moves forward and is consumed; on press the base handleDown returns false.
     */
    @Override
    public boolean handleDown(KeyEvent event) {
        boolean isUp = "onKeyUp".equals(keyAction);
        if (isUp) {
            PlayBiReporter.reportChannelPanelTunedUp("carousel", "DOWN");
            switchChannel(true);
            return true;
        }
        return super.handleDown(event);
    }

    @Override
    public boolean handleMenuTip(KeyEvent event) {
        boolean isUp = "onKeyUp".equals(keyAction);
        if (isUp) {
            PlayBiReporter.reportChannelPanelTunedUp("carousel", "MENU");
        }
        return super.handleMenuTip(event);
    }

    /**
     * OK on release shows the channel list instead of the base info tip.
     */
    @Override
    public boolean handleUpMode(KeyEvent event) {
        boolean isUp = "onKeyUp".equals(keyAction);
        if (isUp) {
            PlayBiReporter.reportChannelPanelTunedUp("carousel", "OK");
            PlayTips.showList(true);
            return true;
        }
        return super.handleUpMode(event);
    }

    /**
     * Up on release moves back; on press the base handleUp returns false.
     */
    @Override
    public boolean handleUp(KeyEvent event) {
        boolean isUp = "onKeyUp".equals(keyAction);
        if (isUp) {
            PlayBiReporter.reportChannelPanelTunedUp("carousel", "UP");
            switchChannel(false);
            return true;
        }
        return super.handleUp(event);
    }
}
