package com.ixvevio.core.framework;

/**
 * The float twin of {@link SmartProperty}: a strong value survives later weak values, a weak value
 * replaces the default and earlier weak values, and the listener hears only real changes.
 */
public class SmartPropertyFloat {

    private final IPropertyChangeListener listener;
    private float value;
    private boolean hasStrongValue;

    /**
     * The value starts as 0f.
     */
    public SmartPropertyFloat(IPropertyChangeListener listener) {
        this(listener, 0f);
    }

    public SmartPropertyFloat(IPropertyChangeListener listener, float defaultValue) {
        this.listener = listener;
        this.value = defaultValue;
    }

    public final float getValue() {
        return value;
    }

    public final void setStrongValue(float newValue) {
        hasStrongValue = true;
        setValue(newValue);
    }

    public final void setWeakValue(float newValue) {
        if (!hasStrongValue) {
            setValue(newValue);
        }
    }

    public final boolean hasStrongValue() {
        return hasStrongValue;
    }

    private void setValue(float newValue) {
        final float oldValue = value;
        if (Float.compare(oldValue, newValue) == 0) return;

        value = newValue;
        if (listener != null) {
            listener.onPropertyChanged(oldValue, newValue);
        }
    }

    public interface IPropertyChangeListener {
        void onPropertyChanged(float oldValue, float newValue);
    }
}
