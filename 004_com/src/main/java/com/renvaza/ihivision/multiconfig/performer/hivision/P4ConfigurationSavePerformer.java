/*
 * Saves a device's configuration to a file by running an external saver process and reports
 * whether it succeeded. handleAction reads the SNMP credentials and target path, finds a native
 * starter or falls back to running a jar with the current JVM, and starts the process with its
 * stdout and stderr copied to log files. It then waits up to an hour and sets the result to true
 * only on exit code 0. Errors are reported to the caller through the dictionary's "ERROR_MESSAGE"
 * entry, and a process still running at the end gets a further grace period before it is
 * destroyed.
 */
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
import com.renvaza.multiconfig.model.callback.CBData;
import com.renvaza.multiconfig.controller.configperformer.PerformerMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This performer saves a device configuration to a file by running the external P4XMLConfigSaver.
 * It succeeds only if the saver process exits with code 0.
 */
public class P4ConfigurationSavePerformer extends ConfigConverterPerformer
{
   /**
    * Dictionary key holding the target path; its value may contain variables that
    * dict.replaceVariables resolves before use.
    */
   private final static String FILE_PATH = "FilePath";

   /**
    * {@inheritDoc}
    */
   @Override
   protected boolean handleAction(String actionicon, Dictionary dict) throws ActionFailedException
   {
      // Only set to true when the process ends with exit code 0; every other path, including
      // IOException, interruption and timeout, returns false.
      boolean ok = false;
      Process p = null;
      try
      {
         Device device = getGuiContainer().getDevice();
         DeviceCredentials deviceCredentials = getSnmpConfiguration(device);
         if (deviceCredentials == null)
         {
            // This exception leaves the method directly; the finally block still runs, but p is
            // null there, so it does nothing.
            throw new ActionFailedException("No Snmp Configuration found for device: " + device.getIpAddr());
         }
         String filePath = dict.get(FILE_PATH);
         filePath = dict.replaceVariables(filePath);
         File file = new File(filePath);
         String fileName = file.getName();
         File starterFile = null;
         List<String> cmd = null;
         String log = null;
         if (fileName.isEmpty())
         {
            throw new ActionFailedException("File Path provided is not valid: " + filePath);
         }
         // The log base name is the target path without its last extension: for "conf.xml" in
         // directory d it is "d/conf", giving "d/conf.stderr.log" and "d/conf.stdout.log";
         // "a.b.xml" keeps "a.b" because lastIndexOf cuts only at the final dot.
         String dirName = file.getParent() + File.separator;
         if (fileName.contains("."))
         {
            log = dirName + fileName.substring(0, fileName.lastIndexOf("."));
         }
         else
         {
            log = dirName + fileName;
         }
         File dir = file.getParentFile();
         if (!dir.exists())
         {

            dir.mkdirs();
            // A directory created here is made readable and executable for all users; writing
            // stays with the owner.
            dir.setReadable(true, false);
            dir.setWritable(true);
            dir.setExecutable(true, false);
         }
         String errfile = log + ".stderr.log";
         String outfile = log + ".stdout.log";
         // Both log files are created, or truncated if they exist, before the process starts, so a
         // run never appends to an older log.
         PrintStream err = new PrintStream(errfile);
         PrintStream out = new PrintStream(outfile);
         String starterName = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_CONVERTER_P4XML_CONFIG_SAVER_STARTER");
         String starterFileName = starterName + OSHelper.getExecutableSuffix();
         String reldir = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_CONVERTER_RELDIR");
         // Lookup order: first "../lib/<reldir>/bin/<starter><executable suffix>", then the bare
         // starter name; only if both fail is the jar fallback below used.
         starterFile = FileSystemHelper.findFile("../lib/" + reldir + "/bin/" + starterFileName);
         if (starterFile == null)
         {
            starterFile = FileSystemHelper.findFile(starterFileName);
         }
         cmd = new ArrayList<String>();
         if (starterFile != null)
         {
            cmd.add(starterFile.getCanonicalPath());
         }
         else
         {
            // The fallback runs "<reldir>/<reldir>.jar" with the java binary of the running JVM
            // and names the saver's main class explicitly; the action fails with
            // FileNotFoundException if the jar is missing too.
            File jarFile = FileSystemHelper.findFile(reldir + "/" + reldir + ".jar");
            if (jarFile == null)
            {
               throw new ActionFailedException(new FileNotFoundException(starterFileName));
            }
            cmd.add(System.getProperty("java.home") + "/bin/java");
            cmd.add("-cp");
            cmd.add(jarFile.getCanonicalPath());
            cmd.add("com.renvaza.deviceMgmt.converter.P4XMLConfigSaver");
         }
         // The arguments after the program are the same for both launch styles, and the source
         // address must stay the last element because the masking below replaces exactly the last
         // entry.
         cmd.add("-verbose");
         cmd.add("-out");
         cmd.add(filePath);
         String sourceAddress = createSourceAddressString(deviceCredentials, device.getIpAddr());
         cmd.add(sourceAddress);
         // passwords and community strings are masked in log and status output
         List<String> maskedCmd = new ArrayList<String>(cmd);
         // Every value after authPassword=, privPassword= or community= up to the next '&' becomes
         // "***"; the real cmd list keeps the unmasked values and is the one that is executed.
         maskedCmd.set(maskedCmd.size() - 1,
                  sourceAddress.replaceAll("(authPassword|privPassword|community)=[^&]*", "$1=***"));
         LOGGER.info("starting P4XMLConfigSaver with command: " + maskedCmd);
         // status has to be delivered
         performerStatusCBSupport.fireCBData(new PerformerMessage(this, CBData.ActionType.ACTION_WRITE, CBData.StatusCode.STATUS_BUSY, 0,
                  "Executing " + StringUtilities.toSeparatedString(maskedCmd)));

         // The process runs with the reduced environment from JarHelper rather than the full
         // environment of this JVM.
         p = Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]), JarHelper.getReducedStartexeEnv());
         // helper threads to copy stdout/stderr stream to a file
         // A null starterFile means the saver was started through java directly: then the
         // streams go to the console as well
         streamLogger(p.getErrorStream(), err, starterFile == null ? System.err : null).start();
         streamLogger(p.getInputStream(), out, starterFile == null ? System.out : null).start();

         // add audit trail event if event manager is available
         if (EventManager.instance() != null)
         {
            EventManager.instance().addAuditTrailEvent(
                     Severity.ES_INFO,
                     Category.EC_USER_ACTIVITY,
                     System.getProperty("user.name"),
                     "",
                     "",
                     "Configuration Migration Utility is started" + " for device: " +
                              device.getIpAddr() + " to save the configuration of device");
         }
         try
         {
            // Waits at most 60 minutes; a process still alive afterwards leaves ok false and is
            // dealt with in the finally block.
            waitFor(p, 60, TimeUnit.MINUTES);
            if (!isAlive(p))
            {
               int exitVal = p.exitValue();
               if (exitVal == 0)
               {
                  // process finished successfully
                  out.append("Configuration saved successfully at location: " +  filePath);
                  ok = true;
               }
               else

               {
                  // process finished with errors
                  err.append("Configuration could not be saved successfully."); 
                  // The caller receives a message pointing at the stderr log, which also gets the
                  // failure line appended just above.
                  dict.put("ERROR_MESSAGE", "Configuration could not be saved. " + "For details see log in file " + errfile);
                  ok = false;
               }
            }
            else
            {
               // process has not finished in time; it is handled in the
               // finally block
            }
         }
         catch (InterruptedException e)
         {
            // waiting for the process was interrupted
            dict.put("ERROR_MESSAGE", "Process terminated");
         }
      }
      catch (IOException e)
      {
         // Covers failures from creating the log streams, resolving canonical paths and starting
         // the process; the exception text becomes the error message and ok stays false.
         LOGGER.severe(e.toString());
         dict.put("ERROR_MESSAGE", e.toString());
      }
      finally
      {
         // Runs for every outcome: a process still alive after a timeout, an interruption or an
         // IOException gets up to five more minutes before destroy() is called.
         if (p != null && isAlive(p))
         {
            // process is still alive (timeout, interruption or error):
            // wait a little longer, then destroy it
            try
            {
               waitFor(p, 5, TimeUnit.MINUTES);
               if (isAlive(p))
               {
                  p.destroy();
               }
            }
            catch (InterruptedException e)
            {
               // An interruption during this extra wait overwrites any earlier error message with
               // "Process terminated".
               dict.put("ERROR_MESSAGE", "Process terminated");
            }
         }
      }
      return ok;
   }

   private String createSourceAddressString(DeviceCredentials deviceCredentials, String ipAddr)
   {
      StringBuilder s = new StringBuilder();
      s.append("snmpv").append(deviceCredentials.getSnmpVersion());
      s.append("://");
      s.append(ipAddr);
      s.append("?");
      if (deviceCredentials.getSnmpVersion().equals("3"))
      {
         s.append("username=").append(deviceCredentials.getUsername()).append("&");
         s.append("auth=").append(deviceCredentials.getAuthentication()).append("&");
         s.append("priv=").append(deviceCredentials.getPrivacy()).append("&");
         s.append("authPassword=").append(deviceCredentials.getAuthenticationPassword()).append("&");
         s.append("privPassword=").append(deviceCredentials.getPrivacyPassword());
      }
      else
      {
         s.append("community=").append(deviceCredentials.getGetCommunity());
      }
      return s.toString();
   }
}
