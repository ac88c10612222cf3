/*
 * Runs a script-based task against one device and reports the result. It writes the task's script
 * content to a file through the scripts file handler and builds an argument list by replacing the
 * IP-address and script-path tokens. It then launches the executable through ActionLauncher, with
 * this object as the result listener. When no executable path is configured, the bundled CLI tool
 * is used, and the device credentials are appended unless the parameters already carry user or
 * password flags. A failure inside execute finishes the task at once. Otherwise it finishes later
 * in actionCompleted. Both paths end in taskCompleted, which deletes the script file and reports.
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

/**
 * Class implementing functionalities required to perform the execution of an "advanced" task.
 * 
 * 
 */
public class AdvancedTask extends AbstractTaskWithExecutionReport implements ActionLaunchResultListener {

	private static final Logger LOGGER = Logger.getLogger(AdvancedTask.class.getName());

	/**
	 * Device's IP address token (as string constant)
	 */
	public static final String DEVICE_IP_ADDR_TOKEN = "$IP_ADDRESS";
	/**
	 * Task's generated script path token (as string constant)
	 */
	public static final String CLI_TASK_SCRIPT_PATH = "$SCRIPT_PATH";
	
	/**
	 * Default command executable format and parameters list (as string constant). 
	 */
	public static final String DEFAULT_EXEC_PARAMS = "-a " + DEVICE_IP_ADDR_TOKEN + " -s " + CLI_TASK_SCRIPT_PATH;

	/**
	 * addCredentials appends this flag before the user name, and paramsContainsCredentials
	 * searches for it as a token with a space on each side.
	 */
	public static final String USER_FLAG = "-u";
	
	public static final String PASSWD_FLAG = "-p";
	
	/**
	 * An empty user name was found in the device access credentials.
	 */
	public static final String EMPTY_USER = "ERROR_EMPTY_USER_NOT_ALLOWED";
	

	private final ScriptCorba script;
	/**
	 * Not final, because execute replaces an empty value with the absolute path of the CLI tool.
	 */
	private String executable;
	private final String stringParams;

	/**
	 * Starts empty so taskCompleted can tell whether prepareScript ever created a file before a
	 * failure.
	 */
	private String scriptPath = "";
	private String output;
	private String errOutput;
	
	/**
	 * actionCompleted clears it when the output is too short, and getReportContent then leaves out
	 * the output section.
	 */
	private boolean haveOutput = true;

	/**
	 * Constructor.
	 * 
	 * @param taskDefinition Task definition
	 * @param env Reference to executor environment
	 */
	public AdvancedTask(TaskDefinitionCorba taskDefinition, ExecutorEnv env) {
		super(taskDefinition, env);
		script = taskDefinition.script;
		stringParams = taskDefinition.parameters;
		executable = taskDefinition.path;
	}

	@Override
	public void execute() {
		// Selects the log message and statusReason in the IOException handler, separating internal
		// CLI tool launches from external ones.
		boolean internalExec = false;
		try {
			checkDeletedDeviceId();
			deviceIPAddress = env.getKernelCallsSupport().getDeviceIPAddress(deviceID);
			// Must run before buildExecutableParameters, which puts scriptPath and deviceIPAddress
			// in place of their tokens.
			scriptPath = prepareScript(script);
			String[] params = buildExecutableParameters(stringParams);
			if(executable.isEmpty()) {
				internalExec = true;
				executable = CliToolHelper.findCliTool().getAbsolutePath();
				// For parameters "-a $IP_ADDRESS -s $SCRIPT_PATH" no " -u " or " -p " is found, so
				// addCredentials adds four elements.
				if(!paramsContainsCredentials(stringParams)) {
					params = addCredentials(params);
				}
			}
			// The action name is the task name plus the current milliseconds, and status becomes 2
			// only if the launch returns without throwing.
			ActionLauncher.launchKernelAction(taskName + System.currentTimeMillis(), executable, params, this);
			status = 2;
		} catch (OperationFailedException e) {
			LOGGER.log(Level.SEVERE, "Error while retrieving device information: {0}", e.reason);
			status = 4;
			statusReason = "EVENT_ERROR_WHILE_RETRIEVING_DEVICE_INFORMATION";
		} catch(IOException e) {
			LOGGER.log(Level.SEVERE, internalExec ? "Error while launching internal cli tool" : "Error while launching external application:", e);
			status = 4;
			statusReason = internalExec ? "EVENT_ERROR_WHILE_STARTING_INTERNAL_CLI_TOOL" : "EVENT_ERROR_WHILE_STARTING_EXTERNAL_APPL";
		} catch(RuntimeException e) {
			status = 4;
			if(EMPTY_USER.equals(e.getMessage())) {
				statusReason = EMPTY_USER;
				LOGGER.log(Level.SEVERE, "Empty user not allowed for executing advanced task on device");
			} else {
				LOGGER.log(Level.SEVERE, "", e);
				statusReason = "ERROR_INTERNAL";
			}
		}
		// while the launched action is running, completion is signalled through actionCompleted
		if(status != 2) {
			taskCompleted();
		}
	}

	private String[] buildExecutableParameters(String stringParams) {
		String[] elements = stringParams.split(" ");
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].equals(DEVICE_IP_ADDR_TOKEN)) {
				elements[i] = deviceIPAddress;
			}
			if (elements[i].equals(CLI_TASK_SCRIPT_PATH)) {
				elements[i] = scriptPath;
			}
		}
		return elements;
	}
	
	/**
	 * Returns a copy that is four elements longer, ending in "-u", user, "-p", password. Element 0
	 * of the credentials array is used as the user and element 1 as the password, and an empty
	 * user aborts with EMPTY_USER.
	 */
	private String[] addCredentials(String[] params) throws OperationFailedException {
		String[] rv = new String[params.length + 4];
		System.arraycopy(params, 0, rv, 0, params.length);
		String[] credentials = env.getKernelCallsSupport().getDeviceAccess(deviceID);
		if(credentials[0].isEmpty()) {
			throw new RuntimeException(EMPTY_USER);
		}
		rv[params.length] = USER_FLAG;
		rv[params.length + 1] = credentials[0];
		rv[params.length + 2] = PASSWD_FLAG;
		rv[params.length + 3] = credentials[1];
		return rv;
	}

	/**
	 * Splits the extension at the last dot: "backup.cfg.txt" gives name "backup.cfg" and extension
	 * "txt", and "run" gives extension "". The returned path is used both for the token and for
	 * later deletion.
	 */
	private String prepareScript(ScriptCorba scriptCorba) throws FileNotFoundException, IOException {
		String fileExt, name = scriptCorba.scriptName;
		int dotPos = name.lastIndexOf('.');
		if(dotPos==-1){
			fileExt = "";
		} else {
			fileExt = name.substring(dotPos + 1);
			name = name.substring(0, dotPos);
		}
		return env.getScriptsFilesHandler().createScriptFile(name, fileExt, scriptCorba.content.getBytes());
	}

	@Override
	List<String> getReportContent() throws OperationFailedException {
		List<String> rv = getReportHeader();
		if(haveOutput){
			rv.add(translatedHeaderValues[10]);
			rv.add(output);
		}
		return rv;
	}

	@Override
	public void actionCompleted(ActionLaunchResult result) {
		output = result.stdout;
		errOutput = result.stderr;
		// A null output, or one of at most two characters, counts as no output: the status is set
		// to 3 and the report leaves out the output lines.
		if(output==null || output.length()<=2) {
			haveOutput = false;
			status = 3;
			statusReason = HEADER_VALUES_TOKENS[10];
			LOGGER.log(Level.WARNING, "No output obtained by executing script \"{1}\" using {0} executable", new String[]{executable.isEmpty() ? "internal" : executable, script.scriptName});
		}
		taskCompleted();
	}

	private void taskCompleted() {
		// Skipped when the failure happened before prepareScript returned a path.
		if(!scriptPath.isEmpty()){
			removeScriptFile();
		}
		reportExecution();
	}

	private void removeScriptFile() {
		try {
			// The handler is given only the file name, not the full path.
			env.getScriptsFilesHandler().removeFile(new File(scriptPath).getName());
		} catch (OperationFailedException e) {
			LOGGER.log(Level.SEVERE, "Error while removing cli task script:" + scriptPath, e);
		}
	}
	
	/**
	 * Needs a space on both sides of the flag, so "-u admin -a x" returns false, because the
	 * leading flag has no space before it.
	 */
	public static boolean paramsContainsCredentials(String params){
		return params.contains(" " + USER_FLAG + " ") || params.contains(" " + PASSWD_FLAG + " ");
	}
}
