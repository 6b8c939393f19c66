/*
 * Keeps a growable list of dates stored as millisecond times in a long array with a separate
 * count. The Date methods convert to and from those times and delegate to addTime, setTime and
 * getTime, which grow the array through ensureCapacity and shift elements with System.arraycopy on
 * insert and remove.
 */
package com.ixvevio.core.model;

import android.support.annotation.NonNull;

import java.util.Date;

public final class DateValues implements IValues<Date> {

  private long[] times;
  private int count;

  public DateValues() {
    times = new long[0];
  }

  public DateValues(int capacity) {
    if(capacity < 0) throw new IllegalArgumentException("capacity < 0");
    times = new long[capacity];
  }

  /**
   * Uses the given array directly as storage, with all its entries live; no copy is made.
   */
  public DateValues(long[] times) {
    this.times = times;
    count = this.times.length;
  }

  public long[] getItemsArray(){
    return times;
  }

  public void addTime(long x) {
    ensureCapacity(count + 1);
    times[count++] = x;
  }

  public void addTime(int i, long x) {
    if (i > count) throw new ArrayIndexOutOfBoundsException("location");
    ensureCapacity(count + 1);
    if (i < count) {
      System.arraycopy(times, i, times, i + 1, count - i);
    }
    times[i] = x;
    count++;
  }

  public void addTime(long[] items) {
    addTime(items, 0, items.length);
  }

  public void addTime(long[] items, int startIndex, int length) {
    ensureCapacity(count + length);
    System.arraycopy(items, startIndex, this.times, count, length);
    count += length;
  }

  public void add(@NonNull Date x) {
    addTime(x.getTime());
  }


  public void add(int i, @NonNull Date x) {
    addTime(i, x.getTime());
  }

  public void add(Date[] items) {
    addTime(toTimes(items));
  }

  /**
   * The whole array is converted first, so every element must be non-null, even those outside
   * startIndex..startIndex+length.
   */
  public void add(Date[] items, int startIndex, int length) {
    addTime(toTimes(items), startIndex, length);
  }

  private static long[] toTimes(Date[] items) {
    long[] times = new long[items.length];
    for (int i = 0; i < items.length; i++) {
      times[i] = items[i].getTime();
    }
    return times;
  }

  private void ensureCapacity(int min) {
    if (times.length < min) {
      int newCapacity = times.length == 0 ? 4 : times.length * 2;
      if (newCapacity < min) {
        newCapacity = min;
      }
      setCapacity(newCapacity);
    }
  }

  private void setCapacity(int value) {
    if(value < count) throw new IllegalArgumentException("capacity");
    if (value != count) {
      if (value > 0) {
        long[] newItems = new long[value];
        if (count > 0) System.arraycopy(times, 0, newItems, 0, count);
        times = newItems;
      } else {
        times = new long[0];
      }
    }
  }

  public void setTime(int i, long x) {
    if (i >= count) throw new ArrayIndexOutOfBoundsException("location");
    times[i] = x;
  }

  public long getTime(int i) {
    if (i >= count) throw new ArrayIndexOutOfBoundsException("index");
    return times[i];
  }

  public void set(int i, @NonNull Date x) {
    setTime(i, x.getTime());
  }

  /**
   * Builds a fresh Date from the stored time on each call, so changing the returned object does
   * not alter the list.
   */
  @NonNull
  public Date get(int i) {
    return new Date(getTime(i));
  }

  @Override
  public int size() {
    return count;
  }

  /**
   * Growing the size exposes whatever the backing array holds past the old count: zero in fresh
   * slots, or earlier values left behind by clear or remove.
   */
  public void setSize(int value) {
    ensureCapacity(value);
    count = value;
  }

  /**
   * The count is decremented first so that count - i is the number of elements after i; with count
   * 5 and i 1, elements 2..4 move to 1..3.
   */
  public void remove(int i) {
    if (i >= count) throw new ArrayIndexOutOfBoundsException("location");
    count--;
    System.arraycopy(times, i + 1, times, i, count - i);
  }

  @Override
  public void clear() {
    count = 0;
  }

  public void disposeItems() {
    clear();
    times = new long[0];
  }

  @Override
  public Class<Date> getValuesType() {
    return Date.class;
  }
}
