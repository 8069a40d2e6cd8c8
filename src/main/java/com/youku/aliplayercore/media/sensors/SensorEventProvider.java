/*
 * Declares a sensor event source that can be started and stopped, and that accepts registration
 * and removal of Android SensorEventListener callbacks.
 */
package com.youku.aliplayercore.media.sensors;

import android.hardware.SensorEventListener;

public interface SensorEventProvider {
    void start();
    void stop();
    void registerListener(SensorEventListener listener);
    void unregisterListener(SensorEventListener listener);
}
