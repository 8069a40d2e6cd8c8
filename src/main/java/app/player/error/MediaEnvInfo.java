/*
 * Mutable record of one media environment event. It holds a numeric type, level, state and flags,
 * a name, tag, URL and timestamp, and free-form string extras. Every field is public, so the
 * getters and setters are just one way to reach the same values.
 */
package app.player.error;

import java.util.HashMap;
import java.util.Map;

public class MediaEnvInfo {

    /**
     * -1 means envType has not been set. The constructor leaves tag and url empty until they are
     * set.
     */
    public int envType = -1;
    public int level = 0;
    public int state = 0;
    public int flags = 0;
    public long timestamp = 0;
    public String name = "";
    public String tag = "";
    public String url = "";
    public Map<String, String> extras = new HashMap<>();

    public MediaEnvInfo(int envType, int level, int state, int flags, String name, long timestamp) {
        this.envType = envType;
        this.level = level;
        this.state = state;
        this.flags = flags;
        this.name = name;
        this.timestamp = timestamp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setEnvType(int type) {
        envType = type;
    }

    public int getLevel() {
        return level;
    }

    public int getState() {
        return state;
    }

    public int getEnvType() {
        return envType;
    }

    public int getFlags() {
        return flags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTag() {
        return tag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public String getName() { return name; }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns the live map, so entries a caller adds through it become part of this object.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) { this.name = name; }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A null map is ignored. Keys that already exist are overwritten by the incoming values.
     */
    public void putAllExtras(Map<String, String> Extras) {
        if (Extras != null) {
            extras.putAll(Extras);
        }
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public String getExtra(String key) {
        return this.extras.get(key);
    }

}
