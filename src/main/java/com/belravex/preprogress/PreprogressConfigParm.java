/*
 * Holds tunable preprogress parameters as a mutable shared object reached through getInstance,
 * which creates it lazily under a lock on the class. Plain getters and setters read and replace
 * each value, and prehandleStragegy nests a second group of two levels, each with a progress
 * percent, that callers can read or swap whole. Both toString methods print every field, the outer
 * one embedding the inner one's text.
 */
package com.belravex.preprogress;

public class PreprogressConfigParm {
    public long cacheMaxSize = 50;
    public int cacheTimeOut = 3;
    public int hlsCount = 1;
    public int mp4MaxSize = 5;
    public int parseCacheCount = 50;
    public long parseCacheResumeTime = 15;
    public long preAuthTimeout = 15;
    /**
     * Each new parameter object starts with its own default strategy: levels 30 and 180 with
     * percents 50 and 80.
     */
    public PrehandleStragegy prehandleStragegy = new PrehandleStragegy();
    public int speedLimit = 200;
    public int supportTencent = 0;

    public static PreprogressConfigParm INSTANCE;

    /**
     * An inner, not static, class: every instance is tied to an enclosing PreprogressConfigParm,
     * so code outside needs an outer object to build one, as in parm.new PrehandleStragegy().
     */
    public class PrehandleStragegy {
        public long level1 = 30;
        public long level1ProgressPercent = 50;
        public long level2 = 180;
        public long level2ProgressPercent = 80;

        public PrehandleStragegy() {

        }

        /**
         * Arguments come as both levels first and then both percents, which differs from the field
         * order, so new PrehandleStragegy(30, 180, 50, 80) rebuilds the defaults.
         */
        public PrehandleStragegy(long level1, long level2, long level1ProgressPercent, long level2ProgressPercent) {
            this.level1 = level1;
            this.level2 = level2;
            this.level1ProgressPercent = level1ProgressPercent;
            this.level2ProgressPercent = level2ProgressPercent;
        }

        public long getLevel2() {
            return level2;
        }

        public long getLevel2ProgressPercent() {
            return level2ProgressPercent;
        }

        public long getLevel1() {
            return level1;
        }

        public long getLevel1ProgressPercent() {
            return level1ProgressPercent;
        }

        public void setLevel2(long level2) {
            this.level2 = level2;
        }

        public void setLevel2ProgressPercent(long level2ProgressPercent) {
            this.level2ProgressPercent = level2ProgressPercent;
        }

        public void setLevel1(long level1) {
            this.level1 = level1;
        }

        public void setLevel1ProgressPercent(long level1ProgressPercent) {
            this.level1ProgressPercent = level1ProgressPercent;
        }

        @Override
        public String toString() {
            return "PrehandleStragegy{" +
                    "level1=" + level1 +
                    ", level2=" + level2 +
                    ", level1ProgressPercent=" + level1ProgressPercent +
                    ", level2ProgressPercent=" + level2ProgressPercent +
                    '}';
        }
    }

    /**
     * The null check runs again inside the lock so two threads that both saw null create only one
     * object between them.
     */
    public static PreprogressConfigParm getInstance() {
        if (INSTANCE == null) {
            synchronized (PreprogressConfigParm.class) {
                if (INSTANCE == null) INSTANCE = new PreprogressConfigParm();
            }
        }
        return INSTANCE;
    }

    public long getCacheMaxSize() {
        return cacheMaxSize;
    }

    public int getCacheTimeOut() {
        return cacheTimeOut;
    }

    public int getHlsCount() {
        return hlsCount;
    }

    public int getMp4MaxSize() {
        return mp4MaxSize;
    }

    public int getParseCacheCount() {
        return parseCacheCount;
    }

    public long getParseCacheResumeTime() {
        return parseCacheResumeTime;
    }

    public long getPreAuthTimeout() {
        return preAuthTimeout;
    }

    /**
     * Returns the held strategy object itself, so setters called on the result change this
     * configuration directly.
     */
    public PrehandleStragegy getPrehandleStragegy() {
        return prehandleStragegy;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public int getSupportTencent() {
        return supportTencent;
    }

    public void setCacheMaxSize(long cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
    }

    public void setCacheTimeOut(int cacheTimeOut) {
        this.cacheTimeOut = cacheTimeOut;
    }

    public void setHlsCount(int hlsCount) {
        this.hlsCount = hlsCount;
    }

    public void setMp4MaxSize(int mp4MaxSize) {
        this.mp4MaxSize = mp4MaxSize;
    }

    public void setParseCacheCount(int parseCacheCount) {
        this.parseCacheCount = parseCacheCount;
    }

    public void setParseCacheResumeTime(long parseCacheResumeTime) {
        this.parseCacheResumeTime = parseCacheResumeTime;
    }

    public void setPreAuthTimeout(long preAuthTimeout) {
        this.preAuthTimeout = preAuthTimeout;
    }

    /**
     * Replaces the whole strategy; references obtained earlier from getPrehandleStragegy keep
     * pointing at the old object.
     */
    public void setPrehandleStragegy(PrehandleStragegy prehandleStragegy) {
        this.prehandleStragegy = prehandleStragegy;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void setSupportTencent(int supportTencent) {
        this.supportTencent = supportTencent;
    }

    /**
     * The nested strategy is printed through its own toString, giving text such as
     * prehandleStragegy=PrehandleStragegy{level1=30, ...}.
     */
    @Override
    public String toString() {
        return "PreprogressConfigParm{" +
                "parseCacheCount=" + parseCacheCount +
                ", parseCacheResumeTime=" + parseCacheResumeTime +
                ", preAuthTimeout=" + preAuthTimeout +
                ", cacheMaxSize=" + cacheMaxSize +
                ", cacheTimeOut=" + cacheTimeOut +
                ", speedLimit=" + speedLimit +
                ", mp4MaxSize=" + mp4MaxSize +
                ", hlsCount=" + hlsCount +
                ", supportTencent=" + supportTencent +
                ", prehandleStragegy=" + prehandleStragegy +
                '}';
    }
}
