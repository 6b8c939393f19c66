/*
 * Observable list of annotations whose selection helper leaves only one of them selected.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.Collection;

public class AnnotationCollection extends ObservableCollection<IAnnotation> {

    public AnnotationCollection() {
    }

    public AnnotationCollection(Collection<? extends IAnnotation> annotations) {
        super(annotations);
    }

    /**
     * Only an editable, attached, not yet selected annotation qualifies. In that case every
     * annotation is deselected first, then this one is selected and true is returned. Otherwise
     * nothing changes and the result is false.
     */
    public final boolean trySelectAnnotation(IAnnotation value) {
        if (value.isEditable() && !value.isSelected() && value.isAttached()) {
            deselectAll();
            value.setSelected(true);
            return true;
        }
        return false;
    }

    public final void deselectAll() {
        for (int i = 0; i < size(); i++) {
            this.get(i).setSelected(false);
        }
    }
}
