package com.belravex.agent.preload.cache;

/** One way of keeping a preloaded video (memory or file): cache() stores it and says whether it did. */
public abstract class VideoCache {
    public abstract boolean cache();
}
