/*
 * Holds one carousel channel result inside a shared cache map keyed by channel id and estimates
 * the channel's playback point as time passes. On construction it schedules, on the main thread's
 * looper, removal of its own entry from that map when the current video is due to end.
 * advancePlayback moves the stored point forward by the whole seconds elapsed since the last
 * update, as long as the video has not yet reached its end.
 */
package app.ad.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse.CarouselChannelRbo;
import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse.CarouselPlaylistVideoRbo;
import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse.Result;

import java.util.Map;

public class ChannelCacheData {

    public static final String TAG = "ChannalCacheData";

    /**
     * Uptime in milliseconds of the last point update; uptime excludes deep sleep, so time asleep
     * is not counted as playback.
     */
    public long lastUpdateTime = SystemClock.uptimeMillis();

    public CarouselChannelRbo carouselChannel = null;
    /**
     * Posts to the main looper, so the removal task runs on the main thread and changes the map
     * there.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public Result result = null;

    /**
     * Shared map of all cached channels; this object removes only its own entry from it.
     */
    public Map<Long, ChannelCacheData> cacheMap = null;

    public ChannelCacheData(Result channelResult, Map<Long, ChannelCacheData> channelResults) {

        this.lastUpdateTime = SystemClock.uptimeMillis();
        this.result = channelResult;
        this.carouselChannel = channelResult.getModel();
        this.cacheMap = channelResults;
        if (this.carouselChannel != null) SLog.i(TAG, " cache id: " + this.carouselChannel.getId());

        if (this.carouselChannel != null && this.carouselChannel.getCurrentVideo() != null) {
            CarouselPlaylistVideoRbo playlist = this.carouselChannel.getCurrentVideo().getVideo();
            if (playlist != null) {
                long position = this.carouselChannel.getCurrentVideo().getPoint();
                long duration = playlist.getDuration();
                // Point and duration are in seconds: duration 600 and point 540 give a 60000 ms
                // delay.
                long delayTime = (duration - position) * 1000;
                SLog.i(TAG, " cur position: " + position + " duration: " + duration + " delay time: " + delayTime);
                // No removal is scheduled when the point is at or past the end, so such an entry
                // is never removed by this object.
                if (delayTime > 0) {
                    scheduleRemoval(delayTime);
                }
            }

        }
    }

    public Result getResult() {
        return this.result;
    }

    private void resetTime() {
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    public boolean advancePlayback() {
        if (this.carouselChannel != null && this.carouselChannel.getCurrentVideo() != null) {
            CarouselPlaylistVideoRbo playlist = this.carouselChannel.getCurrentVideo().getVideo();
            if (playlist != null) {
                long now = SystemClock.uptimeMillis();
                // Whole seconds only: 2500 ms since the last update gives 2, and the leftover 500
                // ms is counted on the next call.
                long advanceSeconds = (now - lastUpdateTime) / 1000;
                long position = this.carouselChannel.getCurrentVideo().getPoint();
                SLog.i(TAG, " interval time: " + advanceSeconds + " cur position: " + position + " video duration: " + playlist.getDuration());
                // When the new point would reach or pass the duration, the point is left as is and
                // false is returned; for example point 598 plus 2 seconds in a 600-second video.
                if (playlist.getDuration() > (position + advanceSeconds)) {
                    this.carouselChannel.getCurrentVideo().setPoint(position + advanceSeconds);
                    SLog.i(TAG, " cur position: " + this.carouselChannel.getCurrentVideo().getPoint());
                    // The clock only moves by the whole seconds counted and only when the point
                    // moved, so elapsed time keeps adding up while the end is reached.
                    lastUpdateTime += advanceSeconds * 1000;
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    // removes this channel from the cache once its current video has ended
    @SuppressWarnings("unchecked")
    private void scheduleRemoval(long delay) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The channel and its id are read again when the task runs, so the entry removed
                // is the one under the channel's id at that moment.
                if (channelOf(ChannelCacheData.this) != null) {
                    if (cacheOf(ChannelCacheData.this) != null
                            && cacheOf(ChannelCacheData.this).containsKey(channelOf(ChannelCacheData.this).getId())
                            ) {
                        cacheOf(ChannelCacheData.this).remove(channelOf(ChannelCacheData.this).getId());
                    }
                }
            }
        }, delay);
    }

    /**
     * Static accessors used by the removal task; both read fields without a null check, so the
     * argument must not be null.
     */
    public static CarouselChannelRbo channelOf(ChannelCacheData chd) {
        return chd.carouselChannel;
    }

    @SuppressWarnings("rawtypes")
    public static Map cacheOf(ChannelCacheData chd) {
        return chd.cacheMap;
    }

}
