package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations;

/**
 * Interface definition : EventListener
 * <br>
 * Used for callback to fire an event to the thread.
 *
 */
public interface EventListenerOperations extends IhvServiceCorbaClientOperations
{
    /**
     * Fires an event
     * @param event the type of the event as SyslogEventType
     * @param additionalInformation a message that is additional to the event
     */
    void fireEvent (SyslogEventType event, String additionalInformation);

} // interface EventListenerOperations
