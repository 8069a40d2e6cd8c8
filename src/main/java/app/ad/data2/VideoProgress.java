/*
 * Holds a playback position and duration converted from milliseconds to float seconds, and derives
 * remaining time and percent played from them.
 */
package app.ad.data2;

public class VideoProgress {

    public            float positionSeconds;
    public            float durationSeconds;
    public final      float scale     = 1000f;
    /**
     * Shared marker built from -1 and -1.
     */
    public final static VideoProgress VIDEO_TIME_NOT_READY  = new VideoProgress(-1, -1);

    public VideoProgress() {

    }

    public VideoProgress(long position, long duration) {
        update(position, duration);
    }

    /**
     * Example: 1500 ms of 6000 ms gives 2.0 and 6.0 seconds, so getPercent returns 33.
     */
    public void update(long position, long duration) {
        // 位置四舍五入到秒
        this.positionSeconds = (position + 500L) / scale;
        this.durationSeconds = duration / scale;
    }

    public float getDurationSeconds() {
        return durationSeconds;
    }

    public float getRemainingSeconds() {
        return (durationSeconds - positionSeconds);
    }

    public int getPercent() {
        return (int)(positionSeconds * 100 / durationSeconds);
    }

    public float getPositionSeconds() {
        return positionSeconds;
    }
}
