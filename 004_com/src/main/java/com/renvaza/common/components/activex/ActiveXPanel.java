package com.renvaza.common.components.activex;

import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.wrappers.WindowPeerWrapper;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.UIManager;

import sun.awt.windows.WEmbeddedFrame;

/**
 * Hosts AWT/Swing content inside a native window given by its handle. Window events arrive as
 * command-line arguments through processCmdLine.
 */
public class ActiveXPanel {
    protected Logger myLogger;

    /*
     * ##########################################################################
     * The logging part.<br> Use logLogger(), logThreadLogger() or
     * logTraceLogger() to log messages to the myLogger, myThreadLogger or
     * myTraceLogger instance, respectively.
     * ##########################################################################
     */
    protected Logger myThreadLogger;
    protected Logger myTraceLogger;

    protected static final String EVENT_ACTIVATE = "OnSetFocus";
    protected static final String EVENT_DEACTIVATE = "OnKillFocus";
    protected static final String EVENT_DESTROY = "OnDestroy";
    protected static final String EVENT_RESIZE = "OnSize";

    private Frame frame;


    /**
     * toFront and toBack go straight to the peer, and only while the frame is visible.
     */
    class MyEmbeddedFrame extends WEmbeddedFrame {
        public MyEmbeddedFrame(long handle) {
            super(handle);
        }

        // Need to override some methods that do not work so well
        public void toFront() {
            if (isVisible()) {
                WindowPeerWrapper pw = new WindowPeerWrapper(this.getPeer());
                pw.toFront();
            }
        }

        public void toBack() {
            if (isVisible()) {
                WindowPeerWrapper pw = new WindowPeerWrapper(this.getPeer());
                pw.toBack();
            }
        }
    }

    private Panel panel;

    private static PrintWriter pw;

    /**
     * Embeds the panel into the native window with the given handle.
     */
    public ActiveXPanel(final long handle) {
        // initialize AWT and Swing before embedding
        Toolkit.getDefaultToolkit();
        UIManager.getDefaults();
        // avoid erasing the background of the frame on repaint
        try {
            // Set before the embedded frame exists. A refusal to set the property is ignored, and
            // embedding goes on.
            System.setProperty("sun.awt.noerasebackground", "true");
        } catch (Exception ignored) {
        }
        try {
            // addNotify creates the peer now, so the queued task below can write into it.
            frame = new MyEmbeddedFrame(handle);
            frame.addNotify();
            // The rest runs later on the event thread. Until then panel is null: removeContents
            // guards against that, while setJComponent and setJMenuBar queue their work after this task.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    try {
                        // A failure to set the peer's graphics configuration is ignored, so the
                        // frame is still shown.
                        Class cls = Class.forName("sun.awt.windows.WComponentPeer");
                        Field field = cls.getDeclaredField("winGraphicsConfig");
                        field.setAccessible(true);
                        field.set(frame.getPeer(), frame.getGraphicsConfiguration());
                    } catch (Throwable ignored) {
                    }
                    frame.setVisible(true);
                    frame.setLayout(new BorderLayout());
                    // update paints without clearing first, matching the no-erase-background
                    // setting.
                    panel = new Panel(new BorderLayout()) {
                        public void update(Graphics g) {
                            paint(g);
                        }
                    };
                    frame.add("Center", panel);
                }
            });
        } catch (Throwable t) {
            // Goes through s_logLogger, which returns quietly when the logger is null.
            s_logLogger(myLogger, Level.SEVERE, getExceptionString(t));
        }


    }

    /**
     * Validates the frame.
     * It is necessary to call this method, if the contents of the panel do not show up
     */
    public void invalidateFrame() {
        // Validation is queued onto the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                frame.validate();
            }
        });
    }

    /**
     * Returns the embedded frame.
     */
    public Frame getFrame() {
        return frame;
    }

    /**
     * Removes all contents and all menubars
     */
    public void removeContents() {
        if (panel != null) {
            panel.removeAll();
        }
    }

    /**
     * Adds a JComponent to the frame
     */
    public void setJComponent(final JComponent jcomp) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                panel.add("Center", jcomp);
                // It is important to call this method!!!
                jcomp.invalidate();
            }
        });
    }

    /**
     * Adds a JMenuBar to the frame
     */
    public void setJMenuBar(final JMenuBar menuBar) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                panel.add("North", menuBar);
                // It is important to call this method!!!
                menuBar.invalidate();
            }
        });
    }

    /**
     * This method is needed to process the command line arguments
     *
     * @param args command line arguments
     */
    public void processCmdLine(String[] args) {
        try {
            // Only the first matching event is handled, checked in the order activate, deactivate,
            // resize, destroy.
            if (ArgumentHelper.find(args, EVENT_ACTIVATE)) {
                s_logLogger(myLogger, Level.FINEST, "ActiveXPanel.processCmdLine(EVENT_ACTIVATE)");

                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        // Activation is sent before focus gain; deactivation below sends focus
                        // loss first, the reverse order.
                        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_ACTIVATED));
                        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_GAINED_FOCUS));
                    }
                });
            } else if (ArgumentHelper.find(args, EVENT_DEACTIVATE)) {
                s_logLogger(myLogger, Level.FINEST, "ActiveXPanel.processCmdLine(EVENT_DEACTIVATE)");

                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_LOST_FOCUS));
                        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_DEACTIVATED));
                    }
                });
            } else if (ArgumentHelper.find(args, EVENT_RESIZE)) {
                // The size is read on the calling thread and applied on the event thread.
                final int width = ArgumentHelper.getIntArg(args, "-width");
                final int height = ArgumentHelper.getIntArg(args, "-height");
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        frame.setSize(width, height);
                        frame.invalidate();
                    }
                });
            } else if (ArgumentHelper.find(args, EVENT_DESTROY)) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        s_logLogger(myLogger, Level.INFO, "ActiveXPanel.processCmdLine(OnDestroy): Releasing resources");
                        // After dispose the frame is no longer displayable; no later event
                        // re-creates it here.
                        frame.removeAll();
                        frame.dispose();
                    }
                });
            }
        } catch (Throwable t) {
            s_logLogger(myLogger, Level.SEVERE, getExceptionString(t));
        }
    }

    public static String getExceptionString(Throwable t) {
        return ExceptionUtilities.getStackTraceBranchString(t);
    }

    /**
     * Insert the message into the myLogger instance with the debug level stored in the String messageLevel.
     */
    public void logLogger(String messageLevel, String message) {
        s_logLogger(myLogger, messageLevel, message);
    }

    /**
     * Insert the message into the myThreadLogger instance with the debug level stored in the String messageLevel.
     */
    public void logThreadLogger(String messageLevel, String message) {
        s_logLogger(myThreadLogger, messageLevel, message);
    }

    /**
     * Insert the message into the myTraceLogger instance with the debug level stored in the String messageLevel.
     */
    public void logTraceLogger(String messageLevel, String message) {
        s_logLogger(myTraceLogger, messageLevel, message);
    }

    /**
     * Logs the message with logger at the level parsed from messageLevel; on a parse error the exception is logged as a warning.
     */
    protected static void s_logLogger(Logger logger, String messageLevel, String message) {
        try {
            // Level.parse takes a level name or an integer value. A bad or null string is logged
            // as a warning with its stack trace instead of the message.
            s_logLogger(logger, Level.parse(messageLevel), message);
        } catch (Throwable t) {
            s_logLogger(logger, Level.WARNING, getExceptionString(t));
        }
    }

    /**
     * Logs the message with logger if the logger is loggable at the given level.
     */
    protected static void s_logLogger(Logger logger, Level messageLevel, String message) {
        if (logger == null) {
            return;
        }
        // Locking the logger makes the level check and the log call one step for all callers of
        // this helper.
        synchronized (logger) {
            if (logger.isLoggable(messageLevel)) {
                logger.log(messageLevel, message);
            }
        }
    }

}
