/*
 * Stand-in for the lexicon library, which no package registry serves: a small in-memory lexicon
 * with only the members that this project calls.
 */
package com.jalleria.product.lexicon.utils.cache;

/**
 * An object kept in an LRUCache, with the time it was cached; a subclass says how long it stays
 * valid.
 */
public abstract class CacheItem {
	protected final Object object;
	protected final long time;

	public CacheItem(Object object, long time) {
		this.object = object;
		this.time = time;
	}

	public Object getObject() {
		return object;
	}

	public abstract boolean isValid();
}
