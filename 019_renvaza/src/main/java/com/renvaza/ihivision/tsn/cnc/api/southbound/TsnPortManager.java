/*
 * Declares a public interface with no members, so implementing it adds no obligations.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound;

public interface TsnPortManager {

}
