package com.ixvevio.charting.visuals.annotations;

import android.view.View;

import com.ixvevio.charting.visuals.layout.CanvasLayout;

/**
 * Places an annotation that is anchored at one point (X1/Y1): the view keeps its own size and is
 * moved so that its anchor (left/centre/right, top/centre/bottom) lies on the point.
 *
 * @param <T> the annotation type
 */
public abstract class CartesianAnchorPointAnnotationPlacementStrategyBase<T extends AnchorPointAnnotation> extends CartesianAnnotationPlacementStrategy<T> {

    protected CartesianAnchorPointAnnotationPlacementStrategyBase(T annotation, boolean isHorizontal) {
        super(annotation, isHorizontal);
    }

    @Override
    public void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams) {
        // The size is needed before the first layout, so the view is measured at its wanted size.
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        annotation.measure(unspecified, unspecified);
        final int width = annotation.getMeasuredWidth();
        final int height = annotation.getMeasuredHeight();

        float x = coordinates.pt1.x;
        float y = coordinates.pt1.y;

        switch (annotation.getHorizontalAnchorPoint()) {
            case Center:
                x -= width / 2f;
                break;
            case Right:
                x -= width;
                break;
            case Left:
            default:
                break;
        }
        switch (annotation.getVerticalAnchorPoint()) {
            case Center:
                y -= height / 2f;
                break;
            case Bottom:
                y -= height;
                break;
            case Top:
            default:
                break;
        }

        layoutParams.x = Math.round(x);
        layoutParams.y = Math.round(y);
    }
}
