/*
 * Keeps entries in an insertion-ordered list and identifies them by the key that the KeyMapper
 * extracts. insert, update and delete each find the stored entry with the same key through get,
 * which scans the list linearly. They then act on that entry's slot by identity, so entries keep
 * their positions.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.repo;

import com.renvaza.ihivision.service.http.contenthandler.rest.core.KeyMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultRestRepository<T> implements RestRepository<T> {
	private final List<T> storage = new ArrayList<>();
	private final KeyMapper<T> keyMapper;
	
	public DefaultRestRepository(KeyMapper<T> keyMapper) {
		this.keyMapper = keyMapper;
	}

	@Override
	public List<T> getAll() {
		// Callers get a read-only view that still reflects later inserts and removals.
		return Collections.unmodifiableList(storage);
	}

	@Override
	public T insert(T entry) {
		Object refKey = keyMapper.getKey(entry);
		T refEntry = get(refKey);
		// A duplicate key makes insert return null and leaves the storage unchanged.
		if(refEntry!=null)
			return null;
		storage.add(entry);
		return entry;
	}

	@Override
	public T update(T entry) {
		Object refKey = keyMapper.getKey(entry);
		T refEntry = get( refKey );
		if( refEntry != null ) {
			for (int i = 0; i < storage.size(); i++) {
				T t = storage.get(i);
				if(t==refEntry) {
					storage.remove(i);
					// Removing and then adding at i puts the new entry in the old entry's
					// position.
					storage.add(i, entry);
					return entry;
				}
			}
		}
		return null;
	}

	@Override
	public T get(Object refKey) {
		for (T t : storage) {
			Object key = keyMapper.getKey(t);
			// refKey must be non-null because equals is called on it, and the keys are compared
			// with equals, not identity.
			if(refKey.equals(key))
				return t;
		}
		return null;
	}

	@Override
	public T delete(T entry) {
		Object refKey = keyMapper.getKey(entry);
		T refEntry = get(refKey);
		if(refEntry!=null) {
			for (int i = 0; i < storage.size(); i++) {
				T t = storage.get(i);
				if(t==refEntry) {
					storage.remove(i);
					return entry;
				}
			}
		}
		return null;
	}

}
