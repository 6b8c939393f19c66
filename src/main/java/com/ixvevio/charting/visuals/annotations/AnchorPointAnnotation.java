package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvevio.core.framework.SmartProperty;

/**
 * An annotation anchored at a single data point (X1/Y1). Which point of the view lies on the
 * anchor is set by the horizontal and vertical anchor points (left/top by default).
 */
public abstract class AnchorPointAnnotation extends AnnotationBase {

    /**
     * Which side of the view is placed on the anchor horizontally.
     */
    public enum HorizontalAnchorPoint {
        Left, Center, Right
    }

    /**
     * Which side of the view is placed on the anchor vertically.
     */
    public enum VerticalAnchorPoint {
        Top, Center, Bottom
    }

    private final SmartProperty.IPropertyChangeListener anchorChangeListener = new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            refresh();
        }
    };

    protected final SmartProperty<HorizontalAnchorPoint> horizontalAnchorPointProperty = new SmartProperty<>(anchorChangeListener, HorizontalAnchorPoint.Left);
    protected final SmartProperty<VerticalAnchorPoint> verticalAnchorPointProperty = new SmartProperty<>(anchorChangeListener, VerticalAnchorPoint.Top);

    protected AnchorPointAnnotation(Context context) {
        super(context);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final HorizontalAnchorPoint getHorizontalAnchorPoint() {
        return horizontalAnchorPointProperty.getValue();
    }

    public final void setHorizontalAnchorPoint(HorizontalAnchorPoint anchorPoint) {
        horizontalAnchorPointProperty.setStrongValue(anchorPoint);
    }

    public final VerticalAnchorPoint getVerticalAnchorPoint() {
        return verticalAnchorPointProperty.getValue();
    }

    public final void setVerticalAnchorPoint(VerticalAnchorPoint anchorPoint) {
        verticalAnchorPointProperty.setStrongValue(anchorPoint);
    }
}
