package ui.layout.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * The entry, key and value views of an array map, reading and changing the map through the col*
 * methods that the map supplies.
 */
public abstract class MapCollections<K, V> {

    public abstract int colGetSize();

    public abstract Object colGetEntry(int index, int offset);

    public abstract int colIndexOfKey(Object key);

    public abstract int colIndexOfValue(Object value);

    public abstract Map<K, V> colGetMap();

    public abstract void colPut(K key, V value);

    public abstract V colSetValue(int index, V value);

    public abstract void colRemoveAt(int index);

    public abstract void colClear();

    /**
     * Walks the entries by index; offset 0 gives keys, 1 values, -1 the entries themselves.
     */
    public class ArrayIterator<T> implements Iterator<T> {
        final int offset;
        int index;
        boolean canRemove;

        ArrayIterator(int offset) {
            this.offset = offset;
        }

        @Override
        public boolean hasNext() {
            return index < colGetSize();
        }

        @SuppressWarnings("unchecked")
        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            final int i = index++;
            canRemove = true;
            if (offset < 0) {
                return (T) new MapEntry(i);
            }
            return (T) colGetEntry(i, offset);
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            index--;
            colRemoveAt(index);
            canRemove = false;
        }
    }

    public class MapEntry implements Map.Entry<K, V> {
        final int index;

        MapEntry(int index) {
            this.index = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public K getKey() {
            return (K) colGetEntry(index, 0);
        }

        @SuppressWarnings("unchecked")
        @Override
        public V getValue() {
            return (V) colGetEntry(index, 1);
        }

        @Override
        public V setValue(V value) {
            return colSetValue(index, value);
        }
    }

    public Set<Map.Entry<K, V>> colGetEntrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new ArrayIterator<Map.Entry<K, V>>(-1);
            }

            @Override
            public int size() {
                return colGetSize();
            }
        };
    }

    public Set<K> colGetKeysSet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new ArrayIterator<K>(0);
            }

            @Override
            public int size() {
                return colGetSize();
            }

            @Override
            public boolean contains(Object o) {
                return colIndexOfKey(o) >= 0;
            }
        };
    }

    public java.util.Collection<V> colGetValues() {
        return new AbstractCollection<V>() {
            @Override
            public Iterator<V> iterator() {
                return new ArrayIterator<V>(1);
            }

            @Override
            public int size() {
                return colGetSize();
            }

            @Override
            public boolean contains(Object o) {
                return colIndexOfValue(o) >= 0;
            }
        };
    }
}
