/*
 * Builds new results from a collection by projecting, filtering, finding or counting; each method
 * walks the source once in its iteration order and leaves it unchanged, and an empty source gives
 * an empty list, null or 0.
 */
package com.ixvevio.core.utility;

import com.ixvevio.core.common.Func1;
import com.ixvevio.core.common.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Projections and filters of collections into new lists, in iteration order.
 */
public final class ListUtil {

    private ListUtil() {
    }

    public static <TSource, TResult> List<TResult> select(Collection<TSource> source, Func1<TSource, TResult> selector) {
        // Sized to the source, since every item gives exactly one result, so adding never regrows
        // the list.
        final List<TResult> result = new ArrayList<>(source.size());
        for (TSource item : source) {
            result.add(selector.func(item));
        }
        return result;
    }

    public static <T> List<T> where(Collection<T> source, Predicate<T> predicate) {
        // Left unsized because how many items pass is not known in advance.
        final List<T> result = new ArrayList<>();
        for (T item : source) {
            if (predicate.select(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The first item that matches, or null when none does.
     */
    public static <T> T first(Collection<T> source, Predicate<T> predicate) {
        for (T item : source) {
            if (predicate.select(item)) {
                return item;
            }
        }
        // Null also comes back when the matching item is itself null, so the two cases look the
        // same to the caller.
        return null;
    }

    public static <T> int count(Collection<T> source, Predicate<T> predicate) {
        int count = 0;
        for (T item : source) {
            if (predicate.select(item)) {
                count++;
            }
        }
        return count;
    }
}
