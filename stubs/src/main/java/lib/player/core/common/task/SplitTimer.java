package lib.player.core.common.task;

import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for the player core SDK's debug timer (not served by any registry): each split logs the
 * time since the previous one, finish the time since the start.
 */
public class SplitTimer {
    public final String tag;
    public final String label;
    public final long startMs = SystemClock.elapsedRealtime();
    public long lastMs = startMs;

    public SplitTimer(String tag, String label) {
        this.tag = tag;
        this.label = label;
    }

    public void split(String description) {
        long now = SystemClock.elapsedRealtime();
        Log.d(tag, label + ": " + description + " +" + (now - lastMs) + " ms");
        lastMs = now;
    }

    public void finish() {
        Log.d(tag, label + ": total " + (SystemClock.elapsedRealtime() - startMs) + " ms");
    }
}
