/*
 * Declares no operations, so a client object offers nothing beyond a plain CORBA reference.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

public interface IhvServiceCorbaClientOperations {
}
