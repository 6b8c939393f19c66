package com.ixvevio.core.framework;

import android.util.SparseArray;

import java.util.Collection;

/**
 * Base of objects that own resources. The helpers dispose collections of such objects.
 */
public abstract class DisposableBase implements IDisposable {

    protected DisposableBase() {
    }

    @Override
    public abstract void dispose();

    /**
     * Disposes the value if it is disposable. Null and other objects are ignored.
     */
    public static void tryDispose(Object value) {
        if (value instanceof IDisposable) {
            ((IDisposable) value).dispose();
        }
    }

    /**
     * Disposes every disposable value of the array and empties it.
     */
    public static void tryDispose(SparseArray<?> values) {
        if (values == null) return;

        for (int i = 0, size = values.size(); i < size; i++) {
            tryDispose(values.valueAt(i));
        }
        values.clear();
    }

    /**
     * Disposes every disposable item of the collection and empties it.
     */
    public static void tryDispose(Collection<?> values) {
        if (values == null) return;

        for (Object value : values) {
            tryDispose(value);
        }
        values.clear();
    }
}
