/*
 * Callback that reports a success flag together with a result of any type.
 */
package com.app.launcher.entity;

public interface  ILauncherDataCallback {
    <T> void feedback(boolean feedbackcode,T data);
}
