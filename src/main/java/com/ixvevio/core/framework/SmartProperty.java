package com.ixvevio.core.framework;

import java.util.Objects;

/**
 * A property value that knows who set it. A value set by the user (strong) survives later weak
 * values, which come from defaults such as a theme; a weak value replaces the default and earlier
 * weak values. The listener is told only about real changes (compared with equals).
 */
public class SmartProperty<T> {

    private final IPropertyChangeListener listener;
    private T value;
    private boolean hasStrongValue;

    public SmartProperty(IPropertyChangeListener listener) {
        this(listener, null);
    }

    public SmartProperty(IPropertyChangeListener listener, T defaultValue) {
        this.listener = listener;
        this.value = defaultValue;
    }

    public final T getValue() {
        return value;
    }

    /**
     * Sets the value as chosen by the user: later weak values no longer replace it.
     */
    public final void setStrongValue(T newValue) {
        hasStrongValue = true;
        setValue(newValue);
    }

    /**
     * Sets the value unless a strong value was set before.
     */
    public final void setWeakValue(T newValue) {
        if (!hasStrongValue) {
            setValue(newValue);
        }
    }

    public final boolean hasStrongValue() {
        return hasStrongValue;
    }

    private void setValue(T newValue) {
        final T oldValue = value;
        if (Objects.equals(oldValue, newValue)) return;

        value = newValue;
        if (listener != null) {
            listener.onPropertyChanged(oldValue, newValue);
        }
    }

    public interface IPropertyChangeListener {
        void onPropertyChanged(Object oldValue, Object newValue);
    }
}
