/*
 * Receives push playback events with string parameters and supplies position info.
 */
package com.app.projection.business.play;

import java.util.Map;

public interface IPushPlayEventListener {

    void onPlayEvent(PushPlayEvent event, Map<String,String> params);

    String getPositionInfo();
}
