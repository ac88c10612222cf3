/*
 * Serves a zipped manifest and logo from a loopback HttpServer at the container path, then runs
 * BrandLabelingUtility against that server's base URL and checks the company defaults. Each test
 * installs DemoDefaults first and restores the previous defaults afterwards. A manifest that the
 * schema accepts sets passwords, URLs, colors, padding and the logo, while one it refuses makes
 * start throw and leaves the defaults as they were.
 */
package com.renvaza.deviceMgmt.brandlabeling.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.Constants;
import com.renvaza.deviceMgmt.utils.oem.DemoDefaults;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The brand labeling of the web interface, read from the container a device serves (a web server
 * of this machine here): its manifest sets the company defaults, and a manifest its schema
 * refuses sets none.
 */
class BrandLabelingUtilityTest {

    /**
     * Colors are written as "r,g,b", and padding is written as attributes, as the assertions of
     * the first test read them back.
     */
    private static final String MANIFEST = "<WebIf><logo><file name='logo.png'/><link url='http://example.com/oem'/></logo>"
            + "<loginScreen><banner><textColor>1,2,3</textColor><leftColor>10,20,30</leftColor><rightColor>4,5,6</rightColor>"
            + "<padding top='1' left='2' bottom='3' right='4'/></banner>"
            + "<center><textColor>0,0,0</textColor><middleColor>0,0,1</middleColor><frameColor>0,0,2</frameColor>"
            + "<bottomColor>0,0,3</bottomColor><topColor>0,0,4</topColor></center>"
            + "<default-username>admin</default-username><default-userpassword>oem-secret</default-userpassword></loginScreen>"
            + "<mainScreen><banner><textColor>7,8,9</textColor><leftColor>0,1,0</leftColor><rightColor>0,2,0</rightColor></banner>"
            + "</mainScreen></WebIf>";

    private Constants previous;
    private HttpServer server;
    private byte[] container;

    /**
     * Each test must assign the container field before calling start, because the handler reads it
     * on every request.
     */
    @BeforeEach
    void serveContainer() throws Exception {
        previous = CompanyDefaults.getCompanyDefaults();
        // DemoDefaults gives each test a known starting point, and the previous defaults are
        // restored after the test.
        CompanyDefaults.setCompanyDefault(new DemoDefaults());
        // Port 0 lets the system choose a free loopback port, which device() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext(BrandLabelingUtility.REFERER_PLATFOR5_OEM_CONTAINER, exchange -> {
            // The length is known up front, so the response is sent with a fixed content length.
            exchange.sendResponseHeaders(200, container.length);
            exchange.getResponseBody().write(container);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop(0);
        CompanyDefaults.setCompanyDefault(previous);
    }

    /**
     * The archive holds manifest.xml and a 3x2 logo.png, whose width of 3 is checked as the
     * company bitmap.
     */
    private static byte[] zip(String manifest) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest.xml"));
            zip.write(manifest.getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("logo.png"));
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", zip);
        }
        return out.toByteArray();
    }

    /**
     * Only host and port are given, so the utility itself must request the container path that the
     * server handles.
     */
    private URL device() throws Exception {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    void theDevicesManifestSetsTheCompanyDefaults() throws Exception {
        container = zip(MANIFEST);

        // The assertions right after start rely on it having applied the manifest before it
        // returns.
        new BrandLabelingUtility(device()).start();

        assertEquals("oem-secret", CompanyDefaults.getString("GLOBAL_DEFAULT_LOGIN_PASSWORD"));
        assertEquals("http://example.com/oem", CompanyDefaults.getString("GLOBAL_COMPANY_URL"));
        // The leftColor "10,20,30" becomes that RGB Color.
        assertEquals(new Color(10, 20, 30), CompanyDefaults.getColor("LOGINSCREEN_BANNER_LEFT_COLOR"));
        // The padding attribute left='2' becomes the integer 2.
        assertEquals(Integer.valueOf(2), CompanyDefaults.getInt("LOGINSCREEN_BANNER_LEFT_PADDING"));
        assertEquals(3, CompanyDefaults.getImageIcon("GLOBAL_COMPANY_BITMAP").getIconWidth());
    }

    @Test
    void aManifestWithoutBannerPaddingSetsTheCompanyDefaults() throws Exception {
        // The padding element is removed, and the manifest is still accepted and applied.
        container = zip(MANIFEST.replace("<padding top='1' left='2' bottom='3' right='4'/>", ""));

        new BrandLabelingUtility(device()).start();

        assertEquals("oem-secret", CompanyDefaults.getString("GLOBAL_DEFAULT_LOGIN_PASSWORD"));
    }

    @Test
    void aManifestTheSchemaRefusesSetsNothing() throws Exception {
        // Without default-username, the schema refuses the manifest.
        container = zip(MANIFEST.replace("<default-username>admin</default-username>", ""));
        // The password before the call is kept, to show that a refused manifest changes nothing.
        Object password = CompanyDefaults.getCompanyDefaults().get("GLOBAL_DEFAULT_LOGIN_PASSWORD");

        assertThrows(Exception.class, () -> new BrandLabelingUtility(device()).start());

        assertEquals(password, CompanyDefaults.getCompanyDefaults().get("GLOBAL_DEFAULT_LOGIN_PASSWORD"));
    }
}
