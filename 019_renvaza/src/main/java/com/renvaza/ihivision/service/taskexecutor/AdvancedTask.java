/*
 * Runs a user script against one device, using either an external program or, when no executable
 * path is given, the bundled CLI tool. execute resolves the device address, writes the script
 * through the scripts file handler and expands the parameter placeholders. It adds credentials for
 * the internal tool when the parameters carry none, then launches with itself as listener. A
 * failure ends the task at once with status 4; a successful launch defers to actionCompleted. Both
 * paths finish in taskCompleted.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.actions.ActionLaunchResultListener;
import com.renvaza.ihivision.model.actions.ActionLauncher;
import com.renvaza.ihivision.model.corba.project.ActionLaunchResult;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.ScriptCorba;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.utils.CliToolHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdvancedTask extends AbstractTaskWithExecutionReport implements ActionLaunchResultListener {

    private static final Logger LOGGER = Logger.getLogger(AdvancedTask.class.getName());
    public static final String DEVICE_IP_ADDR_TOKEN = "$IP_ADDRESS";
    public static final String CLI_TASK_SCRIPT_PATH = "$SCRIPT_PATH";
    public static final String DEFAULT_EXEC_PARAMS = "-a " + DEVICE_IP_ADDR_TOKEN + " -s "
            + CLI_TASK_SCRIPT_PATH;
    public static final String USER_FLAG = "-u";
    public static final String PASSWD_FLAG = "-p";
    // Error constants.
    public static final String EMPTY_USER = "ERROR_EMPTY_USER_NOT_ALLOWED";
    
    private final ScriptCorba script;
    private String executable;
    private final String stringParams;
    private String scriptPath = "";
    private String output;
    private String errOutput;
    /**
     * Cleared by actionCompleted when the output is too short; it decides whether getReportContent
     * appends the output.
     */
    private boolean haveOutput = true;
   

    public AdvancedTask(TaskDefinitionCorba taskDef, ExecutorEnv env) {
        super(taskDef, env);
        this.script = taskDef.script;
        this.stringParams = taskDef.parameters;
        this.executable = taskDef.path;
    }

    @Override
    public void execute() {
        boolean internalCliToolUsed = false;
        try {
            // These checks run before the script is written, so a failure here leaves scriptPath
            // empty and taskCompleted skips file removal.
            checkDeletedDeviceId();
            deviceIPAddress = env.getKernelCallsSupport().getDeviceIPAddress(deviceID);
            scriptPath = prepareScript(script);
            String[] parameters = buildExecutableParameters(stringParams);
            // An empty path selects the bundled CLI tool. executable is then overwritten with the
            // tool's absolute path, so it is non-empty from here on.
            if (executable.isEmpty()) {
                internalCliToolUsed = true;
                executable = CliToolHelper.findCliTool().getAbsolutePath();
                if (!AdvancedTask.paramsContainsCredentials(stringParams)) {
                    parameters = addCredentials(parameters);
                }
            }
            // The action name is the task name with the current milliseconds appended. Status 2 is
            // set once the launch call returns, and the outcome and the report then come from
            // actionCompleted, the listener passed here.
            ActionLauncher.launchKernelAction(taskName + System.currentTimeMillis(), executable, parameters, this);
            status = 2;
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, "Error while retrieving device information: {0}", ex.reason);
            status = 4;
            statusReason = "EVENT_ERROR_WHILE_RETRIEVING_DEVICE_INFORMATION";
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, internalCliToolUsed
                    ? "Error while launching internal cli tool"
                    : "Error while launching external application:", ex);
            status = 4;
            statusReason = internalCliToolUsed ? "EVENT_ERROR_WHILE_STARTING_INTERNAL_CLI_TOOL"
                    : "EVENT_ERROR_WHILE_STARTING_EXTERNAL_APPL";
        } catch (RuntimeException re) {
            status = 4;
            // Handles invalid credentials case.
            if (EMPTY_USER.equals(re.getMessage())) {
                statusReason = EMPTY_USER;
                LOGGER.log(Level.SEVERE, "Empty user not allowed for executing advanced task on device");
            } else {
                LOGGER.log(Level.SEVERE, "", re);
                statusReason = INTERNAL_ERROR;
            }
        }
        // Only failed launches complete here; a successful one completes in actionCompleted, so
        // the report is not produced twice.
        if (status != 2) {
            taskCompleted();
        }
    }

    private String[] buildExecutableParameters(String strParams) {
        // Splits on single spaces and replaces whole tokens equal to $IP_ADDRESS or $SCRIPT_PATH.
        // DEFAULT_EXEC_PARAMS gives -a, the device address, -s and the script path. A placeholder
        // inside a longer token is left as is, and doubled spaces produce empty tokens.
        String[] result = strParams.split(" ");
        for (int i = 0; i < result.length; i++) {
            if (result[i].equals(DEVICE_IP_ADDR_TOKEN)) {
                result[i] = deviceIPAddress;
            }
            if (result[i].equals(CLI_TASK_SCRIPT_PATH)) {
                result[i] = scriptPath;
            }
        }
        return result;
    }
    
    /**
     * Appends to the CLI tool parameters array the device credentials
     *
     * @param strParams CLI tool parameters
     * @return the CLI tool with the credentials added
     * @throws com.renvaza.ihivision.model.corba.project.OperationFailedException
     * in case of error while retrieving the device credentials
     */
    private String[] addCredentials(String[] strParams) throws OperationFailedException {
        // Four extra slots hold -u, the user, -p and the password, so three parameters grow to
        // seven. credentials[0] is the user and credentials[1] the password.
        String[] result = new String[strParams.length + 4];
        System.arraycopy(strParams, 0, result, 0, strParams.length);
        String[] credentials = env.getKernelCallsSupport().getDeviceAccess(deviceID);
        if (credentials[0].isEmpty()) {
            throw new RuntimeException(EMPTY_USER);
        }        
        result[strParams.length] = USER_FLAG;
        result[strParams.length + 1] = credentials[0];
        result[strParams.length + 2] = PASSWD_FLAG;
        result[strParams.length + 3] = credentials[1];
        return result;
    }

    private String prepareScript(ScriptCorba script) throws FileNotFoundException, IOException {
        String name = script.scriptName;
        // Splits the name at its last dot: backup.cli gives base backup and extension cli, and
        // a.b.c gives a.b and c. A name without a dot gets an empty extension.
        int dot = name.lastIndexOf('.');
        String base = (dot == -1) ? name : name.substring(0, dot);
        String extension = (dot == -1) ? "" : name.substring(dot + 1);
        return env.getScriptsFilesHandler().createScriptFile(base, extension, script.content.getBytes());
    }

    @Override
    List<String> getReportContent() throws OperationFailedException {
        List<String> result = getReportHeader();
        if (haveOutput) {
            // Index 10 is the EXECUTION_OUTPUT label, followed by the raw output as its own line.
            result.add(translatedHeaderValues[10]);
            result.add(output);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionCompleted(ActionLaunchResult result) {
        output = result.stdout;
        errOutput = result.stderr;
        // output of two characters or fewer counts as no output
        if (output == null || output.length() <= 2) {
            haveOutput = false;
            status = 3;
            statusReason = HEADER_VALUES_TOKENS[11];
            LOGGER.log(Level.WARNING, "No output obtained by executing script \"{1}\" using {0} executable",
                    new String[]{executable.isEmpty() ? "internal" : executable, script.scriptName});
        }
        taskCompleted();
    }

    private void taskCompleted() {
        // scriptPath is still empty when execute failed before prepareScript finished, and removal
        // is skipped in that case.
        if (!scriptPath.isEmpty()) {
            removeScriptFile();
        }
        reportExecution();
    }

    private void removeScriptFile() {
        try {
            // The handler is given only the file name. A removal failure is logged and does not
            // stop the report.
            env.getScriptsFilesHandler().removeFile(new File(scriptPath).getName());
        } catch (OperationFailedException ex) {
            LOGGER.log(Level.SEVERE, "Error while removing cli task script:" + scriptPath, ex);
        }
    }
    
    /**
     * Checks if the parameters contains credentials
     *
     * @param params the executable parameters
     * @return boolean
     */
    public static boolean paramsContainsCredentials(String params) {
        // Matches -u or -p only with a space on each side, so a flag at the very start or end of
        // the string does not count. For example, "-u admin -a ..." is not seen as carrying
        // credentials.
        return (params.contains(" -u ") || params.contains(" -p "));
    }
}
