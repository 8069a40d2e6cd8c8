package com.belravex.player.tools;

import android.net.TrafficStats;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Download speed of this app, sampled once a second from the bytes it received: the last
 * second's speed, the average and the jitter (standard deviation) of the samples, in bytes/s.
 */
public class SpeedCounter {
    private final List<Long> samples = new ArrayList<>();
    private Timer timer;
    private long lastBytes = -1;

    public synchronized void Start() {
        if (timer != null) {
            return;
        }
        timer = new Timer("SpeedCounter", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sample();
            }
        }, 1000, 1000);
    }

    public synchronized void Stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public synchronized void clear() {
        samples.clear();
        lastBytes = -1;
    }

    private synchronized void sample() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        if (lastBytes >= 0 && bytes >= lastBytes) {
            samples.add(bytes - lastBytes);
        }
        lastBytes = bytes;
    }

    public synchronized long getSpeed() {
        return samples.isEmpty() ? 0 : samples.get(samples.size() - 1);
    }

    public synchronized long getAverygeSpeed() {
        if (samples.isEmpty()) {
            return 0;
        }
        long sum = 0;
        for (long s : samples) {
            sum += s;
        }
        return sum / samples.size();
    }

    public synchronized double getJitter() {
        if (samples.isEmpty()) {
            return 0;
        }
        double mean = getAverygeSpeed();
        double var = 0;
        for (long s : samples) {
            var += (s - mean) * (s - mean);
        }
        return Math.sqrt(var / samples.size());
    }
}
