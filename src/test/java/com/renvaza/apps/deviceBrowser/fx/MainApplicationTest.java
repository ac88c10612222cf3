/*
 * Runs the device browser in a separate JVM and judges it by what that JVM prints. The nested
 * mains launch the JavaFX application, wait for the licence button and press it, drive the UI on
 * the FX thread through fx, and print lines such as "chosen", "offline" and "errors N" before
 * exiting. Each test starts one of those mains with its home and cache in a temporary folder,
 * sends standard output to a log, waits up to two minutes and asserts on the log. Errors are
 * counted through the default uncaught exception handler, so an exception on the FX thread counts
 * even though no caller sees it.
 */
package com.renvaza.apps.deviceBrowser.fx;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.ihivision.service.kernel.IndustrialHiVisionKernelTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The device browser, started with its scan tab in a folder and a network namespace of its own:
 * once its licence agreement is agreed, choosing another network interface in the scan pane raises
 * no error, and Scan sends on the interface chosen. With its offline tab, the tab lists the jar
 * files of its offline folder.
 */
class MainApplicationTest {

    /**
     * A fresh folder for each test, used for home, cache, log and the offline folder.
     */
    @TempDir
    Path dir;

    /** Starts the device browser as its launcher does and uses it as a user: prints what it saw. */
    public static class User {
        /** Launches the device browser with that option and agrees to its licence; the errors it throws are collected. */
        static List<Throwable> launchAndAgree(String option) throws Exception {
            // The handler can add from any thread while main reads the size, hence a thread-safe
            // list.
            List<Throwable> errors = new CopyOnWriteArrayList<>();
            // Installed before launch, so exceptions count from startup on. The stack trace goes
            // to standard error, which the tests do not redirect into the log.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                errors.add(e);
                e.printStackTrace();
            });
            // Application.launch blocks until the application exits, so it runs on a daemon thread
            // of its own.
            Thread app = new Thread(() -> Application.launch(MainApplication.class, option));
            app.setDaemon(true);
            app.start();
            // find polls until the licence dialog's button shows; the click has to happen on the
            // FX thread, hence fx.
            Button agree = (Button) find("I agree");
            fx(() -> {
                agree.fire();
                return null;
            });
            return errors;
        }

        public static void main(String[] args) throws Exception {
            List<Throwable> errors = launchAndAgree("--XdiscoveryTab=true");
            ComboBox<?> interfaces = (ComboBox<?>) find("#networkInterfaceComboBox");
            // Fewer than two entries ends the JVM with status 2, which the test turns into a
            // skipped assumption.
            int count = fx(() -> interfaces.getItems().size());
            System.out.println("interfaces " + count);
            if (count < 2) {
                System.exit(2);
            }
            try {
                String chosen = fx(() -> {
                    // Selects the entry after the current one, wrapping around: with 2 entries and
                    // index 1 selected, (1+1)%2 gives 0, and with nothing selected, index -1 gives
                    // 0.
                    interfaces.getSelectionModel().select((interfaces.getSelectionModel().getSelectedIndex() + 1) % count);
                    // The cast expects the combo box items to be CaptureDevice. The printed name
                    // is what the test later looks for in the scan output.
                    return ((CaptureDevice) interfaces.getValue()).networkInterface.getName();
                });
                System.out.println("chosen " + chosen);
                fx(() -> {
                    ((Button) interfaces.getScene().lookup("#scanButton")).fire();
                    return null;
                });
                // Gives the scan three seconds before the errors are counted.
                Thread.sleep(3000);
            } catch (Exception e) {
                errors.add(e);
                e.printStackTrace();
            }
            System.out.println("errors " + errors.size());
            // System.exit ends the JVM while the application window is still open.
            System.exit(0);
        }

        /** The node of a showing window with this id (#id) or button text, once it is there. */
        private static Node find(String what) throws Exception {
            // Polls once a second for up to 60 seconds. The sleep comes first, so no lookup finds
            // a node in under one second.
            for (int i = 0; i < 60; i++) {
                Thread.sleep(1000);
                Node node = fx(() -> {
                    for (Window window : Window.getWindows()) {
                        // An id is looked up directly; otherwise every node with style class
                        // button is checked by its text. All windows are searched, so a dialog
                        // counts as well as the main stage.
                        for (Node n : window.getScene().getRoot().lookupAll(what.startsWith("#") ? what : ".button")) {
                            if (what.startsWith("#") || what.equals(((Button) n).getText())) {
                                return n;
                            }
                        }
                    }
                    return null;
                });
                if (node != null) {
                    return node;
                }
            }
            throw new IllegalStateException(what + " not shown");
        }

        private static <T> T fx(Callable<T> call) throws Exception {
            CompletableFuture<T> result = new CompletableFuture<>();
            try {
                // runLater throws IllegalStateException before the FX toolkit has started. fx then
                // returns null, which find treats as not shown yet.
                Platform.runLater(() -> {
                    try {
                        result.complete(call.call());
                    } catch (Throwable e) {
                        result.completeExceptionally(e);
                    }
                });
            } catch (IllegalStateException notStartedYet) {
                return null;
            }
            // Waits at most 30 seconds. An exception from call arrives wrapped in
            // ExecutionException.
            return result.get(30, TimeUnit.SECONDS);
        }
    }

    /** Starts the device browser with its offline tab, shows the tab and prints its rows. */
    public static class OfflineUser {
        public static void main(String[] args) throws Exception {
            List<Throwable> errors = User.launchAndAgree("--XofflineTab=true");
            Node open = User.find("#openButton");
            try {
                User.fx(() -> {
                    // Walks up from the open button to the TabPane that holds it. selectLast
                    // expects the offline tab to be the last tab.
                    Node tabs = open;
                    while (!(tabs instanceof TabPane)) {
                        tabs = tabs.getParent();
                    }
                    ((TabPane) tabs).getSelectionModel().selectLast();
                    return null;
                });
                Thread.sleep(2000);
                // The table is the center of the BorderPane two levels above the open button. Each
                // row is a map whose B and C entries are printed, giving "offline rs 5.1.2" for
                // the jar this test puts in the folder.
                System.out.println(User.fx(() -> ((TableView<?>) ((BorderPane) open.getParent().getParent()).getCenter()).getItems().stream()
                        .map(row -> "offline " + ((Map<?, ?>) row).get("B") + " " + ((Map<?, ?>) row).get("C"))
                        .collect(Collectors.joining("\n"))));
            } catch (Exception e) {
                errors.add(e);
                e.printStackTrace();
            }
            System.out.println("errors " + errors.size());
            System.exit(0);
        }
    }

    @Test
    void offlineTabListsTheJarsOfTheOfflineFolder() throws Exception {
        Path offline = Files.createDirectories(dir.resolve("offline"));
        // The folder holds one jar and one non-jar file, and the expected output line comes from
        // the jar's name.
        Files.write(offline.resolve("rsL2E05102_00.jar"), new byte[0]);
        Files.write(offline.resolve("readme.txt"), new byte[0]);
        ProcessBuilder start = IndustrialHiVisionKernelTest.java(dir.toFile(), OfflineUser.class);
        // Both options go in right after the command's first element, the later one ending up
        // first.
        start.command().add(1, "-Duser.home=" + dir);
        start.command().add(1, "-DdeviceBrowser.offlineDir=" + offline);
        start.environment().put("XDG_CACHE_HOME", dir.toString());
        Path log = dir.resolve("user.log");
        Process user = start.redirectOutput(log.toFile()).start();
        // destroyForcibly ends a process that is still running after the wait and does nothing
        // harmful to one that has ended, so the log is complete when it is read.
        boolean ended = user.waitFor(120, TimeUnit.SECONDS);
        user.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        String out = Files.readString(log);
        // The log text is the failure message, so a failing check shows everything the browser
        // printed.
        assertTrue(ended, out);
        assertTrue(out.contains("offline rs 5.1.2"), out);
        assertTrue(out.contains("errors 0"), out);
    }

    @Test
    void choosingAnotherNetworkInterfaceAndScanRaiseNoError() throws Exception {
        ProcessBuilder start = IndustrialHiVisionKernelTest.java(dir.toFile(), User.class);
        // This goes in before the unshare prefix is put in front, so index 1 here is still counted
        // within the original command. The shell later runs that command through exec with its
        // first element as $0.
        start.command().add(1, "-Duser.home=" + dir);
        // GTK's and Mesa's caches in the test's folder
        start.environment().put("XDG_CACHE_HOME", dir.toString());
        // two network interfaces of its own to choose from, in a network namespace of its own
        start.command().addAll(0, List.of("unshare", "-n", "sh", "-c", "ip link add v0 type veth peer name v1"
                + " && ip addr add 198.51.100.1/24 brd + dev v0 && ip addr add 203.0.113.1/24 brd + dev v1"
                + " && ip link set v0 up && ip link set v1 up || exit 2; exec \"$0\" \"$@\""));
        Path log = dir.resolve("user.log");
        Process user = start.redirectOutput(log.toFile()).start();
        boolean ended = user.waitFor(120, TimeUnit.SECONDS);
        user.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        String out = Files.readString(log);
        assertTrue(ended, out);
        // exitValue is read only after the wait above. Status 2 comes either from the shell when
        // the interfaces cannot be set up or from User when it sees fewer than two, and in both
        // cases the test is skipped, not failed.
        assumeFalse(user.exitValue() == 2, "fewer than two network interfaces to choose from: " + out);
        assertTrue(out.contains("errors 0"), out);
        // Scan sends on the interface chosen
        String chosen = out.substring(out.indexOf("chosen ") + 7).lines().findFirst().get();
        assertTrue(out.contains("on interface: name:" + chosen + " "), out);
    }
}
