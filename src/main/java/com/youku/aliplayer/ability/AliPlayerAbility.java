/*
 * Sets and reads an ability string and reports the player type; setting may throw
 * AliPlayerException.
 */
package com.youku.aliplayer.ability;

import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;

public interface AliPlayerAbility {
    void setAbility(String ability) throws AliPlayerException;

    String getAbility();

    AliPlayerType getAliPlayerType();
}
