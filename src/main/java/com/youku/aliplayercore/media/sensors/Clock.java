/*
 * Abstracts a nanosecond time source behind a single method that implementations supply.
 */
package com.youku.aliplayercore.media.sensors;

public interface Clock {
    long nanoTime();
}
