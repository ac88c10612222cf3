/*
 * Declares the two callbacks a listener receives: a service event with a severity and a text, and
 * a task event carrying a task result.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations;

public interface EventListenerOperations extends IhvServiceCorbaClientOperations {

    void fireServiceEvent(Severity severity, String information);

    void fireTaskEvent(TaskResultCorba result);
}
