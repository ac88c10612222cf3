package com.renvaza.ihivision.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.model.DbConnection;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.KernelControlImpl;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.InfluxDbTestOperationResult;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;

import java.util.ArrayList;
import java.util.List;

import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBFactory;
import org.influxdb.dto.Query;
import org.influxdb.dto.QueryResult;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The kernel's InfluxDB export against the InfluxDB server that .ci/run starts (Debian package
 * influxdb, HTTP on 127.0.0.1:18086; another port through -Dinfluxdb.port): the connection test of
 * the preferences dialog, and the data the exporter writes once the preferences enable it.
 */
class InfluxdbExporterTest {

    private static final String URL = "http://127.0.0.1:" + Integer.getInteger("influxdb.port", 18086);

    private static KernelControlImpl kernelControl;
    private static ExportInfrastructure exporter;

    /** The kernel's model in memory and its exporter, as the kernel start creates them. */
    @BeforeAll
    static void kernel() {
        try {
            IndHiVisionConstants.LICENSE_MANAGER.get();
        } catch (IllegalStateException notYet) {
            IndustrialHiVisionInitializer.initConstants();
        }
        if (EventManager.instance() == null) {
            EventManager.createInstance();
        }
        if (HiVisionModel.instance() == null) {
            new HiVisionModel(new DbConnection());
        }
        if (UserPrefs.instance() == null) {
            UserPrefs.createInstance();
        }
        if (HiVisionModel.instance().getProject() == null) {
            HiVisionModel.instance().createProject();
        }
        kernelControl = KernelControlImpl.instance() != null ? KernelControlImpl.instance() : new KernelControlImpl(null, null);
        exporter = ExportInfrastructureFactory.getExportInfrastructure(ExportType.INFLUXDB, ExportDataType.MOCK_DATA);
    }

    @AfterAll
    static void release() {
        ((InfluxdbExporter) exporter).release(null);
    }

    private static List<Integer> testConnection(String url) throws Exception {
        exporter.testConnection(new InfluxdbConnectionInfo(url, "admin", "pw"));
        // the first receive registers the receiver, well before the event leaves (200 ms batches)
        List<Integer> results = new ArrayList<>();
        for (int i = 0; i < 3 && results.isEmpty(); i++) {
            for (InfluxdbConnectionTestEvent event : kernelControl.receiveInfluxdbConnectionTestEvents("test")) {
                results.add(event.influxDbTestOperationResult.value());
            }
        }
        // the tester is released once its event is sent
        ConnectionTestManager manager = ConnectionTestManager.instance();
        for (int i = 0; i < 50 && (manager.isHttpConnectionTestInProgress() || manager.isHttpsConnectionTestInProgress()); i++) {
            Thread.sleep(100);
        }
        return results;
    }

    @Test
    void connectionTestReportsServerWrongProtocolAndRefusal() throws Exception {
        assertEquals(List.of(InfluxDbTestOperationResult._ITOR_OK), testConnection(URL));
        assertEquals(List.of(InfluxDbTestOperationResult._ITOR_CONNECTION_NOT_ESTABLISHED),
                testConnection("http://127.0.0.1:1"));
        // the HTTPS tester: plain HTTP on the other side, and a refused connection
        assertEquals(List.of(InfluxDbTestOperationResult._ITOR_WRONG_PROTOCOL), testConnection(URL.replace("http:", "https:")));
        assertEquals(List.of(InfluxDbTestOperationResult._ITOR_CONNECTION_NOT_ESTABLISHED),
                testConnection("https://127.0.0.1:1"));
    }

    @Test
    void exportsDataOnceEnabled() throws Exception {
        UserPrefs prefs = UserPrefs.instance();
        prefs.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_URL, URL);
        prefs.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_USERNAME, "admin");
        prefs.setProperty(UserPrefs.PROPERTY_INFLUXDB_SERVER_PASSWORD, new PasswordString("pw"));
        prefs.setProperty(UserPrefs.PROPERTY_INFLUXDB_DATABASE_NAME, "ihv_export_test");
        prefs.setProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_ENABLED, true);
        prefs.fireUpdateComplete();
        for (int i = 0; i < 100 && !exporter.isExportActive(); i++) {
            Thread.sleep(100);
        }
        assertTrue(exporter.isExportActive());

        // what the export schedule does at each interval
        exporter.getSchedulerEventListener().scheduleTriggered(null);

        try (InfluxDB influx = InfluxDBFactory.connect(URL, "admin", "pw")) {
            String series = "";
            for (int i = 0; i < 50 && !series.contains("MyProperty"); i++) {
                Thread.sleep(200);
                QueryResult result = influx.query(new Query("SELECT value FROM MyProperty", "ihv_export_test"));
                series = String.valueOf(result.getResults().get(0).getSeries());
            }
            assertTrue(series.contains("MyProperty") && series.contains("45.0"), series);
            influx.query(new Query("DROP DATABASE ihv_export_test"));
        }
    }
}
