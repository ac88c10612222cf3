package com.renvaza.ihivision.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.common.utils.corbastuff.interceptors.SharedUUIDAuthenticationInterceptor;
import com.renvaza.common.utils.translation.corba.RemoteTranslatorImpl;
import com.renvaza.common.utils.translation.corba.translator.RemoteTranslatorHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * One process registers a servant in the CORBA name service (started by .ci/run on the port
 * IndHiVisionConstants.CORBA_PORT gives) through CosNamingHelper; this process looks it up through
 * CosNamingHelper and calls it.
 */
class CosNamingHelperTest {

    static final String NAME = "CosNamingHelperTest_Translator";

    /** The server process: binds a translator servant under the name given, then serves. */
    public static class Server {
        public static void main(String[] args) throws Exception {
            IndustrialHiVisionInitializer.initConstants();
            ORB orb = CosNamingHelper.createLocalORBOrGet(new String[0]);
            CosNamingHelper.provideObject(orb, new RemoteTranslatorImpl(), args[0]);
            System.out.println("bound");
            orb.run();
        }
    }

    /** As main does: the local ORB first, then the remote one; prints the host of a remote IOR. */
    public static class RemoteIorHost {
        public static void main(String[] args) throws Exception {
            IndustrialHiVisionInitializer.initConstants();
            CosNamingHelper.createLocalORBNew(new String[0]);
            ORB remote = CosNamingHelper.createRemoteORBNew(new String[0]);
            org.omg.CORBA.Object obj = CosNamingHelper.getRootPOA(remote).servant_to_reference(new RemoteTranslatorImpl());
            System.out.println("host " + CosNamingHelper.getObjectsContactAddress(obj).getHostString());
            System.exit(0);
        }
    }

    @Test
    void servantBoundByAnotherProcessAnswers(@TempDir Path install) throws Exception {
        // both processes take the shared key from the installation's config folder: the server runs
        // in its bin folder, this process names the folder
        File config = Files.createDirectories(install.resolve("config")).toFile();
        File bin = Files.createDirectories(install.resolve("bin")).toFile();
        SharedUUIDAuthenticationInterceptor.UUID_FILE_PATH = Path.of(System.getProperty("user.dir"))
                .relativize(config.toPath()).toString();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "-Duser.home=" + System.getProperty("user.home"), "-cp", System.getProperty("java.class.path"),
                Server.class.getName(), NAME).directory(bin).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.equals("bound")) {
            }
            ConstantsOnce.init();
            // an ORB of this VM on another name service port (another test's) would miss the name
            ORB orb = CosNamingHelper.createLocalORBNew(new String[0]);

            org.omg.CORBA.Object obj = CosNamingHelper.resolveObjectUntilSuccess(orb, NAME, 30000);
            assertNotNull(obj);
            assertEquals("NO_SUCH_TOKEN",
                    RemoteTranslatorHelper.narrow(obj).getTranslation("NO_SUCH_TOKEN", "en", "", ""));
            assertNull(CosNamingHelper.resolveObject(orb, "CosNamingHelperTest_Nobody"));
        } finally {
            server.destroy();
        }
    }

    /**
     * Without a local interface set, the remote ORB binds its IORs to the address of this host's
     * name, not to the address 127.0.0.1 that the local ORB created before it set; the other process
     * resolves the host's name as Debian's hosts file does, to 127.0.1.1.
     */
    @Test
    void aRemoteOrbCreatedAfterTheLocalOneBindsIorsToTheHostsAddress(@TempDir Path dir) throws Exception {
        Path hosts = Files.writeString(dir.resolve("hosts"),
                "127.0.0.1 localhost\n127.0.1.1 " + InetAddress.getLocalHost().getHostName() + "\n");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process other = new ProcessBuilder(java, "-Djdk.net.hosts.file=" + hosts, "-Duser.home=" + System.getProperty("user.home"),
                "-cp", System.getProperty("java.class.path"), RemoteIorHost.class.getName())
                .directory(Files.createDirectories(dir.resolve("bin")).toFile()).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(other.getInputStream()));
            String line;
            while ((line = out.readLine()) != null && !line.startsWith("host ")) {
            }
            assertEquals("host 127.0.1.1", line);
        } finally {
            other.destroy();
        }
    }

    /**
     * The name server started in this VM (the kernel's unsecure one) sets its port as the
     * persistent server port of the VM's ORBs while it starts; an ORB created afterwards (the
     * kernel's beside the master's name server) listens on a port of its own again.
     */
    @Test
    void anOrbCreatedAfterANameServerOfThisVmListensOnAPortOfItsOwn() throws Exception {
        ConstantsOnce.init();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        CosNamingHelper.setORBDPortUnsecure(port);
        assertTrue(CosNamingHelper.startCosNamingServiceLocalUnsecure(new String[0]));
        ORB orb = ORB.init(new String[] { "-ORBInitialPort", String.valueOf(port) }, null);
        org.omg.CORBA.Object translator = CosNamingHelper.getRootPOA(orb).servant_to_reference(new RemoteTranslatorImpl());
        assertNotEquals(port, CosNamingHelper.getObjectsContactAddress(translator).getPort());
    }
}
