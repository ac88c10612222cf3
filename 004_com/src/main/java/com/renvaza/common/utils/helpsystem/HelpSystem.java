/*
 * Shows a javax.help help window for a help set found on the class path as "<lang>/<indexFile>",
 * set up from tag/value arguments. init stores the instance in a static field, reads the
 * arguments, builds the help broker, builds the frame from it and shows the requested help ID, in
 * that order. The instance and its frame live in static fields, and the static *Singleton methods
 * act on them so callers can use them, including through reflection. A change of language rebuilds
 * the broker but keeps the window's location and size. Closing the window hides it in permanent
 * mode; otherwise it releases the help system and exits the VM.
 */
package com.renvaza.common.utils.helpsystem;

import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JOptionPane;

/**
 * Help system based on javax.help
 */
public class HelpSystem implements Releasable {

    /**
     * Used only when no earlier bounds exist, to centre the window; on a 1920x1080 screen the
     * window is placed at (460,165).
     */
    private static final int DEFAULT_WIDTH = 1000;
    private static final int DEFAULT_HEIGHT = 750;

    /**
     * Argument tags read in init; -indexFile must yield a value, or setIndexFile throws and the
     * start fails.
     */
    public static final String ARG_ICON_RESOURCE = "-icon";
    public static final String ARG_TITLE = "-title";
    public static final String ARG_HELP_TAG = "-help";
    public static final String ARG_LANG_TAG = "-lang";
    public static final String ARG_INDEXFILE = "-indexFile";
    public static final String ARG_PERMANENT_MODE = "-permanentMode";

    /**
     * Assigned as the first step of init, so it is set even if the rest of the start then fails.
     */
    private static HelpSystem theHelpSystem;

    /**
     * Static so that disposeSingleton and popupSingleton can reach the window without an instance;
     * it is replaced each time createFrame runs.
     */
    private static Frame frame;

    private Image frameImage;

    private String frameTitle;

    private DefaultHelpBroker helpBroker;

    /**
     * Set when the language changes while no frame is showing, so the next displayHelp with a
     * label builds the frame then.
     */
    private boolean recreateFrame;

    /**
     * Last known window bounds, carried from one broker to the next; null until the first broker
     * is built.
     */
    private Rectangle currentRect;

    /**
     * Last label shown without error, shown again after a language change.
     */
    private String currentLabel;

    /**
     * Language code used as the first part of the help-set path; if null, createHelpBroker fills
     * it from the default locale.
     */
    private String lang;

    private String indexFile;

    protected boolean permanentMode;

    public static void main(String[] args) {
        // Uses the constructor that reports failures in a dialog and then calls myExit instead of
        // throwing.
        new HelpSystem(args);
    }

    /**
     * Arguments are ignored once an instance exists; a new instance uses the constructor that
     * passes failures on to the caller.
     */
    public static HelpSystem createInstance(String[] args) throws HelpSetException, IOException {
        if (theHelpSystem == null) {
            theHelpSystem = new HelpSystem(args, 0);
        }
        return theHelpSystem;
    }

    /**
     * @return single instance or null if not yet set
     */
    public static HelpSystem instance() {
        return theHelpSystem;
    }

    public static boolean isSingletonSet() {
        return theHelpSystem != null;
    }

    public static void displaySingletonHelp(String label) {
        // Throws NullPointerException when no instance has been set.
        theHelpSystem.displayHelp(label);
    }

    /**
     * The instance is cleared before the frame is disposed, so isSingletonSet reports false from
     * then on.
     */
    public static void disposeSingleton() {
        theHelpSystem = null;
        if (frame != null) {
            frame.dispose();
        }
    }

    /**
     * Hiding, iconifying, showing and then restoring the window brings a hidden or minimized
     * window back in normal state before toFront is called.
     */
    public static void popupSingleton() {
        if (frame != null) {
            frame.setVisible(false);
            frame.setState(Frame.ICONIFIED);
            frame.setVisible(true);
            frame.setState(Frame.NORMAL);
            frame.toFront();
        }
    }

    public static void updateLocaleSingleton(Locale locale) throws HelpSetException, IOException {
        theHelpSystem.updateLocale(locale);
    }

    @Override
    public void release(ReleaseContext context) {
        // Both static fields are cleared; a dispose failure, including a null frame, is ignored so
        // that release finishes.
        theHelpSystem = null;
        try {
            frame.dispose();
        } catch (Exception ex) {
        }
        frame = null;
    }

    /**
     * Starts the help system; on failure an error dialog is shown and myExit is called.
     */
    protected HelpSystem(String[] args) {
        try {
            init(args);
        } catch (Exception ex) {
            System.err.println(ExceptionUtilities.getStackTraceString(ex));
            JOptionPane.showMessageDialog(null, "Could not start HelpSystem:\n" + ExceptionUtilities.getStackTraceBranchString(ex),
                    "Start failed", JOptionPane.ERROR_MESSAGE);
            // permanentMode is set only partway through init, so a failure before that step leaves
            // it false and the VM exits with -1.
            myExit(-1);
        }
    }

    /**
     * Starts the help system; failures are passed on to the caller.
     */
    protected HelpSystem(String[] args, int dummy) throws HelpSetException, IOException {
        init(args);
    }

    private void init(String[] args) throws HelpSetException, IOException {
        theHelpSystem = this;
        LookAndFeelHelper.setLookAndFeel();
        lang = ArgumentHelper.getStringArg(args, ARG_LANG_TAG);
        // setIcon loads the image through theHelpSystem's class, so the assignment to
        // theHelpSystem has to come first; indexFile and lang must be set before createHelpBroker
        // builds the path, and the broker must exist before createFrame.
        setIcon(ArgumentHelper.getStringArg(args, ARG_ICON_RESOURCE));
        setIndexFile(ArgumentHelper.getStringArg(args, ARG_INDEXFILE));
        frameTitle = ArgumentHelper.getStringArg(args, ARG_TITLE);
        setPermanentMode(ArgumentHelper.getBoolArg(args, ARG_PERMANENT_MODE));
        createHelpBroker();
        createFrame();
        displayHelp(ArgumentHelper.getStringArg(args, ARG_HELP_TAG));
    }

    public void setIcon(String iconResource) {
        if (iconResource == null) {
            return;
        }
        try {
            // An icon that cannot be loaded is only logged; if no frame exists yet, createFrame
            // applies the image later.
            frameImage = DataLoader.loadImage(theHelpSystem.getClass().getResourceAsStream(iconResource));
            if (frame != null) {
                frame.setIconImage(frameImage);
            }
        } catch (Exception exception) {
            System.err.println("Can't set icon: " + iconResource);
            System.err.println(ExceptionUtilities.getStackTraceBranchString(exception));
        }
    }

    public void setIndexFile(String indexFile) {
        if (indexFile == null) {
            throw new NullPointerException("Resource file for help must be specified");
        }
        this.indexFile = indexFile;
    }

    public void updateLocale(Locale locale) throws HelpSetException, IOException {
        // Only a change of language counts; for example, lang "de" and a French locale give "fr",
        // while German with a different country changes nothing.
        if (!locale.getLanguage().equals(lang)) {
            // If a help frame is being displayed, terminate it
            lang = locale.getLanguage();
            boolean showing = false;
            if (frame != null) {
                // Remember popup frame location
                helpBroker.setLocation(frame.getLocation());
                showing = frame.isShowing();
                try {
                    frame.dispose();
                } catch (Exception exception) {
                }
                frame = null;
            }
            createHelpBroker();
            // With the window showing, the label is set on the new broker first and createFrame
            // then displays it; otherwise building the frame waits for the next displayHelp.
            if (showing) {
                displayHelp(currentLabel);
                createFrame();
            } else {
                recreateFrame = true;
            }
        }
    }

    private void setPermanentMode(Boolean permanentModeParam) {
        // A missing argument (null) means false.
        this.permanentMode = (permanentModeParam != null) ? permanentModeParam : false;
    }

    /**
     * Creates the help broker for the current language, falling back to English if the index file is not found.
     */
    private void createHelpBroker() throws HelpSetException, IOException {
        ClassLoader contextClassLoader = getClass().getClassLoader();
        if (lang == null) {
            lang = Locale.getDefault().getLanguage();
        }
        String url = getIndexFilename(lang);

        // Probes for the help set for up to 500 ms: a hit ends the loop, and a miss switches the
        // path to English and probes again. For lang "fr" and "help.hs" it tries "fr/help.hs" and
        // then "en/help.hs". If a lookup throws after more than 250 ms, the path also switches to
        // English unless it already starts with "en".
        long start = System.currentTimeMillis();
        long wait = 500L;
        do {
            try {
                if (contextClassLoader.getResource(url) != null) {
                    System.out.println(contextClassLoader.getResource(url));
                    break;
                } else {
                    System.out.println(url + " is null");
                    url = getIndexFilename("en");
                }
            } catch (Exception exception) {
                System.err.println(exception + ": " + url);
                // after half of the wait time fall back to English
                if (((System.currentTimeMillis() - start) > (wait / 2)) && !url.startsWith("en")) {
                    url = getIndexFilename("en");
                }
            }
        } while ((System.currentTimeMillis() - start) < wait);
        // Saves the old broker's bounds so that the new broker opens at the same place and size.
        if (helpBroker != null) {
            // remember old frame position and size
            currentRect = new Rectangle(helpBroker.getLocation(), helpBroker.getSize());
            System.out.println(currentRect.toString());
        }

        // findHelpSet is tried first and plain getResource second; if both return null, the start
        // fails with FileNotFoundException naming the path.
        URL hsURL = HelpSet.findHelpSet(contextClassLoader, url);

        if (hsURL == null) {
            System.out.println("HelpSet.findHelpSet " + url + " = null, trying with classLoader.getResource ...");
            hsURL = contextClassLoader.getResource(url);
            if (hsURL == null) {
                throw new FileNotFoundException(url);
            }
        }

        HelpSet hs = new HelpSet(contextClassLoader, hsURL);

        // The help set must produce a DefaultHelpBroker, or this cast throws ClassCastException.
        helpBroker = (DefaultHelpBroker) hs.createHelpBroker();

        if (currentRect == null) {
            Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
            currentRect = new Rectangle(new Point((scrSize.width - DEFAULT_WIDTH) / 2, (scrSize.height - DEFAULT_HEIGHT) / 2), new Dimension(
                    DEFAULT_WIDTH, DEFAULT_HEIGHT));
        }
        helpBroker.setLocation(currentRect.getLocation());
        helpBroker.setSize(currentRect.getSize());
    }

    private void createFrame() {
        // Displaying the broker builds its window, which is then taken as a Frame and given the
        // title, the icon and a close handler.
        helpBroker.setDisplayed(true);
        frame = (Frame) helpBroker.getWindowPresentation().getHelpWindow();
        if (frame != null) {
            frame.setTitle(frameTitle);
            frame.setIconImage(frameImage);
            frame.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent evt) {
                    // Closing the window goes through myExit, so it only hides in permanent mode
                    // and exits with 0 otherwise.
                    myExit(0);
                }
            });
            frame.setName("HELP_SYSTEM");
        }
    }

    private String getIndexFilename(String lang) {
        // For example, "de" and "help/Main.hs" give "de/help/Main.hs".
        return lang + "/" + indexFile;
    }

    public void displayHelp(String label) {
        // A null or empty label does nothing. An unknown ID is only logged and leaves currentLabel
        // unchanged.
        if ((label != null) && !label.isEmpty()) {
            try {
                if (recreateFrame) {
                    // The flag is cleared before createFrame, so a failure there does not cause a
                    // rebuild on every later call.
                    recreateFrame = false;
                    createFrame();
                }
                helpBroker.setCurrentID(label);
                this.currentLabel = label;
            } catch (Exception exception) {
                System.out.println("Help ID '" + label + "' not found in HelpSystem");
            }
        }
    }

    protected void myExit(int exitCode) {
        // In permanent mode the frame is only hidden, and a null frame is ignored; otherwise
        // everything is released before the VM exits.
        if (permanentMode) {
            try {
                frame.setVisible(false);
            } catch (Exception exception) {
            }
        } else {
            release(ReleaseContext.NORMAL);
            try {
                System.exit(exitCode);
            } catch (Exception exception) {
            }
        }
    }

}
