/*
 * Provides the alarm service as a CORBA servant. Remote clients register a callback listener, ask
 * for commands to be run, and receive each status change of those runs. Each startExecutable
 * request gets its own ActionRunner thread, which reports back to the servant, and the servant
 * forwards each report to a snapshot of the registered listeners, dropping those whose call fails.
 * A registration call stays in a wait loop while its listener remains in the shared list, so
 * removing the listener, by release or by a failed callback, is what lets that call return.
 */
package com.renvaza.ihivision.service.alarm;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmServicePOA;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListener;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerHelper;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerOperations;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * IndHiVision-Service für die Ausführung von IvhAlarmActions
 */
public class AlarmServiceImpl extends IndHiVisionServiceImpl {
    /** Cosnaming-Name des Alarmservice im Ivh-Namingkontext */
    public static final String COSNAME_ALARMSERVICE = IndHiVisionConstants.COSNAME_PREFIX+"AlarmService";

    public AlarmServiceImpl(String args[]) {
        super(args);
        AlarmServiceServant alarmServiceServant = new AlarmServiceServant();
        // Registering the servant for release means shutdown clears the listener list, which ends
        // waiting registration calls at their next 10-second check.
        releaseSupport.addReleasable(alarmServiceServant);
        addServant(alarmServiceServant, COSNAME_ALARMSERVICE);
    }

    /**
     * Implements ExecutableListenerOperations so it can hand itself to each ActionRunner as the
     * receiver of status reports.
     */
    private class AlarmServiceServant extends AlarmServicePOA implements ExecutableListenerOperations, Releasable {
        /* Hier sind die 'Rueckruf'-Objekte drin, die der Servicebenutzer mitgegeben  hat */
        private final List<ExecutableListener> listeners = Collections.synchronizedList(new ArrayList<ExecutableListener>());

        public AlarmServiceServant() {
        }

        @Override
        public void release(ReleaseContext context) {
            logger.info("Alarmservice releasing " + listeners.size() + " connected Clients");
            listeners.clear();
        }

        @Override
        public void test() {
            testBlocked(false);
        }

        /* Ein Service-Client, der Daten uebertragen will, meldet sich an */
        public void addIhvServiceClient(IhvServiceCorbaClient serviceClient) {
            // contains and remove compare narrowed references with equals, so a repeated
            // registration of an equal reference shares one list entry.
            ExecutableListener listener = ExecutableListenerHelper.narrow(serviceClient);
            // Renames the thread serving this request, which stays blocked in the loop below.
            Thread.currentThread().setName("Alarmservice:does_nothing");

            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }

            /* Warten, solange der Listener angemeldet ist */
            final Object waitForever = new Object();

            // Nothing notifies waitForever, so each pass waits the full 10 seconds before checking
            // again whether the listener is still listed.
            while (true) {
                if (!listeners.contains(listener))
                    return;

                synchronized(waitForever) {
                    try {
                        waitForever.wait(10000);
                    } catch (InterruptedException ie) {
                        // An interrupt leaves the loop, and the listener is then removed below.
                        logger.info("Alarm service callback interrupted, no longer serving listener");
                        break;
                    }
                }
            }

            /* der Listener muss nun abgemeldet werden */
            listeners.remove(listener);
        }

        /* Ein externer rpc-Client will ein Executable gestartet sehen */
        public synchronized void startExecutable(int id, String name, String[] cmd, int retries, int timeout, String triggerName) {
            // Returns as soon as the thread is started; results reach clients only as callbacks.
            ActionRunner runner = new ActionRunner(id, name, cmd, retries, timeout, this, triggerName);
            new Thread(runner, "Alarmservice:Actionrunner").start();
        }

        /* Interne Funktion */
        private void fireExeEvent(int id, String name, CompletionStatus status, int returnCode, String triggerName) {
            // Iterating over a copy lets the catch block remove entries from the shared list
            // during the loop.
            Iterator<ExecutableListener> it = new ArrayList<ExecutableListener>(listeners).iterator();
    
            /* Alle nehmen, und testen die Verbindung. */
            while(it.hasNext()) {
                ExecutableListener listener = it.next();
    
                try {
                    // Any exception marks the listener as unreachable; removing it also ends the
                    // wait loop of its registration call.
                    listener.executableFinished(id, name, status, returnCode, triggerName);
                } catch (Exception e) {
                    /* Verbindung tot - den Listener aus der Liste entfernen */
                    listeners.remove(listener);
                    e.printStackTrace();
                }
            }
        }

        /* Statusmeldung eines Executables im ActionRunner, wird als Event an alle Listener weitergereicht */
        public void executableFinished(int id, String name, CompletionStatus status, int returnCode, String triggerName) {
            // Called by ActionRunner threads, possibly several at once.
            fireExeEvent(id, name, status, returnCode, triggerName);
        }
    }
}
