/*
 * Holds the status fields and refreshes them with a Swing timer. Each tick starts a SwingWorker
 * that reads every element from the agent off the event thread, then shows all the values on the
 * event thread. The agent must be set and setRunningStatus(true) called before anything is read.
 * Elements must be added before the hyperlink listener is registered, because registration reaches
 * only the elements present at that time.
 */
package com.renvaza.deviceMgmt.statusBar;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.HyperlinkListener;

/**
 * The bar above the dialogs of the web interface. While running it reads the values of its
 * elements from the agent every {@value #PERIOD_MS} ms and shows them.
 */
public class StatusBar extends JPanel {

    static final int PERIOD_MS = 10000;

    private static final Logger LOGGER = Logger.getLogger(StatusBar.class.getName());

    private final List<StatusBarElement> elements = new ArrayList<StatusBarElement>();
    private final Timer timer = new Timer(PERIOD_MS, new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent e) {
            refresh();
        }
    });
    private AgentModel agent;
    private boolean state;
    /**
     * The flag is used only on the event dispatch thread, in the timer callback and in done. A
     * tick that arrives while a read is still running is therefore skipped rather than starting a
     * second worker.
     */
    private boolean refreshing;

    public StatusBar() {
        super(new FlowLayout(FlowLayout.LEFT));
        // With no initial delay, the first refresh runs as soon as the timer starts and then every
        // PERIOD_MS.
        timer.setInitialDelay(0);
    }

    public void setAgent(final AgentModel agent) {
        this.agent = agent;
    }

    /**
     * @return whether the elements have been added
     */
    public boolean getState() {
        return state;
    }

    public void setState(final boolean state) {
        this.state = state;
    }

    public void addStatusBarElement(final StatusBarElement element) {
        elements.add(element);
        add(element);
    }

    public void addAdditonalSeperator() {
        add(new JSeparator(SwingConstants.VERTICAL));
    }

    /**
     * Elements with a dialog send their clicks to the listener as dialog links.
     */
    public void registerHyperlinkListener(final HyperlinkListener listener) {
        for (final StatusBarElement element : elements) {
            element.setHyperlinkListener(listener);
        }
    }

    /**
     * Starts or stops reading the values periodically.
     */
    public void setRunningStatus(final boolean running) {
        if (running) {
            timer.start();
        } else {
            timer.stop();
        }
    }

    private void refresh() {
        if (agent == null || refreshing) {
            return;
        }
        refreshing = true;
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                for (final StatusBarElement element : elements) {
                    try {
                        // A failing element is logged and skipped, so the others are still read
                        // and it keeps its old values.
                        element.read(agent);
                    } catch (Exception e) {
                        LOGGER.log(Level.FINE, "status element not read", e);
                    }
                }
                return null;
            }

            @Override
            protected void done() {
                // Cleared first, so the next tick can start a new read even if showing the values
                // fails.
                refreshing = false;
                try {
                    get();
                    for (final StatusBarElement element : elements) {
                        element.showValues();
                    }
                } catch (Exception e) {
                    LOGGER.log(Level.FINE, "status not read", e);
                }
            }
        }.execute();
    }
}
