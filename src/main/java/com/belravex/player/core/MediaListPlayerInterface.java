/*
 * Extends the player contract with event injection and runtime switching of player type.
 */
package com.belravex.player.core;

import android.os.Bundle;

public interface MediaListPlayerInterface extends MediaPlayerInterface {
    void simulateMessage(int what, Bundle arg);
    boolean switchType(String type);
}
