package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Interface definition : EventListener
 * <br>
 *
 */
public interface EventListener extends EventListenerOperations, IhvServiceCorbaClient, IDLEntity
{
}
