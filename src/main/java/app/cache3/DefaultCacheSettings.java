/*
 * Settings preset that keeps the base path but sets mode 1, limit 100, a fixed port and 15
 * retries.
 */
package app.cache3;

public class DefaultCacheSettings extends CacheSettings {
    public DefaultCacheSettings() {
        super();
        this.path = "/sdcard/firekylin-cache";
        this.mode = 1;
        this.limit = 100;
        this.port = 57452;
        this.retryCount = 15;
    }
}
