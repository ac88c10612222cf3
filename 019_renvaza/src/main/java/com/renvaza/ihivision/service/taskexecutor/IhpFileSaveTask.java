/*
 * Asks the kernel to save the project file, then records the path and status for the execution
 * report. execute saves either to destinationPath as given or to a timestamped path built from it.
 * getReportContent lists the path only after a successful save.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IhpFileSaveTask extends AbstractTaskThatGeneratesFile {

    static final String PROJECT_FILE_NOT_SAVED="IHP_FILE_NOT_SAVED";
    private static final Logger LOGGER = Logger.getLogger(IhpFileSaveTask.class.getName());

    public IhpFileSaveTask(TaskDefinitionCorba taskDef, ExecutorEnv env){
        super(taskDef, env);
    }

    /**
     * Save Ihp file task report content.
     * @return content report
     * @throws OperationFailedException
     */
    @Override
    List<String> getReportContent() throws OperationFailedException {
        List<String> result = getReportHeader();
        if (status == 2 && resultFilePath != null) {
            result.add(translatedHeaderKeys[10] + ": " + resultFilePath);
        }
        return result;
    }

    /**
     * Execution of Save project task.
     */
    @Override
    public void execute(){
        try {
            // Any exception other than OperationFailedException or IllegalArgumentException leaves
            // execute without setting status or calling reportExecution.
            switch (handlingOption) {
                case OVERWRITE: {
                    env.getKernelCallsSupport().saveIhpFile(destinationPath);
                    resultFilePath = destinationPath;
                    break;
                }
                case ADD_TIMESTAMP: {
                    String[] destinationInfo = FileSystemHelper.getFileInfo(destinationPath);
                    // Joins element 0, the separator, element 2, "-", the formatted current time,
                    // "." and element 3 of getFileInfo. The path is assigned before the save call,
                    // so after a failure it holds the attempted path, which the report skips
                    // because status is then 4.
                    resultFilePath = destinationInfo[0] + File.separator + destinationInfo[2] + "-" +  DateTimeFormatter.getFileNameTimeFormatter().format(new Date(System.currentTimeMillis())) + "." + destinationInfo[3];
                    env.getKernelCallsSupport().saveIhpFile(resultFilePath);
                    break;
                }
                default:
                    throw new IllegalArgumentException("Illegal value for handling option (probably not set)");
            }
            status=2;
        } catch (OperationFailedException | IllegalArgumentException ex) {
            status=4;
            String errorMessagePrefix="Error while saving project file";
            if (ex instanceof OperationFailedException) {
                LOGGER.log(Level.SEVERE, String.format("%s: %s",
                        errorMessagePrefix,  ( (OperationFailedException) ex).reason));
                // A kernel failure reports PROJECT_FILE_NOT_SAVED, while an unset handling option
                // reports ERROR_INTERNAL.
                statusReason = PROJECT_FILE_NOT_SAVED;
            } else {
                LOGGER.log(Level.SEVERE, String.format("%s: %s",
                        errorMessagePrefix, ex.getMessage()));
                statusReason = "ERROR_INTERNAL";
            }
        }
        reportExecution();
    }
}
