package com.renvaza.common.utils;

/**
 * Something whose connection can be tested, and which can take a new object to test and hold, e.g.
 * a remote object resolved again after the old one failed.
 *
 * @param <T> the type of the objects it takes
 */
public interface Testable<T> {

	/** True if the held object works. */
	boolean test();

	/** Takes and tests the object; true if it works. */
	boolean testObject(T object);
}
