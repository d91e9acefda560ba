/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.utils.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most max items, dropping the least recently used first; a max of 0 keeps nothing.
 */
public class LRUCache {
	private final LinkedHashMap<Object, CacheItem> items;

	public LRUCache(final int max) {
		items = new LinkedHashMap<Object, CacheItem>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, CacheItem> eldest) {
				return size() > max;
			}
		};
	}

	/** The cached item, or null when there is none or it is no longer valid. */
	public synchronized Object get(Object key) {
		CacheItem item = items.get(key);
		if (item != null && !item.isValid()) {
			items.remove(key);
			return null;
		}
		return item;
	}

	public synchronized void put(Object key, CacheItem item) {
		items.put(key, item);
	}

	public synchronized void clearCache() {
		items.clear();
	}
}
