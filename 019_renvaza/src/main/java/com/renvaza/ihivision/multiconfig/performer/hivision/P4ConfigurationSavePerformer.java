package com.renvaza.ihivision.multiconfig.performer.hivision;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.jar.JarHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.actions.ActionFailedException;
import com.renvaza.ihivision.actions.Dictionary;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Performer that saves the configuration of a device with the P4XML config saver.
 */
public class P4ConfigurationSavePerformer extends ConfigConverterPerformer {

    /** The dictionary key of the configuration file path. */
    private static final String FILE_PATH = "FilePath";


    /**
     * Executes the command for saving the configuration of the device to a file.
     * @param dictionary
     *            The action properties.
     * @return true on success else false
     * @throws ActionFailedException
     *             is thrown for any error during the exection.
     */
    @SuppressWarnings("resource")
    protected boolean handleAction(final String actionName, final Dictionary dictionary) throws ActionFailedException {
        // the started saver process, null until started
        Process p = null;
        try {

            Device device = getGuiContainer().getDevice();

            // The credentials are needed to build the source address argument, so the saver cannot
            // be started without them.
            DeviceCredentials credential = getSnmpConfiguration(device);
            if (credential == null) {
                throw new ActionFailedException("No Snmp Configuration found for device: "
                    + device.getIpAddr());
            }

            String cfgFilePath = dictionary.get(FILE_PATH);
            cfgFilePath = dictionary.replaceVariables(cfgFilePath);

            File logFile = new File(cfgFilePath);
            String logFileBaseName = logFile.getName();
            String logFileBaseNamePath = null;
            if (logFileBaseName.isEmpty()) {
              throw new ActionFailedException("File Path provided is not valid: " + cfgFilePath);
            } else {
              logFileBaseNamePath = logFile.getAbsoluteFile().getParent() + File.separator;
              if (logFileBaseName.contains(".")) {
                logFileBaseNamePath += logFileBaseName.substring(0, logFileBaseName.lastIndexOf("."));
              } else {
                logFileBaseNamePath += logFileBaseName;
              }

              //Creating the directory where the file is saved, if not already created.
              File dir = logFile.getAbsoluteFile().getParentFile();
              // Only a newly created directory is opened for read and execute by all users, and
              // writing stays with the owner; an existing directory keeps its permissions.
              if (! dir.exists()) {
                dir.mkdirs();
                dir.setReadable(true, false);
                dir.setWritable(true);
                dir.setExecutable(true, false);
              }
            }

            // set up stdout/stderr tracing files
            String stderrFilePath = logFileBaseNamePath + ".stderr.log";
            String stdoutFilePath = logFileBaseNamePath + ".stdout.log";
            // Creating these streams truncates earlier trace files with the same base name.
            PrintStream stderrFile  = new PrintStream(stderrFilePath);
            PrintStream stdoutFile  = new PrintStream(stdoutFilePath);

            // look for a starter executable in the various places of the classpath
            String starter = IndHiVisionConstants.IHV_OEM_PROPERTIES.
                getProperties().getProperty("OEM_CONVERTER_P4XML_CONFIG_SAVER_STARTER");
            String starterExe = starter + OSHelper.getExecutableSuffix();
            String converter = IndHiVisionConstants.IHV_OEM_PROPERTIES.
                getProperties().getProperty("OEM_CONVERTER_RELDIR");
            // Search order is the converter's bin directory under ../lib, then the starter by
            // name, then the converter jar.
            File exe = FileSystemHelper.findFile("../lib/" + converter + "/bin/" + starterExe);
            if (exe == null) {
                exe = FileSystemHelper.findFile(starterExe);
            }
            
            List<String> argList = new ArrayList<String>();
            // if an exe file is found, call it directly
            if (exe != null) {
                argList.add(exe.getCanonicalPath());
            }
            // if no exe was found check for Standard jar
            else {
                File converterJar = FileSystemHelper.findFile(converter + "/" + converter + ".jar");
                if (converterJar == null) {
                    // When neither a starter nor the jar is found, the action fails, naming the
                    // starter file.
                    throw new ActionFailedException(new FileNotFoundException(starterExe));
                } else {
                    // if a jar file is found, call it directly with reduced environment
                    argList.add(System.getProperty("java.home") + "/bin/java");
                    argList.add("-cp");
                    argList.add(converterJar.getCanonicalPath());
                    argList.add("com.renvaza.deviceMgmt.converter.P4XMLConfigSaver");
                }
            }

            argList.add("-verbose");
            argList.add("-out");
            argList.add(cfgFilePath);
            
            String tempStr = createSourceAddressString(credential, device.getIpAddr(), false);

            // The source address must stay the last argument, because the masked copy for logging
            // replaces exactly the last element.
            argList.add(tempStr);
            // the credentials are masked in the logged command
            List<String> logArgList = new ArrayList<String>(argList);
            logArgList.set(logArgList.size() - 1, createSourceAddressString(credential, device.getIpAddr(), true));
            LOGGER.info("starting P4XMLConfigSaver with command: " + logArgList);
            
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this,
                ObjectConfigStatus.Action.ACTION_WRITE, ObjectConfigStatus.Status.STATUS_BUSY,
                0, "Executing " + StringUtilities.toSeparatedString(logArgList)));
            // The reduced environment is used both for the starter and for the java command.
            p = Runtime.getRuntime().exec(argList.toArray(new String[argList.size()]),
                JarHelper.getReducedStartexeEnv());
            
            // if the saver was started via java, its stdout/stderr are additionally copied to the console
            streamLogger(p.getErrorStream(), stderrFile, exe == null ? System.err : null).start();
            streamLogger(p.getInputStream(), stdoutFile, exe == null ? System.out : null).start();

            // do not wait more than allowed!
            try {
                if (EventManager.instance() != null) {
                  EventManager.instance().addAuditTrailEvent(
                       Severity.ES_INFO, Category.EC_USER_ACTIVITY, System.getProperty("user.name"), "",
                       "", "Configuration Migration Utility is started for device: "
                          + device.getIpAddr() + " to save the configuration of device");
                }
                // The wait is at most 60 minutes. A process still running after that counts as a
                // failure, and the finally block then allows 5 more minutes before destroying it.
                waitFor(p, 60, TimeUnit.MINUTES);
                if (isAlive(p)) {
                    // no result before timeout expired
                    return false;
                } else {
                    // Only exit code 0 counts as success. Any other code stores a message pointing
                    // to the stderr log under ERROR_MESSAGE.
                    if (p.exitValue() == 0) {
                        stdoutFile.append("Configuration saved successfully at location: " + cfgFilePath);
                        return true;
                    }
                    stderrFile.append("Configuration could not be saved successfully.");

                    dictionary.put("ERROR_MESSAGE", ("Configuration could not be saved. "
                        + "For details see log in file " + stderrFilePath));
                    return false;
                }
            } catch (InterruptedException e) {
                dictionary.put("ERROR_MESSAGE", "Process terminated");
                return false;
            }
        } catch (IOException ex) {
            LOGGER.severe(ex.toString());
            dictionary.put("ERROR_MESSAGE", ex.toString());
            return false;
        } finally {
            // This runs on every exit path, including exceptions. A process still alive gets up to
            // 5 more minutes and is destroyed after that.
            if (p != null && isAlive(p)) {
                try {
                    waitFor(p, 5, TimeUnit.MINUTES);
                    if (isAlive(p)) {
                        p.destroy();
                    }
                } catch (InterruptedException e) {
                    dictionary.put("ERROR_MESSAGE", "Process terminated");
                }
            }
        }
    }
    private String createSourceAddressString (DeviceCredentials deviceCredentials, String ipaddress,
            boolean maskSecrets) {
        StringBuilder builder = new StringBuilder();
        builder.append("snmpv").append(deviceCredentials.getSnmpVersion());
        builder.append("://");
        builder.append(ipaddress);
        builder.append("?");
        // Only version "3" uses the user-based fields; every other version sends the get
        // community.
        if (deviceCredentials.getSnmpVersion().equals("3")) {
           builder.append("username=").append(deviceCredentials.getUsername()).append("&");
           builder.append("auth=").append(deviceCredentials.getAuthentication()).append("&");
           builder.append("priv=").append(deviceCredentials.getPrivacy()).append("&");
           builder.append("authPassword=").append(maskSecrets ? "****"
               : deviceCredentials.getAuthenticationPassword()).append("&");
           builder.append("privPassword=").append(maskSecrets ? "****"
               : deviceCredentials.getPrivacyPassword());
        }
        else {
           builder.append("community=").append(maskSecrets ? "****"
               : deviceCredentials.getGetCommunity());
        }
       return builder.toString();
    }
}
