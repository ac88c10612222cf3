package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.utils.UniqueFileSaver;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs one device configuration save: resolves the device, fetches its configuration, writes it to
 * disk, and then reports. Each step's failure is mapped to its own event key.
 */
public class DeviceConfigurationSaveTask extends AbstractTaskThatGeneratesFile {

	private static final Logger LOGGER = Logger.getLogger(DeviceConfigurationSaveTask.class .getName());

	/** The "current phase" of the execution of this task */
	private EXECUTION_PHASE phase = null;

	/**
	 * Event keys for specific task errors. Required for uniform (translated) error reporting.
	 */
	public static final String ERROR_GET_DEV_INFO = "EVENT_ERROR_WHILE_RETRIEVING_DEVICE_INFORMATION";
	public static final String ERROR_GET_CFG = "EVENT_ERROR_WHILE_RETRIEVING_DEVICE_CONFIGURATION";
	public static final String ERROR_SAVING = "EVENT_ERROR_WHILE_SAVING_DEVICE_CONFIGURATION";

	// TODO - add constants for "not accessible folder"

	/**
	 * Constructor for a {@link DeviceConfigurationSaveTask}.
	 */
	public DeviceConfigurationSaveTask(TaskDefinitionCorba taskDef, ExecutorEnv env) {
		super(taskDef, env);
	}

	/**
	 * @see AbstractTaskThatGeneratesFile#execute()
	 */
	@Override
	public void execute() {
		try {
			// phase is set before each step so the catch block can tell which step threw. Moving a
			// call across one of these assignments changes the reason that gets reported.
			phase = EXECUTION_PHASE.INIT;

			// check if the target device is deleted in the meantime
			checkDeletedDeviceId();
			// get the IP address of the device
			deviceIPAddress = env.getKernelCallsSupport().getDeviceIPAddress(deviceID);

			phase = EXECUTION_PHASE.RETRIEVE;
			String[] retrievedInfo = env.getKernelCallsSupport().retrieveDeviceConfig(deviceID);

			// Assumes the array has at least two elements. A shorter one throws here while phase
			// is RETRIEVE, so it is reported as ERROR_GET_CFG.
			String configFileContent = retrievedInfo[0];
			String extension = retrievedInfo[1];
			// Null or empty content is raised while phase is still RETRIEVE, so it counts as a
			// retrieval error rather than a save error.
			if (configFileContent == null || configFileContent.isEmpty()) {
				// TODO - add additional check here
				throw new Exception("Invalid file content.");
			}
			phase = EXECUTION_PHASE.SAVE;

			saveConfig(configFileContent, extension);

			// Status 2 is reached only when every step above completed without throwing.
			status = 2;

		} catch (Exception ex) {

			status = 4;
			String message;
			switch (phase) {
			case INIT:
				message = "Error while retrieving device information";
				statusReason = ERROR_GET_DEV_INFO;
				break;
			case RETRIEVE:
				message = "Error while retrieving device configuration";
				statusReason = ERROR_GET_CFG;
				break;
			case SAVE:
				message = "Error while saving device configuration";
				statusReason = ERROR_SAVING;
				/**
				 * TODO discuss about different outcomes when saving fails - eg. folder not accessible / not enough disk space / etc
				 */
				break;
			case REPORT:
				message = "Error while reporting task execution result";
				break;
			default:
				message = "Unknown cause; please see log";
				break;
			}

			// Only OperationFailedException contributes its reason to the log. Any other
			// exception, including the empty-content check, is logged with the fixed text.
			if (ex instanceof OperationFailedException) {
				LOGGER.log(Level.SEVERE, String.format("%s: %s", message, ((OperationFailedException) ex).reason));
			} else {
				LOGGER.log(Level.SEVERE, String.format("%s: %s", message, "Could not retrieve file."));
			}
			status = 4;

		}

		// Runs on both the normal and the exception path, after status has been set.
		reportExecution();
	}

	@Override
	List<String> getReportContent() throws OperationFailedException {

		List<String> result = getReportHeader();
		if (status == 2) {
			if (resultFilePath != null) {
				result.add(translatedHeaderKeys[8] + ": " + resultFilePath);
			}
		} else if (status == 4 && ERROR_GET_CFG.equals(statusReason)) {
			// Splits on "\n" or "\r\n". A single-line value is not added here.
			String[] checklist = translatedHeaderValues[12].split("\\r?\\n");
			if (checklist.length > 1) {
				/**
				 * For an error encountered during "retrieve" operation, troubleshooting advice will be a list on several strings, instead of one; thus the list will be added directly here
				 */
				result.add(translatedHeaderKeys[9] + ": " + checklist[0]);
				for (int i = 1; i < checklist.length; i++) {
					// for additional values, the leading space are needed to respect the keyword+others format
					result.add("   " + checklist[i]);
				}
			}
		}
		return result;
	}

	/**
	 * Save the configuration of the device on the disk
	 * @param configFileContent The configuration retrieved from the device
	 * @param extension The extension of the file
	 */
	private void saveConfig(String configFileContent, String extension) throws IOException {

		UniqueFileSaver fileSaver = new UniqueFileSaver();
		switch (handlingOption) {
		case OVERWRITE:
			// The name depends only on the device IP address, so each save for the same device
			// targets the same file. The extension is appended as is, so any dot must come with
			// it.
			final String destinationFilenameWithoutExtension = "DeviceConfig_" + deviceIPAddress;
			resultFilePath = fileSaver.saveOrOverwriteFile(destinationPath, destinationFilenameWithoutExtension + extension, configFileContent.getBytes()).getAbsolutePath();
			break;
		case ADD_TIMESTAMP:
			final String destinationPrefix = "DeviceConfig_" + deviceIPAddress;
			// The current time in milliseconds is passed along with the prefix and extension.
			resultFilePath = fileSaver.saveByteArrayAsUniqueFile(destinationPath, destinationPrefix, extension, System.currentTimeMillis(), configFileContent.getBytes()).getAbsolutePath();
			break;
		case NOT_SET:
		default:
			// Thrown inside the SAVE phase, so it is reported as ERROR_SAVING.
			throw new IllegalArgumentException("Illegal value for handling option (probably not set)");
		}
	}

	/**
	 * Values for the "current phase" of the execution of a task
	 */
	enum EXECUTION_PHASE {
		INIT,
		RETRIEVE,
		SAVE,
		REPORT
	}
}
