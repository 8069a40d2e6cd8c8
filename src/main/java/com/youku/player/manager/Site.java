/*
 * Names the two sites and maps each to a string code through getString.
 */
package com.youku.player.manager;

public enum Site {
    YOUKU, TUDOU;

    /**
     * YOUKU gives "1" and TUDOU gives "-1"; anything else falls back to "1".
     */
    public String getString() {
        if (this == YOUKU) {
            return "1";
        } else if (this == TUDOU) {
            return "-1";
        }
        return "1";
    }
}
