/*
 * Maps remote keys to player overlays during play list and live playback, and each branch acts
 * only when the inherited keyAction matches. Up and down first adjust volume in remote volume
 * mode, then open the universal menu for a non-empty play list in play mode 3, and otherwise defer
 * to the superclass. The tip and carousel keys show an info panel only with live info and
 * otherwise return false without consulting the superclass. The mode key, on key up, opens the
 * channel list unless a webcast is not in playing status 1.
 */
package app.key;

import android.view.KeyEvent;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.util.CollectionUtil;

import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.playback.webcast.WebCastPlayInfo;
import app.live.webcast.model.ChannelGroup;
import playback.stats.PlayBiReporter;

/**
 * Key handler for play lists and live channels; every branch needs keyAction to be "onKeyDown",
 * except handleUpMode, which needs "onKeyUp".
 */
public class PlaylistKeyHandler extends KeyEventHandler {
    @Override
    public boolean handleDown(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            // Volume mode is checked first, so the menu never opens while it is on; down passes
            // false here and up passes true.
            if (PlayUtil.isRemoteVolumeMode()) {
                PlayUtil.adjustVolume(false);
                return true;
            }
            IPlayListHelper playList = PlayInfoCenter.getInstance().playListHelper;
            PlayData data = PlayInfoCenter.getPlayData();
            // All four checks must hold; a missing helper, a count of 0 or a null PlayData skips
            // the menu and falls to the superclass. Down opens the menu with 2, up with 1.
            if (playList != null && playList.getTotleCount() > 0
                    && data != null && 3 == data.getPlayMode()) {
                PlayTips.showUniversalMenu(true, 2);
                return true;
            }
        }
        return super.handleDown(event);
    }

    @Override
    public boolean handleDownTip(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            if (PlayUtil.isLiveInfo()) {
                PlayTips.showInfo(true, 4);
                return true;
            }
        }
        // Returns false rather than calling super.handleDownTip, unlike handleDown and handleUp.
        return false;
    }

    @Override
    public boolean handleUpMode(KeyEvent event) {
        if ("onKeyUp".equals(keyAction)) {
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            // A webcast whose playingStatus is not 1 consumes the key without reporting or opening
            // the list; info shows only with live info.
            if (playInfo instanceof WebCastPlayInfo && 1 != ((WebCastPlayInfo) playInfo).playingStatus) {
                if (PlayUtil.isLiveInfo()) {
                    PlayTips.showInfo(true, 1);
                }
                return true;
            }
            // The report is sent before the channel-group check, so it goes out even when info is
            // shown instead of the list.
            PlayBiReporter.reportChannelPanelTunedUp("live", "OK");
            if (playInfo instanceof WebCastPlayInfo) {
                ChannelGroup group = (((WebCastPlayInfo) playInfo).channelGroup);
                // An empty or missing channel group shows info instead of an empty list, but only
                // with live info; otherwise the list still opens.
                if ((group == null || CollectionUtil.isEmpty(group.channels))
                        && PlayUtil.isLiveInfo()) {
                    PlayTips.showInfo(true, 1);
                    return true;
                }
            }
            PlayTips.showList(true);
            return true;
        }
        // Any other keyAction, including onKeyDown, goes to the superclass.
        return super.handleUpMode(event);
    }

    @Override
    public boolean handleDownCarousel(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            if (PlayUtil.isLiveInfo()) {
                PlayTips.showInfo(true, 3);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleUp(KeyEvent event) {
        if ("onKeyDown".equals(keyAction)) {
            if (PlayUtil.isRemoteVolumeMode()) {
                PlayUtil.adjustVolume(true);
                return true;
            }
            IPlayListHelper playList = PlayInfoCenter.getInstance().playListHelper;
            PlayData data = PlayInfoCenter.getPlayData();
            if (playList != null && playList.getTotleCount() > 0
                    && data != null && 3 == data.getPlayMode()) {
                PlayTips.showUniversalMenu(true, 1);
                return true;
            }
        }
        return super.handleUp(event);
    }
}
