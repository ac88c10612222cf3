/*
 * Supervises one configured program, launched either as an external process from a command line
 * built out of path and parameters, or by creating an instance of a named class in this JVM.
 * startService opens rotating stdout/stderr log streams, waits the start delay, launches, then
 * starts a checker thread (run) that polls the process once a second, plus two StreamLoggers that
 * copy the process output into those streams. Status moves from INACTIVE to STARTING, then to
 * RUNNING (through setExitCB, or at once for foreign services), to HANGING if STARTING outlasts
 * START_TIMEOUT, and to FINISHED on exit or stop. stopService escalates from the exit callback to
 * destroy and then destroyForcibly, and runService chains startService with a blocking
 * waitToFinish.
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
    private static final Logger LOGGER = LogHelper.getMyLogger(Service.class);

    public static final String SERVICE_NAME_OPTION = "servicename";

    /**
     * START_TIMEOUT bounds how long run() lets a service stay STARTING before marking it HANGING;
     * STOP_TIMEOUT is the wait for a voluntary exit after the exit callback returned; KILL_TIMEOUT
     * bounds the callback thread, each destroy step and the join on the checker thread.
     */
    public static final int START_TIMEOUT = 300000; // 5 minutes
    public static final int STOP_TIMEOUT = 60000; // 1 minute
    public static final int KILL_TIMEOUT = 10000; // 10 seconds

    private static final String WINDOWS_SERVICE_EXTENSION = ".exe";

    protected String name;
    protected String path;

    protected String mainClass; // Classname to start as class
    protected String startDelay;
    protected String postDelay;

    protected String logPath;
    /**
     * Argument array for exec: path first, then the parameters in order; startService copies it
     * before adapting the executable name, so it stays unchanged across restarts.
     */
    protected String[] cmd;
    /**
     * Space-joined form of the command, used only in log text.
     */
    protected String cmdString;
    protected List<String> parameters = new ArrayList<>();
    protected boolean active;
    protected boolean stoppable;
    protected boolean keepRunning;
    /**
     * A foreign service is marked RUNNING right after exec, and stopService skips the callback for
     * it and goes straight to destroying the process.
     */
    protected boolean foreign; // TRUE: Service started outside ServiceMaster --> there is no exitCB
    protected Process process;
    protected ExitCallback exitCB; // called to trigger service shutdown
    protected int exitCode;
    private ServiceStatus status;
    protected StreamLogger errorLogger;
    protected StreamLogger outputLogger;
    protected PrintStream printWriterError;
    protected PrintStream printWriterOutput;
    /**
     * Thread executing run(); run() sets it back to null once the process has exited.
     */
    protected Thread checkThread;
    protected ActionListener actionListener; // Will get called whenever status changes

    protected boolean hasBeenRunning; // If set then status was set once to SS_RUNNING

    /**
     * Null mainClass means an external process is launched; null delays fail to parse in
     * startService, so no waiting happens.
     */
    public Service(String name, String path, String logPath, List<String> parameters, boolean active, boolean stoppable, boolean foreign, boolean keepRunning)
    {
        this(name, path, logPath, parameters, active, stoppable, foreign, keepRunning, null, null, null);
    }

    public Service(String name, String path, String logPath, List<String> parameters, boolean active, boolean stoppable, boolean foreign, boolean keepRunning, String mainClass, String startDelay, String postDelay)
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

        // buildCmdLine iterates parameters, so a null list makes construction throw.
        setStatus(ServiceStatus.SS_INACTIVE);
        buildCmdLine();
    }

    public void setStartDelay(String startDelay)
    {
        this.startDelay = startDelay;
    }

    /**
     * Sole place hasBeenRunning is set; once true it is never reset, even when the service later
     * finishes.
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
        return (hasBeenRunning);
    }

    public void setActionListener(ActionListener actionListener)
    {
        this.actionListener = actionListener;
    }

    /**
     * Runs the listener on the calling thread, which may be the checker thread or the caller of
     * start/stop; the event source is this Service, with id 0 and an empty command.
     */
    protected void fireActionListener()
    {
        if (actionListener != null)
        {
            actionListener.actionPerformed(new ActionEvent(this, 0, ""));
        }
    }

    /**
     * With logPath "logs/" and name "db", the file pattern becomes "logs/db.%g.stdout.log", and
     * the rotating handler receives its absolute form.
     */
    private PrintStream getPrintWriter(String path, String suffix) throws FileNotFoundException, IOException
    {
        File f;
        RotatingFilesetHandler fo;

        /* add rotation generation to logfilename */
        f = new File(path + ".%g" + suffix);
        LOGGER.log(Level.INFO, "Service {0} logs to file {1}", new Object[] {getName(), f});
        fo = new RotatingFilesetHandler(f.getAbsolutePath());
        fo.setStringReplacer((StringReplacer) IndHiVisionConstants.IHV_STRING_REPLACER.get());

        return new PrintStream(fo);
    }

    /**
     * Each stream is opened independently, so one failing leaves only that stream null; every
     * direct write below checks for null first.
     */
    private void initPrintWriters()
    {
        try
        {
            printWriterOutput = getPrintWriter(logPath + name, ".stdout.log");
        }
        catch (IOException oe)
        {
            LOGGER.log(Level.WARNING, "Service {0} could not open logfile for stdout. {1}/{2}", new Object[] {getName(), oe.getClass().getName(), oe.getMessage()});
            printWriterOutput = null;
        }
        try
        {
            printWriterError = getPrintWriter(logPath + name, ".stderr.log");
        }
        catch (IOException oe)
        {
            LOGGER.log(Level.WARNING, "Service {0} could not open logfile for stderr. {1}/{2}", new Object[] {getName(), oe.getClass().getName(), oe.getMessage()});
            printWriterError = null;
        }
    }

    /**
     * Nulling the fields lets a later startService open fresh streams instead of reusing closed
     * ones.
     */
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
        printWriterOutput = null;
        printWriterError = null;
    }

    public boolean getKeepRunning()
    {
        return keepRunning;
    }

    public int getExitCode()
    {
        return (exitCode);
    }

    /**
     * Receiving the callback is what marks a non-foreign service RUNNING; unlike the other status
     * changes, no listener event is fired here.
     */
    public void setExitCB(ExitCallback exitCB)
    {
        setStatus(ServiceStatus.SS_RUNNING);
        this.exitCB = exitCB;
    }

    public ExitCallback getExitCB()
    {
        return (exitCB);
    }

    public Process getProcess()
    {
        return (process);
    }

    public boolean isStoppable()
    {
        return (stoppable);
    }

    public boolean isActive()
    {
        return (active);
    }

    public boolean isRunning()
    {
        return (status == ServiceStatus.SS_RUNNING);
    }

    /**
     * Returns the value after the first "-servicename" that has a following argument, e.g.
     * {"-x","-servicename","db"} gives "db"; a trailing flag with no value, or no flag at all,
     * yields null.
     */
    public static String getServiceName(String[] args)
    {
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("-" + SERVICE_NAME_OPTION))
            {
                if (i + 1 < args.length)
                {
                    return (args[i + 1]);
                }
            }
        }
        return (null);
    }

    /**
     * For path "bin/srv" and parameters ["-a","1"], cmd becomes {"bin/srv","-a","1"} and cmdString
     * "bin/srv -a 1".
     */
    protected void buildCmdLine()
    {
        int i = 0;

        cmd = new String[parameters.size() + 1];
        cmdString = path;
        cmd[i++] = path;
        for (String s : parameters)
        {
            cmdString += " " + s;
            cmd[i++] = s;
        }
    }

    /**
     * Rebuilds the string from the current cmd; every element, the first included, is prefixed
     * with a space, so the result starts with " ".
     */
    public void buildCmdString()
    {
        cmdString = "";
        for (String s : cmd)
        {
            cmdString += " " + s;
        }
    }

    public String getCmdString()
    {
        return cmdString;
    }

    public String getName()
    {
        return (name);
    }

    public ServiceStatus getStatus()
    {
        return (status);
    }

    /**
     * Maps the numeric status value to its SCP_ label; values outside 0..5 give "Undefined
     * Status".
     */
    public static String getStatusString(ServiceStatus status)
    {
        switch (status.value())
        {
            case 0:
                return ("SCP_INACTIVE");
            case 1:
                return ("SCP_STARTING");
            case 2:
                return ("SCP_RUNNING");
            case 3:
                return ("SCP_UNSTARTABLE");
            case 4:
                return ("SCP_HANGING");
            case 5:
                return ("SCP_FINISHED");
            default:
                return ("Undefined Status");
        }
    }

    public String getStatusString()
    {
        return (getStatusString(status));
    }

    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder();

        s.append("Service ").append(name).append(":\n");
        s.append("   Path: ").append(path).append("\n");
        s.append("   Logpath: ").append(logPath).append("\n");
        s.append("   Active: ").append(active).append("\n");
        s.append("   Status: ").append(status).append("\n");
        s.append("   Start delay: ").append(startDelay).append("\n");
        s.append("   Post delay: ").append(postDelay).append("\n");
        s.append("   Cmd:");

        for (String cmd1 : cmd)
        {
            s.append(" ");
            s.append(cmd1);
        }
        s.append("\n");

        return (s.toString());
    }

    /**
     * Acts only while RUNNING, STARTING or HANGING; in every other state it does nothing.
     */
    public void stopService()
    {

        if (status.equals(ServiceStatus.SS_RUNNING) || status.equals(ServiceStatus.SS_STARTING) || status.equals(ServiceStatus.SS_HANGING))
        {
            // Stays true unless the process is seen to have exited after the exit callback
            // returned.
            boolean mustKill = true;

            try
            {
                if (!foreign)
                {
                    // call exitCB in its own thread, so a hanging callback does not block the shutdown
                    Thread stopService = new Thread(() -> {
                        try
                        {
                            exitCB.servicecontrol_exitCB();
                        }
                        catch (Exception e)
                        {
                            // ignore
                        }
                    });

                    // The join waits at most KILL_TIMEOUT; a callback thread that is still alive
                    // after that is abandoned and the process is killed below.
                    stopService.start();
                    stopService.join(KILL_TIMEOUT);
                    if (stopService.isAlive())
                    {
                        // still running - so something went wrong
                        // (no callback from the service)
                        // we kill it later
                        LOGGER.log(Level.WARNING, "Stopping {0} timed out", name);
                    }
                    else
                    {
                        // Give the process time to exit by itself,
                        // otherwise it is killed in the following code
                        LOGGER.log(Level.INFO, "{0} has been stopped", name);
                        // Process.waitFor with a timeout returns early if the process exits, so a
                        // quick exit does not cost the full STOP_TIMEOUT.
                        process.waitFor(STOP_TIMEOUT, TimeUnit.MILLISECONDS);
                        if (!process.isAlive())
                        {
                            mustKill = false;
                        }
                    }
                }
                // Escalation: a normal destroy, then destroyForcibly only if the process survived
                // KILL_TIMEOUT, each followed by a bounded wait.
                if (mustKill)
                {
                    process.destroy();

                    process.waitFor(KILL_TIMEOUT, TimeUnit.MILLISECONDS); // wait for death ...
                    if (process.isAlive())
                    {

                        process.destroyForcibly();

                        process.waitFor(KILL_TIMEOUT, TimeUnit.MILLISECONDS);
                    }
                }
                if (process.isAlive())
                {

                    LOGGER.log(Level.WARNING, "Killing {0} did not succeed, process still running", name);
                }
            }
            catch (InterruptedException ex)
            {
                LOGGER.log(Level.WARNING, "stopService() {0} interrupted", name);
                // An interrupt leaves status, exitCB, the checker thread and the log streams
                // untouched.
                return;
            }
            catch (Exception ex)
            {
                LOGGER.log(Level.SEVERE, "stopService() {0} exception: {1}", new Object[] {name, ex});
            }
            exitCB = null;

            // Try to stop the run() method
            if (checkThread != null)
            {
                checkThread.interrupt();
                try
                {
                    checkThread.join(KILL_TIMEOUT);
                }
                catch (Exception e)
                {
                    // Something is wrong
                    // we are shutting down so just continue without waiting
                }
            }
            // FINISHED is set even when the kill warning above was logged.
            setStatus(ServiceStatus.SS_FINISHED);
            fireActionListener();
            closePrintWriters();
        }
    }

    /**
     * Synchronized so concurrent starts cannot launch twice; INACTIVE, UNSTARTABLE and FINISHED
     * services may be started again, while in-progress states return early.
     */
    protected synchronized void startService()
    {
        String info;

        if (!isActive())
        {
            return;
        }

        if (status.equals(ServiceStatus.SS_RUNNING) || status.equals(ServiceStatus.SS_STARTING) || status.equals(ServiceStatus.SS_HANGING))
        {
            return;
        }

        initPrintWriters();

        info = "*** Starting " + name + ": " + cmdString + " at " + (new Date()) + " ***";
        LOGGER.info(info);

        LOGGER.fine("wait startDelaytime ...");
        try
        {
            // The delay is in seconds, e.g. "3" sleeps 3000 ms; a null or non-numeric value throws
            // inside the try and is skipped, so there is no wait.
            Thread.sleep(Integer.parseInt(startDelay) * 1000);
        }
        catch (Exception e)
        {
        }
        LOGGER.fine("ok, continue ...");

        // just create Instance of a class if classname given
        if (mainClass != null)
        {
            try
            {
                // Needs a public constructor taking String[]; it is called with an empty array,
                // the instance is not kept, and status goes straight to RUNNING without a process
                // or checker thread.
                Class serviceClass = Class.forName(mainClass);
                Constructor stringArrayConstructor = serviceClass.getConstructor(String[].class);
                stringArrayConstructor.newInstance(new Object[] {new String[0]});
            }
            catch (Exception e)
            {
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
                printWriterError.println(info);
            }
            if (printWriterOutput != null)
            {
                printWriterOutput.println(info);
            }

            process = null;

            try
            {
                String[] osCommand = Arrays.copyOf(cmd, cmd.length); // Just copy the command for possible customization based on OS

                // os.name = Windows *
                if (OSHelper.isWindows())
                {
                    // For example "bin/srv" becomes "bin/srv.exe"; a name that already ends in
                    // ".exe" is left as it is.
                    if (!osCommand[0].endsWith(WINDOWS_SERVICE_EXTENSION))
                    {
                        osCommand[0] += WINDOWS_SERVICE_EXTENSION;
                    }
                }

                // fall back to an architecture specific executable
                if (!new File(osCommand[0]).exists())
                {
                    // Built from the unmodified cmd[0], so os.arch "amd64" gives "bin/srv_amd64"
                    // (plus ".exe" on Windows) rather than "bin/srv.exe_amd64"; its existence is
                    // not checked, so a missing file surfaces as an exec failure in the catch.
                    osCommand[0] = cmd[0] + "_" + System.getProperty("os.arch");

                    // Add the file extension for Windows
                    if (OSHelper.isWindows())
                    {
                        osCommand[0] += WINDOWS_SERVICE_EXTENSION;
                    }
                }

                process = Runtime.getRuntime().exec(osCommand, JarHelper.getReducedStartexeEnv());
            }
            catch (Exception ex)
            {
                String failed = "*** Failed to start process ***";
                if (printWriterError != null)
                {
                    printWriterError.println(failed);
                }
                if (printWriterOutput != null)
                {
                    printWriterOutput.println(failed);
                }
                LOGGER.log(Level.WARNING, "{0}: {1}", new Object[] {failed, ex});
                setStatus(ServiceStatus.SS_UNSTARTABLE);
                LOGGER.log(Level.WARNING, failed, ex);
                fireActionListener();
                return;
            }

            // A non-foreign service stays STARTING until setExitCB is called or run() marks it
            // HANGING.
            setStatus(ServiceStatus.SS_STARTING);

            if (foreign)
            {
                setStatus(ServiceStatus.SS_RUNNING);
            }

            // The checker thread starts before the loggers, but all three run concurrently; the
            // loggers drain stderr and stdout so the child process does not block on full pipes.
            checkThread = new Thread(this);
            checkThread.setName("CheckThread " + name);
            checkThread.start();

            errorLogger = new StreamLogger(process.getErrorStream(), printWriterError);
            Thread t = new Thread(errorLogger);
            t.start();
            outputLogger = new StreamLogger(process.getInputStream(), printWriterOutput);
            t = new Thread(outputLogger);
            t.start();
        }
        // The post delay applies only after a successful launch, not after an UNSTARTABLE result.
        if ((getStatus() == ServiceStatus.SS_STARTING) || (getStatus() == ServiceStatus.SS_RUNNING))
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
        fireActionListener();
    } // startService

    /**
     * Blocks the caller until the process exits, and echoes the message to standard output as well
     * as the logger.
     */
    public int waitToFinish()
    {
        final String info = "Waiting for " + name + " to finish... ";
        System.out.print(info);
        LOGGER.info(info);

        try
        {
            exitCode = process.waitFor();
        }
        catch (InterruptedException e)
        {
            LOGGER.warning("Interrupted");
            // Returns -1 without changing status or exitCode.
            return (-1);
        }
        setStatus(ServiceStatus.SS_FINISHED);
        fireActionListener();

        LOGGER.log(Level.INFO, "Finished. Status = {0}", exitCode);
        return (exitCode);
    } // waitToFinish

    /**
     * A mainClass service never assigns process in startService, so unless an earlier run left
     * one, this returns -1 right after starting.
     */
    public int runService()
    {

        startService();
        if (process == null)
        {
            return (-1);
        }
        return (waitToFinish());
    }

    // Thread to check service is running
    @Override
    public void run()
    {
        // The deadline is fixed once at thread start, e.g. a service still STARTING 300000 ms
        // later is marked HANGING on the next one-second poll.
        long timeout = System.currentTimeMillis() + START_TIMEOUT;
        while (true)
        {
            try
            {
                // Process.exitValue throws IllegalThreadStateException while the process is alive;
                // that exception is the "still running" branch.
                exitCode = process.exitValue();
                break; // Exited so stop running
            }
            catch (IllegalThreadStateException e)
            {
                // 1 = SS_STARTING
                if (status.value() == 1)
                {
                    if (System.currentTimeMillis() > timeout)
                    {
                        setStatus(ServiceStatus.SS_HANGING); // Timed out, so mark as hanging
                    }
                    // While the service is STARTING, listeners are notified on every poll, roughly
                    // once a second, not only when the status changes.
                    fireActionListener();
                }
            }

            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                // interrupted, so just continue without waiting
            }
        }
        setStatus(ServiceStatus.SS_FINISHED);
        checkThread = null;
        fireActionListener();
    }
} // Service
