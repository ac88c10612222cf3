/*
 * Gives a single button that opens a telnet window to the dialog's device. The address is read
 * from the agent when the button is clicked, and a failed connection is shown as an error dialog.
 * The container loads and writes nothing.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.network.telnet.TelnetApplication;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Telnet client: a button that opens a telnet window (the device's command line) to the device of the dialog.
 */
public class TelnetPanel extends AbstractContainer {

    private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    public TelnetPanel() {
        JButton start = new JButton(Dialog2Utilities.getString("dialog.telnetClient.button.start.text"));
        start.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Read at click time, so the window always goes to the device the dialog currently
                // points at.
                String address = getAgent().getTransportAddress().getTransportAddress().getHostAddress();
                try {
                    // DISPOSE_ON_CLOSE is passed as the window's close behaviour, so closing it
                    // releases that window only.
                    new TelnetApplication(address, WindowConstants.DISPOSE_ON_CLOSE);
                } catch (IOException ex) {
                    // IOException is not passed on; the user sees its message in an error dialog.
                    OptionPane.showMessageDialog(panel, ex.getMessage(), Dialog2Utilities.getString("global.string.error"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        panel.add(start);
    }

    @Override
    public Container getComponent() {
        return panel;
    }

    @Override
    protected void preAction1(Action action) {
    }

    @Override
    protected void doAction1(Action action) throws Exception {
        // nothing to load: the window talks to the device itself
    }

    @Override
    protected void postAction1(Action action) {
    }
}
