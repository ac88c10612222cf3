package com.renvaza.ihivision.service.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.model.corba.reporting.ChartType;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyDataType;
import com.renvaza.ihivision.model.corba.reporting.PropertyData;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.model.corba.reporting.PropertyInfo;
import com.renvaza.ihivision.model.corba.reporting.ReportDataEnd;
import com.renvaza.ihivision.model.corba.reporting.ReportDataInterval;
import com.renvaza.ihivision.model.corba.reporting.ReportDataStart;
import com.renvaza.ihivision.model.corba.reporting.ReportDefinitionCorba;
import com.renvaza.ihivision.model.corba.reporting.ReportType;
import com.renvaza.ihivision.model.corba.scheduler.ReportLocale;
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
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * Job 8: the reporting service writes a PDF report of a report definition from the recorded values
 * that the kernel hands it (here the kernel's side answers with two values of one property).
 */
class ReportingServiceTest {

    @TempDir
    Path install;

    @Test
    void writesAPdfReportOfTheRecordedValues() throws Exception {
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
        new ReportingServiceMain(new String[0]);
        ReportingService service = ReportingServiceHelper.narrow(
                CosNamingHelper.resolveObject(orb, ReportingServiceImpl.COSNAME_REPORTINGSERVICE));

        long start = 1700000000000L;
        PropertyInfoProviderPOA kernel = new PropertyInfoProviderPOA() {
            public PropertyInfo[] requestPropertyInfos(long[] ids, ReportLocale locale) {
                return new PropertyInfo[] { new PropertyInfo(7, "Temperature switch 3", MonitoredPropertyDataType.DT_INT) };
            }
            public PropertyDataSet[] requestPropertyData(long[] ids, long from, long to, ReportLocale locale) {
                return new PropertyDataSet[] { new PropertyDataSet(7, new PropertyData[] {
                        new PropertyData(start + 60000, start + 60000, true, "21"),
                        new PropertyData(start + 120000, start + 120000, true, "23") }) };
            }
            public String[] getTranslationList(String[] keys, ReportLocale locale) {
                return keys;
            }
            public String[] requestClosestValue(ClosestPropertyValueInfo[] infos, boolean markup) {
                return new String[infos.length];
            }
        };
        org.omg.CORBA.Object ref = CosNamingHelper.getRootPOA(orb).servant_to_reference(kernel);
        // the service keeps the registering call while the provider lives
        Thread provider = new Thread(() -> service.addIhvServiceClient(PropertyInfoProviderHelper.narrow(ref)));
        provider.setDaemon(true);
        provider.start();
        Thread.sleep(500);

        // the report folder of the installation: its settings in the working folder, which is searched first
        Files.writeString(install.resolve("jasper.properties"), "report_files=" + install.resolve("report_files").toAbsolutePath() + "\n");
        String workingFolder = System.getProperty("user.dir");
        System.setProperty("user.dir", install.toString());
        try {
            service.setProjectIdentifier("project1");
        } finally {
            System.setProperty("user.dir", workingFolder);
        }
        service.updateReportDefinitions(new ReportDefinitionCorba[] { new ReportDefinitionCorba(1, "Temperatures",
                "Temperatures of the hall", new long[] { 7 }, "", ReportType.RT_PDF, ChartType.CT_LINE) });
        ReportDataStart from = new ReportDataStart();
        from.millisecondsTimestamp(start);
        ReportDataEnd to = new ReportDataEnd();
        to.millisecondsTimestamp(start + 3600000);

        byte[] pdf = service.createReport("Temperatures", new ReportDataInterval(from, to), new ReportLocale("en", "", ""));
        assertEquals("%PDF-", new String(pdf, 0, 5, StandardCharsets.ISO_8859_1));
        assertTrue(Files.isDirectory(install.resolve("report_files")));
    }
}
