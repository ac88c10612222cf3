package com.renvaza.ihivision.service.syslog.corba.syslogservice;

/**
 * Interface definition: SyslogService.
 * 
 */
public interface SyslogServiceOperations
    extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations
{
    /**
     * Operation forwardMessage
     */
    public void forwardMessage(SyslogMessageCorba msg, com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba[] dest);
}
