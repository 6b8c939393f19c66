/*
 * Forwards every change of an object, boolean or double smart property to one element as a redraw
 * request, so one instance can serve as the shared change callback of any number of properties.
 * The old and new values are never looked at.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.utility.Guard;

/**
 * A property change listener that asks its element to redraw whenever a property changes.
 */
public final class ElementInvalidator implements SmartProperty.IPropertyChangeListener, SmartPropertyBoolean.IPropertyChangeListener, SmartPropertyDouble.IPropertyChangeListener {

    private final IInvalidatableElement element;

    /**
     * The element is checked once here, so the three callbacks can call it without a null check.
     */
    public ElementInvalidator(IInvalidatableElement element) {
        Guard.notNull(element, "element");
        this.element = element;
    }

    @Override
    public void onPropertyChanged(Object oldValue, Object newValue) {
        element.invalidateElement();
    }

    @Override
    public void onPropertyChanged(boolean oldValue, boolean newValue) {
        element.invalidateElement();
    }

    @Override
    public void onPropertyChanged(double oldValue, double newValue) {
        element.invalidateElement();
    }
}
