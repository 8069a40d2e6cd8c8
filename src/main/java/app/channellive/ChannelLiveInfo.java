/*
 * Play info for a live channel, adding station, position code, index and a look-back flag.
 */
package app.channellive;

import app.play.info.model.PlayInfo2;

public class ChannelLiveInfo extends PlayInfo2 {
    public String type;
    public int index;
    public String positionCode;
    public String station;
    public String stationCode;
    public boolean lookBack;
}
