/*
 * Migrates a device configuration file onto a live device by running an external converter process
 * as this performer's write action. handleAction first runs a sequence of dictionary commands,
 * then builds stderr and stdout capture files from the dictionary's log path. It then finds a
 * native starter, or falls back to a jar run by the current JVM, and launches it with a file
 * source URL and an HTTP destination URL that carries the device's web credentials. Status
 * messages go through the inherited status callback support, and failures are reported as a false
 * result plus an ERROR_MESSAGE entry in the dictionary.
 */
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
import com.renvaza.multiconfig.model.description.ActionImplementation;
import com.renvaza.multiconfig.model.description.Command2;
import com.renvaza.multiconfig.model.description.DictCommand2;
import com.renvaza.multiconfig.model.status.PerformerStatus.ActionType;
import com.renvaza.multiconfig.model.status.PerformerStatus.StatusCode2;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HiVisionMigrateConfigPerformer extends ConfigConverterPerformer {

  /**
   * Dictionary key whose value, after variable replacement, is the configuration file handed to
   * the converter as its source.
   */
  private static final String FILE_PATH = "ConfigFile";

  /**
   * Dictionary key whose value, after variable replacement, is the base path for the converter's
   * .stderr and .stdout capture files.
   */
  private static final String LOG_FILE_PATH = "ConfigLogFile";

  @Override
  protected boolean handleAction(String actionKey, Dictionary dic) throws ActionFailedException {
    // Declared outside the try so the finally block can still wait for or destroy a process that
    // is running when an exception or timeout leaves the method.
    Process process = null;
    try {
      // Throws when implDescription has no entry for actionKey; like every Exception in this try,
      // it ends in the catch below, which records it in ERROR_MESSAGE and returns false.
      final ActionImplementation actionImplementation = findActionImplementation(actionKey);

      // create the Action Context
      final ActionContext ctx = new ActionContext() {

        @Override
        public void progress(final int workDone, final Throwable exc) {
          // A null exc reports STATUS_BUSY with the work done so far; a non-null exc reports
          // STATUS_WARNING with that exception attached, so a failing step does not by itself end
          // the write.
          final PerformerMessage message;
          if (exc == null) {
            message =
                new PerformerMessage(HiVisionMigrateConfigPerformer.this, ActionType.ACTION_WRITE,
                    StatusCode2.STATUS_BUSY, workDone);
          } else {
            message =
                new PerformerMessage(HiVisionMigrateConfigPerformer.this, ActionType.ACTION_WRITE,
                    StatusCode2.STATUS_WARNING, workDone, exc);
          }
          performerStatusCBSupport.fireCBData(message);
        }
      };

      ctx.setDictionary(dic);

      // build the Action sequence to execute
      final ActionSequence sequence = buildActionSequence(actionImplementation);
      // Runs before the dictionary lookups below, on the same dictionary those lookups read.
      sequence.execute(ctx);

      final Device device = getGuiContainer().getDevice();

      final DeviceCredentials credentials = getSnmpConfiguration(device);
      if (credentials == null) {
        throw new ActionFailedException("No Snmp Configuration found for device: " + device.getIpAddr());
      }

      // Worked example: "logs/conv.txt" gives dir "logs/", schemaName "logs/conv" and ext "txt",
      // so output goes to "logs/conv.stderr.txt" and "logs/conv.stdout.txt". A name without a dot
      // such as "logs/conv" gets ext "log".
      String logFileName = dic.replaceVariables(dic.get(LOG_FILE_PATH));
      File fLog = new File(logFileName);
      String schemaName = fLog.getName();
      String dir = null;
      String ext = null;
      // An empty log path yields an empty file name, and no capture file names could be built from
      // it.
      if (schemaName.isEmpty()) {
        throw new ActionFailedException("File Path provided is not valid: " + logFileName);
      }
      // getParent is null for a bare file name, so dir becomes "" and the capture files land in
      // the working directory.
      dir = fLog.getParent() == null ? "" : fLog.getParent() + File.separator;

      if (schemaName.contains(".")) {
        schemaName = dir + schemaName.substring(0, schemaName.lastIndexOf("."));
        ext = fLog.getName().substring(fLog.getName().lastIndexOf(".") + 1);
      } else {
        schemaName = dir + schemaName;
        ext = "log";
      }
      // This is the directory that will hold the capture files, resolved from the absolute path so
      // that a bare file name still has a parent.
      File logFile = fLog.getAbsoluteFile().getParentFile();
      if (!logFile.exists()) {
        logFile.mkdirs();
        // The false argument grants read and execute to all users; writing stays with the owner.
        logFile.setReadable(true, false);
        logFile.setWritable(true);
        logFile.setExecutable(true, false);
      }
      String fileStdError = schemaName + ".stderr." + ext;
      String fileStdOut = schemaName + ".stdout." + ext;
      // Both capture files are created or truncated before the converter starts, so a failure to
      // open them aborts the action before any process exists.
      PrintStream procErrorStream = new PrintStream(fileStdError);
      PrintStream procOutputStream = new PrintStream(fileStdOut);

      String confFile = dic.replaceVariables(dic.get(FILE_PATH));
      String starterFilename = "";
      final String starterBasename =
          IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty(
              "OEM_CONVERTER_P5_TRANSFORM_STARTER");
      final String convertersDirectoryName =
          IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty(
              "OEM_CONVERTER_RELDIR");

      // The suffix comes from OSHelper, so the same base name from the OEM properties can name the
      // starter on each platform.
      starterFilename = starterBasename + OSHelper.getExecutableSuffix();
      // Looks in the converters' bin directory relative to "../lib" first, then for the bare file
      // name.
      File starter = FileSystemHelper.findFile("../lib/" + convertersDirectoryName + "/bin/" + starterFilename);
      if (starter == null) {
        starter = FileSystemHelper.findFile(starterFilename);
      }

      final List<String> cmdList = new ArrayList<String>();
      if (starter != null) {
        cmdList.add(starter.getCanonicalPath());
      } else {
        // Fallback when no starter is found: the jar is looked up as "<dir>/<dir>.jar" and run
        // with the java binary of the running JVM and the Transform main class.
        final String jarName = convertersDirectoryName + "/" + convertersDirectoryName + ".jar";
        final File jar = FileSystemHelper.findFile(jarName);
        if (jar == null) {
          // Neither a starter nor the jar exists, so the action fails and reports the starter file
          // name.
          throw new ActionFailedException(new FileNotFoundException(starterFilename));
        } else {
          cmdList.add(System.getProperty("java.home") + "/bin/java");
          cmdList.add("-cp");
          cmdList.add(jar.getCanonicalPath());
          cmdList.add("com.renvaza.deviceMgmt.converter.Transform");
        }
      }

      cmdList.add("-verbose");
      cmdList.add("info");
      // Source and destination go last; the destination must stay the final argument so the
      // masking below hides only the credentials.
      cmdList.add(createSourceAddressString(confFile));
      cmdList.add(createDestAddressString(credentials, InetAddress.getByName(device.getIpAddr())));

      // the destination address carries the password, mask it in messages
      LOGGER.info(("starting Transform with command: " + cmdList).replaceAll("password=.*", "password=****"));
      performerStatusCBSupport.fireCBData(new PerformerMessage(this, ActionType.ACTION_WRITE,
          StatusCode2.STATUS_BUSY, 0, ("Executing " + StringUtilities.toSeparatedString(cmdList))
              .replaceAll("password=.*", "password=****")));

      process =
          Runtime.getRuntime().exec(cmdList.toArray(new String[cmdList.size()]),
              JarHelper.getReducedStartexeEnv());
      // The converter output goes to the .stderr and .stdout files derived from the log path.
      // Without a starter it goes to the console as well.
      streamLogger(process.getErrorStream(), procErrorStream, starter == null ? System.err : null).start();
      streamLogger(process.getInputStream(), procOutputStream, starter == null ? System.out : null).start();

      //Log the event
      EventManager manager = EventManager.instance();
      if (manager != null) {
        // Written only when an EventManager instance exists; the event names the device but not
        // the credentials.
        manager.addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, System.getProperty("user.name"), "", "",
            "Configuration Migration Utility is started for device: " + device.getIpAddr() + " to migrate the configuration to device");
      }

      try {
        // Waits up to an hour; when the wait ends with the process still alive, that counts as a
        // timeout.
        waitFor(process, 60, TimeUnit.MINUTES);
        if (!isAlive(process)) {
          // finished
          if (process.exitValue() == 0) {
            procOutputStream.append("Platform 4 Device Configuration is migrated successfully to Platfrom 5 device: "
                    + device.getIpAddr());
            return true; // success
          } else {
            procErrorStream.append("Platform 4 Device Configuration could not be migrated successfully to Platform 5 device: "
                    + device.getIpAddr());
            // A non-zero exit returns nothing here, so control runs through the finally block to
            // the final return false.
            dic.put("ERROR_MESSAGE",
                    "Configuration could not be migrated. For details see log in file " + fileStdError);
          }
        } else {
          // still running -> timeout
          return false;
        }
      } catch (InterruptedException irre) {
        dic.put("ERROR_MESSAGE", "Process terminated");
        return false;
      }

    } catch (final Exception e) {
      LOGGER.severe(e.toString());
      dic.put("ERROR_MESSAGE", e.toString());

    } finally {
      // Reached after a timeout or an exception while the converter still runs: it gets five more
      // minutes, and if it is still alive after that it is destroyed.
      if( process != null && isAlive(process) ) {
         TimeUnit unit = TimeUnit.MINUTES;
         long waitTime = 5;  // wait 5 minutes
         try {
           waitFor(process, waitTime, unit);
           if( isAlive( process )) {
              // forcibly destroy the process
              process.destroy();
           }
         } catch (InterruptedException irre) {
           dic.put("ERROR_MESSAGE", "Process terminated");
         }
      }
    }
    return false;
  }

  /**
   * Creates the dest address string.
   *
   * @param credentials
   *          the credentials
   * @param host
   *          the host
   * @return the string
   */
  private String createDestAddressString(final DeviceCredentials credentials, final InetAddress host) {
    final StringBuilder sb = new StringBuilder();
    sb.append("http://").append(host.getHostAddress()); //$NON-NLS-1$
    sb.append('?');
    sb.append("username=").append(credentials.getWebUserName()).append('&'); //$NON-NLS-1$
    sb.append("password=").append(credentials.getWebPassword()); //$NON-NLS-1$

    return sb.toString();
  }

  /**
   * Creates the source address string.
   *
   * @param fileName
   *          the file name
   * @return the string
   */
  private String createSourceAddressString(final String fileName) {
    final StringBuilder sb = new StringBuilder();
    sb.append("file://"); //$NON-NLS-1$
    if (OSHelper.isWindows()) {
      sb.append('/');
    }
    sb.append(fileName);
    return sb.toString();
  }

  /**
   * Creates the dict command sequence.
   *
   * @param cmd
   *          the cmd
   * @return the executable
   */
  private IExecutable createDictCommandSequence(final DictCommand2 cmd) {
    final IExecutable res = new DictCommand(cmd.getKey(), cmd.getValue());
    return res;
  }

  /**
   * Builds the action sequence.
   *
   * @param actionImplementation
   *          the action implementation
   * @return the action sequence
   */
  private ActionSequence buildActionSequence(final ActionImplementation actionImplementation) {
    final ActionSequence result = new ActionSequence();
    result.setIgnoreError(actionImplementation.isIgnoreError());

    // Only DictCommand2 entries become executables; any other Command2 type is skipped without an
    // error.
    for (final Command2 cmd : actionImplementation.getCommands()) {
      IExecutable runnable = null;

      if (cmd instanceof DictCommand2) {
        runnable = createDictCommandSequence((DictCommand2) cmd);
      }

      if (runnable != null) {
        result.add(runnable);
      }
    }

    return result;
  }

  /**
   * Find action implementation.
   *
   * @param actionKey
   *          the action key
   * @return the action implementation
   * @throws ActionImplementationNotFound
   *           the action implementation not found
   */
  private ActionImplementation findActionImplementation(final String actionKey) throws ActionImplementationNotFound {
    final ActionImplementation ai =
        implDescription.getActionImplementation(actionKey);
    if (ai == null) {
      throw new ActionImplementationNotFound("ActionImplementation not found: " + actionKey);
    }
    return ai;
  }
}
