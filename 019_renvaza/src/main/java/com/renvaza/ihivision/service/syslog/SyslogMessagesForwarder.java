/*
 * Declares a calls forwarder that passes one syslog message, with the destinations it should
 * reach, on to the syslog service client, failing with OperationFailedException.
 */
package com.renvaza.ihivision.service.syslog;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.service.kernel.CallsForwarder;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.DestinationCorba;
import com.renvaza.ihivision.service.syslog.corba.syslogservice.SyslogMessageCorba;

public interface SyslogMessagesForwarder extends CallsForwarder
{
    public void forwardMessageToSyslogServiceClient(SyslogMessageCorba messageData, DestinationCorba [] destinations) throws OperationFailedException;

}
