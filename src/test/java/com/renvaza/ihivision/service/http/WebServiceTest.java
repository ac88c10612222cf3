package com.renvaza.ihivision.service.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.service.master.IndustrialHiVisionMasterService;
import com.renvaza.ihivision.tool.himobiledemodata.HiMobileDemoData;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 5: the master service, started in the bin folder of an installation, runs the kernel and the
 * web service in its VM; with HTTP enabled in the shipped var/webservice.properties, the REST and
 * RESTCONF resources answer over HTTP with the kernel's events, devices, domains and topology, a missing
 * file with 404; the tool HiMobileDemoData (its server 127.0.0.1:11083) fetches each map and icon they
 * list, as served.
 */
class WebServiceTest {

    @TempDir
    Path install;

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** @return the status code and the body, or null while nothing answers */
    private static String[] get(String url, String... ifModifiedSince) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            for (String since : ifModifiedSince) {
                c.setRequestProperty("If-Modified-Since", since);
            }
            c.setConnectTimeout(2000);
            c.setReadTimeout(20000);
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String[] { "" + code, in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8) };
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    void restResourcesAnswerWithTheKernelsData() throws Exception {
        int corbaPort = freePort();
        int httpPort = 11083;
        for (String dir : new String[] { "bin", "var", "config", "log", "www", "cfg" }) {
            install.resolve(dir).toFile().mkdirs();
        }
        // the shipped settings (HTTP off, the installation's HttpDir), HTTP enabled on the tool's port
        Files.writeString(install.resolve("var/webservice.properties"), Files.readString(Path.of("var", "webservice.properties"))
                + "HttpEnabled=true\nHttpPort=" + httpPort + "\n");
        Files.writeString(install.resolve("cfg/services.xml"), "<ServiceConfig>"
                + "<Corba InitialPort=\"" + corbaPort + "\"/><Log Path=\"../log/\"/>"
                + "<Orbd Path=\"orbd\" Enabled=\"no\" Internal=\"yes\"/><Services>"
                + "<Service Name=\"HiVisionKernel\" main-class=\"com.renvaza.ihivision.service.kernel.IndHiVisionKernelDb\" Enabled=\"yes\"/>"
                + "<Service Name=\"WebService\" main-class=\"com.renvaza.ihivision.service.http.WebServiceMain\" Enabled=\"yes\"/>"
                + "</Services></ServiceConfig>");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process master = new ProcessBuilder(java, "-Duser.home=" + System.getProperty("user.home"), "-cp",
                install.resolve("cfg") + File.pathSeparator + System.getProperty("java.class.path"),
                IndustrialHiVisionMasterService.class.getName())
                .directory(install.resolve("bin").toFile()).redirectErrorStream(true)
                .redirectOutput(install.resolve("master.log").toFile()).start();
        String base = "http://127.0.0.1:" + httpPort;
        try {
            String[] events = null;
            for (int i = 0; i < 90 && master.isAlive() && (events == null || !events[1].contains("Event webservice ready")); i++) {
                Thread.sleep(1000);
                events = get(base + "/rest/events");
            }
            assertTrue(events != null && events[1].contains("\"source\" : \"Event kernel\""), Files.readString(install.resolve("master.log")));
            assertTrue(events[1].contains("Event webservice ready"));

            assertEquals("200", get(base + "/rest/devices")[0]);
            assertEquals("200", get(base + "/rest/domain")[0]);
            // a file that the web folder doesn't hold answers with the status of its error page
            String[] missing = get(base + "/nosuch.html");
            assertEquals("404", missing[0], missing[1]);
            // a cacheable file is sent to a client whose copy is older, and only a newer copy gets 304
            Files.write(install.resolve("www/client.jar"), new byte[] { 1 });
            assertEquals("200", get(base + "/client.jar", "Thu, 01 Jan 1970 00:00:00 GMT")[0]);
            assertEquals("304", get(base + "/client.jar", "Fri, 01 Jan 2100 00:00:00 GMT")[0]);
            String[] networks = get(base + "/restconf/data/ietf-network:networks");
            assertEquals("200", networks[0]);
            assertTrue(networks[1].contains("\"network-id\" : \"l2-topology\""), networks[1]);
            // a topology id that is no number is answered with an error, not with an empty success
            assertEquals("400", get(base + "/rest/topology/x")[0]);
            // an unknown topology id and an unknown RESTCONF node are not found, not an empty success
            assertEquals("404", get(base + "/rest/topology/999999")[0]);
            assertEquals("404", get(base + "/restconf/data/ietf-network:networks/network-id=l2-topology/node=nosuch")[0]);
            // the translation of the tokens that the query names
            String[] translation = get(base + "/xml/translation?lang=en&tokens=MENU_OPEN");
            assertEquals("200", translation[0], translation[1]);
            assertTrue(translation[1].contains("<token name=\"MENU_OPEN\">\n      <lang name=\"en\">Open</lang>"), translation[1]);
            // host-meta names the RESTCONF root, as its client looks for it
            String[] hostMeta = get(base + "/.well-known/host-meta");
            assertEquals("200", hostMeta[0], hostMeta[1]);
            assertTrue(hostMeta[1].contains("<XRD") && hostMeta[1].contains("<Link href=\"/restconf\""), hostMeta[1]);

            // the tool in a folder of its own, which holds the map template where it reads it
            Field current = HiMobileDemoData.class.getDeclaredField("CURRENT_FOLDER");
            current.setAccessible(true);
            String folder = (String) current.get(null);
            Path demo = Files.createDirectories(install.resolve("demo"));
            Files.writeString(demo.resolve(folder + "mapTemplate.html"), "<img src=\"$(MAP_NUMBER).png\">");
            Process tool = new ProcessBuilder(java, "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"),
                    HiMobileDemoData.class.getName()).directory(demo.toFile()).redirectErrorStream(true)
                    .redirectOutput(install.resolve("demo.log").toFile()).start();
            assertTrue(tool.waitFor(120, TimeUnit.SECONDS));
            Path output = demo.resolve(folder + "output");
            Matcher link = Pattern.compile("\"(topologyMapLink|realisticImageLink)\" : \"http://[^/]*/([^\"]*/)?([^/\"]*)\"")
                    .matcher(Files.readString(output.resolve("folders.json")) + Files.readString(output.resolve("devices.json")));
            int maps = 0;
            while (link.find()) {
                boolean map = link.group(1).equals("topologyMapLink");
                maps += map ? 1 : 0;
                byte[] served = new URL(base + "/" + link.group(2) + link.group(3)).openStream().readAllBytes();
                assertArrayEquals(served, Files.readAllBytes(output.resolve(link.group(3) + (map ? ".png" : ""))), link.group());
            }
            assertEquals(5, maps);
        } finally {
            master.destroy();
            if (!master.waitFor(30, TimeUnit.SECONDS)) {
                master.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            }
        }
    }
}
