package com.renvaza.apps.snmpbrowser;

import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetCapture;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

/**
 * Dialog that chooses the transport of the SNMP browser: SNMP over UDP, over HTTP or over HTTPS,
 * with their ports, and the capture device for SNMP over layer 2 (used when a MAC address is
 * entered as target). OK tells the listeners with the command "ApproveSelection", Cancel with
 * "CancelSelection".
 */
public class ProtocolConfiguration extends JDialog {

    private static final Logger LOGGER = Logger.getLogger(ProtocolConfiguration.class.getName());

    private final EventListenerList listenerList = new EventListenerList();

    private final JRadioButton snmpRadioButton = new JRadioButton("SNMP (UDP)", true);
    private final JRadioButton httpRadioButton = new JRadioButton("SNMP over HTTP");
    private final JRadioButton httpsRadioButton = new JRadioButton("SNMP over HTTPS");
    private final JSpinner snmpPortSpinner = new JSpinner(new SpinnerNumberModel(161, 1, 65535, 1));
    private final JSpinner httpPortSpinner = new JSpinner(new SpinnerNumberModel(80, 1, 65535, 1));
    private final JSpinner httpsPortSpinner = new JSpinner(new SpinnerNumberModel(443, 1, 65535, 1));

    /** The capture devices for SNMP over layer 2, filled by {@link #fillInterfaceElement()}. */
    protected final JComboBox<CaptureDevice> interfaceComboBox = new JComboBox<CaptureDevice>();

    public ProtocolConfiguration() {
        setTitle("Protocol");
        setModal(true);
        ButtonGroup group = new ButtonGroup();
        group.add(snmpRadioButton);
        group.add(httpRadioButton);
        group.add(httpsRadioButton);

        JPanel panel = new JPanel(new GridBagLayout());
        addRow(panel, 0, snmpRadioButton, snmpPortSpinner);
        addRow(panel, 1, httpRadioButton, httpPortSpinner);
        addRow(panel, 2, httpsRadioButton, httpsPortSpinner);
        addRow(panel, 3, new JLabel("Layer 2 interface"), interfaceComboBox);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> close("ApproveSelection"));
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> close("CancelSelection"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        fillInterfaceElement();
        pack();
    }

    private static void addRow(JPanel panel, int row, JComponent label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 5);
        panel.add(label, c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(5, 5, 5, 5);
        panel.add(field, c);
    }

    /**
     * Lists the capture devices of this machine. Without the native capture library the list
     * stays empty.
     */
    protected void fillInterfaceElement() {
        try {
            for (CaptureDevice device : EthernetCapture.getCaptureDevices()) {
                interfaceComboBox.addItem(device);
            }
        } catch (Throwable e) {
            LOGGER.fine("no capture devices: " + e);
        }
    }

    private void close(String command) {
        setVisible(false);
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }

    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    /**
     * @param protocol "SNMP", "HTTP" or "HTTPS"
     * @throws IllegalArgumentException for any other protocol
     */
    public void setProtocol(String protocol) {
        if ("SNMP".equals(protocol)) {
            snmpRadioButton.setSelected(true);
        } else if ("HTTP".equals(protocol)) {
            httpRadioButton.setSelected(true);
        } else if ("HTTPS".equals(protocol)) {
            httpsRadioButton.setSelected(true);
        } else {
            throw new IllegalArgumentException("unknown protocol: " + protocol);
        }
    }

    /**
     * @return "SNMP", "HTTP" or "HTTPS", as {@link #setProtocol(String)} takes it
     */
    public String getProtocol() {
        if (isHTTPEnabled()) {
            return "HTTP";
        }
        return isHTTPSEnabled() ? "HTTPS" : "SNMP";
    }

    /**
     * @param port the port number as text
     * @throws NumberFormatException if the text is no number
     */
    public void setHttpPort(String port) {
        httpPortSpinner.setValue(Integer.valueOf(port.trim()));
    }

    /**
     * @param port the port number as text
     * @throws NumberFormatException if the text is no number
     */
    public void setHttpsPort(String port) {
        httpsPortSpinner.setValue(Integer.valueOf(port.trim()));
    }

    public boolean isSNMPEnabled() {
        return snmpRadioButton.isSelected();
    }

    public boolean isHTTPEnabled() {
        return httpRadioButton.isSelected();
    }

    public boolean isHTTPSEnabled() {
        return httpsRadioButton.isSelected();
    }

    /**
     * @return true when SNMP goes over HTTP or HTTPS, so that the ports of this dialog apply;
     *         with plain SNMP the port of the SNMP configuration stays in charge
     */
    public boolean isWithHttps() {
        return isHTTPEnabled() || isHTTPSEnabled();
    }

    public int getSNMPPort() {
        return (Integer) snmpPortSpinner.getValue();
    }

    public int getHttpPort() {
        return (Integer) httpPortSpinner.getValue();
    }

    public int getHttpsPort() {
        return (Integer) httpsPortSpinner.getValue();
    }

    /**
     * @return the capture device for SNMP over layer 2, or null if there is none
     */
    public CaptureDevice getSelectedCaptureDevice() {
        return (CaptureDevice) interfaceComboBox.getSelectedItem();
    }
}
