package com.renvaza.common.utils;

/**
 * Something drawn blinking: the Blinker switches its state on and off in its interval.
 */
public interface Blinkable {

	void setBlinkState(boolean state);
}
