/*
 * Wraps the FXML-defined SNMP viewer for one Mib and opens the Swing dialogs used to configure it.
 * The constructor loads snmpviewer.fxml and then gives the loaded controller a ProtocolWriter and
 * a var-bind table model, both built from the mib. The configuration editor and the SNMPv3
 * security dialog are created on first use and then reused. The security dialog is built from the
 * editor's configuration entry and is offered only while the three SNMPv3 MIBs are loaded.
 * getLayout returns the loaded FXML root, not this BorderPane, which the shown code leaves empty.
 */
package com.renvaza.apps.snmpbrowserfx;

import com.renvaza.apps.snmpbrowser.ConfigurationEditor;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.components.MibManagerIf;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.components.ProtocolWriter;

import java.io.IOException;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.BorderPane;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SnmpViewer extends BorderPane {

    /**
     * Root node from the FXML load; stays null if loading throws or if the four-argument
     * constructor is used.
     */
    private Parent parent = null;
    /**
     * Created on first show and reused after that; reset to null when setup fails or the required
     * MIBs are no longer loaded, so the next call builds it again.
     */
    private com.renvaza.apps.snmpbrowser.SNMPV3SecurityConfiguration snmpV3SecurityConfiguration;
    private Mib mib;
    private ConfigurationEditor snmpConfigurationEntryEditor1;
    private FXMLLoader loader;

    public SnmpViewer(Mib mib) throws SocketException {
        this(mib, null);
    }

    public SnmpViewer(Mib mib, MibManagerIf mibManager) throws SocketException {
        try {
            // The resource name is resolved relative to this class's package.
            loader = new FXMLLoader(getClass().getResource("snmpviewer.fxml"));
            parent = loader.load();
        } catch (IOException ex) {
            // The error is only logged, and construction carries on with parent still null.
            Logger.getLogger(SnmpViewer.class.getName()).log(Level.SEVERE, null, ex);
        }
        this.mib = mib;
        // The controller exists only after loader.load(), so these calls must stay after the load.
        getController().setProtocolWriter(new ProtocolWriter(mib));
        // The controller builds the model from the mib, and the result is then set back on that
        // same controller.
        getController().setVarBindTableModel(getController().initVarBindTableModel(mib));
    }

    public Parent getLayout() {
        return parent;
    }

    public Mib getMib() {
        return mib;
    }

    /**
     * Only the field changes; the controller's ProtocolWriter and table model keep the mib given
     * at construction, while later MIB checks use this new one.
     */
    public void setMib(Mib mib) {
        this.mib = mib;
    }

    public void showSNMPv3Configuration() {
        // The check may already have disposed a stale dialog before this branch runs.
        if (!checkLoadedMibsForSnmpV3SecurityConfiguration()) {
            showMibsNotLoadedError(new String[]{"SNMP-VIEW-BASED-ACM-MIB", "SNMP-FRAMEWORK-MIB", "SNMP-USER-BASED-SM-MIB"});
        } else {

            try {
                if (snmpV3SecurityConfiguration == null) {
                    snmpV3SecurityConfiguration = new com.renvaza.apps.snmpbrowser.SNMPV3SecurityConfiguration();
                    // getSnmpConfigurationEntry1 creates the configuration editor if it does not
                    // exist yet.
                    snmpV3SecurityConfiguration.setSnmpConfig(getSnmpConfigurationEntry1());
                    snmpV3SecurityConfiguration.setup();
                }
            } catch (Exception e) {
                // Dropping the partly set up dialog makes the next call retry from scratch instead
                // of reusing it.
                snmpV3SecurityConfiguration = null;
                throw new RuntimeException(e);
            }

            try {
                if (snmpV3SecurityConfiguration != null) {
                    // reload runs on every show, the first one included, after the dialog is made
                    // visible.
                    snmpV3SecurityConfiguration.setLocationRelativeTo(new JFrame());
                    snmpV3SecurityConfiguration.setVisible(true);
                    snmpV3SecurityConfiguration.reload();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private boolean checkLoadedMibsForSnmpV3SecurityConfiguration() {
        final boolean mibCheck = mib.isMibLoaded("SNMP-VIEW-BASED-ACM-MIB")
                && mib.isMibLoaded("SNMP-FRAMEWORK-MIB")
                && mib.isMibLoaded("SNMP-USER-BASED-SM-MIB");

        // If the MIBs were unloaded after the dialog was built, the dialog is disposed and
        // dropped.
        if ((snmpV3SecurityConfiguration != null) && (!mibCheck)) {
            snmpV3SecurityConfiguration.dispose();
            snmpV3SecurityConfiguration = null;
            showMibsNotLoadedError(new String[]{"SNMP-VIEW-BASED-ACM-MIB", "SNMP-FRAMEWORK-MIB", "SNMP-USER-BASED-SM-MIB"});
        }

        return mibCheck;
    }

    public void showMibsNotLoadedError(String[] mibs) {
        // Builds a localized header and then one MIB name per line, so three names give four lines
        // in all.
        final StringBuffer msg = new StringBuffer(com.renvaza.apps.snmpbrowser.Utilities.getString("errorMsgMibsNotLoaded") + ":");
        int i = 0;
        for (i = 0; i < mibs.length; i++) {
            msg.append("\n");
            msg.append(mibs[i]);
        }
        JOptionPane.showMessageDialog(new JFrame(), msg, com.renvaza.apps.snmpbrowser.Utilities.getString("info"), JOptionPane.INFORMATION_MESSAGE);
    }

    public SnmpConfigurationEntry getSnmpConfigurationEntry1() {
        return getSnmpConfigurationEntryEditor1().getSnmpConfigurationEntry();
    }

    public ConfigurationEditor getSnmpConfigurationEntryEditor1() {
        if (snmpConfigurationEntryEditor1 == null) {
            snmpConfigurationEntryEditor1 = new ConfigurationEditor();
            snmpConfigurationEntryEditor1.setLocationRelativeTo(new JFrame());
        }
        return snmpConfigurationEntryEditor1;
    }

    /**
     * Takes every collaborator as given and does not load FXML, so getController returns whatever
     * controller the supplied loader holds.
     */
    public SnmpViewer(com.renvaza.apps.snmpbrowser.SNMPV3SecurityConfiguration snmpV3SecurityConfiguration, Mib mib, ConfigurationEditor snmpConfigurationEntryEditor1, FXMLLoader loader) {
        this.snmpV3SecurityConfiguration = snmpV3SecurityConfiguration;
        this.mib = mib;
        this.snmpConfigurationEntryEditor1 = snmpConfigurationEntryEditor1;
        this.loader = loader;
    }

    protected SnmpviewerController getController() {
        return loader.getController();
    }
}
