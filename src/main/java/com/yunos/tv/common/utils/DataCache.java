/*
 * Keeps a bounded map of keys to values behind one read-write lock: put and clear take the write
 * lock, while get and containsKey take the read lock. After each insertion the map's
 * removeEldestEntry hook compares the size with capacity and removes the oldest entry itself.
 * setCapacity only changes the bound that this hook reads.
 */
package com.yunos.tv.common.utils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataCache<K, E> {

    /**
     * Insertion-ordered, because the constructor passes no access-order flag, so the eldest entry
     * is the earliest inserted key still present and a get does not refresh it.
     */
    public LinkedHashMap<K, E> cache;
    public int capacity;
    public final ReadWriteLock lock = new ReentrantReadWriteLock();

    public DataCache(final int capacity) {
        this.capacity = capacity;
        cache = new LinkedHashMap<K, E>(this.capacity) {
            public static final long serialVersionUID = -9165777183357349715L;

            // Removes the eldest entry itself once the capacity is exceeded instead of letting the map do it.
            @Override
            public boolean removeEldestEntry(Map.Entry<K, E> eldest) {
                // With capacity 2, the third distinct key makes size 3, and the first key inserted
                // is removed.
                if (size() > DataCache.this.capacity) {
                    // Reached from inside put, which already holds the write lock;
                    // ReentrantReadWriteLock lets the same thread take it again.
                    lock.writeLock().lock();
                    remove(eldest.getKey());
                    lock.writeLock().unlock();
                }
                // Returning false stops the map from removing the eldest entry a second time after
                // the manual removal.
                return false;
            }
        };
    }

    public void put(K key, E value) {
        // A null key or value is dropped without an error, so this method never stores null.
        if ((key != null) && (value != null)) {
            lock.writeLock().lock();
            cache.put(key, value);
            lock.writeLock().unlock();
        }
    }

    public E get(K key) {
        lock.readLock().lock();
        E value = cache.get(key);
        lock.readLock().unlock();
        return value;
    }

    public boolean containsKey(K key) {
        lock.readLock().lock();
        boolean contains = cache.containsKey(key);
        lock.readLock().unlock();
        return contains;
    }

    public void clear() {
        lock.writeLock().lock();
        cache.clear();
        lock.writeLock().unlock();
    }

    public void setCapacity(int capacity) {
        // Takes effect on the next insertion only, and each insertion removes at most one entry,
        // so shrinking below the current size leaves the extra entries in place.
        this.capacity = capacity;
    }

}
