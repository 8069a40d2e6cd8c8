/*
 * Base effect that holds a name, a parameter list and an initialised flag, and gives no-op or
 * false defaults for the view, resolution, touch and enable hooks of the Effect interface.
 * Subclasses supply init, apply and deinit. addParameter stores each parameter and passes this
 * effect to it, and onParameterChanged forwards a change to whatever listener setListener stored.
 */
package app.effect;

import android.view.MotionEvent;

import com.youku.aliplayercore.media.effects.Effect;
import com.youku.aliplayercore.media.effects.Parameter;

import app.render.FrameSource;
import app.util4.AppLog;

import java.util.ArrayList;
import java.util.List;

public abstract class Effect2 implements Effect, Parameter.Listener {
    public static final String TAG = "Ap_Core_BaseEffect";

    public Listener listener;
    public String name;
    public List<Parameter> parameters;

    /**
     * Volatile so that a value written by setInitialized on one thread is visible to isInitialized
     * on another without locking.
     */
    public volatile boolean initialized;

    public Effect2() {
        this(null);
    }

    /**
     * A null name falls back to the simple class name with a trailing "Effect" removed, so a
     * subclass BlurEffect is named Blur, and a class named just Effect gets an empty name.
     */
    public Effect2(String effName) {
        if (effName == null) {
            effName = getClass().getSimpleName();
            if (effName.endsWith("Effect"))
                effName = effName.substring(0, effName.length() - "Effect".length());
        }
        this.name = effName;
        parameters = new ArrayList<>();
        initialized = false;
    }

    public void setInitialized(boolean isInit) {
        AppLog.verbose(TAG, "setInitialized:" + isInit + ",hashCode:" + hashCode());
        initialized = isInit;
    }


    @Override
    public void addParameter(Parameter param) {
        parameters.add(param);
        // The parameter is stored before this effect is passed to it. A parameter added twice is
        // stored twice and is passed this effect twice.
        param.a(this);
    }

    @Override
    public abstract void apply(FrameSource frameSource);

    @Override
    public abstract void deinit();

    @Override
    public void disable() {
    }

    @Override
    public void enable() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Parameter> getParameters() {
        return parameters;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean hasParameters() {
        // The null check covers a subclass or caller replacing the list, since parameters is a
        // public, non-final field.
        return parameters!=null && !parameters.isEmpty();
    }

    @Override
    public abstract void init(int srcWidth, int srcHeight, int dstWidth, int dstHeight);

    @Override
    public boolean isAngleReset() {
        return false;
    }

    @Override
    public boolean isInitialized() {
        AppLog.verbose(TAG, "isInitialized:" + initialized + ",hashCode:" + hashCode());
        return initialized;
    }

    @Override
    public void onParameterChanged(Parameter parameter) {
        // With no listener set, the change is dropped; the listener is told which effect changed,
        // not which parameter.
        if (listener != null) listener.onEffectChanged(this);

    }

    @Override
    public void setFovAngle(int fovAngle) {

    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setProjectionNear(float projectionNear) {
    }

    @Override
    public void setSurfaceResolution(int surfaceWidth, int surfaceHeight) {

    }

    @Override
    public void setVideoResolution(int videoWidth, int videoHeight) {

    }

    @Override
    public void setVideoType(int videoType) {

    }

    @Override
    public void setViewDirection(double yaw, double pitch) {

    }

    @Override
    public void updateViewport(int x, int y) {

    }
}
