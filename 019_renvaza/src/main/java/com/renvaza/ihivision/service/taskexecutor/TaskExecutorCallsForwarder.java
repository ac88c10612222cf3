package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;
import com.renvaza.ihivision.service.kernel.CallsForwarder;

/**
 * Methods to be invoked from the task executor service on the kernel service
 *
 */
public interface TaskExecutorCallsForwarder extends CallsForwarder {
    /**
     * Update (replace) local task schedule definitions list with the passed
     * one.
     *
     * @param taskScheduleDefinitions     the new list of task schedule definitions
     */
    void updateTaskSchedules(TaskScheduleCorba[] taskScheduleDefinitions) throws OperationFailedException;

    /**
     * Delete report files associated with tasks.
     *
     * @param reportFileNames the report file names
     *
     * @return vector of success/failure for each report file
     *
     * @throws OperationFailedException the operation failed exception thrown
     *         when passed iHiVision session ID does not allow to execute requested operation,
     *         or due to missing permissions for affected configuration parameter
     */
    boolean[] deleteResultFiles(final String[] reportFileNames) throws OperationFailedException;
    
    /**
     * Get the content of a result file.
     *
     * @param taskResultFileName the task result file name
     *
     * @return task result file content
     *
     * @throws OperationFailedException the operation failed exception thrown
     *         when passed iHiVision session ID does not allow to execute requested operation,
     *         or due to missing permissions for affected configuration parameter
     */
    byte[] getResultFileContent(String taskResultFileName) throws OperationFailedException;
    
    /**
     * Unlike the other methods here, declares no OperationFailedException.
     */
    String getResultsFolderPath();
}
