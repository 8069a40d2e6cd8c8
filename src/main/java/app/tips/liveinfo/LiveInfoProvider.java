/*
 * Builds the title and time lines for a live webcast tip from the current play info. getInfo
 * returns null unless the play info is a WebCastPlayInfo. In that case it takes the channel at
 * liveIndex in channelGroup.channels, then that channel's program at currentIndex. It fills the
 * current program's title and HH:mm range, and the next program's title and start time. Any
 * missing or out-of-range step leaves the matching fields null instead of failing.
 */
package app.tips.liveinfo;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.util.CollectionUtil;

import app.play.info.model.PlayInfo2;
import app.playback.webcast.WebCastPlayInfo;
import app.live.webcast.model.ChannelItem;
import app.live.webcast.model.WebCastInfo;

import java.text.SimpleDateFormat;

public class LiveInfoProvider implements IPlayBase {

    public static class LiveInfo {
        public String title;

        public String timeRange;

        public String nextTitle;

        public String nextTime;
    }

    public LiveInfo getInfo() {
        PlayInfo2 info = PlayInfoCenter.getPlayInfo();
        LiveInfo ret = null;
        if (info != null) {
            if (info instanceof WebCastPlayInfo) {
                // The result is created as soon as the info is a webcast, so a webcast with no
                // usable channel still yields a LiveInfo whose fields are all null.
                ret = new LiveInfo();
                WebCastPlayInfo webCast = (WebCastPlayInfo) info;
                if (webCast.channelGroup != null
                        && !CollectionUtil.isEmpty(webCast.channelGroup.channels)) {
                    int channelIndex = webCast.liveIndex;
                    int channelSize = webCast.channelGroup.channels.size();
                    // The bounds check keeps get from throwing; with 3 channels, liveIndex must be
                    // 0, 1 or 2.
                    if (channelIndex >= 0 && channelIndex < channelSize) {
                        ChannelItem channel = webCast.channelGroup.channels.get(channelIndex);
                        if (channel != null && !CollectionUtil.isEmpty(channel.programs)) {
                            int programIndex = webCast.currentIndex;
                            int programSize = channel.programs.size();
                            if (programIndex >= 0 && programIndex < programSize) {
                                WebCastInfo current = channel.programs.get(programIndex);
                                if (current != null) {
                                    ret.title = current.title;
                                    // Times are epoch milliseconds formatted in the device's
                                    // default time zone; a program from 20:00 to 21:30 local time
                                    // gives "20:00 - 21:30".
                                    ret.timeRange = String.format("%s - %s",
                                            new SimpleDateFormat("HH:mm").format(current.startTimeMillis),
                                            new SimpleDateFormat("HH:mm").format(current.endTimeMillis));
                                }
                            }

                            // The next program is looked up even when the current index is out of
                            // range; with currentIndex -1, next is program 0, and with
                            // currentIndex at the last program, nothing is filled.
                            int nextProgramIndex = programIndex + 1;
                            if (nextProgramIndex >= 0 && nextProgramIndex < programSize) {
                                WebCastInfo next = channel.programs.get(nextProgramIndex);
                                if (next != null) {
                                    // A fixed label goes before the next title; nextTime holds
                                    // only the start time.
                                    ret.nextTitle = String.format("即将播放: %s", next.title);
                                    ret.nextTime = new SimpleDateFormat("HH:mm").format(next.startTimeMillis);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void release() {

    }
}
