package com.belravex.agent.preload.download;

/** A download's speed cap (KB/s) and what it wrote since it began, for pacing the writes. */
public class SpeedLimit {
    private final long speed;
    private final long beginTime;
    private long endTime;
    private long writeSize;

    public SpeedLimit(long speedKbPerSecond, long beginTime) {
        this.speed = speedKbPerSecond;
        this.beginTime = beginTime;
        this.endTime = beginTime;
    }

    public void updateWrite(int bytes) {
        writeSize += bytes;
    }

    public void updateEndTime(long time) {
        endTime = time;
    }

    public long getSpeed() {
        return speed;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getWriteSize() {
        return writeSize;
    }
}
