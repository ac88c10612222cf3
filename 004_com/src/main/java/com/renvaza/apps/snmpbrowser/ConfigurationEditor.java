/*
 * Builds a modal form around one SnmpConfigurationEntry that the dialog owns. setConfigValues
 * copies a given entry into it and fills the fields. OK first copies the fields back into that
 * same entry, then hides the dialog and notifies the listeners; Cancel only hides and notifies.
 * Listeners tell the two apart by the action command and read the result through
 * getSnmpConfigurationEntry.
 */
package com.renvaza.apps.snmpbrowser;

import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpConfigurationEntry.SnmpV3Authentication;
import com.renvaza.network.snmp.SnmpConfigurationEntry.SnmpV3Privacy;
import com.renvaza.network.snmp.TAddress;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

/**
 * Dialog that edits the SNMP configuration of the browser: version, communities, the SNMPv3 user
 * with its authentication and privacy, port, timeout and retries. OK writes the fields into the
 * configuration entry and tells the listeners with the command "ApproveSelection"; Cancel keeps
 * the entry and sends "CancelSelection".
 */
public class ConfigurationEditor extends JDialog {

    /**
     * Receives the listeners from addActionListener; close sends each of them the same event.
     */
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * getSnmpConfigurationEntry returns this instance itself, so a caller holding it sees later
     * changes made by setConfigValues, setVersion or OK.
     */
    private final SnmpConfigurationEntry entry = new SnmpConfigurationEntry();

    private final JComboBox<String> versionComboBox = new JComboBox<String>(new String[] {
        SnmpConfigurationEntry.VERSION1, SnmpConfigurationEntry.VERSION2C, SnmpConfigurationEntry.VERSION3 });
    private final JTextField getCommunityField = new JTextField(16);
    private final JTextField setCommunityField = new JTextField(16);
    private final JTextField userField = new JTextField(16);
    private final JComboBox<SnmpV3Authentication> authComboBox = new JComboBox<SnmpV3Authentication>(SnmpV3Authentication.values());
    private final JPasswordField authPasswordField = new JPasswordField(16);
    private final JComboBox<SnmpV3Privacy> privComboBox = new JComboBox<SnmpV3Privacy>(SnmpV3Privacy.values());
    private final JPasswordField privPasswordField = new JPasswordField(16);
    /**
     * Port defaults to 161 in 1..65535; timeout counts tenths of a second, so its range 1..600
     * spans 0.1 s to 60 s; retries run 1..100.
     */
    private final JSpinner portSpinner = new JSpinner(new SpinnerNumberModel(161, 1, 65535, 1));
    private final JSpinner timeoutSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 600, 1));
    private final JSpinner retriesSpinner = new JSpinner(new SpinnerNumberModel(3, 1, 100, 1));

    public ConfigurationEditor() {
        setTitle("SNMP Configuration");
        setModal(true);
        JPanel panel = new JPanel(new GridBagLayout());
        // The post-increment places the eleven rows at grid rows 0 to 10, in the order of these
        // calls.
        int row = 0;
        addRow(panel, row++, "Version", versionComboBox);
        addRow(panel, row++, "Read community", getCommunityField);
        addRow(panel, row++, "Write community", setCommunityField);
        addRow(panel, row++, "User (v3)", userField);
        addRow(panel, row++, "Authentication", authComboBox);
        addRow(panel, row++, "Authentication password", authPasswordField);
        addRow(panel, row++, "Privacy", privComboBox);
        addRow(panel, row++, "Privacy password", privPasswordField);
        addRow(panel, row++, "Port", portSpinner);
        addRow(panel, row++, "Timeout (1/10 s)", timeoutSpinner);
        addRow(panel, row++, "Retries", retriesSpinner);

        JButton okButton = new JButton("OK");
        // Writing before close means the listeners that get "ApproveSelection" already find the
        // new values in the entry.
        okButton.addActionListener(e -> {
            writeConfigValues();
            close("ApproveSelection");
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> close("CancelSelection"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Passes the entry itself, so setConfigValues skips the copy and only fills the fields
        // with a fresh entry's values.
        setConfigValues(entry);
        pack();
    }

    /**
     * Puts the label in column 0, anchored left, and the field in column 1, where weightx 1.0 and
     * horizontal fill give it all spare width.
     */
    private static void addRow(JPanel panel, int row, String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 5, 3, 5);
        panel.add(new JLabel(label), c);
        // A fresh constraints object, so the field does not take over the label's WEST anchor.
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = row;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(3, 5, 3, 5);
        panel.add(field, c);
    }

    /**
     * Copies the values into this editor's entry and shows them in the fields.
     */
    public void setConfigValues(SnmpConfigurationEntry values) {
        // Identity check: when the caller passes this editor's own entry, copying it onto itself
        // is skipped.
        if (values != entry) {
            entry.set(values);
        }
        versionComboBox.setSelectedItem(entry.getVersion());
        getCommunityField.setText(entry.getGetCommunity());
        setCommunityField.setText(entry.getSetCommunity());
        userField.setText(entry.getUsername());
        // An empty authentication string selects None; any other string must be the exact name of
        // an SnmpV3Authentication constant, otherwise valueOf throws IllegalArgumentException. The
        // privacy combo below follows the same rule with SnmpV3Privacy.
        authComboBox.setSelectedItem(!entry.getAuthentication().isEmpty()
                ? SnmpV3Authentication.valueOf(entry.getAuthentication()) : SnmpV3Authentication.None);
        authPasswordField.setText(entry.getAuthenticationPassword());
        privComboBox.setSelectedItem(!entry.getPrivacy().isEmpty()
                ? SnmpV3Privacy.valueOf(entry.getPrivacy()) : SnmpV3Privacy.None);
        privPasswordField.setText(entry.getPrivacyPassword());
        // The port is shown only for a TAddress transport. Otherwise the spinner keeps its
        // previous value, and a later OK writes that value into the entry.
        if (entry.getTransportAddress() instanceof TAddress) {
            portSpinner.setValue(entry.getPort());
        }
        timeoutSpinner.setValue(entry.getTimeOut());
        retriesSpinner.setValue(entry.getRetries());
    }

    /**
     * Sets the SNMP version of this editor's entry and shows it.
     *
     * @param version one of the versions of {@link SnmpConfigurationEntry}, such as "2c"
     */
    public void setVersion(String version) {
        entry.setVersion(version);
        versionComboBox.setSelectedItem(entry.getVersion());
    }

    private void writeConfigValues() {
        // The casts hold because each combo box is built only from items of that type.
        entry.setVersion((String) versionComboBox.getSelectedItem());
        entry.setGetCommunity(getCommunityField.getText());
        entry.setSetCommunity(setCommunityField.getText());
        entry.setUsername(userField.getText());
        entry.setAuthentication((SnmpV3Authentication) authComboBox.getSelectedItem());
        // JPasswordField returns a char array, turned into a String here for the entry.
        entry.setAuthenticationPassword(new String(authPasswordField.getPassword()));
        entry.setPrivacy((SnmpV3Privacy) privComboBox.getSelectedItem());
        entry.setPrivacyPassword(new String(privPasswordField.getPassword()));
        // The spinner values are Integers because each SpinnerNumberModel was built from int
        // arguments.
        entry.setPort((Integer) portSpinner.getValue());
        entry.setTimeOut((Integer) timeoutSpinner.getValue());
        entry.setRetries((Integer) retriesSpinner.getValue());
    }

    /**
     * @return the configuration as last confirmed with OK
     */
    public SnmpConfigurationEntry getSnmpConfigurationEntry() {
        return entry;
    }

    private void close(String command) {
        // The dialog is hidden first, then every registered listener gets one ACTION_PERFORMED
        // event that carries the command of the button that was pressed.
        setVisible(false);
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }

    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }
}
