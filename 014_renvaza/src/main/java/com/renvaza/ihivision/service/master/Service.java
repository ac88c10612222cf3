/*
 * Wraps one configured service and runs its lifecycle. It builds a command line from the path and
 * parameters, then starts the service either as a class instantiated inside this JVM (when a main
 * class is set) or as an external OS process. After an external start, a check thread runs run()
 * and polls the process once a second, moving STARTING to HANGING after START_TIMEOUT and to
 * FINISHED on exit, while two StreamLogger threads copy the process's stderr and stdout into
 * rotating log files. stopService first asks the service to exit through its ExitCallback, then
 * escalates to destroy and destroyForcibly. runService starts the service and blocks until the
 * process ends, and status changes are reported to the optional ActionListener.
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

public class Service implements Runnable
{
    /**
     * logger for this class
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(Service.class);

    /**
     * option to name the service
     */
    public static final String SERVICE_NAME_OPTION = "servicename";

    /**
     * All three timeouts are in milliseconds. START_TIMEOUT (300000 ms = 5 min) is how long run()
     * lets a process stay STARTING before marking it HANGING. STOP_TIMEOUT bounds stopService's
     * polling after the exit callback, and KILL_TIMEOUT bounds each wait after destroy and
     * destroyForcibly.
     */
    public static final int START_TIMEOUT = 300000;
    public static final int STOP_TIMEOUT = 60000;
    public static final int KILL_TIMEOUT = 10000;
    
    /**
     * Appended to the executable path on Windows when the configured path lacks it.
     */
    private static final String WINDOWS_SERVICE_EXTENSION = ".exe";

    protected String    name;
    protected String    path;
    protected String    mainClass;
    /**
     * Both delays hold whole seconds as strings and are parsed in startService; a null or
     * non-numeric value makes the parse throw, the exception is swallowed, and no delay happens.
     */
    protected String    startDelay;
    protected String    postDelay;
    protected String    logPath;
    /**
     * cmd is the array handed to exec, with the path at index 0 followed by the parameters in
     * order; cmdString is the same joined with spaces and used in log banners.
     */
    protected String[]  cmd;
    protected String    cmdString;
    protected List<String>  parameters = new ArrayList<String>();
    protected boolean   active;
    protected boolean   stoppable;
    protected boolean   keepRunning;
    /**
     * A foreign service is never asked to exit through the exit callback and counts as RUNNING as
     * soon as its process has been launched.
     */
    protected boolean   foreign;

    /**
     * Stays null for in-JVM class services and after a failed launch; runService and stopService
     * test for that.
     */
    protected Process       process;
    protected ExitCallback  exitCB;
    protected int           exitCode;
    private ServiceStatus   status;
    protected StreamLogger  errorLogger;
    protected StreamLogger  outputLogger;
    protected PrintStream   printWriterError;
    protected PrintStream   printWriterOutput;
    protected Thread        checkThread;
    protected ActionListener actionListener;
    /**
     * Set the first time the status becomes SS_RUNNING and never cleared, so it survives later
     * FINISHED or restart states.
     */
    protected boolean       hasBeenRunning;

    /**
     *
     * @param name Name of service (given by user)
     * @param path Full path
     * @param logPath Log path (to write logFiles to)
     * @param parameters CommandLine parameters
     * @param active Defines if service has to be started
     * @param stoppable Defines if service can be stopped
     * @param foreign Defines if service is a foreign service, i.e. one that is not managed by the IhiVision CorbaController
     * @param keepRunning Defines if service has to be restarted when died.
     */
    public Service(String name, String path, String logPath, List<String> parameters, boolean active, boolean stoppable, boolean foreign,
                   boolean keepRunning)
    {
        // No main class and null delays, so this service is always launched as a process and both
        // sleeps in startService are skipped.
        this(name, path, logPath, parameters, active,  stoppable, foreign, keepRunning, null, null, null);
    }

    public Service(String name, String path, String logPath, List<String> parameters, boolean active, boolean stoppable, boolean foreign,
                   boolean keepRunning, String mainClass, String startDelay, String postDelay)
    {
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
        // Every service starts INACTIVE. parameters must not be null, because buildCmdLine sizes
        // the command array from it.
        setStatus(ServiceStatus.SS_INACTIVE);
        buildCmdLine();
    }

    public void setStartDelay(String startDelay) 
    {
        this.startDelay = startDelay;
    }

    /**
     * Synchronized writer for status; entering SS_RUNNING also latches hasBeenRunning.
     */
    protected final synchronized void setStatus(ServiceStatus status)
    {
        this.status = status;
        if (status == ServiceStatus.SS_RUNNING)
        {
            hasBeenRunning = true;
        }
    }

    public boolean hasBeenRunning()
    {
        return hasBeenRunning;
    }

    public void setActionListener(ActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    protected void fireActionListener()
    {
        if (actionListener != null)
        {
            // The event carries only this service as source, with id 0 and an empty command, so
            // listeners must read getStatus() themselves.
            actionListener.actionPerformed(new ActionEvent(this, 0, ""));
        }
    }

    private PrintStream getPrintWriter(String filePrefix, String fileSuffix) throws FileNotFoundException, IOException
    {
        // logPath and name are joined directly, so logPath needs its trailing separator; e.g.
        // logPath "/var/log/" and name "db" give the pattern "/var/log/db.%g.stdout.log".
        File file = new File(filePrefix + ".%g" + fileSuffix);
        LOGGER.log(Level.INFO, "Service {0} logs to file {1}", new Object[]{getName(), file});
        RotatingFilesetHandler streamHandler = new RotatingFilesetHandler(file.getAbsolutePath());
        streamHandler.setStringReplacer((StringReplacer) IndHiVisionConstants.IHV_STRING_REPLACER.get());
        return new PrintStream(streamHandler);
    }

    /**
     * The two files are opened independently: a failure on one leaves that writer null and logs a
     * warning, and every later use of the writers checks for null.
     */
    private void initPrintWriters()
    {
        try
        {
            printWriterOutput = getPrintWriter(logPath + name, ".stdout.log");
        }
        catch (IOException e)
        {
            LOGGER.log(Level.WARNING, "Service {0} could not open logfile for stdout. {1}/{2}", new Object[]{getName(), e.getClass().getName(), e.getMessage()});
            printWriterOutput = null;
        }

        try
        {
            printWriterError = getPrintWriter(logPath + name, ".stderr.log");
        }
        catch (IOException e)
        {
            LOGGER.log(Level.WARNING, "Service {0} could not open logfile for stderr. {1}/{2}", new Object[]{getName(), e.getClass().getName(), e.getMessage()});
            printWriterError = null;
        }
    }

    private void closePrintWriters()
    {
        if (printWriterOutput != null)
        {
            printWriterOutput.close();
        }
        if (printWriterError != null)
        {
            printWriterError.close();
        }

        // Nulling after close makes the next startService open fresh files instead of writing to
        // closed streams.
        printWriterOutput = null;
        printWriterError = null;
    }

    public boolean getKeepRunning()
    {
        return keepRunning;
    }

    public int getExitCode()
    {
        return exitCode;
    }

    /**
     * Registering a callback marks the service RUNNING. For a non-foreign process, startService
     * leaves the status at STARTING and run() never sets RUNNING, so this call is what moves it
     * there.
     */
    public void setExitCB(ExitCallback exitCB)
    {
        setStatus(ServiceStatus.SS_RUNNING);
        this.exitCB = exitCB;
    }

    public ExitCallback getExitCB()
    {
        return this.exitCB;
    }

    public Process getProcess()
    {
        return process;
    }

    public boolean isStoppable()
    {
        return stoppable;
    }

    public boolean isActive()
    {
        return active;
    }

    /**
     * Only SS_RUNNING counts; STARTING and HANGING services return false.
     */
    public boolean isRunning()
    {
        return status == ServiceStatus.SS_RUNNING;
    }
    
    /**
     * get the name of the service in the given service call
     */
    public static String getServiceName(String[] args)
    {
        // Looks for "-servicename" followed by a value. For example,
        // {"-x","1","-servicename","db"} returns "db"; the flag missing, or present as the last
        // element, returns null. ServiceConfigReader appends this pair for every non-foreign
        // service.
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("-" + Service.SERVICE_NAME_OPTION) && i+1 < args.length)
            {
                return args[i+1];
            }
        }
        return null;
    }

    protected void buildCmdLine()
    {
        // For example, path "/opt/svc" with parameters ["-a","b"] gives cmd {"/opt/svc","-a","b"}
        // and cmdString "/opt/svc -a b".
        cmd = new String[parameters.size() + 1];
        int i = 0;
        cmdString = path;
        cmd[i++]= path;

        for(String param : parameters)
        {
            cmdString += " " + param;
            cmd[i++] = param;
        }
    }

    public void buildCmdString()
    {
        String newCmd;

        // Each element is prefixed with a space, so the rebuilt string starts with one, e.g. "
        // /opt/svc -a b".
        cmdString = "";
        for(String aCmd : cmd)
        {
            newCmd = aCmd;
            cmdString += " " + newCmd;
        }

    }

    public String getCmdString()
    {
        return cmdString;
    }

    public String getName()
    {
        return name;
    }

    public ServiceStatus getStatus()
    {
        return status;
    }

    /**
     * get the status of the service as a protocol string
     */
    public static String getStatusString(ServiceStatus status)
    {
        // Maps the numeric value of a ServiceStatus to its protocol name using the codes 0 to 5;
        // any other value yields "Undefined Status".
        switch (status.value())
        {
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

    public String getStatusString()
    {
        return getStatusString(status);
    }

    /**
     * Multi-line dump of the settings and the full command; ServiceConfig.toString concatenates
     * these for all services.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Service ").append(name).append(":\n");

        sb.append("   Path: ").append(path);
        sb.append("\n");
        sb.append("   Logpath: ").append(logPath);
        sb.append("\n");
        sb.append("   Active: ").append(active);
        sb.append("\n");
        sb.append("   Status: ").append(status);
        sb.append("\n");

        sb.append("   Start delay: ").append(startDelay);
        sb.append("\n");

        sb.append("   Post delay: ").append(postDelay);
        sb.append("\n");

        sb.append("   Cmd:");

        for(String aCmd : cmd)
        {
            sb.append(" ").append(aCmd);
        }
        sb.append("\n");

        return sb.toString();
    }

    /**
     * Acts only in RUNNING, STARTING or HANGING and does nothing in the other states. It asks a
     * non-foreign service to exit via the callback and polls once a second for up to STOP_TIMEOUT.
     * If no exit is confirmed, it calls destroy, waits up to KILL_TIMEOUT, and calls
     * destroyForcibly if the process is still alive. It then tears down the check thread, marks
     * FINISHED, notifies and closes the log files.
     */
    public void stopService()
    {
        // 1 while the process is not known to have finished
        int status_ = 1;

        // only stop when service is running (or starting)
        if (status.equals(ServiceStatus.SS_RUNNING)
                || status.equals(ServiceStatus.SS_STARTING)
                || status.equals(ServiceStatus.SS_HANGING))
        {
            // destroy the process now
            if (exitCB != null && !foreign)
            {
                // Any exception from the callback or from polling is swallowed, so stopping always
                // falls through to the destroy steps.
                try
                {
                    exitCB.servicecontrol_exitCB();

                    // wait for a certain timeout if the process finishes immediately
                    long maxWait = System.currentTimeMillis() + STOP_TIMEOUT;
                    while (System.currentTimeMillis() < maxWait)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException ex)
                        {
                        }
                        try
                        {
                            // exitValue throws IllegalThreadStateException while the process runs,
                            // so reaching the next line means it has exited.
                            process.exitValue();
                            status_ = 0;
                            // if the process is finished, out of the loop
                            break;
                        }
                        catch (IllegalThreadStateException ex)
                        {
                            // continue until process is finished or timeout occurs
                        }
                    }

                }
                catch (Exception e)
                {
                }
            }

            // destroy process if it was not finished before
            if (status_ != 0  && process != null)
            {
                process.destroy();
            }

            try
            {
                // The bounded wait gives the plain destroy a chance to work before escalating;
                // process is null for in-JVM class services.
                if (process != null)
	                process.waitFor(KILL_TIMEOUT, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException ex)
            {
            }

            // otherwise, destroy forcibly
            if (status_ != 0)
            {
                // Forcible termination is used only when the process is still alive after the
                // KILL_TIMEOUT wait.
                if (process != null && process.isAlive()) 
                    process.destroyForcibly();
                try
                {                    
                    if (process != null)
                        process.waitFor(KILL_TIMEOUT, TimeUnit.MILLISECONDS);        
                }
                catch (InterruptedException ex)
                {
                }
            }

            // Clearing the callback means a restarted non-foreign service stays STARTING until a
            // new setExitCB call arrives.
            exitCB = null;

            if (checkThread != null)
            {
                // run() treats an interrupt only as a shortened sleep and keeps polling, so the
                // thread ends, and join returns, only once exitValue reports that the process has
                // exited.
                checkThread.interrupt();
                try
                {
                    checkThread.join();
                }
                catch (Exception e)
                {
                }
            }

            // run() also sets FINISHED and notifies when it sees the exit, so listeners can get
            // two FINISHED notifications for one stop.
            setStatus(ServiceStatus.SS_FINISHED);
            fireActionListener();
            closePrintWriters();
        }
    }

    /**
     * Synchronized so that two concurrent calls cannot both launch the service. The status check
     * below makes a repeated start a no-op while the service is RUNNING, STARTING or HANGING.
     */
    protected synchronized void startService()
    {
        if (!isActive())
        {
            // service should not be started at all
            return;
        }

        if (status.equals(ServiceStatus.SS_RUNNING)
                || status.equals(ServiceStatus.SS_STARTING)
                || status.equals(ServiceStatus.SS_HANGING))
        {
            // service already started
            return;
        }

        // Log files are opened on every start, before the delay, and closed again by stopService.
        initPrintWriters();

        // The banner goes to the logger and, for process starts, is also written at the top of
        // both log files.
        String timeString = "*** Starting " + name + ": " + cmdString + " at " + new Date() + " ***";
        LOGGER.info(timeString);

        LOGGER.fine("wait startDelaytime ...");
        try
        {
            // Seconds become milliseconds, e.g. "5" sleeps 5000 ms. A parse error, or a product so
            // large it overflows to a negative value (which makes sleep throw), is swallowed and
            // no delay happens.
            Thread.sleep(Integer.parseInt(startDelay) * 1000);
        }
        catch (Exception e)
        {
        }
        LOGGER.fine("ok, continue ...");

        if (mainClass != null)
        {
            //start class in the same VM
            try
            // create instance of the given class
            {
                // In-JVM start: the class needs a public constructor taking String[], which is
                // called with an empty array. The instance is not kept, no process or check thread
                // exists, and runService therefore returns -1.
                Class<?> clazz = Class.forName(mainClass);
                Constructor<?> constructor = clazz.getConstructor(String[].class);
                constructor.newInstance(new Object[]
                {
                    new String[0]
                });
            }
            catch (Exception e)
            {
                // A missing class, a missing constructor or a constructor that throws all end
                // here: UNSTARTABLE, a notification, and no post delay.
                LOGGER.log(Level.WARNING, "*** Failed to create instance of class ***", e);
                setStatus(ServiceStatus.SS_UNSTARTABLE);
                fireActionListener();
                return;
            }

            setStatus(ServiceStatus.SS_RUNNING);
        }
        else
        {
            if (printWriterError != null)
            {
                printWriterError.println(timeString);
            }
            if (printWriterOutput != null)
            {
                printWriterOutput.println(timeString);
            }

            //create new process
            process = null;
            try
            {
                // The work happens on a copy, so cmd keeps the configured path. On Windows ".exe"
                // is added if missing; if that file does not exist, the fallback is cmd[0] + "_" +
                // os.arch (plus ".exe" on Windows), e.g. "/opt/bin/svc" on amd64 becomes
                // "/opt/bin/svc_amd64". The fallback's existence is not checked, and exec failing
                // on it leads to UNSTARTABLE.
                String[] args = Arrays.copyOf(cmd, cmd.length);
                if (OSHelper.isWindows())
                {
                    // if running on windows, appending ".exe" if missing
                    if (!args[0].endsWith(WINDOWS_SERVICE_EXTENSION))
                        args[0] = cmd[0] + WINDOWS_SERVICE_EXTENSION;
                }
                // we did not find the right filename
                if (!new File(args[0]).exists())
                {
                    // appending the underscored architecture
                    args[0] = cmd[0] + "_" + System.getProperty("os.arch");
                    if (OSHelper.isWindows())
                    {
                        args[0] += WINDOWS_SERVICE_EXTENSION;
                    }
                }
                process = Runtime.getRuntime().exec(args, JarHelper.getReducedStartexeEnv());
            }
            catch (Exception e) // IOException
            {
                String errorMsg = "*** Failed to start process ***";
                if (printWriterError != null)
                {
                    printWriterError.println(errorMsg);
                }
                if (printWriterOutput != null)
                {
                    printWriterOutput.println(errorMsg);
                }
                LOGGER.log(Level.WARNING, "{0}: {1}", new Object[]{errorMsg, e});
                setStatus(ServiceStatus.SS_UNSTARTABLE);
                LOGGER.log(Level.WARNING, errorMsg, e);
                fireActionListener();
                return;
            }

            // STARTING holds until setExitCB for normal services; a foreign service goes straight
            // on to RUNNING.
            setStatus(ServiceStatus.SS_STARTING);
            
            /**
             * a foreign service is automatically running when the start is initiated
             */
            if (foreign)
            {
                setStatus(ServiceStatus.SS_RUNNING);
            }

            // monitor the process state in a separate thread
            checkThread = new Thread(this);
            checkThread.setName("CheckThread " + name);
            checkThread.start();

            // Each pipe gets its own thread that drains it into the matching log writer, so the
            // child process does not stall when a pipe buffer fills.
            errorLogger = new StreamLogger(process.getErrorStream(), printWriterError);
            new Thread(errorLogger).start();

            outputLogger = new StreamLogger(process.getInputStream(), printWriterOutput);
            new Thread(outputLogger).start();
        }

        // The post delay is applied only after a successful start; a process that already exited
        // and was marked FINISHED by the check thread skips it.
        if (getStatus() == ServiceStatus.SS_STARTING || getStatus() == ServiceStatus.SS_RUNNING)
        {
            try
            {
                Thread.sleep(Integer.parseInt(postDelay) * 1000);
            }
            catch (Exception e)
            {
            }
        }

        LOGGER.fine("end");
        // This final notification follows the post delay, so listeners see the settled state after
        // startup.
        fireActionListener();
    }

    /**
     * Blocks until the process exits and stores its exit code. If interrupted it returns -1 and
     * leaves the status unchanged. process must be non-null, which runService checks before
     * calling.
     */
    public int waitToFinish()
    {
        String msg = "Waiting for " + name + " to finish... ";        
        System.out.print(msg);
        LOGGER.info(msg);
        try
        {
            exitCode = process.waitFor();
        }
        catch (InterruptedException ex)
        {
            LOGGER.warning("Interrupted");
            return -1;
        }

        setStatus(ServiceStatus.SS_FINISHED);
        fireActionListener();

        LOGGER.log(Level.INFO, "Finished. Status = {0}", exitCode);
        return exitCode;
    }

    /**
     * Returns -1 when there is no external process, for example when the service is inactive,
     * started as an in-JVM class or failed to launch; otherwise it returns the process exit code.
     */
    public int runService()
    {
        startService();
        if (process == null)
        {
            return -1;
        }

        return waitToFinish();
    }

    public void run()
    {
        // The deadline is fixed when the thread starts, e.g. a launch at time t becomes HANGING
        // after t + 300000 ms if it is still STARTING.
        long maxWaitTime = System.currentTimeMillis() + START_TIMEOUT;
        while (true)
        {
            try
            {
                exitCode = process.exitValue();
            }
            catch (IllegalThreadStateException ex)
            {
                // this state means for the system that the process is still running
                if (status.value() == 1)
                // only set status hanging if actual status is still starting
                {
                    if (System.currentTimeMillis() > maxWaitTime)
                        setStatus(ServiceStatus.SS_HANGING);

                    // While STARTING, the listener is notified on every one-second poll, even when
                    // the status has not changed; once the status is RUNNING or HANGING, the loop
                    // only sleeps.
                    fireActionListener();
                }

                try
                {
                    // An interrupt merely cuts this sleep short; the loop continues until
                    // exitValue succeeds.
                    Thread.sleep(1000);  //1 sec
                }
                catch (InterruptedException ex1)
                {
                }
                continue;
            }

            // process has been finished, i.e. exitValue was retrieved
            setStatus(ServiceStatus.SS_FINISHED);
            // Cleared so that stopService, which checks checkThread for null, does not interrupt
            // or join a finished thread.
            checkThread = null;
            fireActionListener();
            return ;
        }
    }
}
