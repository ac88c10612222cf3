/*
 * Launches per-address tools for a device: SSH and telnet windows, a reachability check, and
 * external commands started as child processes. ssh and telnet keep at most one window per address
 * in their lists, show an existing one again when asked, and drop an entry when its window closes.
 * ping hands a PingWorker to a one-thread executor and returns at once; the worker reports its
 * result through a dialog on the JavaFX thread. startApplication turns a configured command string
 * into a ProcessBuilder argument list via buildExecString and getQuotedExeStringFromCmdLine, and
 * records each started process so stopAll can destroy it.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.StringUtilities;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.ssh.SSHApplication;
import com.renvaza.network.telnet.TelnetApplication;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.WindowConstants;

import javafx.application.Platform;
import javafx.concurrent.Task;

public class StartUtilities {

    public static final boolean USE_INTERNAL = true;
    private static final String DEFAULT_CMD_PING = "ping";
    private static final String DEFAULT_CMD_TELNET = "telnet";
    private static Logger logger = Logger.getLogger(DeviceActionController.class.getPackage().getName());
    /**
     * Placeholder in a command string; each argument that equals it exactly is replaced by the
     * target address.
     */
    private static final String IPADDRESS_TOKEN = "$IPADDRESS";
    /**
     * Timeout in milliseconds passed to InetAddress.isReachable in PingWorker.
     */
    private static final int PING_TIMEOUT_MSEC = 3000;
    private String pingCmd = "";
    private String sshCmd = "";
    private String telnetCmd = "";
    /**
     * Processes started by startApplication, each paired with the argument list it was started
     * with; stopAll destroys them.
     */
    private List<ExternalProcess> execList = new ArrayList<StartUtilities.ExternalProcess>();
    /**
     * Open telnet windows, at most one per address; the close listener added in telnet removes an
     * entry.
     */
    private List<TelnetApplication> telnetApplications = new ArrayList<TelnetApplication>();
    /**
     * Open SSH windows, at most one per address; the close listener added in ssh removes an entry.
     */
    private List<SSHApplication> sshApplication = new ArrayList<SSHApplication>();

    private static class ExternalProcess {
        private final Process process;
        private final List<String> params;

        private ExternalProcess(Process process, List<String> params) {
            this.process = process;
            this.params = params;
        }
    }

    public void stopAll() {
        for (ExternalProcess l : execList) {
            l.process.destroy();
        }
    }

    /**
     * Shows the existing window for this address again when there is one, so repeated calls do not
     * open duplicates; otherwise it creates an SSHApplication with ./known_hosts as the hosts file
     * path, sets icons and title, and records it.
     */
    public void ssh(String ipAddress) throws IOException {
        for (SSHApplication t : sshApplication) {
            if (t.getAddress().equals(ipAddress)) {
                t.setVisible(true);
                return;
            }
        }
        SSHApplication ssha = new SSHApplication(ipAddress, null, null, "./known_hosts");
        setFrameIcon(ssha);
        ssha.setTitle("SSH " + ipAddress + " - HiView");

        ssha.addWindowListener(new WindowAdapter() {

            // Runs after the window is disposed and removes the first entry whose address equals
            // the closed window's, which is the only one because ssh adds an address only when
            // none is listed.
            public void windowClosed(WindowEvent e) {
                SSHApplication w = (SSHApplication) e.getSource();
                Iterator<SSHApplication> it = sshApplication.iterator();
                while (it.hasNext()) {
                    SSHApplication t = it.next();
                    if (t.getAddress().equals(w.getAddress())) {
                        it.remove();
                        break;
                    }
                }
            }
        });
        // windowClosed is delivered only when a window is disposed, so dispose-on-close is what
        // lets the listener above remove the entry when the user closes the window.
        ssha.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        sshApplication.add(ssha);
    }

    /**
     * Uses the same reuse-or-create logic as ssh; the close operation is handed to the
     * TelnetApplication constructor rather than set afterwards.
     */
    public void telnet(String ipAddress) throws IOException {
        for (TelnetApplication t : telnetApplications) {
            if (t.getAddress().equals(ipAddress)) {
                t.setVisible(true);
                return;
            }
        }
        TelnetApplication telnet = new TelnetApplication(ipAddress, WindowConstants.DISPOSE_ON_CLOSE);
        telnet.setTitle("telnet " + ipAddress + " - HiView");
        setFrameIcon(telnet);

        telnet.addWindowListener(new WindowAdapter() {

            public void windowClosed(WindowEvent e) {
                TelnetApplication w = (TelnetApplication) e.getSource();
                Iterator<TelnetApplication> it = telnetApplications.iterator();
                while (it.hasNext()) {
                    TelnetApplication t = it.next();
                    if (t.getAddress().equals(w.getAddress())) {
                        it.remove();
                        break;
                    }
                }
            }
        });
        telnetApplications.add(telnet);
    }

    /**
     * Tries a 16, 32, 48 and 64 pixel icon, each named by the configured base name plus the size
     * and .gif; sizes with no resource are skipped, so if only the 16 and 32 files exist the
     * window gets two icons, and if none exist an empty list is set.
     */
    private static void setFrameIcon(Window window) {
        int[] availSizes = {16, 32, 48, 64};
        java.util.List<Image> imageList = new ArrayList<Image>();
        for (int i : availSizes) {
            InputStream is = StartUtilities.class.getResourceAsStream(
                    CompanyDefaults.getString("HIVIEW_GLOBAL_APPLICATION_ICON_NAME") + i + ".gif");
            if (is != null) {
                imageList.add(DataLoader.loadImage(is));
            }
        }
        window.setIconImages(imageList);
    }

    /**
     * Checks reachability off the JavaFX thread; Task calls failed or succeeded back on the JavaFX
     * Application thread, which is where the dialogs are shown.
     */
    protected static class PingWorker extends Task<Boolean> {

        private final String ipAddress;
        private final javafx.stage.Window owner;

        protected PingWorker(javafx.stage.Window owner, String ipAddress) {
            this.ipAddress = ipAddress;
            // Precondition, checked only with assertions enabled: the worker is constructed on the
            // JavaFX Application thread.
            assert Platform.isFxApplicationThread();
            this.owner = owner;
        }

        @Override
        protected Boolean call() throws Exception {
            // Resolving the name can throw UnknownHostException and so end in failed; isReachable
            // then waits up to PING_TIMEOUT_MSEC and returns false when nothing answers in time.
            return InetAddress.getByName(ipAddress).isReachable(PING_TIMEOUT_MSEC);
        }

        @Override
        protected void failed() {
            super.failed();
            OptionPane.showInformationDialog(
                    owner, getText("pingResult.checkFailed") + ": " + ipAddress, getText("pingResult.error.title"));
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            try {
                // get does not block here because the task has already succeeded; true selects the
                // reachable text, false the not-reachable text.
                String msg = getText(get() ? "pingResult.reachable" : "pingResult.notReachable");
                OptionPane.showInformationDialog(owner, msg, getText("reachable.title") + ipAddress + " - HiView");
            } catch (Exception e) {

            }
        }


    }

    /**
     * Loads the bundle on each call; a missing key makes getString throw MissingResourceException.
     */
    private static String getText(String token) {
        return ResourceBundle.getBundle("com.renvaza.apps.deviceBrowser.Resources").getString(token);
    }

    /**
     * Returns right after submitting, and the outcome appears later as a dialog from PingWorker.
     * Each call makes its own pool, so several pings can run at once.
     */
    public void ping(String ipAddress, javafx.stage.Window owner) throws IOException {
        ExecutorService service = Executors.newFixedThreadPool(1);
        service.submit(new PingWorker(owner, ipAddress));
        // let the worker thread end once the ping has finished
        service.shutdown();
        assert Platform.isFxApplicationThread();
    }

    /**
     * Falls back to defaultCmd when path is null or empty, and does nothing if that is null too. A
     * command without the token gets it appended: on a non-Windows system path "telnet" becomes
     * "telnet $IPADDRESS", then ["xterm", "-e", "telnet", "$IPADDRESS"], and the last element is
     * replaced by ipAddress.
     */
    private void startApplication(String ipAddress, String path, String defaultCmd) throws IOException {
        if (path == null || path.isEmpty()) {
            path = defaultCmd;
        }
        if (path == null) {
            return;
        }
        if (!path.contains(IPADDRESS_TOKEN)) {
            path += (" " + IPADDRESS_TOKEN);
        }
        List<String> params = buildExecString(path);
        for (int i = 0; i < params.size(); i++) {
            // Only whole arguments are matched; a token inside a larger argument, as in
            // host=$IPADDRESS, is left as is.
            if (params.get(i).equals(IPADDRESS_TOKEN)) {
                params.set(i, ipAddress);
            }
        }
        // Logs the command string with the placeholder, before substitution.
        logger.log(Level.FINE, "Starting: {0}", path);
        ProcessBuilder pb = new ProcessBuilder(params);
        // If start throws IOException, nothing is recorded and the exception reaches the caller.
        execList.add(new ExternalProcess(pb.start(), params));
    }

    /**
     * Quotes the executable part if needed, splits the command into arguments, and puts a launcher
     * in front so the program runs in its own console window: cmd.exe /c start on Windows, xterm
     * -e elsewhere. An empty split result is rejected with IllegalArgumentException.
     */
    private static List<String> buildExecString(String path) {
        String execStr = getQuotedExeStringFromCmdLine(path.trim());
        String[] pathElements = StringUtilities.splitBlanksKeepQuoted(execStr);
        if (pathElements.length == 0) {
            throw new IllegalArgumentException("Can't build command from path: <" + path + ">");
        }
        List<String> execList = new ArrayList<String>();
        if (OSHelper.isWindows()) {
            execList.add("cmd.exe");
            execList.add("/c");
            execList.add("start");
            // start takes the first quoted argument as the window title, so this empty title keeps
            // a quoted program path from being taken as the title.
            execList.add("\"\"");
        } else {
            execList.add("xterm");
            execList.add("-e");
        }
        execList.addAll(Arrays.asList(pathElements));
        return execList;
    }

    /**
     * Finds the first .exe case-insensitively and replaces everything up to and including it with
     * its quoted form when getQuotedStringIfHasBlanks changes it, keeping the rest unchanged:
     * C:\My Tools\run.exe -n becomes the quoted C:\My Tools\run.exe followed by " -n". With no
     * .exe, or no change from quoting, the input is returned as is.
     */
    private static String getQuotedExeStringFromCmdLine(String cmdLine) {
        String lowerCaseExeString = cmdLine.toLowerCase();
        int exeIndex = lowerCaseExeString.indexOf(".exe");
        if (exeIndex == -1) {
            return cmdLine;
        }
        String executable = cmdLine.substring(0, exeIndex + ".exe".length()).trim();
        String quotedExe = StringUtilities.getQuotedStringIfHasBlanks(executable);
        if (quotedExe.equals(executable)) {
            return cmdLine;
        }
        String parameter = cmdLine.substring(executable.length());
        return quotedExe + parameter;
    }

    /**
     * Package-private accessors for the configured ping, telnet and SSH command strings, each
     * initially empty.
     */
    void setPingCmd(String pingCmd) {
        this.pingCmd = pingCmd;
    }

    void setTelnetCmd(String telnetCmd) {
        this.telnetCmd = telnetCmd;
    }

    void setSSHCmd(String sshCmd) {
        this.sshCmd = sshCmd;
    }

    String getTelnetCmd() {
        return telnetCmd;
    }

    String getSSHCmd() {
        return sshCmd;
    }

    String getPingCmd() {
        return pingCmd;
    }
}
