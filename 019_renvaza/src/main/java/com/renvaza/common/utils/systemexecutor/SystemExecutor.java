package com.renvaza.common.utils.systemexecutor;

import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.StringUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Java wrapper implementation for SystemExecutor.exe
 * <p>
 * Main task of this class is to find and start the correct executable for the
 * requested OS architecture.
 */
public class SystemExecutor
{
  /** Possible modes for SystemExecutor */
  public static enum ConsoleMode
  {
    /** SystemExecutor acts as parent console */
    Embedded,

    /** SystemExecutor acts as own detached process */
    Detached
  }


  protected static final Logger logger = LogHelper.getMyLogger(SystemExecutor.class);


  /** Name of the executable need for the platform */
  public static final String EXEC_HELPER_FILENAME= "systemexecutor.exe";


  /**
   * Execute a command from inside a service.
   *
   * @param cmd
   *          CommandLine to execute
   * @throws IOException
   *           if command cannot be executed
   */
  public static void execFromService(final CommandLine cmd) throws IOException
  {
    exec(cmd, ConsoleMode.Embedded);
  }


  /**
   * Execute a command from GUI.
   *
   * @param cmd
   *          CommandLine to execute
   * @throws IOException
   *           if command cannot be executed
   */
  public static void execFromGui(final CommandLine cmd) throws IOException
  {
    exec(cmd, ConsoleMode.Detached);
  }


  /**
   * Main execution method. Tries to find executable in the true OS library
   * filesystem, execs it.
   *
   * @param cmd
   *          CommandLine to execute
   * @param mode
   *          execution mode
   * @throws IOException
   *           if command cannot be executed
   */
  private static void exec(final CommandLine cmd, final ConsoleMode mode) throws IOException
  {
    exec(cmd, mode, LibraryHelper.getOsResourceName(EXEC_HELPER_FILENAME));
  }


  /**
   * Main execution method. Tries to find executable in the true OS library
   * filesystem for <b>x64</b> architecture (also on x86 Windows), execs it.
   *
   * @param cmd
   *          CommandLine to execute
   * @param mode
   *          execution mode
   * @throws ExecutionException
   *           Java wrapper for cases not a {@link IOException}.
   * @throws IOException
   *           if command cannot be executed
   */
  public static void exec64(final CommandLine cmd, final ConsoleMode mode) throws ExecutionException, IOException
  {
    try
    {
      String osExt= LibraryHelper.getOsLibraryExtension();
      if (osExt.equals("_windows_x86"))
      {
        osExt= "_windows_amd64";
      }
      exec(cmd, mode, LibraryHelper.getOsResourceName(EXEC_HELPER_FILENAME, osExt));
    }
    catch (final IOException ioex)
    {
      throw ioex;
    }
    catch (final Exception ex)
    {
      throw new ExecutionException(ex);
    }
  }


  /**
   * Tries a 64-Bit OS executable and, if not present, exec the 32-Bit
   * alternative.
   *
   * @param line
   *          Line to execute
   * @param mode
   *          Console mode
   * @throws IOException
   *           if command cannot be executed
   */
  public static void execTry64(final CommandLine line, final ConsoleMode mode) throws IOException
  {
    try
    {
      exec64(line, mode);
    }
    catch (final IOException ex)
    {
      throw ex;
    }
    catch (final ExecutionException classEx)
    {
      exec(line, mode);
    }
  }


  /**
   * Main logic here.
   *
   * @param cmd
   *          CommandLine
   * @param mode
   *          ConsoleMode
   * @param libraryName
   *          OS specific resource name of the executable helper
   * @throws IOException
   *           if command cannot be executed
   */
  private static void exec(final CommandLine cmd, final ConsoleMode mode, final String libraryName) throws IOException
  {
    if (cmd.getCommand().isEmpty())
    {
      logger.log(Level.WARNING, "Can't execute application: \\'{0}\\' with arguments \\'{1}\\'", new Object[]
                                       { cmd.getCommand(), cmd.getArguments() });
    }
    if (OSHelper.isWindows())
    {
      final File f= FileSystemHelper.findFile(libraryName);
      if (f == null)
      {
        throw new FileNotFoundException(libraryName);
      }
      final String exe= f.getAbsolutePath();
      final String escapedName= StringUtilities.getQuotedStringIfHasBlanks(cmd.getCommand());
      final StringBuffer escapedArguments= StringUtilities.concatQuoteBackslashedThoseWithBlanks(cmd.getArgumentsArray());

      final String arguments= escapedName + " " + escapedArguments.toString();
      logger.log(Level.FINE, "Starting {0} {1}", new Object[]
                                      { exe, arguments });
      SystemExecutorNative.exec(StringUtilities.getUnquotedString(exe), StringUtilities.getQuotedString(exe), arguments,
                                mode == ConsoleMode.Detached);
    }
    else
    {
      logger.log(Level.FINE, "Starting Runtime.getRuntime().exec {0}", cmd.getCommandLineString());
      Runtime.getRuntime().exec(cmd.getCommandLineArray());
    }
  }
}
