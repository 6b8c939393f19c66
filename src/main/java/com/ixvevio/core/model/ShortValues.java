/*
 * Keeps a growable list of shorts in one array, with count marking how many leading slots are
 * values. Adds make room via ensureCapacity, which doubles the array or jumps to the needed size
 * and copies the values across. Removal and clear() leave the array in place, and disposeItems
 * releases it.
 */
package com.ixvevio.core.model;

public final class ShortValues implements IValues<Short> {

  private short[] items;
  private int count;

  public ShortValues() {
    items = new short[0];
  }

  public ShortValues(int capacity) {
    if(capacity < 0) throw new IllegalArgumentException("capacity < 0");
    items = new short[capacity];
  }

  /**
   * Stores the passed array directly, full to its length, so the caller's array and this list
   * share values until growth swaps it out.
   */
  public ShortValues(short[] values) {
    items = values;
    count = items.length;
  }

  /**
   * Only the first size() entries are values; the rest are spare room.
   */
  public short[] getItemsArray(){
    return items;
  }

  public void add(short x) {
    ensureCapacity(count + 1);
    items[count++] = x;
  }


  public void add(int i, short x) {
    if (i > count) throw new ArrayIndexOutOfBoundsException("location");
    ensureCapacity(count + 1);
    if (i < count) {
      System.arraycopy(items, i, items, i + 1, count - i);
    }
    items[i] = x;
    count++;
  }

  public void add(short[] items) {
    add(items, 0, items.length);
  }

  public void add(short[] items, int startIndex, int length) {
    ensureCapacity(count + length);
    System.arraycopy(items, startIndex, this.items, count, length);
    count += length;
  }

  private void ensureCapacity(int min) {
    if (items.length < min) {
      // From 0 slots it grows to 4, then to twice the length, or to min when that is more: 4 full
      // slots plus 1 gives 8.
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
        short[] newitems = new short[value];
        if (count > 0) System.arraycopy(items, 0, newitems, 0, count);
        items = newitems;
      } else {
        items = new short[0];
      }
    }
  }

  public void set(int i, short x) {
    if (i >= count) throw new ArrayIndexOutOfBoundsException("location");
    items[i] = x;
  }

  public short get(int i) {
    if (i >= count) throw new ArrayIndexOutOfBoundsException("index");
    return items[i];
  }

  @Override
  public int size() {
    return count;
  }

  /**
   * No slot is cleared here, so raising the size again after clear() brings back the earlier
   * values.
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
    items = new short[0];
  }

  @Override
  public Class<Short> getValuesType() {
    return Short.class;
  }
}
