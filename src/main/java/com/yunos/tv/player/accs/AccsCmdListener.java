/*
 * Single-method listener handed a UpsCommand through upsChanged.
 */
package com.yunos.tv.player.accs;

import player.ups.accs.UpsCommand;

public interface AccsCmdListener {
    public void upsChanged(UpsCommand upsCommand);
}
