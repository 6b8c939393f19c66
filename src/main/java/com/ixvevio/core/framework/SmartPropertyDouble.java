package com.ixvevio.core.framework;

/**
 * The double twin of {@link SmartProperty}: a strong value survives later weak values, a weak value
 * replaces the default and earlier weak values, and the listener hears only real changes.
 */
public class SmartPropertyDouble {

    private final IPropertyChangeListener listener;
    private double value;
    private boolean hasStrongValue;

    /**
     * The value starts as 0d.
     */
    public SmartPropertyDouble(IPropertyChangeListener listener) {
        this(listener, 0d);
    }

    public SmartPropertyDouble(IPropertyChangeListener listener, double defaultValue) {
        this.listener = listener;
        this.value = defaultValue;
    }

    public final double getValue() {
        return value;
    }

    public final void setStrongValue(double newValue) {
        hasStrongValue = true;
        setValue(newValue);
    }

    public final void setWeakValue(double newValue) {
        if (!hasStrongValue) {
            setValue(newValue);
        }
    }

    public final boolean hasStrongValue() {
        return hasStrongValue;
    }

    private void setValue(double newValue) {
        final double oldValue = value;
        if (Double.compare(oldValue, newValue) == 0) return;

        value = newValue;
        if (listener != null) {
            listener.onPropertyChanged(oldValue, newValue);
        }
    }

    public interface IPropertyChangeListener {
        void onPropertyChanged(double oldValue, double newValue);
    }
}
