/*
 * Base state for a scheduled task built from a CORBA task definition: name, device ID, locale,
 * task type and executor environment. It also holds the status, status reason and device address
 * that execution fills in for reporting. Status starts at 0 and the reason starts empty.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;

public abstract class AbstractTask implements Task {

    /** The "tag" indicating the fact that device was deleted */
    public static final String DEVICE_DELETED = "DEVICE_DELETED";
    final String taskName;
    final long deviceID;
    long triggerFiredTimestamp;
    final TaskType type;
    final ReportLocale corbaLocale;
    ExecutorEnv env;
    int status = 0;
    String statusReason = "";
    String deviceIPAddress;
    
    public AbstractTask(TaskDefinitionCorba taskDef) {
        this.taskName = taskDef.taskName;
        this.deviceID = taskDef.deviceID;
        this.corbaLocale = taskDef.locale;
        // The wire integer is used as an ordinal of TaskType. A value outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        this.type = TaskType.values()[taskDef.taskType];
    }

    public AbstractTask(TaskDefinitionCorba taskDef, ExecutorEnv env) {
        this(taskDef);
        this.env = env;
    }

    @Override
    public void setTriggerFiredTimestamp(long triggerTimestamp) {
        this.triggerFiredTimestamp = triggerTimestamp;
    }

    public String getTaskName() {
        return taskName;
    }

    public TaskType getType() {
        return type;
    }

    final void checkDeletedDeviceId() throws OperationFailedException {
        // A device ID of 0 is treated as a deleted device, and the DEVICE_DELETED tag becomes the
        // exception reason.
        if (deviceID == 0) {
            throw new OperationFailedException(DEVICE_DELETED);
        }
    }
}
