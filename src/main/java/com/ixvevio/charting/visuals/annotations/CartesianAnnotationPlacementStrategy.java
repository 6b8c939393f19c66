package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.visuals.layout.CanvasLayout;

/**
 * Places an annotation on the annotation surface of a Cartesian chart from the pixel coordinates
 * of its anchor points, and decides what a touch on it does. The default places the view over the
 * rectangle spanned by the two points.
 *
 * @param <T> the annotation type
 */
public class CartesianAnnotationPlacementStrategy<T extends AnnotationBase> {

    protected final T annotation;

    /**
     * True when the X axis of the annotation is horizontal (the usual chart); false for a vertical
     * chart, where the annotation's coordinates were already swapped into screen directions.
     */
    protected final boolean isHorizontal;

    public CartesianAnnotationPlacementStrategy(T annotation, boolean isHorizontal) {
        this.annotation = annotation;
        this.isHorizontal = isHorizontal;
    }

    /**
     * Writes the position of the annotation into its layout params: a view that fills the
     * surface stays at its origin (it draws at surface coordinates), any other view goes to the
     * top left corner of the rectangle spanned by the two points.
     */
    public void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams) {
        if (layoutParams.width == CanvasLayout.LayoutParams.MATCH_PARENT && layoutParams.height == CanvasLayout.LayoutParams.MATCH_PARENT) {
            layoutParams.x = 0;
            layoutParams.y = 0;
            return;
        }
        final float left = Math.min(coordinates.pt1.x, coordinates.pt2.x);
        final float top = Math.min(coordinates.pt1.y, coordinates.pt2.y);
        layoutParams.x = Math.round(left);
        layoutParams.y = Math.round(top);
    }

    /**
     * The action for a touch at (x, y), given in the coordinates of the adorner layer, or null
     * when the touch does not hit the annotation.
     */
    public IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer adornerLayer) {
        return annotation.isPointWithinBounds(x, y) ? createAdornerActionForAnnotationHit() : null;
    }

    /**
     * What a touch on the annotation body does: move the whole annotation.
     */
    protected IAnnotationAdornerAction createAdornerActionForAnnotationHit() {
        return new MoveAnnotationAction(annotation);
    }

    /**
     * Drags the whole annotation: both anchor points move by the drag distance.
     */
    public static class MoveAnnotationAction implements IAnnotationAdornerAction {
        private final AnnotationBase annotation;

        public MoveAnnotationAction(AnnotationBase annotation) {
            this.annotation = annotation;
        }

        public void moveBy(float dx, float dy) {
            annotation.moveAnnotationBy(dx, dy);
        }
    }
}
