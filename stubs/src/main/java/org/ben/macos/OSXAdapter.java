/*
 * Stand-in for the OSXAdapter of the macOS adapter library that the GUI client used (no registry
 * serves it): hands the macOS application menu (About, Preferences, Quit, open file) to the
 * handler through java.awt.Desktop. Where the desktop offers no such action, nothing is
 * registered for it.
 */
package org.ben.macos;

import java.awt.Desktop;
import java.io.File;

public final class OSXAdapter {

    private OSXAdapter() {
    }

    public static void registerMacOSXApplication(final OSXApplicationHandler handler) {
        if (!Desktop.isDesktopSupported()) {
            return;
        }
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.APP_ABOUT)) {
            desktop.setAboutHandler(e -> handler.about());
        }
        if (desktop.isSupported(Desktop.Action.APP_PREFERENCES)) {
            desktop.setPreferencesHandler(e -> handler.preferences());
        }
        if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            desktop.setQuitHandler((e, response) -> {
                handler.quit();
                response.cancelQuit();
            });
        }
        if (desktop.isSupported(Desktop.Action.APP_OPEN_FILE)) {
            desktop.setOpenFileHandler(e -> {
                for (File f : e.getFiles()) {
                    handler.openFile(f.getAbsolutePath());
                }
            });
        }
    }
}
