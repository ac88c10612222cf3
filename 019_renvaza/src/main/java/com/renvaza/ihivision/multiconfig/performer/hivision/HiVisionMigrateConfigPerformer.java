package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.jar.JarHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.actions.ActionContext;
import com.renvaza.ihivision.actions.ActionFailedException;
import com.renvaza.ihivision.actions.ActionImplementationNotFound;
import com.renvaza.ihivision.actions.ActionSequence;
import com.renvaza.ihivision.actions.DictCommand;
import com.renvaza.ihivision.actions.Dictionary;
import com.renvaza.ihivision.actions.IExecutable;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.configdescription.ActionImplementation;
import com.renvaza.multiconfig.model.configdescription.CommandImplementation;
import com.renvaza.multiconfig.model.configdescription.DictCommandImplementation;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Migrates a platform 4 device configuration to a platform 5 device by running
 * the configuration converter.
 *
 */
public class HiVisionMigrateConfigPerformer extends ConfigConverterPerformer {
    /**
     * Dictionary keys: FILE_PATH names the source configuration file, and LOG_FILE_PATH holds the
     * base path from which the stderr and stdout log names are derived; both values go through
     * replaceVariables before use.
     */
    private static final String FILE_PATH = "ConfigFile"; //NON-NLS
    private static final String LOG_FILE_PATH = "ConfigLogFile"; //NON-NLS

    /**
     * Runs the configuration converter to migrate the configuration file to the device.
     *
     * @param actionName {@inheritDoc}
     *
     * @param dict {@inheritDoc}
     *
     * @return {@inheritDoc}
     *
     * @throws ActionFailedException {@inheritDoc}
     */
    @Override
    protected boolean handleAction(String actionName, Dictionary dict) throws ActionFailedException {
        // Declared outside the try so the finally block can still wait for or destroy a converter
        // that outlives the main wait or an exception.
        Process process = null;
        String MIGRATION_ERROR_MESSATE = "Configuration could not be migrated. For details see log in file ";
        String MIGRATION_SUCCESS_MESSAGE = "Platform 4 Device Configuration is migrated successfully to Platfrom 5 device: ";
        try {
            // Throws ActionImplementationNotFound when the description has no entry for
            // actionName; like the other exceptions in this try, it ends in the catch below, which
            // records it as ERROR_MESSAGE and returns false.
            final ActionImplementation acImpl = findActionImplementation(actionName);
            // Forwards progress from the action sequence to status listeners as write progress:
            // BUSY when no remark is given, WARNING carrying the remark otherwise.
            final ActionContext actionContext = new ActionContext() {

                @Override
                public void progress(int progressPercentage, Throwable remark) {
                    final PerformerStatusCB cb;
                    if (remark == null) {
                        cb = new PerformerStatusCB(HiVisionMigrateConfigPerformer.this,
                                ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY,
                                progressPercentage);
                    }
                    else {
                        cb = new PerformerStatusCB(HiVisionMigrateConfigPerformer.this,
                                ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_WARNING,
                                progressPercentage, remark);
                    }
                    performerStatusCBSupport.fireCBData(cb);
                }
            };

            actionContext.setDictionary(dict);
            // The sequence holds only the dictionary commands of the action and runs before the
            // log and file paths are read from dict below.
            ActionSequence actionSequence = buildActionSequence(acImpl);
            actionSequence.execute(actionContext);

            Device currentDevice = getGuiContainer().getDevice();
            DeviceCredentials deviceCreds = getSnmpConfiguration(currentDevice);
            // Without credentials there is no destination URL, so the migration stops here before
            // any log file is opened or any process is started.
            if (null == deviceCreds)
                throw new ActionFailedException("No Snmp Configuration found for device: " + currentDevice.getIpAddr());

            String logBaseFilePath = dict.replaceVariables(dict.get(LOG_FILE_PATH));
            String finalLogPath = null;
            String extension = null;
            File logBasePathFile = new File(logBaseFilePath);
            String filename = logBasePathFile.getName();
            // An empty name, for example from an empty path or a root directory, leaves nothing to
            // build log names from.
            if (filename.isEmpty()) {
                throw new ActionFailedException("File Path provided is not valid: " + logBaseFilePath);
            }
            // Keeps the directory part with a trailing separator, or nothing for a bare name, in
            // which case the logs land relative to the working directory.
            finalLogPath = logBasePathFile.getParent() == null ? "" : logBasePathFile.getParent() + File.separator;
            // Splits at the last dot: /tmp/mig/conv.txt gives base /tmp/mig/conv and extension
            // txt, so the logs become conv.stderr.txt and conv.stdout.txt; a name without a dot,
            // such as conv, keeps its whole name and takes extension log.
            if (filename.contains(".")) {
                finalLogPath = finalLogPath + filename.substring(0, filename.lastIndexOf("."));
                extension = filename.substring(filename.lastIndexOf(".") + 1);
            }
            else {
                finalLogPath = finalLogPath + filename;
                extension = "log";
            }

            // Resolved through the absolute path so that a relative log path still yields a parent
            // directory to check and create.
            File logBaseFileParentPath = logBasePathFile.getAbsoluteFile().getParentFile();
            if (logBaseFileParentPath.exists() == false) {
                logBaseFileParentPath.mkdirs();

                // A false ownerOnly argument grants read and execute to all users, not just the
                // owner, on a directory created here; writing stays with the owner.
                logBaseFileParentPath.setReadable(true, false);
                logBaseFileParentPath.setWritable(true);
                logBaseFileParentPath.setExecutable(true, false);
            }

            String stderrFile = finalLogPath + ".stderr." + extension;
            String stdoutFile = finalLogPath + ".stdout." + extension;
            // Opening these streams creates or truncates both log files; a failure to open them is
            // caught below like any other exception.
            PrintStream logStderr = new PrintStream(stderrFile);
            PrintStream logStdout = new PrintStream(stdoutFile);

            String destPath = dict.replaceVariables(dict.get(FILE_PATH));

            // The starter name comes from the OEM properties and gets the platform's executable
            // suffix appended before the search.
            String converterCall = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty(
                    "OEM_CONVERTER_P5_TRANSFORM_STARTER");
            converterCall += OSHelper.getExecutableSuffix();
            String converterDir = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty(
                    "OEM_CONVERTER_RELDIR");
            // Looks first in the bin folder of the converter directory under ../lib, then anywhere
            // reachable by the starter name alone.
            File f1 = FileSystemHelper.findFile("../lib/" + converterDir + "/bin/" + converterCall); //NON-NLS
            if (f1 == null) {
                // search anywhere from (relative) cwd
                f1 = FileSystemHelper.findFile(converterCall); //NON-NLS
            }
            List<String> args = new ArrayList<String>();
            // A found starter is run directly; otherwise the jar named <dir>/<dir>.jar is run with
            // the java binary of the current runtime and the Transform main class, and if neither
            // is found the action fails with a FileNotFoundException naming the starter.
            if (f1 != null) {
                args.add(f1.getCanonicalPath());
            }
            else {
                // search for jars from (relative) cwd
                File verJar = FileSystemHelper.findFile(converterDir + "/" + converterDir + ".jar"); //NON-NLS
                if (verJar == null) {
                    throw new ActionFailedException(new FileNotFoundException(converterCall));
                }
                args.add(System.getProperty("java.home") + "/bin/java"); //NON-NLS
                args.add("-cp"); //NON-NLS
                args.add(verJar.getCanonicalPath());
                args.add("com.renvaza.deviceMgmt.converter.Transform"); //NON-NLS
            }
            // Converter arguments in order: verbosity option and level, source URL of the
            // configuration file, destination URL of the device.
            args.add("-verbose"); //NON-NLS
            args.add("info"); //NON-NLS
            args.add(createSourceAddressString(destPath));
            String destAddress = createDestAddressString(deviceCreds, InetAddress.getByName(currentDevice.getIpAddr()));
            args.add(destAddress);
            // hide the device password in the logged and displayed command line
            List<String> loggedArgs = new ArrayList<String>(args);
            // Cuts off as many trailing characters as the password has and appends ****, so an
            // argument ending in password=secret is logged ending in password=****. A null
            // password is appended as null by the builder and measured as null here too, so the
            // cut still matches.
            loggedArgs.set(loggedArgs.size() - 1, destAddress.substring(0,
                    destAddress.length() - String.valueOf(deviceCreds.getWebPassword()).length()) + "****");
            LOGGER.info("starting Transform with command: " + loggedArgs);
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_WRITE,
                    ObjectConfigStatus.Status.STATUS_BUSY, 0,
                    "Executing " + StringUtilities.toSeparatedString(loggedArgs)));
            // Both output streams are drained by separate threads right after start, which keeps
            // the child from blocking on a full pipe while waitFor runs.
            process = Runtime.getRuntime().exec(args.toArray(new String[args.size()]), JarHelper.getReducedStartexeEnv());
            // if the starter executable is not available, also write logs to console output
            streamLogger(process.getErrorStream(), logStderr, f1 == null ? System.err : null).start();
            streamLogger(process.getInputStream(), logStdout, f1 == null ? System.out : null).start();
            // The audit trail entry is written only when an EventManager instance exists.
            if (null != EventManager.instance()) {
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                        System.getProperty("user.name"), "", "",
                        "Configuration Migration Utility is started for device: " + currentDevice.getIpAddr()
                                + " to migrate the configuration to device");
            }
            // After 60 minutes a still running converter counts as failed; the finally block then
            // gives it five more minutes before destroying it.
            int waitMinutes = 60;
            try {
                waitFor(process, waitMinutes, TimeUnit.MINUTES);
                if (isAlive(process))
                    return false;
                // Exit code zero is the only success; any other code appends a failure line to the
                // stderr log and points ERROR_MESSAGE to that file.
                if (process.exitValue() == 0) {
                    logStdout.append(MIGRATION_SUCCESS_MESSAGE + currentDevice.getIpAddr());
                    return true;
                }
                else {
                    logStderr.append("Platform 4 Device Configuration could not be migrated successfully to Platform 5 device: "
                            + currentDevice.getIpAddr());
                    dict.put("ERROR_MESSAGE", MIGRATION_ERROR_MESSATE + stderrFile);
                    return false;
                }
            }
            catch (InterruptedException ie) {
                // Interrupted while waiting: the result is false with a fixed message, and the
                // finally block still handles the process.
                dict.put("ERROR_MESSAGE", "Process terminated");
                return false;
            }
        }
        catch (Exception e) {
            // Covers lookup, sequence, path, I/O and process start failures alike; the message is
            // the exception text, and control falls through to the false return.
            LOGGER.severe(e.toString());
            dict.put("ERROR_MESSAGE", e.toString());
        }
        finally {
            // Runs on every exit path, including after a successful return, but acts only on a
            // process that is still alive.
            if (process != null && isAlive(process)) {
                // give the process up to five more minutes before destroying it
                try {
                    waitFor(process, 5, TimeUnit.MINUTES);
                    if (isAlive(process)) {
                        process.destroy();
                    }
                }
                catch (InterruptedException e) {
                    dict.put("ERROR_MESSAGE", "Process terminated");
                }
            }
        }
        return false;
    }

    /**
     * Creates the destination address as url.
     *
     * @param deviceCredentials credentials of dest device
     *
     * @param ipaddress ipaddress of dest device
     *
     * @return the dest address as URL
     */
    private String createDestAddressString(DeviceCredentials deviceCredentials, InetAddress ipaddress) {
        StringBuilder ret = new StringBuilder();
        ret.append("http://").append(ipaddress.getHostAddress()); //NON-NLS
        ret.append("?"); //NON-NLS
        ret.append("username=").append(deviceCredentials.getWebUserName()).append("&"); //NON-NLS
        ret.append("password=").append(deviceCredentials.getWebPassword()); //NON-NLS
        return ret.toString();
    }

    /**
     * Creates the source address as url.
     *
     * @param filePath path of source file
     *
     * @return the source address as URL
     */
    private String createSourceAddressString(String filePath) {
        StringBuilder ret = new StringBuilder();
        ret.append("file://"); //NON-NLS
        if (OSHelper.isWindows())
            ret.append("/"); //NON-NLS
        ret.append(filePath);
        return ret.toString();
    }

    /**
     * Wraps the variable name and value of one dictionary command description into an executable
     * DictCommand.
     */
    private IExecutable createDictCommandSequence(DictCommandImplementation cmdConf) {
        return new DictCommand(cmdConf.getVar(), cmdConf.getValue());
    }

    /**
     * @param acImpl
     *
     * @return the sequence of the recognized commands
     */
    private ActionSequence buildActionSequence(ActionImplementation acImpl) {
        final ActionSequence ret = new ActionSequence();
        // The sequence takes over the error-ignore flag of the action description.
        ret.setIgnoreError(acImpl.isIgnoreError());
        // Start processing of all commands
        for (final CommandImplementation currentCommand : acImpl.getCommands()) {
            // Recognize different class of commands
            IExecutable newCommand = null;
            // Dictionary Command found
            if (currentCommand instanceof DictCommandImplementation) {
                newCommand = createDictCommandSequence((DictCommandImplementation) currentCommand);
            }
            // Add Command to the Sequence
            if (newCommand != null)
                ret.add(newCommand);
        }
        // Commands of any type other than dictionary commands yield no executable and are left
        // out, so an action without dictionary commands returns an empty sequence.
        return ret;
    }

    /**
     * Searches after an action implementation in the implementation description and returns the corresponding
     * ActionImpl object
     *
     * @param identifier
     *            Identifies the action which should be implemented
     *
     * @return ActionImpl Action implementation object with all commands
     *
     * @throws ActionImplementationNotFound
     *             if no action could be found
     *
     *
     */
    private ActionImplementation findActionImplementation(String identifier) throws ActionImplementationNotFound {
        // implDescription is the one stored by setImplementDescription in the base class, so that
        // call must come before any action is handled.
        final ActionImplementation acimpl = implDescription.getActionImplementation(identifier);
        if (acimpl == null) {
            throw new ActionImplementationNotFound("ActionImplementation not found: " + identifier); //NON-NLS
        }
        return acimpl;
    }
}
