package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations;

/**
 * Operations of the CORBA interface for the task executor service. It is
 * derived from IhvServiceCorbaOperations to be able to communicate with
 * other services.<br>
 * Fully qualified interface name is {@code com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService}.
 * <p>
 * <em>This is generated code. Do not change the content,
 * since your changes may get overridden.</em>
 */
public interface TaskExecutorServiceOperations extends IhvServiceCorbaOperations {

	/** Set the project identifier the task executor service is working with. */
	void setProjectIdentifier( java.lang.String identifier ) throws OperationFailedException; 

	/**
	 * No exception is declared. The skeleton calls this without a try block, so failures are not
	 * turned into an OperationFailedException reply.
	 */
	void scheduledTaskTriggerFired(final TriggerExecution scheduledExecution );

	/**
	 * The result is sent to the client as a boolean list through BoolListHelper.
	 */
	boolean[] deleteResultFiles( final java.lang.String[] resultFileNames ) throws OperationFailedException; 

	byte[] getResultFileContent( final java.lang.String resultFileName ) throws OperationFailedException; 

	/**
	 * No exception is declared. The skeleton writes the result as a wide string.
	 */
	java.lang.String getResultsFolderPath();
}
