/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.renvaza.ihivision.service.kernel;

public interface CallsForwarder {
}
