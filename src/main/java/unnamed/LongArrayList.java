/*
 * Stores longs in a primitive array that may be longer than size, where only the first size slots
 * count, and exposes them through the boxed List methods of AbstractProtoList. Each method that
 * changes the list calls ensureMutable first, and EMPTY is a shared list frozen through the
 * inherited mutable flag. Single adds grow the array to size * 3 / 2 + 1, while addAll from
 * another LongArrayList grows it to the exact new size.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

/** A list implementation optimized for long values. */
public final class LongArrayList extends AbstractProtoList
    implements RandomAccess, ProtoRandomAccess, ProtoListInterface {

  public static final LongArrayList EMPTY = new LongArrayList(new long[0], 0);

  static {
    EMPTY.mutable = false;
  }

  public long[] array;

  public int size;

  /** Constructs a list backed by the given array, holding the given number of elements. */
  public LongArrayList(long[] array,int i) {
    // The given array is used directly, not copied, so the caller must not keep writing to it.
    this.array = array;
    this.size = i;
  }

  @Override
  public ProtoList mutableCopyWithCapacity(int capacity) {
    // A capacity below size would drop elements; the copy pads extra slots with zeros and shares
    // no array with this list.
    if (capacity < size) {
      throw new IllegalArgumentException();
    }
    return new LongArrayList(
        Arrays.copyOf(array, capacity),
        size);
  }

  @Override
  public void add(int index, Object obj) {
    long element = (Long) obj;
    ensureMutable();

    if (index < 0 || index > size) {
      ObjectFactory.throwIndexOutOfBounds(Messages.build("Index:", index, ", Size:", size));
      return;
    }

    // With room left, the tail shifts right in place; when the array is full it is replaced, so
    // size 4 becomes capacity 7 and size 0 becomes capacity 1.
    if (size < array.length) {
      // Shift everything over to make room
      System.arraycopy(array, index, array, index + 1, size - index);
    } else {
      // Resize to 1.5x the size
      int length = ((size * 3) / 2) + 1;
      long[] newArray = new long[length];

      // Copy the first part directly
      System.arraycopy(array, 0, newArray, 0, index);

      // Copy the rest shifted over by one to make room
      System.arraycopy(array, index, newArray, index + 1, size - index);
      array = newArray;
    }

    array[index] = element;
    size++;
    modCount++;
  }

  @Override
  public boolean addAll(Collection collection) {
    ensureMutable();

    if (!(collection instanceof LongArrayList)) {
      return super.addAll(collection);
    }

    LongArrayList list = (LongArrayList) collection;
    if (list.size == 0) {
      return false;
    }

    // Guards the int sum size + list.size against wrapping past Integer.MAX_VALUE.
    int overflow = Integer.MAX_VALUE - size;
    if (overflow < list.size) {
      // We can't actually represent a list this large.
      throw new OutOfMemoryError();
    }

    int newSize = size + list.size;
    if (newSize > array.length) {
      array = Arrays.copyOf(array, newSize);
    }

    System.arraycopy(list.array, 0, array, size, list.size);
    size = newSize;
    modCount++;
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof LongArrayList)) {
      return super.equals(o);
    }

    LongArrayList other = (LongArrayList) o;
    if (size != other.size) {
      return false;
    }

    long[] arr = other.array;
    // Only the first size slots are compared; spare capacity beyond them is ignored.
    for (int i = 0; i < size; i++) {
      if (array[i] != arr[i]) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    for (int i = 0; i < size; i++) {
      // Folds each element as 31 * result + hash, starting at 1, the same folding List.hashCode
      // uses.
      result = (31 * result) + ByteUtil.hashLong(array[i]);
    }
    return result;
  }

  public void addLong(long element) {
      ensureMutable();

      if (size == array.length) {
        // Resize to 1.5x the size
        int length = ((size * 3) / 2) + 1;
        long[] newArray = new long[length];
        System.arraycopy(array, 0, newArray, 0, size);
        array = newArray;
      }

      array[size++] = element;
    }

  public void checkIndex(int index) {
    // Valid indexes run from 0 to size - 1; add(int, Object) instead also allows index == size.
    if (index < 0 || index >= size) {
      ObjectFactory.throwIndexOutOfBounds(Messages.build("Index:", index, ", Size:", size));
    }
  }

  @Override
  public Object get(int i) {
    checkIndex(i);
    return array[i];
  }
  @Override
  public int indexOf(Object obj) {
    // Anything other than a Long, such as an Integer 5, is never found and gives -1.
    if (obj instanceof Long) {
      long value = (Long) obj;
      int count = size();
      for (int i = 0; i < count; i++) {
        if (array[i] == value) {
          return i;
        }
      }
    }
    return -1;
  }

  @Override
  public Object remove(int index) {
      ensureMutable();
      checkIndex(index);
      long value = array[index];
      // Removing the last element needs no shift; the old value stays in the array beyond size.
      if (index < size - 1) {
        System.arraycopy(array, index + 1, array, index, size - index - 1);
      }
      size--;
      modCount++;
      return value;
    }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
      ensureMutable();

      if (toIndex < fromIndex) {
        ObjectFactory.throwIndexOutOfBounds("toIndex < fromIndex");
        return;
      }

      // Example: with size 6, removing [1, 3) copies the three elements from index 3 down to index
      // 1 and leaves size 4.
      System.arraycopy(array, toIndex, array, fromIndex, size - toIndex);
      size -= (toIndex - fromIndex);
      modCount++;
    }

  @Override
  public Object set(int i, Object obj) {
    long newValue = (Long) obj;
    ensureMutable();
    checkIndex(i);
    long value = array[i];
    array[i] = newValue;
    return value;
  }

  @Override
  public int size() {
    return size;
  }
  @Override
  public boolean add(Object object) {
    addLong((Long) object);
    return true;
  }


  @Override
  public boolean contains(Object object) {
    return indexOf(object) != -1;
  }

}
