/*
 * Fills a ServiceConfig through ServiceConfigReader, either from an inline XML string or, with no
 * stream, from the shipped configuration, and checks what the master service and each Service
 * report. The two tests that call MasterService.start choose a free CORBA port, then read each
 * service's status and process. They stop the master in a finally block, so the /bin/sleep and
 * /bin/sh processes it started end even when an assertion fails. The other two tests only read
 * configuration and compare flags and built command strings.
 */
package com.renvaza.ihivision.service.master;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceControlHelper;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceStatus;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The master service as services.xml configures it: its own name service, the ServiceControl
 * interface, an enabled service process started and stopped, a disabled one left alone, one that
 * cannot be created reported unstartable.
 */
class MasterServiceTest {

    @BeforeAll
    static void initConstants() {
        // as IndustrialHiVisionMasterService.main does before the master service starts
        ConstantsOnce.init();
    }

    @Test
    void startsEnabledServicesServesServiceControlAndStopsThem() throws Exception {
        // Opening a ServerSocket on port 0 lets the OS pick a free port; the socket is closed at
        // once and only the number is kept, as the Corba InitialPort of the master's own name
        // service.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The XML below appends "/" to this path for the Log element.
        File logDir = Files.createTempDirectory("masterservice").toFile();
        // Three services cover the three outcomes: Sleeper is enabled and runs /bin/sleep 600, so
        // it stays alive for the whole test; Off is the same command but disabled; Broken names a
        // main-class that cannot be loaded.
        String xml = "<ServiceConfig>"
                + "<Corba InitialPort=\"" + port + "\"/>"
                + "<Log Path=\"" + logDir.getPath() + "/\"/>"
                + "<Orbd Path=\"orbd\" Enabled=\"no\" Internal=\"yes\"/>"
                + "<Services>"
                + "<Service Name=\"Sleeper\" Path=\"/bin/sleep\" Enabled=\"yes\" Foreign=\"yes\"><arg Value=\"600\"/></Service>"
                + "<Service Name=\"Off\" Path=\"/bin/sleep\" Enabled=\"no\" Foreign=\"yes\"><arg Value=\"600\"/></Service>"
                + "<Service Name=\"Broken\" main-class=\"no.such.ServiceMain\" Enabled=\"yes\"/>"
                + "</Services></ServiceConfig>";
        ServiceConfig config = new ServiceConfig();
        // The reader fills config while it is being constructed; the reader object itself is not
        // kept.
        new ServiceConfigReader(config, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        MasterService master = new MasterService(config);
        master.start();
        Service sleeper = config.getService("Sleeper");
        Service off = config.getService("Off");
        try {
            // The XML lists only three services, yet the first list entry is CosNaming: the
            // master's own name service heads the list.
            assertEquals("CosNaming", config.getServiceList().get(0));
            // test() is invoked only to prove that ServiceControl is bound and answers; a missing
            // binding ends the test with an exception.
            ServiceControlHelper.narrow(CosNamingHelper.resolveObject(CosNamingHelper.getORB(),
                    MasterService.COSNAME_SERVICECONTROL)).test();
            assertEquals(ServiceStatus.SS_RUNNING, sleeper.getStatus());
            assertTrue(sleeper.getProcess().isAlive());
            assertEquals(ServiceStatus.SS_INACTIVE, off.getStatus());
            assertNull(off.getProcess());
            // a service whose class cannot be created is reported so, not as running
            assertEquals(ServiceStatus.SS_UNSTARTABLE, config.getService("Broken").getStatus());
        } finally {
            // After stop, Sleeper's status must be SS_FINISHED and its process must be dead, which
            // the two asserts below check.
            master.stop();
        }
        assertEquals(ServiceStatus.SS_FINISHED, sleeper.getStatus());
        assertFalse(sleeper.getProcess().isAlive());
    }

    @Test
    void restartsAServiceThatEndsUnlessItIsNotToKeepRunning() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File dir = Files.createTempDirectory("masterservice").toFile();
        // Each service appends a line "run" to its own file; &gt;&gt; is the XML escape for the
        // shell's >>. Once carries KeepRunning="no"; Again leaves it at its default.
        String xml = "<ServiceConfig><Corba InitialPort=\"" + port + "\"/><Log Path=\"" + dir.getPath() + "/\"/>"
                + "<Orbd Path=\"orbd\" Enabled=\"no\" Internal=\"yes\"/><Services>"
                + "<Service Name=\"Again\" Path=\"/bin/sh\" Enabled=\"yes\" Foreign=\"yes\">"
                + "<arg Value=\"-c\"/><arg Value=\"echo run &gt;&gt; " + dir.getPath() + "/again\"/></Service>"
                + "<Service Name=\"Once\" Path=\"/bin/sh\" Enabled=\"yes\" Foreign=\"yes\" KeepRunning=\"no\">"
                + "<arg Value=\"-c\"/><arg Value=\"echo run &gt;&gt; " + dir.getPath() + "/once\"/></Service>"
                + "</Services></ServiceConfig>";
        ServiceConfig config = new ServiceConfig();
        new ServiceConfigReader(config, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        MasterService master = new MasterService(config);
        master.start();
        try {
            File again = new File(dir, "again");
            // Waits at most 100 × 100 ms = 10 s for three lines in again, that is, one first run
            // and at least two restarts after Again ended.
            for (int i = 0; i < 100 && (!again.exists() || Files.readAllLines(again.toPath()).size() < 3); i++) {
                Thread.sleep(100);
            }
            assertTrue(Files.readAllLines(again.toPath()).size() >= 3);
            // Exactly one line: Once ended and was not started again.
            assertEquals(List.of("run"), Files.readAllLines(new File(dir, "once").toPath()));
            assertEquals(ServiceStatus.SS_FINISHED, config.getService("Once").getStatus());
        } finally {
            master.stop();
        }
    }

    @Test
    void theShippedConfigurationStartsTheKernelWithEachServiceInItsProcess() throws Exception {
        ServiceConfig config = new ServiceConfig();
        // With no stream, the reader loads the shipped configuration.
        new ServiceConfigReader(config);
        assertEquals(List.of("HiVisionKernel"), config.getServiceList());
        Service kernel = config.getService("HiVisionKernel");
        assertTrue(kernel.isActive() && kernel.getKeepRunning());
        // Counts the " -service " separators: "k -service a -service b" splits into 3 pieces, and
        // 3 − 1 = 2. The shipped kernel must get 11. The message shows the whole command line if
        // this fails.
        assertEquals(11, kernel.getCmdString().split(" -service ").length - 1, kernel.getCmdString());
    }

    @Test
    void readsEnabledStoppableAndTheArgumentsOfAServiceProcess() throws Exception {
        // The Corba element's host and port end up in a non-foreign service's command line.
        String xml = "<ServiceConfig><Corba InitialPort=\"12000\" InitialHost=\"localhost\"/><Log Path=\"log/\"/>"
                + "<Services>"
                + "<Service Name=\"A\" Path=\"bin/a\" Enabled=\"Yes\" Stoppable=\"no\"><arg Value=\"-x\"/></Service>"
                + "<Service Name=\"B\" Path=\"bin/b\" Enabled=\"1\" Foreign=\"true\"/>"
                + "</Services></ServiceConfig>";
        ServiceConfig config = new ServiceConfig();
        new ServiceConfigReader(config, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        Service a = config.getService("A");
        // Enabled="Yes" counts as active, while B's Enabled="1" does not, as the assertion at 302
        // shows.
        assertTrue(a.isActive());
        assertFalse(a.isStoppable());
        // The order is path, the service's own args, the ORB host and port, and -servicename with
        // the service's name.
        assertEquals("bin/a -x -ORBInitialHost localhost -ORBInitialPort 12000 -servicename A", a.getCmdString());
        Service b = config.getService("B");
        assertFalse(b.isActive());
        assertTrue(b.isStoppable());
        // B is Foreign="true", so its command is only its path, with no ORB arguments or service
        // name.
        assertEquals("bin/b", b.getCmdString());
    }
}
