package com.ixvevio.charting.visuals.annotations;

/**
 * What an adorner does with a drag that started on it, for example moving the whole annotation or
 * one of its points. Chosen by an annotation's placement strategy for a touch point.
 */
public interface IAnnotationAdornerAction {
}
