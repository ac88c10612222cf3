package com.renvaza.common.utils.systemexecutor;

import com.renvaza.common.utils.CommandLine;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.threadstuff.ThreadSemaphore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Execute an Application independent of the JVM.
 */
public class SystemExecutor {
	public static final String EXEC_HELPER_FILENAME = "systemexecutor.exe";

	public enum ConsoleMode {
		Embedded, // If using Windows, everything will appear in the same console window as the Java application ... Otherwise the same as Detached
		Detached // Embedded will simply attach IO streams to parent process, whereas detached will create a new console window (Windows) or simply detach IO (Other)
	}

	protected static final Logger logger;
	/**
	 * Hands the process or exception from the worker thread back to the waiting caller.
	 */
	private static class RuntimeExecOnThreadData {
		IOException ex = null;
		Process process = null;
		final ThreadSemaphore execWaiter = new ThreadSemaphore();
	}

	static {
		logger = LogHelper.getMyLogger(SystemExecutor.class);
	}

	public static void execFromGui(String[] args) throws IOException {
		// GUI callers get Detached mode, service callers Embedded.
		exec(args, ConsoleMode.Detached);
	}

	public static void execFromGui(String args) throws IOException {
		// Splits on blanks but keeps quoted parts together.
		execFromGui(StringUtilities.splitBlanksKeepQuoted(args));
	}

	public static void execFromGui(CommandLine cmd) throws IOException {
		execFromGui(cmd.getCommandLineArray());
	}

	public static void execFromService(String[] args) throws IOException {
		exec(args, ConsoleMode.Embedded);
	}

	public static void execFromService(String args) throws IOException {
		execFromService(StringUtilities.splitBlanksKeepQuoted(args));
	}

	private static void exec(String[] args, ConsoleMode consoleMode) throws IOException {
		exec(args, consoleMode, LibraryHelper.getOsResourceName(EXEC_HELPER_FILENAME));
	}

	public static void exec64(String[] args, ConsoleMode consoleMode) throws ExecutionException, IOException {
		try {
			// A 32-bit Windows extension is swapped for the amd64 helper. Any failure other than
			// IOException becomes ExecutionException, which execTry64 uses to fall back.
			final String execOsLibExtension = LibraryHelper.getOsLibraryExtension();
			exec(args, consoleMode, LibraryHelper.getOsResourceName(EXEC_HELPER_FILENAME, execOsLibExtension.equals("_windows_x86") ? "_windows_amd64"
					: execOsLibExtension));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ExecutionException(e);
		}
	}

	public static void exec64(String args, ConsoleMode consoleMode) throws ExecutionException, IOException {
		exec64(StringUtilities.splitBlanksKeepQuoted(args), consoleMode);
	}

	/**
	 * Falls back to the default helper only on ExecutionException; IOException propagates.
	 */
	public static void execTry64(String[] args, ConsoleMode consoleMode) throws IOException {
		try {
			exec64(args, consoleMode);
		} catch (IOException e) {
			throw e;
		} catch (ExecutionException e) {
			exec(args, consoleMode);
		}
	}

	public static void execTry64(String args, ConsoleMode consoleMode) throws IOException {
		execTry64(StringUtilities.splitBlanksKeepQuoted(args), consoleMode);
	}

	private static void exec(String[] args, ConsoleMode consoleMode, String execResourceName) throws IOException {
		// Windows starts the command through a helper executable and a native call; other systems
		// call Runtime.exec directly. In neither branch is a Process returned.
		if (OSHelper.isWindows()) {
			// add an executable helper process to do the execution outside the current process
			final File helper = FileSystemHelper.findFile(execResourceName);
			if (helper == null) {
				// A missing helper fails here, before the fallback below is reachable.
				throw new FileNotFoundException(execResourceName);
			}
			final String helperName = helper.getAbsolutePath();
			final StringBuffer commandLine1 = StringUtilities.concatQuoteThoseWithBlanks(args, 0, 0); // Quote the command that shall be started.
			final StringBuffer commandLine2 = StringUtilities.concatQuoteBackslashedThoseWithBlanks(args, 1, -1); // Quote all other command arguments.
			final String commandLine = commandLine1.toString() + " " + commandLine2.toString();
			logger.log(Level.FINE, "Starting {0} {1}", new Object[] { helperName, commandLine });

			try {
				// Only Exceptions reach the Runtime.exec fallback; Errors such as
				// UnsatisfiedLinkError propagate.
				SystemExecutorNative.exec(StringUtilities.getUnquotedString(helperName), StringUtilities.getQuotedString(helperName), commandLine, consoleMode == ConsoleMode.Detached);
			} catch (Exception ex) {
				logger.warning(ex.toString());
				logger.log(Level.FINE, "Cannot start: {0} {1}. Now trying to start via Runtime exec ...", new Object[] { helperName, commandLine });
				invokeRuntimeExec(args);
			}

		} else {
			logger.log(Level.FINE, "Starting {0}", StringUtilities.concatQuoteThoseWithBlanks(args));
			Runtime.getRuntime().exec(args);
		}
	}

	private static Process invokeRuntimeExecAsync(Executor exec, final String[] cmds, final String[] envp) throws IOException {
		logger.log(Level.INFO, "After IOException: Asynchronously starting {0}", StringUtilities.concatQuoteThoseWithBlanks(cmds));
		final RuntimeExecOnThreadData execData = new RuntimeExecOnThreadData();
		exec.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker so the caller waits only for the waitForNotify bound
					// below.
					execData.process = Runtime.getRuntime().exec(cmds, envp); // which may be blocking ...
				} catch (IOException e) {
					execData.ex = e;
				} catch (Exception e) {
					execData.ex = new IOException(e);
				}
				// Notifies on success and failure alike, so the waiting caller is always released.
				execData.execWaiter.notifyAllWaiters();
			}
		});
		try {
			execData.execWaiter.waitForNotify(60000);
		} catch (InterruptedException e) {
			// Interruption is turned into an unchecked exception.
			throw new RuntimeException(e);
		}

		if (execData.ex != null) {
			throw execData.ex;
		}

		return execData.process;
	}

	/**
	 * Same as Runtime.getRuntime().exec, but retries on a separate thread after an IOException.
	 */
	public static Process invokeRuntimeExec(String command) throws IOException {
		return invokeRuntimeExec(StringUtilities.splitBlanksKeepQuoted(command), null);
	}

	/**
	 * Same as Runtime.getRuntime().exec, but retries on a separate thread after an IOException.
	 */
	public static Process invokeRuntimeExec(String[] command) throws IOException {
		return invokeRuntimeExec(command, null);
	}

	/**
	 * Same as Runtime.getRuntime().exec, but retries on a separate thread after an IOException.
	 */
	public static Process invokeRuntimeExec(List<String> command) throws IOException {
		return invokeRuntimeExec(command.toArray(new String[command.size()]), null);
	}

	/**
	 * Same as Runtime.getRuntime().exec, but retries on a separate thread after an IOException.
	 */
	public static Process invokeRuntimeExec(String command, String[] envp) throws IOException {
		return invokeRuntimeExec(StringUtilities.splitBlanksKeepQuoted(command), envp);
	}

	/**
	 * Same as Runtime.getRuntime().exec, but retries on a separate thread after an IOException.
	 */
	public static Process invokeRuntimeExec(List<String> command, String[] envp) throws IOException {
		return invokeRuntimeExec(command.toArray(new String[command.size()]), envp);
	}
	
	/**
	 * Same as Runtime.getRuntime().exec, but retries on a separate thread after an IOException.
	 */
	public static Process invokeRuntimeExec(String[] command, String[] envp) throws IOException {
		try {
			logger.log(Level.FINE, "Starting {0}", StringUtilities.concatQuoteThoseWithBlanks(command));
			// First attempt runs on the caller's thread; an IOException leads to one retry on a
			// worker thread.
			return Runtime.getRuntime().exec(command, envp);
		} catch (IOException e) {
			logger.warning(e.toString());
			// One single-thread pool per retry, shut down in finally.
			final ExecutorService executor = Executors.newFixedThreadPool(1);
			try {
				return invokeRuntimeExecAsync(executor, command, envp);
			} finally {
				executor.shutdown();
			}
		}
	}
}
