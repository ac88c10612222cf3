/*
 * Opens and updates the HelpSystem window on behalf of an application. permanentMode decides how:
 * when true, HelpSystem runs in this application context through its static instance, and that
 * instance is added to releaseSupport. When false, HelpSystem is started as a separate application
 * through LWAppStarter and driven by reflective calls to its static *Singleton methods on
 * application.mainClass. getStdArgsList builds the start arguments for both paths. Failures are
 * reported in a dialog with translated texts. release shuts down the separate application, then
 * releases everything registered, then clears the static instance.
 */
package com.renvaza.common.utils.helpsystem;

import com.renvaza.common.utils.HelpProvider;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.lwappstarter.LWAppMethod;
import com.renvaza.common.utils.lwappstarter.LWAppStarter;
import com.renvaza.common.utils.lwappstarter.LWApplication;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

public class HelpSystemHelper implements Releasable, ReleaserDelegator {

    /**
     * Defaults to false, which means the separate application context.
     */
    private boolean permanentMode;

    private static HelpSystemHelper instance;

    protected ReleaseSupport releaseSupport = new ReleaseSupport(this);

    /**
     * Non-null only after a separate help application was started; after a ClassNotFoundException
     * fallback, application wraps HelpSystem.class directly and appStarter is null.
     */
    private LWAppStarter appStarter;
    private LWApplication application;

    protected HelpProvider helpProvider;
    protected TranslationProvider translator;

    /**
     * The providers are ignored once an instance exists.
     */
    public static HelpSystemHelper createInstance(HelpProvider helpProvider, TranslationProvider translator) {
        if (instance == null) {
            instance = new HelpSystemHelper(helpProvider, translator);
        }
        return instance;
    }

    /**
     * @return single instance or null if not yet set
     */
    public static HelpSystemHelper instance() {
        return instance;
    }

    protected HelpSystemHelper(HelpProvider helpProvider, TranslationProvider translator) {
        this.helpProvider = helpProvider;
        this.translator = translator;
    }

    @Override
    public void release(ReleaseContext context) {
        // The steps run in order: close the help frame by reflection, destroy the separate
        // application, clear the fields, release registered releasables such as an in-context
        // HelpSystem, and clear the instance. Each risky step catches Throwable so the later steps
        // still run.
        try {
            if (application != null) {
                // help frame must be disposed
                application.mainClass.getMethod("disposeSingleton").invoke(null);
            }
        } catch (Throwable throwable) {
            // release shouldn't throw any exceptions, so catch all
        }

        try {
            if (appStarter != null) {
                appStarter.destroyApplication();
            }
        } catch (Throwable throwable) {
            // release shouldn't throw any exceptions, so catch all
        }
        appStarter = null;
        application = null;

        releaseSupport.release(context);
        instance = null;
    }

    @Override
    public void notifyAddedToParent(Releaser parent) {
        // Links this helper's release support to the parent releaser, so a release of the parent
        // reaches this helper.
        releaseSupport.setParentReleaser(parent);
    }

    @Override
    public void notifyRemovedFromParent(Releaser parent) {
        releaseSupport.setParentReleaser(null);
    }

    /**
     * If set to true the help system is shown in the same application context and closing it only hides it; otherwise it is
     * started in a separate application context.
     * 
     * @param permanent
     */
    public void setPermanentMode(boolean permanent) {
        this.permanentMode = permanent;
    }

    /**
     * see displayHelpInSameAppContext or displayHelpInSeparateAppContext
     * 
     * @param tag
     * @param context
     */
    public void displayHelp(String tag, Component context) {
        displayHelpInProc(tag, context);
    }

    protected void displayHelpInProc(String tag, Component context) {
        // The subclass also calls this directly as its fallback when no starter executable is
        // found.
        if (permanentMode) {
            displayHelpInSameAppContext(tag, context);
        } else {
            displayHelpInSeparateAppContext(tag, context);
        }
    }

    public void updateLocale(Locale currentLocale, Component context) {
        updateLocaleInProc(currentLocale, context);
    }

    public void updateLocaleInProc(Locale currentLocale, Component context) {
        if (permanentMode) {
            updateLocaleInSameAppContext(currentLocale, context);
        } else {
            updateLocaleInSeparateAppContext(currentLocale, context);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // in separate app context
    // ////////////////////////////////////////////////////////////////////////////////////////

    private void checkSeparateAppContext() {
        // Forgets application when the help system is no longer running, so the next display
        // starts a new one. That happens when isSingletonSet returns false (for example, after
        // closing the window cleared the singleton), when mainClass is null, or when the
        // reflective call fails.
        if (application != null) {
            // using potential life application
            if (application.mainClass != null) {
                // use isSingletonSet to detect, if help system is running
                try {
                    if (!((Boolean) application.mainClass.getMethod("isSingletonSet", (Class[]) null).invoke(null))) {
                        application = null;
                    }
                } catch (Exception exception) {
                    System.err.println(ExceptionUtilities.getStackTraceString(exception));
                    application = null;
                }
            } else {
                application = null;
            }
        }
    }

    /**
     * Shows the help system in a separate application context started via LWAppStarter.
     * 
     * @param tag
     * @param context
     */
    private void displayHelpInSeparateAppContext(String tag, Component context) {
        checkSeparateAppContext();
        try {
            // With no help application, one is created with the standard arguments; args is final
            // because the failure listener reuses it.
            if (application == null) {
                // there is no help system running
                // it must be created and showing
                List<String> argsList = getStdArgsList(tag);
                final String[] args = argsList.toArray(new String[argsList.size()]);
                LWAppMethod startAppMethod = LWAppStarter.getDefaultMainMethod(args);
                appStarter = new LWAppStarter();
                application = appStarter.createApplication(HelpSystem.class.getName(), null, startAppMethod,
                        new LWAppStarter.StarterListener() {

                    @Override
                    public void startFailed(LWAppStarter.StarterEvent event) {
                        // The failure listener does its work on the event thread. It destroys the
                        // starter; on ClassNotFoundException it runs HelpSystem in this context
                        // and wraps HelpSystem.class, so later reflective calls still work, and
                        // any other failure is shown in a dialog.
                        EventQueue.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    appStarter.destroyApplication();
                                    appStarter = null;
                                    if (event.throwable instanceof ClassNotFoundException) {
                                        System.out.println(event.throwable);
                                        HelpSystem.main(args);
                                        application = new LWApplication(HelpSystem.class, null);
                                    } else {
                                        helpSystemError(event.throwable, context);
                                    }
                                } catch (Exception exception) {
                                    helpSystemError(exception, context);
                                }
                            }

                        });
                    }
                });
            } else {
                // help system is already running (separate app context)
                // it's just to be made visible again
                application.mainClass.getMethod("popupSingleton", (Class[]) null).invoke(null);
                application.mainClass.getMethod("displaySingletonHelp", String.class).invoke(null, tag);
            }
        } catch (Exception exception) {
            helpSystemError(exception, context);
        }
    }

    private void updateLocaleInSeparateAppContext(Locale currentLocale, Component context) {
        // When no help application is running, nothing is sent; a later start takes its language
        // from the default locale in getStdArgsList.
        checkSeparateAppContext();
        try {
            if (application != null) {
                application.mainClass.getMethod("updateLocaleSingleton", Locale.class).invoke(null, currentLocale);
            }
        } catch (Exception exception) {
            helpSystemError(exception, context);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // in same app context
    // ////////////////////////////////////////////////////////////////////////////////////////

    private HelpSystem checkSameAppContext() {
        // Returns the static HelpSystem instance, or null when none exists or the lookup throws.
        HelpSystem helpSystem;
        try {
            helpSystem = HelpSystem.instance();
        } catch (Exception ex) {
            System.err.println(ExceptionUtilities.getStackTraceString(ex));
            helpSystem = null;
        }
        return helpSystem;
    }

    private void displayHelpInSameAppContext(String tag, Component context) {
        HelpSystem helpSystem = checkSameAppContext();
        try {
            if (helpSystem == null) {
                // The standard arguments plus "-permanentMode true" make closing the window only
                // hide it. HelpSystem.main handles its own start failures, and the instance is set
                // early in init, so it is registered even after a failed start.
                List<String> argsList = getStdArgsList(tag);
                argsList.add(HelpSystem.ARG_PERMANENT_MODE);
                argsList.add(Boolean.toString(true));
                HelpSystem.main(argsList.toArray(new String[argsList.size()]));
                // HelpSystem is in permanentMode now, so closing it only hides it.
                // It is registered with our releaser to be released when we are released.
                releaseSupport.addReleasable(HelpSystem.instance());
            } else {
                // Static methods called through the reference; they act on the singleton and its
                // frame, not on this particular object.
                helpSystem.popupSingleton();
                helpSystem.displaySingletonHelp(tag);
            }
        } catch (Exception exception) {
            helpSystemError(exception, context);
        }
    }

    private void updateLocaleInSameAppContext(Locale currentLocale, Component context) {
        HelpSystem helpSystem = checkSameAppContext();
        try {
            if (helpSystem != null) {
                // Nothing is done when no in-context help system exists.
                helpSystem.updateLocale(currentLocale);
            }
        } catch (Exception exception) {
            helpSystemError(exception, context);
        }
    }

    protected void helpSystemError(Throwable exception, Component context) {
        // The stack trace goes to stderr and the dialog shows translated title and message texts
        // plus an HTML stack branch, centred on context.
        System.err.println(ExceptionUtilities.getStackTraceString(exception));
        String title = translator.getTranslation("START_HELP_SYSTEM");
        String msg = translator.getTranslation("START_HELP_SYSTEM_FAILED");
        JOptionPane.showMessageDialog(context, msg + "\n" + ExceptionUtilities.getStackTraceBranchHtmlString(exception), title,
                JOptionPane.ERROR_MESSAGE);
    }

    protected List<String> getStdArgsList(String tag) {
        // Tag/value pairs in order; for example, tag "intro" gives -indexFile <index>, -help
        // intro, -icon <icon>, -title "<product> <translated title>", -lang <default language>.
        // Callers may append the permanent-mode pair or insert JRE arguments at the front.
        List<String> argsList = new ArrayList<String>();
        argsList.add(HelpSystem.ARG_INDEXFILE);
        argsList.add(helpProvider.getIndexFile());
        argsList.add(HelpSystem.ARG_HELP_TAG);
        argsList.add(tag);
        argsList.add(HelpSystem.ARG_ICON_RESOURCE);
        argsList.add(helpProvider.getIconResource());
        argsList.add(HelpSystem.ARG_TITLE);
        argsList.add(helpProvider.getProductName() + " " + translator.getTranslation("ONLINE_HELP_TITLE"));
        argsList.add(HelpSystem.ARG_LANG_TAG);
        argsList.add(Locale.getDefault().getLanguage());
        return argsList;
    }
}
