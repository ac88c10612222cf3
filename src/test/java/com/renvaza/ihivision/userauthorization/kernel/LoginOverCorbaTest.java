/*
 * Writes a user management file with one user holding only the Login permission into a temporary
 * install folder. It then starts a transient CORBA name server, a kernel process binding the
 * authorization service, and several GUI processes on a free port, each a separate JVM started in
 * the folder's bin directory. The processes report through lines on standard output, which the
 * test waits for by prefix. GUI runs with the right and a wrong password check the printed user
 * and rights, a third run changes the password, and reloading the file confirms the new one.
 */
package com.renvaza.ihivision.userauthorization.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.common.userauthorization.kernel.AuthorizationManager;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.model.UserModifiedPassword;
import com.renvaza.common.userauthorization.persistence.AuthorizationManagerPersister;
import com.renvaza.common.userauthorization.policies.AuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.model.corba.interceptors.AuthenticationInterceptor;
import com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaHelper;
import com.renvaza.ihivision.userauthorization.gui.AuthorizationServiceCorbaStub;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPersisterFactory;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.omg.CORBA.ORB;

/**
 * The login as the GUI makes it: the kernel's authorization service, bound in a name service,
 * loads the user management of its install folder; a client process finds it and logs in through
 * the CORBA stubs. Each part runs in a process of its own, as in the product.
 */
class LoginOverCorbaTest {

    /** The kernel side: the service bound in the name service, as IndHiVisionKernel does. */
    public static class Kernel {
        /**
         * Takes the name service port as its only argument.
         */
        public static void main(String[] args) throws Exception {
            IndustrialHiVisionInitializer.initConstants();
            CosNamingHelper.setORBDPort(Integer.parseInt(args[0]));
            ORB orb = CosNamingHelper.createLocalORBOrGet(new String[0]);
            CosNamingHelper.provideObject(orb, new RemoteAuthorizationServiceImpl(),
                    RemoteAuthorizationServiceImpl.COSNAME_USERAUTHSERVICE);
            // bound is printed only after the service is registered, so the test's wait on that
            // line starts the GUI processes after it; run then blocks until the test destroys the
            // process.
            System.out.println("bound");
            orb.run();
        }
    }

    /** The GUI side: logs in with name and password, prints the user and its rights. */
    public static class Gui {
        /**
         * Arguments are the name service port, user name and password, plus an optional new
         * password that triggers the password change.
         */
        public static void main(String[] args) throws Exception {
            IndustrialHiVisionInitializer.initConstants();
            CosNamingHelper.setORBDPort(Integer.parseInt(args[0]));
            ORB orb = CosNamingHelper.createLocalORBOrGet(new String[0]);
            AuthorizationServiceCorbaStub service = new AuthorizationServiceCorbaStub(AuthorizationServiceCorbaHelper
                    .narrow(CosNamingHelper.resolveObjectUntilSuccess(orb, RemoteAuthorizationServiceImpl.COSNAME_USERAUTHSERVICE, 30000)));
            IAuthorizedSession session = service.authorizeSession(new UserCredentials(args[1], args[2]),
                    InetAddress.getLoopbackAddress(), false);
            AuthorizationUser user = session.getAuthorizedUser();
            // With a wrong password, the session's user prints with an empty name and no rights,
            // as the test expects.
            System.out.println("user=" + user.getUserName() + " Login=" + user.isAuthorized(HiVisionAuthorizationPermissions.Login)
                    + " UserMgmt=" + user.isAuthorized(HiVisionAuthorizationPermissions.UserMgmt));
            if (args.length > 3) {
                // as IndHiVisionCommon does after the login, the session id goes with later calls
                AuthenticationInterceptor.setSessionId(session.getSessionId());
                // the user changes its password, as with DialogUserPassword
                System.out.println("modified=" + session.modifyPassword(new UserModifiedPassword(args[3], args[2])));
            }
            // Ends the JVM once its lines are printed; the test waits only for those lines and
            // never destroys GUI processes.
            System.exit(0);
        }
    }

    /**
     * Starts a JVM of the running Java installation, with the test's class path, in the given
     * folder; error output is merged into standard output so the same reader drains both.
     */
    private static Process java(File dir, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path")));
        command.addAll(List.of(args));
        return new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    }

    /** @return the first line of the process's output that starts with the prefix */
    private static String lineOf(Process process, String prefix) throws Exception {
        // Reads until a line starts with the prefix and returns null if the output ends first; it
        // blocks while the process is alive without printing such a line.
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith(prefix)) {
        }
        return line;
    }

    @Test
    void theGuiLogsInAtTheKernelWithTheRightPasswordOnlyAndChangesIt(@TempDir Path dir) throws Exception {
        // Role r1 grants only Login, so alice prints UserMgmt=false.
        AuthorizationManager manager = new AuthorizationManager(() -> { });
        AuthorizationRole operator = new AuthorizationRole("r1", "operator");
        operator.addPermission(HiVisionAuthorizationPermissions.Login);
        manager.setRole(operator);
        AuthorizationUser alice = new AuthorizationUser(new UserCredentials("alice", "secret1"));
        alice.addRoleId("r1");
        manager.setUser(alice);
        manager.setPolicy(new AuthorizationPolicy(AuthorizationProtocols.LOCAL, 0));
        // The file is saved under config of the temporary folder, which the processes started in
        // bin use as their installation.
        dir.resolve("config").toFile().mkdir();
        // the programs run in the installation's bin folder, so that its var and config are theirs
        dir.resolve("var").toFile().mkdir();
        File bin = dir.resolve("bin").toFile();
        bin.mkdir();
        AuthorizationManagerPersister.saveConfiguration(dir.resolve("config/usermanagement.properties").toFile(), manager,
                new HiVisionAuthorizationPersisterFactory());

        // A free port is picked by binding port 0, then closed at once so the name server can take
        // it.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The JDK's transient CORBA name server, started on that port.
        Process names = java(bin, "com.sun.corba.se.impl.naming.cosnaming.TransientNameServer",
                "-ORBInitialPort", String.valueOf(port));
        Process kernel = null;
        try {
            // The kernel is started only once the name server prints its Ready line.
            lineOf(names, "Ready");
            kernel = java(bin, Kernel.class.getName(), String.valueOf(port));
            assertEquals("bound", lineOf(kernel, "bound"));

            Process right = java(bin, Gui.class.getName(), String.valueOf(port), "alice", "secret1");
            assertEquals("user=alice Login=true UserMgmt=false", lineOf(right, "user="));
            Process wrong = java(bin, Gui.class.getName(), String.valueOf(port), "alice", "secret2");
            assertEquals("user= Login=false UserMgmt=false", lineOf(wrong, "user="));

            // Logs in with the old password secret1 and sets the new password secret3.
            Process change = java(bin, Gui.class.getName(), String.valueOf(port), "alice", "secret1", "secret3");
            assertEquals("modified=true", lineOf(change, "modified="));
            // the kernel stored the new password
            AuthorizationManager restarted = new AuthorizationManager(() -> { });
            AuthorizationManagerPersister.loadConfiguration(dir.resolve("config/usermanagement.properties").toFile(),
                    restarted, new HiVisionAuthorizationPersisterFactory());
            assertEquals("alice", restarted.authorizeUser(new UserCredentials("alice", "secret3")).getUserName());
        } finally {
            if (kernel != null) {
                kernel.destroy();
            }
            names.destroy();
        }
    }
}
