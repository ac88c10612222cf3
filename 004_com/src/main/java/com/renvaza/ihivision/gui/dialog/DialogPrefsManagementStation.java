/*
 * Preferences panel for the management network settings: IP address prefix, default netmask,
 * default gateway, a default management IP and network card, and a flag about the station icon.
 * displayValues fills the three address fields and the checkbox from UserPrefs at once. It then
 * starts a worker thread that runs two lookups on UserPrefs in turn. After each lookup the worker
 * queues a rebuild of the matching combo box on the event thread. The last queued step sets
 * mgmtValuesLookedUp, and messageOK writes the two combo selections back to their tables only when
 * that flag is set. ipList and cardList are shared between the display methods and messageOK, and
 * each combo index is used directly as an index into its list.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.model.StringData;
import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;
import java.awt.Cursor;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class DialogPrefsManagementStation extends IHVPanel {

	/**
	 * Replaced by displayIpAddList on each load; its order matches the IP combo items, so a combo
	 * index is an index into this vector.
	 */
	private Vector ipList = new Vector(); // vector contains StringData objects
	/**
	 * Replaced by displayNetworkCardList on each load; its order matches the network card combo
	 * items.
	 */
	private Vector cardList = new Vector(); // vector contains StringData objects

	/**
	 * Worker from the latest displayValues call; messageOK interrupts it if it is still alive.
	 */
	private Thread mgmtValuesLookupThread = null;

	/**
	 * Becomes true only in the last queued step of the worker, after both combos are rebuilt. It
	 * gates the table writes in messageOK, so a half-finished lookup never overwrites the stored
	 * selections.
	 */
	private boolean mgmtValuesLookedUp = false;

	public DialogPrefsManagementStation(IhvDialogContext dialogContext) {
		super(dialogContext);
		initComponents();
		displayValues();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();
		labelIpAddrPrefix = new javax.swing.JLabel();
		beanIpIpAddrPrefix = new com.renvaza.common.components.beans.BeanIpAddressTextField();
		labelDefaultNetmask = new javax.swing.JLabel();
		beanIpDefaultNetmask = new com.renvaza.common.components.beans.BeanIpAddressTextField();
		labelDefaultGateway = new javax.swing.JLabel();
		beanIpDefaultGateway = new com.renvaza.common.components.beans.BeanIpAddressTextField();
		beanSeparator2 = new com.renvaza.common.components.beans.BeanSeparator();
		labelDefaultIpAddr = new javax.swing.JLabel();
		comboBoxDefaultIpAddr = new javax.swing.JComboBox();
		labelDefaultNetworkCard = new javax.swing.JLabel();
		comboBoxDefaultNetworkCard = new javax.swing.JComboBox();
		labelBlanks = new javax.swing.JLabel();
		labelInputSize = new javax.swing.JLabel();
		labelFill = new javax.swing.JLabel();
		doNotChangeManagementStationIconCheckBox = new javax.swing.JCheckBox();
		beanSeparator5 = new com.renvaza.common.components.beans.BeanSeparator();
		beanSeparator4 = new com.renvaza.common.components.beans.BeanSeparator();

		// Fixed preferred size of 936 by 238 for the whole panel.
		setPreferredSize(new java.awt.Dimension(936, 238));
		setLayout(new java.awt.GridBagLayout());

		beanSeparator1.setText("MGMT_NETWORK");
		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints1);

		labelIpAddrPrefix.setText("MGMT_IP_ADDR_PREFIX:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelIpAddrPrefix, gridBagConstraints1);

		// The listener is registered without a property name, so any bound property change on the
		// prefix bean triggers calcNetMask.
		beanIpIpAddrPrefix.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			@Override
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				beanIpIpAddrPrefixPropertyChange(evt);
			}
		});

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(beanIpIpAddrPrefix, gridBagConstraints1);

		labelDefaultNetmask.setText("MGMT_DEFAULT_NETMASK:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelDefaultNetmask, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(beanIpDefaultNetmask, gridBagConstraints1);

		labelDefaultGateway.setText("MGMT_DEFAULT_GATEWAY:");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(4, 5, 4, 5);
		add(labelDefaultGateway, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(beanIpDefaultGateway, gridBagConstraints1);

		beanSeparator2.setText("MGMT_MANAGEMENT_IP_ADDRS");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(15, 5, 5, 5);
		add(beanSeparator2, gridBagConstraints1);

		labelDefaultIpAddr.setText("${MGMT_DEFAULT_IP_ADDR} (${MENU_DEVICE_TRAP_DEST}):");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelDefaultIpAddr, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(3, 5, 3, 5);
		add(comboBoxDefaultIpAddr, gridBagConstraints1);

		labelDefaultNetworkCard.setText("${MGMT_DEFAULT_NETWORK_CARD} (${HIDISCOVERY}):");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelDefaultNetworkCard, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(3, 5, 3, 5);
		add(comboBoxDefaultNetworkCard, gridBagConstraints1);

		// Four blank spaces in column 0 act as a left indent for the label column.
		labelBlanks.setText("    ");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 11;
		add(labelBlanks, gridBagConstraints1);

		// Blank text whose width sets a minimum width for column 2, where the input fields sit.
		labelInputSize.setText("                                  ");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 11;
		add(labelInputSize, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 11;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1;
		gridBagConstraints1.weighty = 1;
		// Column 4 takes all extra horizontal and vertical space, which keeps the real content
		// packed toward the top left.
		add(labelFill, gridBagConstraints1);

		doNotChangeManagementStationIconCheckBox.setToolTipText("Management station will not display a different icon to emphasize that you are connected to a Kernel that is not local");
		doNotChangeManagementStationIconCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		doNotChangeManagementStationIconCheckBox.setLabel("DO_NOT_CHANGE_MANAGEMENT_STATION_ICON");
		doNotChangeManagementStationIconCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		doNotChangeManagementStationIconCheckBox.setMaximumSize(new java.awt.Dimension(335, 20));
		doNotChangeManagementStationIconCheckBox.setMinimumSize(new java.awt.Dimension(335, 20));
		doNotChangeManagementStationIconCheckBox.setPreferredSize(new java.awt.Dimension(335, 20));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.LAST_LINE_END;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		add(doNotChangeManagementStationIconCheckBox, gridBagConstraints1);

		beanSeparator5.setText("MANAGEMENT_STATION_APPEARANCE");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(15, 5, 5, 5);
		add(beanSeparator5, gridBagConstraints1);

		beanSeparator4.setText("MGMT_MANAGEMENT_NETWORK_CARD");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(15, 5, 5, 5);
		add(beanSeparator4, gridBagConstraints1);

	}//GEN-END:initComponents

	private void beanIpIpAddrPrefixPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanIpIpAddrPrefixPropertyChange
		calcNetMask();
	}//GEN-LAST:event_beanIpIpAddrPrefixPropertyChange


	private void calcNetMask() {
		// Fills in defaults only: a non-empty gateway or netmask is never overwritten. An empty
		// gateway is seeded with the prefix text itself.
		if (beanIpDefaultGateway.getAddress().length() == 0) {
			beanIpDefaultGateway.setAddress(beanIpIpAddrPrefix.getAddress());
		}
		if (beanIpDefaultNetmask.getAddress().length() == 0) {
			String ipAddrPrefix = beanIpIpAddrPrefix.getAddress();
			try {
				InetAddress addr = InetAddress.getByName(ipAddrPrefix);
				// The netmask is derived from the prefix address by InetAddressUtility. If the
				// prefix cannot be resolved, UnknownHostException is swallowed and the netmask
				// field stays empty.
				String netmask = InetAddressUtility.getNetMask(addr);
				beanIpDefaultNetmask.setAddress(netmask);
			} catch (UnknownHostException e) {
			}
		}
	}

	/**
	 * Wraps a description so the combo box shows it through toString. Because equals is not
	 * overridden, two equal descriptions still count as separate items.
	 */
	private class ComboBoxString {
		private final String string;

		ComboBoxString(String s) {
			string = s;
		}

		@Override
		public String toString() {
			return string;
		}
	}

	private void displayNetworkCardList() {
		// Reloads the table from UserPrefs, so the worker's network card lookup must finish before
		// this runs.
		cardList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, StringData.class);

		int selectedIdx = -1;

		comboBoxDefaultNetworkCard.removeAllItems();
		// With no cards the combo is disabled and holds a single blank item at index 0.
		if (cardList.isEmpty()) {
			comboBoxDefaultNetworkCard.setEnabled(false);
			comboBoxDefaultNetworkCard.addItem("");
			selectedIdx = 0;
		} else {
			comboBoxDefaultNetworkCard.setEnabled(true);
			for (int i = 0; i < cardList.size(); i++) {
				StringData data = (StringData) cardList.get(i);
				comboBoxDefaultNetworkCard.addItem(new ComboBoxString(data.getDescription()));
				if (data.isSelected()) {
					// If several entries are flagged as selected, the last one wins. If none is
					// flagged, no index is set here.
					selectedIdx = i;
				}
			}
		}
		if (selectedIdx != -1) {
			comboBoxDefaultNetworkCard.setSelectedIndex(selectedIdx);
		}
		DialogPrefsHelper.limitWidth(comboBoxDefaultNetworkCard, DialogPrefsHelper.MAX_TEXTFIELD_WIDTH);
		// Both combos are width-limited here, so the IP combo is also limited only when the card
		// list is displayed.
		DialogPrefsHelper.limitWidth(comboBoxDefaultIpAddr, DialogPrefsHelper.MAX_TEXTFIELD_WIDTH);
	}

	private void displayIpAddList() {
		ipList = UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, StringData.class);

		int selectedIdx = -1;

		comboBoxDefaultIpAddr.removeAllItems();
		if (ipList.isEmpty()) {
			comboBoxDefaultIpAddr.setEnabled(false);
			comboBoxDefaultIpAddr.addItem("");
			selectedIdx = 0;
		} else {
			comboBoxDefaultIpAddr.setEnabled(true);
			for (int i = 0; i < ipList.size(); i++) {
				StringData data = (StringData) ipList.get(i);
				// IP items are plain strings, unlike the wrapped card descriptions.
				comboBoxDefaultIpAddr.addItem(data.getData());
				if (data.isSelected()) {
					selectedIdx = i;
				}
			}
		}
		if (selectedIdx != -1) {
			comboBoxDefaultIpAddr.setSelectedIndex(selectedIdx);
		}
	}

	//This method is called while opening the Dialog
	public boolean displayValues() {
		resetErrorFields();
		String ipAddrPrefix = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX);
		String defaultNetmask = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_NETMASK);
		String defaultGateway = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_GATEWAY);
		beanIpIpAddrPrefix.setAddress(ipAddrPrefix);
		beanIpDefaultNetmask.setAddress(defaultNetmask);
		beanIpDefaultGateway.setAddress(defaultGateway);

		Boolean disableChangingIcon = (Boolean) UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON);
		doNotChangeManagementStationIconCheckBox.setSelected(disableChangingIcon.booleanValue());

		// The worker's finally block restores the default cursor, whether it finishes or returns
		// early after an interrupt.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		mgmtValuesLookupThread = new Thread("MgmtIpAddrsLookupThread") {
			@Override
			public void run() {
				try {
					UserPrefs.instance().determineMgmtIpAddrs();
					// messageOK interrupts this thread, so each check stops stale results from
					// being queued after the dialog was confirmed.
					if (isInterrupted()) {
						return;
					}
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							displayIpAddList();
						}
					});
					UserPrefs.instance().determineManagementNetworkCard();
					if (isInterrupted()) {
						return;
					}
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							displayNetworkCardList();
							// Inside this anonymous Runnable, isInterrupted resolves to the
							// enclosing worker thread. If OK was pressed before this step ran on
							// the event thread, the combo is still rebuilt, but the flag stays
							// false and no tables are written.
							if (isInterrupted()) {
								return;
							}
							mgmtValuesLookedUp = true;
						}
					});
				} finally {
					setCursor(Cursor.getDefaultCursor());
				}
			}
		};
		// Cleared before start so the flag reflects only this lookup run.
		mgmtValuesLookedUp = false;
		mgmtValuesLookupThread.start();
		// Always reports success; failures in the lookup are not surfaced here.
		return true;
	}

	@Override
	public boolean messageOK(boolean getVariables) {
		boolean result = true;
		if (mgmtValuesLookupThread != null && mgmtValuesLookupThread.isAlive()) {
			// Only sets the interrupt flag; the worker notices it at its next check and does not
			// stop mid-lookup.
			mgmtValuesLookupThread.interrupt();
		}

		String ipAddrPrefix = beanIpIpAddrPrefix.getAddress();
		String defaultNetmask = beanIpDefaultNetmask.getAddress();
		String defaultGateway = beanIpDefaultGateway.getAddress();

		// The three address fields and the checkbox are saved unconditionally, unlike the combo
		// tables below.
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MANAGEMENT_IPADDR_PREFIX, ipAddrPrefix);
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_NETMASK, defaultNetmask);
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_MANAGEMENT_DEFAULT_GATEWAY, defaultGateway);
		UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON, doNotChangeManagementStationIconCheckBox.isSelected());

		if (mgmtValuesLookedUp) {
			// write current selected choice to preferences

			// Managment IP Addr
			int selectIp = comboBoxDefaultIpAddr.getSelectedIndex();
			boolean changed = false;
			for (int i = 0; i < ipList.size(); i++) {
				StringData data = (StringData) ipList.get(i);
				if ((!changed) && data.isSelected()) {
					if (selectIp != i) {
						changed = true;
					}
				}
				// Exactly the entry at the combo index is marked selected. For example, with three
				// entries and index 1, entries 0 and 2 are cleared and 1 is set. An index of -1
				// clears all of them.
				data.setSelected(i == selectIp);
			}
			// Writes the whole vector back, including the selection flags set in the loop above.
			UserPrefs.instance().setTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE, ipList, StringData.class);

			// Management network card
			int selectNetworkCard = comboBoxDefaultNetworkCard.getSelectedIndex();
			// just mark selected entry
			for (int i = 0; i < cardList.size(); i++) {
				((StringData) cardList.get(i)).setSelected(i == selectNetworkCard);
			}
			// With no cards the combo's blank item is at index 0 but the list is empty, so an
			// empty table is written.
			UserPrefs.instance().setTable(UserPrefs.PROPERTY_MANAGEMENT_NETWORK_CARD_TABLE_BASE, cardList, StringData.class);
		}
		return result;
	}

	/**
	 * Called at the start of displayValues; only these three address labels are reset to black.
	 */
	public void resetErrorFields() {
		//reset foreground to BLACK
		labelIpAddrPrefix.setForeground(Color.BLACK);
		labelDefaultNetmask.setForeground(Color.BLACK);
		labelDefaultGateway.setForeground(Color.BLACK);

	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private com.renvaza.common.components.beans.BeanIpAddressTextField beanIpDefaultGateway;
	private com.renvaza.common.components.beans.BeanIpAddressTextField beanIpDefaultNetmask;
	private com.renvaza.common.components.beans.BeanIpAddressTextField beanIpIpAddrPrefix;
	private com.renvaza.common.components.beans.BeanSeparator beanSeparator1;
	private com.renvaza.common.components.beans.BeanSeparator beanSeparator2;
	private com.renvaza.common.components.beans.BeanSeparator beanSeparator4;
	private com.renvaza.common.components.beans.BeanSeparator beanSeparator5;
	private javax.swing.JComboBox comboBoxDefaultIpAddr;
	private javax.swing.JComboBox comboBoxDefaultNetworkCard;
	private javax.swing.JCheckBox doNotChangeManagementStationIconCheckBox;
	private javax.swing.JLabel labelBlanks;
	private javax.swing.JLabel labelDefaultGateway;
	private javax.swing.JLabel labelDefaultIpAddr;
	private javax.swing.JLabel labelDefaultNetmask;
	private javax.swing.JLabel labelDefaultNetworkCard;
	private javax.swing.JLabel labelFill;
	private javax.swing.JLabel labelInputSize;
	private javax.swing.JLabel labelIpAddrPrefix;
	// End of variables declaration//GEN-END:variables

}
