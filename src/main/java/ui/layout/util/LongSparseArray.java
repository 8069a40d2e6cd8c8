package ui.layout.util;

/**
 * Maps long keys to Objects. Mappings are kept in sorted parallel arrays and
 * found with a binary search; removed entries are only marked and are packed
 * out of the arrays lazily.
 *
 * <p>It is possible to iterate over the items in this container using
 * {@link #keyAt(int)} and {@link #valueAt(int)}. Iterating over the keys using
 * <code>keyAt(int)</code> with ascending values of the index will return the
 * keys in ascending order, or the values corresponding to the keys in ascending
 * order in the case of <code>valueAt(int)<code>.</p>
 */
public class LongSparseArray<E> {
    /**
     * Marker that remove places in values. It is compared by identity, so no caller value can be
     * mistaken for it.
     */
    public static final Object DELETED = new Object();
    /**
     * True while values holds DELETED markers that gc has not yet packed out.
     */
    public boolean needsGc = false;

    /**
     * Creates a new SparseArray containing no mappings.
     */
    public LongSparseArray() {
        this(10);
    }

    /**
     * Creates a new SparseArray containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.
     */
    public LongSparseArray(int initialCapacity) {
        // Rounded up by idealIntArraySize; the default of 10 gives 13 slots.
        initialCapacity = ArraySizes.idealIntArraySize(initialCapacity);

        keys = new long[initialCapacity];
        values = new Object[initialCapacity];
        count = 0;
    }

    /**
     * Maps each of the given keys to the same value.
     */
    public void putAll(long[] sparseArray, E value) {
        for (long key : sparseArray) {
            this.put(key, value);
        }
    }

    public long[] copyKeys() {
        // Copies the whole backing array, so the result also holds keys of removed entries and
        // unused slots past count.
        long[] newKeys = new long[keys.length];
        System.arraycopy(keys, 0, newKeys, 0, newKeys.length);
        return newKeys;
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    @SuppressWarnings("unchecked")
    public E get(long key, E valueIfKeyNotFound) {
        int i = binarySearch(keys, 0, count, key);

        // A removed key still sits in keys, so the search can find it; a DELETED value is reported
        // as absent.
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(long key) {
        return get(key, null);
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void delete(long key) {
        remove(key);
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void remove(long key) {
        int i = binarySearch(keys, 0, count, key);

        if (i >= 0) {
            // The key stays in place, which keeps keys sorted for binary search. A later put of
            // the same key overwrites the marker directly.
            if (values[i] != DELETED) {
                values[i] = DELETED;
                needsGc = true;
            }
        }
    }


    /**
     * Moves live entries down over DELETED ones in one pass, keeping their order.
     */
    private void gc() {
        int n = count;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                }

                o++;
            }
        }

        needsGc = false;
        count = o;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(long key, E value) {
        int i = binarySearch(keys, 0, count, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            i = ~i;

            // A DELETED slot at the insertion point is reused in place. The new key sorts between
            // its neighbours, so order holds without shifting.
            if (i < count && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Packing only when the arrays are full avoids a copy on every remove, and it may free
            // enough room to avoid growing.
            if (needsGc && count >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~binarySearch(keys, 0, count, key);
            }

            if (count >= keys.length) {
                // Grows to the next ideal size; for example, 13 full slots grow to 29.
                int n = ArraySizes.idealIntArraySize(count + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i. System.arraycopy handles the
            // overlapping ranges.
            if (count - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, count - i);
                System.arraycopy(values, i, values, i + 1, count - i);
            }

            keys[i] = key;
            values[i] = value;
            count++;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseArray
     * currently stores.
     */
    public int size() {
        // The indices used by size, keyAt, valueAt, setValueAt and indexOfKey refer to the packed
        // arrays, so each of them packs first.
        if (needsGc) {
            gc(); // gc packs the deleted entries out of the arrays
        }

        return count;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     *
     * <p>The keys corresponding to indices in ascending order are guaranteed to
     * be in ascending order, e.g., <code>keyAt(0)</code> will return the
     * smallest key and <code>keyAt(size()-1)</code> will return the largest
     * key.</p>
     */
    public long keyAt(int index) {
        if (needsGc) {
            gc(); // gc packs the keys
        }

        return keys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     *
     * <p>The values corresponding to indices in ascending order are guaranteed
     * to be associated with keys in ascending order, e.g.,
     * <code>valueAt(0)</code> will return the value associated with the
     * smallest key and <code>valueAt(size()-1)</code> will return the value
     * associated with the largest key.</p>
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (needsGc) {
            gc();
        }

        return (E) values[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, sets a new
     * value for the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     */
    public void setValueAt(int index, E value) {
        if (needsGc) {
            gc();
        }

        values[index] = value;
    }

    /**
     * Returns the index for which {@link #keyAt} would return the
     * specified key, or a negative number if the specified
     * key is not mapped.
     */
    public int indexOfKey(long key) {
        if (needsGc) {
            gc();
        }

        return binarySearch(keys, 0, count, key);
    }

    /**
     * Returns an index for which {@link #valueAt} would return the
     * specified key, or a negative number if no keys map to the
     * specified value.
     * Beware that this is a linear search, unlike lookups by key,
     * and that multiple keys can map to the same value and this will
     * find only one of them.
     */
    public int indexOfValue(E value) {
        if (needsGc) {
            gc();
        }

        for (int i = 0; i < count; i++) {
            // Compares by identity, not equals.
            if (values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Removes all key-value mappings from this SparseArray.
     */
    public void clear() {
        // Nulls the values so they can be collected. Keys are left as they are, and count goes
        // back to 0.
        int n = count;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        count = 0;
        needsGc = false;
    }

    public static int binarySearch(long[] a, int start, int len, long key) {
        // low and high are exclusive bounds, and the loop ends with high at the first element not
        // less than key. Returns that index on a match, otherwise the complement of the insertion
        // point. Keys {2, 5, 9} with key 6 give ~2 = -3; an empty range gives ~start.
        int high = start + len, low = start - 1, guess;

        while (high - low > 1) {
            guess = (high + low) / 2;

            if (a[guess] < key) {
                low = guess;
            } else {
                high = guess;
            }
        }

        if (high == start + len) {
            return ~(start + len);
        } else if (a[high] == key) {
            return high;
        } else {
            return ~high;
        }
    }

    public long[] keys;
    public Object[] values;
    public int count;
}
