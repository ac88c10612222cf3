package com.renvaza.demoAgent.multiDemoAgent;

import com.renvaza.demo.executor.DemoNetworkGUI;

import java.awt.Frame;
import java.util.Locale;

import javax.swing.JComponent;

/**
 * The demo network (a ring of demo agents and the window that drives them) as a program of its
 * own. The arguments are those of {@link DemoNetworkGUI}, e.g. "-extraTrapPorts PORT".
 */
public class RingDemoAgents {

    private final String[] argv;

    private DemoNetworkGUI demoNet;

    public RingDemoAgents(String[] argv, Locale locale) throws Exception {
        this.argv = argv;
        JComponent.setDefaultLocale(locale);
    }

    /**
     * Starts the agents and shows their window.
     */
    public void start() throws Exception {
        DemoNetworkGUI.main(argv, controllable -> demoNet = (DemoNetworkGUI) controllable);
    }

    public void setVisible(boolean visible) {
        getFrame().setVisible(visible);
    }

    /**
     * Brings the window to the front.
     */
    public void popupSingleton() {
        Frame frame = getFrame();
        frame.setVisible(true);
        frame.setState(Frame.NORMAL);
        frame.toFront();
    }

    /**
     * Closes the window; the agents end with the program.
     */
    public void destroy() {
        getFrame().dispose();
    }

    protected void myExit(int exitCode) {
        if (demoNet != null) {
            demoNet.exitControllable(exitCode);
        } else {
            System.exit(exitCode);
        }
    }

    private Frame getFrame() {
        return DemoNetworkGUI.getSingletonFrame();
    }
}
