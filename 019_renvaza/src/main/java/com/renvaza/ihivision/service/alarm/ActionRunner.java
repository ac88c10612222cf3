/*
 * Runs one external command on its own thread and reports every status change to a listener
 * through executableFinished, which carries intermediate states as well as the final one. After
 * each start the process is polled once per second. Exit code 0 ends the run, and a non-zero code
 * leads to a pause of timeout seconds and a new start while attempts remain. The status field
 * moves from CS_NEW through CS_STARTED and possibly CS_RETRYING to CS_FINISHED_OK,
 * CS_FINISHED_ERROR or CS_UNSTARTABLE.
 */
package com.renvaza.ihivision.service.alarm;

import com.renvaza.common.utils.streamlogging.StreamLogger;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerOperations;

public class ActionRunner implements Runnable {
    private CompletionStatus status;
    private String[] cmd;                           // Kommando, das ausgeführt werden soll
    private ExecutableListenerOperations listener;
    private int id;
    private int exitCode;
    /**
     * Extra attempts after the first failed one, so there are at most retries + 1 starts.
     */
    private int retries;
    /**
     * Pause in seconds between a failed attempt and the next start.
     */
    private int timeout;
    private String name;
    private String triggerName;

    /* Konstruktor bekommt den Listener mit, der ueber den Status des Executables informiert wird. */
    public ActionRunner(int id, String name, String[] cmd, int retries, int timeout, ExecutableListenerOperations listener, String triggerName) {
        this.listener    = listener;
        this.id          = id;
        this.cmd         = cmd;
        this.retries     = retries;
        this.timeout     = timeout;
        this.name        = name;
        this.status      = CompletionStatus.CS_NEW;
        this.triggerName = triggerName;
    }

    public CompletionStatus getStatus() {
        return status;
    }

    /* Im Thread ausgefuehrt... */
    public void run() {
        /* Nur zum Debuggen */
        for (int i=0; i<cmd.length; ++i) 
            System.out.println("arg["+i+"]=" + cmd[i]);
        System.out.println();

        // r counts down from retries to 0, with one start per value: retries = 2 gives starts at r
        // = 2, 1 and 0.
        int r = retries;

        while(r>=0) {
            Process process;
            try {
                process = Runtime.getRuntime().exec(cmd);
                new Thread(new StreamLogger(process.getErrorStream(), null)).start();
                new Thread(new StreamLogger(process.getInputStream(), null)).start();
            } catch(Exception ex) {
                // A start failure ends the runner at once with return code -1, and it is not
                // retried.
                status = CompletionStatus.CS_UNSTARTABLE;
                listener.executableFinished(id, name, status, -1, triggerName);
                System.out.println("Exec '"+id+"' failed");
                return;
            }

            status = CompletionStatus.CS_STARTED;
            listener.executableFinished(id, name, status, -1, triggerName);

            while(true) {
                try {
                    // exitValue throws IllegalThreadStateException while the process still runs;
                    // the handler below then sleeps one second and polls again.
                    exitCode = process.exitValue();
                    if (exitCode==0) {
                        status = CompletionStatus.CS_FINISHED_OK;
                        listener.executableFinished(id, name, status, exitCode, triggerName);
                        return;
                    } else {
                        // noch ein versuch?
                        if (r>0) {
                            System.out.println("Retrying: " + r);
                            status = CompletionStatus.CS_RETRYING;
                            listener.executableFinished(id, name, status, exitCode, triggerName);

                            // so lange WARTEN...
                            long deadline = System.currentTimeMillis() + timeout*1000;
                            while(System.currentTimeMillis()<deadline) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ie) {
                                }
                            }
                        }
                        // raus aus der warteschleife. retry!
                        break;
                    }
                } catch (IllegalThreadStateException ex) {
                    // nicht fertig
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                    }
                }
            }

            // ein versuch weniger
            --r;
        }
        // Reached once r drops below 0 without a zero exit code; after at least one attempt,
        // exitCode holds the last attempt's value.
        status = CompletionStatus.CS_FINISHED_ERROR;
        listener.executableFinished(id, name, status, exitCode, triggerName);
    }
}
