/*
 * Locates the external telnet CLI executable by a platform-specific file name and builds the
 * argument list to pass to it.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.OSHelper;

import java.io.File;

// ---------------------------------------------------------------------------

/**
 * This class provides utility methods to handle the external cli execution tool.
 */

// ---------------------------------------------------------------------------
public class CliToolHelper
{
  /**
   * The name is telnet_cli followed by the OS library extension and then the executable suffix,
   * both supplied by the platform helpers.
   */
  public static final String CLI_EXECUTABLE_NAME =
          "telnet_cli" + LibraryHelper.getOsLibraryExtension() + OSHelper.getExecutableSuffix();

  public static File findCliTool()
  {
    File cliTool = FileSystemHelper.findFile(CLI_EXECUTABLE_NAME);

    return cliTool;
  }

  public static String[] getCommandLine(String ipAddress, String scriptPath)
  {
    // Holds only the arguments, without the program path: for address h and script s it yields -a
    // h -s s -q.
    String[] ret =
    { "-a", ipAddress, "-s", scriptPath, "-q" };
    return ret;
  }

}
