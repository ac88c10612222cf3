package com.renvaza.ihivision.service.http.corba.httpservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba;

/**
 * 
 * interface of the http service
 * 
 */
public interface HttpService extends HttpServiceOperations, IhvServiceCorba, org.omg.CORBA.portable.IDLEntity {

}
