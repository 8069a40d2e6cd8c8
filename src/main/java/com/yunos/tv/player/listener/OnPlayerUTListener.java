/*
 * Receives player events as an integer type plus string key-value arguments.
 */
package com.yunos.tv.player.listener;

import java.util.HashMap;

public interface OnPlayerUTListener {

    public void onPlayerEvent(int eventType, HashMap<String, String> arg);
}
