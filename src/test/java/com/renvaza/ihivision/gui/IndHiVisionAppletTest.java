package com.renvaza.ihivision.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.renvaza.ihivision.IndHiVisionConstants;

/**
 * The applet of the GUI client in a small host that does the browser's part: it gives the applet
 * its code base and the page's parameters, puts it into a frame, and calls init and start. The
 * applet then connects to the kernel through the SOCKS proxy on the code base's host, at the port
 * of the page parameter "project-data-port".
 */
class IndHiVisionAppletTest {

    /** The host, in a process of its own (the applet's start initialises the constants). */
    public static class Host {
        public static void main(String[] args) throws Exception {
            try (ServerSocket proxy = new ServerSocket(0)) {
                proxy.setSoTimeout(60000);
                Map<String, String> parameters = Map.of("project-data-port", String.valueOf(proxy.getLocalPort()));
                IndustrialHiVisionApplet applet = new IndustrialHiVisionApplet();
                applet.setStub(new AppletStub() {
                    public boolean isActive() {
                        return true;
                    }

                    public URL getDocumentBase() {
                        return getCodeBase();
                    }

                    public URL getCodeBase() {
                        try {
                            return new URL("http://127.0.0.1/ihivision/");
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }

                    public String getParameter(String name) {
                        return parameters.get(name);
                    }

                    public AppletContext getAppletContext() {
                        return null;
                    }

                    public void appletResize(int width, int height) {
                    }
                });
                Frame frame = new Frame("IndHiVisionApplet");
                frame.add(applet);
                frame.setSize(800, 600);
                frame.setVisible(true);
                applet.init();
                applet.start();
                try (Socket kernelConnection = proxy.accept()) {
                    // the first byte a SOCKS client sends is its protocol version
                    System.out.println("proxy asked, SOCKS " + kernelConnection.getInputStream().read());
                }
            } finally {
                System.exit(0);
            }
        }
    }

    /**
     * The applet as its own main() runs it: in a frame, with the code base given by an override
     * and no applet stub, so there are no page parameters. It then connects through the SOCKS
     * proxy on the code base's host at the default port.
     */
    public static class HostWithoutStub {
        public static void main(String[] args) throws Exception {
            try {
                IndustrialHiVisionApplet applet = new IndustrialHiVisionApplet() {
                    public URL getCodeBase() {
                        try {
                            return new URL("http://127.0.0.1/ihivision/");
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                };
                try (ServerSocket proxy = new ServerSocket(IndHiVisionConstants.SOCKSD_PORT.getInt())) {
                    proxy.setSoTimeout(60000);
                    Frame frame = new Frame("IndHiVisionApplet");
                    frame.add(applet);
                    frame.setSize(800, 600);
                    frame.setVisible(true);
                    applet.start();
                    try (Socket kernelConnection = proxy.accept()) {
                        // the first byte a SOCKS client sends is its protocol version
                        System.out.println("proxy asked, SOCKS " + kernelConnection.getInputStream().read());
                    }
                }
            } finally {
                System.exit(0);
            }
        }
    }

    @Test
    void theHostedAppletConnectsThroughTheProxyOfItsCodeBase() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        assertEquals("proxy asked, SOCKS 5", proxyAsked(Host.class));
    }

    @Test
    void theAppletWithoutAStubConnectsThroughTheDefaultProxyPort() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        assertEquals("proxy asked, SOCKS 5", proxyAsked(HostWithoutStub.class));
    }

    /** Runs the host in a process of its own; its line that tells what the proxy was asked, or null */
    private static String proxyAsked(Class<?> hostClass) throws Exception {
        Process host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"),
                hostClass.getName()).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(host.getInputStream()))) {
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("proxy asked")) {
            }
            return line;
        } finally {
            host.destroy();
        }
    }
}
