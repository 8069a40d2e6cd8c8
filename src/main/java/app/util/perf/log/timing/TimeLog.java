package app.util.perf.log.timing;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Timing of one task: named splits since its start, written to the log when it finishes. */
public class TimeLog {
    private final String tag;
    private final String label;
    private final List<String> splitLabels = new ArrayList<>();
    private final List<Long> splitTimes = new ArrayList<>();

    public TimeLog(String tag, String label) {
        this.tag = tag;
        this.label = label;
        reset();
    }

    public synchronized void reset() {
        splitLabels.clear();
        splitTimes.clear();
        addSplit(null);
    }

    public synchronized void addSplit(String splitLabel) {
        splitLabels.add(splitLabel);
        splitTimes.add(SystemClock.elapsedRealtime());
    }

    public synchronized void finish() {
        long first = splitTimes.get(0);
        long now = first;
        StringBuilder sb = new StringBuilder(label).append(": begin");
        for (int i = 1; i < splitTimes.size(); i++) {
            now = splitTimes.get(i);
            sb.append("; ").append(splitLabels.get(i)).append(' ').append(now - splitTimes.get(i - 1)).append(" ms");
        }
        sb.append("; end, ").append(now - first).append(" ms");
        Log.d(tag, sb.toString());
    }
}
