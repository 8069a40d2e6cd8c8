/*
 * Mutable holder for a cache's storage path, mode, size limit, port and retry count, each with a
 * plain getter and setter. The numeric fields start at zero, and subclasses can set other defaults
 * by assigning the public fields directly.
 */
package app.cache3;

public class CacheSettings {
    public String path = "/sdcard/firekylin-cache";
    public int mode = 0;
    public int limit = 0;
    public int port = 0;
    public int retryCount = 0;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getMode() {
        return mode;
    }

    public int getPort() {
        return port;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getLimit() {
        return limit;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
