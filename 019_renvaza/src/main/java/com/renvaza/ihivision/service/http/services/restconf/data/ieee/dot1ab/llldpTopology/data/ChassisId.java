/*
 * Marker type implemented by the chassis id value classes.
 */
package com.renvaza.ihivision.service.http.services.restconf.data.ieee.dot1ab.llldpTopology.data;

public interface ChassisId {
}
