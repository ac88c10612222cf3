package com.renvaza.ihivision.service.http.corba.httpservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

/**
 * model data handler interface
 * 
 */
public interface ModelDataHandler extends ModelDataHandlerOperations, IhvServiceCorbaClient,
        org.omg.CORBA.portable.IDLEntity {

}
