/*
 * Holds a webcast group's channels; WebCastInfoHelper reads and replaces entries in place.
 */
package app.live.webcast.model;

import java.util.List;

public class ChannelGroup {
    public List<ChannelItem> channels;
}
