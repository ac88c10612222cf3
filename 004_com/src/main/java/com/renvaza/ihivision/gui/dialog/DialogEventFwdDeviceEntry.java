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
 * This dialog opens when you add or edit entries in the Prefs (Administration)
 * > Forward to Syslog dialog.
 */

public class DialogEventFwdDeviceEntry extends IHVPanel implements
		DialogTableEntryEditor<DeviceEvFwdConfiguration> {

	/**
	 * Working copies of the form state, read again from the widgets at the start of every
	 * messageOK call.
	 */
	private boolean isEnabled;
	private String ipAddress;
	private boolean haveInfoType;
	private boolean haveWarningType;
	private boolean haveCriticalType;
	private boolean haveAllType;
	/**
	 * True when setData got a non-null duplicated class for an existing entry. It is only updated
	 * when the edited entry has a device IP.
	 */
	private boolean duplicate;

	// The object list and the object to edit.
	private List<DeviceEvFwdConfiguration> objectList;
	/**
	 * A device IP of null marks a new entry. A non-null IP means an existing entry is being edited
	 * or duplicated.
	 */
	private DeviceEvFwdConfiguration objectToEdit;

	private JRadioButton allTypesRadioButton;
	private BeanIpAddressTextField beanIpAddressTextField1;
	private BeanSeparator beanSeparator1;
	private javax.swing.ButtonGroup buttonGroup1;
	private JRadioButton criticalRadioButton;
	private JLabel deviceIpLabel;
	private JCheckBox enableFilterCheckBox;
	private JLabel eventTypeLabel;
	private JLabel filler;
	private JRadioButton infoRadioButton;
	private JRadioButton warningRadioButton;

	
	/** Creates new form */
	public DialogEventFwdDeviceEntry() {
		initComponents();
	}

	
	/**
	 * Validates the form and, on success, writes the result into objectList. A new or duplicated
	 * entry is appended. An edited entry is replaced by removing the first equal element and
	 * appending the new one, so it moves to the end of the list. Checks run in order, and the
	 * first failure returns false with the list unchanged. showError only decides whether the
	 * message is shown. setData must have been called first.
	 */
	@Override
	public boolean messageOK(boolean showError) {
		isEnabled = enableFilterCheckBox.isSelected();
		ipAddress = beanIpAddressTextField1.getAddress();
		haveInfoType = infoRadioButton.isSelected();
		haveWarningType = warningRadioButton.isSelected();
		haveCriticalType = criticalRadioButton.isSelected();
		haveAllType = allTypesRadioButton.isSelected();
		DeviceEvFwdConfiguration newEntry = new DeviceEvFwdConfiguration();

		// Perform a series of tests of the data so that if something is not correct show error and exit this dialog.
		
		if (!InetAddressUtility.isValidHostAddress(ipAddress))
		{
			if (showError) // this variable show or not the error.
			{ // .. if validity check fails show the error..
                IHVOptionPane.showMessageDialog(this,
                        Translator.instance().getTranslation("EMPTY_IP_ADDR"),
                        Translator.instance().getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
			} // we are done, false will indicated failure.
			return false;
		}
		
		// All four buttons share buttonGroup1, so at most one is set. For a new entry none is set
		// until the user picks one.
		boolean evetTypeChecked = (haveInfoType || haveWarningType || haveCriticalType || haveAllType);
		
		if (!evetTypeChecked)
		{
			if (showError) // this variable show or not the error.
			{ // .. if validity check fails show the error..
                IHVOptionPane.showMessageDialog(this,
                        Translator.instance().getTranslation("CHOOSE_EVENT_TYPE"),
                        Translator.instance().getTranslation("ERROR"),
                        JOptionPane.ERROR_MESSAGE);
			} // we are done, false will indicated failure.
			return false;
		}
		
		// Everything appears to be OK at this point, set the data for return.

		newEntry.setDeviceIp(ipAddress);
		newEntry.setEnabled(isEnabled);

		// Event types: 0 = info, 1 = warning, 2 = error, 3 = all
		if (haveInfoType) {
			// These codes must match the mapping in setData, or a reopened entry would show no
			// selected type.
			newEntry.setEventType(0);
		} else if (haveWarningType) {
			newEntry.setEventType(1);
		} else if (haveCriticalType) {
			newEntry.setEventType(2);
		} else if (haveAllType) {
			newEntry.setEventType(3);
		}

		// Cleared so the fields do not keep the last selection between calls. The buttons are read
		// again on every call.
		haveInfoType = false;
		haveWarningType = false;
		haveCriticalType = false;
		haveAllType = false;

		// If we are to edit the object and it was not duplicated (from copy command),
		// then the new object will be added for sure to the list.
		// Do checks only if we are to add a new object or the object was duplicated;
		// else if the object is edited and it was not duplicated remove the given entry from the list.
		
		// first check..
		if ( ((objectToEdit.getDeviceIp() != null) && duplicate) ||
		     (objectToEdit.getDeviceIp() == null)    )
		{
			// The duplicate and conflict checks apply only when adding or duplicating. Editing an
			// existing entry skips all three. This check relies on
			// DeviceEvFwdConfiguration.equals.
			if (objectList.contains(newEntry))
			{
				if (showError) // this variable show or not the error.
				{ // .. if validity check fails show the error..
	                IHVOptionPane.showMessageDialog(this,
	                        Translator.instance().getTranslation("DUPLICATE_ENTRY"),
	                        Translator.instance().getTranslation("ERROR"),
	                        JOptionPane.ERROR_MESSAGE);
				} // we are done, false will indicated failure.
				return false;
			}
		}
		
		if ( (( (objectToEdit.getDeviceIp() != null) && duplicate) ||
				(objectToEdit.getDeviceIp() == null) ) && (newEntry.getEventType() == 3) 
		   )
		{
	
			
			for ( DeviceEvFwdConfiguration item : objectList ) {
				
				if ( item.getDeviceIp().equals(newEntry.getDeviceIp()) ) {
					
					if (showError) // this variable show or not the error.
					{ // .. if validity check fails show the error..
		                IHVOptionPane.showMessageDialog(this,
		                        Translator.instance().getTranslation("ILLEGAL_FILTER"),
		                        Translator.instance().getTranslation("ERROR"),
		                        JOptionPane.ERROR_MESSAGE);
					} // we are done, false will indicated failure.
					return false;
				}
			}
		}
				
		if ( (( (objectToEdit.getDeviceIp() != null) && duplicate) ||
				(objectToEdit.getDeviceIp() == null) ) && (newEntry.getEventType() != 3) 
		   )
		{
	
			
			// The reverse rule: a single-type entry is refused when the same IP already has an
			// "all types" entry (type 3).
			for ( DeviceEvFwdConfiguration item : objectList ) {
				
				if ( ( item.getDeviceIp().equals(newEntry.getDeviceIp() ) ) &&
					 ( item.getEventType() == 3 )  ) {
					
					if (showError) // this variable show or not the error.
					{ // .. if validity check fails show the error..
		                IHVOptionPane.showMessageDialog(this,
		                        Translator.instance().getTranslation("ILLEGAL_FILTER_2"),
		                        Translator.instance().getTranslation("ERROR"),
		                        JOptionPane.ERROR_MESSAGE);
					} // we are done, false will indicated failure.
					return false;
				}
			}
		}
		
		// Reached only after every check passed, so a failed validation never removes the entry
		// being edited.
		if ((objectToEdit.getDeviceIp() != null) && !duplicate) {
			// Remove only one member of the list: the first entry equal to the edited object.
			
			Iterator<DeviceEvFwdConfiguration> iter = objectList.iterator();

			while (iter.hasNext()) {
				DeviceEvFwdConfiguration item = iter.next();
				if (item.equals(objectToEdit)) {
					iter.remove();
					break;
				}
			}
		}

		// Finally add the new object to the list (possibly again) and quit
		objectList.add(newEntry);

		return true;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
        enableFilterCheckBox = new JCheckBox();
        deviceIpLabel = new JLabel();
        beanIpAddressTextField1 = new com.renvaza.common.components.beans.BeanIpAddressTextField();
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
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints1);

        enableFilterCheckBox.setText("ENABLED");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints2.insets = new java.awt.Insets(5, 2, 0, 2);
        add(enableFilterCheckBox, gridBagConstraints2);

        deviceIpLabel.setText("IP_ADDRESS:");
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
        add(deviceIpLabel, gridBagConstraints3);

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints4.insets = new java.awt.Insets(2, 5, 2, 5);
        add(beanIpAddressTextField1, gridBagConstraints4);

        eventTypeLabel.setText("EVENT_TYPE:");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.anchor = GridBagConstraints.BASELINE_TRAILING;
        gridBagConstraints5.insets = new java.awt.Insets(5, 5, 5, 5);
        add(eventTypeLabel, gridBagConstraints5);

        buttonGroup1.add(allTypesRadioButton);
        allTypesRadioButton.setText("EVENT_SEVERITY_ANY");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints6.insets = new java.awt.Insets(5, 2, 0, 5);
        add(allTypesRadioButton, gridBagConstraints6);

        buttonGroup1.add(infoRadioButton);
        infoRadioButton.setText("EVENT_SEVERITY_INFO");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 1;
        gridBagConstraints7.gridy = 4;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints7.insets = new java.awt.Insets(0, 2, 0, 5);
        add(infoRadioButton, gridBagConstraints7);

        buttonGroup1.add(warningRadioButton);
        warningRadioButton.setText("EVENT_SEVERITY_WARNING");
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 5;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints8.insets = new java.awt.Insets(0, 2, 0, 5);
        add(warningRadioButton, gridBagConstraints8);

        buttonGroup1.add(criticalRadioButton);
        criticalRadioButton.setText("EVENT_SEVERITY_ERROR");
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 6;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints9.insets = new java.awt.Insets(0, 2, 5, 5);
        add(criticalRadioButton, gridBagConstraints9);

        filler.setText("  ");
        // The filler in the last row takes all spare space (both weights 1.0), which keeps the
        // fields packed at the top.
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 8;
        gridBagConstraints10.gridwidth = 3;
        gridBagConstraints10.fill = GridBagConstraints.BOTH;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.weighty = 1.0;
        add(filler, gridBagConstraints10);
    }//GEN-END:initComponents



	/**
	 * Binds the list and entry that messageOK works on; addData is not used. For a new entry (null
	 * device IP) the widgets are left as they are. duplicate keeps its previous value, which
	 * messageOK does not read for new entries.
	 */
	@Override
	public void setData(List<DeviceEvFwdConfiguration> objectList,
			                              DeviceEvFwdConfiguration objectToEdit, 
			                              Class<DeviceEvFwdConfiguration> duplicated, 
			                              Object addData)
	{					                
		this.objectList = objectList;
		this.objectToEdit = objectToEdit;
		if (objectToEdit.getDeviceIp() != null) {
			if (duplicated == null) {
				duplicate = false;
			} else {
				duplicate = true;
			}

			enableFilterCheckBox.setSelected(objectToEdit.isEnabled());
			beanIpAddressTextField1.setAddress(objectToEdit.getDeviceIp());

			// Type codes outside 0..3 leave every radio button unselected. Saving then fails with
			// CHOOSE_EVENT_TYPE until one is picked.
			if (objectToEdit.getEventType() == 0) {
				infoRadioButton.setSelected(true);
			}
			else if (objectToEdit.getEventType() == 1) {
				warningRadioButton.setSelected(true);
			}
			else if (objectToEdit.getEventType() == 2) {
				criticalRadioButton.setSelected(true);
			}
			else if (objectToEdit.getEventType() == 3) {
				allTypesRadioButton.setSelected(true);
			}
		}
	}

	@Override
	public String getHelpTag() {
		return "DialogPrefsForwardToSyslog";
	}
	
}
