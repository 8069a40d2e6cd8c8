/*
 * Passed to each player the factory creates; receives P2P info as a type, a text and a flag.
 */
package com.youku.aliplayer;

public interface AliPlayerCallback {
    void onP2PInfo(String infoType, String info, boolean flag);
}
