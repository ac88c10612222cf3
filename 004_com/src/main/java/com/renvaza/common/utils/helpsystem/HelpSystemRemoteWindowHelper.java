/*
 * Shows help in a separate process started from a native starter executable and controlled through
 * a RemoteWindowClient that RemoteWindowStarter provides. displayHelp looks for the starter first
 * under ../bin, then under a production tree; when neither is found, it falls back to the base
 * class's in-process display. Commands to the help process are text strings that name HelpSystem's
 * static *Singleton methods followed by an argument. This class has its own singleton field; its
 * createInstance does not set the base class's instance field.
 */
package com.renvaza.common.utils.helpsystem;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.HelpProvider;
import com.renvaza.common.utils.OSHelper;
import com.renvaza.common.utils.corbastuff.OrbProvider;
import com.renvaza.common.utils.remotewindow.RemoteWindowStarter;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.Locale;

public class HelpSystemRemoteWindowHelper extends HelpSystemHelper {

    private static final boolean IN_PROC_TOOLS = false;

    private static HelpSystemRemoteWindowHelper instance;

    private RemoteWindowStarter helpSystemStarter;

    public static HelpSystemRemoteWindowHelper createInstance(HelpProvider helpProvider, OrbProvider orbProvider,
            TranslationProvider translationProvider) {
        if (instance == null) {
            instance = new HelpSystemRemoteWindowHelper(helpProvider, orbProvider, translationProvider);
        }
        return instance;
    }

    /**
     * @return single instance or null if not yet set
     */
    public static HelpSystemRemoteWindowHelper instance() {
        return instance;
    }

    private HelpSystemRemoteWindowHelper(HelpProvider helpProvider, OrbProvider orbProvider, TranslationProvider translationProvider) {
        super(helpProvider, translationProvider);
        // The starter is given this helper's releaseSupport and translator.
        helpSystemStarter = new RemoteWindowStarter(orbProvider, releaseSupport, translationProvider);
    }

    @Override
    public void displayHelp(String tag, Component context) {
        displayHelpOutProc(tag, context);
    }

    @Override
    public void updateLocale(Locale currentLocale, Component context) {
        updateLocaleOutProc(currentLocale, context);
    }

    /**
     * @param tag
     * @param context
     */
    private void displayHelpOutProc(String tag, Component context) {
        // The starter name plus the platform's executable suffix, looked up first as
        // "../bin/<exe>".
        String exe = helpProvider.getStarter() + OSHelper.getExecutableSuffix();
        String startHS = ".." + '/' + "bin" + '/' + exe;
        List<String> argsList = getStdArgsList(tag);
        File file = FileSystemHelper.findFile(startHS);
        if (file == null) {
            // try production environment
            String prodHS = "../dist/directoryTree_" + OSHelper.getOsFamily().getOsFamily() + '/' + (OSHelper.isWindows() ? "bin" + '_'
                    + System.getProperty("os.arch") + '/' : "bin") + '/' + exe;
            file = FileSystemHelper.findFile(prodHS);
            if (file == null) {
                // no starter found, show help in process
                displayHelpInProc(tag, context);
                return;
            } else {
                // A starter from the production tree also gets "-useJreHomeDir" and the path of
                // the bundled JRE folder for the current os.arch, placed in front of the standard
                // arguments.
                argsList.add(0, "-useJreHomeDir");
                argsList.add(1, FileSystemHelper
                        .findFile(
                                "../dist/directoryTree_" + OSHelper.getOsFamily().getOsFamily() + '/' + "lib_jre_"
                                        + System.getProperty("os.arch") + "/java_" + System.getProperty("os.arch"))
                        .getAbsolutePath());
            }
        }

        String progress = translator.getTranslation("START_HELP_SYSTEM");
        try {
            // The translated text is passed to the starter as a progress message. When a client
            // comes back, the requested tag is sent to HelpSystem.displaySingletonHelp without
            // waiting for a reply.
            RemoteWindowClient client = helpSystemStarter.startRemoteWindow(file, argsList, progress, context);
            if (client != null) {
                client.processCmdAsynchron("displaySingletonHelp " + tag);
            }
        } catch (Exception exception) {
            helpSystemError(exception, context);
        }
    }

    private void updateLocaleOutProc(Locale currentLocale, Component context) {
        try {
            RemoteWindowClient client = helpSystemStarter.getRemoteWindowClient();
            if (client != null) {
                // The locale is sent as its toString form, for example "de_DE"; nothing is sent
                // when no client exists.
                client.processCmdAsynchron("updateLocaleSingleton " + currentLocale);
            }
        } catch (Exception exception) {
            helpSystemError(exception, context);
        }
    }

}
