/*
 * Single-method listener receiving an OttVideoInfo together with a UpsCommand.
 */
package com.yunos.tv.player.accs;

import com.yunos.tv.player.entity.OttVideoInfo;

import player.ups.accs.UpsCommand;

public interface VideoInfoChangeListener {
    public void changed(OttVideoInfo videoInfo, UpsCommand ups);
}
