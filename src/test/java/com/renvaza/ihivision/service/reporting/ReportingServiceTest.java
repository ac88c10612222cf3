/*
 * Two tests of the reporting service. The first starts a name service on a free port if none
 * answers and starts the service in this JVM. It then registers an anonymous servant as the
 * property data provider from a background thread, points the service at a report folder below the
 * temp installation, stores one definition and asks for that report over one hour. The second runs
 * ReportClient twice under a KernelMaster and searches its printed lines.
 */
package com.renvaza.ihivision.service.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteProject;
import com.renvaza.ihivision.model.corba.reporting.ChartType;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyDataType;
import com.renvaza.ihivision.model.corba.reporting.PropertyData;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.model.corba.reporting.PropertyInfo;
import com.renvaza.ihivision.model.corba.reporting.PropertyValueType;
import com.renvaza.ihivision.model.corba.reporting.ReportDataEnd;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDataStart;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportType;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
import com.renvaza.ihivision.service.kernel.KernelMaster;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProviderHelper;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.PropertyInfoProviderPOA;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingService;
import com.renvaza.ihivision.service.reporting.corba.reportingservice.ReportingServiceHelper;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * Job 8: the reporting service writes a PDF report of a report definition from the recorded values
 * that the kernel hands it (here the kernel's side answers with two values of one property). Under
 * the master, the GUI's report dialog gets its report of a monitored property, or the reason why
 * there is none, and the report definitions are there after a restart.
 */
class ReportingServiceTest {

    /**
     * JUnit makes a fresh folder for each test method and deletes it afterwards; the first test
     * uses it as the home of the report folder, the second as the master's installation.
     */
    @TempDir
    Path install;

    @Test
    void writesAPdfReportOfTheRecordedValues() throws Exception {
        ConstantsOnce.init();
        int port;
        // Binding to port 0 lets the system pick a free port; the socket is closed at once so the
        // ORB's name service can use that port number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String[] orbArgs = { "-ORBInitialPort", "" + port };
        ORB orb = CosNamingHelper.createLocalORBOrGet(orbArgs);
        // A name service that answers within the wait is reused; otherwise one is started locally
        // with the same arguments, and the test fails if that cannot be done.
        if (!CosNamingHelper.waitForNameService(orb, 1)) {
            assertTrue(CosNamingHelper.startCosNamingServiceLocal(orbArgs));
        }
        // The next line resolves the service by its naming name, so constructing the main class is
        // what makes it reachable in this JVM.
        new ReportingServiceMain(new String[0]);
        ReportingService service = ReportingServiceHelper.narrow(
                CosNamingHelper.resolveObject(orb, ReportingServiceImpl.COSNAME_REPORTINGSERVICE));

        // Fixed base time in milliseconds; the two samples below fall at start + 60000 and start +
        // 120000 (1700000060000 and 1700000120000), inside the requested range that ends at start
        // + 3600000 (1700003600000).
        long start = 1700000000000L;
        PropertyInfoProviderPOA kernel = new PropertyInfoProviderPOA() {
            // Answers every request with property 7 whatever IDs are asked for, so the report
            // always has this one integer property.
            public PropertyInfo[] requestPropertyInfos(long[] ids, ReportLocale locale) {
                return new PropertyInfo[] { new PropertyInfo(7, "Temperature switch 3", MonitoredPropertyDataType.DT_INT) };
            }
            public PropertyDataSet[] requestPropertyData(long[] ids, long from, long to, ReportLocale locale) {
                return new PropertyDataSet[] { new PropertyDataSet(7, new PropertyData[] {
                        new PropertyData(start + 60000, start + 60000, true, "21"),
                        new PropertyData(start + 120000, start + 120000, true, "23") }) };
            }
            // Keys come back unchanged, so any translated text in the report equals its key.
            public String[] getTranslationList(String[] keys, ReportLocale locale) {
                return keys;
            }
            // Returns an array of nulls, one entry per request.
            public String[] requestClosestValue(ClosestPropertyValueInfo[] infos, boolean markup) {
                return new String[infos.length];
            }
        };
        // The servant is activated on the root POA here; the service calls back through this
        // reference.
        org.omg.CORBA.Object ref = CosNamingHelper.getRootPOA(orb).servant_to_reference(kernel);
        // the service keeps the registering call while the provider lives
        Thread provider = new Thread(() -> service.addIhvServiceClient(PropertyInfoProviderHelper.narrow(ref)));
        // Daemon, because the registering call blocks and must not keep the JVM alive after the
        // test; the sleep gives it time to reach the service before the project is set.
        provider.setDaemon(true);
        provider.start();
        Thread.sleep(500);

        // the report folder of the installation: its settings in the working folder, which is searched first
        Files.writeString(install.resolve("jasper.properties"), "report_files=" + install.resolve("report_files").toAbsolutePath() + "\n");
        // user.dir is JVM-wide, so it is swapped only around setProjectIdentifier and restored in
        // finally, so later code and other tests see the original value even if the call throws.
        String workingFolder = System.getProperty("user.dir");
        System.setProperty("user.dir", install.toString());
        try {
            service.setProjectIdentifier("project1");
        } finally {
            System.setProperty("user.dir", workingFolder);
        }
        // Definition 1, named Temperatures, covers property 7 as a PDF with a line chart;
        // createReport below asks for it by this name.
        service.updateReportDefinitions(new ReportDefinitionCorba[] { new ReportDefinitionCorba(1, "Temperatures",
                "Temperatures of the hall", new long[] { 7 }, "", ReportType.RT_PDF, ChartType.CT_LINE) });
        ReportDataStart from = new ReportDataStart();
        from.millisecondsTimestamp(start);
        ReportDataEnd to = new ReportDataEnd();
        to.millisecondsTimestamp(start + 3600000);

        // English locale with empty country and variant.
        byte[] pdf = service.createReport("Temperatures", new ReportDataInterval(from, to), new ReportLocale("en", "", ""));
        // ISO-8859-1 maps each byte to one char, so the first five bytes are compared exactly with
        // the PDF header.
        assertEquals("%PDF-", new String(pdf, 0, 5, StandardCharsets.ISO_8859_1));
        // The folder named in jasper.properties exists afterwards, which shows the service read
        // that settings file.
        assertTrue(Files.isDirectory(install.resolve("report_files")));
    }

    /**
     * A client as the GUI's report dialog: "add" adds the device of .ci/run to monitoring and two
     * report definitions, one of it and one without a property, and asks for both reports; it
     * prints the definitions and the reports' first page or the reason why there is none.
     */
    public static class ReportClient {
        /**
         * Runs in a separate process started by the master; only the run given an argument creates
         * data, and every run lists the definitions.
         */
        public static void main(String[] args) throws Exception {
            RemoteProject project = KernelMaster.project();
            if (args.length > 0) {
                long now = System.currentTimeMillis();
                // The monitoring window starts now and lasts one hour, now + 3600000 ms.
                project.addPropertiesToMonitoring(new MonitoredPropertyCorba[] { new MonitoredPropertyCorba(0,
                        KernelMaster.addDevice(project), now, now + 3600000, 30, PropertyValueType.VT_VALUE, true, true, "", "", true) });
                // Both definitions are sent with ID 0; "device" takes the ID of the first
                // monitored property, "inventory" has an empty property list.
                project.updateReportDefinitions(new ReportDefinitionCorba[] {
                        new ReportDefinitionCorba(0, "inventory", "Inventory", new long[0], "", ReportType.RT_PDF, ChartType.CT_NO),
                        new ReportDefinitionCorba(0, "device", "Device", new long[] { project.getMonitoredProperties()[0].monitoredPropertyID },
                                "", ReportType.RT_PDF, ChartType.CT_NO) });
                // The report interval is the hour ending now, so it ends where the monitoring
                // window begins.
                ReportDataStart from = new ReportDataStart();
                from.millisecondsTimestamp(now - 3600000);
                ReportDataEnd to = new ReportDataEnd();
                to.millisecondsTimestamp(now);
                for (String report : new String[] { "device", "inventory" }) {
                    try {
                        byte[] pdf = project.createReport(report, new ReportDataInterval(from, to), new ReportLocale("en", "", ""));
                        // Line breaks of page 1 become '|' so the whole page lands on one output
                        // line that the test can search.
                        System.out.println("report " + new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1).replace('\n', '|'));
                    } catch (OperationFailedException e) {
                        // A failed report prints its reason instead of leaving the loop, so
                        // "inventory" is still tried after "device" and the definitions are still
                        // listed.
                        System.out.println("no report: " + e.reason);
                    }
                }
            }
            for (ReportDefinitionCorba definition : project.getReportDefinitions()) {
                System.out.println("definition " + definition.reportName + " of " + definition.propertyList.length);
            }
            // Ends the JVM even while threads that are not daemons are still running.
            System.exit(0);
        }
    }

    @Test
    @Timeout(600)
    void theReportDialogGetsItsReportOrTheReasonAndTheDefinitionsAreKept() throws Exception {
        // The master is set up in the temp folder with the Monitoring and Reporting services.
        KernelMaster master = new KernelMaster(install, "Monitoring", "Reporting");
        String out = master.run(ReportClient.class, "add");
        // The flattened first page starts with the definition's title Device followed by its data
        // time range line.
        assertTrue(out.contains("report |Device|Data time range: "), out);
        // the reporting service holds no definition without a property
        assertTrue(out.contains("no report: java.lang.Exception: Unknown report nameinventory"), out);
        // Matches the two println lines in order, so they must be joined by the platform line
        // separator.
        String definitions = "definition inventory of 0" + System.lineSeparator() + "definition device of 1";
        assertTrue(out.contains(definitions), out);
        // Second run without "add": only the stored definitions are printed.
        out = master.run(ReportClient.class);
        assertTrue(out.contains(definitions), out);
    }
}
