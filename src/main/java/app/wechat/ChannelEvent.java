/*
 * Carries an IOEvent type plus an optional name-to-value map of extras between the WeChat input
 * devices and KeyEventHandler.
 */
package app.wechat;

import android.text.TextUtils;

import com.lib.iochannel.IOEvent;

import java.util.HashMap;
import java.util.Map;

public class ChannelEvent {

    public Map<String, Object> extras;
    public IOEvent type;

    public ChannelEvent() {
        this.type = IOEvent.UNKNOWN;
    }

    /**
     * Creates the map on first use and returns this so calls can be chained.
     */
    public ChannelEvent putExtra(String name, Object value) {
        if (null == extras) {
            extras = new HashMap<String, Object>();
        }
        extras.put(name, value);
        return this;
    }

    public ChannelEvent(IOEvent type) {
        this.type = type;
    }

    /**
     * Returns null when there is no map or the name is empty; the cast is unchecked because T is
     * erased, so a wrong type fails at the caller's assignment instead.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String value) {
        if (null == extras) {
            return null;
        }
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return (T) this.extras.get(value);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Keeps the given map itself, so later putExtra calls write into the caller's map.
     */
    public ChannelEvent(IOEvent type, Map<String, Object> extras) {
        this.type = type;
        this.extras = extras;
    }

}
