/*
 * Event kinds on the I/O channel: key events, danmu push-play and comments, or unknown.
 */
package com.lib.iochannel;

public enum IOEvent {
    UNKNOWN,
    EVENT_KEYEVENT,
    EVENT_DANMU_PUSHPLAY,
    EVENT_DANMU_COMMENT,
    ;
}
