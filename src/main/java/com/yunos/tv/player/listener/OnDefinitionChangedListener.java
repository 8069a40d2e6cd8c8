/*
 * Reports whether a definition switch succeeded, and the definition value.
 */
package com.yunos.tv.player.listener;

public interface OnDefinitionChangedListener {
    // notify definition changed.
    public void onDefinitionChange(boolean bSuccess, int definition);
}
