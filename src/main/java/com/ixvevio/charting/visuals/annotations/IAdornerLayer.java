package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.core.framework.IHitTestable;

/**
 * The layer on which the adorners (selection markers and drag handles) of the selected annotation
 * are shown; touch points are given in its coordinates.
 */
public interface IAdornerLayer extends IHitTestable {
}
