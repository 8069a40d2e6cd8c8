/*
 * Mutable record for one media segment: an id, a URL, a duration in milliseconds and an extra
 * string. toString joins them in the form url=…&id=…&durationMs=…&extra=…, so a null URL or extra
 * is printed as the word null.
 */
package app.cache3;

public class StreamSegment {
    public long durationMs;
    public String extra;
    public int id;
    public String url;

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public long getDurationMs() {
        return this.durationMs;
    }

    public String getExtra() {
        return this.extra;
    }

    @Override
    public String toString() {
        String source = "url=";
        return (((((source + this.url) + "&id=" + this.id) + "&durationMs=" + this.durationMs) + "&extra=" + this.extra));
    }
}
