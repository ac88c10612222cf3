/*
 * Fetches a device's configuration through kernel calls and saves it as a file under
 * destinationPath, then always reports the execution. Depending on handlingOption, the file is
 * either overwritten or saved under a timestamped unique name. Before each step, the phase field
 * records which step is running, so the single catch block can choose the log message and
 * statusReason. The report adds the saved path after success. After a configuration-retrieval
 * failure it adds a multi-line header value split into lines.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.utils.UniqueFileSaver;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceConfigurationSaveTask extends AbstractTaskThatGeneratesFile {

	private static final Logger LOGGER = Logger.getLogger(DeviceConfigurationSaveTask.class.getName());

	enum EXECUTION_PHASE {
		INIT, RETRIEVE, SAVE, REPORT
	};

	/**
	 * Set before each step in execute and read only in its catch block to tell which step threw.
	 */
	private EXECUTION_PHASE phase = null;
	
	/**
	 * Signals a problem to retrieving device ip address
	 */
	public static final String ERROR_GET_DEV_INFO = "EVENT_ERROR_WHILE_RETRIEVING_DEVICE_INFORMATION";
	
	/**
	 * Signals a problem to retrieving the device config
	 */
	public static final String ERROR_GET_CFG = "EVENT_ERROR_WHILE_RETRIEVING_DEVICE_CONFIGURATION";
	
	/**
	 * Signals a problem to saving the device config file
	 */
	public static final String ERROR_SAVING = "EVENT_ERROR_WHILE_SAVING_DEVICE_CONFIGURATION";

	/**
	 * Constructor.
	 * 
	 * @param taskDefinition Task definition
	 * @param env Reference to executor environment
	 */
	public DeviceConfigurationSaveTask(TaskDefinitionCorba taskDefinition, ExecutorEnv env) {
		super(taskDefinition, env);
	}

	@Override
	public void execute() {

		try {
			// INIT covers both the deleted-device check and the IP lookup; deviceIPAddress is
			// later part of the saved file name.
			phase = EXECUTION_PHASE.INIT;
			checkDeletedDeviceId();
			deviceIPAddress = env.getKernelCallsSupport().getDeviceIPAddress(deviceID);

			phase = EXECUTION_PHASE.RETRIEVE;
			String[] deviceConfig = env.getKernelCallsSupport().retrieveDeviceConfig(deviceID);
			String content = deviceConfig[0]; 
			String extension = deviceConfig[1];
			// Thrown while phase is RETRIEVE, so null or empty content ends with ERROR_GET_CFG.
			if (content == null || content.isEmpty()) {
				throw new Exception("Invalid file content.");
			}

			phase = EXECUTION_PHASE.SAVE;
			saveConfig(content, extension);

			status = 2;

		} catch (Exception e) {
			status = 4;

			String message;
			// For example, an IOException from saveConfig arrives with phase SAVE and sets
			// ERROR_SAVING; the REPORT case leaves statusReason unchanged.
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
				break;
			case REPORT:
				message = "Error while reporting task execution result";
				break;
			default:
				message = "Unknown cause; please see log";
				break;
			}

			// For any other exception type only fixed text is logged, not the exception itself.
			if (e instanceof OperationFailedException) {
				LOGGER.log(Level.SEVERE, String.format("%s: %s", message, ((OperationFailedException) e).reason));
			} else {
				LOGGER.log(Level.SEVERE, String.format("%s: %s", message, "Could not retrieve file."));
			}
			status = 4;
		}
		// Runs after both success and failure.
		reportExecution();
	}

	@Override
	List<String> getReportContent() throws OperationFailedException {
		List<String> rv = getReportHeader();
		if (status == 2 && resultFilePath != null) {
			rv.add(translatedHeaderKeys[8] + ": " + resultFilePath);
		}
		if(status == 4 && ERROR_GET_CFG.equals(statusReason)) {
			// Splits on LF or CRLF. Only a value of two or more lines is added: the first line
			// after key 9, and each later line indented by three spaces.
			String[] splitted = translatedHeaderValues[12].split("\\r?\\n");
			if(splitted.length > 1) {
				rv.add(translatedHeaderKeys[9] +  ": " + splitted[0]);
				for (int i = 1; i < splitted.length; i++) {
					rv.add("   " + splitted[i]);
				}
			}
		}
		return rv;
	}
	
	/**
	 * Any handlingOption other than OVERWRITE or ADD_TIMESTAMP throws, and execute reports this
	 * under phase SAVE.
	 */
	private void saveConfig(String content, String extension) throws IOException{
		UniqueFileSaver fileSaver = new UniqueFileSaver();
		switch (handlingOption) {
		case OVERWRITE:
			resultFilePath = fileSaver.saveOrOverwriteFile(destinationPath, "DeviceConfig_" + deviceIPAddress + extension, content.getBytes()).getAbsolutePath();
			break;
		case ADD_TIMESTAMP:
			// The current milliseconds are passed to the saver along with the separate base name
			// and extension.
			resultFilePath = fileSaver.saveByteArrayAsUniqueFile(destinationPath, "DeviceConfig_" + deviceIPAddress, extension, System.currentTimeMillis(), content.getBytes()).getAbsolutePath();
			break;
		default:
			throw new IllegalArgumentException("Illegal value for handling option (probably not set)");
		}
	}
}
