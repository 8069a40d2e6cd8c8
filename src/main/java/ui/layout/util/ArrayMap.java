/*
 * Exposes a key/value store, which SimpleArrayMap keeps in one flat array, through the
 * java.util.Map interface. The entry, key and value views all come from one MapCollections adapter
 * that is built on first use and reused after that. Each adapter callback forwards to this map's
 * own size, lookup, put, setValueAt, removeAt and clear, so a change made through a view is a
 * change to this map.
 */
package ui.layout.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * ArrayMap is a generic key->value mapping data structure built on
 * {@link SimpleArrayMap}. It keeps its mappings in an Object array of the
 * key/value pairs, and exposes them through the {@link Map} interface.
 */
public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    /**
     * Stays null until the first call to entrySet, keySet or values; after that, getCollections
     * returns this same adapter every time.
     */
    public MapCollections<K, V> collections;
    public ArrayMap() {
    }
    public ArrayMap(int capacity) {
        super(capacity);
    }
    public ArrayMap(SimpleArrayMap map) {
        super(map);
    }
    private MapCollections<K, V> getCollections() {
        if (collections == null) {
            collections = new MapCollections<K, V>() {
                @Override public int colGetSize() {
                    return ArrayMap.this.size;
                }

                // The shared array interleaves pairs: a key sits at an even slot and its value at
                // the next odd slot. For example, index 3 with offset 1 reads array[7], the value
                // of the fourth mapping.
                @Override public Object colGetEntry(int index, int offset) {
                    return ArrayMap.this.array[(index<<1) + offset];
                }

                @Override public int colIndexOfKey(Object key) {
                    return ArrayMap.this.indexOfKey(key);
                }

                @Override public int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override public Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override public void colPut(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override public V colSetValue(int index, V value) {
                    return ArrayMap.this.setValueAt(index, value);
                }

                @Override public void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override public void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }
        return collections;
    }
    @Override
    public Set<Entry<K, V>> entrySet() {
        return getCollections().colGetEntrySet();
    }
    @Override
    public Set<K> keySet() {
        return getCollections().colGetKeysSet();
    }
    @Override
    public Collection<V> values() {
        return getCollections().colGetValues();
    }
    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Grows the storage once to fit every incoming mapping, so the puts that follow do not
        // each resize the array; a key that is already present does not add to the count.
        ensureCapacity(size + map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
