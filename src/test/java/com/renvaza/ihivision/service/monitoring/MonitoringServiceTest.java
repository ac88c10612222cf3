/*
 * The monitoring service, and the kernel's side of it, are exercised in four ways. One test runs
 * MonitoringServiceMain in this JVM with an anonymous ValueProviderPOA standing in for the kernel;
 * it checks that a value is requested, recorded in the folder that h2.properties names, and
 * returned by getClosestValue. One test checks that the kernel's Project marks a value with a
 * month-old timestamp as not trustworthy. One test runs MonitoringClient twice under a
 * KernelMaster. The last counts ThreadWithInterruptFlag threads while a MonitoringServiceClient
 * talks to a stub service that ends each session at once. The CORBA tests share
 * orbWithNameService.
 */
package com.renvaza.ihivision.service.monitoring;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.applicationproperties.ApplicationPropertyValidatorFactory;
import com.renvaza.common.utils.threadstuff.ThreadWithInterruptFlag;
import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.MonitoredProperty;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.PropertyValueType;
import com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture;
import com.renvaza.ihivision.poller.Poller;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.kernel.KernelMaster;
import com.renvaza.ihivision.service.kernel.MonitoringServiceClient;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringService;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringServiceHelper;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringServicePOA;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.PropertyValue;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.ValueProviderHelper;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.ValueProviderPOA;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * Job 6: the monitoring service records the values of the monitored properties, which it asks its
 * value provider (the kernel) for, in its H2 database (h2.properties), and answers with the value
 * recorded closest to a time. Under the master, a property that the GUI adds to monitoring is
 * there after a restart.
 */
class MonitoringServiceTest {

    @TempDir
    Path install;

    /** The local ORB, with a name service of its own on a free port when none answers. */
    private static ORB orbWithNameService() throws Exception {
        // A free port is chosen as in the other service tests: open on port 0, keep the number,
        // close.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] orbArgs = { "-ORBInitialPort", "" + port };
        ORB orb = CosNamingHelper.createLocalORBOrGet(orbArgs);
        // If waitForNameService(orb, 1) reports no name service, one is started locally on the
        // same arguments; the test fails if that start fails.
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(orbArgs));
        }
        return orb;
    }

    @Test
    void recordsAPropertysValueAndAnswersWithIt() throws Exception {
        ConstantsOnce.init();
        ORB orb = orbWithNameService();
        // Constructing the main object sets up the service; the next statement resolves it from
        // the name service under COSNAME_MONITORINGSERVICE.
        new MonitoringServiceMain(new String[0]);
        MonitoringService service = MonitoringServiceHelper.narrow(
                CosNamingHelper.resolveObject(orb, MonitoringServiceImpl.COSNAME_MONITORINGSERVICE));

        // Records every id the service asks for. offer never blocks, so any request beyond 100
        // queued ids is dropped.
        BlockingQueue<Long> requested = new ArrayBlockingQueue<>(100);
        ValueProviderPOA kernel = new ValueProviderPOA() {
            public PropertyValue[] requestValues(long[] ids) {
                PropertyValue[] values = new PropertyValue[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    requested.offer(ids[i]);
                    // Every requested id is answered with "42.5" stamped with the current time,
                    // and the last field set to true.
                    values[i] = new PropertyValue(ids[i], "42.5", System.currentTimeMillis(), true);
                }
                return values;
            }
        };
        // Activates the anonymous servant on the root POA, so the service can call back into this
        // JVM.
        org.omg.CORBA.Object ref = CosNamingHelper.getRootPOA(orb).servant_to_reference(kernel);
        // the service keeps the registering call while the provider lives
        Thread provider = new Thread(() -> service.addIhvServiceClient(ValueProviderHelper.narrow(ref)));
        // As a daemon, the thread blocked in the registering call does not keep the JVM alive
        // after the test.
        provider.setDaemon(true);
        provider.start();

        // the database of the installation: its settings in the working folder, which is searched first
        Files.writeString(install.resolve("h2.properties"), "url=jdbc:h2:" + install.resolve("report_db").toAbsolutePath() + "\n");
        String workingFolder = System.getProperty("user.dir");
        System.setProperty("user.dir", install.toString());
        try {
            service.setProjectIdentifier("project1");
        } finally {
            // Restored in finally, so later tests see the original working folder even if the call
            // throws.
            System.setProperty("user.dir", workingFolder);
        }
        long start = System.currentTimeMillis();
        // every 30 s, from now until an hour ahead
        service.setProperties(new MonitoredPropertyCorba[] { new MonitoredPropertyCorba(7, 1, start - 1000,
                start + 3600000, 30, PropertyValueType.VT_VALUE, true, true, "container", "key", true) });

        // Waits up to 40 s, longer than the 30 s interval. When poll times out it returns null,
        // and Long.valueOf(7).equals(null) fails the assertion rather than throwing.
        assertTrue(Long.valueOf(7).equals(requested.poll(40, TimeUnit.SECONDS)), "the value was not requested");
        String[] closest = null;
        // Asks up to 50 times, 100 ms apart, for the value closest to one minute from now, until
        // the first answer is non-empty.
        for (int i = 0; i < 50 && (closest == null || closest[0].isEmpty()); i++) {
            Thread.sleep(100);
            closest = service.getClosestValue(new ClosestPropertyValueInfo[] {
                    new ClosestPropertyValueInfo(7, System.currentTimeMillis() + 60000, false) }, true);
        }
        // only a value before the time: marked as not measured at that time
        assertArrayEquals(new String[] { "(42.5)" }, closest);
        // The report_db folder exists because the h2.properties URL points into it.
        assertTrue(Files.isDirectory(install.resolve("report_db")));
    }

    /** The kernel as value provider: a value last polled a month ago is not trusted. */
    @Test
    void aValuePolledAMonthAgoIsNotTrusted() throws Exception {
        // Adds a device to the model through the multi-config fixture; its objId selects the GUI
        // container below.
        int device = MultiConfigKernelFixture.addDevice().objId;
        Project project = HiVisionModel.instance().getProject();
        GuiContainerImpl gc = project.getGuiContainer(device);
        // Set only when still null, so a value set earlier in this JVM is kept.
        if (Project.maxPollingIntervalNoForTrustValue == null) {
            // as the kernel sets it at start, with its default
            Project.maxPollingIntervalNoForTrustValue = new ApplicationProperty("MaxPollingIntervalNoForTrust",
                    ApplicationPropertyValidatorFactory.getCardinalPositiveValidator(), "MAX_POLLING_INTERVAL_NO_FOR_TRUST",
                    "" + Project.MAX_POOLING_DEFAULT_INTERVAL_NO, false, true);
        }
        gc.getModelContainer().setPolling(true);
        // 30L × 24 × 3600 × 1000 = 2,592,000,000 ms, thirty days. The long literal is needed
        // because the product exceeds Integer.MAX_VALUE (2,147,483,647) and would overflow as int.
        gc.getModelContainer().setTimestamp(new Timestamp(System.currentTimeMillis() - 30L * 24 * 3600 * 1000));
        MonitoredProperty property = new MonitoredProperty();
        property.setDbId(4711);
        property.setGuiContainer(gc);
        // The property registered under dbId 4711 is the one whose value is asked for next; result
        // index 0 belongs to that single id.
        project.addPropertiesToMonitoring(new MonitoredProperty[] { property });
        assertFalse(project.getMonitoredPropertiesValues(new long[] { 4711 })[0].trustworthy);
    }

    /**
     * A client as the GUI's monitoring dialog: "add" adds the device of .ci/run to monitoring every
     * 60 s; it prints the monitored properties.
     */
    public static class MonitoringClient {
        /**
         * With any argument, adds one property for the device that KernelMaster.addDevice returns,
         * with id 0 and a 60 s interval. In every case it prints one line per monitored property.
         */
        public static void main(String[] args) throws Exception {
            RemoteProject project = KernelMaster.project();
            if (args.length > 0) {
                long now = System.currentTimeMillis();
                project.addPropertiesToMonitoring(new MonitoredPropertyCorba[] { new MonitoredPropertyCorba(0,
                        KernelMaster.addDevice(project), now, now + 3600000, 60, PropertyValueType.VT_VALUE, true, true, "", "", true) });
            }
            for (MonitoredPropertyCorba property : project.getMonitoredProperties()) {
                System.out.println("monitored every " + property.interval + " s, container valid " + property.valid);
            }
            // System.exit ends the process right after the printing, whatever threads are still
            // running.
            System.exit(0);
        }
    }

    @Test
    @Timeout(600)
    void aPropertyAddedToMonitoringIsKept() throws Exception {
        // The KernelMaster works in the temporary installation. Each run call executes a client
        // against it, and the output of each run is returned.
        KernelMaster master = new KernelMaster(install, "Monitoring");
        String out = master.run(MonitoringClient.class, "add");
        String monitored = "monitored every 60 s, container valid true" + System.lineSeparator();
        assertTrue(out.endsWith(monitored), out);
        // The second run adds nothing, so the same line can come only from the property that the
        // first run added.
        out = master.run(MonitoringClient.class);
        assertTrue(out.endsWith(monitored), out);
    }

    /**
     * Counts every live ThreadWithInterruptFlag in the JVM; the last test compares such counts.
     */
    private static long attachThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof ThreadWithInterruptFlag && t.isAlive()).count();
    }

    /** The kernel's client of a service that drops its clients again and again, as on restarts. */
    @Test
    @Timeout(60)
    void theClientKeepsOneValueProviderThreadOverLostSessions() throws Exception {
        ConstantsOnce.init();
        ORB orb = orbWithNameService();
        // A stub service on the same name whose addIhvServiceClient returns at once, so every
        // session the client opens ends immediately.
        CosNamingHelper.provideObject(orb, new MonitoringServicePOA() {
            public void test() {}
            public void addIhvServiceClient(IhvServiceCorbaClient client) {} // the session ends at once
            public void setProjectIdentifier(String id) {}
            public void setProperties(MonitoredPropertyCorba[] properties) {}
            public void addProperties(MonitoredPropertyCorba[] properties) {}
            public com.renvaza.ihivision.model.corba.reporting.PropertyDataSet[] getPropertyData(long[] ids, long from, long to) { return null; }
            public String[] getClosestValue(ClosestPropertyValueInfo[] infos, boolean future) { return null; }
        }, MonitoringServiceImpl.COSNAME_MONITORINGSERVICE);
        // The client's attach raises events and uses the poller, so both are created first; the
        // poller only when none exists yet.
        EventManager.createInstance(); // as the kernel: the attach events
        if (Poller.getPoller() == null) {
            Poller.initPoller(HiVisionModel.instance());
        }
        // Taken as a baseline, because other tests in this JVM may have left such threads alive.
        long before = attachThreads();
        MonitoringServiceClient client = new MonitoringServiceClient(CosNamingHelper.getRootPOA(orb), orb, HiVisionModel.instance());
        client.connect();
        try {
            Thread.sleep(5000); // three attaches
            // After several lost sessions, exactly two more threads must exist, not one more per
            // attach.
            assertEquals(before + 2, attachThreads(), "the client's and its value provider's threads");
        } finally {
            client.disconnect();
        }
        // Gives the threads up to 50 × 100 ms = 5 s to end after disconnect, then requires the
        // count to be back at the baseline.
        long left = attachThreads();
        for (int i = 0; i < 50 && left > before; i++) {
            Thread.sleep(100);
            left = attachThreads();
        }
        assertEquals(before, left);
    }
}
