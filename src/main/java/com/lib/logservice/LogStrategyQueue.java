/*
 * A log buffer that keeps at most mSize entries by evicting the oldest head element before
 * inserting when it is full.
 */
package com.lib.logservice;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 实现log的队列，超出容量时丢弃最早的元素
 */
public class LogStrategyQueue extends LinkedBlockingQueue {

    /**
     * Cap on held entries; with a cap of 100 and a full queue, each insertion drops the head, so
     * the size stays at 100.
     */
    public long mSize = 100;

    @Override
    public boolean add(Object object) {
        if (size() >= mSize) {
            poll();
        }

        return super.add(object);
    }

    @Override
    public boolean offer(@NonNull Object object) {
        if (size() >= mSize) {
            poll();
        }
        return super.offer(object);
    }

    @Override
    public void put(Object o) throws InterruptedException {
        if (size() >= mSize) {
            poll();
        }
        super.put(o);
    }

}
