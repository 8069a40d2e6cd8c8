package ui.layout.util;

import android.util.Property;

/**
 * A {@link Property} of <code>Integer</code> values whose setter takes a plain <code>int</code>.
 */
public abstract class IntValueProperty<T> extends Property<T, Integer> {

    public IntValueProperty(String name) {
        super(Integer.class, name);
    }

    /**
     * Unboxes and forwards to setValue, so a null value throws NullPointerException. Final, so
     * subclasses only implement setValue.
     */
    @Override public final void set(final T object, final Integer value) {
        setValue(object, value);
    }

    public abstract void setValue(final T object, final int value);
}
