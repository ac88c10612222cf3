package com.renvaza.ihivision.service.http.corba.httpservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations;

/**
 * operations interface of the http service
 * 
 * 
 */
public interface HttpServiceOperations extends IhvServiceCorbaOperations {

}
