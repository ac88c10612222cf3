/*
 * Preference panel for automatic event acknowledgement. It has one global switch and fourteen
 * rows, and each row pairs a checkbox with a time-interval editor; all values are read from and
 * written to the UserPrefs singleton. The constructor builds the grid, narrows the editors, then
 * loads stored values through displayValues, which ends in setInitial to bring every enabled state
 * in line with the loaded selections. At run time the global checkbox drives adjustGlobal, each
 * row checkbox toggles only its own editor, and the reset button reloads the same widgets from the
 * keys ending in ".default". Nothing is stored until messageOK runs, which checks each ticked
 * row's interval and then writes each row's flag and interval text in layout order.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.beans.BeanTimeIntervalEditor;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Each of the fourteen rows is a checkbox named with a CheckBox suffix and an editor named with a
 * TimeInt suffix that share one prefix, and every method below handles the rows one by one by
 * those fields. Adding or removing a row means editing initComponents,
 * forceWidthForIntervalEditors, displayValues, messageOK, adjustGlobal, setInitial, one row
 * handler and the field list together. The panel keeps no state apart from its widgets; UserPrefs
 * is the only store.
 */
public class DialogPrefsEventAutoAcknowledge extends IHVPanel {

    /**
     * Order matters here: initComponents creates every widget, so the sizing step or displayValues
     * would reach null fields if either ran first. displayValues gets an empty suffix so it reads
     * the saved preference keys rather than the default ones.
     */
    public DialogPrefsEventAutoAcknowledge(IhvDialogContext context)
    {
        super(context);
        initComponents();
        forceWidthForIntervalEditors();
        displayValues("");
    }
    
    // force a smaller size of the intervaleditors
    private void forceWidthForIntervalEditors() {
        // The height comes from pingReachTimeInt's own preferred size and only the width is
        // overwritten with 133. Every editor therefore ends up 133 wide and as tall as that first
        // editor, and the same Dimension object is handed to all fourteen. This runs after
        // initComponents has added the editors, and the layout reads preferred sizes when it lays
        // the panel out.
        Dimension dimension = pingReachTimeInt.getPreferredSize();
        dimension.width = 133;
        pingReachTimeInt.setPreferredSize(dimension);
        snmpReachTimeInt.setPreferredSize(dimension);
        portLinkTimeInt.setPreferredSize(dimension);
        portInLoadTimeInt.setPreferredSize(dimension);
        portOutLoadTimeInt.setPreferredSize(dimension);
        ringCouplingStatusTimeInt.setPreferredSize(dimension);
        ringStatusTimeInt.setPreferredSize(dimension);
        rstpStatusTimeInt.setPreferredSize(dimension);
        stpStatusTimeInt.setPreferredSize(dimension);
        mstpStatusTimeInt.setPreferredSize(dimension);
        linkBackupStatusTimeInt.setPreferredSize(dimension);
        intfLinkTimeInt.setPreferredSize(dimension);
        intfInLoadTimeInt.setPreferredSize(dimension);
        intfOutLoadTimeInt.setPreferredSize(dimension);
        
        // The same column count of 9 goes to every editor's text field. A new row needs a line
        // both here and in the preferred-size list above, or its editor will size differently from
        // the rest.
        pingReachTimeInt.getTextField().setColumns(9);
        snmpReachTimeInt.getTextField().setColumns(9);
        portLinkTimeInt.getTextField().setColumns(9);
        portInLoadTimeInt.getTextField().setColumns(9);
        portOutLoadTimeInt.getTextField().setColumns(9);
        ringCouplingStatusTimeInt.getTextField().setColumns(9);
        ringStatusTimeInt.getTextField().setColumns(9);
        rstpStatusTimeInt.getTextField().setColumns(9);
        stpStatusTimeInt.getTextField().setColumns(9);
        mstpStatusTimeInt.getTextField().setColumns(9);
        linkBackupStatusTimeInt.getTextField().setColumns(9);
        intfLinkTimeInt.getTextField().setColumns(9);
        intfInLoadTimeInt.getTextField().setColumns(9);
        intfOutLoadTimeInt.getTextField().setColumns(9);
    }
    
    /**
     * Loads all fifteen controls from UserPrefs, appending suffix to each property key. An empty
     * suffix reads the saved values; ".default", passed by the reset button, reads the matching
     * default keys, for example PROPERTY_AUTO_ACK_PORT_LINK + ".default". Only widgets change and
     * nothing is written back, so a reset is lost unless messageOK runs afterwards.
     */
    private void displayValues(String suffix) {
        UserPrefs up = UserPrefs.instance();
        // The global flag is loaded first, but nothing reacts to it until setInitial runs at the
        // end, because setSelected fires no ActionEvent.
        globalCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_GLOBAL+suffix));
        pingReachCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY+suffix));
        // Interval text is copied into the editor exactly as stored, with no range check; the 1 to
        // 172800 check happens only in messageOK.
        pingReachTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY_INTERVAL+suffix));
        snmpReachCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_SNMP_REACHABILITY+suffix));
        snmpReachTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_SNMP_REACHABILITY_INTERVAL+suffix));
        portLinkCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_LINK+suffix));
        portLinkTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_LINK_INTERVAL+suffix));
        portInLoadCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_IN_LOAD+suffix));
        portInLoadTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_IN_LOAD_INTERVAL+suffix));            
        portOutLoadCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_OUT_LOAD+suffix));
        portOutLoadTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_OUT_LOAD_INTERVAL+suffix));
        // Ring coupling, ring, RSTP, STP, MSTP and link backup keys all carry the REDUNDANCY part
        // in their names; the widgets do not.
        ringCouplingStatusCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS+suffix));
        ringCouplingStatusTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS_INTERVAL+suffix));
        ringStatusCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS+suffix));
        ringStatusTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS_INTERVAL+suffix));
        rstpStatusCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS+suffix));
        rstpStatusTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS_INTERVAL+suffix));
        stpStatusCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS+suffix));
        stpStatusTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS_INTERVAL+suffix));
        mstpStatusCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS+suffix));
        mstpStatusTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS_INTERVAL+suffix));
        linkBackupStatusCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS+suffix));
        linkBackupStatusTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS_INTERVAL+suffix));
        // The three interface rows follow the same flag-then-interval pattern as the port rows,
        // with their own INTF keys.
        intfLinkCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_LINK+suffix));
        intfLinkTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_LINK_INTERVAL+suffix));
        intfInLoadCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_IN_LOAD+suffix));
        intfInLoadTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_IN_LOAD_INTERVAL+suffix));
        intfOutLoadCheckBox.setSelected(up.getBoolProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_OUT_LOAD+suffix));
        intfOutLoadTimeInt.setText(up.getStringProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_OUT_LOAD_INTERVAL+suffix));
        // The row handlers never run during loading, so setInitial sets every enabled state
        // directly. When the global flag is off, it also unticks every row checkbox, so a stored
        // row flag that is true is shown unchecked.
        setInitial();
    }
    
    /**
     * Validates and saves in one pass over the rows. For each ticked row the editor's seconds must
     * lie between 1 and 172800 inclusive. The first failure returns false at once and shows a
     * translated error dialog only if showError is true. Rows before the failing one are already
     * written to UserPrefs, while the failing row and all later rows keep their previous stored
     * values. Unticked rows are never range-checked, yet their interval text is still saved.
     */
    @Override
	public boolean messageOK(boolean showError) {
        UserPrefs up = UserPrefs.instance();
        // The Translator is used only to build error dialog texts; each row has its own message
        // key plus the shared "ERROR" title key.
        Translator t = Translator.instance();

        // Written before any row check, so the global flag is stored even when a later row makes
        // this call return false.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_GLOBAL,globalCheckBox.isSelected());

        // Ping Reachability
        if (pingReachCheckBox.isSelected()) {
            // getSeconds is only consulted for a ticked row; the editor of an unticked row is
            // disabled and its content is not checked.
            int secondsNo = pingReachTimeInt.getSeconds();
            // Bounds are inclusive: 1 and 172800 pass, while 0, any negative value and 172801
            // fail.
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                // With showError false the caller learns of the failure only through the false
                // result, and no dialog appears.
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_PING_REACH"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                // Returns before this row's two setProperty calls, so nothing for this row or any
                // later row is written, while the global flag is already stored.
                return false;
            }
        }
        // Both the flag and the interval text are written for every row that is reached, ticked or
        // not, so the last interval shown in an unticked row is kept for the next load.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY, pingReachCheckBox.isSelected());
        // The editor's text is stored, not the seconds value; displayValues later passes this same
        // string back through setText.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_PING_REACHABILITY_INTERVAL, pingReachTimeInt.getText());
        
        // SNMP Reachability
        if (snmpReachCheckBox.isSelected()) {
            // The same inclusive range check as the ping row. Each row has its own message key, so
            // the dialog can name the row that failed.
            int secondsNo = snmpReachTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_SNMP_REACH"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                // Example: with ping ticked at a valid interval and SNMP ticked at 0 seconds, the
                // global flag and both ping properties are already saved when this returns false.
                return false;
            }
        }
        // The keys written here match those displayValues reads with an empty suffix; the default
        // keys are never written by this panel.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_SNMP_REACHABILITY, snmpReachCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_SNMP_REACHABILITY_INTERVAL, snmpReachTimeInt.getText());

        // Port Link
        if (portLinkCheckBox.isSelected()) {
            // The range check runs before either port link property is written, so a bad value
            // leaves both stored properties unchanged.
            int secondsNo = portLinkTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_PORT_LINK"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                // Once this returns, the panel keeps the user's edits on screen, so the caller can
                // report the error and the user can correct the field and try again.
                return false;
            }
        }
        // The flag comes straight from the checkbox, which setInitial or adjustGlobal may have
        // cleared when global is off; saving then stores false for this row.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_LINK, portLinkCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_LINK_INTERVAL, portLinkTimeInt.getText());

        // Port In Load
        if (portInLoadCheckBox.isSelected()) {
            // Port in load uses the same limits as every other row; there is no per-row range.
            int secondsNo = portInLoadTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_PORT_IN_LOAD"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_IN_LOAD, portInLoadCheckBox.isSelected());
        // The raw text is stored without normalising, so whatever format the editor shows is what
        // the next load restores.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_IN_LOAD_INTERVAL, portInLoadTimeInt.getText());

        // Port Out Load
        if (portOutLoadCheckBox.isSelected()) {
            // Port out load is the last port row; it is still checked only while its checkbox is
            // ticked.
            int secondsNo = portOutLoadTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_PORT_OUT_LOAD"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        // With global off, every row checkbox is unticked, so each row flag written from here on
        // is false regardless of what was stored before.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_OUT_LOAD, portOutLoadCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_PORT_OUT_LOAD_INTERVAL, portOutLoadTimeInt.getText());

        // Redundancy Ring Coupling Status
        if (ringCouplingStatusCheckBox.isSelected()) {
            // Ring coupling status is the first of the six rows whose preference keys carry
            // REDUNDANCY.
            int secondsNo = ringCouplingStatusTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_RING_COUPLING_STATUS"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                // Example: if every row from ping to port out load is valid but this row is ticked
                // with 0 seconds, the global flag and those five rows' ten properties are already
                // saved when this returns false.
                return false;
            }
        }
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS, ringCouplingStatusCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS_INTERVAL, ringCouplingStatusTimeInt.getText());

        // Redundancy Ring Status
        if (ringStatusCheckBox.isSelected()) {
            // Ring status follows the same check-then-store sequence, with its own message key.
            int secondsNo = ringStatusTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_RING_STATUS"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS, ringStatusCheckBox.isSelected());
        // The interval text is saved even if the box is unticked, keeping what setInitial or the
        // reset left in the editor.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RING_STATUS_INTERVAL, ringStatusTimeInt.getText());

        // Redundancy RSTP Status
        if (rstpStatusCheckBox.isSelected()) {
            // RSTP status row; its range and its early return match every other row.
            int secondsNo = rstpStatusTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_RSTP_STATUS"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS, rstpStatusCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_RSTP_STATUS_INTERVAL, rstpStatusTimeInt.getText());

        // Redundancy STP Status
        if (stpStatusCheckBox.isSelected()) {
            // STP status row, checked and then stored in the same order as the layout rows.
            int secondsNo = stpStatusTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_STP_STATUS"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS, stpStatusCheckBox.isSelected());
        // The flag and its interval are always written as a pair, so they never get out of step
        // for a row that passes.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_STP_STATUS_INTERVAL, stpStatusTimeInt.getText());

        // Redundancy MSTP Status
        if (mstpStatusCheckBox.isSelected()) {
            // MSTP status row; a failure here leaves the link backup and interface rows with their
            // old values.
            int secondsNo = mstpStatusTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_MSTP_STATUS"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS, mstpStatusCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_MSTP_STATUS_INTERVAL, mstpStatusTimeInt.getText());
        
        // Redundancy Link Backup Status
        if (linkBackupStatusCheckBox.isSelected()) {
            // Link backup status is the last of the rows whose keys carry REDUNDANCY.
            int secondsNo = linkBackupStatusTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,t.getTranslation("INVALID_ACK_INTERVAL_LINK_BACKUP_STATUS"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        // Reached only when link backup is unticked or its seconds lie between 1 and 172800.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS, linkBackupStatusCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS_INTERVAL, linkBackupStatusTimeInt.getText());

        // Interface Link
        if (intfLinkCheckBox.isSelected()) {
            // Interface link is the first of the three interface rows and uses its own INTF
            // message key.
            int secondsNo = intfLinkTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this, t.getTranslation("INVALID_ACK_INTERVAL_INTF_LINK"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_LINK, intfLinkCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_LINK_INTERVAL, intfLinkTimeInt.getText());

        // Interface In Load
        if (intfInLoadCheckBox.isSelected()) {
            // Interface in load row; the same inclusive 1 to 172800 check as all others.
            int secondsNo = intfInLoadTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this, t.getTranslation("INVALID_ACK_INTERVAL_INTF_IN_LOAD"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_IN_LOAD, intfInLoadCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_IN_LOAD_INTERVAL, intfInLoadTimeInt.getText());

        // Interface Out Load
        if (intfOutLoadCheckBox.isSelected()) {
            // Interface out load is the last row checked; after it no further validation happens.
            int secondsNo = intfOutLoadTimeInt.getSeconds();
            if ((secondsNo < 1) || (secondsNo > 172800)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this, t.getTranslation("INVALID_ACK_INTERVAL_INTF_OUT_LOAD"),
                            t.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        // These are the final two of the 29 properties this method writes: the global flag plus a
        // flag and an interval for each of the fourteen rows.
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_OUT_LOAD, intfOutLoadCheckBox.isSelected());
        up.setProperty(UserPrefs.PROPERTY_AUTO_ACK_INTF_OUT_LOAD_INTERVAL, intfOutLoadTimeInt.getText());

        // Only reached when every ticked row passed, so true means all 29 properties were written.
        return true;
    }

    /**
     * Runs when the user clicks the global checkbox. Turning global on only re-enables the
     * fourteen row checkboxes: they keep their current ticks, which are all cleared after a
     * previous switch-off, and their editors stay disabled until a row is ticked. Turning global
     * off unticks each ticked row through doClick, so that row's own handler runs and disables its
     * editor, and then disables the checkbox itself.
     */
    private void adjustGlobal(){
    	if (globalCheckBox.isSelected()){
	        // The editors are not touched in this branch; each editor is re-enabled later by its
	        // own row handler when the user ticks the row.
	        pingReachCheckBox.setEnabled(true);
	        snmpReachCheckBox.setEnabled(true);
	        portLinkCheckBox.setEnabled(true);
	        portInLoadCheckBox.setEnabled(true);
	        portOutLoadCheckBox.setEnabled(true);
	        ringCouplingStatusCheckBox.setEnabled(true);
	        ringStatusCheckBox.setEnabled(true);
	        rstpStatusCheckBox.setEnabled(true);
	        stpStatusCheckBox.setEnabled(true);
	        mstpStatusCheckBox.setEnabled(true);
	        linkBackupStatusCheckBox.setEnabled(true);
	        intfInLoadCheckBox.setEnabled(true);
	        intfLinkCheckBox.setEnabled(true);
	        intfOutLoadCheckBox.setEnabled(true);

    	}
        else{
        	// doClick must come before setEnabled(false), because Swing's default button model
        	// ignores presses on a disabled button. Clicking afterwards would leave the box ticked
        	// and its editor enabled. The isSelected guard matters too, since doClick toggles the
        	// box and would tick one that was clear.
        	if(pingReachCheckBox.isSelected()){
        			pingReachCheckBox.doClick();
        	}
            pingReachCheckBox.setEnabled(false);
        	if(snmpReachCheckBox.isSelected()){
        			snmpReachCheckBox.doClick();
        	}
        	
            snmpReachCheckBox.setEnabled(false);
        	// Same pattern for each remaining row: untick through the row's handler while the box
        	// is still enabled, then disable it.
        	if(portLinkCheckBox.isSelected()){
        			portLinkCheckBox.doClick();
        	}

            portLinkCheckBox.setEnabled(false);
        	if(portInLoadCheckBox.isSelected()){
        			portInLoadCheckBox.doClick();
        	}
            portInLoadCheckBox.setEnabled(false);
        	if(portOutLoadCheckBox.isSelected()){
            	portOutLoadCheckBox.doClick();
        	}

            portOutLoadCheckBox.setEnabled(false);
        	// Each row is handled on its own, so the order of the rows in this branch has no
        	// effect on the result.
        	if(ringCouplingStatusCheckBox.isSelected()){
            	ringCouplingStatusCheckBox.doClick();
        	}
       
            ringCouplingStatusCheckBox.setEnabled(false);
        	if(ringStatusCheckBox.isSelected()){
            	ringStatusCheckBox.doClick();
        	}
            ringStatusCheckBox.setEnabled(false);

        	if(rstpStatusCheckBox.isSelected()){
            	rstpStatusCheckBox.doClick();
        	}

            rstpStatusCheckBox.setEnabled(false);

        	if(stpStatusCheckBox.isSelected()){
            	stpStatusCheckBox.doClick();
        	}

        	stpStatusCheckBox.setEnabled(false);

        	if(mstpStatusCheckBox.isSelected()){
            	mstpStatusCheckBox.doClick();
        	}

            mstpStatusCheckBox.setEnabled(false);
            
        	// Link backup follows the same untick-then-disable order as every row above.
        	if(linkBackupStatusCheckBox.isSelected()){
            	linkBackupStatusCheckBox.doClick();
        	}

            linkBackupStatusCheckBox.setEnabled(false);

        	// The interface rows run in-load, link, out-load here, which differs from the layout
        	// order; since the rows do not affect each other, the result is the same.
        	if(intfInLoadCheckBox.isSelected()){
            	intfInLoadCheckBox.doClick();
        	}

            intfInLoadCheckBox.setEnabled(false);

        	if(intfLinkCheckBox.isSelected()){
            	intfLinkCheckBox.doClick();
        	}

            intfLinkCheckBox.setEnabled(false);

        	if(intfOutLoadCheckBox.isSelected()){
            	intfOutLoadCheckBox.doClick();
        	}

            // After this branch, every row checkbox is unticked and disabled and every editor is
            // disabled. A later messageOK stores false for all fourteen row flags.
            intfOutLoadCheckBox.setEnabled(false);

        }
    }
    
    /**
     * Sets enabled states from the current selections without relying on events, because it runs
     * after setSelected calls that fire none. With global on, every row checkbox is enabled and
     * each editor follows its own box. With global off, each row is unticked with setSelected,
     * which skips the row handlers, so each editor is disabled explicitly in the same step.
     */
    private void setInitial(){
    	    if (globalCheckBox.isSelected()){
    	        pingReachCheckBox.setEnabled(true);
    	        // Example: global on, ping ticked and SNMP not, so ping's editor is enabled and
    	        // SNMP's editor is disabled.
    	        if (pingReachCheckBox.isSelected()){
    	        	pingReachTimeInt.setEnabled(true);
    	        }
    	        else
    	        	pingReachTimeInt.setEnabled(false);
    	        
    	        snmpReachCheckBox.setEnabled(true);
    	        if (snmpReachCheckBox.isSelected()){
    	        	snmpReachTimeInt.setEnabled(true);
    	        }
    	        else
    	        	snmpReachTimeInt.setEnabled(false);
    	        // Unlike adjustGlobal, this branch sets the editors as well, because no handler
    	        // has run for the loaded selections.
    	        portLinkCheckBox.setEnabled(true);
    	        if (portLinkCheckBox.isSelected()){
    	        	portLinkTimeInt.setEnabled(true);
    	        }
    	        else
    	        	portLinkTimeInt.setEnabled(false);
    	        portInLoadCheckBox.setEnabled(true);
    	        if (portInLoadCheckBox.isSelected()){
    	        	portInLoadTimeInt.setEnabled(true);
    	        }
    	        else
    	        	portInLoadTimeInt.setEnabled(false);
    	        portOutLoadCheckBox.setEnabled(true);
    	        if (portOutLoadCheckBox.isSelected()){
    	        	portOutLoadTimeInt.setEnabled(true);
    	        }
    	        else
    	        	portOutLoadTimeInt.setEnabled(false);
    	        ringCouplingStatusCheckBox.setEnabled(true);
    	        if (ringCouplingStatusCheckBox.isSelected()){
    	        	ringCouplingStatusTimeInt.setEnabled(true);
    	        }
    	        else
    	        	ringCouplingStatusTimeInt.setEnabled(false);
    	        ringStatusCheckBox.setEnabled(true);
    	        if (ringStatusCheckBox.isSelected()){
    	        	ringStatusTimeInt.setEnabled(true);
    	        }
    	        else
    	        	ringStatusTimeInt.setEnabled(false);
    	        rstpStatusCheckBox.setEnabled(true);
    	        if (rstpStatusCheckBox.isSelected()){
    	        	rstpStatusTimeInt.setEnabled(true);
    	        }
    	        else
    	        	rstpStatusTimeInt.setEnabled(false);
    	        stpStatusCheckBox.setEnabled(true);
    	        if (stpStatusCheckBox.isSelected()){
    	        	stpStatusTimeInt.setEnabled(true);
    	        }
    	        else
    	        	stpStatusTimeInt.setEnabled(false);
    	        mstpStatusCheckBox.setEnabled(true);
    	        if (mstpStatusCheckBox.isSelected()){
    	        	mstpStatusTimeInt.setEnabled(true);
    	        }
    	        else
    	        	mstpStatusTimeInt.setEnabled(false);
    	        linkBackupStatusCheckBox.setEnabled(true);
    	        if (linkBackupStatusCheckBox.isSelected()){
    	        	linkBackupStatusTimeInt.setEnabled(true);
    	        }
    	        else
    	        	linkBackupStatusTimeInt.setEnabled(false);
    	        // The interface rows again come in-load, link, out-load; the order has no effect.
    	        intfInLoadCheckBox.setEnabled(true);
    	        if (intfInLoadCheckBox.isSelected()){
    	        	intfInLoadTimeInt.setEnabled(true);
    	        }
    	        else
    	        	intfInLoadTimeInt.setEnabled(false);
    	        intfLinkCheckBox.setEnabled(true);
    	        if (intfLinkCheckBox.isSelected()){
    	        	intfLinkTimeInt.setEnabled(true);
    	        }
    	        else
    	        	intfLinkTimeInt.setEnabled(false);
    	        intfOutLoadCheckBox.setEnabled(true);
    	        if (intfOutLoadCheckBox.isSelected()){
    	        	intfOutLoadTimeInt.setEnabled(true);
    	        }
    	        else
    	        	intfOutLoadTimeInt.setEnabled(false);

        	}
            else{
            	// Unlike adjustGlobal, this branch uses setSelected(false) instead of doClick, so
            	// no ActionEvent fires and each editor has to be disabled on its own line. The
            	// stored row flags stay as they are until messageOK writes these unticked states.
            	pingReachCheckBox.setEnabled(false);
            	pingReachCheckBox.setSelected(false);
            	pingReachTimeInt.setEnabled(false);
            	snmpReachCheckBox.setEnabled(false);
            	snmpReachCheckBox.setSelected(false);
            	snmpReachTimeInt.setEnabled(false);
            	portLinkCheckBox.setEnabled(false);
            	portLinkCheckBox.setSelected(false);
            	portLinkTimeInt.setEnabled(false);
            	portInLoadCheckBox.setEnabled(false);
            	portInLoadCheckBox.setSelected(false);
            	portInLoadTimeInt.setEnabled(false);
            	portOutLoadCheckBox.setEnabled(false);
            	portOutLoadCheckBox.setSelected(false);
            	portOutLoadTimeInt.setEnabled(false);
            	ringCouplingStatusCheckBox.setEnabled(false);
            	ringCouplingStatusCheckBox.setSelected(false);
            	ringCouplingStatusTimeInt.setEnabled(false);
            	ringStatusCheckBox.setEnabled(false);
            	ringStatusCheckBox.setSelected(false);
            	ringStatusTimeInt.setEnabled(false);
            	rstpStatusCheckBox.setEnabled(false);
            	rstpStatusCheckBox.setSelected(false);
            	rstpStatusTimeInt.setEnabled(false);
            	stpStatusCheckBox.setEnabled(false);
            	stpStatusCheckBox.setSelected(false);
            	stpStatusTimeInt.setEnabled(false);
            	mstpStatusCheckBox.setEnabled(false);
            	mstpStatusCheckBox.setSelected(false);
            	mstpStatusTimeInt.setEnabled(false);
            	linkBackupStatusCheckBox.setEnabled(false);
            	linkBackupStatusCheckBox.setSelected(false);
            	linkBackupStatusTimeInt.setEnabled(false);
            	intfInLoadCheckBox.setEnabled(false);
            	intfInLoadCheckBox.setSelected(false);
            	intfInLoadTimeInt.setEnabled(false);
            	intfLinkCheckBox.setEnabled(false);
            	intfLinkCheckBox.setSelected(false);
            	intfLinkTimeInt.setEnabled(false);
            	intfOutLoadCheckBox.setEnabled(false);
            	intfOutLoadCheckBox.setSelected(false);
            	intfOutLoadTimeInt.setEnabled(false);

            }
    }

	/**
	 * Returns the same fixed tag in every state of the panel; it is the value this panel gives for
	 * IHVPanel's getHelpTag.
	 */
	@Override
	public String getHelpTag() {
		return "EventAutoAcknowledge";
	}

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {//GEN-BEGIN:initComponents
        // All widgets are created before any is placed, and listeners are attached as each one is
        // added to the grid below.
        beanSeparator1 = new BeanSeparator();
        globalLabel = new JLabel();
        globalCheckBox = new JCheckBox();
        pingReachLabel = new JLabel();
        pingReachCheckBox = new JCheckBox();
        pingReachDelayLabel = new JLabel();
        pingReachTimeInt = new BeanTimeIntervalEditor();
        snmpReacLabel = new JLabel();
        snmpReachCheckBox = new JCheckBox();
        jLabel21 = new JLabel();
        snmpReachTimeInt = new BeanTimeIntervalEditor();
        portLinkLabel = new JLabel();
        portLinkCheckBox = new JCheckBox();
        jLabel2 = new JLabel();
        portLinkTimeInt = new BeanTimeIntervalEditor();
        portInLoadReachLabel = new JLabel();
        portInLoadCheckBox = new JCheckBox();
        jLabel3 = new JLabel();
        portInLoadTimeInt = new BeanTimeIntervalEditor();
        portOutReachLabel = new JLabel();
        portOutLoadCheckBox = new JCheckBox();
        jLabel4 = new JLabel();
        portOutLoadTimeInt = new BeanTimeIntervalEditor();
        redundancyRingCouplReachLabel = new JLabel();
        ringCouplingStatusCheckBox = new JCheckBox();
        jLabel5 = new JLabel();
        ringCouplingStatusTimeInt = new BeanTimeIntervalEditor();
        jLabel6 = new JLabel();
        ringStatusCheckBox = new JCheckBox();
        jLabel12 = new JLabel();
        ringStatusTimeInt = new BeanTimeIntervalEditor();
        jLabel7 = new JLabel();
        rstpStatusCheckBox = new JCheckBox();
        jLabel13 = new JLabel();
        rstpStatusTimeInt = new BeanTimeIntervalEditor();
        jLabel8 = new JLabel();
        stpStatusCheckBox = new JCheckBox();
        jLabel14 = new JLabel();
        stpStatusTimeInt = new BeanTimeIntervalEditor();
        jLabel18 = new JLabel();
        mstpStatusCheckBox = new JCheckBox();
        jLabel19 = new JLabel();
        mstpStatusTimeInt = new BeanTimeIntervalEditor();
        jLabel20 = new JLabel();
        linkBackupStatusCheckBox = new JCheckBox();
        jLabel1 = new JLabel();
        linkBackupStatusTimeInt = new BeanTimeIntervalEditor();
        jLabel9 = new JLabel();
        intfLinkCheckBox = new JCheckBox();
        jLabel15 = new JLabel();
        intfLinkTimeInt = new BeanTimeIntervalEditor();
        jLabel10 = new JLabel();
        intfInLoadCheckBox = new JCheckBox();
        jLabel16 = new JLabel();
        intfInLoadTimeInt = new BeanTimeIntervalEditor();
        jLabel11 = new JLabel();
        intfOutLoadCheckBox = new JCheckBox();
        jLabel17 = new JLabel();
        intfOutLoadTimeInt = new BeanTimeIntervalEditor();
        filler1 = new JLabel();
        filler2 = new JLabel();
        resetToDefaultsButton = new JButton();

        // Grid columns: 1 holds the row labels, right-aligned; 2 the checkboxes; 3 the
        // ACK_INTERVAL labels; 4 the editors. Columns 0 and 5 hold only fillers and the separator
        // span.
        setLayout(new GridBagLayout());

        beanSeparator1.setText("EVENT_AUTO_ACK");
        beanSeparator1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                beanSeparator1ActionPerformed(evt);
            }
        });

        // gridwidth 6 makes the separator span every grid column across row 0.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);

        globalLabel.setText("EVENT_AUTO_ACK_GLOBAL");
        // A fresh GridBagConstraints is built before each add. GridBagLayout copies the
        // constraints when a component is added, so later changes do not affect widgets already
        // placed.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(globalLabel, gridBagConstraints1);

        // This fires on user clicks and on doClick, but not on the setSelected calls in
        // displayValues or setInitial, which is why loading goes through setInitial instead.
        globalCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                globalCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        // Checkboxes get no top or bottom inset, while row labels get 5 px; the row height comes
        // from the taller cells.
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(globalCheckBox, gridBagConstraints1);


        // Row 2 is the first of fourteen rows at gridy 2 to 15, each with the same four-column
        // pattern. A new row needs the next free gridy, and the fillers and the reset button below
        // must move down with it.
        pingReachLabel.setText("EVENT_AUTO_ACK_PING_REACH");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(pingReachLabel, gridBagConstraints1);

        // Each row checkbox listener calls a handler that only toggles the enabled state of that
        // row's editor.
        pingReachCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pingReachCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(pingReachCheckBox, gridBagConstraints1);

        // The interval labels have no insets and fill their cell horizontally; only the editors
        // carry the 7 px left gap.
        pingReachDelayLabel.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(pingReachDelayLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        // The editor is anchored left, with 7 px on its left and 15 px on its right. Its preferred
        // width is set afterwards by forceWidthForIntervalEditors, not here.
        add(pingReachTimeInt, gridBagConstraints1);

        // snmpReacLabel keeps its name as declared; it is the row label for the SNMP row at gridy
        // 3.
        snmpReacLabel.setText("EVENT_AUTO_ACK_SNMP_REACH");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(snmpReacLabel, gridBagConstraints1);

        snmpReachCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                snmpReachCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(snmpReachCheckBox, gridBagConstraints1);

        // jLabel21 is the interval label of the SNMP row, placed in column 3 of row 3.
        jLabel21.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel21, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(snmpReachTimeInt, gridBagConstraints1);

        // Port link row at gridy 4; the layout pattern is the same as the ping row.
        portLinkLabel.setText("EVENT_AUTO_ACK_PORT_LINK");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(portLinkLabel, gridBagConstraints1);

        portLinkCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                portLinkCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(portLinkCheckBox, gridBagConstraints1);

        jLabel2.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(portLinkTimeInt, gridBagConstraints1);

        // portInLoadReachLabel labels the port in load row at gridy 5 despite its name.
        portInLoadReachLabel.setText("EVENT_AUTO_ACK_PORT_IN_LOAD");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(portInLoadReachLabel, gridBagConstraints1);

        portInLoadCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                portInLoadCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(portInLoadCheckBox, gridBagConstraints1);

        jLabel3.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel3, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(portInLoadTimeInt, gridBagConstraints1);

        // portOutReachLabel labels the port out load row at gridy 6.
        portOutReachLabel.setText("EVENT_AUTO_ACK_PORT_OUT_LOAD");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(portOutReachLabel, gridBagConstraints1);

        portOutLoadCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                portOutLoadCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(portOutLoadCheckBox, gridBagConstraints1);

        jLabel4.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel4, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(portOutLoadTimeInt, gridBagConstraints1);

        // redundancyRingCouplReachLabel labels the ring coupling row at gridy 7.
        redundancyRingCouplReachLabel.setText("EVENT_AUTO_ACK_REDUNDANCY_RING_COUPLING_STATUS");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(redundancyRingCouplReachLabel, gridBagConstraints1);

        ringCouplingStatusCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ringCouplingStatusCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(ringCouplingStatusCheckBox, gridBagConstraints1);

        jLabel5.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel5, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(ringCouplingStatusTimeInt, gridBagConstraints1);

        // From here on several rows use numbered label fields; jLabel6 is the ring status label in
        // row 8.
        jLabel6.setText("EVENT_AUTO_ACK_REDUNDANCY_RING_STATUS");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel6, gridBagConstraints1);

        ringStatusCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ringStatusCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(ringStatusCheckBox, gridBagConstraints1);

        jLabel12.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel12, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(ringStatusTimeInt, gridBagConstraints1);

        // jLabel7 labels the RSTP row in row 9, and jLabel13 is that row's interval label.
        jLabel7.setText("EVENT_AUTO_ACK_REDUNDANCY_RSTP_STATUS");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel7, gridBagConstraints1);

        rstpStatusCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rstpStatusCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(rstpStatusCheckBox, gridBagConstraints1);

        jLabel13.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel13, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 9;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(rstpStatusTimeInt, gridBagConstraints1);

        // jLabel8 and jLabel14 are the label pair for the STP row in row 10.
        jLabel8.setText("EVENT_AUTO_ACK_REDUNDANCY_STP_STATUS");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel8, gridBagConstraints1);

        stpStatusCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stpStatusCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(stpStatusCheckBox, gridBagConstraints1);

        jLabel14.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel14, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(stpStatusTimeInt, gridBagConstraints1);

        // jLabel18 and jLabel19 are the label pair for the MSTP row in row 11.
        jLabel18.setText("EVENT_AUTO_ACK_REDUNDANCY_MSTP_STATUS");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel18, gridBagConstraints1);

        mstpStatusCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mstpStatusCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(mstpStatusCheckBox, gridBagConstraints1);

        jLabel19.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel19, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 11;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(mstpStatusTimeInt, gridBagConstraints1);

        // jLabel20 labels the link backup row in row 12, and jLabel1 below is its interval label.
        jLabel20.setText("EVENT_AUTO_ACK_REDUNDANCY_LINK_BACKUP_STATUS");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel20, gridBagConstraints1);

        linkBackupStatusCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                linkBackupStatusCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(linkBackupStatusCheckBox, gridBagConstraints1);

        jLabel1.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(linkBackupStatusTimeInt, gridBagConstraints1);

        // The interface rows begin at row 13; in the layout, link comes before in load and out
        // load.
        jLabel9.setText("EVENT_AUTO_ACK_INTF_LINK");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel9, gridBagConstraints1);

        intfLinkCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                intfLinkCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(intfLinkCheckBox, gridBagConstraints1);

        jLabel15.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel15, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(intfLinkTimeInt, gridBagConstraints1);

        // jLabel10 and jLabel16 are the label pair for the interface in load row in row 14.
        jLabel10.setText("EVENT_AUTO_ACK_INTF_IN_LOAD");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel10, gridBagConstraints1);

        intfInLoadCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                intfInLoadCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(intfInLoadCheckBox, gridBagConstraints1);

        jLabel16.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel16, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        add(intfInLoadTimeInt, gridBagConstraints1);

        // Interface out load is the last data row, at gridy 15; row 16 is left empty.
        jLabel11.setText("EVENT_AUTO_ACK_INTF_OUT_LOAD");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(jLabel11, gridBagConstraints1);

        intfOutLoadCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                intfOutLoadCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        add(intfOutLoadCheckBox, gridBagConstraints1);

        jLabel17.setText("ACK_INTERVAL");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        add(jLabel17, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 7, 0, 15);
        // Last editor placed; every editor shares the same anchor and insets, so all fourteen line
        // up in column 4.
        add(intfOutLoadTimeInt, gridBagConstraints1);

        // filler1 only occupies a cell in column 0 at row 17; with no weight it takes no extra
        // space.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 17;
        add(filler1, gridBagConstraints1);

        // Only column 5 and row 17 have weight, so all extra width and height go to filler2. When
        // the panel grows, the rows stay packed at the top left instead of spreading out.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 17;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(filler2, gridBagConstraints1);

        // The reset button sits at row 18, under the filler row, spanning columns 1 to 4. It is
        // anchored to the page end with a 20 px bottom inset.
        resetToDefaultsButton.setText("RESET_TO_DEFAULTS");
        resetToDefaultsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetToDefaultsButtonActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 18;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.anchor = GridBagConstraints.PAGE_END;
        gridBagConstraints1.insets = new Insets(5, 0, 20, 0);
        add(resetToDefaultsButton, gridBagConstraints1);
    }//GEN-END:initComponents

	private void beanSeparator1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_beanSeparator1ActionPerformed
    }//GEN-LAST:event_beanSeparator1ActionPerformed

    /**
     * Reloads every widget from the ".default" keys and reapplies the enabled states; nothing is
     * saved until messageOK is called.
     */
    private void resetToDefaultsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_resetToDefaultsButtonActionPerformed
        displayValues(".default");
    }//GEN-LAST:event_resetToDefaultsButtonActionPerformed

    /**
     * By the time this runs, the checkbox has already toggled, so adjustGlobal reads the new
     * state.
     */
    private void globalCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_globalCheckBoxActionPerformed
        adjustGlobal();
    }//GEN-LAST:event_globalCheckBoxActionPerformed

    /**
     * The editor's enabled state mirrors the checkbox. This runs on user clicks and on the doClick
     * calls in adjustGlobal, which is how switching global off disables the editors.
     */
    private void pingReachCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pingReachCheckBoxActionPerformed
        if(pingReachCheckBox.isSelected())
        	pingReachTimeInt.setEnabled(true);
        else
        	pingReachTimeInt.setEnabled(false);
    }//GEN-LAST:event_pingReachCheckBoxActionPerformed

    /**
     * Same mirror rule for port link; the editor stays disabled whenever its checkbox is clear.
     */
    private void portLinkCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_portLinkCheckBoxActionPerformed
        if(portLinkCheckBox.isSelected())
        	portLinkTimeInt.setEnabled(true);
        else
        	portLinkTimeInt.setEnabled(false);
    }//GEN-LAST:event_portLinkCheckBoxActionPerformed

    /**
     * Port in load handler; its editor is only read by messageOK when this box is ticked.
     */
    private void portInLoadCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_portInLoadCheckBoxActionPerformed
        if(portInLoadCheckBox.isSelected())
        	portInLoadTimeInt.setEnabled(true);
        else
        	portInLoadTimeInt.setEnabled(false);
    }//GEN-LAST:event_portInLoadCheckBoxActionPerformed

    /**
     * Port out load handler; setInitial sets the same state directly after loading.
     */
    private void portOutLoadCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_portOutLoadCheckBoxActionPerformed
        if(portOutLoadCheckBox.isSelected())
        	portOutLoadTimeInt.setEnabled(true);
        else
        	portOutLoadTimeInt.setEnabled(false);
    }//GEN-LAST:event_portOutLoadCheckBoxActionPerformed

    /**
     * Ring coupling handler, reached through the listener registered in initComponents.
     */
    private void ringCouplingStatusCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ringCouplingStatusCheckBoxActionPerformed
        if(ringCouplingStatusCheckBox.isSelected())
        	ringCouplingStatusTimeInt.setEnabled(true);
        else
        	ringCouplingStatusTimeInt.setEnabled(false);
    }//GEN-LAST:event_ringCouplingStatusCheckBoxActionPerformed

    /**
     * Ring status handler; the same rule as all the row handlers.
     */
    private void ringStatusCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ringStatusCheckBoxActionPerformed
        if(ringStatusCheckBox.isSelected())
        	ringStatusTimeInt.setEnabled(true);
        else
        	ringStatusTimeInt.setEnabled(false);
    }//GEN-LAST:event_ringStatusCheckBoxActionPerformed

    /**
     * RSTP status handler.
     */
    private void rstpStatusCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rstpStatusCheckBoxActionPerformed
        if(rstpStatusCheckBox.isSelected())
        	rstpStatusTimeInt.setEnabled(true);
        else
        	rstpStatusTimeInt.setEnabled(false);
    }//GEN-LAST:event_rstpStatusCheckBoxActionPerformed

    /**
     * STP status handler; doClick from adjustGlobal lands here as well.
     */
    private void stpStatusCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stpStatusCheckBoxActionPerformed
        if(stpStatusCheckBox.isSelected())
        	stpStatusTimeInt.setEnabled(true);
        else
        	stpStatusTimeInt.setEnabled(false);
    }//GEN-LAST:event_stpStatusCheckBoxActionPerformed

    /**
     * MSTP status handler.
     */
    private void mstpStatusCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mstpStatusCheckBoxActionPerformed
        if(mstpStatusCheckBox.isSelected())
        	mstpStatusTimeInt.setEnabled(true);
        else
        	mstpStatusTimeInt.setEnabled(false);
    }//GEN-LAST:event_mstpStatusCheckBoxActionPerformed

    /**
     * Interface link handler.
     */
    private void intfLinkCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_intfLinkCheckBoxActionPerformed
        if(intfLinkCheckBox.isSelected())
        	intfLinkTimeInt.setEnabled(true);
        else
        	intfLinkTimeInt.setEnabled(false);
    }//GEN-LAST:event_intfLinkCheckBoxActionPerformed

    /**
     * Interface in load handler.
     */
    private void intfInLoadCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_intfInLoadCheckBoxActionPerformed
        if(intfInLoadCheckBox.isSelected())
        	intfInLoadTimeInt.setEnabled(true);
        else
        	intfInLoadTimeInt.setEnabled(false);
    }//GEN-LAST:event_intfInLoadCheckBoxActionPerformed

    /**
     * Interface out load handler.
     */
    private void intfOutLoadCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_intfOutLoadCheckBoxActionPerformed
        if(intfOutLoadCheckBox.isSelected())
        	intfOutLoadTimeInt.setEnabled(true);
        else
        	intfOutLoadTimeInt.setEnabled(false);
    }//GEN-LAST:event_intfOutLoadCheckBoxActionPerformed

    /**
     * The SNMP handler sits out of row order here; its listener in initComponents calls it by
     * name, so its position in the class does not matter.
     */
    private void snmpReachCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_snmpReachCheckBoxActionPerformed
        if(snmpReachCheckBox.isSelected())
        	snmpReachTimeInt.setEnabled(true);
        else
        	snmpReachTimeInt.setEnabled(false);
    }//GEN-LAST:event_snmpReachCheckBoxActionPerformed

    /**
     * Link backup status handler, the last of the fourteen row handlers.
     */
    private void linkBackupStatusCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_linkBackupStatusCheckBoxActionPerformed
        if(linkBackupStatusCheckBox.isSelected())
        	linkBackupStatusTimeInt.setEnabled(true);
        else
        	linkBackupStatusTimeInt.setEnabled(false);
    }//GEN-LAST:event_linkBackupStatusCheckBoxActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private BeanSeparator beanSeparator1;
    /**
     * Weightless placeholder in column 0; it adds no space.
     */
    private JLabel filler1;
    /**
     * The only weighted cell in the grid; it absorbs all spare room.
     */
    private JLabel filler2;
    /**
     * Master switch. Its state is written first in messageOK, and it decides whether any row
     * checkbox can be enabled.
     */
    private JCheckBox globalCheckBox;
    private JLabel globalLabel;
    private JCheckBox intfInLoadCheckBox;
    /**
     * Each TimeInt editor is read through getSeconds for validation and getText for storage.
     */
    private BeanTimeIntervalEditor intfInLoadTimeInt;
    private JCheckBox intfLinkCheckBox;
    private BeanTimeIntervalEditor intfLinkTimeInt;
    private JCheckBox intfOutLoadCheckBox;
    private BeanTimeIntervalEditor intfOutLoadTimeInt;
    /**
     * Interval label of the link backup row.
     */
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    /**
     * Interval label of the SNMP row.
     */
    private JLabel jLabel21;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JCheckBox linkBackupStatusCheckBox;
    private BeanTimeIntervalEditor linkBackupStatusTimeInt;
    private JCheckBox mstpStatusCheckBox;
    private BeanTimeIntervalEditor mstpStatusTimeInt;
    /**
     * Ticking this box enables pingReachTimeInt and makes messageOK check that editor's seconds
     * value.
     */
    private JCheckBox pingReachCheckBox;
    private JLabel pingReachDelayLabel;
    private JLabel pingReachLabel;
    /**
     * Its preferred size is the source of the height shared by all fourteen editors.
     */
    private BeanTimeIntervalEditor pingReachTimeInt;
    private JCheckBox portInLoadCheckBox;
    private JLabel portInLoadReachLabel;
    private BeanTimeIntervalEditor portInLoadTimeInt;
    private JCheckBox portLinkCheckBox;
    private JLabel portLinkLabel;
    private BeanTimeIntervalEditor portLinkTimeInt;
    private JCheckBox portOutLoadCheckBox;
    private BeanTimeIntervalEditor portOutLoadTimeInt;
    private JLabel portOutReachLabel;
    private JLabel redundancyRingCouplReachLabel;
    /**
     * Its only action is displayValues(".default").
     */
    private JButton resetToDefaultsButton;
    private JCheckBox ringCouplingStatusCheckBox;
    private BeanTimeIntervalEditor ringCouplingStatusTimeInt;
    private JCheckBox ringStatusCheckBox;
    private BeanTimeIntervalEditor ringStatusTimeInt;
    private JCheckBox rstpStatusCheckBox;
    private BeanTimeIntervalEditor rstpStatusTimeInt;
    /**
     * Row label of the SNMP row, named as declared.
     */
    private JLabel snmpReacLabel;
    private JCheckBox snmpReachCheckBox;
    private BeanTimeIntervalEditor snmpReachTimeInt;
    private JCheckBox stpStatusCheckBox;
    private BeanTimeIntervalEditor stpStatusTimeInt;
    // End of variables declaration//GEN-END:variables

    // </editor-fold>


}
