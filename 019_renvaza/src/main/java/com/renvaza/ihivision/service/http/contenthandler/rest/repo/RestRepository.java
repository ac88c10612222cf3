package com.renvaza.ihivision.service.http.contenthandler.rest.repo;

import java.util.List;

public interface RestRepository<T> {
	List<T> getAll();
	T insert(T t); // null if insert failed
	T update(T t); // null if update failed
	T delete(T t); // null if delete failed
	T get(Object key); // null if not found
}
