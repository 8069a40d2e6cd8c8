/*
 * Play info model that adds an extra id and name to PlayInfo2.
 */
package app.channel.extra;

import app.play.info.model.PlayInfo2;

public class ChannelExtraInfo extends PlayInfo2 {
    public String extraId;
    public String extraName;
}
