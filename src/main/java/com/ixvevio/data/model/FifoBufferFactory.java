package com.ixvevio.data.model;

/**
 * Makes FIFO data columns: a fixed capacity, and each value added beyond it pushes out the oldest.
 */
public final class FifoBufferFactory {

    private FifoBufferFactory() {
    }

    public static <T extends Comparable<T>> ISciList<T> create(Class<T> type, int capacity) {
        return SciList.create(type, capacity, true);
    }

    public static <T extends Comparable<T>> ISmartList<T> createSmart(Class<T> type, int capacity) {
        return SciList.create(type, capacity, true);
    }
}
