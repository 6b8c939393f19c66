/*
 * Keeps a growable list of doubles in one array, where only the first count slots hold values and
 * the rest is spare room. Adds go through ensureCapacity, which grows the array by copying into a
 * new one. The clear and remove methods only move count, while disposeItems also drops the array.
 */
package com.ixvevio.core.model;

public final class DoubleValues implements IValues<Double> {

  private double[] items;
  private int count;

  public DoubleValues() {
    items = new double[0];
  }

  public DoubleValues(int capacity) {
    if(capacity < 0) throw new IllegalArgumentException("capacity < 0");
    items = new double[capacity];
  }

  /**
   * Uses the given array itself as storage, full to its length, so a write through either
   * reference shows in both until a growth replaces the array.
   */
  public DoubleValues(double[] values) {
    items = values;
    count = items.length;
  }

  /**
   * The array may be longer than size(); slots from size() on are spare.
   */
  public double[] getItemsArray(){
    return items;
  }

  public void add(double x) {
    ensureCapacity(count + 1);
    items[count++] = x;
  }


  public void add(int i, double x) {
    if (i > count) throw new ArrayIndexOutOfBoundsException("location");
    ensureCapacity(count + 1);
    if (i < count) {
      System.arraycopy(items, i, items, i + 1, count - i);
    }
    items[i] = x;
    count++;
  }

  public void add(double[] items) {
    add(items, 0, items.length);
  }

  public void add(double[] items, int startIndex, int length) {
    ensureCapacity(count + length);
    System.arraycopy(items, startIndex, this.items, count, length);
    count += length;
  }

  private void ensureCapacity(int min) {
    if (items.length < min) {
      // Starts at 4, then doubles, but never below min: with 4 slots full, adding 10 items needs
      // 14, and doubling gives only 8, so 14 is used.
      int newCapacity = items.length == 0 ? 4 : items.length * 2;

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
        double[] newitems = new double[value];
        if (count > 0) System.arraycopy(items, 0, newitems, 0, count);
        items = newitems;
      } else {
        items = new double[0];
      }
    }
  }

  public void set(int i, double x) {
    if (i >= count) throw new ArrayIndexOutOfBoundsException("location");
    items[i] = x;
  }

  public double get(int i) {
    if (i >= count) throw new ArrayIndexOutOfBoundsException("index");
    return items[i];
  }

  @Override
  public int size() {
    return count;
  }

  /**
   * Old slots are not reset: after clear() or a smaller size, growing back within the same array
   * shows the earlier values.
   */
  public void setSize(int value) {
    ensureCapacity(value);
    count = value;
  }

  public void remove(int i) {
    if (i >= count) throw new ArrayIndexOutOfBoundsException("location");
    count--;
    System.arraycopy(items, i + 1, items, i, count - i);
  }

  @Override
  public void clear() {
    count = 0;
  }

  public void disposeItems() {
    clear();
    items = new double[0];
  }

  @Override
  public Class<Double> getValuesType() {
    return Double.class;
  }
}
