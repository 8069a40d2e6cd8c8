package com.yunos.tv.player.ad;

/** Where a change of definition is: none going on, started, or done. */
public enum DefinitionChangingState {
    IDLE, START, COMPLETE
}
