/*
 * Adds the output location and the result-file handling choice to reporting tasks, both read from
 * the task definition.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.ResultFileHandlingOption;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;

public abstract class AbstractTaskThatGeneratesFile extends AbstractTaskWithExecutionReport {

    protected final String destinationPath;
    protected final ResultFileHandlingOption handlingOption;
    protected String resultFilePath;

    public AbstractTaskThatGeneratesFile(TaskDefinitionCorba taskDefinition, ExecutorEnv env) {
        super(taskDefinition, env);
        this.destinationPath = taskDefinition.path;
        // The handling option is decoded by ordinal, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        this.handlingOption = ResultFileHandlingOption.values()[taskDefinition.resultFileHandlingOption];
    }
}
