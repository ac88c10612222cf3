/*
 * TrapService operations are exactly those inherited from IhvServiceCorbaOperations.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations;

public interface TrapServiceOperations extends IhvServiceCorbaOperations {
}
