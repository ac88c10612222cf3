/*
 * Starts external launcher processes for device addresses and keeps the running ones in a shared
 * list, so a second request for the same device sends "Show" to that process's stdin instead of
 * starting another. startAppletLauncher builds the command line, starts the process, then starts
 * one thread to log stderr and one to read stdout. The stdout reader fills a DeviceInfo from
 * prefixed lines; on "Finished" it registers the process and starts a wait-for-exit thread. That
 * thread removes the process from the list and reports the close to the window listener on the
 * JavaFX thread. "Error:" and "Info:BAT" lines stop loading and kill the process.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.apps.deviceBrowser.fx.components.OptionPane;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.exelauncher.StdInOutExeLauncher;
import com.renvaza.common.utils.streamlogging.LinePrintWriter;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;

public class AppletLauncherManager {

    /**
     * Relative to the working directory, and used only when the system is not Linux.
     */
    private static final String WIN_JRE_EXE_PATH = "./App/jre7/bin/java";

    static boolean isEqual(URL address, String address0) {
        int port = -1;
        String host = address0;

        int sep = address0.indexOf(":");
        if (sep > 0) {
            port = Integer.parseInt(address0.substring(sep + 1));
            host = address0.substring(0, sep);
            int urlPort = address.getPort();
            if (urlPort == -1) {
                urlPort = address.getDefaultPort();
            }
            return address.getHost().equals(host) && urlPort == port;
        } else {
            return address.getHost().equals(host);
        }
    }

    /**
     * A copy-on-write list lets the reader and exit threads add and remove entries while other
     * threads iterate over it.
     */
    private List<ExternalProcess> execList = new CopyOnWriteArrayList<>();
    private static final Logger LOGGER = Logger.getLogger(AppletLauncherManager.class.getPackage().getName());

    /**
     * Pairs a running launcher with the device URL that the process reported before "Finished".
     */
    private static class ExternalProcess {

        private final StdInOutExeLauncher launcher;
        private final URL address;

        private ExternalProcess(StdInOutExeLauncher launcher, URL address) {
            this.launcher = launcher;
            this.address = address;
        }
    }

    /**
     * Trys to stop all Applet Launchers.
     */
    void stopAll() {
        // TODO: Die Applet Launcher könnten auch wirklich sauber beendet werden
        ExternalProcess[] ep = execList.toArray(new ExternalProcess[0]);
        // Works on a snapshot array and sends EXIT before destroying each process; entries leave
        // the list only when each process's wait-for-exit thread sees it end.
        for (int i = 0; i < ep.length; i++) {
            ep[i].launcher.writeToStdin("EXIT\n");
            ep[i].launcher.destroy();
        }
    }

    /**
     * The address may be a full URL or a "host[:port]" string, and it is passed unchanged to the
     * launched process.
     */
    void startAppletLauncher(String address, LoadPanel loadPane, WindowListener wl, boolean addDevice) {
        URL url = null;
        boolean isURL;

        // Whether the address parses as a URL decides how it is compared with the addresses of
        // running processes.
        try {
            url = new URL(address);
            isURL = true;
        } catch (MalformedURLException e) {
            isURL = false;
        }

        boolean running = false;
        // Every matching entry is told to show itself, so duplicate entries for one address all
        // receive "Show".
        if (!isURL) {
            for (ExternalProcess extProcess : execList) {
                if (isEqual(extProcess.address, address)) {
                    extProcess.launcher.writeToStdin("Show\n");
                    running = true;
                }
            }
        } else {
            for (ExternalProcess extProcess : execList) {
                if (extProcess.address.equals(url)) {
                    extProcess.launcher.writeToStdin("Show\n");
                    running = true;
                }
            }
        }
        // A new process is started only if no running entry matched.
        if (!running) {
            loadPane.start();
            String[] arg;
            // Linux runs a shell script; other systems start the bundled Java runtime with this
            // application's own class path and the configured launcher class.
            if (OSHelper.isLinux()) {
                arg = new String[]{"./AppletLauncher.sh", "-address", address, "-locale", Locale.getDefault().getLanguage()};
            } else {
                String cp = System.getProperties().getProperty("java.class.path");

                arg = new String[]{WIN_JRE_EXE_PATH, "-cp", cp, CompanyDefaults.getString("HIVIEW_APPLET_LAUNCHER_CLASS"), "-address", address, "-locale", Locale.getDefault().getLanguage()};
            }
            final StdInOutExeLauncher launcher = new StdInOutExeLauncher(arg);
            // Cancelling the loading panel kills the process being started.
            loadPane.setListener(new LoadPanel.InteruptionLister() {
                @Override
                public void interupted() {
                    launcher.destroy();
                }
            });
            // The readers are attached only after the process has started; if start fails, an
            // information dialog is shown instead.
            try {
                launcher.start();
                startStderrReaderThread(launcher, address);
                startStdoutReaderThread(address, launcher, loadPane, wl, addDevice);
            } catch (IOException ex) {
                ex.printStackTrace();
                OptionPane.showInformationDialog(null, "Start of external process failed", "Information");
            }
        }
    }

    private static String getParameter(String line) {
        return line.substring(line.indexOf(":") + 1, line.length());
    }

    private void openDefaultBrowser(final String address) {
        try {
            URL url;
            try {
                url = new URL(address);
            } catch (MalformedURLException urle) {
                url = new URL("https://" + address);
                try {
                    url.openConnection().getInputStream().available();
                } catch (IOException ioe) {
                    url = new URL("http://" + address);
                }
            }

            // Uses the desktop browse action when the platform supports it, otherwise asks
            // BrowserUtilities to open the URL with firefox.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(url.toString()));
            } else {
                BrowserUtilities.displayURL(url, "firefox", false);
            }
        } catch (final IOException | InterruptedException de) {
            OptionPane.showInformationDialog(null, getText("errorText.errorBrowseInDefaultBrowser"), "Information");
        }
    }

    private static String getText(String token) {
        return ResourceBundle.getBundle("com.renvaza.apps.deviceBrowser.Resources").getString(token);
    }

    /**
     * Runs on its own named thread, blocks until the process ends, then removes every entry with
     * the same URL and calls the listener on the JavaFX thread.
     */
    private void startWaitForExitThread(final StdInOutExeLauncher launcher, final WindowListener wl, final URL address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Process process = launcher.getProcess();
                try {
                    process.waitFor();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    // TODO: was passiert, wenn man hiermit aufhört?
                }
                // Entries are removed through the list rather than the iterator, because
                // copy-on-write iterators do not support remove.
                Iterator<ExternalProcess> it = execList.iterator();
                while (it.hasNext()) {
                    ExternalProcess ep = it.next();
                    if (ep.address.equals(address)) {
                        execList.remove(ep);
                    }
                }
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        wl.closed(address);
                    }
                });
            }
        }, address + " wait for exit").start();
    }

    private void startStderrReaderThread(final StdInOutExeLauncher launcher, final String address) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread only registers a writer; each stderr line is then logged at FINE
                // level.
                launcher.setStderrLinePrintWriter(new LinePrintWriter() {
                    @Override
                    public void println(final String line) {
                        LOGGER.log(Level.FINE, "Launcher(stderr): {0}", line);
                    }
                });
            }
        }, address + " stderr reader").start();
    }

    private void startStdoutReaderThread(final String address, final StdInOutExeLauncher launcher, final LoadPanel loadPane, final WindowListener wl, final boolean addDevice) {
        new Thread(new Runnable() {
            // One DeviceInfo per launch; ImageFileName, ProductName and Address lines must arrive
            // before "Finished" for the registered URL to reflect them.
            DeviceInfo d = new DeviceInfo();

            @Override
            public void run() {
                launcher.setStdoutLinePrintWriter(new LinePrintWriter() {
                    @Override
                    public void println(final String line) {
                        LOGGER.log(Level.FINE, "stdoutLinePrinter: {0}", line);
                        // The loading panel and the opened callback run on the JavaFX thread,
                        // while addDevice, the list registration and the exit watcher run on the
                        // reader thread.
                        if (line.startsWith("Finished")) {
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    loadPane.stop();
                                    wl.opened(d.getURL());
                                }
                            });
                            if (addDevice) {
                                wl.addDevice(d);
                            }
                            execList.add(new ExternalProcess(launcher, d.getURL()));
                            startWaitForExitThread(launcher, wl, d.getURL());
                        } else if (line.startsWith("Error:")) {
                            loadPane.stop();
                            launcher.destroy();
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    OptionPane.showInformationDialog(null, getParameter(line), "Information");
                                }
                            });
                        } else if (line.startsWith("Info:")) {
                            // Only "Info:BAT" is acted on; the user is then offered to open the
                            // address in the default browser, and other Info values are ignored.
                            if (getParameter(line).equals("BAT")) {
                                loadPane.stop();
                                launcher.destroy();
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (OptionPane.showConfirmDialog(null, getText("errorText.startFaildForBAT"), "Information") == OptionPane.ReturnType.YES) {
                                            openDefaultBrowser(address);
                                        }
                                    }
                                });
                            }
                        } else if (line.startsWith("ImageFileName:")) {
                            d.imageFileNameProperty().set(getParameter(line));
                        } else if (line.startsWith("ProductName:")) {
                            d.productNameProperty().set(getParameter(line));
                        } else if (line.startsWith("Address:")) {
                            d.setAddress(getParameter(line));
                        }
                    }
                });
            }
        }, address + " stdout reader").start();
    }
}
