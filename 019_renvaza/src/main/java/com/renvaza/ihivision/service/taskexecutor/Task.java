package com.renvaza.ihivision.service.taskexecutor;

/**
 * The super interface for all tasks implementations 
 * 
 *
 */
public interface Task {

    /**
     * Executes the task
     */
    void execute() ;

    /**
     * Records when the task's trigger fired, used in result events and report file names.
     */
    public void setTriggerFiredTimestamp(long t);

}
