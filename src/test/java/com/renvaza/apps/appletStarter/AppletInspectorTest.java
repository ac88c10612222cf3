/*
 * Checks AppletInspector against the JDK's built-in HttpServer on the loopback address. The server
 * serves a login page with an applet tag, and a start jar whose manifest Class-Path names the main
 * jar. The server is registered, started, and stopped in finally, so the port is freed even when
 * an assertion fails. One page gives an absolute codebase, the other a path-only one.
 */
package com.renvaza.apps.appletStarter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;

class AppletInspectorTest {

    /**
     * Answers every request under that path prefix with status 200 and the fixed body. The length
     * is sent first, so the body goes out in one write with no chunking.
     */
    private static void serve(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Test
    void readsTheAppletOfTheLoginPageAndItsMainJar() throws Exception {
        // Port 0 lets the system pick a free port, and the base URL reads that port back from the
        // bound address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            serve(server, "/login.html", ("<html><head><title>Device</title></head><body>"
                    + "<applet code=\"com.example.Main.class\" codebase=\"" + base + "\" archive=\"start.jar\""
                    + " width=\"800\" height=\"600\"></applet></body></html>").getBytes(StandardCharsets.ISO_8859_1));
            Manifest manifest = new Manifest();
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "main.jar");
            ByteArrayOutputStream jar = new ByteArrayOutputStream();
            // Closing at once leaves a jar that holds only the manifest.
            new JarOutputStream(jar, manifest).close();
            serve(server, "/start.jar", jar.toByteArray());
            server.start();

            AppletInspector inspector = new AppletInspector(new URL(base + "/login.html"), 5000);

            // The .class suffix of the code attribute is dropped, and main.jar is resolved against
            // the start jar's URL.
            assertEquals("com.example.Main", inspector.getCode());
            assertEquals(new URL(base + "/start.jar"), inspector.getStartJar());
            assertEquals("main.jar", inspector.getMainJarFileName());
            assertEquals(new URL(base + "/main.jar"), inspector.getMainJar());
            assertEquals(new URL(base + "/login.html"), inspector.getAppletStub().getDocumentBase());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void keepsThePortOfThePageForARelativeCodebase() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            serve(server, "/login.html", ("<html><body><applet code=\"com.example.Main.class\" codebase=\"/applets\""
                    + " archive=\"start.jar\"></applet></body></html>").getBytes(StandardCharsets.ISO_8859_1));
            Manifest manifest = new Manifest();
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "main.jar");
            ByteArrayOutputStream jar = new ByteArrayOutputStream();
            new JarOutputStream(jar, manifest).close();
            // The start jar is served only under /applets, so reaching it shows the path-only
            // codebase was resolved against the page's host and port.
            serve(server, "/applets/start.jar", jar.toByteArray());
            server.start();

            AppletInspector inspector = new AppletInspector(new URL(base + "/login.html"), 5000);

            assertEquals(new URL(base + "/applets/start.jar"), inspector.getStartJar());
            assertEquals(new URL(base + "/applets/main.jar"), inspector.getMainJar());
        } finally {
            server.stop(0);
        }
    }
}
