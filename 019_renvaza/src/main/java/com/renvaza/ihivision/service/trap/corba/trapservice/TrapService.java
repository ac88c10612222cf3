/*
 * Remote TrapService reference type; it adds nothing beyond IhvServiceCorba and its operations.
 */
package com.renvaza.ihivision.service.trap.corba.trapservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba;

public interface TrapService extends TrapServiceOperations, IhvServiceCorba, org.omg.CORBA.portable.IDLEntity {
}
