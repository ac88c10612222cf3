/*
 * Builds a throwaway installation folder and runs the product's master service and a GUI process
 * in it, each as a separate JVM. The constructor lays out the folders and writes services.xml with
 * the kernel, ping, SOCKS and any extra services. gui() is the entry point: it starts the master,
 * runs the GUI until its output ends, and then stops the master. Both child JVMs get the test
 * JVM's user.home and the ports picked here.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.service.master.IndustrialHiVisionMasterService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * An installation folder whose master service runs the kernel, the ping and the SOCKS services on
 * free ports, and the GUI started in its bin folder (README: gui8).
 */
class GuiMaster {
    private final Path install;
    /**
     * Chosen once per instance; written as the Corba InitialPort and handed to the GUI as
     * -ORBInitialPort.
     */
    private final int corbaPort;
    private final int socksPort;
    private final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    /**
     * Null until start(), so stop() must only follow start().
     */
    private Process master;

    GuiMaster(Path install) throws Exception {
        this(install, "");
    }

    /** @param moreServices further Service elements of services.xml, started after these */
    GuiMaster(Path install, String moreServices) throws Exception {
        this.install = install;
        for (String dir : new String[] { "bin", "var/corbas", "config", "log", "cfg", "lib" }) {
            install.resolve(dir).toFile().mkdirs();
        }
        // Files.copy throws if the target exists, so a folder can back only one GuiMaster; the
        // source is resolved against the test JVM's working directory.
        Files.copy(Path.of("var", "export.properties"), install.resolve("var/export.properties"));
        corbaPort = freePort();
        socksPort = freePort();
        Files.writeString(install.resolve("var/socksservice.properties"), "ProxyPort=" + socksPort + "\n");
        Files.writeString(install.resolve("cfg/services.xml"), "<ServiceConfig>"
                + "<Corba InitialPort=\"" + corbaPort + "\"/><Log Path=\"../log/\"/>"
                + "<Orbd Path=\"orbd\" Enabled=\"no\" Internal=\"yes\"/><Services>"
                + "<Service Name=\"HiVisionKernel\" main-class=\"com.renvaza.ihivision.service.kernel.IndHiVisionKernelDb\" Enabled=\"yes\"/>"
                + "<Service Name=\"PingService\" main-class=\"com.renvaza.ihivision.service.ping.PingService\" Enabled=\"yes\"/>"
                + "<Service Name=\"SocksService\" main-class=\"com.renvaza.ihivision.service.socks.SocksServiceMain\" Enabled=\"yes\"/>"
                + moreServices + "</Services></ServiceConfig>");
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS choose a port; the socket closes on return so a service can bind that
        // port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private void start() throws Exception {
        // cfg comes first on the class path, so services.xml there is found before any copy on the
        // test class path; output is appended to the log that log() reads.
        master = new ProcessBuilder(java, "-Duser.home=" + System.getProperty("user.home"), "-cp", install.resolve("cfg") + File.pathSeparator
                + System.getProperty("java.class.path"), IndustrialHiVisionMasterService.class.getName())
                .directory(install.resolve("bin").toFile()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(install.resolve("log/master.log").toFile())).start();
    }

    private void stop() throws Exception {
        master.destroy();
        // destroy() asks for a normal end; after 30 s without exit the process is killed.
        if (!master.waitFor(30, TimeUnit.SECONDS)) {
            master.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    String log() throws Exception {
        return Files.readString(install.resolve("log/master.log"));
    }

    /**
     * Starts the master, runs the GUI process whose main class plays the user (it starts the
     * application with the arguments after its own) and stops the master; @return the lines of
     * the GUI's output that match
     */
    List<String> gui(String match, String vmOption, Class<?> user, String... args) throws Exception {
        start();
        try {
            return runGui(match, vmOption, user, args);
        } finally {
            stop();
        }
    }

    private List<String> runGui(String match, String vmOption, Class<?> user, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(java, "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                vmOption, "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"),
                user.getName()));
        command.addAll(List.of(args));
        // These four go after the user's own arguments; EventActionsTest's User takes its script
        // from args[0] and passes args[1..4], exactly these four, to the GUI.
        command.addAll(List.of("-ORBInitialPort", "" + corbaPort, "-kernelHost", "127.0.0.1:" + socksPort));
        Process gui = new ProcessBuilder(command).directory(install.resolve("bin").toFile()).redirectErrorStream(true).start();
        List<String> seen = new ArrayList<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(gui.getInputStream()))) {
            String line;
            // Reads until the GUI closes its merged output, normally at exit. A line is kept only
            // if the whole line matches the regex.
            while ((line = out.readLine()) != null) {
                if (line.matches(match)) {
                    seen.add(line);
                }
            }
        }
        return seen;
    }
}
