/*
 * Extracts from an entry the key that a repository compares entries by with equals.
 */
package com.renvaza.ihivision.service.http.contenthandler.rest.core;

public interface KeyMapper<T> {
	Object getKey(T t);
}
