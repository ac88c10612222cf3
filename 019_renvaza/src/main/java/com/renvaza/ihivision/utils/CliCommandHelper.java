package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.network.utils.CliSupportTester;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *
 * Helper class to call a command line interface. Checks if ssh is supported
 * and uses the appropriate command from the user preferences.
 *
 */
public class CliCommandHelper
{

  /**
   * The script is first searched for by bare name, then by its packaged resource path.
   */
  private static final String LINUX_SSH_SCRIPT = "ssh.sh";
  private static final String LINUX_SSH_SCRIPT_PATH = "/com/renvaza/ihivision/install/linux/ssh.sh";

   /**
    * Creates a command line for the CLI.
    *
    * Checks depending on the ForceSSH flag which command from userprefs to use.
    * On Windows it uses putty.exe, on other systems it uses an own shell script
    * to call the configured program.
    *
    * @param ipAddress The address to connect to
    * @param forceSsh if the connection should use SSH if possible
    * @return A {@link CommandLine} object which can be used to start the CLI.
    */
  public static CommandLine getCliCommandLine(final String ipAddress, final boolean forceSsh)
  {
    CliSupportTester cliTester = new CliSupportTester();

    // Without forceSsh, telnet is always used. With it, SSH is kept if the host name cannot be
    // resolved.
    boolean isSSH = forceSsh;

    if (forceSsh)
    {
      try
      {
        // A forced SSH request still falls back to telnet when the target does not support SSH.
        isSSH = cliTester.supportsSsh(InetAddress.getByName(ipAddress));
      }
      catch (final UnknownHostException e)
      {
        // ignore it and keep the forced setting
      }
    }

    CommandLine execProgram = new CommandLine();
    CommandLine cmdRaw = new CommandLine();
    File puttyExecutable = null;
    String parameter;
    String puttyExe = "putty.exe";
    String puttyPath = "";

    if(isSSH)
      execProgram.setCommandLine(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_SSH));
    else
      execProgram.setCommandLine(UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_TELNET));

    // set the program cmd (and args)
    cmdRaw.setCommandLine(execProgram.getCommandLineString());

    if (OSHelper.isWindows())
    {
      // ensure that the putty program exists and get an path
      puttyExecutable = FileSystemHelper.findFile(puttyExe);

      if (puttyExecutable == null)
      {
        try
        {
          puttyExecutable = LibraryHelper.unpackResource(puttyExe);
        }
        catch (final IOException ex)
        {
          ex.printStackTrace();
        }
      }

      puttyPath = puttyExecutable == null ? "" : puttyExecutable.getAbsolutePath();

      parameter = isSSH ? "-ssh" : "-telnet";

      // The bundled putty path replaces the command only when the preference names exactly
      // "putty.exe". Any other configured program is kept, but still gets the putty-style protocol
      // flag and address.
      if (execProgram.getCommand().equals(puttyExe) && !puttyPath.isEmpty()) {
        cmdRaw.setCommand(puttyPath);
      }

      // The flag and address are added after whatever the preference command line already holds.
      cmdRaw.addArgument(parameter);
      cmdRaw.addArgument(ipAddress);
    }
    else
    {
      // use the internal ssh script

      File sshScript;
      sshScript = FileSystemHelper.findFile(LINUX_SSH_SCRIPT);
      if (sshScript == null)
      {
        sshScript = FileSystemHelper.findFile(LINUX_SSH_SCRIPT_PATH);
      }
      if (sshScript != null)
      {
        cmdRaw.setCommand(sshScript.getAbsolutePath());
        // The script gets the configured program and the address and decides how to run it.
        cmdRaw.addArgument(execProgram.getCommand());
      }
      cmdRaw.addArgument(ipAddress);
    }

    return cmdRaw;
  }


}
