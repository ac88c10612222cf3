/*
 * Swing form panel that edits one icon configuration entry inside a list of such entries. The
 * protocol chosen in the combo box decides which key fields are shown, and the description is
 * capped by an inner document filter. setData stores the list and the entry, cloning it when a
 * class is passed, and showValues copies the entry into the widgets. messageOK reads the widgets
 * back, looks in the same list for another entry with the same protocol key, validates the fields
 * for that protocol, and writes the values into the entry, adds it to the list and notifies the
 * caller dialog. setData must run before messageOK, because messageOK walks the stored list.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelAction;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.IconSelectorDialog;
import com.renvaza.ihivision.model.IconConfiguration;
import com.renvaza.ihivision.model.IconConfiguration.Protocol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DocumentFilter;

public class DialogPrefsIconConfigEntry extends IHVPanel implements DialogTableEntryEditor<IconConfiguration>
{
	/**
	 * The entry that receives the edited values: the object passed to setData, or its clone, or,
	 * after a confirmed duplicate in messageOK, the existing entry it collided with.
	 */
	private IconConfiguration iconConfig;
	/**
	 * Shared list handed in by setData; messageOK changes it in place, removing the edited entry
	 * on a confirmed duplicate and adding it when it is not yet contained.
	 */
	private List<IconConfiguration> list;
	/**
	 * Icon name loaded by showValues; messageOK falls back to it when the user has not changed the
	 * icon in the selector.
	 */
	private String iconName;

	/**
	 * Receives actionOk after messageOK succeeds; while null, a successful messageOK notifies no
	 * one.
	 */
	private OkCancelAction callerDialog = null;

	/**
	 * Upper bound in characters for the description, enforced by DocumentSizeFilter on every
	 * insert and replace.
	 */
	private static final int MAX_DESCRIPTION_LENGTH = 200;

	/**
	 * Creates new form DialogPrefsIconConfigEntry
	 */
	public DialogPrefsIconConfigEntry()
	{
		initComponents();

		// The combo model is built from Protocol.values() in declaration order, and sensitiveType
		// and messageOK rely on that order when they map the selected index back with
		// Protocol.values()[index].
		final List<Protocol> protocols = Arrays.asList(Protocol.values());
		final Vector<Protocol> protocolsVector = new Vector<>();
		protocolsVector.addAll(protocols);

		this.comboBoxType.setModel(new DefaultComboBoxModel<Protocol>(protocolsVector));

		this.iconSelectorDialog.setOnlyIcon(true);

		// The first call sets field visibility for the initially selected protocol and installs
		// the size-limited description document.
		this.sensitiveType();
		setPreferredSize(new Dimension(500, 310));
	}

	/**
	 * Loads the list and the entry to edit, then fills the widgets from the entry; a null entry
	 * shows the defaults from showValues.
	 */
	@Override
	public void setData(final List<IconConfiguration> objectList, IconConfiguration objectToEdit, final Class<IconConfiguration> objectClass,
						final Object caller)
	{
		this.iconConfig = objectToEdit;
		this.list = objectList;

		// A non-null class means edit a clone, so the object in the list keeps its old values
		// until messageOK writes into the copy, and whether the copy is added is then decided by
		// list.contains.
		final boolean cloneObject = objectClass != null;
		if (cloneObject)
		{
			this.iconConfig = (IconConfiguration) this.iconConfig.clone();
		}

		if (caller != null)
		{
			final DialogPrefsIconConfig dialog = (DialogPrefsIconConfig) caller;
		}

		// Widgets are refreshed only after iconConfig holds its final object, clone or not.
		this.showValues();
	}

	/**
	 * Set the dialog that used this panel as content component.
	 *
	 * @param callerDialog the dialog with is managing by ok and cancel
	 */
	public void setCallerDialog(final OkCancelAction callerDialog)
	{
		this.callerDialog = callerDialog;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold>
	private void initComponents()
	{

		separator = new com.renvaza.common.components.beans.BeanSeparator();
		labelType = new javax.swing.JLabel();
		comboBoxType = new javax.swing.JComboBox();
		labelSysOid = new javax.swing.JLabel();
		textFieldSysOid = new javax.swing.JTextField();
		labelVendorCode = new javax.swing.JLabel();
		textFieldVendorCode = new javax.swing.JTextField();
		labelProductType = new javax.swing.JLabel();
		textFieldProductType = new javax.swing.JTextField();
		labelProductCode = new javax.swing.JLabel();
		textFieldProductCode = new javax.swing.JTextField();
		labelMacAddr = new javax.swing.JLabel();
		textFieldMacAddr = new javax.swing.JTextField();
		labelMacAddrBits = new javax.swing.JLabel();
		this.textFieldMacAddrBits = new javax.swing.JTextField();
		this.labelVendorName = new javax.swing.JLabel();
		this.textFieldVendorName = new javax.swing.JTextField();
		this.labelModbusProductCode = new javax.swing.JLabel();
		this.textFieldModbusProductCode = new javax.swing.JTextField();
		this.labelDescription = new javax.swing.JLabel();
		this.jScrollPane1 = new javax.swing.JScrollPane(this.textAreaDescription);
		this.textAreaDescription = new javax.swing.JTextArea();
		this.labelIcon = new javax.swing.JLabel();
		this.iconSelectorDialog = new IconSelectorDialog();
		this.fillerLeft = new javax.swing.JLabel();
		this.fillerMiddle1 = new javax.swing.JLabel();
		this.fillerMiddle2 = new javax.swing.JLabel();
		this.fillerRight = new javax.swing.JLabel();

		this.setMaximumSize(new java.awt.Dimension(550, 650));
		this.setMinimumSize(new java.awt.Dimension(550, 650));
		// All widgets sit in a GridBagLayout: column 1 holds the right-aligned labels, column 2
		// the inputs, and rows 5 to 12 hold every protocol's fields at once, with sensitiveType
		// hiding the ones that do not apply.
		this.setLayout(new java.awt.GridBagLayout());

		this.separator.setText("DEVICEICON");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The header spans five columns so it stretches across the label, input and filler
		// columns.
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		this.add(this.separator, gridBagConstraints);

		this.labelType.setText("TYPE:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelType, gridBagConstraints);

		// Every selection change reruns sensitiveType, so the visible key fields always follow the
		// chosen protocol.
		this.comboBoxType.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				DialogPrefsIconConfigEntry.this.comboBoxTypeActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(1, 5, 1, 5);
		this.add(this.comboBoxType, gridBagConstraints);

		this.labelSysOid.setText("SYSOID:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelSysOid, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.textFieldSysOid, gridBagConstraints);

		this.labelVendorCode.setText("VENDOR_CODE:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelVendorCode, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.textFieldVendorCode, gridBagConstraints);

		this.labelProductType.setText("PRODUCT_TYPE:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelProductType, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.textFieldProductType, gridBagConstraints);

		this.labelProductCode.setText("PRODUCT_CODE:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelProductCode, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.textFieldProductCode, gridBagConstraints);

		this.labelMacAddr.setText("MACADDR:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelMacAddr, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.textFieldMacAddr, gridBagConstraints);

		this.labelMacAddrBits.setText("MACADDR_BITS:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelMacAddrBits, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.textFieldMacAddrBits, gridBagConstraints);

		this.labelVendorName.setText("VENDOR_NAME:");
		this.labelVendorName.setName("labelVendorName");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelVendorName, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.textFieldVendorName, gridBagConstraints);

		// The Modbus product code row uses its own label and field, separate from the EtherNet/IP
		// product code in row 8, so each protocol can be hidden independently.
		this.labelModbusProductCode.setText("PRODUCT_CODE:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelModbusProductCode, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.textFieldModbusProductCode, gridBagConstraints);

		this.labelDescription.setText("DESCRIPTION:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelDescription, gridBagConstraints);

		// Wheel scrolling is disabled and no horizontal bar is allowed; together with line wrap
		// below, long descriptions wrap instead of scrolling sideways.
		this.jScrollPane1.setBorder(null);
		this.jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.jScrollPane1.setMaximumSize(new java.awt.Dimension(1000, 1000));
		this.jScrollPane1.setMinimumSize(new java.awt.Dimension(104, 22));
		this.jScrollPane1.setWheelScrollingEnabled(false);

		// Four rows set the visible height of the area inside the scroll pane.
		this.textAreaDescription.setLineWrap(true);
		this.textAreaDescription.setRows(4);
		this.textAreaDescription.setBorder(javax.swing.BorderFactory.createEtchedBorder());
		this.textAreaDescription.setMaximumSize(null);
		this.textAreaDescription.setPreferredSize(null);
		this.jScrollPane1.setViewportView(this.textAreaDescription);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		// Only the description gets a horizontal weight among the input rows, so it absorbs part
		// of the extra width.
		this.add(this.jScrollPane1, gridBagConstraints);

		this.labelIcon.setText("ICON:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.labelIcon, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		this.add(this.iconSelectorDialog, gridBagConstraints);

		// The fillers in row 24 carry only spaces; their text widths give columns 0, 1 and 2 a
		// minimum width even when the rows above are hidden.
		this.fillerLeft.setText("     ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 24;
		this.add(this.fillerLeft, gridBagConstraints);

		this.fillerMiddle1.setText("                                           ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 24;
		this.add(this.fillerMiddle1, gridBagConstraints);

		this.fillerMiddle2.setText("                                                   ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		this.add(this.fillerMiddle2, gridBagConstraints);

		// The right filler takes all spare width and height (weight 1.0 in both directions, fill
		// BOTH), which pushes the form to the top left of the panel.
		this.fillerRight.setText("   ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 24;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		this.add(this.fillerRight, gridBagConstraints);
	}// </editor-fold>

	/**
	 * Listener target for the combo box; it only delegates to sensitiveType.
	 */
	private void comboBoxTypeActionPerformed(final java.awt.event.ActionEvent evt)
	{
		this.sensitiveType();
	}

	/**
	 * Shows only the labels and inputs belonging to the selected protocol and keeps the
	 * description visible for every protocol. With nothing selected (index -1) it changes nothing.
	 */
	private void sensitiveType()
	{
		final int index = this.comboBoxType.getSelectedIndex();
		if (index > -1)
		{
			// The index maps straight to the enum because the combo model was filled from
			// Protocol.values() in the same order.
			final Protocol protocol = Protocol.values()[index];

			// Each protocol has its own group: SYSOID one field, ETHERNET_IP three, MACADDR two,
			// MODBUS_TCP two; every other group is hidden.
			this.labelSysOid.setVisible(protocol == Protocol.SYSOID);

			this.labelVendorCode.setVisible(protocol == Protocol.ETHERNET_IP);
			this.labelProductType.setVisible(protocol == Protocol.ETHERNET_IP);
			this.labelProductCode.setVisible(protocol == Protocol.ETHERNET_IP);

			this.labelMacAddr.setVisible(protocol == Protocol.MACADDR);
			this.labelMacAddrBits.setVisible(protocol == Protocol.MACADDR);

			this.labelVendorName.setVisible(protocol == Protocol.MODBUS_TCP);
			this.labelModbusProductCode.setVisible(protocol == Protocol.MODBUS_TCP);
			this.labelDescription.setVisible(true);

			this.textFieldSysOid.setVisible(protocol == Protocol.SYSOID);

			this.textFieldVendorCode.setVisible(protocol == Protocol.ETHERNET_IP);
			this.textFieldProductType.setVisible(protocol == Protocol.ETHERNET_IP);
			this.textFieldProductCode.setVisible(protocol == Protocol.ETHERNET_IP);

			this.textFieldMacAddr.setVisible(protocol == Protocol.MACADDR);
			this.textFieldMacAddrBits.setVisible(protocol == Protocol.MACADDR);

			this.textFieldVendorName.setVisible(protocol == Protocol.MODBUS_TCP);
			this.textFieldModbusProductCode.setVisible(protocol == Protocol.MODBUS_TCP);
			this.textAreaDescription.setVisible(true);

			// A fresh empty document is installed on the first call only, so a description typed
			// before a later combo selection change is kept. Callers that fill the description
			// must do so afterwards.
			if (!(this.textAreaDescription.getDocument() instanceof DefaultStyledDocument))
			{
				final DefaultStyledDocument doc = new DefaultStyledDocument();
				doc.setDocumentFilter(new DocumentSizeFilter(MAX_DESCRIPTION_LENGTH));
				this.textAreaDescription.setDocument(doc);
			}
		}
	}

	/**
	 * Copies the current entry into the widgets, or defaults when iconConfig is null, such as an
	 * SYSOID type, an empty OID and 24 MAC address bits.
	 */
	private void showValues()
	{
		// Clears red error labels left over from an earlier failed messageOK.
		this.resetErrorFields();

		int type = Protocol.SYSOID.getType();
		String sysOid = "";
		int vendorCode = 0;
		int productType = 0;
		int productCode = 0;
		String macaddr = "";
		int macaddrBits = 24;
		String vendorName = "";
		String productCodeStr = "";
		String description = "";
		String iconName = "";

		if (this.iconConfig != null)
		{
			type = this.iconConfig.getType();

			sysOid = this.iconConfig.getSysOid();
			vendorCode = this.iconConfig.getVendorCode();
			productType = this.iconConfig.getProductType();
			productCode = this.iconConfig.getProductCode();
			macaddr = this.iconConfig.getMacAddr();
			macaddrBits = this.iconConfig.getMacAddrBits();
			vendorName = this.iconConfig.getVendorName();
			productCodeStr = this.iconConfig.getModbusProductCode();
			description = this.iconConfig.getDescription();
			iconName = this.iconConfig.getIconName();
		}

		// The stored numeric type is turned back into a Protocol so the combo can select the
		// matching enum value.
		this.comboBoxType.setSelectedItem(IconConfiguration.getProtocol(type));

		this.textFieldSysOid.setText(sysOid);

		// The vendor code is shown as a plain decimal, while product type and product code are
		// formatted by getEipCodeStr; messageOK parses all three with getEipCodeInt.
		this.textFieldVendorCode.setText(Integer.toString(vendorCode));
		this.textFieldProductType.setText(IconConfiguration.getEipCodeStr(productType));
		this.textFieldProductCode.setText(IconConfiguration.getEipCodeStr(productCode));

		this.textFieldMacAddr.setText(macaddr);
		this.textFieldMacAddrBits.setText(Integer.toString(macaddrBits));

		// An empty vendor name or product code is shown as "*", which is non-empty and so passes
		// the MODBUS_TCP empty check in messageOK unless the user clears it.
		this.textFieldVendorName.setText(vendorName.isEmpty() ? "*" : vendorName);
		this.textFieldModbusProductCode.setText(productCodeStr.isEmpty() ? "*" : productCodeStr);

		// The selector shows the stored icon, and the name is also kept so messageOK can reuse it
		// when the selector reports no change.
		this.iconSelectorDialog.setImage(iconName);
		this.iconName = iconName;

		this.sensitiveType();
		// setText replaces the whole content through the filter's replace, so the check becomes
		// new length at most 200; a stored description of 250 characters is refused with a beep
		// and the area keeps its old text.
		this.textAreaDescription.setText(description);
	}

	/**
	 * Validates the form and, on success, writes it into the entry and the list. With showError
	 * false it only answers true or false: no labels turn red, no dialogs appear, and a duplicate
	 * is treated as a failure without asking.
	 */
	@Override
	public boolean messageOK(final boolean showError)
	{
		// Resetting first means only the problem found in this call is shown in red.
		this.resetErrorFields();

		final Translator translator = Translator.instance();
		final int index = this.comboBoxType.getSelectedIndex();

		// Same index-to-enum mapping as in sensitiveType, relying on the combo model order.
		final Protocol protocol = Protocol.values()[index];
		final int type = protocol.getType();

		final String sysOid = this.textFieldSysOid.getText();
		int vendorCode = 0;
		int productType = 0;
		int productCode = 0;
		final String macaddr = this.textFieldMacAddr.getText();
		// Stays 0 when the bits field does not parse, so text such as "abc" later fails the
		// MACADDR check macaddrBits == 0.
		int macaddrBits = 0;
		final String vendorName = this.textFieldVendorName.getText();
		final String productCodeStr = this.textFieldModbusProductCode.getText();
		final String description = this.textAreaDescription.getText();
		String iconName = "";

		{
			// All three EtherNet/IP numbers are parsed whatever the protocol, so their values also
			// reach the setters below for other protocols.
			vendorCode = IconConfiguration.getEipCodeInt(this.textFieldVendorCode.getText());
			productType = IconConfiguration.getEipCodeInt(this.textFieldProductType.getText());
			productCode = IconConfiguration.getEipCodeInt(this.textFieldProductCode.getText());
			try
			{
				macaddrBits = new Integer(this.textFieldMacAddrBits.getText());
			}
			catch (final Exception ignore)
			{
			}
		}

		// A changed selection loads the new image and takes its path; otherwise the name
		// remembered by showValues is kept.
		if (this.iconSelectorDialog.isImagePathModified())
		{
			this.iconSelectorDialog.loadImages();
			iconName = this.iconSelectorDialog.getImagePath();
		}
		else
		{
			iconName = this.iconName;
		}

		// check if there is an item with same id
		IconConfiguration duplicate = null;
		// Searches for another entry with the same protocol key. The edited object itself is
		// skipped by reference, so its clone is not skipped and can match the original it came
		// from.
		for (final IconConfiguration config : this.list)
		{
			if ((config != this.iconConfig) && (config.getType() == type))
			{
				if ((type == Protocol.SYSOID.getType() && config.getSysOid().equals(sysOid))
						|| (type == Protocol.ETHERNET_IP.getType() && config.getVendorCode() == vendorCode && config.getProductType() == productType && config
								.getProductCode() == productCode)
						|| (type == Protocol.MACADDR.getType() && config.getMacAddr().equals(macaddr) && config.getMacAddrBits() == macaddrBits)
						|| (type == Protocol.MODBUS_TCP.getType() && config.getVendorName().equals(vendorName) && productCodeStr.equals(config.getModbusProductCode())))
				{
					duplicate = config;
					break;
				}
			}
		}

		// On a confirmed duplicate, the edited entry is dropped from the list and the existing
		// entry becomes the target, so the values below overwrite it in place and the list gains
		// no second entry with that key.
		if (duplicate != null)
		{
			// Silent callers get false on any duplicate, because replacing needs the user's
			// consent.
			if (!showError)
			{
				return false;
			}
			final int res = IHVOptionPane.showConfirmDialog(this, translator.getTranslation("DUPLICATE_ID_REPLACE"),
					translator.getTranslation("ATTENTION"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

			if (res != JOptionPane.YES_OPTION)
			{
				return false;
			}

			// The remove and the switch to the duplicate happen before the field checks below.
			if (this.list.contains(this.iconConfig))
			{
				this.list.remove(this.iconConfig);
			}
			this.iconConfig = duplicate;
		}

		// Field checks apply only to the selected protocol; each failure marks its label red and,
		// with showError, shows an error dialog before returning false.
		switch (protocol)
		{
			case SYSOID:
				if (sysOid.length() == 0)
				{
					if (showError)
					{
						this.labelSysOid.setForeground(Color.RED);
						IHVOptionPane.showMessageDialog(this, translator.getTranslation("INVALID_OBJECTID"), translator.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}
				else
				{
					// The OID counts as valid when the Oid constructor throws no OidException and
					// the text has no "..", so "1..3" is refused even if the parser accepted it.
					boolean wrongFormat = false;

					try
					{
						new Oid(sysOid);
					}
					catch (final OidException ignore)
					{
						wrongFormat = true;
					}

					if (wrongFormat || sysOid.contains(".."))
					{
						if (showError)
						{
							this.labelSysOid.setForeground(Color.RED);
							IHVOptionPane.showMessageDialog(this, translator.getTranslation("INVALID_OBJECTID"), translator.getTranslation("ERROR"),
									JOptionPane.ERROR_MESSAGE);
						}

						return false;
					}
				}
				break;

			case ETHERNET_IP:
				// The vendor code is refused when it is 0 or -1; product type and product code are
				// refused only when they are 0.
				if ((vendorCode == 0) || (vendorCode == -1))
				{
					if (showError)
					{
						this.labelVendorCode.setForeground(Color.RED);
						IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}

					return false;
				}
				if (productType == 0)
				{
					if (showError)
					{
						this.labelProductType.setForeground(Color.RED);
						IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}

					return false;
				}
				if (productCode == 0)
				{
					if (showError)
					{
						this.labelProductCode.setForeground(Color.RED);
						IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}

					return false;
				}
				break;

			case MACADDR:
				// An empty address or a bit count of 0 is refused; the bit count is 0 also when
				// its text did not parse.
				if (macaddr.length() == 0)
				{
					if (showError)
					{
						this.labelMacAddr.setForeground(Color.RED);
						IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}

					return false;
				}
				if (macaddrBits == 0)
				{
					if (showError)
					{
						this.labelMacAddrBits.setForeground(Color.RED);
						IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}

					return false;
				}
				break;

			case MODBUS_TCP:
				// Both Modbus values must be non-empty, and only the empty ones turn red; the
				// others keep the black set by resetErrorFields.
				if (vendorName.isEmpty() || productCodeStr.isEmpty())
				{
					if (showError)
					{
						this.labelVendorName.setForeground(vendorName.isEmpty() ? Color.RED : this.labelVendorName.getForeground());
						this.labelModbusProductCode.setForeground(productCodeStr.isEmpty() ? Color.RED : this.labelModbusProductCode.getForeground());
						IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator.getTranslation("ERROR"),
								JOptionPane.ERROR_MESSAGE);
					}

					return false;
				}
				break;
		}

		// An icon is required for every protocol; a null or empty name fails after the protocol
		// checks pass.
		if (iconName == null || iconName.length() == 0)
		{
			if (showError)
			{
				this.labelIcon.setForeground(Color.RED);
				IHVOptionPane.showMessageDialog(this, translator.getTranslation("ERROR"), translator.getTranslation("ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}

			return false;
		}

		// Every field is written, including those of the other protocols, so the entry keeps
		// whatever the hidden fields currently hold.
		this.iconConfig.setType(protocol.getType());
		this.iconConfig.setSysOid(sysOid);
		this.iconConfig.setVendorCode(vendorCode);
		this.iconConfig.setProductType(productType);
		this.iconConfig.setProductCode(productCode);
		this.iconConfig.setMacAddr(macaddr);
		this.iconConfig.setMacAddrBits(macaddrBits);
		this.iconConfig.setVendorName(vendorName);
		this.iconConfig.setModbusProductCode(productCodeStr);
		this.iconConfig.setDescription(description);
		this.iconConfig.setIconName(iconName);

		// Adds the entry only when the list does not already contain it, which covers a clone and
		// a new entry while keeping an edited or replaced entry single.
		if (!this.list.contains(this.iconConfig))
		{
			this.list.add(this.iconConfig);
		}

		// The caller dialog is notified only after the entry and the list are fully updated.
		if (this.callerDialog != null)
		{
			this.callerDialog.actionOk();
		}

		return true;
	}

	/**
	 * Sets every error-capable label back to black, the base state that messageOK and showValues
	 * start from.
	 */
	public void resetErrorFields()
	{
		this.labelSysOid.setForeground(Color.BLACK);
		this.labelVendorCode.setForeground(Color.BLACK);
		this.labelProductType.setForeground(Color.BLACK);
		this.labelProductCode.setForeground(Color.BLACK);
		this.labelMacAddr.setForeground(Color.BLACK);
		this.labelMacAddrBits.setForeground(Color.BLACK);
		this.labelVendorName.setForeground(Color.BLACK);
		this.labelModbusProductCode.setForeground(Color.BLACK);
		this.labelIcon.setForeground(Color.BLACK);
	}

	/**
	 * Document filter for the description that accepts an edit only when the resulting length
	 * stays within maxCharacters; an edit that would go past the limit is dropped whole and the
	 * system beeps.
	 */
	private class DocumentSizeFilter extends DocumentFilter
	{
		/**
		 * Limit in characters, fixed at construction; the panel passes MAX_DESCRIPTION_LENGTH.
		 */
		int maxCharacters;

		public DocumentSizeFilter(final int maxChars)
		{
			this.maxCharacters = maxChars;
		}

		/**
		 * Typing and pasting into an empty selection arrive here. Example with limit 200: 195
		 * characters plus 6 inserted makes 201, so nothing is inserted.
		 */
		@Override
		public void insertString(final FilterBypass fb, final int offs, final String str, final AttributeSet a) throws BadLocationException
		{

			// This rejects the entire insertion if it would make
			// the contents too long. Another option would be
			// to truncate the inserted string so the contents
			// would be exactly maxCharacters in length.
			if ((fb.getDocument().getLength() + str.length()) <= this.maxCharacters)
			{
				// Within the limit the insertion goes through unchanged.
				super.insertString(fb, offs, str, a);
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}

		/**
		 * The replaced length is subtracted, so a full 200-character text with 10 characters
		 * selected accepts a 10-character paste (200 + 10 - 10 = 200).
		 */
		@Override
		public void replace(final FilterBypass fb, final int offs, final int length, final String str, final AttributeSet a) throws BadLocationException
		{

			// This rejects the entire replacement if it would make
			// the contents too long. Another option would be
			// to truncate the replacement string so the contents
			// would be exactly maxCharacters in length.
			if (((fb.getDocument().getLength() + str.length()) - length) <= this.maxCharacters)
			{
				super.replace(fb, offs, length, str, a);
			}
			else
			{
				// Beeping is the only feedback; the document keeps its previous content.
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/** The filler left */
	private javax.swing.JLabel fillerLeft;
	/** The filler middle 1 */
	private javax.swing.JLabel fillerMiddle1;
	/** The filler middle 2 */
	private javax.swing.JLabel fillerMiddle2;
	/** The filler right */
	private javax.swing.JLabel fillerRight;

	/** The combo box type */
	private javax.swing.JComboBox comboBoxType;
	/** The label icon */
	private javax.swing.JLabel labelIcon;
	/** The label type */
	private javax.swing.JLabel labelType;

	/** The label description */
	private javax.swing.JLabel labelDescription;
	/** The label modbus product code */
	private javax.swing.JLabel labelModbusProductCode;
	/** The label MAC address */
	private javax.swing.JLabel labelMacAddr;
	/** The label MAC address bits */
	private javax.swing.JLabel labelMacAddrBits;
	/** The label product code */
	private javax.swing.JLabel labelProductCode;
	/** The label product type */
	private javax.swing.JLabel labelProductType;
	/** The label sysOid */
	private javax.swing.JLabel labelSysOid;
	/** The label vendor code */
	private javax.swing.JLabel labelVendorCode;
	/** The label vendor name */
	private javax.swing.JLabel labelVendorName;

	/** The text field modbus product code */
	private javax.swing.JTextField textFieldModbusProductCode;
	/** The text field MAC address */
	private javax.swing.JTextField textFieldMacAddr;
	/** The text field MAC address bits */
	private javax.swing.JTextField textFieldMacAddrBits;
	/** The text field product code */
	private javax.swing.JTextField textFieldProductCode;
	/** The text field product type */
	private javax.swing.JTextField textFieldProductType;
	/** The text field sysOid */
	private javax.swing.JTextField textFieldSysOid;
	/** The text field vendor code */
	private javax.swing.JTextField textFieldVendorCode;
	/** The text field vendor name */
	private javax.swing.JTextField textFieldVendorName;
	/** The text area description */
	private javax.swing.JTextArea textAreaDescription;

	/** The scroll pane of the description */
	private javax.swing.JScrollPane jScrollPane1;

	/** The icon selector */
	private IconSelectorDialog iconSelectorDialog;
	/** The separator */
	private BeanSeparator separator;

	/**
	 * Returns a fixed tag, the same for every entry whatever protocol is selected.
	 */
	@Override
	public String getHelpTag()

	{
		return "DialogPrefsIconConfig";
	}
}
