/*
 * Wraps one configured service, run either as an external OS process or as an instance of a Java
 * class created in this JVM, and tracks its lifecycle through ServiceStatus, notifying an optional
 * ActionListener on changes. The constructor builds the command array from path and parameters.
 * startService opens rotating stdout/stderr log streams and launches the process. It then starts a
 * check thread running run(), plus two StreamLogger threads fed with the process output streams
 * and the log streams. run() polls for the exit value once per second and marks a start as hanging
 * after START_TIMEOUT. A service reports in by having setExitCB called, which marks it running.
 * stopService asks the process to exit through that callback, escalates to destroy and forced
 * destroy, joins the check thread and closes the logs.
 */
package com.renvaza.ihivision.service.master;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.jar.JarHelper;
import com.renvaza.common.utils.outputstreams.RotatingFilesetHandler;
import com.renvaza.common.utils.outputstreams.StringReplacer;
import com.renvaza.common.utils.streamlogging.StreamLogger;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ExitCallback;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class representing an IhiVision service.
 *
 */
public class Service implements Runnable {
	private static final Logger LOGGER = LogHelper.getMyLogger(Service.class);

	public static final String SERVICE_NAME_OPTION = "servicename";
	/**
	 * 5 * 60 * 1000 = 300000 ms; run() switches a service still SS_STARTING after this long to
	 * SS_HANGING.
	 */
	public static final int START_TIMEOUT = 5 * 60 * 1000;
	/**
	 * Upper bound in ms that stopService waits, polling each second, for a graceful exit after
	 * calling the exit callback before it destroys the process.
	 */
	public static final int STOP_TIMEOUT = 60000;
	/**
	 * Bound in ms for each wait after destroy and after destroyForcibly in stopService.
	 */
	public static final int KILL_TIMEOUT = 10000;

        /** Extension of executable files on Windows systems. */
        private static final String WINDOWS_SERVICE_EXTENSION = ".exe";

	/**
	 * startDelay and postDelay hold seconds as decimal strings and are parsed only inside
	 * startService; a null or non-numeric value makes the parse throw, and that sleep is skipped.
	 */
	protected String name, path, mainClass, startDelay, postDelay, logPath;
	/**
	 * cmd holds path followed by the parameters and is the argument array handed to Runtime.exec;
	 * cmdString is the space-joined form used for logging.
	 */
	protected String[] cmd;
	protected String cmdString;
	protected List<String> parameters = new ArrayList<String>();
	/**
	 * foreign marks a process that is treated as running right after launch, and for which
	 * stopService skips the exit callback; keepRunning is only reported by getKeepRunning in this
	 * class.
	 */
	protected boolean active, stoppable, keepRunning, foreign;
	protected Process process;
	/**
	 * Set when the service reports in through setExitCB, used by stopService to request a graceful
	 * exit, and cleared once stopping is done.
	 */
	protected ExitCallback exitCB;
	protected int exitCode;
	private ServiceStatus status;
	protected StreamLogger errorLogger, outputLogger;
	protected PrintStream printWriterError, printWriterOutput;
	/**
	 * Runs this object's run(); run() clears the field when the process ends, and stopService
	 * interrupts and joins it.
	 */
	protected Thread checkThread;
	protected ActionListener actionListener;
	/**
	 * Latched to true by setStatus on the first SS_RUNNING; no method here resets it.
	 */
	protected boolean hasBeenRunning;

	public Service(String name, String path, String logPath,
				   List<String> parameters, boolean active,
				   boolean stoppable, boolean foreign, boolean keepRunning) {
		// With mainClass, startDelay and postDelay all null, the service is launched as a process
		// and both delay parses fail, so no sleeping happens.
		this(name, path, logPath, parameters, active, stoppable, foreign, keepRunning,
				null, null, null);
	}

	public Service(String name, String path, String logPath,
				   List<String> parameters, boolean active,
				   boolean stoppable, boolean foreign, boolean keepRunning,
				   String mainClass, String startDelay, String postDelay) {
		this.name = name;
		this.path = path;
		this.logPath = logPath;
		this.parameters = parameters;
		this.active = active;
		this.stoppable = stoppable;
		this.foreign = foreign;
		this.keepRunning = keepRunning;
		this.mainClass = mainClass;
		this.startDelay = startDelay;
		this.postDelay = postDelay;
		// Starting as SS_INACTIVE lets startService's state check pass on the first start;
		// buildCmdLine needs a non-null parameters list here.
		setStatus(ServiceStatus.SS_INACTIVE);
		buildCmdLine();
	}


	public void setStartDelay(String startDelay) {
		this.startDelay = startDelay;
	}

	/**
	 * Synchronized on this object, the same monitor held by startService, so a status change and
	 * the hasBeenRunning latch are made together.
	 */
	protected final synchronized void setStatus(ServiceStatus status) {
		this.status = status;
		if (status == ServiceStatus.SS_RUNNING) {
			hasBeenRunning = true;
		}
	}

	/**
	 * Returns true if the service has been set to 'running' state.
	 *
	 * @return true if the service has been set to 'running' state.
	 */
	public boolean hasBeenRunning() {
		return hasBeenRunning;
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	protected void fireActionListener() {
		if (actionListener != null) {
			// Listeners receive this Service as the event source with id 0 and an empty command,
			// so they must query getStatus themselves.
			actionListener.actionPerformed(new ActionEvent(this, 0, ""));
		}
	}


	/**
	 *
	 * @param path: file path/name of primary log file
	 * @param suffix: rest of file path/name complete name is like: path.%g<suffix>
	 * @return PrintStream to use
	 * @throws FileNotFoundException
	 */
	private PrintStream getPrintWriter( String path, String suffix )
			throws FileNotFoundException, IOException {
		/* %g - The generation number for rotating logs
		 */
		File logFile = new File( path + ".%g" + suffix );
			LOGGER.log( Level.INFO, "Service {0} logs to file {1}",
		new Object[] { getName(), logFile } );
		// Example: logPath "log/" and name "db" give the pattern "log/db.%g.stdout.log", made
		// absolute before being handed to the handler.
		RotatingFilesetHandler fo = new RotatingFilesetHandler(logFile.getAbsolutePath());
		fo.setStringReplacer((StringReplacer) IndHiVisionConstants.IHV_STRING_REPLACER.get());
		return new PrintStream( fo );
	}

	private void initPrintWriters() {
		try {
			// logPath is joined to name with no separator, so it must carry its own trailing
			// separator: "log" plus "db" gives "logdb".
			printWriterOutput = getPrintWriter( logPath + name, ".stdout.log" );
		} catch (IOException oe) {
			LOGGER.log( Level.WARNING, "Service {0} could not open logfile for stdout. {1}/{2}",
					new Object[] { getName(), oe.getClass().getName(), oe.getMessage() } );
			// On failure the stream stays null; later println calls check for that, and the null
			// is passed on to the StreamLogger.
			printWriterOutput = null;
		}
		try {
			printWriterError = getPrintWriter( logPath + name, ".stderr.log" );
		} catch (IOException oe) {
			LOGGER.log( Level.WARNING, "Service {0} could not open logfile for stderr. {1}/{2}",
					new Object[] { getName(), oe.getClass().getName(), oe.getMessage() } );
			printWriterError = null;
		}
	}

	private void closePrintWriters() {
		if (printWriterOutput != null) {
			printWriterOutput.close();
		}
		if (printWriterError != null) {
			printWriterError.close();
		}
		// Nulling the fields lets the next startService open fresh streams.
		printWriterOutput = null;
		printWriterError = null;
	}


	/**
	 * Returns true if the service shall be kept running.
	 *
	 * @return True if restart on abnormal termination if requested.
	 */
	public boolean getKeepRunning() {
		return keepRunning;
	}


	public int getExitCode() {
		return exitCode;
	}

	public void setExitCB(ExitCallback exitCB) {
		// Calling this counts as the service reporting in; it is how a non-foreign process leaves
		// SS_STARTING before run() would mark it hanging.
		setStatus(ServiceStatus.SS_RUNNING);
		this.exitCB = exitCB;
	}

	public ExitCallback getExitCB() {
		return exitCB;
	}

	public Process getProcess() {
		return process;
	}

	public boolean isStoppable() {
		return stoppable;
	}


	public boolean isActive() {
		return active;
	}


	public boolean isRunning() {
		return status == ServiceStatus.SS_RUNNING;
	}

	/**
	 * Returns the value following the service name option in the arguments.
	 *
	 * @param args Arguments
	 * @return Servicename
	 */
	public static String getServiceName(String[] args) {
		for (int i = 0; i < args.length; i++) {
			// Example: {"-servicename", "db"} returns "db"; a trailing "-servicename" with no
			// following value is skipped and null is returned.
			if (args[i].equals("-" + SERVICE_NAME_OPTION) && i+1 < args.length) {
				return args[i+1];
			}
		}
		return null;
	}

	protected void buildCmdLine() {
		// One slot for the path plus one for each parameter.
		cmd = new String[parameters.size()+1];
		int i = 0;
		cmdString = path;
		cmd[i++] = path;
		for (String s: parameters) {
			cmdString = cmdString + " " + s;
			cmd[i++] = s;
		}
	}


	public void buildCmdString() {
		// Rebuilds from cmd with a space before every element, so unlike buildCmdLine the result
		// starts with a space.
		cmdString = "";
		for(String s: cmd) {
			cmdString += " " + s;
		}
	}

	/**
	 * Returns the service's command line.
	 *
	 * @return Service's command line.
	 */
	public String getCmdString() {
		return cmdString;
	}


	public String getName() {
		return name;
	}


	public ServiceStatus getStatus() {
		return status;
	}

	public static String getStatusString( ServiceStatus status) {
		// Maps the numeric values 0 to 5 onto names; any other value falls to the default.
		switch (status.value()) {
			case 0:
				return "SCP_INACTIVE";
			case 1:
				return "SCP_STARTING";
			case 2:
				return "SCP_RUNNING";
			case 3:
				return "SCP_UNSTARTABLE";
			case 4:
				return "SCP_HANGING";
			case 5:
				return "SCP_FINISHED";
			default:
				return "Undefined Status";
		}
	}

	public String getStatusString() {
		return getStatusString( status);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("Service ").append(name).append(":\n");
		s.append("   Path: ").append(path).append("\n");
		s.append("   Logpath: ").append(logPath).append("\n");
		s.append("   Active: ").append(active).append("\n");
		s.append("   Status: ").append(status).append("\n");
		s.append("   Start delay: ").append(startDelay).append("\n");
		s.append("   Post delay: ").append(postDelay).append("\n");
		s.append("   Cmd:");
		for (String cmd1 : cmd) {
			s.append(" ");
			s.append(cmd1);
		}
		s.append("\n");
		return s.toString();
	}


	/**
	 * Stops the service gracefully, if it is running, else does not do anything.
	 */
	public void stopService() {
		// Acts only in the three live states; INACTIVE, UNSTARTABLE and FINISHED return without
		// any change.
		if (status.equals(ServiceStatus.SS_RUNNING) ||
				status.equals(ServiceStatus.SS_STARTING) ||
				status.equals(ServiceStatus.SS_HANGING)) {
			// Stays true unless a graceful exit is confirmed within STOP_TIMEOUT.
			boolean mustKill = true;
			if (!foreign) {
				try {
					// Any exception thrown in this block, including from the callback call, ends
					// the graceful attempt with mustKill still true, so the process is destroyed
					// below.
					exitCB.servicecontrol_exitCB();
					long deadline = System.currentTimeMillis() + STOP_TIMEOUT;
					while (System.currentTimeMillis() < deadline) {
						try {
							Thread.sleep( 1000 );
						} catch (InterruptedException e) { // NOPMD
							// empty
						}
						try {
							process.exitValue(); // Will throw exception in case the process is not yet terminated
							mustKill = false;
							break;
						} catch (IllegalThreadStateException e) { // NOPMD
							// empty
						}
					}
				} catch (Exception e) { // NOPMD
					// empty
				}
			}
			if( mustKill && (process != null) ) {
				// Destroy asks for normal termination first, then waits up to KILL_TIMEOUT.
				process.destroy();
			}
			try {
				if (process != null) {
					process.waitFor(KILL_TIMEOUT, TimeUnit.MILLISECONDS);
				}
			} catch (InterruptedException e) { // NOPMD
				// empty
			}
			if (mustKill) {
				// Escalates to a forced kill only if the process is still alive after that wait.
				if (process != null && process.isAlive()) {
					process.destroyForcibly();
				}
				try {
					if (process != null) {
						process.waitFor(KILL_TIMEOUT, TimeUnit.MILLISECONDS);
					}
				} catch (InterruptedException e) { // NOPMD
					// empty
				}
			}
			// Clearing the callback means a restarted service must report in again before it
			// counts as running.
			exitCB = null;
			if (checkThread != null) {
				// The interrupt only cuts run()'s sleep short; run() leaves its loop once
				// exitValue succeeds, so the join lasts until the process has ended.
				checkThread.interrupt();
				try {
					checkThread.join();
				} catch (Exception e) { // NOPMD
					// empty
				}
			}
			setStatus(ServiceStatus.SS_FINISHED);
			fireActionListener();
			closePrintWriters();
		}
	}


	/**
	 * Starts the service and returns, if it is active, else does not do anything.
	 * Start attempts for running services are ignored.
	 */
	protected synchronized void startService() {
		// Services not enabled in the configuration are not started.
		if (!isActive()) {
			return;
		}
		// A restart is allowed from FINISHED, UNSTARTABLE or INACTIVE.
		if (status.equals(ServiceStatus.SS_RUNNING) ||
				status.equals(ServiceStatus.SS_STARTING) ||
				status.equals(ServiceStatus.SS_HANGING)) {
			return;
		}
		// The logs are opened before the start delay so the start banner and failure messages can
		// be written to them.
		initPrintWriters();
		String info = "*** Starting " + name + ": " + cmdString + " at " + new Date() + " ***";
		LOGGER.info(info);
		LOGGER.fine("wait startDelaytime ...");
		try {
			// Example: startDelay "3" sleeps 3000 ms; null or "abc" throws and there is no delay.
			Thread.sleep(Integer.parseInt(startDelay) * 1000 );
		} catch (Exception e) { // NOPMD
			// empty
		}
		LOGGER.fine("ok, continue ...");
		// In-process start: the class's String[] constructor is called with an empty array, and no
		// process, check thread or stream loggers are set up here.
		if (mainClass != null) {
			// Run the service in-process by instantiating its main class
			try {
				//	Construct a new instance of the class
				Class serviceClass = Class.forName( mainClass );
				Constructor stringArrayConstructor = serviceClass.getConstructor( new Class[]{String[].class} );
				stringArrayConstructor.newInstance( new Object[]{ new String[]{} } );

			} catch (Exception e) {
				LOGGER.log( Level.WARNING, "*** Failed to create instance of class ***", e );
				setStatus(ServiceStatus.SS_UNSTARTABLE);
				fireActionListener();
				return;
			}
			// Counts as running as soon as the constructor returns.
			setStatus(ServiceStatus.SS_RUNNING);
		} else {
			if (printWriterError != null) {
				printWriterError.println(info);
			}
			if (printWriterOutput != null) {
				printWriterOutput.println(info);
			}
			process = null;
			try {
				// Works on a copy so platform adjustments to the executable name leave cmd and
				// cmdString unchanged.
				String[] osCommand = Arrays.copyOf(cmd, cmd.length);

				if (OSHelper.isWindows() && !osCommand[0].endsWith(WINDOWS_SERVICE_EXTENSION)) {
					osCommand[0] = cmd[0] + WINDOWS_SERVICE_EXTENSION;
				}

				// Fallback built from cmd[0]: on a Linux amd64 JVM, "bin/ns" becomes
				// "bin/ns_amd64"; if that file is missing too, exec throws and the catch marks the
				// service unstartable.
				if (!new File(osCommand[0]).exists()) {
					// Try again with OS arch (like x86_64) appended:
					osCommand[0] = cmd[0] + "_" + System.getProperty("os.arch");
					if (OSHelper.isWindows()) {
						osCommand[0] = osCommand[0] + WINDOWS_SERVICE_EXTENSION;
					}
				}
				process = Runtime.getRuntime().exec(osCommand, JarHelper.getReducedStartexeEnv());
			} catch (Exception ex) {
				String failed =  "*** Failed to start process ***";
				if (printWriterError != null) {
					printWriterError.println(failed);
				}
				if (printWriterOutput != null) {
					printWriterOutput.println(failed);
				}
				LOGGER.log(Level.WARNING, "{0}: {1}", new Object[]{failed, ex});
				setStatus(ServiceStatus.SS_UNSTARTABLE);

				LOGGER.log(Level.WARNING, failed, ex);
				fireActionListener();
				return;
			}
			// Non-foreign processes stay SS_STARTING until setExitCB is called; foreign ones count
			// as running at once.
			setStatus(ServiceStatus.SS_STARTING);
			if (foreign) {
				setStatus(ServiceStatus.SS_RUNNING);
			}
			checkThread = new Thread( this );
			checkThread.setName( "CheckThread " + name );
			checkThread.start();
			errorLogger = new StreamLogger( process.getErrorStream(), printWriterError );
			new Thread(errorLogger).start();
			outputLogger = new StreamLogger( process.getInputStream(), printWriterOutput );
			new Thread(outputLogger).start();
		}
		// The post delay applies only after a successful start, because the unstartable paths have
		// already returned.
		if( (getStatus() == ServiceStatus.SS_STARTING) || (getStatus() == ServiceStatus.SS_RUNNING) ) {
			try {
				Thread.sleep( Integer.parseInt(postDelay) * 1000 );
			} catch (Exception e) { // NOPMD
				// empty
			}
		}
		LOGGER.fine("end");
		fireActionListener();
	}


	/**
	 * Blocks the calling thread until the process exits and needs a non-null process, which
	 * runService checks; the message goes to stdout without a newline.
	 */
	public int waitToFinish() {
		String info = "Waiting for " + name + " to finish... ";
		System.out.print( info );
		LOGGER.info(info);
		try {
			// run() on the check thread also stores the exit value into exitCode.
			exitCode = process.waitFor();
		} catch (InterruptedException e) {
			LOGGER.warning("Interrupted");
			return -1;
		}
		setStatus(ServiceStatus.SS_FINISHED);
		fireActionListener();
		LOGGER.log(Level.INFO, "Finished. Status = {0}", exitCode);
		return exitCode;
	}

	/**
	 * Starts and waits for the process.
	 * @return Exit code of service
	 */
	public int runService() {
		startService();
		// On a first start, process stays null when the service is inactive, failed to launch, or
		// ran in-process through a main class.
		if (process == null) {
			return -1;
		}
		return waitToFinish();
	}

	/**
	 * Waits for the process to end.
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The deadline counts from the moment the check thread starts, right after launch.
		long timeout = System.currentTimeMillis() + START_TIMEOUT;
		while (true) {
			try {
				exitCode = process.exitValue();
				break;
			} catch (IllegalThreadStateException e) { // NOPMD
				// empty
			}
			// The listener fires every second only while SS_STARTING; once SS_HANGING is set it
			// stops firing, though setExitCB can still move the status to running.
			if (status.value() == ServiceStatus.SS_STARTING.value()) {
				if (System.currentTimeMillis() > timeout) {
					setStatus(ServiceStatus.SS_HANGING);
				}
				fireActionListener();
			}
			try {
				// An interrupt from stopService only shortens this sleep; the loop keeps polling
				// until an exit value is available.
				Thread.sleep( 1000 );
			} catch (InterruptedException e) { // NOPMD
				// empty
			}
		}
		// Reached whether the process ended on its own or was stopped; it marks the service
		// finished and drops the thread reference.
		setStatus(ServiceStatus.SS_FINISHED);
		checkThread = null;
		fireActionListener();
	}

}
