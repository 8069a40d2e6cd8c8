package ui.layout.util;

/**
 * Key to value mapping kept in one Object array: the key of entry i at array[2i] and its value
 * at array[2i+1]. Keys are found by a scan in insertion order.
 */
public class SimpleArrayMap<K, V> {
    public Object[] array;
    public int size;

    public SimpleArrayMap() {
        array = ContainerHelpers.EMPTY_OBJECTS;
        size = 0;
    }

    public SimpleArrayMap(int capacity) {
        array = capacity == 0 ? ContainerHelpers.EMPTY_OBJECTS : new Object[capacity << 1];
        size = 0;
    }

    public SimpleArrayMap(SimpleArrayMap map) {
        this();
        if (map != null) {
            ensureCapacity(map.size);
            System.arraycopy(map.array, 0, array, 0, map.size << 1);
            size = map.size;
        }
    }

    public void ensureCapacity(int minimumCapacity) {
        if ((array.length >> 1) < minimumCapacity) {
            Object[] grown = new Object[minimumCapacity << 1];
            System.arraycopy(array, 0, grown, 0, size << 1);
            array = grown;
        }
    }

    public int indexOfKey(Object key) {
        for (int i = 0; i < size; i++) {
            if (ContainerHelpers.objectEquals(array[i << 1], key)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (ContainerHelpers.objectEquals(array[(i << 1) + 1], value)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? (V) array[(index << 1) + 1] : null;
    }

    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        if (size == array.length >> 1) {
            ensureCapacity(size < 4 ? 4 : size + (size >> 1));
        }
        array[size << 1] = key;
        array[(size << 1) + 1] = value;
        size++;
        return null;
    }

    @SuppressWarnings("unchecked")
    public V setValueAt(int index, V value) {
        index = (index << 1) + 1;
        V old = (V) array[index];
        array[index] = value;
        return old;
    }

    @SuppressWarnings("unchecked")
    public V removeAt(int index) {
        V old = (V) array[(index << 1) + 1];
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
        size--;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public void clear() {
        array = ContainerHelpers.EMPTY_OBJECTS;
        size = 0;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size <= 0;
    }
}
