package com.ixvevio.core.framework;

/**
 * The int twin of {@link SmartProperty}: a strong value survives later weak values, a weak value
 * replaces the default and earlier weak values, and the listener hears only real changes.
 */
public class SmartPropertyInteger {

    private final IPropertyChangeListener listener;
    private int value;
    private boolean hasStrongValue;

    /**
     * The value starts as 0.
     */
    public SmartPropertyInteger(IPropertyChangeListener listener) {
        this(listener, 0);
    }

    public SmartPropertyInteger(IPropertyChangeListener listener, int defaultValue) {
        this.listener = listener;
        this.value = defaultValue;
    }

    public final int getValue() {
        return value;
    }

    public final void setStrongValue(int newValue) {
        hasStrongValue = true;
        setValue(newValue);
    }

    public final void setWeakValue(int newValue) {
        if (!hasStrongValue) {
            setValue(newValue);
        }
    }

    public final boolean hasStrongValue() {
        return hasStrongValue;
    }

    private void setValue(int newValue) {
        final int oldValue = value;
        if (oldValue == newValue) return;

        value = newValue;
        if (listener != null) {
            listener.onPropertyChanged(oldValue, newValue);
        }
    }

    public interface IPropertyChangeListener {
        void onPropertyChanged(int oldValue, int newValue);
    }
}
