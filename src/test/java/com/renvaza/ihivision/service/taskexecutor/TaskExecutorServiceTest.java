/*
 * Tests of the task executor service. Two tests start a name service and the service in this JVM,
 * register the Kernel servant (one of them also an event listener) from daemon threads, run the
 * service with a bin folder beside var as user.dir, and fire schedule 5. The Kernel servant
 * resolves that schedule to task Nightly and queues each SNMP set it is asked to perform; the
 * tests poll that queue and the reported result. The third runs SchedulerClient three times under
 * a KernelMaster: once to add a task and a schedule due 10 s later, then twice to read the result.
 */
package com.renvaza.ihivision.service.taskexecutor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.model.TaskType;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.scheduler.BaseTrigger;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.model.corba.task.ScriptCorba;
import com.renvaza.ihivision.model.corba.task.SnmpSetDefinition;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;
import com.renvaza.ihivision.service.kernel.KernelMaster;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.EventListenerHelper;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.EventListenerPOA;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorba;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.KernelCallsSupportHelper;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.KernelCallsSupportPOA;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.SnmpSetResult;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorService;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.TaskExecutorServiceHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.Servant;

/**
 * Job 11: when a schedule of the kernel fires, the task executor service gets the task that the
 * schedule names from the kernel, runs it (a standard task: SNMP sets on a device, done by the
 * kernel) and reports the result with its PDF report, which the kernel then reads. Under the
 * master, a schedule that a client makes as the GUI's scheduler dialog does runs at the master's
 * next start when it falls due while the master is stopped, and the task, the schedule and the
 * result are there after a restart.
 */
class TaskExecutorServiceTest {

    /**
     * Fresh for each test method; holds var and bin, or the master's installation.
     */
    @TempDir
    Path install;

    /** The kernel's side: schedule 5 runs task "Nightly", which sets two variables of device 3. */
    static class Kernel extends KernelCallsSupportPOA {
        /**
         * Filled on the ORB's thread and drained by the test with timed polls; add throws
         * IllegalStateException once 10 entries wait unread.
         */
        final BlockingQueue<String> sets = new ArrayBlockingQueue<>(10);

        public void test() {
        }
        /**
         * Records each set as "device var.instance=value" and reports only the first as executed
         * and every later one as an error, so a two-set task gets one success and one failure.
         */
        public SnmpSetResult[] performSnmpSet(long deviceId, SnmpSetDefinition[] definitions) {
            SnmpSetResult[] results = new SnmpSetResult[definitions.length];
            for (int i = 0; i < definitions.length; i++) {
                sets.add(deviceId + " " + definitions[i].mibVarName + "." + definitions[i].instance + "=" + definitions[i].value);
                results[i] = i == 0 ? SnmpSetResult.SSR_SUCCESSFULLY_EXECUTED : SnmpSetResult.SSR_ERROR_WHILE_EXECUTED;
            }
            return results;
        }
        public String getDeviceIPAddress(long deviceId) {
            return "127.0.0.1";
        }
        public String[] getDeviceAccess(long deviceId) {
            return new String[0];
        }
        /**
         * Null tokens become empty strings; all others come back as they are.
         */
        public String[] getTranslationList(String[] tokens, ReportLocale locale) {
            String[] texts = new String[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                texts[i] = tokens[i] == null ? "" : tokens[i];
            }
            return texts;
        }
        /**
         * Only schedule 5 has a task; any other ID gets an empty name.
         */
        public String getTaskNameForSchedule(long scheduleId) {
            return scheduleId == 5 ? "Nightly" : "";
        }
        /**
         * Returns the same definition for any name, under that name: ID 11, device 3, standard
         * type, two sets.
         */
        public TaskDefinitionCorba getTaskDefinition(String taskName) {
            return new TaskDefinitionCorba(11, taskName, 3, TaskType.STANDARD.ordinal(), new SnmpSetDefinition[] {
                    new SnmpSetDefinition("SYS_CONTACT", "sysContact", "0", "admin"),
                    new SnmpSetDefinition("SYS_LOCATION", "sysLocation", "0", "hall 2") },
                    new ScriptCorba(0, "", ""), "", "", new ReportLocale("en", "", ""), 0, 0);
        }
        /**
         * The remaining calls are stubs that do nothing or return empty arrays.
         */
        public void reloadIpMacAddrList() {
        }
        public IpMacPairCorba[] getExistentIpMacAddrList() {
            return new IpMacPairCorba[0];
        }
        public IpMacPairCorba[] getUserIpMacAddrList() {
            return new IpMacPairCorba[0];
        }
        public byte[][] retrieveDeviceConfig(long deviceId) {
            return new byte[0][];
        }
        public void saveIhpFile(String path) {
        }
    }

    /**
     * Activates the servant on the root POA and returns its reference; the checked exceptions of
     * that call pass on to the test.
     */
    private static org.omg.CORBA.Object reference(ORB orb, Servant servant) throws Exception {
        return CosNamingHelper.getRootPOA(orb).servant_to_reference(servant);
    }

    @Test
    void runsTheTaskOfAFiredScheduleAndReportsItsResult() throws Exception {
        ConstantsOnce.init();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] orbArgs = { "-ORBInitialPort", "" + port };
        ORB orb = CosNamingHelper.createLocalORBOrGet(orbArgs);
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(orbArgs));
        }
        new TaskExecutorServiceMain(new String[0]);
        TaskExecutorService service = TaskExecutorServiceHelper.narrow(
                CosNamingHelper.resolveObject(orb, TaskExecutorServiceImpl.COSNAME_TASKEXECUTORSERVICE));

        Kernel kernel = new Kernel();
        // Task results arrive here through fireTaskEvent; service events are ignored.
        BlockingQueue<TaskResultCorba> results = new ArrayBlockingQueue<>(10);
        EventListenerPOA events = new EventListenerPOA() {
            public void fireServiceEvent(Severity severity, String information) {
            }
            public void fireTaskEvent(TaskResultCorba result) {
                results.add(result);
            }
        };
        org.omg.CORBA.Object kernelRef = reference(orb, kernel);
        org.omg.CORBA.Object eventsRef = reference(orb, events);
        // the service keeps each registering call while the client lives
        for (Runnable registration : new Runnable[] {
                () -> service.addIhvServiceClient(KernelCallsSupportHelper.narrow(kernelRef)),
                () -> service.addIhvServiceClient(EventListenerHelper.narrow(eventsRef)) }) {
            // One daemon thread per registration, because each call blocks while its client lives
            // and must not keep the JVM alive.
            Thread client = new Thread(registration);
            client.setDaemon(true);
            client.start();
        }
        // Fixed pause so both registrations reach the service before the project is set and the
        // trigger fires.
        Thread.sleep(500);
        // the result files go below the var folder of the installation, beside its bin folder, the
        // working folder
        Files.createDirectories(install.resolve("var"));
        String workingFolder = System.getProperty("user.dir");
        // createDirectories returns the path, so the bin folder is made and used as user.dir in
        // one step; finally restores the JVM-wide value.
        System.setProperty("user.dir", Files.createDirectories(install.resolve("bin")).toString());
        try {
            service.setProjectIdentifier("project1");
        } finally {
            System.setProperty("user.dir", workingFolder);
        }

        // The schedule ID is the string "5", matching the only ID that getTaskNameForSchedule
        // resolves; both times are the same fixed millisecond value.
        service.scheduledTaskTriggerFired(new TriggerExecution("5", "scheduler", 1700000000000L, 1700000000000L));

        // Sets arrive in definition order: sysContact within 20 s, then sysLocation within 5 s
        // more.
        assertEquals("3 sysContact.0=admin", kernel.sets.poll(20, TimeUnit.SECONDS));
        assertEquals("3 sysLocation.0=hall 2", kernel.sets.poll(5, TimeUnit.SECONDS));
        // The result can come after the sets; null after 30 s fails the next assertion.
        TaskResultCorba result = results.poll(30, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals("Nightly", result.taskName);
        // one of two sets failed
        assertEquals(3, result.status);
        // The report is read back through the service using the path the result names, and that
        // path is the failure message.
        byte[] report = service.getResultFileContent(result.outputFilePath);
        assertTrue(new String(report, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-"), result.outputFilePath);
    }

    @Test
    void runsAFiredScheduleWhenTheProjectCameBeforeTheEventListenerAndAFolderCannotBeMade() throws Exception {
        ConstantsOnce.init();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] orbArgs = { "-ORBInitialPort", "" + port };
        ORB orb = CosNamingHelper.createLocalORBOrGet(orbArgs);
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(orbArgs));
        }
        new TaskExecutorServiceMain(new String[0]);
        TaskExecutorService service = TaskExecutorServiceHelper.narrow(
                CosNamingHelper.resolveObject(orb, TaskExecutorServiceImpl.COSNAME_TASKEXECUTORSERVICE));

        Kernel kernel = new Kernel();
        org.omg.CORBA.Object kernelRef = reference(orb, kernel);
        // Only the kernel registers in this test.
        Thread client = new Thread(() -> service.addIhvServiceClient(KernelCallsSupportHelper.narrow(kernelRef)));
        client.setDaemon(true);
        client.start();
        Thread.sleep(500);
        // a file stands where the scripts folder belongs, and no event listener has registered yet
        Files.createDirectories(install.resolve("var"));
        Files.writeString(install.resolve("var").resolve("scripts"), "");
        String workingFolder = System.getProperty("user.dir");
        System.setProperty("user.dir", Files.createDirectories(install.resolve("bin")).toString());
        try {
            service.setProjectIdentifier("project1");
        } finally {
            System.setProperty("user.dir", workingFolder);
        }

        service.scheduledTaskTriggerFired(new TriggerExecution("5", "scheduler", 1700000000000L, 1700000000000L));

        // Only the first set is awaited, so the test passes once the task runs despite the missing
        // listener and the blocked folder; no result is checked.
        assertEquals("3 sysContact.0=admin", kernel.sets.poll(20, TimeUnit.SECONDS));
    }

    /**
     * A client as the GUI's scheduler dialog: "add CONTACT" adds the device of .ci/run, a standard
     * task that sets its sysContact.0 and a one-time schedule 10 s ahead; else it waits for a
     * result. It prints the task, the schedule and each result with the text of its PDF report.
     */
    public static class SchedulerClient {
        /**
         * With arguments ("add" and a contact) it creates the data; without, it waits up to 40 s
         * for a result before printing.
         */
        public static void main(String[] args) throws Exception {
            RemoteProject project = KernelMaster.project();
            if (args.length > 0) {
                KernelMaster.addDevice(project);
                // The task targets the first device of the scheduler's device list and sets
                // sysContact.0 to the second argument.
                project.updateTaskDefinitions(new TaskDefinitionCorba[] { new TaskDefinitionCorba(0, "contact",
                        project.getSchedulerDeviceTasks()[0].deviceId, TaskType.STANDARD.ordinal(), new SnmpSetDefinition[] {
                                new SnmpSetDefinition("SYS_CONTACT", "sysContact", "0", args[1]) },
                        new ScriptCorba(0, "", ""), "", "", new ReportLocale("en", "", ""), 0, 0) });
                // The trigger's first time is 10000 ms from now, with a one-day interval.
                project.updateTaskSchedules(new TaskScheduleCorba[] { new TaskScheduleCorba(0, "contact",
                        new BaseTrigger(System.currentTimeMillis() + 10000, 0, 0, new TimeInterval(1, com.renvaza.ihivision.model.corba.scheduler.TimeUnit.TU_DAYS))) });
            }
            // Skipped at once when arguments are given, so the adding run prints without waiting;
            // otherwise it polls once a second up to 40 times.
            for (int i = 0; i < 40 && args.length == 0 && project.getResults().length == 0; i++) {
                Thread.sleep(1000);
            }
            // Reads element 0 of each list, so at least one task and one schedule must exist.
            System.out.println("task " + project.getTaskDefinitions()[0].taskName + ", schedule " + project.getTaskSchedules()[0].taskName);
            for (TaskResultCorba result : project.getResults()) {
                // Each result's report is fetched by its path, and page 1 is flattened with '|'
                // for searching.
                String text = new PdfTextExtractor(new PdfReader(project.getResultFileContent(result.outputFilePath)))
                        .getTextFromPage(1).replace('\n', '|');
                System.out.println("result " + result.taskName + " " + result.status + " " + text);
            }
            // Ends the JVM even while threads that are not daemons are still running.
            System.exit(0);
        }
    }

    @Test
    @Timeout(600)
    void aScheduleRunsItsTaskAtItsTimeUnderTheMasterAndAllIsKept() throws Exception {
        KernelMaster master = new KernelMaster(install, "TaskExecutor");
        // nanoTime makes the contact value differ on each run; the value is not part of the
        // asserted text.
        String contact = "ops " + System.nanoTime();
        master.run(SchedulerClient.class, "add", contact);
        // the schedule falls due while the master is stopped: it runs at the next start
        Thread.sleep(10000);
        // By now the trigger time stored in the first run, 10 s after that call, has passed, so
        // this run waits for a result.
        String out = master.run(SchedulerClient.class);
        // the kernel set the value on the device: the set's row of the report, with its status
        String result = "result contact 2 Page 1|SNMP set report| |Task name: contact|Task type: Predefined SNMP task|";
        assertTrue(out.contains(result) && out.contains("|Execution status: Successfully completed| |Variable to be set Operation status|SYS_CONTACT 0 Successfully set"), out);
        out = master.run(SchedulerClient.class);
        // Third run: the task and schedule line must be followed directly by the same result line,
        // showing all three were kept.
        assertTrue(out.contains("task contact, schedule contact" + System.lineSeparator() + result), out);
    }
}
