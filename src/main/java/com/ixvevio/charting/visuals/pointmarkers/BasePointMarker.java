/*
 * Shared base for point markers. It keeps a size, a pen and a brush, and the series it is attached
 * to. Changing the size, or the pen or brush through their SmartProperty listener, leads to
 * invalidateElement, which asks the attached series to redraw. A marker is attached when attachTo
 * finds an IRenderableSeries in the service container and is detached by clearing that reference.
 * Until then, invalidation does nothing.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

public abstract class BasePointMarker implements IPointMarker {
    private int width;
    private int height;
    private IRenderableSeries renderableSeries;

    /**
     * Shared by both style properties, so any pen or brush change triggers a redraw of the
     * attached series.
     */
    private final SmartProperty.IPropertyChangeListener propertyChangeListener = new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            invalidateElement();
        }
    };

    /**
     * The defaults are a white solid fill and a solid black pen one unit wide.
     */
    protected final SmartProperty<BrushStyle> fillStyleProperty = new SmartProperty<>(propertyChangeListener, new SolidBrushStyle(Color.WHITE));

    protected final SmartProperty<PenStyle> strokeStyleProperty = new SmartProperty<PenStyle>(propertyChangeListener, new SolidPenStyle(Color.BLACK, true, 1f, null));

    @Override
    public final IRenderableSeries getRenderableSeries() {
        return renderableSeries;
    }

    @Override
    public final PenStyle getStrokeStyle() {
        return strokeStyleProperty.getValue();
    }

    @Override
    public final void setStrokeStyle(PenStyle value) {
        strokeStyleProperty.setStrongValue(value);
    }

    @Override
    public final BrushStyle getFillStyle() {
        return fillStyleProperty.getValue();
    }

    @Override
    public final void setFillStyle(BrushStyle value) {
        fillStyleProperty.setStrongValue(value);
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final void setWidth(int width) {
        // Width and height start at 0. Each setter skips onSizeChanged when the value is
        // unchanged.
        if (this.width == width) return;
        this.width = width;
        onSizeChanged(width, height);
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public void onRenderSurfaceChanged() {

    }

    @Override
    public void setHeight(int height) {
        if (this.height == height) return;
        this.height = height;
        onSizeChanged(width, height);
    }

    @Override
    public void setSize(int width, int height) {
        // Sets both sides and calls onSizeChanged once, where setWidth followed by setHeight would
        // call it twice.
        if (this.width == width && this.height == height) return;
        this.width = width;
        this.height = height;
        onSizeChanged(width, height);
    }

    /**
     * Subclasses that override this should still invalidate, or a resize will not be redrawn.
     */
    protected void onSizeChanged(int width, int height) {
        invalidateElement();
    }

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        final IRenderableSeries renderableSeries = services.getService(IRenderableSeries.class);
        // The marker attaches to whatever series the container returns. If that series is already
        // attached, nothing changes.
        if (this.renderableSeries == renderableSeries) return;

        this.renderableSeries = renderableSeries;
    }

    @Override
    public void detach() {
        this.renderableSeries = null;
    }

    @Override
    public final boolean isAttached() {
        return renderableSeries != null;
    }

    @Override
    public void invalidateElement() {
        // When detached, invalidation is silently dropped.
        if (renderableSeries != null) {
            renderableSeries.invalidateElement();
        }
    }

}
