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

/**
 * Class implementing functionalities required to perform the execution of a
 * project save task, that is a task whose purpose is saving the .ihp project
 * file.
 * 
 * 
 */
public class IhpFileSaveTask extends AbstractTaskThatGeneratesFile {

	/**
	 * Signals a problem to the kernel during the saving of the project file
	 */
	static final String PROJECT_FILE_NOT_SAVED = "IHP_FILE_NOT_SAVED";

	private static final Logger LOGGER = Logger.getLogger(IhpFileSaveTask.class.getName());

	/**
	 * Constructor.
	 * 
	 * @param taskDefinition Corba object reference
	 * @param env Reference to executor environment
	 */
	public IhpFileSaveTask(TaskDefinitionCorba taskDefinition, ExecutorEnv env) {
		super(taskDefinition, env);
	}

	@Override
	List<String> getReportContent() throws OperationFailedException {
		List<String> rv = getReportHeader();
		// The saved path is listed only for status 2.
		if (status == 2 && resultFilePath != null) {
			rv.add(translatedHeaderKeys[10] + ": " + resultFilePath);
		}
		return rv;
	}

	@Override
	public void execute() {
		try {
			switch (handlingOption) {
			case OVERWRITE:
				env.getKernelCallsSupport().saveIhpFile(destinationPath);
				// Set only after saveIhpFile returns without throwing.
				resultFilePath = destinationPath;
				break;
			case ADD_TIMESTAMP:
				// Builds "<info[0]><separator><info[2]>-<formatted time>.<info[3]>" from the
				// entries of the destination path's file info.
				String[] fileInfo = FileSystemHelper.getFileInfo(destinationPath);
				resultFilePath = fileInfo[0] + File.separator + fileInfo[2] + "-"
						+ DateTimeFormatter.getFileNameTimeFormatter().format(new Date(System.currentTimeMillis())) + "."
						+ fileInfo[3];
				env.getKernelCallsSupport().saveIhpFile(resultFilePath);
				break;
			default:
				throw new IllegalArgumentException("Illegal value for handling option (probably not set)");
			}
			status = 2;
		} catch (OperationFailedException | IllegalArgumentException e) {
			status = 4;
			String message = "Error while saving project file";
			if (e instanceof OperationFailedException) {
				LOGGER.log(Level.SEVERE, String.format("%s: %s", message, ((OperationFailedException) e).reason));
				statusReason = PROJECT_FILE_NOT_SAVED;
			} else {
				LOGGER.log(Level.SEVERE, String.format("%s: %s", message, e.getMessage()));
				statusReason = "ERROR_INTERNAL";
			}
		}
		reportExecution();
	}
}
