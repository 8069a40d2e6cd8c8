/*
 * Integer effect parameter holding a range, a default and a current value. Setting or resetting
 * the value pushes it to the delegate and then tells the Parameter listener.
 */
package com.youku.aliplayercore.media.effects;

public class IntegerParameter extends Parameter {
    public int minValue;
    public int maxValue;
    public int defaultValue;
    public int value;
    public Delegate delegate;

    public static interface Delegate {
        void setValue(int value);
    }

    public IntegerParameter(String name, int min, int max, int defaultValue, Delegate delegate) {
        super(name, Type.INTEGER);
        this.minValue = min;
        this.maxValue = max;
        this.defaultValue = defaultValue;
        value = defaultValue;
        this.delegate = delegate;
    }

    /**
     * The delegate is called before notifyListener, and a null delegate makes this throw.
     */
    private void applyValue() {
        delegate.setValue(value);
        notifyListener();
    }

    public void setValue(int value) {
        // The value is stored as given, with no clamping; setValue(5) on a 0..3 range forwards 5.
        this.value = value;
        applyValue();
    }

    public int getValue() {
        return value;
    }

    @Override
    public void reset() {
        value = defaultValue;
        applyValue();
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }
}
