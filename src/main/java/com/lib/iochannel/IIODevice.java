/*
 * Device abstraction: outputs channel events and returns a string for a string-keyed input map.
 */
package com.lib.iochannel;

import app.wechat.ChannelEvent;

import java.util.Map;

public interface IIODevice {
    void output(ChannelEvent channelEvent);

    String input(Map<String, String> map);
}
