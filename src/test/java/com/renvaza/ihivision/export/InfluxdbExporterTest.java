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

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.PropertyTypeConstants;
import com.renvaza.ihivision.model.corba.export.CategoryUpdate;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.influxdb.InfluxDB;
import org.influxdb.InfluxDBFactory;
import org.influxdb.dto.Query;
import org.influxdb.dto.QueryResult;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
        try (InfluxDB influx = InfluxDBFactory.connect(URL, "admin", "pw")) {
            influx.query(new Query("DROP DATABASE ihv_export_test"));
        }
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

    /**
     * A server certificate issued for otherhost: the user confirms it in the connection test of
     * https://localhost:PORT, which then passes and keeps it in the exporter's key store for that
     * host and port; the same server as 127.0.0.1 is refused.
     */
    @Test
    void httpsTrustsACertificateOnlyForTheHostItIsIssuedOrConfirmedFor(@TempDir Path dir) throws Exception {
        File p12 = dir.resolve("server.p12").toFile();
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "server", "-dname", "cn=otherhost", "-ext", "san=dns:otherhost", "-keystore", p12.getPath(),
                "-storepass", "secret").inheritIO().start().waitFor());
        KeyStore keys = KeyStore.getInstance(p12, "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("PKIX");
        keyManagers.init(keys, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            byte[] body = "{\"results\":[{\"statement_id\":0}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            int port = server.getAddress().getPort();
            exporter.testConnection(new InfluxdbConnectionInfo("https://localhost:" + port, "admin", "pw"));
            List<Integer> results = new ArrayList<>();
            for (int i = 0; i < 10 && !results.contains(InfluxDbTestOperationResult._ITOR_OK); i++) {
                for (InfluxdbConnectionTestEvent event : kernelControl.receiveInfluxdbConnectionTestEvents("test")) {
                    results.add(event.influxDbTestOperationResult.value());
                    if (event.influxDbTestOperationResult.value() == InfluxDbTestOperationResult._ITOR_CCERTIFICATE_NEEDS_CONFIRMATION) {
                        exporter.confirmCertificates(true);
                    }
                }
            }
            assertEquals(List.of(InfluxDbTestOperationResult._ITOR_CCERTIFICATE_NEEDS_CONFIRMATION, InfluxDbTestOperationResult._ITOR_OK), results);
            assertEquals(List.of(InfluxDbTestOperationResult._ITOR_OPP_ERROR), testConnection("https://127.0.0.1:" + port));
        } finally {
            server.stop(0);
        }
    }

    /** What the preferences dialog sets: the server, its account and database, export on. */
    private static void enableExport() throws Exception {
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
    }

    /** @return the series of the measurement, once there (up to 10 s), or at once with {@code tries} 1 */
    private static String series(String measurement, int tries) throws Exception {
        try (InfluxDB influx = InfluxDBFactory.connect(URL, "admin", "pw")) {
            String series = "";
            for (int i = 0; i < tries && !series.contains(measurement); i++) {
                Thread.sleep(200);
                QueryResult result = influx.query(new Query("SELECT * FROM " + measurement, "ihv_export_test"));
                series = String.valueOf(result.getResults().get(0).getSeries());
            }
            return series;
        }
    }

    @Test
    void exportsDataOnceEnabled() throws Exception {
        enableExport();

        // what the export schedule does at each interval
        exporter.getSchedulerEventListener().scheduleTriggered(null);

        String series = series("MyProperty", 50);
        assertTrue(series.contains("45.0"), series);
    }

    /**
     * An export policy with a category (the installation's export settings) that the export
     * dialog turns on: a value of a property of that category, in a device of the project, goes
     * to the database when it changes; one of another property does not.
     */
    @Test
    void changedValueOfAnExportedCategoryIsSent(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("export.properties");
        Files.writeString(file, "<?xml version=\"1.0\"?>\n<export version=\"1\">"
                + "<category name=\"Ports\" label=\"CATEGORY_PROP_PORT_GROUP\" export=\"false\">"
                + "<property name=\"PortLoad\" label=\"PORT_LOAD\"/></category></export>\n");
        Project project = HiVisionModel.instance().getProject();
        DefaultExportPolicy policy = (DefaultExportPolicy) project.getExportPolicy();
        policy.setExportFile(file.toFile());
        policy.load();

        HiVisionModel model = HiVisionModel.instance();
        Device device = model.newDevice();
        ModelContainer deviceMc = model.newModelContainer();
        GuiContainerImpl deviceGc = model.newGuiContainer(model.newModelStatus(project, deviceMc), false);
        device.setProject(project);
        device.setIpAddr("127.0.0.1");
        device.setDevice(deviceMc);
        device.setLicensed(true);
        deviceMc.setUserDevice(device);
        project.getRootMap().add(deviceGc, true);
        project.addDevice(device);
        ModelContainer[] values = new ModelContainer[2];
        String[] names = { "PortLoad", "PortErrors" };
        for (int i = 0; i < 2; i++) {
            PropertyType type = new PropertyType();
            type.setName(names[i]);
            type.setType(PropertyTypeConstants.PT_INT);
            values[i] = model.newModelContainer();
            values[i].setPropertyType(type);
            values[i].setValue("0");
            deviceMc.add(values[i]);
            values[i].setParentModelContainer(deviceMc);
            deviceGc.add(model.newGuiContainer(model.newModelStatus(project, values[i]), false), true);
        }

        // what the kernel does when the dialog turns the category on (RemoteProject.updateExportPolicy)
        policy.update(new CategoryUpdate[] { new CategoryUpdate("Ports", true) });
        project.updateExporting();
        assertTrue(file.toFile().length() > 0 && Files.readString(file).contains("export=\"true\""));

        enableExport();
        // the kernel's project servant hands the model's events on to its export listener
        ExportListener listener = new ExportListener();
        listener.setExporter(exporter);
        project.addPropertyChangeListener(listener);
        // as the poller sets the values it reads
        values[0].setUserValue("42", false);
        values[1].setUserValue("7", false);

        String series = series("PortLoad", 50);
        assertTrue(series.contains("42"), series);
        // sent in the same batch, had it been exported
        assertEquals("null", series("PortErrors", 1));
    }
}
