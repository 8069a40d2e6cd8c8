/*
 * LinkedHashMap capped at mMaxCount entries: after each insertion the eldest entry is dropped once
 * the size exceeds the cap, and with accessOrder set to true, eldest means least recently
 * accessed.
 */
package com.belravex.videoParser;

import java.util.LinkedHashMap;
import java.util.Map;

// most recently used
public class MruLinkedHashMap<S,P> extends LinkedHashMap<S, P> {
	public int mMaxCount = 50;
	
	public MruLinkedHashMap(int capacity, float loadFactor, boolean accessOrder) {
		super(capacity, loadFactor, accessOrder);
	}
	
	@Override
	public boolean removeEldestEntry(Map.Entry eldest) {
		return size() > mMaxCount;
	}

	public void setMaxCount(int maxCount) {
		// Values of zero or less are ignored; lowering the cap trims entries only on later
		// insertions.
		if(maxCount <= 0) {
			return;
		}
		this.mMaxCount = maxCount;
	}
}
