package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba;

import org.omg.CORBA.portable.IDLEntity;

/**
 * The CORBA interface for the task executor service. A task executor service is
 * responsible for executing tasks. To be
 * able to communicate with other services it has been derived from
 * IhvServiceCorba which supplies the addIhvServiceClient method.<br>
 * Fully qualified interface name is {@code com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService}.
 * <p>
 * <em>This is generated code. Do not change the content,
 * since your changes may get overridden.</em>
 */
public interface TaskExecutorService extends TaskExecutorServiceOperations, IhvServiceCorba, IDLEntity {
	// Nothing to implement
}
