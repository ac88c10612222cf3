/*
 * Edits one device event-forwarding entry in a panel with an enable checkbox, an IP address field
 * and four mutually exclusive severity radio buttons. The caller must call setData before
 * messageOK: it stores the shared entry list and the entry being edited, picks new, edit or
 * duplicate mode, and fills the controls for an existing entry. messageOK reads the controls and
 * checks the address and the severity choice. It builds a fresh DeviceEvFwdConfiguration, tests it
 * against the list for duplicates and for clashes with "any severity" entries, and on success
 * writes it into that list. Error dialogs appear only when messageOK is asked to show them.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.DeviceEvFwdConfiguration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Defines what events should be forwarded to the Syslog from the device. There
 * can be several definitions with different severities for one device.
 *
 */
public class DialogEventFwdDeviceEntry extends IHVPanel implements
        DialogTableEntryEditor<DeviceEvFwdConfiguration> {

    /**
     * Snapshot of the control state that messageOK takes at the start of each call.
     */
    private boolean isEnabled;
    private String ipAddress;
    private boolean haveInfoType;
    private boolean haveWarningType;
    private boolean haveCriticalType;
    private boolean haveAllType;
    /**
     * True when setData got an existing entry together with a non-null class; the result is then
     * checked like a new entry and added beside the original rather than replacing it.
     */
    private boolean duplicate;
    /**
     * Caller's list, changed in place by messageOK; it is never copied here.
     */
    private List<DeviceEvFwdConfiguration> objectList;
    /**
     * A null device IP on this object marks a brand-new entry; a non-null one means an existing
     * entry prefills the form.
     */
    private DeviceEvFwdConfiguration objectToEdit;
    private JRadioButton allTypesRadioButton;
    private BeanIpAddressTextField beanIpAddressTextField1;
    private BeanSeparator beanSeparator1;
    private ButtonGroup buttonGroup1;
    private JRadioButton criticalRadioButton;
    private JLabel deviceIpLabel;
    private JCheckBox enableFilterCheckBox;
    private JLabel eventTypeLabel;
    private JLabel filler;
    private JRadioButton infoRadioButton;
    private JRadioButton warningRadioButton;

    /**
     * No radio button starts selected, so a new entry fails validation until the user picks a
     * severity.
     */
    public DialogEventFwdDeviceEntry() {
        initComponents();
    }

    @Override
    public boolean messageOK(boolean showError) {
        // check the options
        isEnabled = enableFilterCheckBox.isSelected();
        // The text is only validated below; nothing is stored until every check passes.
        ipAddress = beanIpAddressTextField1.getAddress();
        haveInfoType = infoRadioButton.isSelected();
        haveWarningType = warningRadioButton.isSelected();
        haveCriticalType = criticalRadioButton.isSelected();
        haveAllType = allTypesRadioButton.isSelected();
        // Built before validation and simply dropped if any check returns false.
        DeviceEvFwdConfiguration newObject = new DeviceEvFwdConfiguration();

        // The given IP address of this forward definition must be a valid one!
        if (!InetAddressUtility.isValidHostAddress(ipAddress)) {
            if (showError) {
                IHVOptionPane.showMessageDialog(this,
                    Translator.instance().getTranslation("EMPTY_IP_ADDR"),
                    Translator.instance().getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            }
            // Returning here means an invalid address is the only error reported, even if no
            // severity is chosen either.
            return false;
        }

        // At least one event type is to be chosen
        if (!(haveInfoType || haveWarningType || haveCriticalType || haveAllType)) {
            if (showError) {
                IHVOptionPane.showMessageDialog(this,
                    Translator.instance().getTranslation("CHOOSE_EVENT_TYPE"),
                    Translator.instance().getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            }
            // Every failing check returns before objectList is touched, so a false result leaves
            // the list unchanged.
            return false;
        }


        // forward configuration complete. Build up new object for consistency
        // checks...
        // event types: 0 = info, 1 = warning, 2 = critical, 3 = any
        newObject.setDeviceIp(ipAddress);
        newObject.setEnabled(isEnabled);
        // The four buttons share one ButtonGroup, so at most one flag is true and exactly one code
        // is chosen; e.g. Warning selected gives event type 1.
        if (haveInfoType) {
            newObject.setEventType(0);
        } else if (haveWarningType) {
            newObject.setEventType(1);
        } else if (haveCriticalType) {
            newObject.setEventType(2);
        } else if (haveAllType) {
            newObject.setEventType(3);
        }
        // The flags are reread at the start of every call; clearing them here only leaves them
        // false between calls.
        haveInfoType = false;
        haveWarningType = false;
        haveCriticalType = false;
        haveAllType = false;


        //check for duplicate entries
        if (((objectToEdit.getDeviceIp() != null) && duplicate)
                || (objectToEdit.getDeviceIp() == null)) {
            // The guard above runs the list checks only for new or duplicated entries; a plain
            // edit skips them because the entry being edited is still in the list and would match
            // itself. contains relies on DeviceEvFwdConfiguration's own equals.
            if (objectList.contains(newObject)) {
                if (showError) {
                    IHVOptionPane.showMessageDialog(this,
                        Translator.instance().getTranslation("DUPLICATE_ENTRY"),
                        Translator.instance().getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
                }
                // Duplicate entry: the list keeps its previous content.
                return false;
            }
        }

        //an 'all' events entry must not be mixed with other entries for the same device
        if ((((objectToEdit.getDeviceIp() != null) && duplicate)
                || (objectToEdit.getDeviceIp() == null))
                && newObject.getEventType() == 3) {
            // A new or duplicated "any" entry (type 3) is refused if the list holds any entry for
            // the same device IP, whatever its severity; e.g. an existing warning entry for a
            // device blocks adding "any" for it.
            for (DeviceEvFwdConfiguration obj: objectList) {
                // Devices are matched by equal IP strings.
                if (obj.getDeviceIp().equals(newObject.getDeviceIp())) {
                    if (showError) {
                        IHVOptionPane.showMessageDialog(this,
                            Translator.instance().getTranslation("ILLEGAL_FILTER"),
                            Translator.instance().getTranslation("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                    }
                    // ILLEGAL_FILTER: the "any" entry would sit beside existing entries for that
                    // device.
                    return false;
                }
            }
        }

        //check, whether an entry of 'all' severity is already defined for the same device
        if ((((objectToEdit.getDeviceIp() != null) && duplicate)
                || (objectToEdit.getDeviceIp() == null))
                && newObject.getEventType() != 3) {
            // The converse rule: an info, warning or critical entry is refused when the same
            // device already has an "any" entry.
            for (DeviceEvFwdConfiguration obj: objectList) {
                if (obj.getDeviceIp().equals(newObject.getDeviceIp())) {
                    if (obj.getEventType() == 3) {
                        if (showError) {
                            IHVOptionPane.showMessageDialog(this,
                                Translator.instance().getTranslation("ILLEGAL_FILTER_2"),
                                Translator.instance().getTranslation("ERROR"),
                                JOptionPane.ERROR_MESSAGE);
                        }
                        // ILLEGAL_FILTER_2: the device already forwards every severity.
                        return false;
                    }
                }
            }
        }


        // Only a plain edit reaches this block; in duplicate mode the original stays and the copy
        // is added alongside it.
        if (objectToEdit.getDeviceIp() != null && !duplicate) {
            // editing an existing entry, so we must replace the old one
            for (Iterator<DeviceEvFwdConfiguration> it = objectList.iterator(); it.hasNext();) {
                DeviceEvFwdConfiguration obj = it.next();
                // Removes the first element equal to the edited entry; the new object is then
                // appended, so an edited entry moves to the end of the list.
                if (obj.equals(objectToEdit)) {
                    it.remove();
                    // Stopping after the first match removes exactly one entry and ends use of the
                    // iterator.
                    break;
                }
            }
        }
        // ... and finally add the new instance.
        objectList.add(newObject);

        // True only after newObject has been appended to the caller's list.
        return true;
    }

    /**
     * Lays out a grid: a separator across row 0, the checkbox in row 1, IP label and field in row
     * 2, the type label and the four radio buttons in rows 3 to 6 of column 1, and a filler in row
     * 8.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Grouping the radio buttons makes them mutually exclusive, which the if-else chain in
        // messageOK relies on.
        buttonGroup1 = new ButtonGroup();
        beanSeparator1 = new BeanSeparator();
        enableFilterCheckBox = new JCheckBox();
        deviceIpLabel = new JLabel();
        beanIpAddressTextField1 = new BeanIpAddressTextField();
        eventTypeLabel = new JLabel();
        allTypesRadioButton = new JRadioButton();
        infoRadioButton = new JRadioButton();
        warningRadioButton = new JRadioButton();
        criticalRadioButton = new JRadioButton();
        filler = new JLabel();

        setLayout(new GridBagLayout());

        beanSeparator1.setText("FORWARD_TO_SYSLOG");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);


        enableFilterCheckBox.setText("ENABLED");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints1.insets = new Insets(5, 2, 0, 2);
        add(enableFilterCheckBox, gridBagConstraints1);


        deviceIpLabel.setText("IP_ADDRESS:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(deviceIpLabel, gridBagConstraints1);


        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints1.insets = new Insets(2, 5, 2, 5);
        add(beanIpAddressTextField1, gridBagConstraints1);


        eventTypeLabel.setText("EVENT_TYPE:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        add(eventTypeLabel, gridBagConstraints1);


        buttonGroup1.add(allTypesRadioButton);
        allTypesRadioButton.setText("EVENT_SEVERITY_ANY");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints1.insets = new Insets(5, 2, 0, 5);
        add(allTypesRadioButton, gridBagConstraints1);


        buttonGroup1.add(infoRadioButton);
        infoRadioButton.setText("EVENT_SEVERITY_INFO");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 2, 0, 5);
        add(infoRadioButton, gridBagConstraints1);


        buttonGroup1.add(warningRadioButton);
        warningRadioButton.setText("EVENT_SEVERITY_WARNING");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 2, 0, 5);
        add(warningRadioButton, gridBagConstraints1);


        buttonGroup1.add(criticalRadioButton);
        criticalRadioButton.setText("EVENT_SEVERITY_ERROR");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints1.insets = new Insets(0, 2, 5, 5);
        add(criticalRadioButton, gridBagConstraints1);


        // The filler is the only component with weight, so it takes all extra space and keeps the
        // controls packed at the top left.
        filler.setText("  ");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(filler, gridBagConstraints1);

    }//GEN-END:initComponents




    /**
     * Mode comes from the edited object: a null device IP leaves the controls at their current
     * state for a new entry. Otherwise the controls are filled from it, and objectClass decides
     * between replacing the entry and adding a copy.
     */
    @Override
    public void setData(List<DeviceEvFwdConfiguration> objectList,
            DeviceEvFwdConfiguration objectToEdit,
            Class<DeviceEvFwdConfiguration> objectClass, Object caller) {
        this.objectList = objectList;
        this.objectToEdit = objectToEdit;

        // new entry or editing? Setup the view depending on this...
        if (objectToEdit.getDeviceIp() != null) {
            // editing an existing entry
            if (objectClass == null) {
                // Plain edit: messageOK will remove the original and append the changed entry.
                duplicate = false;
            } else {
                // Duplicate: the form is prefilled, but the result is added as an extra entry and
                // validated like a new one.
                duplicate = true;
            }
            //update the checkbox and the edit field with the values from the object
            enableFilterCheckBox.setSelected(objectToEdit.isEnabled());
            beanIpAddressTextField1.setAddress(objectToEdit.getDeviceIp());
            // Maps the stored codes 0 to 3 back onto the buttons; any other value selects no
            // button here.
            if (objectToEdit.getEventType() == 0) {
                infoRadioButton.setSelected(true);
            } else if (objectToEdit.getEventType() == 1) {
                warningRadioButton.setSelected(true);
            } else if (objectToEdit.getEventType() == 2) {
                criticalRadioButton.setSelected(true);
            } else if (objectToEdit.getEventType() == 3) {
                allTypesRadioButton.setSelected(true);
            }
        }
    }

    @Override
    public String getHelpTag() {
        // Fixed help tag, shared with the syslog forwarding preferences help.
        return "DialogPrefsForwardToSyslog";
    }
}
