/*
 * Playback hooks a player implements so DLNA commands can start, resume, pause, stop and seek it
 * and read its position.
 */
package com.app.projection.dlna;

import java.util.concurrent.TimeUnit;

import org.fourthline.cling.support.model.PositionInfo;

public interface IPlayEventListener
{
    void start(String data);
    void resume();
    void pause();
    void stop();
    void seek(TimeUnit timeUnit, long offset);
    PositionInfo getPositionInfo();
}
