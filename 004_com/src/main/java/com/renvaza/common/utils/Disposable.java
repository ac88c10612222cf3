package com.renvaza.common.utils;

/**
 * Something that must give back its resources when it is no longer used.
 */
public interface Disposable {

	void destroy();
}
