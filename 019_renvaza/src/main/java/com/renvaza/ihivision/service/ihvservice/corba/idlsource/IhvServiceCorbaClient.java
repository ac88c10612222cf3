/*
 * CORBA reference type for the client passed to addIhvServiceClient, with no operations of its
 * own.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

public interface IhvServiceCorbaClient
    extends IhvServiceCorbaClientOperations,
            org.omg.CORBA.Object,
            IDLEntity {
}
