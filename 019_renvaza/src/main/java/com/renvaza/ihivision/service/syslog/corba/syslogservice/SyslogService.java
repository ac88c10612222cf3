package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Interface definition : SyslogService
 * <br>
 *
 */
public interface SyslogService extends SyslogServiceOperations, IhvServiceCorba, IDLEntity
{
}
