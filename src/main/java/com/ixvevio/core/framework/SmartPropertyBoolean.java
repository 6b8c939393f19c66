package com.ixvevio.core.framework;

/**
 * The boolean twin of {@link SmartProperty}: a strong value survives later weak values, a weak value
 * replaces the default and earlier weak values, and the listener hears only real changes.
 */
public class SmartPropertyBoolean {

    private final IPropertyChangeListener listener;
    private boolean value;
    private boolean hasStrongValue;

    /**
     * The value starts as false.
     */
    public SmartPropertyBoolean(IPropertyChangeListener listener) {
        this(listener, false);
    }

    public SmartPropertyBoolean(IPropertyChangeListener listener, boolean defaultValue) {
        this.listener = listener;
        this.value = defaultValue;
    }

    public final boolean getValue() {
        return value;
    }

    public final void setStrongValue(boolean newValue) {
        hasStrongValue = true;
        setValue(newValue);
    }

    public final void setWeakValue(boolean newValue) {
        if (!hasStrongValue) {
            setValue(newValue);
        }
    }

    public final boolean hasStrongValue() {
        return hasStrongValue;
    }

    private void setValue(boolean newValue) {
        final boolean oldValue = value;
        if (oldValue == newValue) return;

        value = newValue;
        if (listener != null) {
            listener.onPropertyChanged(oldValue, newValue);
        }
    }

    public interface IPropertyChangeListener {
        void onPropertyChanged(boolean oldValue, boolean newValue);
    }
}
