package com.renvaza.common.layout.util;

/**
 * Marks the classes that log through their own Debug instance. The channels are numbered: 0 error,
 * 1 fatal, 2 debug, 3 trace, 4 performance.
 * @see Debug
 */
public interface DebugConstants {
}
