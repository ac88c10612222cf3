/*
 * Retrieves one device's configuration through the kernel calls support, writes it into the
 * destination folder and reports the outcome. Before each step, execute sets the phase field to
 * INIT, RETRIEVE or SAVE, so its catch block can pick the log message and statusReason for the
 * step that failed. saveConfig either reuses one file name or passes the current time for a unique
 * name, as handlingOption selects, and may then prune older backups for the same address.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.utils.DateCreationFileHelper;
import com.renvaza.ihivision.utils.UniqueFileSaver;

import java.io.IOException;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class DeviceConfigurationSaveTask extends AbstractTaskThatGeneratesFile {

    private static final Logger LOGGER = Logger.getLogger(DeviceConfigurationSaveTask.class.getName());
    enum EXECUTION_PHASE {
        INIT, RETRIEVE, SAVE, REPORT
    }
    /**
     * Last step entered by execute and read only in its catch block. It is reset to INIT at the
     * start of each run, so a value left from an earlier run never reaches the switch.
     */
    private EXECUTION_PHASE phase = null;
    public static final String ERROR_GET_DEV_INFO="EVENT_ERROR_WHILE_RETRIEVING_DEVICE_INFORMATION";
    public static final String ERROR_GET_CFG="EVENT_ERROR_WHILE_RETRIEVING_DEVICE_CONFIGURATION";
    public static final String ERROR_SAVING="EVENT_ERROR_WHILE_SAVING_DEVICE_CONFIGURATION";
    public static final String EMPTY_CONTENT="Empty content";
    public final static String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Used with SAVE_CONFIG_TIMESTAMP_START_POS to cut a part out of a backup file name; that part
     * must parse with DATE_FORMAT before the file can be deleted.
     */
    public final static int SAVE_CONFIG_WITH_TIMESTAMP_FILE_LENGTH = 26;
    public final static int SAVE_CONFIG_TIMESTAMP_START_POS = 16;
    public final static int DAY_TO_HOURS = 24;

    public DeviceConfigurationSaveTask(TaskDefinitionCorba taskDef, ExecutorEnv env){
        super(taskDef, env);
    }

    @Override
    public void execute() {
        // Set only when the device returns empty content; it then replaces ERROR_GET_CFG as
        // statusReason.
        String errorReason="";
        try {
            phase = EXECUTION_PHASE.INIT;
            checkDeletedDeviceId();
            deviceIPAddress = env.getKernelCallsSupport().getDeviceIPAddress(deviceID);
            phase = EXECUTION_PHASE.RETRIEVE;
            // Element 0 holds the configuration bytes, element 1 the extension and element 2 a
            // reason used only when element 0 is empty; the strings use the platform default
            // charset.
            byte[][] deviceConfigAndExecutionInfo = env.getKernelCallsSupport().retrieveDeviceConfig(deviceID);
            byte[] configFileContent=deviceConfigAndExecutionInfo[0];
            final String extension= new String(deviceConfigAndExecutionInfo[1]);
            if (configFileContent.length==0) {
                errorReason= new String(deviceConfigAndExecutionInfo[2]);
                // Thrown while phase is still RETRIEVE, so a device reason such as "X" becomes
                // statusReason "X" instead of ERROR_GET_CFG.
                throw new Exception(EMPTY_CONTENT);
            }
            phase = EXECUTION_PHASE.SAVE;
            saveConfig(configFileContent, extension);
            status= 2;
        } catch (Exception ex) {
            status = 4;
            String message="";
            // phase is set before any call that can throw, so it is never null here. Any failure
            // inside saveConfig, including an unset handlingOption or a non-numeric deletion
            // threshold, is reported as ERROR_SAVING.
            switch (phase) {
            case INIT:
                message="Error while retrieving device information for device id " + deviceID;
                statusReason="DEVICE_DELETED";
                break;
            case RETRIEVE:
                message="Error while retrieving device configuration for " + deviceIPAddress;
                statusReason=ERROR_GET_CFG;
                if(!errorReason.isEmpty()){
                    statusReason=errorReason;
                }
                break;
            case SAVE:
                message="Error while saving device configuration for " + deviceIPAddress;
                statusReason=ERROR_SAVING;
                break;
            default:
                break;
            }
            if (ex instanceof OperationFailedException) {
                LOGGER.log(Level.SEVERE, String.format("%s: %s", message, ((OperationFailedException) ex).reason));
            } else {
                LOGGER.log(Level.SEVERE, String.format("%s: %s", message, ex.getMessage()));
            }
            status = 4;
        }

        reportExecution();
    }

    @Override
    List<String> getReportContent() throws OperationFailedException {
        List<String> result = getReportHeader();
        // The path is listed only for status 2. If pruning fails after the write, resultFilePath
        // is set but status is 4, so the path is omitted.
        if (status == 2 && resultFilePath != null) {
            result.add(translatedHeaderKeys[8] + ": " + resultFilePath);
        }
        // The checklist appears only for the generic reason, not when a device reason replaced it.
        // It is split on LF or CRLF: "A\nB\nC" gives key 9 with "A", then "   B" and "   C"; a
        // one-line value adds nothing.
        if (status == 4 && ERROR_GET_CFG.equals(statusReason)) {
            String[] checklist = translatedHeaderValues[12].split("\\r?\\n");
            if (checklist.length > 1) {
                result.add(translatedHeaderKeys[9] + ": " + checklist[0]);
                for (int i = 1; i < checklist.length; i++) {
                    result.add("   " + checklist[i]);
                }
            }
        }
        return result;
    }

    /**
     * Save config.
     *
     * @param configFileContent the config file content
     * @param extension the extension to be used based on the configuration format.
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws ParseException Thrown when an error occurs during resettlement of the file creation time.
     */
    private void saveConfig(byte[] configFileContent, String extension) throws IOException, ParseException {
        final UniqueFileSaver fileSaver = new UniqueFileSaver();
        // Both options build the name from the extended address of deviceIPAddress. Any other
        // value, including an unset option, throws and ends in the SAVE branch of execute.
        switch (handlingOption) {
        case OVERWRITE: {
            String deviceExtendedIPAddress = DeviceConfigSaveTaskUtils.getExtendedAddress(deviceIPAddress);
            resultFilePath = fileSaver.saveOrOverwriteFile(destinationPath, deviceExtendedIPAddress + extension, configFileContent).getAbsolutePath();
            if (isEnabledDeleteOldBackupSaveDeviceConfigFiles()) {
                deleteOldBackupSaveDeviceConfigFiles(deviceExtendedIPAddress);
            }
            break;
        }
        case ADD_TIMESTAMP: {
            String deviceExtendedIPAddress = DeviceConfigSaveTaskUtils.getExtendedAddress(deviceIPAddress);
            resultFilePath = fileSaver.saveByteArrayAsUniqueFile(destinationPath, deviceExtendedIPAddress, extension, System.currentTimeMillis(), configFileContent).getAbsolutePath();
            if (isEnabledDeleteOldBackupSaveDeviceConfigFiles()) {
                deleteOldBackupSaveDeviceConfigFiles(deviceExtendedIPAddress);
            }
            break;
        }
        default:
            throw new IllegalArgumentException("Illegal value for handling option (probably not set)");
        }
    }

    /**
     * Delete backup configuration device if condition is meet.
     * @param deviceIPAddress
     * @return true or false if the backup configuration device has been deleted.
     * @throws IOException
     * @throws ParseException Thrown when an error occurs during resettlement of the file creation time.
     */
    private boolean deleteOldBackupSaveDeviceConfigFiles(String deviceIPAddress) throws IOException, ParseException{
        boolean configFilesAreDeleted = false;
        // The candidates are all file names in destinationPath that contain the address. Nothing
        // is deleted when none match or when the threshold preference is blank.
        List<String> deviceConfigFileList = FileSystemHelper.findFileNamesContaining(Paths.get(destinationPath), deviceIPAddress);
        final String nrOfDaysLimit = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_SAVE_DEVICE_CONFIG_FILE_DELETE_THRESHOLD);

        if (deviceConfigFileList != null && deviceConfigFileList.size() > 0 && StringUtils.isNotBlank(nrOfDaysLimit)) {
            Map<String, Long> saveConfigFileMap = DateCreationFileHelper.getFilesWithDiffCurrentTimeCreationDate(deviceConfigFileList);
            if (saveConfigFileMap.size()>0) {
                for (Map.Entry<String, Long> entry : saveConfigFileMap.entrySet()) {
                    String [] fileInfo = FileSystemHelper.getFileInfo(entry.getKey());
                    final String filleName = fileInfo[2];
                    final String dateFromFileName = DateCreationFileHelper.extractSubstringFromString(filleName, SAVE_CONFIG_WITH_TIMESTAMP_FILE_LENGTH, SAVE_CONFIG_TIMESTAMP_START_POS);
                    final boolean isValidDate = DateCreationFileHelper.dateValidator(dateFromFileName, DATE_FORMAT);
                    // The map value is compared with the threshold in days times 24. With "7" the
                    // limit is 168: a value of 170 deletes the file if its name holds a valid
                    // date, while 100 keeps it. A non-numeric threshold makes parseInt throw.
                    if (entry.getValue()>=Integer.parseInt(nrOfDaysLimit)*DAY_TO_HOURS &&  isValidDate)
                    {
                        FileSystemHelper.deleteFile(entry.getKey());
                        configFilesAreDeleted=true;
                    }
                }
            }
        }
        return configFilesAreDeleted;
    }

    /**
     * Checks if is enabled delete backup save device configuration files.with filename of type
     * {IP_ADDRESS}-{YYYY-MM0DD}-{hhmmss}.ext.
     * @return true, if is enabled delete save device configuration
     */
    private boolean isEnabledDeleteOldBackupSaveDeviceConfigFiles() {
        return UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_ENABLE_DELETE_SAVE_DEVICE_CONFIG_FILES);
    }
}
