package com.youku.aliplayercore.vpm;

import java.util.Map;

/**
 * Play information of the player core that goes into the play-quality report: its dimensions and
 * its values, each as a map.
 */
public interface IPlayInfo {
    Map getDimMap();

    Map getValMap();
}
