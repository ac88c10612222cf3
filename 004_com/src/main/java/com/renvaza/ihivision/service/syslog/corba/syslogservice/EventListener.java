package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Interface is needed by the CORBA framework.
 * */
public interface EventListener extends IhvServiceCorbaClient, EventListenerOperations, IDLEntity {

}
