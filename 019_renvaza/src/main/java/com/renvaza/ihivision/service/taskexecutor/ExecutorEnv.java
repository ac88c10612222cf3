package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.KernelCallsSupport;
import com.renvaza.ihivision.utils.ServiceFileHandler;

/**
 * Services a task gets from its host: kernel calls, handlers for the result and script folders,
 * and events sent to the kernel.
 */
public interface ExecutorEnv {

    /**
     * get the kernel calls support for invoking corba calls on kernel.
     *
     * @return kernel calls support
     */
    KernelCallsSupport getKernelCallsSupport();

    /**
     * get the folder where to store result files.
     *
     * @return result files handler
     */
    ServiceFileHandler getResultsFilesHandler();

    /**
     * get the folder where to store scripts of execution task.
     *
     * @return scripts files handler
     */
    ServiceFileHandler getScriptsFilesHandler();

    /**
     *         The calling task will not be able to access the event later, so no event ID will be provided.
     *         However, a receiver on kernel side can retrieve automatically the event details (category
     *         and date) calling the corresponding methods for the specific event severity.
     *
     * @param severity           severity of the event to be fired
     * @param reason             reason string for the event
     */
    void fireServiceEvent(Severity severity, String reason);

    /**
     * Fire event from service to kernel with task execution result information.
     * @param result
     */
    void fireTaskEvent(TaskResultCorba result);
}
