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
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Runs one configured service, either as an external process built from cmd or, when mainClass is
 * set, by constructing that class inside this JVM. The status moves from INACTIVE through STARTING
 * (and possibly HANGING) to RUNNING, and ends as FINISHED or UNSTARTABLE.
 */
public class Service implements Runnable {

    private static Logger LOGGER = LogHelper.getMyLogger(Service.class);

    public static final String SERVICE_NAME_OPTION = "servicename";

    /**
     * In milliseconds: 300000 ms is five minutes. run() allows a service this long in STARTING
     * before it marks it HANGING.
     */
    public static final int START_TIMEOUT = 300000;

    /**
     * In milliseconds: 60000 ms is one minute. stopService() waits this long for a graceful exit
     * before it destroys the process.
     */
    public static final int STOP_TIMEOUT = 60000;

    private static final String WINDOWS_SERVICE_EXTENSION = ".exe";

    protected String name;

    protected String path;
    protected String mainClass;
    protected String startDelay;
    protected String postDelay;
    protected String logPath;
    protected String[] cmd;
    protected String cmdString;
    protected Vector parameters = new Vector();
    protected boolean active;
    protected boolean stoppable;
    protected boolean keepRunning;
    protected boolean foreign;
    protected Process process;
    protected ExitCallback exitCB;
    protected int exitCode;

    private ServiceStatus status;

    protected StreamLogger errorLogger;

    protected StreamLogger outputLogger;

    protected PrintStream printWriterError;

    protected PrintStream printWriterOutput;

    protected Thread checkThread;

    protected ActionListener actionListener;

    protected boolean hasBeenRunning;

    public Service(String name, String path, String logPath, Vector parameters, boolean active, boolean stoppable,
        boolean foreign, boolean keepRunning) {
        this(name, path, logPath, parameters, active, stoppable, foreign, keepRunning, null, null, null);
    }

    /**
     * Konstruktor.
     * @param name Der Name des Services, wie er in der Konfiguration steht
     * @param path Der Programmpfad des Services, wie er in der Konfiguration steht
     * @param parameters Kommandozeilenparameter, wie sie in der Konfiguration stehen
     * @param active True, wenn der Service angegeben wurde (true wird nur dann gestartet)
     * @param stoppable True, wenn der Service nachher wieder gestoppt werden darf
     */
    public Service(String name, String path, String logPath, Vector parameters, boolean active, boolean stoppable,
        boolean foreign, boolean keepRunning, String mainClass, String startDelay, String portDelay) {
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
        this.postDelay = portDelay;
        // buildCmdLine() calls parameters.size(), so parameters must not be null.
        setStatus(ServiceStatus.SS_INACTIVE);
        buildCmdLine();
    }

    public void setStartDelay(String start) {
        startDelay = start;
    }

    /**
     * Setzt den neuen Status.
     * @param newStatus Der neue Status
     */
    protected void setStatus(ServiceStatus newStatus) {
        // hasBeenRunning is sticky. Once RUNNING has been set, it stays true after FINISHED or
        // UNSTARTABLE.
        status = newStatus;
        if (status == ServiceStatus.SS_RUNNING) {
            hasBeenRunning = true;
        }
    }

    /**
     * Getter fuer die Eigenschaft <code>hasBeenRunning</code>.
     * @return Getter fuer die Eigenschaft <code>hasBeenRunning</code>
     */
    public boolean hasBeenRunning() {
        return hasBeenRunning;
    }

    /**
     * Setzt einen ActionListener, welcher benachrichtigt wird, wenn geaenderte Status eingetreten sind.
     * @param newActionListener Der neue <code>ActionListener</code>
     */
    public void setActionListener(ActionListener newActionListener) {
        actionListener = newActionListener;
    }

    /**
     * Triggert den <code>ActionListener</code>.
     */
    protected void fireActionListener() {
        if (actionListener != null) {
            actionListener.actionPerformed(new ActionEvent(this, 0, ""));
        }
    }

    private PrintStream getPrintWriter(String prefix, String postfix) throws FileNotFoundException, IOException {
        // logPath and name are joined with nothing between them, so logPath must end with a
        // separator. For example, "logs/" and "svc" give "logs/svc.%g.stdout.log".
        File logFile = new File(prefix + ".%g" + postfix);
        LOGGER.info("Service " + getName() + " logs to file " + logFile);
        RotatingFilesetHandler rfh = new RotatingFilesetHandler(logFile.getAbsolutePath());
        rfh.setStringReplacer((StringReplacer)IndHiVisionConstants.IHV_STRING_REPLACER.get());
        return new PrintStream(rfh);
    }

    /**
     * Each stream is opened on its own. If one fails, only that writer is null, and every later
     * use checks for null.
     */
    private void initPrintWriters() {
        try {
            printWriterOutput = getPrintWriter(logPath + name, ".stdout.log");
        }
        catch (IOException ioe) {
            LOGGER.warning("Service " + getName() + " could not open logfile for stdout. " + ioe.getClass().getName()
                + "/" + ioe.getMessage());
            printWriterOutput = null;
        }
        try {
            printWriterError = getPrintWriter(logPath + name, ".stderr.log");
        }
        catch (IOException ioe) {
            LOGGER.warning("Service " + getName() + " could not open logfile for stderr. " + ioe.getClass().getName()
                + "/" + ioe.getMessage());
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
        // The writers are nulled so that the next startService() opens fresh ones through
        // initPrintWriters().
        printWriterOutput = null;
        printWriterError = null;
    }

    /**
     * Getter fuer die Eigenschaft <code>keepRunning</code>.
     * @return Getter fuer die Eigenschaft <code>keepRunning</code>
     */
    public boolean getKeepRunning() {
        return keepRunning;
    }

    /**
     * Getter for property exitCode.
     * @return Property exitCode.
     */
    public int getExitCode() {
        return exitCode;
    }

    /**
     * Setter for property exitCB.
     * @param cb Der neue Callback.
     */
    public void setExitCB(ExitCallback cb) {
        // Registering the exit callback is what moves a service to RUNNING. Until then run() still
        // sees STARTING and may switch the service to HANGING.
        setStatus(ServiceStatus.SS_RUNNING);
        exitCB = cb;
    }

    /**
     * Getter for property exitCB.
     * @return Property exitCB.
     */
    public ExitCallback getExitCB() {
        return exitCB;
    }

    /**
     * Getter for property process.
     * @return Property process.
     */
    public Process getProcess() {
        return process;
    }

    /**
     * True, wenn der Prozess gestoppt werden darf
     * @return <code>boolean</code>
     */
    public boolean isStoppable() {
        return stoppable;
    }

    /**
     * True, wenn der Prozess aktiv ist (und nur dann wird er gestartet).
     * @return <code>boolean</code>
     */
    public boolean isActive() {
        return active;
    }

    /**
     * True, wenn der Prozess laeuft.
     * @return <code>boolean</code>
     */
    public boolean isRunning() {
        return status == ServiceStatus.SS_RUNNING;
    }

    /**
     * Extrahiert den Servicenamen aus den Kommandozeilenargumenten.
     * @param args Kommandozeilenparameter
     * @return Den in den Kommandozeilenparametern angegebenen Servicenamen, bzw. null, wenn keiner angegeben wurde
     */
    public static String getServiceName(String[] args) {
        // Returns the value after the first "-servicename" that has one. A trailing flag with no
        // value is skipped. For example, {"-x", "-servicename", "db"} gives "db", and no match
        // gives null.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-" + SERVICE_NAME_OPTION)) {
                if (i + 1 < args.length) {
                    return args[i + 1];
                }
            }
        }
        return null;
    }

    /**
     * baut das Kommando aus dem Pfad und den Parametern zusammen
     */
    protected void buildCmdLine() {
        // cmd[0] is the path, followed by the parameters in their original order. cmdString joins
        // them with single spaces: path "bin/svc" with ["-a", "1"] gives "bin/svc -a 1".
        cmd = new String[parameters.size() + 1];
        int i = 0;
        cmdString = path;
        cmd[i++] = path;
        Enumeration e = parameters.elements();
        while (e.hasMoreElements()) {
            String s = e.nextElement().toString();
            cmdString += " " + s;
            cmd[i++] = s;
        }
    }

    /**
     * baut aus dem Kommando-Array das Kommando-String zusammen
     */
    public void buildCmdString() {
        // Unlike buildCmdLine(), the result starts with a space: {"a", "b"} gives " a b".
        cmdString = "";
        for (int i = 0; i < cmd.length; i++) {
            cmdString += " " + cmd[i];
        }
    }

    /**
     * Getter fuer Kommandozeile.
     * @return <code>String</code>
     */
    public String getCmdString() {
        return cmdString;
    }

    public String getName() {
        return name;
    }

    /**
     * Getter for property status.
     * @return Property status.
     */
    public ServiceStatus getStatus() {
        return status;
    }

    /**
     * Liefert die String-Darstellung des uebergebenen Status zurueck.
     * @param status Der zu liefernde Status
     * @return Die String-Darstellung des uebergebenen Status
     */
    public static String getStatusString(ServiceStatus status) {
        // Maps the numeric values 0 to 5. Any other value gives "Undefined Status".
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
        }
        return "Undefined Status";
    }

    /**
     * Liefert die String-Repraesentation des aktuellen Status.
     * @return Die String-Repraesentation des aktuellen Status
     */
    public String getStatusString() {
        return getStatusString(status);
    }

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("Service " + name + ":\n");
        s.append("   Path: " + path + "\n");
        s.append("   Logpath: " + logPath + "\n");
        s.append("   Active: " + active + "\n");
        s.append("   Status: " + status + "\n");
        s.append("   Startzeitverzögerung: " + startDelay + "\n");
        s.append("   Cmd:");
        for (int i = 0; i < cmd.length; i++) {
            s.append(" ");
            s.append(cmd[i]);
        }
        s.append("\n");
        return s.toString();
    }

    /**
     * Stoppt den Service. Wenn er nicht innerhalb von einer Minute auf die Signalisierung hin stoppt, dann wird er
     * gekillt.
     */
    public void stopService() {
        // Only RUNNING, STARTING and HANGING can be stopped. Any other state returns without
        // touching the process, the callback or the log writers.
        if (!status.equals(ServiceStatus.SS_RUNNING) && !status.equals(ServiceStatus.SS_STARTING)
            && !status.equals(ServiceStatus.SS_HANGING))
        {
            return;
        }
        boolean mustKill = true;
        // A non-foreign service is first asked to exit through its callback. exitValue() then
        // throws IllegalThreadStateException once a second for as long as the process is alive.
        // Any exception here, including a null exitCB or process, leaves mustKill true.
        if (!foreign) {
            try {
                exitCB.servicecontrol_exitCB();
                // Bis zu einer Minute, aber nur, wenn noch am Leben.
                long deadline = System.currentTimeMillis() + STOP_TIMEOUT;
                // Interrupts are ignored, so the wait always lasts until the process exits or the
                // deadline passes.
                while (System.currentTimeMillis() < deadline) {
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {
                    }
                    try {
                        process.exitValue();
                        mustKill = false;
                        break;
                    }
                    catch (IllegalThreadStateException e) {
                    }
                }
            }
            catch (Exception e) {
            }
        }
        // Foreign services are never asked to exit; they are always destroyed.
        if (mustKill && (process != null)) {
            process.destroy();
            try{
                // Warte eine Sekunde auf das Killen des Prozesses
               Thread.sleep(1000);
            }catch(InterruptedException ie){
            }
        }
        exitCB = null;
        // run() ignores interrupts, so join() returns only after run() has seen the process end.
        if (checkThread != null) {
            checkThread.interrupt();
            try {
                checkThread.join();
            }
            catch (Exception e) {
            }
        }
        setStatus(ServiceStatus.SS_FINISHED);
        fireActionListener();
        // The writers are closed last, after the check thread has finished.
        closePrintWriters();
    }

    /**
     * Startet das Programm wenn es noch nicht gestartet ist oder ueber sein Ende gewartet werden muss.
     */
    protected void startService() {
        if (!isActive()) {
            return;
        }
        // A start is possible only from INACTIVE, UNSTARTABLE or FINISHED. Calling this again
        // while the service is starting or running does nothing.
        if (!status.equals(ServiceStatus.SS_RUNNING) && !status.equals(ServiceStatus.SS_STARTING)
            && !status.equals(ServiceStatus.SS_HANGING))
        {
            // wenn vorher beendet, dann beim Start wieder anlegen:
            initPrintWriters();
            String info = "*** Starting " + name + ": " + cmdString + " at " + new Date() + " ***";
            LOGGER.info(info);
            
            //warte ein bisschen (Zeit als String in config hinterlegt)
            LOGGER.fine("wait startDelaytime ...");
            try {
                // startDelay is in seconds, so "5" waits 5000 ms. A null or non-numeric value
                // throws NumberFormatException, which is caught, so no wait happens.
                Thread.sleep(Integer.parseInt(startDelay) * 1000);
            }
            catch (Exception ex) {
            }
            LOGGER.fine("ok, continue ...");
            
            if (mainClass != null) {
                
                try {
                    Class c = Class.forName(mainClass);
                    
                    // falls der Konstruktor nicht existiert, gibt es eine NoSuchMethodException
                    Constructor constructor = c.getConstructor(new Class[] {String[].class});
                    constructor.newInstance(new Object[] {new String[0]});
                }
                catch (Exception ex) {
                	String failed = "*** Failed to create instance of class ***";
                	LOGGER.warning(failed + ": " + ex);
                    setStatus(ServiceStatus.SS_UNSTARTABLE);
                    ex.printStackTrace();
                    fireActionListener();
                    return;
                }
                setStatus(ServiceStatus.SS_RUNNING);
            }
            else {
                if (printWriterError != null) {
                    printWriterError.println(info);
                }
                if (printWriterOutput != null) {
                    printWriterOutput.println(info);
                }
                process = null;
                try {
                	// The command is copied so that cmd keeps the configured path and only this
                	// launch uses the adjusted name.
                	String[] osCommand = Arrays.copyOf(cmd, cmd.length);
                	// On Windows ".exe" is appended. If that file is missing, the name falls back
                	// to an architecture suffix: "bin/svc" with os.arch "amd64" tries
                	// "bin/svc.exe", then "bin/svc_amd64.exe". The fallback is not checked, so a
                	// missing file fails in exec().
                	if (OSHelper.isWindows() && !osCommand[0].endsWith(WINDOWS_SERVICE_EXTENSION)) {
                		osCommand[0] = cmd[0] + WINDOWS_SERVICE_EXTENSION;
                	}
                	if(!new File(osCommand[0]).exists()) {
                		osCommand[0] = cmd[0] + "_" + System.getProperty("os.arch");
                		if (OSHelper.isWindows()) {
                    		osCommand[0] = osCommand[0] + WINDOWS_SERVICE_EXTENSION;
                		}
                	}
                	
                    // Start mit reduziertem Environment
                    process = Runtime.getRuntime().exec(osCommand, JarHelper.getReducedStartexeEnv());
                }
                catch (Exception ex) {
                	String failed = "*** Failed to start process ***";
                    if (printWriterError != null) {
                        printWriterError.println(failed);
                    }
                    if (printWriterOutput != null) {
                        printWriterOutput.println(failed);
                    }
                    LOGGER.warning(failed + ": " + ex);
                    setStatus(ServiceStatus.SS_UNSTARTABLE);
                    ex.printStackTrace();
                    fireActionListener();
                    return;
                }
                // A non-foreign service stays STARTING until setExitCB() is called. Foreign
                // services have no callback, so they go straight to RUNNING.
                setStatus(ServiceStatus.SS_STARTING);
                if (foreign) {

                /* Bei Foreign ist Starting nur ein Zwischenstatus, der bei Foreign nicht verwendet werden kann.
                 */
                    setStatus(ServiceStatus.SS_RUNNING);
                }
                checkThread = new Thread(this);
                checkThread.setName("CheckThread " + name);
                checkThread.start();
                // Jetzt noch die Streams des Prozesses abgreifen
                errorLogger = new StreamLogger(process.getErrorStream(), printWriterError);
                new Thread(errorLogger).start();
                outputLogger = new StreamLogger(process.getInputStream(), printWriterOutput);
                new Thread(outputLogger).start();
            }
            // warte ein bisschen nach dem Start(Zeit als String in config hinterlegt)
            if (getStatus() == ServiceStatus.SS_STARTING || getStatus() == ServiceStatus.SS_RUNNING) {
                try {
                    Thread.sleep(Integer.parseInt(postDelay) * 1000);
                }
                catch (Exception ex) {
                }
            }
            LOGGER.fine("end");
            fireActionListener();
        }

    }

    /**
     * Wartet, bis der Service fertig ist und gibt seinen Returnwert zurueck
     * @return Der Returncode des externen Programms
     */
    public int waitToFinish() {
        String info = "Waiting for " + name + " to finish... ";
        System.out.print(info);
        LOGGER.info(info);
        try {
            exitCode = process.waitFor();
        }
        catch (InterruptedException e) {
            String interrupted = "Interrupted";
            LOGGER.warning(interrupted);
            return -1;
        }
        setStatus(ServiceStatus.SS_FINISHED);
        fireActionListener();
        LOGGER.info("Finished. Status = " + exitCode);
        return exitCode;
    }

    /**
     * Startet das Programm fuer einen Service wenn es noch nicht gestartet ist und wartet, bis es fertig ist.
     * @return Den Returncode des Serviceprogramms
     */
    public int runService() {
        // A return of -1 means no external process was started; it is not the program's exit code.
        startService();
        if (process == null) {
            return -1;
        }
        return waitToFinish();
    }

    /**
     * Wird in einem eigenen Thread gestartet, um festzustellen, ob der Prozess sich beendet hat oder nicht.
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Polls once a second until the process exits, ignoring interrupts. While the status is
        // STARTING (value 1), it fires the listener every second. After START_TIMEOUT it switches
        // to HANGING, which has a different value, so the firing stops.
        long timeout = System.currentTimeMillis() + START_TIMEOUT;
        while (true) {
            // fragt regelmaessig ab, ob der Prozess noch am Leben ist
            // oder ob sich das Programm bereits beendet hat
            try {
                exitCode = process.exitValue();
                break;
            }
            catch (IllegalThreadStateException itse) {
                // Status 1 = SS_STARTING
                if (status.value() == 1) {
                    if (System.currentTimeMillis() > timeout) {
                        setStatus(ServiceStatus.SS_HANGING);
                    }
                    fireActionListener();
                }
            }
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
            }
        }
        setStatus(ServiceStatus.SS_FINISHED);
        checkThread = null;
        fireActionListener();
    }
}
