package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Interface is needed by the CORBA framework.
 * */
public interface SyslogService extends IhvServiceCorba, SyslogServiceOperations, IDLEntity {

}
