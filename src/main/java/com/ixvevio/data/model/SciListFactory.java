package com.ixvevio.data.model;

/**
 * Makes growable data columns for Double, Float, Long, Integer, Short, Byte and Date values.
 */
public final class SciListFactory {

    private SciListFactory() {
    }

    public static <T extends Comparable<T>> ISciList<T> create(Class<T> type, int capacity) {
        return SciList.create(type, capacity, false);
    }

    public static <T extends Comparable<T>> ISmartList<T> createSmart(Class<T> type, int capacity) {
        return SciList.create(type, capacity, false);
    }
}
