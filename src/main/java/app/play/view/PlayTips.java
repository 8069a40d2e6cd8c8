/*
 * Turns show/hide requests for player overlays into PlayParamMsg messages sent through the
 * MsgCenter singleton. Each message names a group, an optional item and an optional payload. Most
 * methods map their boolean through toStateCode and hand everything to postTip, while a few send
 * fixed codes directly. Some requests are dropped before sending: list and live-info tips need a
 * non-empty channel set in the current PlayInfoCenter play info, and the loading and play-to-see
 * tips first ask MsgCenter via dispatch whether to skip. The play-link tip is shown only for a
 * current item whose source PlayUtil.isOtherSource accepts.
 */
package app.play.view;

import android.graphics.Rect;

import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.util.CollectionUtil;

import app.play.info.model.PlayInfo2;
import app.sport.model.ChannelCatalog;
import app.sport.model.SportChannelInfo;
import app.playback.webcast.WebCastPlayInfo;
import app.live.webcast.model.ChannelGroup;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import play.message.PlayParamMsg;
import play.message.PlayerStateMsg;
import app.play.util.PlayUtil;

public class PlayTips {
    public static void showInfo(boolean show, Object data) {
        postTip(toStateCode(show), "info", null, data);
    }

    public static void showInfo(boolean show) {
        showInfo(show, null);
    }

    public static void showList(boolean show, Object data) {
        // With no current play info nothing is sent, so a hide request is dropped as well as a
        // show.
        PlayInfo2 payInfo2 = PlayInfoCenter.getPlayInfo();
        if (payInfo2 == null) {
            return;
        }
        // A sport channel needs a catalog with at least one group; otherwise the call returns
        // without sending, whatever the value of show.
        if (payInfo2 instanceof SportChannelInfo) {
            ChannelCatalog catalog = ((SportChannelInfo) payInfo2).catalog;
            if (catalog == null) {
                return;
            } else {
                if (catalog.groups == null || catalog.groups.size() <= 0) {
                    return;
                }
            }
        }
        // A webcast needs a channel group with a non-empty channel list; play info of any other
        // type passes straight through to postTip.
        if (payInfo2 instanceof WebCastPlayInfo) {
            ChannelGroup channelTemp = ((WebCastPlayInfo) payInfo2).channelGroup;
            if (channelTemp == null || CollectionUtil.isEmpty(channelTemp.channels)) {
                return;
            }
        }

        postTip(toStateCode(show), "list", null, data);
    }

    public static void showList(boolean show) {
        showList(show, null);
    }

    public static void showCycleInfo(boolean show) {
        showCycleInfoTip(show, null);
    }

    public static void showLoadingTip(boolean show, Object data) {
        // Runs only when PlayUtil.isPlaySourceEnabled("exit") returns false; otherwise both show
        // and hide requests do nothing.
        if (!PlayUtil.isPlaySourceEnabled("exit")) {
            // dispatch returns a reply, unlike send; only a Boolean true skips the tip, and null
            // or any other type counts as false.
            Object ret = MsgCenter.getInstance().dispatch(new PlayerStateMsg(43));
            boolean loadingTipPrivate = false;
            if (ret != null && ret instanceof Boolean) {
                loadingTipPrivate = (boolean) ret;
            }
            if (!loadingTipPrivate) {
                postTip(toStateCode(show), "tips", "loading", data);
                // The loading tip is followed by a code 5 rect message. It carries the play data's
                // rect when play params exist and isAutoNext is false, otherwise null; during
                // auto-next, for example, the rect sent is null.
                PlayController params = PlayInfoCenter.getPlayParams();
                Rect rect = null;
                if (params != null && !params.isAutoNext) {
                    rect = PlayInfoCenter.getPlayData().getRect();
                }
                postLoadingRect(rect);
            }
        }
    }

    public static void showLoadingTip(boolean show) {
        showLoadingTip(show, null);
    }

    public static void showExit(boolean show) {
        postTip(toStateCode(show), "exit", null, null);
    }

    public static void showLicenseTip(boolean show) {
        postTip(toStateCode(show), "tips", "licensetip", null);
    }

    public static void showSingCycle(boolean show, Object data) {
        postTip(toStateCode(show), "tips", "singcycle", data);
    }

    public static void showSingCycle(boolean show) {
        showSingCycle(show, null);
    }

    public static void showTime(boolean show, Object data) {
        postTip(toStateCode(show), "tips", "time", data);
    }

    public static void showLiveInfo(boolean show, Object data) {
        PlayInfo2 playInfo2 = PlayInfoCenter.getPlayInfo();
        if (playInfo2 == null) {
            return;
        }
        // Same webcast guard as showList: a missing or empty channel group drops the request
        // whether it shows or hides.
        if (playInfo2 instanceof WebCastPlayInfo) {
            ChannelGroup channelTemp = ((WebCastPlayInfo) playInfo2).channelGroup;
            if (channelTemp == null || CollectionUtil.isEmpty(channelTemp.channels)) {
                return;
            }
        }
        postTip(toStateCode(show), "tips", "liveinfotip", data);
    }

    public static void showLiveInfo(boolean show) {
        showLiveInfo(show, null);
    }

    public static void showPlayLinkTip(boolean show) {
        PlayController params = PlayInfoCenter.getPlayParams();
        // Show requests are dropped unless the params hold a current item from another source.
        // Hide requests still go out, so a tip shown earlier can be removed even after the item
        // changes.
        if (params == null || params.getCurrentItem() == null || !PlayUtil.isOtherSource(params.getCurrentItem().source)) {
            if (show) {
                return;
            }
        }
        postTip(toStateCode(show), "tips", "playlinktip", null);
    }

    public static void showPreload(boolean show) {
        postTip(toStateCode(show), "preload", null, null);
    }

    public static void showYoukuPreadTip(boolean show) {
        postTip(toStateCode(show), "tips", "youkupreadtip", null);
    }

    public static void showPluginLoadTip(boolean show, String id) {
        postTip(toStateCode(show), "tips", "pluginloadTip", id);
    }

    public static void showUniversalMenu(boolean show, Object data) {
        postTip(toStateCode(show), "menu", "universalmenu", data);
    }

    public static void showUniversalMenu(boolean show) {
        showUniversalMenu(show, null);
    }

    /**
     * Sends code 3 directly instead of a toStateCode value, so no show flag is involved.
     */
    public static void openUniversalMenu(Object data) {
        MsgCenter.getInstance().send(new PlayParamMsg(3, "menu", "universalmenu", data));
    }

    public static void showBrandLogo(boolean show) {
        // Sends two messages for the same item: the usual show/hide code, then a code 3 message
        // that carries show as a Boolean payload.
        postTip(toStateCode(show), "tips", "brandlogotip", null);
        MsgCenter.getInstance().send(new PlayParamMsg(3, "tips", "brandlogotip", Boolean.valueOf(show)));
    }

    public static void showCycleInfoTip(boolean show, Object data) {
        postTip(toStateCode(show), "tips", "cycleinfotip", data);
    }

    /**
     * Uses fixed code 3 rather than toStateCode. Unlike showLoadingTip, it skips the exit check,
     * the dispatch query and the rect message.
     */
    public static void showLoading(Object data) {
        postTip(3, "tips", "loading", data);
    }

    public static void showExceptionTip(boolean show) {
        postTip(toStateCode(show), "tips", "exceptiontip", null);
    }

    public static void showWatermark(boolean show, Object data) {
        postTip(toStateCode(show), "tips", "watermask", data);
    }

    public static void showVodProgramTip(boolean show) {
        postTip(toStateCode(show), "tips", "vodprogramtip", null);
    }

    public static void showCycleGuide(boolean show) {
        postTip(toStateCode(show), "tips", "cycleguide", null);
    }

    public static void showPlayToSee(boolean show) {
        // Asks via dispatch whether to skip; a Boolean true suppresses both show and hide, and any
        // other reply lets the tip through.
        Object ret = MsgCenter.getInstance().dispatch(new PlayerStateMsg(52));
        boolean playToSeePrivate = false;
        if (ret != null && ret instanceof Boolean) {
            playToSeePrivate = (boolean) ret;
        }
        if (!playToSeePrivate) {
            postTip(toStateCode(show), "tips", "playtosee", null);
        }
    }

    public static void showWaitingLoading(boolean show) {
        postTip(toStateCode(show), "tips", "waitingloading", null);
    }

    public static void showVodInfo(Object data) {
        // Sends code 3 to info/vodinfo with the payload, bypassing postTip and toStateCode.
        MsgCenter.getInstance().send(new PlayParamMsg(3, "info", "vodinfo", data));
    }

    // 0 shows the view, 1 hides it
    public static int toStateCode(boolean show) {
        return !show ? 1 : 0;
    }

    public static void noopTip(boolean show, Object data) {

    }

    public static void noopTip(boolean show) {

    }

    public static void noopInfo(Object data) {

    }

    /**
     * Common send path: code, group, item and payload are wrapped as given in one PlayParamMsg.
     * The item is null for group-level requests such as info, list, exit and preload.
     */
    public static void postTip(int code, String group, String item, Object data) {
        MsgCenter.getInstance().send(new PlayParamMsg(code, group, item, data));
    }

    public static void postRectEvent(Rect rect) {
        // Sends code 5 with only a rect and no group or item, unlike postLoadingRect, which
        // addresses tips/loading.
        MsgCenter.getInstance().send(new PlayParamMsg(5, rect));
    }

    public static void postLoadingRect(Rect rect) {
        MsgCenter.getInstance().send(new PlayParamMsg(5, "tips", "loading", rect));
    }

    /** Update of the universal menu: a map {0: type, 1: value}, or 8, which drops its data. */
    public static void updateUniversalMenu(Object data) {
        // Sends code 7 to menu/universalmenu; unlike showUniversalMenu, there is no show flag.
        MsgCenter.getInstance().send(new PlayParamMsg(7, "menu", "universalmenu", data));
    }
}
