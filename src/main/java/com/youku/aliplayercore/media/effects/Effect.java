/*
 * Contract for a video effect that the GL renderer keeps in a list, initializes with view and
 * video sizes, enables or disables when it is selected, and asks to draw each frame from a
 * FrameSource. It also takes view direction, projection and touch input, and exposes tunable
 * Parameters.
 */
package com.youku.aliplayercore.media.effects;

import android.view.MotionEvent;

import app.sdk.core.media.gl.FrameSource;

import java.util.List;

public interface Effect {
    static interface Listener {
        void onEffectChanged(Effect effect);
    }
    String getName();
    List<Parameter> getParameters();
    /**
     * The renderer passes the view size first and the video size second.
     */
    void init(int width, int height , int videoWidth, int videoHeight);
    void deinit();
    void apply(FrameSource frameSource);
    boolean hasParameters();
    void addParameter(Parameter parameter);
    void setListener(Listener listener);
    void setFovAngle(int width);
    void updateViewport(int width, int height);
    void setViewDirection(double a, double b);
    void setProjectionNear(float near);
    void setVideoResolution(int width, int height);
    void setVideoType(int videoType);
    void enable();
    void disable();
    boolean isInitialized();
    void setSurfaceResolution(int width,int height);

    /**触屏操作是否恢复角度,如果是true则恢复
     */
    boolean isAngleReset();

    /**处理触屏操作
     */
    boolean handleTouchEvent(MotionEvent event);

}
