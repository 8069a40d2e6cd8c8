/*
 * Float effect parameter holding a range, a default and a current value. Setting or resetting the
 * value pushes it to the delegate and then tells the Parameter listener.
 */
package com.youku.aliplayercore.media.effects;

public class FloatParameter extends Parameter {
    public float minValue;
    public float maxValue;
    public float defaultValue;
    public float value;
    public Delegate delegate;

    public static interface Delegate {
        void setValue(float value);
    }

    public FloatParameter(String name, float min, float max, float defaultValue, Delegate delegate) {
        super(name, Type.FLOAT);
        this.minValue = min;
        this.maxValue = max;
        this.defaultValue = defaultValue;
        value = defaultValue;
        this.delegate = delegate;
    }

    /**
     * The delegate is called before the listener, so the listener sees the effect already updated;
     * a null delegate makes this throw.
     */
    private void applyValue() {
        delegate.setValue(value);
        notifyListener();
    }

    public void setValue(float value) {
        // The value is stored as given, with no clamping; setValue(2f) on a 0..1 range stores and
        // forwards 2f.
        this.value = value;
        applyValue();
    }

    public float getValue() {
        return value;
    }

    @Override
    public void reset() {
        value = defaultValue;
        applyValue();
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }
}
