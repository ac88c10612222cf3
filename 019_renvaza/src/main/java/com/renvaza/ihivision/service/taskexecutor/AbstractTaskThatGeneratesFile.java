/*
 * Adds file-output settings to the reporting task base: the destination path, and a
 * ResultFileHandlingOption decoded by ordinal from the task definition, which throws if out of
 * range. resultFilePath stays null here.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.ResultFileHandlingOption;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;

public abstract class AbstractTaskThatGeneratesFile extends AbstractTaskWithExecutionReport {
    protected final String destinationPath;
    protected final ResultFileHandlingOption handlingOption;
    protected String resultFilePath;
    
    public AbstractTaskThatGeneratesFile(TaskDefinitionCorba taskDef, ExecutorEnv env) {
        super(taskDef, env);
        destinationPath = taskDef.path;
        handlingOption = ResultFileHandlingOption.values()[taskDef.resultFileHandlingOption];
    }

}
