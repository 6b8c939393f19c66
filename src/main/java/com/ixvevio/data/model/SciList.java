/*
 * Keeps a column's values in a subclass's primitive array and maps list indices to array slots
 * through a start offset that wraps at the capacity. Adding goes straight into the next slot, or
 * for a full FIFO overwrites the oldest slot and moves the start on. Inserting, removing, resizing
 * and bulk setting first call straighten, so that index and slot are the same and System.arraycopy
 * can move blocks. Searches and min/max read each slot as a double through the subclass, but
 * return typed values with get.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.RandomAccess;

/**
 * The common implementation of the typed data columns. The values live in one primitive array that
 * the subclass owns; this class only moves them around with System.arraycopy and reads or writes
 * single slots through the subclass.
 * <p>
 * A plain list grows its array like ByteValues (doubling, starting at 4). A FIFO list keeps a fixed
 * array as a ring: once full, each added value overwrites the oldest one and the start of the ring
 * moves on. Operations other than adding at the end first lay the ring out straight from slot 0.
 */
abstract class SciList<T extends Comparable<T>> extends AbstractList<T> implements ISmartList<T>, RandomAccess {

    private final Class<T> type;
    private final IMath<T> math;
    private final boolean fifo;

    /**
     * The length of the array; fixed for a FIFO, raised by ensureCapacity for a plain list.
     */
    private int capacity;
    /**
     * The array slot of list index 0; it moves only when a full FIFO adds, and straighten and
     * clear set it back to 0.
     */
    private int start;
    /**
     * The number of values; never more than capacity.
     */
    private int count;

    /**
     * Allocates the array through setArray, so subclasses must not initialise their array field.
     */
    SciList(Class<T> type, int capacity, boolean fifo) {
        if (capacity < 0) throw new IllegalArgumentException("capacity < 0");
        if (fifo && capacity == 0) throw new IllegalArgumentException("A FIFO capacity must be positive");

        this.type = type;
        this.math = GenericMathFactory.create(type);
        this.fifo = fifo;
        this.capacity = capacity;
        // The array is set through the subclass here because a field initialiser in the subclass
        // would run after this constructor returns and replace it.
        setArray(newArray(capacity));
    }

    static <T extends Comparable<T>> SciList<T> create(Class<T> type, int capacity, boolean fifo) {
        Guard.notNull(type, "type");
        final SciList<?> list;
        // Matches the exact class, so each branch builds the list for that type, and any other
        // type throws.
        if (type == Double.class) list = new DoubleList(capacity, fifo);
        else if (type == Float.class) list = new FloatList(capacity, fifo);
        else if (type == Long.class) list = new LongList(capacity, fifo);
        else if (type == Integer.class) list = new IntegerList(capacity, fifo);
        else if (type == Short.class) list = new ShortList(capacity, fifo);
        else if (type == Byte.class) list = new ByteList(capacity, fifo);
        else if (type == Date.class) list = new DateList(capacity, fifo);
        else throw new UnsupportedOperationException("No data list for type " + type.getName());

        // The cast is unchecked but holds, because the branch taken matched type to the list's
        // value class.
        @SuppressWarnings("unchecked") final SciList<T> typed = (SciList<T>) list;
        return typed;
    }

    protected abstract Object newArray(int length);

    protected abstract Object getArray();

    protected abstract void setArray(Object array);

    /** The value in array slot p (a slot, not a list index). */
    protected abstract T getAt(int p);

    protected abstract void setAt(int p, T value);

    protected abstract double getDoubleAt(int p);

    /** Value i of typed values of this list's type. */
    protected abstract T valueAt(IValues<T> values, int i);

    public final boolean isFifo() {
        return fifo;
    }

    public final int getCapacity() {
        return capacity;
    }

    @Override
    public final Class<T> getValuesType() {
        return type;
    }

    /**
     * One subtraction is enough: start is below capacity and index below count, so p stays under
     * twice the capacity. Example: capacity 5, start 3, index 4 gives p = 7 and slot 2.
     */
    private int slot(int index) {
        final int p = start + index;
        return p < capacity ? p : p - capacity;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= count) throw new IndexOutOfBoundsException("index " + index + ", size " + count);
    }

    @Override
    public final int size() {
        return count;
    }

    @Override
    public final T get(int index) {
        checkIndex(index);
        return getAt(slot(index));
    }

    @Override
    public final T set(int index, T value) {
        checkIndex(index);
        final int p = slot(index);
        final T old = getAt(p);
        setAt(p, value);
        return old;
    }

    @Override
    public final boolean add(T value) {
        if (fifo) {
            if (count < capacity) {
                // Below capacity the next free slot is count places after start, wrapped by slot.
                setAt(slot(count), value);
                count++;
            } else {
                // Full: the oldest value's slot takes the new value, which makes it the newest.
                setAt(start, value);
                // Example: capacity 3 holding a, b, c with start 0; adding d writes slot 0 and
                // moves start to 1, so the list reads b, c, d.
                start = slot(1);
            }
        } else {
            // A plain list never moves start, so slot count is simply count.
            ensureCapacity(count + 1);
            setAt(count++, value);
        }
        modCount++;
        return true;
    }

    @Override
    public final boolean addAll(Collection<? extends T> values) {
        for (T value : values) {
            add(value);
        }
        // True for any non-empty collection, even when a FIFO dropped values to take them.
        return !values.isEmpty();
    }

    @Override
    public final void add(int index, T value) {
        // index may equal count, which appends through add.
        if (index < 0 || index > count) throw new IndexOutOfBoundsException("index " + index + ", size " + count);
        if (index == count) {
            add(value);
            return;
        }

        // The block copy below needs index and slot to be the same.
        straighten();
        if (fifo && count == capacity) {
            // A full FIFO drops its oldest value to make room; a value inserted at 0 would be the
            // oldest itself and is dropped at once.
            if (index == 0) return;
            // After this removal the list is one value shorter, so the insert point moves down by
            // one.
            removeAt(0);
            index--;
        } else {
            ensureCapacity(count + 1);
        }

        final Object array = getArray();
        // Moves the tail one slot right to open the slot at index.
        System.arraycopy(array, index, array, index + 1, count - index);
        setAt(index, value);
        count++;
        modCount++;
    }

    @Override
    public final T remove(int index) {
        checkIndex(index);
        straighten();
        // The old value is read before removeAt shifts the tail over it.
        final T old = getAt(index);
        removeAt(index);
        return old;
    }

    private void removeAt(int index) {
        final Object array = getArray();
        // count is lowered first, so count - index is the number of values after the removed one.
        // Example: count 5, removing index 1 gives count 4 and copies 3 values from slot 2 to slot
        // 1.
        count--;
        System.arraycopy(array, index + 1, array, index, count - index);
        modCount++;
    }

    @Override
    protected final void removeRange(int fromIndex, int toIndex) {
        // AbstractList calls this from subList(...).clear(); toIndex is exclusive.
        if (fromIndex < 0 || toIndex > count || fromIndex > toIndex) throw new IndexOutOfBoundsException();
        if (fromIndex == toIndex) return;

        straighten();
        final Object array = getArray();
        System.arraycopy(array, toIndex, array, fromIndex, count - toIndex);
        count -= toIndex - fromIndex;
        modCount++;
    }

    @Override
    public final void clear() {
        // The array is left as it is, so values stay in their slots until they are overwritten.
        count = 0;
        start = 0;
        modCount++;
    }

    @Override
    public final void setSize(int size) {
        // Straightening first means that growing shows the slots right after the last value, not
        // slots from the wrapped part of the ring.
        if (size < 0) throw new IllegalArgumentException("size < 0");
        straighten();
        if (fifo) {
            // A FIFO cannot grow past its fixed array, so a larger size throws.
            if (size > capacity) throw new IllegalArgumentException("size " + size + " exceeds the FIFO capacity " + capacity);
        } else {
            ensureCapacity(size);
        }
        count = size;
        modCount++;
    }

    @Override
    public final void setRange(int startIndex, IValues<T> values) {
        final int length = values.size();
        // prepareRange may grow the column, and for a FIFO it throws if the end would pass the
        // capacity.
        prepareRange(startIndex, length);
        for (int i = 0; i < length; i++) {
            // slot is still needed: without growth no straightening happened, and a FIFO ring may
            // start past 0.
            setAt(slot(startIndex + i), valueAt(values, i));
        }
    }

    @Override
    public final void setRange(int startIndex, List<T> values) {
        final int length = values.size();
        prepareRange(startIndex, length);
        for (int i = 0; i < length; i++) {
            setAt(slot(startIndex + i), values.get(i));
        }
    }

    @Override
    public final void setRange(int startIndex, T[] values) {
        final int length = values.length;
        prepareRange(startIndex, length);
        for (int i = 0; i < length; i++) {
            setAt(slot(startIndex + i), values[i]);
        }
    }

    private void prepareRange(int startIndex, int length) {
        // startIndex may equal count, which appends all the values.
        if (startIndex < 0 || startIndex > count) throw new IndexOutOfBoundsException("startIndex " + startIndex + ", size " + count);
        if (startIndex + length > count) {
            setSize(startIndex + length);
        }
    }

    @Override
    public final void getDoubleValues(DoubleValues output, IntegerValues indices) {
        final int length = indices.size();
        // Output is resized before any index is checked, so a bad index throws with output already
        // resized and partly filled.
        output.setSize(length);

        final double[] outItems = output.getItemsArray();
        final int[] indexItems = indices.getItemsArray();
        for (int i = 0; i < length; i++) {
            final int index = indexItems[i];
            checkIndex(index);
            outItems[i] = getDoubleAt(slot(index));
        }
    }

    @Override
    public final void getMinMax(IRange<T> range) {
        // -1 marks that no value has been seen; it is a clearer test than the infinities, which
        // could be stored values.
        int minIndex = -1;
        int maxIndex = -1;
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < count; i++) {
            final double value = getDoubleAt(slot(i));
            // Only Float and Double columns can hold NaN; those values are skipped.
            if (Double.isNaN(value)) continue;

            // The strict comparisons keep the first of equal values.
            if (minIndex < 0 || value < min) {
                min = value;
                minIndex = i;
            }
            if (maxIndex < 0 || value > max) {
                max = value;
                maxIndex = i;
            }
        }

        if (minIndex < 0) {
            // No value seen, so the range gets the type's highest value as min and lowest as max,
            // which getIsMinMaxValid reports as invalid.
            range.setMinMax(math.getMaxValue(), math.getMinValue());
        } else {
            // get returns the stored typed value, not its double, so a Long end is not rounded.
            range.setMinMax(get(minIndex), get(maxIndex));
        }
    }

    @Override
    public final int findIndex(T value, SearchMode searchMode) {
        if (count == 0) return -1;

        // The search compares doubles, so the column must be sorted ascending as doubles.
        final double target = math.toDouble(value);
        // Binary search for the first index whose value is not below the target.
        int low = 0;
        int high = count;
        while (low < high) {
            // The unsigned shift halves the sum without turning it negative on overflow.
            final int mid = (low + high) >>> 1;
            if (getDoubleAt(slot(mid)) < target) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        final int ceiling = low; // count when every value is below the target
        final boolean exact = ceiling < count && getDoubleAt(slot(ceiling)) == target;

        // Example with 1, 3, 5 and target 4: ceiling is 2 and not exact, so Exact gives -1,
        // RoundUp 2 and RoundDown 1; Nearest finds 1 below and 1 above and gives 1, since ties go
        // to the lower index.
        switch (searchMode) {
            case Exact:
                return exact ? ceiling : -1;
            case RoundUp:
                // With a target above every value, ceiling is count and this clamps to the last
                // index.
                return Math.min(ceiling, count - 1);
            case RoundDown:
                if (exact) return ceiling;
                // With a target below every value, ceiling is 0 and this clamps to 0 rather than
                // -1.
                return Math.max(ceiling - 1, 0);
            case Nearest:
            default:
                // Example with 1, 3, 5 and target 6: ceiling is 3, which is count, so Nearest
                // gives the last index, 2.
                if (ceiling == count) return count - 1;
                if (exact || ceiling == 0) return ceiling;
                final double below = target - getDoubleAt(slot(ceiling - 1));
                final double above = getDoubleAt(slot(ceiling)) - target;
                return below <= above ? ceiling - 1 : ceiling;
        }
    }

    private void ensureCapacity(int min) {
        if (capacity < min) {
            // Doubles the capacity, starting at 4, or jumps straight to min if that is not enough.
            // Example: 0 needing 1 gives 4, 4 needing 5 gives 8, and 4 needing 20 gives 20.
            int newCapacity = capacity == 0 ? 4 : capacity * 2;
            if (newCapacity < min) {
                newCapacity = min;
            }
            final Object newArray = newArray(newCapacity);
            // Only the first count slots are copied; any slots beyond them start at zero in the
            // new array.
            if (count > 0) System.arraycopy(getArray(), 0, newArray, 0, count);
            setArray(newArray);
            capacity = newCapacity;
        }
    }

    /**
     * Lays a FIFO ring out straight, so that list index i is array slot i.
     */
    private void straighten() {
        if (start == 0) return;

        final Object array = getArray();
        // A new array is used so the copies cannot overwrite slots that are still to be read.
        final Object straight = newArray(capacity);
        // Example: capacity 5, start 3, count 4; slots 3 and 4 go to 0 and 1, then count -
        // firstPart = 2 values, from slots 0 and 1, go to 2 and 3.
        final int firstPart = Math.min(count, capacity - start);
        System.arraycopy(array, start, straight, 0, firstPart);
        System.arraycopy(array, 0, straight, firstPart, count - firstPart);
        setArray(straight);
        start = 0;
    }
}
