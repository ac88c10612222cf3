/*
 * Tests that the kernel's remote objects answer a separate process: the test writes an export
 * policy and a services.xml naming the kernel and the reporting service, starts the master with
 * that config, then runs the nested Client in its own JVM. Client logs in, calls each remote
 * interface once in a fixed order, reads each value back and prints all results on a single
 * "answers:" line. The test passes only if that line matches the expected text exactly, so the
 * order of calls in Client and the order in the assertion must agree. Name lookups go through
 * resolve, and events are polled through hasEvent.
 */
package com.renvaza.ihivision.service.kernel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;
import com.renvaza.common.utils.transformer.SerializableFactory;
import com.renvaza.ihivision.KernelClientTls;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.RemoteDomainsImpl;
import com.renvaza.ihivision.model.RemoteProjectConstants;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.domain.RemoteDomains;
import com.renvaza.ihivision.model.corba.domain.RemoteDomainsHelper;
import com.renvaza.ihivision.model.corba.domain.SubdomainInfoCorba;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.RemoteEventManager;
import com.renvaza.ihivision.model.corba.events.RemoteEventManagerHelper;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.export.CategoryInfo;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManager;
import com.renvaza.ihivision.model.corba.licensemanager.LicenseManagerHelper;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.project.RemoteProjectHelper;
import com.renvaza.ihivision.model.corba.reporting.ChartType;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportType;
import com.renvaza.ihivision.model.corba.scheduler.BaseTrigger;
import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;
import com.renvaza.ihivision.model.corba.task.TaskScheduleCorba;
import com.renvaza.ihivision.model.corba.userprefs.PrefValue;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefs;
import com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsHelper;
import com.renvaza.ihivision.model.corba.userprefs.UserPref;
import com.renvaza.ihivision.service.master.IndustrialHiVisionMasterService;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * Job 2 of the CORBA layer: the kernel, started by the master service with the reporting service
 * beside it, serves its remote objects to another process. The client logs in as the GUI does,
 * writes through each interface and reads the value back.
 */
class KernelRemoteObjectsTest {

    /**
     * Every lookup of a remote object in Client goes through here, so each name gets the same
     * 30000 limit from CosNamingHelper.
     */
    private static org.omg.CORBA.Object resolve(ORB orb, String name) throws Exception {
        return CosNamingHelper.resolveObjectUntilSuccess(orb, name, 30000);
    }

    /** @return whether an event with the message comes up within 30 s */
    private static boolean hasEvent(RemoteEventManager events, String message) throws Exception {
        // Polls up to 30 times with a 1 s sleep after each miss and reads the whole event list
        // again each time, so a false answer takes about 30 s.
        for (int i = 0; i < 30; i++) {
            for (Event event : events.getAllEvents()) {
                // The match is on the whole message text, so a message that only contains the text
                // does not count.
                if (event.message.equals(message)) {
                    return true;
                }
            }
            Thread.sleep(1000);
        }
        return false;
    }

    /** The client: one call through each remote interface, the answers printed on one line. */
    public static class Client {
        public static void main(String[] args) throws Exception {
            // the master's objects speak TLS, its name service plain
            KernelClientTls.install(IndHiVisionConstants.CORBA_PORT::getInt);
            ORB orb = IndustrialHiVisionKernelTest.login();
            // Answers are joined with "; " at the end, so their order here is the order the test
            // expects.
            List<String> answers = new ArrayList<>();

            KernelControl control = KernelControlHelper.narrow(resolve(orb, KernelControlImpl.COSNAME_KERNELCONTROL));
            control.setProjectFileName("plant.ihv");
            // The name is read back through the same object, so the answer shows that the setter
            // reached the kernel.
            answers.add("project file " + control.getProjectFileName());

            RemoteProject project = RemoteProjectHelper.narrow(resolve(orb, RemoteProjectConstants.COSNAME_PROJECT));
            // The returned int is the container id that the next calls use for the folder.
            int folder = project.createFolder(project.getRootNode(), 10, 20);
            project.setUserLabel(folder, "hall 3");
            answers.add("folder " + project.getUserLabel(folder));
            // without a symbol of its own, the symbol follows the image
            project.setImage(folder, "hall3.png");
            answers.add("symbol " + project.getAttributes(folder).symbol);
            // an id that no longer resolves fails as an operation of the kernel
            try {
                // -1 is not a valid container, so the test expects the kernel to throw
                // OperationFailedException and "unknown not deleted" to be recorded; a normal
                // return records "unknown deleted" and fails the assertion.
                project.deleteContainers(new int[] { -1 }, false);
                answers.add("unknown deleted");
            } catch (OperationFailedException e) {
                answers.add("unknown not deleted");
            }

            // Schedule id 0, first run one hour ahead (3600000 ms), repeating every day; index 0
            // is read back, so this must be the only schedule in the project.
            project.updateTaskSchedules(new TaskScheduleCorba[] { new TaskScheduleCorba(0, "nightly",
                    new BaseTrigger(System.currentTimeMillis() + 3600000, 0, 0, new TimeInterval(1, TimeUnit.TU_DAYS))) });
            answers.add("schedule " + project.getTaskSchedules()[0].taskName);

            // The test's export.properties holds "ports" with export="false"; reading "ports true"
            // from index 0 shows the update was stored.
            project.updateExportPolicy(new CategoryUpdate[] { new CategoryUpdate("ports", true) });
            CategoryInfo category = project.getExportCategoryInfoList()[0];
            answers.add("export " + category.name + " " + category.exportEnabled);

            RemoteEventManager events = RemoteEventManagerHelper.narrow(resolve(orb, EventManager.COSNAME_EVENTMANAGER));
            // The event manager is asked for the "fan failure" message that was just added, so the
            // answer is true only once the kernel lists the event.
            events.addEvent(Severity.ES_WARNING, Category.EC_APP_INFO, "tester", "EVENT_KERNEL", "", "fan failure");
            answers.add("event " + hasEvent(events, "fan failure"));

            // the kernel reports its services as it attaches to them
            if (hasEvent(events, "EVENT_REPORTINGSERVICE_READY")) {
                // Reached only if the reporting service's ready event appears within 30 s;
                // otherwise no "report" answer is added and the expected line does not match.
                project.updateReportDefinitions(new ReportDefinitionCorba[] { new ReportDefinitionCorba(0, "traffic",
                        "Traffic of hall 3", new long[0], "", ReportType.RT_PDF, ChartType.CT_LINE) });
                answers.add("report " + project.getReportDefinitions()[0].reportName);
            }

            RemoteDomains domains = RemoteDomainsHelper.narrow(resolve(orb, RemoteDomainsImpl.COSNAME_DOMAINS));
            // The version sent is the kernel's own internal version, converted to the bridge type
            // by SerializableFactory, with 11299 as the port.
            domains.addSubdomain("127.0.0.2", "line 2", "subdomain-pw", SerializableFactory.instance(MajorMinorBugfixVersion.class)
                    .toBridgeType(IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber()), 11299);
            SubdomainInfoCorba subdomain = domains.getSubdomains()[0];
            answers.add("subdomain " + subdomain.userLabel + " at " + subdomain.address);

            RemoteUserPrefs prefs = RemoteUserPrefsHelper.narrow(resolve(orb, UserPrefs.COSNAME_USERPREFS));
            PrefValue host = new PrefValue();
            // PrefValue is a union; stringValue puts the host into its string branch before it is
            // sent.
            host.stringValue("mail.example.org");
            prefs.setUserPref(new UserPref(UserPrefs.PROPERTY_SMTP_HOST, host));
            // Every preference is scanned by name, so one SMTP host entry gives exactly one "smtp
            // host" answer.
            for (UserPref pref : prefs.getAllUserPrefs()) {
                if (pref.name.equals(UserPrefs.PROPERTY_SMTP_HOST)) {
                    answers.add("smtp host " + pref.value.stringValue());
                }
            }

            // The licence manager stub comes from the LICENSE_MANAGER constant and not from the
            // name service.
            LicenseManager licenses = LicenseManagerHelper.narrow(
                    IndHiVisionConstants.LICENSE_MANAGER.getLicenseManager().getCorbaStub(orb));
            // A text that is not a licence is expected to be refused (false), leaving 0 key nodes
            // in the status data.
            answers.add("licence added " + licenses.addLicense("not a licence") + ", key nodes "
                    + licenses.getStatusData().keyNodes);

            System.out.println("answers: " + String.join("; ", answers));
            // The process has to end so that the test's readAllBytes, which reads until the output
            // closes, returns.
            System.exit(0);
        }
    }

    @Test
    void kernelObjectsAnswerAnotherProcess(@TempDir Path install) throws Exception {
        // install returns the bin folder, which becomes the working directory of both the master
        // and the client.
        File bin = IndustrialHiVisionKernelTest.install(install);
        // The log folder matches the Log Path "../log/" in the services.xml below, seen from bin.
        install.resolve("log").toFile().mkdir();
        // an export policy with one category, not exported
        Files.writeString(install.resolve("var/export.properties"),
                "<export version=\"1\"><category name=\"ports\" label=\"Ports\" export=\"false\"/></export>");
        // The kernel and the reporting service are both enabled, so Client can wait for the
        // reporting ready event.
        Files.writeString(install.resolve("config/services.xml"), "<ServiceConfig>"
                + "<Corba InitialPort=\"11125\"/><Log Path=\"../log/\"/><Orbd Path=\"orbd\" Enabled=\"no\" Internal=\"yes\"/>"
                + "<Services><Service Name=\"HiVisionKernel\" Enabled=\"yes\""
                + " main-class=\"com.renvaza.ihivision.service.kernel.IndHiVisionKernelDb\"/>"
                + "<Service Name=\"ReportingService\" Enabled=\"yes\""
                + " main-class=\"com.renvaza.ihivision.service.reporting.ReportingServiceMain\"/>"
                + "</Services></ServiceConfig>");
        // the master reads its services.xml from the class path: the installation's config first
        ProcessBuilder start = IndustrialHiVisionKernelTest.java(bin, IndustrialHiVisionMasterService.class);
        start.command().set(2, "../config" + File.pathSeparator + start.command().get(2));
        // The master started here runs the services from this services.xml, including the kernel
        // and the reporting service.
        Process master = IndustrialHiVisionKernelTest.startKernel(start);
        try {
            // Client runs in its own JVM from bin, so every call crosses process boundaries
            // through CORBA.
            Process client = IndustrialHiVisionKernelTest.java(bin, Client.class).start();
            // This blocks until the client exits or closes its output; the timed wait and forced
            // destroy then make sure it is gone.
            String out = new String(client.getInputStream().readAllBytes());
            client.waitFor(60, java.util.concurrent.TimeUnit.SECONDS);
            client.destroyForcibly();
            // The expected text ends with the line separator, so the whole printed line must
            // match, not just its beginning.
            assertTrue(out.contains("answers: project file plant.ihv; folder hall 3; symbol hall3.png; unknown not deleted;"
                    + " schedule nightly; export ports true; event true; report traffic;"
                    + " subdomain line 2 at 127.0.0.2; smtp host mail.example.org;"
                    + " licence added false, key nodes 0" + System.lineSeparator()), out);
        } finally {
            // The master is force-stopped whether or not the assertion passed, waiting at most 30
            // s.
            master.destroyForcibly().waitFor(30, java.util.concurrent.TimeUnit.SECONDS);
        }
    }
}
