/*
 * Runs the alarm service and a CORBA client of it in this VM on a private name service, then has
 * the service run shell commands and checks the status reports it sends back. Each client callback
 * turns a report into one line "id name status returnCode triggerName" in a shared queue, which
 * the tests read in order. Every test uses its own id, so a stray report from another test shows
 * up as a mismatch rather than being mistaken for its own.
 */
package com.renvaza.ihivision.service.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.AlarmService;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;

/**
 * Job 2: the alarm service runs the executables its clients (the TestClient's "Run!", the kernel's
 * alarm actions) ask for and reports each state to them; a failing one is retried, then reported
 * as failed.
 */
class AlarmServiceTest {

    /**
     * Filled only by the first client's callback; static because every test reads from it and a
     * blank trigger name leaves a trailing space in the line.
     */
    private static final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private static AlarmService service;
    private static String[] orbArgs;

    @BeforeAll
    static void startServiceAndClient() throws Exception {
        ConstantsOnce.init();
        int port;
        // Port 0 lets the OS pick a port that is free at that moment, so the name service does not
        // clash with an installed one.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        orbArgs = new String[] { "-ORBInitialPort", "" + port };
        ORB orb = CosNamingHelper.createLocalORBOrGet(orbArgs);
        // Starts a local name service only when none answers within the short wait, so a service
        // already on that port is reused.
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(orbArgs));
        }
        new AlarmServiceMain(new String[0]);
        // as the TestClient connects
        service = AlarmClient.initCorba(orbArgs, (id, name, status, returnCode, triggerName) -> reports.add(
                id + " " + name + " " + AlarmClient.getCompletionStatusString(status.value()) + " " + returnCode + " " + triggerName));
        // Gives the client's registration time to reach the service before the first test starts a
        // command.
        Thread.sleep(500);
    }

    private static String next() throws InterruptedException {
        // Returns null after 20 seconds without a report, so a missing report fails the
        // assertEquals instead of hanging.
        return reports.poll(20, TimeUnit.SECONDS);
    }

    @Test
    void runsAnExecutableAndReportsItsEnd() throws Exception {
        service.startExecutable(1, "TestCommand", new String[] { "/bin/sh", "-c", "exit 0" }, 2, 5, "trigger");
        // The start report carries -1 as its return code, because the command has no exit code
        // yet.
        assertEquals("1 TestCommand CS_STARTED -1 trigger", next());
        assertEquals("1 TestCommand CS_FINISHED_OK 0 trigger", next());
    }

    @Test
    void retriesAFailingExecutableThenReportsTheError() throws Exception {
        service.startExecutable(2, "Failing", new String[] { "/bin/sh", "-c", "exit 3" }, 1, 0, "");
        assertEquals("2 Failing CS_STARTED -1 ", next());
        // The retry report carries the exit code 3 of the failed run, then a second start follows
        // before the final error.
        assertEquals("2 Failing CS_RETRYING 3 ", next());
        assertEquals("2 Failing CS_STARTED -1 ", next());
        assertEquals("2 Failing CS_FINISHED_ERROR 3 ", next());
        service.startExecutable(3, "Missing", new String[] { "/no/such/executable" }, 1, 0, "");
        // A command that cannot be launched gets a single unstartable report, with no start report
        // before it.
        assertEquals("3 Missing " + AlarmClient.getCompletionStatusString(CompletionStatus._CS_UNSTARTABLE) + " -1 ", next());
    }

    @Test
    void reportsTheEndAlthoughAClientRegistersDuringAReport() throws Exception {
        // a second client holds the report of the start until a third client has registered
        AlarmClient.initCorba(orbArgs, (id, name, status, returnCode, triggerName) -> {
            // Blocks only in the start report of id 4, registering a third client inside that
            // callback.
            if (id == 4 && status.value() == CompletionStatus._CS_STARTED) {
                try {
                    AlarmClient.initCorba(orbArgs, (i, n, s, r, t) -> { });
                    Thread.sleep(1000);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Thread.sleep(500);
        // The end must still be reported to the first client although the client list changed
        // while the start report was being delivered.
        service.startExecutable(4, "Registering", new String[] { "/bin/sh", "-c", "exit 0" }, 0, 5, "");
        assertEquals("4 Registering CS_STARTED -1 ", next());
        assertEquals("4 Registering CS_FINISHED_OK 0 ", next());
    }
}
