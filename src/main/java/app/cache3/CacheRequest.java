/*
 * Holds a request's URL, header map and integer flags, set once by the constructor and read back
 * through getters; the header map is kept as the same reference that was passed in.
 */
package app.cache3;

import java.util.Map;

public class CacheRequest {
    public Map<String, String> headers;
    public int flags;
    public String url;

    public CacheRequest(String url, Map<String, String> headers, int flags) {
        this.url = url;
        this.headers = headers;
        this.flags = flags;
    }

    public int getFlags() {
        return this.flags;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getUrl() {
        return this.url;
    }
}
