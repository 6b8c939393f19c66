/*
 * Makes a text annotation by giving it the shared text placement logic through
 * createPlacementStrategy. The class adds nothing else to TextAnnotationBase.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text placed on the chart at X1/Y1.
 */
public class TextAnnotation extends TextAnnotationBase {

    public TextAnnotation(Context context) {
        super(context);
    }

    public TextAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAnnotation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected CartesianAnnotationPlacementStrategy<?> createPlacementStrategy(boolean isHorizontal) {
        // The base strategy does the placement and hit testing; this only supplies it with the
        // annotation.
        return new CartesianTextAnnotationPlacementStrategy(this, isHorizontal);
    }

    /**
     * Adds no behaviour of its own; it only fixes the base strategy's type parameter to
     * TextAnnotation.
     */
    private static final class CartesianTextAnnotationPlacementStrategy extends CartesianTextAnnotationPlacementStrategyBase<TextAnnotation> {
        CartesianTextAnnotationPlacementStrategy(TextAnnotation annotation, boolean isHorizontal) {
            super(annotation, isHorizontal);
        }
    }
}
