/*
 * CORBA object type for the service, joining its operations with CORBA reference behaviour.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

import org.omg.CORBA.portable.IDLEntity;

public interface IhvServiceCorba
    extends IhvServiceCorbaOperations,
            org.omg.CORBA.Object,
            IDLEntity {
}
