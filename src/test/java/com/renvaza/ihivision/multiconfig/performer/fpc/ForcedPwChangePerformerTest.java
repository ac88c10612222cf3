package com.renvaza.ihivision.multiconfig.performer.fpc;

import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.addDevice;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.perform;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.performerManager;
import static com.renvaza.ihivision.multiconfig.MultiConfigKernelFixture.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.kernel.ConfigPerformerManager;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.Test;

/**
 * Job 2, the forced password change: ForcedPwChangePerformer changes the password of a device that
 * asks for a new one. The device is a stand-in in the test: a web server that takes the change form
 * on port 80 and at first has no SSH, in a network namespace of its own (unshare -n, as root) where the
 * device's address 127.0.0.1 reaches it. Of several logins the one the device takes is used; a wrong
 * old password is refused by the device. Then the device also takes SSH logins on port 22, which the
 * performer tries first: a login with the old password is asked for the new one once; after that the
 * device is no longer in the forced-change mode. The device's SSH key is kept in known_hosts in the
 * config folder beside the performer's working folder; the same address with another key is refused.
 */
class ForcedPwChangePerformerTest {

    /**
     * Each write hands the performer a user, an old and a new password and two flags; the
     * SnmpAgent classification again needs only sysObjectID.
     */
    static final String DESCRIPTION = "<multiconfig>"
            + "<configuration name='PasswordChange' type='SingleValue'>"
            + "<configvalue name='User' type='String' writealways='true'/>"
            + "<configvalue name='OldPasswd' type='Password' writealways='true'/>"
            + "<configvalue name='NewPasswd' type='Password' writealways='true'/>"
            + "<configvalue name='AddPasswordToGuesslist' type='Boolean' writealways='true'/>"
            + "<configvalue name='RefreshDevice' type='Boolean' writealways='true'/></configuration>"
            + "<implementation name='PasswordChangeFpc' configuration='PasswordChange' classification='SnmpAgent'"
            + " performerclass='com.renvaza.ihivision.multiconfig.performer.fpc.ForcedPwChangePerformer'>"
            + "<implvalue name='User'/><implvalue name='OldPasswd'/><implvalue name='NewPasswd'/>"
            + "<implvalue name='AddPasswordToGuesslist'/><implvalue name='RefreshDevice'/></implementation>"
            + "<classification name='SnmpAgent'><isset property='sysObjectID'/></classification>"
            + "</multiconfig>";

    @Test
    void changesThePasswordOfTheDevice() throws Exception {
        // The temporary folder under the user's home holds config and bin. The child runs in bin,
        // so its relative ../config/known_hosts lands in the config folder created here.
        Path install = Files.createTempDirectory(Path.of(System.getProperty("user.home")), "fpc");
        Files.createDirectories(install.resolve("config"));
        // sh receives the java binary, the class path and the class name as $0, $1 and $2. A new
        // network namespace starts with loopback down, so ip link set lo up must run before
        // anything can bind 127.0.0.1. exec replaces the shell, so the exit code seen here is the
        // JVM's.
        Process device = new ProcessBuilder("unshare", "-n", "sh", "-c",
                "ip link set lo up && exec \"$0\" -cp \"$1\" \"$2\"",
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                System.getProperty("java.class.path"), InForcedPasswordChangeMode.class.getName())
                .directory(Files.createDirectories(install.resolve("bin")).toFile()).redirectErrorStream(true).start();
        // Reading the merged output to its end before waitFor keeps the child from blocking on a
        // full pipe, and that output, stack traces included, becomes the message of the exit-code
        // assertion.
        String out = new String(device.getInputStream().readAllBytes());
        assertTrue(device.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, device.exitValue(), out);
    }

    /** The device and the performer in the namespace. */
    static final class InForcedPasswordChangeMode {

        /**
         * System.exit ends the child even while server threads are still running, for instance
         * after an assertion failed midway, and turns the outcome into the exit code the outer
         * test checks.
         */
        public static void main(String[] args) {
            try {
                run();
                System.exit(0);
            } catch (Throwable failure) {
                failure.printStackTrace();
                System.exit(1);
            }
        }

        private static void run() throws Exception {
            // A mutable copy, because the form handler and later the SSH shell store new passwords
            // in it.
            Map<String, String> passwords = new HashMap<>(Map.of("admin", "private"));
            HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            web.createContext("/base/hmChangePassword_snmp.html", exchange -> {
                Map<String, String> form = new HashMap<>();
                // The body is form-encoded: it is split into fields on &, each field is split once
                // on = so a value may itself contain =, and each value is then URL-decoded.
                for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] nameValue = field.split("=", 2);
                    form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                }
                // The change is accepted only when the old password matches the stored one; an
                // unknown user has no entry and is refused as well.
                boolean accepted = form.get("oldPassword").equals(passwords.get(form.get("username")));
                if (accepted) {
                    passwords.put(form.get("username"), form.get("newPassword"));
                }
                // A length of -1 sends the status with no body: 200 for a change, 401 for a
                // refusal.
                exchange.sendResponseHeaders(accepted ? 200 : 401, -1);
                exchange.close();
            });
            web.start();

            ConfigPerformerManager manager = performerManager(DESCRIPTION);
            ConfigObject configObject = addDevice("sysObjectID", "1.3.6.1.4.1.8072");
            ConfigIdentity identity = new ConfigIdentity(configObject, manager.getConfigDescription("PasswordChange"));
            perform(manager, () -> manager.readObjsData(List.of(identity)), identity);

            // First change over HTTP: admin/private becomes N3w-secret, and with
            // AddPasswordToGuesslist true the new login must appear in the SNMP guessing table of
            // UserPrefs.
            List<ObjectConfigStatus> changed = perform(manager, () -> manager.writeObjsData(List.of(identity),
                    values("User", "admin", "OldPasswd", "private", "NewPasswd", "N3w-secret",
                            "AddPasswordToGuesslist", "true", "RefreshDevice", "false"),
                    DataContainerFactory.newConfigVarOrigInstTable()), identity);
            assertEquals(ObjectConfigStatus.Status.STATUS_OK, changed.get(changed.size() - 1).getObjStatus(), changed.toString());
            assertEquals("N3w-secret", passwords.get("admin"));
            assertTrue(UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class).stream()
                    .anyMatch(guess -> guess.getUserName().equals("admin")
                            && guess.getPassword().getPassword().equals("N3w-secret")),
                    "the new login is added to the guess list");

            // several logins to try, blank-separated: the device refuses the first and takes the second
            passwords.put("operator", "public");
            // The blank-separated users and old passwords pair by position: admin with wrong, then
            // operator with public.
            List<ObjectConfigStatus> second = perform(manager, () -> manager.writeObjsData(List.of(identity),
                    values("User", "admin operator", "OldPasswd", "wrong public", "NewPasswd", "0p-secret",
                            "AddPasswordToGuesslist", "false", "RefreshDevice", "false"),
                    DataContainerFactory.newConfigVarOrigInstTable()), identity);
            assertEquals(ObjectConfigStatus.Status.STATUS_OK, second.get(second.size() - 1).getObjStatus(), second.toString());
            assertEquals("0p-secret", passwords.get("operator"));

            // admin's password is N3w-secret by now, so the old password private gets a 401. The
            // status names the user in its message, and the stored password stays as it was.
            List<ObjectConfigStatus> refused = perform(manager, () -> manager.writeObjsData(List.of(identity),
                    values("User", "admin", "OldPasswd", "private", "NewPasswd", "other",
                            "AddPasswordToGuesslist", "false", "RefreshDevice", "false"),
                    DataContainerFactory.newConfigVarOrigInstTable()), identity);
            assertEquals(ObjectConfigStatus.Status.STATUS_ERROR, refused.get(refused.size() - 1).getObjStatus(), refused.toString());
            assertEquals("N3w-secret", passwords.get("admin"));
            assertTrue(refused.get(refused.size() - 1).getMessages().contains("http-${ACCESS_DENIED}, ${CM_USER}: admin"),
                    refused.get(refused.size() - 1).getMessages().toString());

            // the web server goes: the change must take SSH; BouncyCastle is off, as in stubs' NetconfDevice
            web.stop(0);
            System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
            SshServer ssh = SshServer.setUpDefaultServer();
            // The RSA host key seen on the first SSH connection is the one known_hosts must hold
            // at the end.
            SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
            keys.setAlgorithm("RSA");
            ssh.setKeyPairProvider(keys);
            ssh.setHost("127.0.0.1");
            ssh.setPort(22);
            // Logins check the same map, so admin now needs N3w-secret, the password the HTTP
            // change left.
            ssh.setPasswordAuthenticator((user, password, session) -> password.equals(passwords.get(user)));
            // A one-element array, so the shell running on its own threads can clear it; true
            // makes the next shell session ask for a new password.
            boolean[] forced = {true};
            ssh.setShellFactory(channel -> new Command() {
                private InputStream in;
                private OutputStream out;
                private ExitCallback exit;

                @Override
                public void setInputStream(InputStream in) {
                    this.in = in;
                }

                @Override
                public void setOutputStream(OutputStream out) {
                    this.out = out;
                }

                @Override
                public void setErrorStream(OutputStream err) {
                }

                @Override
                public void setExitCallback(ExitCallback exit) {
                    this.exit = exit;
                }

                @Override
                public void destroy(ChannelSession channel) {
                }

                @Override
                public void start(ChannelSession channel, Environment env) {
                    // The dialogue runs on its own thread so that start returns at once;
                    // exit.onExit is reached on every path and closes the channel.
                    new Thread(() -> {
                        try {
                            BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                            // In forced mode the new password is asked for and then confirmed.
                            // Only matching entries store it for the session's user and leave the
                            // forced mode; otherwise nothing changes and the session ends.
                            if (forced[0]) {
                                say("Enter new password: ");
                                String first = lines.readLine().trim();
                                say("Confirm new password: ");
                                if (first.equals(lines.readLine().trim())) {
                                    passwords.put(channel.getSession().getUsername(), first);
                                    forced[0] = false;
                                    say("Password changed\n");
                                }
                            } else {
                                // Out of forced mode the shell shows a prompt and closes, which
                                // the write below reports as no change.
                                say("device> ");
                            }
                        } catch (Exception closed) {
                            // the client went away
                        }
                        exit.onExit(0);
                    }).start();
                }

                private void say(String text) throws IOException {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            });
            ssh.start();

            // With the web server stopped, the change has to go over SSH: admin logs in with
            // N3w-secret, answers both prompts with Ssh-secret, and the shell leaves the forced
            // mode.
            List<ObjectConfigStatus> overSsh = perform(manager, () -> manager.writeObjsData(List.of(identity),
                    values("User", "admin", "OldPasswd", "N3w-secret", "NewPasswd", "Ssh-secret",
                            "AddPasswordToGuesslist", "false", "RefreshDevice", "false"),
                    DataContainerFactory.newConfigVarOrigInstTable()), identity);
            assertEquals(ObjectConfigStatus.Status.STATUS_OK, overSsh.get(overSsh.size() - 1).getObjStatus(), overSsh.toString());
            assertEquals("Ssh-secret", passwords.get("admin"));

            // no longer in the forced-change mode: the device's prompt answers none of the scripts
            List<ObjectConfigStatus> unchanged = perform(manager, () -> manager.writeObjsData(List.of(identity),
                    values("User", "admin", "OldPasswd", "Ssh-secret", "NewPasswd", "other",
                            "AddPasswordToGuesslist", "false", "RefreshDevice", "false"),
                    DataContainerFactory.newConfigVarOrigInstTable()), identity);
            assertEquals(ObjectConfigStatus.Status.STATUS_NOTE, unchanged.get(unchanged.size() - 1).getObjStatus(), unchanged.toString());
            assertTrue(unchanged.get(unchanged.size() - 1).getMessages().contains("${MC_PASSWORD_NO_CHANGE}"),
                    unchanged.get(unchanged.size() - 1).getMessages().toString());
            assertEquals("Ssh-secret", passwords.get("admin"));

            // the same address answers with another key: refused before a password is sent
            SimpleGeneratorHostKeyProvider otherKeys = new SimpleGeneratorHostKeyProvider();
            otherKeys.setAlgorithm("RSA");
            ssh.setKeyPairProvider(otherKeys);
            // Records every password the server is offered; if it stays empty, the connection was
            // dropped before authentication.
            StringBuilder sent = new StringBuilder();
            ssh.setPasswordAuthenticator((user, password, session) -> {
                sent.append(password);
                return password.equals(passwords.get(user));
            });
            // Forced mode is turned back on so that a login, had one happened, could have changed
            // the password; the error and the unchanged password therefore come from the refused
            // key.
            forced[0] = true;
            List<ObjectConfigStatus> otherKey = perform(manager, () -> manager.writeObjsData(List.of(identity),
                    values("User", "admin", "OldPasswd", "Ssh-secret", "NewPasswd", "other",
                            "AddPasswordToGuesslist", "false", "RefreshDevice", "false"),
                    DataContainerFactory.newConfigVarOrigInstTable()), identity);
            assertEquals(ObjectConfigStatus.Status.STATUS_ERROR, otherKey.get(otherKey.size() - 1).getObjStatus(), otherKey.toString());
            assertEquals("", sent.toString());
            assertEquals("Ssh-secret", passwords.get("admin"));
            String knownHosts = Files.readString(Path.of("../config/known_hosts"));
            assertTrue(knownHosts.matches("127\\.0\\.0\\.1 ssh-rsa \\S+\\s*"), knownHosts);
            ssh.stop();
        }
    }
}
