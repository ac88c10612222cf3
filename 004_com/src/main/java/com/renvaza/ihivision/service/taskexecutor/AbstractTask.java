/*
 * Base for executor tasks that copies the name, device id, locale and type from a
 * TaskDefinitionCorba. It holds the mutable status, statusReason and deviceIPAddress that
 * subclasses fill in and the report code reads.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;

public abstract class AbstractTask implements Task {

    final String taskName;
    final long deviceID;
    long triggerFiredTimestamp;
    final TaskType type;
    final ReportLocale corbaLocale;
    ExecutorEnv env;
    /**
     * Starts at 0; the report code treats 2, 3 and 4 as success, warning and error.
     */
    int status = 0;
    String statusReason = "";
    String deviceIPAddress;

    public AbstractTask(TaskDefinitionCorba taskDefinition) {
        this.taskName = taskDefinition.taskName;
        this.deviceID = taskDefinition.deviceID;
        this.corbaLocale = taskDefinition.locale;
        // taskType is used as an ordinal index, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        this.type = TaskType.values()[taskDefinition.taskType];
    }

    /**
     * The one-argument constructor leaves env null; this one fills it in after the shared field
     * setup.
     */
    public AbstractTask(TaskDefinitionCorba taskDefinition, ExecutorEnv env) {
        this(taskDefinition);
        this.env = env;
    }

    @Override
    public void setTriggerFiredTimestamp(long triggerFiredTimestamp) {
        this.triggerFiredTimestamp = triggerFiredTimestamp;
    }

    public String getTaskName() {
        return taskName;
    }

    public TaskType getType() {
        return type;
    }

    final void checkDeletedDeviceId() throws OperationFailedException {
        // A device id of 0 is taken to mean the device was removed, and the task is refused.
        if (deviceID == 0) {
            throw new OperationFailedException("Device was deleted from project.");
        }
    }
}
