package netsdk.channel.entity;

import anetwork.channel.Param;

/** Stand-in for the network SDK's (outside SDK, not available) name/value request parameter. */
public class KeyValueParam implements Param {
    public final String key;
    public final String value;

    public KeyValueParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
