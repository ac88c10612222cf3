/*
 * Edits one user-defined property record in a form: name, label, parent container type, value
 * type, MIB variable or OID, instance, value mapping, factor, offset and icon. The table editor
 * binds a record and its surrounding list through setData(list, entry, entryClass, context), which
 * fills the form via showValues and then enables or disables fields. messageOK checks the form in
 * a fixed order and, only when every check passes, writes the values back into the bound record
 * and appends it to the list if absent. The combo boxes are filled once at construction from the
 * remote project's type lists. Choosing a parent container narrows the instance choices, which
 * feed both the instance combo and instance validation. A MIB tree dialog, opened from the "..."
 * button, puts the chosen object's OID in the form and picks a value type and enum mapping from
 * its SNMP syntax.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.component.IconSelectorDialog;
import com.renvaza.ihivision.gui.component.MibManagerIndHiVision;
import com.renvaza.ihivision.model.corba.project.PropertyTypeInfo;
import com.renvaza.ihivision.model.corba.project.UserDefPropertyTypeInfo;
import com.renvaza.ihivision.psm.MappingHelper;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.components.MibTreeViewer;
import com.renvaza.network.mib.components.Utilities;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The dialog to edit a user defined property.
 *
 */
public class DialogUserDefinedPropertyEntry extends IHVPanel implements
		DialogTableEntryEditor<UserDefPropertyTypeInfo> {

	/**
	 * These are compared with PropertyTypeInfo.propertyTypeName values, not with combo labels.
	 * They decide which mapping fields are enabled and which type the MIB viewer preselects.
	 */
	private static final String PropertyTypeString = "String"; //$NON-NLS-1$
	private static final String PropertyTypeInteger = "Integer"; //$NON-NLS-1$
	private static final String PropertyTypeFloat = "Float"; //$NON-NLS-1$
	private static final String PropertyTypeEnumString = "EnumString"; //$NON-NLS-1$
	private static final String PropertyTypeCounter = "Counter"; //$NON-NLS-1$
	private static final String PropertyTypeTime = "Time"; //$NON-NLS-1$
	private static final String PropertyTypeIpAddress = "IpAddress"; //$NON-NLS-1$
	private static final String PropertyTypeMacAddress = "MacAddress"; //$NON-NLS-1$

	/**
	 * Groups the value types by which mapping fields they allow. ENUM allows only the mapping
	 * text, INT_FLOAT allows only factor and offset, and OTHER allows none of them.
	 */
	private enum VAR_TYPE {
		ENUM, INT_FLOAT, OTHER
	}

	/**
	 * This is the record being edited, and messageOK writes into it. It stays null until
	 * setData(list, ...) is called, so the constructor's first fill shows empty fields.
	 */
	private UserDefPropertyTypeInfo entry = null;

	/**
	 * This is the editor's list of all user-defined properties. messageOK scans it for name
	 * clashes and appends the edited record to it on success.
	 */
	private List<UserDefPropertyTypeInfo> list = null;

	/**
	 * Holds the value types offered for user-defined properties. A combo index is mapped back to
	 * the entry at the same position by getPropertyName.
	 */
	private List<PropertyTypeInfo> propertyTypeInfoList;
	/**
	 * Holds the container types for the parent combo, in the same order as that combo's items.
	 */
	private List<PropertyTypeInfo> parentPropertyTypeInfoList;
	/**
	 * Holds every instance type. comboBoxParentContainerActionPerformed filters it by prefix into
	 * the list below.
	 */
	private List<PropertyTypeInfo> instancePropertyTypeInfoListAll;
	/**
	 * Holds the instance types whose names start with the selected parent's name. fillInstanceList
	 * uses it, and isValidInstance accepts its names as instance tokens.
	 */
	private List<PropertyTypeInfo> instancePropertyTypeInfoListForParentProperty;

	/**
	 * Created lazily by openMibViewer and reused on every later open, so the tree keeps its state
	 * between openings.
	 */
	private MibTreeViewer mibTreeViewer;
	/**
	 * This field is static, so the last attribute confirmed in any instance of this dialog is
	 * expanded again the next time any MIB viewer opens.
	 */
	private static MibAttribute lastSelectedAttribute = null;

	/**
	 * Holds the image and symbol paths shown when the record was loaded. messageOK falls back to
	 * them when the icon selector reports no change or throws.
	 */
	private String oldImage = ""; //$NON-NLS-1$
	private String oldSymbol = ""; //$NON-NLS-1$

	/**
	 * Creates a new instance of <code>DialogUserDefinedPropertyEntry</code>
	 */
	public DialogUserDefinedPropertyEntry() {
		// Builds the widgets and fills the combos before the first setData. At that point entry is
		// still null, so every field starts empty.
		initComponents();
		setPreferredSize(new Dimension(600, 400));
		setMinimumSize(new Dimension(600, 400));
		initOptionMenus();
		setData();
	}

	/**
	 * Loads the three type lists from the remote project through ProjectCache and adds their
	 * labels to the combos. Value types whose name starts with "UserEntered_" get no combo item.
	 */
	private void initOptionMenus() {
		propertyTypeInfoList = Arrays
				.asList(ProjectCache
						.instance()
						.getRemoteProject()
						.getPropertyTypeListForUserDefPropertyTypeList());
		parentPropertyTypeInfoList = Arrays
				.asList(ProjectCache.instance().getRemoteProject()
						.getContainerPropertyTypeList(false));
		instancePropertyTypeInfoListAll = Arrays
				.asList(ProjectCache.instance().getRemoteProject()
						.getInstancePropertyTypeList());

		// add property types
		for (PropertyTypeInfo i : propertyTypeInfoList) {
			// Types prefixed "UserEntered_" are left out of the value-type combo. showValues
			// strips that prefix before looking up a record's type, so such a record shows the
			// matching plain type.
			if (!i.propertyTypeName.startsWith("UserEntered_")) { //$NON-NLS-1$
				comboBoxValueType.addItem(i.propertyTypeLabel);
			}
		}

		// add container property types (parent container property type)
		for (PropertyTypeInfo i : parentPropertyTypeInfoList) {
			comboBoxParentContainer.addItem(i.propertyTypeLabel);
		}

		// add instances
		fillInstanceList();
	}

	/**
	 * The order matters. showValues first sets the combos and text fields, then sensitiveMapping
	 * enables fields for the shown type and blanks any disabled mapping, factor or offset text,
	 * and finally sensitiveEditability locks fields when the record is in use.
	 */
	private void setData() {
		showValues();
		sensitiveMapping();
		sensitiveEditability();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setData(List<UserDefPropertyTypeInfo> list,
			UserDefPropertyTypeInfo entry,
			Class<UserDefPropertyTypeInfo> entryClass, Object context) {
		// Both references are kept. messageOK edits this entry in place and uses the list for
		// duplicate detection and insertion.
		this.entry = entry;
		this.list = list;

		// A non-null entryClass means the given record is a template. A new user-defined record is
		// built from its fields, and the original is left untouched.
		if (entryClass != null) {
			String entryName = null;
			// Adds the "UserDef_" prefix only when it is missing. For example, "temp" becomes
			// "UserDef_temp", while "UserDef_temp" stays unchanged, because messageOK rejects
			// user-defined names without the prefix.
			if (entry.name.startsWith("UserDef_")) //$NON-NLS-1$
				entryName = entry.name;
			else
				entryName = "UserDef_" + entry.name; //$NON-NLS-1$

			// create a new user defined entry from the given one
			this.entry = new UserDefPropertyTypeInfo(0, entryName, entry.label,
					entry.mibVariable, entry.instance, entry.propertyType,
					entry.parentPropertyType, entry.psm, true, 0, false,
					entry.mapping, entry.factor, entry.offset, entry.image,
					entry.symbol, entry.userEnteredValue);
		} else {
			// A record with no psm is treated as new. It gets the bare prefix "UserDef_" as its
			// name, which messageOK rejects until the user adds something after it, and it gets
			// the psm "kernel" and is flagged as user-defined.
			if (entry.psm == null) {
				// new property, set "UserDef_" as name
				this.entry.name = "UserDef_"; //$NON-NLS-1$

				// set default psm
				this.entry.psm = "kernel"; //$NON-NLS-1$

				// userdef
				this.entry.isUserdefined = true;
			}
		}
		setData();
	}

	/**
	 * Lays the form out in a GridBag. Rows are 1 name, 2 label, 4 icon, 5 parent, 7 MIB variable
	 * and button, 8 instance text and combo, 9 value type, 10 the mapping separator, and 11 to 13
	 * mapping, factor and offset.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		java.awt.GridBagConstraints gridBagConstraints;

		beanSeparator1 = new BeanSeparator();
		labelPropertyName = new JLabel();
		textFieldPropertyName = new JTextField();
		labelPropertyLabel = new JLabel();
		textFieldPropertyLabel = new JTextField();
		labelParentContainer = new JLabel();
		comboBoxParentContainer = new JComboBox();
		labelSymbol = new JLabel();
		labelValueType = new JLabel();
		comboBoxValueType = new JComboBox();
		labelMibVariableOrOid = new JLabel();
		textFieldMibVariableOid = new JTextField();
		buttonMibVariable = new JButton();
		labelInstance = new JLabel();
		textFieldInstance = new JTextField();
		comboBoxInstance = new JComboBox();
		labelBlanks1 = new JLabel();
		labelBlanks2 = new JLabel();
		labelFill = new JLabel();
		labelBlanks3 = new JLabel();
		beanSeparator2 = new BeanSeparator();
		labelMapping = new JLabel();
		labelFactor = new JLabel();
		labelOffset = new JLabel();
		textFieldMapping = new JTextField();
		textFieldFactor = new JTextField();
		textFieldOffset = new JTextField();
		iconSelectorDialog = new IconSelectorDialog();

		setLayout(new java.awt.GridBagLayout());

		beanSeparator1.setText("USER_DEFINED_PROPERTY");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(beanSeparator1, gridBagConstraints);

		labelPropertyName.setText("NAME:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelPropertyName, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(textFieldPropertyName, gridBagConstraints);

		labelPropertyLabel.setText("LABEL:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelPropertyLabel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(textFieldPropertyLabel, gridBagConstraints);

		labelParentContainer.setText("PARENT_PROPERTY:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelParentContainer, gridBagConstraints);

		comboBoxParentContainer
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						comboBoxParentContainerActionPerformed(evt);
					}
				});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(comboBoxParentContainer, gridBagConstraints);

		labelSymbol.setText("ICON:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelSymbol, gridBagConstraints);

		labelValueType.setText("PROPERTY_TYPE:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelValueType, gridBagConstraints);

		comboBoxValueType.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboBoxValueTypeActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(comboBoxValueType, gridBagConstraints);

		labelMibVariableOrOid.setText("MIB_VARIABLE_OID:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelMibVariableOrOid, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(textFieldMibVariableOid, gridBagConstraints);

		buttonMibVariable.setText("...");
		buttonMibVariable.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				buttonMibVariableActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(buttonMibVariable, gridBagConstraints);

		labelInstance.setText("INSTANCE:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelInstance, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(textFieldInstance, gridBagConstraints);

		comboBoxInstance.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				comboBoxInstanceActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(comboBoxInstance, gridBagConstraints);

		// The blank labels in row 16 hold columns 0, 2 and 3 open to the width of their space
		// strings, so the form keeps its column widths when fields are empty.
		labelBlanks1.setText("    ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 16;
		add(labelBlanks1, gridBagConstraints);

		labelBlanks2
				.setText("                                                                                 ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 16;
		add(labelBlanks2, gridBagConstraints);

		// This empty label has both weights set to 1, so it absorbs all extra width and height and
		// keeps the form packed toward the top left.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		add(labelFill, gridBagConstraints);

		labelBlanks3.setText("                                     ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 16;
		add(labelBlanks3, gridBagConstraints);

		beanSeparator2.setText("MAPPING");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		add(beanSeparator2, gridBagConstraints);

		labelMapping.setText("MAPPING:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelMapping, gridBagConstraints);

		labelFactor.setText("FACTOR:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelFactor, gridBagConstraints);

		labelOffset.setText("OFFSET:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelOffset, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(textFieldMapping, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(textFieldFactor, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(textFieldOffset, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(iconSelectorDialog, gridBagConstraints);

	}//GEN-END:initComponents

	private void buttonMibVariableActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_buttonMibVariableActionPerformed
		// open MibViewer here
		openMibViewer();

	}// GEN-LAST:event_buttonMibVariableActionPerformed

	private void comboBoxInstanceActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_comboBoxInstanceActionPerformed
		// removeAllItems in fillInstanceList leaves the combo with no selection and index -1. The
		// guard keeps that refill from overwriting the instance text with null.
		int index = comboBoxInstance.getSelectedIndex();
		if (index == -1)
			return;
		String instance = (String) comboBoxInstance.getSelectedItem();
		textFieldInstance.setText(instance);
	}// GEN-LAST:event_comboBoxInstanceActionPerformed

	private void comboBoxParentContainerActionPerformed(
			java.awt.event.ActionEvent evt) {// GEN-FIRST:event_comboBoxParentContainerActionPerformed
		// Rebuilds the instance choices from scratch for the chosen parent by name prefix. For
		// example, parent "Port" keeps instance types named "Port..." only. With no selection, the
		// name is "" and every instance type matches, because startsWith("") is always true.
		String parentProperty = getPropertyName(parentPropertyTypeInfoList,
				comboBoxParentContainer.getSelectedIndex());
		instancePropertyTypeInfoListForParentProperty = new ArrayList<PropertyTypeInfo>();
		for (PropertyTypeInfo i : instancePropertyTypeInfoListAll) {

			if (i.propertyTypeName.startsWith(parentProperty)) {
				instancePropertyTypeInfoListForParentProperty.add(i);
			}
		}
		fillInstanceList();
	}// GEN-LAST:event_comboBoxParentContainerActionPerformed

	/**
	 * Changing the value type re-enables the mapping fields for the new type and clears any that
	 * become disabled.
	 */
	private void comboBoxValueTypeActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_comboBoxValueTypeActionPerformed
		sensitiveMapping();
	}// GEN-LAST:event_comboBoxValueTypeActionPerformed

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean messageOK(boolean showErrors) {
		// Clears red labels from the last attempt, so only the first failing field of this call is
		// marked.
		resetErrorFields();

		// get values
		String name = textFieldPropertyName.getText();
		String label = textFieldPropertyLabel.getText();
		String parentPropertyType = getPropertyName(
				parentPropertyTypeInfoList, comboBoxParentContainer
						.getSelectedIndex());
		String propertyType = getPropertyName(propertyTypeInfoList,
				comboBoxValueType.getSelectedIndex());
		String mibVariable = textFieldMibVariableOid.getText();
		String instance = textFieldInstance.getText();
		String mapping = textFieldMapping.getText();
		String factor = textFieldFactor.getText();
		String offset = textFieldOffset.getText();

		// The icon values default to the ones loaded by showValues. Each selector call is guarded
		// on its own, so a failure there keeps the old path instead of blocking the save.
		String image = oldImage;
		String symbol = oldSymbol;

		try {
			iconSelectorDialog.loadImages();
		} catch (Exception e) {
		}
		try {
			if (iconSelectorDialog.isImagePathModified()) {
				image = iconSelectorDialog.getImagePath();
			}
		} catch (Exception e) {
		}
		try {
			if (iconSelectorDialog.isSymbolPathModified()) {
				symbol = iconSelectorDialog.getSymbolPath();
			}
		} catch (Exception e) {
		}

		// The checks run in this order: name not empty; a user-defined name must start with
		// "UserDef_" and be longer than it; name unique; label, parent and value type set; MIB
		// variable not empty; instance valid; mapping parseable. The first failure returns false,
		// and its label turns red only when showErrors is true. For example, "UserDef_" alone
		// fails, while "UserDef_load" passes.
		boolean errorEmpty = false;
		// validate components
		// name
		if (name.length() == 0) {
			if (showErrors) {
				labelPropertyName.setForeground(Color.red);
				errorEmpty = true;
			}

			return false;
		}

		// name invalid, must start with UserDef_
		if (entry.isUserdefined
				&& (!name.startsWith("UserDef_") || name.equals("UserDef_"))) { //$NON-NLS-1$ //$NON-NLS-2$
			if (showErrors) {
				labelPropertyName.setForeground(Color.red);
				errorEmpty = true;
			}

			return false;
		}

		// name used
		UserDefPropertyTypeInfo foundEntry = null;
		// Compares references, so the record being edited never counts as its own duplicate, while
		// any other record with the same name does.
		for (UserDefPropertyTypeInfo e : list) {
			if (entry != e && name.equals(e.name)) {
				foundEntry = e;
				break;
			}
		}

		if (foundEntry != null) {
			if (showErrors) {
				labelPropertyName.setForeground(Color.red);
				errorEmpty = true;
			}
			return false;
		}

		// label
		if (label.length() == 0) {
			if (showErrors) {
				labelPropertyLabel.setForeground(Color.red);
				errorEmpty = true;
			}
			return false;
		}
		// parentcontainer
		if (parentPropertyType.length() == 0) {
			if (showErrors) {
				labelParentContainer.setForeground(Color.red);
				errorEmpty = true;
			}
			return false;
		}
		// propertytype
		if (propertyType.length() == 0) {
			if (showErrors) {
				labelValueType.setForeground(Color.red);
				errorEmpty = true;
			}
			return false;
		}
		// mibvariable or oid
		if (mibVariable.length() == 0) {
			if (showErrors) {
				labelMibVariableOrOid.setForeground(Color.red);
				errorEmpty = true;
			}
			return false;
		}
		// instance
		if (!isValidInstance(instance)) {
			if (showErrors) {
				labelInstance.setForeground(Color.red);
				errorEmpty = true;
			}
			return false;
		}
		// mapping
		if (MappingHelper.getMappingList(mapping) == null) {
			if (showErrors) {
				labelMapping.setForeground(Color.red);
				errorEmpty = true;
			}
			return false;
		}
		// factor
		if (factor.length() > 0) {
			// An empty factor is allowed. A given factor must parse as a double and must not be
			// zero. For example, "2.5" passes, while "0", "0.0" and "abc" fail.
			boolean inputError = false;
			double factorValue = 0d;
			try {
				factorValue = Double.parseDouble(factor);
			} catch (NumberFormatException e) {
				inputError = true;
			}
			if (inputError || factorValue == 0) {
				if (showErrors) {
					labelFactor.setForeground(Color.red);
					errorEmpty = true;
				}
				return false;
			}

		}
		// offset
		if (offset.length() > 0) {
			// An empty offset is allowed. A given offset only needs to parse as a double, so zero
			// and negative values pass.
			boolean inputError = false;
			double offsetValue = 0d;
			try {
				offsetValue = Double.parseDouble(offset);
			} catch (NumberFormatException e) {
				inputError = true;
			}
			if (inputError) {
				if (showErrors) {
					labelOffset.setForeground(Color.red);
					errorEmpty = true;
				}
				return false;
			}

		}
		if (errorEmpty) {
			String caption = Translator.instance().getTranslation("INPUT_ERROR");
			String text = Translator.instance().getTranslation("MSG_VALUE_MISSING");
			IHVOptionPane.showMessageDialog(DialogUserDefinedPropertyEntry.this, text,
					caption, JOptionPane.ERROR_MESSAGE);

		}
		// The values are written back only after every check has passed, so a rejected form leaves
		// the record unchanged.
		if (entry != null) {
			entry.name = name;
			entry.label = label;
			entry.parentPropertyType = parentPropertyType;
			// Keeps a specific "UserDefEnum_" type only when the combo still shows EnumString,
			// since getIndex displays such types as EnumString. For example, "UserDefEnum_Mode"
			// with EnumString selected is kept, and choosing Integer replaces it with "Integer".
			if (entry.propertyType == null
					|| !entry.propertyType.startsWith("UserDefEnum_")
					|| !propertyType.equals(PropertyTypeEnumString)) {
				entry.propertyType = propertyType;
			}
			entry.mibVariable = mibVariable;
			entry.instance = instance;
			entry.mapping = mapping;
			entry.factor = factor;
			entry.offset = offset;
			entry.image = image;
			entry.symbol = symbol;
		}

		// Appends the record only if the list does not already contain it, so editing an existing
		// record does not add it twice.
		if (!list.contains(entry)) {
			list.add(entry);
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean messageReload() {
		// reload the MIB data
		if (mibTreeViewer != null) {
			// Gives the already-built tree the current MIB data. When the viewer has never been
			// opened, there is nothing to refresh and the method still returns true.
			mibTreeViewer.getMibTreeModel().setMibData(Mib.getMib());
		}
		return true;
	}

	/*
	 * Diese Methode zeigt alle Werte an
	 */
	public boolean showValues() {
		// Copies the record into the widgets, or blanks everything when entry is null. A type or
		// parent that getIndex cannot find gives index -1, which leaves the combo with no
		// selection.
		boolean isSet = true;
		resetErrorFields();

		String name = "";
		String label = "";
		String parent_container = "";
		String property_type = "";
		String mib_variable = "";
		String instance = "";
		String mapping = "";
		String factor = "";
		String offset = "";
		String image = "";
		String symbol = "";

		if (entry != null) {
			name = entry.name;
			label = entry.label;

			property_type = entry.propertyType;
			parent_container = entry.parentPropertyType;

			mib_variable = entry.mibVariable;
			instance = entry.instance;
			mapping = entry.mapping;
			factor = entry.factor;
			offset = entry.offset;

			// Null paths are turned into "" because they are passed to the icon selector and kept
			// as the fallback values in oldImage and oldSymbol.
			image = (entry.image == null) ? "" : entry.image;
			symbol = (entry.symbol == null) ? "" : entry.symbol;
		}
		textFieldPropertyName.setText(name);
		textFieldPropertyLabel.setText(label);

		comboBoxParentContainer.setSelectedIndex(getIndex(
				parentPropertyTypeInfoList, parent_container));
		comboBoxValueType.setSelectedIndex(getIndex(propertyTypeInfoList,
				getPropertyNameStr(property_type)));

		textFieldMibVariableOid.setText(mib_variable);
		textFieldInstance.setText(instance);
		textFieldMapping.setText(mapping);
		textFieldFactor.setText(factor);
		textFieldOffset.setText(offset);
		iconSelectorDialog.setImage(image);
		iconSelectorDialog.setSymbol(symbol);
		oldImage = image;
		oldSymbol = symbol;

		return isSet;
	}

	/**
	 * Removes every "UserEntered_" occurrence so a record's type can be found in the combo. For
	 * example, "UserEntered_Integer" becomes "Integer", and null stays null, which getIndex turns
	 * into -1.
	 */
	private String getPropertyNameStr(String property) {
		return property == null ? null : property.replaceAll(
				"UserEntered_", "");
	}

	/**
	 * Set error fields back to black.
	 */
	public void resetErrorFields() {
		// Clears the red marking for every validated field, plus the icon label.
		labelPropertyName.setForeground(Color.BLACK);
		labelPropertyLabel.setForeground(Color.BLACK);
		labelParentContainer.setForeground(Color.BLACK);
		labelValueType.setForeground(Color.BLACK);
		labelMibVariableOrOid.setForeground(Color.BLACK);
		labelInstance.setForeground(Color.BLACK);
		labelMapping.setForeground(Color.BLACK);
		labelFactor.setForeground(Color.BLACK);
		labelOffset.setForeground(Color.BLACK);
		labelSymbol.setForeground(Color.BLACK);
	}

	/**
	 * Set mapping fields sensitive.
	 */
	private void sensitiveMapping() {
		// Reads the name of the selected value type. With no selection it gets "", which falls
		// through to OTHER and disables all three mapping fields.
		String value = getPropertyName(propertyTypeInfoList, comboBoxValueType
				.getSelectedIndex());

		VAR_TYPE varType = VAR_TYPE.OTHER;

		if (value.equals(PropertyTypeEnumString)) {
			varType = VAR_TYPE.ENUM;
		} else if (value.equals(PropertyTypeInteger)
				|| value.equals(PropertyTypeFloat)) {
			varType = VAR_TYPE.INT_FLOAT;
		}

		sensitiveMapping(varType);
	}

	/**
	 * Enables each mapping field only for its type group and then empties every disabled field.
	 * Hidden stale values therefore never reach messageOK, which saves "" for them.
	 */
	private void sensitiveMapping(VAR_TYPE varType) {
		// mapping
		labelMapping.setEnabled(varType == VAR_TYPE.ENUM);
		textFieldMapping.setEnabled(varType == VAR_TYPE.ENUM);
		// factor
		labelFactor.setEnabled(varType == VAR_TYPE.INT_FLOAT);
		textFieldFactor.setEnabled(varType == VAR_TYPE.INT_FLOAT);
		// offset
		labelOffset.setEnabled(varType == VAR_TYPE.INT_FLOAT);
		textFieldOffset.setEnabled(varType == VAR_TYPE.INT_FLOAT);

		if (!textFieldMapping.isEnabled())
			textFieldMapping.setText(""); //$NON-NLS-1$
		if (!textFieldFactor.isEnabled())
			textFieldFactor.setText(""); //$NON-NLS-1$
		if (!textFieldOffset.isEnabled())
			textFieldOffset.setText(""); //$NON-NLS-1$
	}

	/**
	 * Disable the name, parent, type and MIB variable fields when the
	 * property is already in use.
	 */
	private void sensitiveEditability() {
		// Runs only once a record is bound. If the record's numberUsed is above zero, the name,
		// parent, value type and MIB variable controls are locked, while label, instance, mapping
		// and icon stay editable.
		if (entry == null)
			return;
		boolean complete = true;
		if (entry.numberUsed > 0) {
			complete = false;
		}
		boolean partial = entry.hasStatusConfig;

		labelPropertyName.setEnabled(complete);
		textFieldPropertyName.setEnabled(complete);
		labelParentContainer.setEnabled(complete);
		comboBoxParentContainer.setEnabled(complete);
		labelValueType.setEnabled(complete);
		comboBoxValueType.setEnabled(complete);
		labelMibVariableOrOid.setEnabled(complete);
		textFieldMibVariableOid.setEnabled(complete);
		buttonMibVariable.setEnabled(complete);
	}

	/**
	 * Returns the position of the first entry whose propertyTypeName equals itemName, or -1. A
	 * "UserDefEnum_" name that is not in the list falls back to the index of EnumString, so such
	 * types show as EnumString.
	 */
	private static int getIndex(List<PropertyTypeInfo> list, String itemName) {
		if (itemName == null)
			return -1;
		int index = 0;
		for (PropertyTypeInfo i : list) {
			if (i.propertyTypeName.equals(itemName)) {
				return index;
			}
			index++;
		}

		if (itemName.startsWith("UserDefEnum_")) {
			return getIndex(list, PropertyTypeEnumString);
		}

		return -1;
	}

	/**
	 * Turns a combo index into the type name at the same list position, and turns index -1 into
	 * "". Callers check for "" to detect a missing choice.
	 */
	private static String getPropertyName(List<PropertyTypeInfo> list, int index) {
		if (index == -1) {
			return ""; //$NON-NLS-1$
		}
		return list.get(index).propertyTypeName;
	}

	/**
	 * Replaces the instance combo's items with the filtered instance types for the current parent.
	 */
	private void fillInstanceList() {
		comboBoxInstance.removeAllItems();
		for (PropertyTypeInfo i : instancePropertyTypeInfoListForParentProperty) {
			comboBoxInstance.addItem(i.propertyTypeName);
		}
	}

	/**
	 * Builds a modal OK/Cancel dialog with the MIB tree and a button that opens the MIB manager.
	 * Its OK handler copies the chosen object into this form.
	 */
	private void openMibViewer() {
		if (mibTreeViewer == null) {
			mibTreeViewer = new MibTreeViewer();
			mibTreeViewer.setPopupMenuEnabled(false);
		}

		// A new MIB manager window is built on every open, and it is shown only when its button is
		// pressed.
		final MibManagerIndHiVision mibMan = new MibManagerIndHiVision(
				WindowHelper.getWindowAncestor(this), this, true);
		Translator.instance().localizeComponent(mibMan);
		mibMan.applyComponentOrientation(ComponentOrientation
				.getOrientation(Locale.getDefault()));

		// Expands the tree to the object chosen last, in any dialog instance, so repeated lookups
		// start where the user left off.
		if (lastSelectedAttribute != null) {
			mibTreeViewer.showTreePath(lastSelectedAttribute);
		}

		HPanel treePanel = new IHVPanel(getDialogContext()) {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public boolean messageOK(boolean showErrors) {
				// With no node selected, OK returns false, and nothing in this form changes.
				MibAttribute selectedEntry = mibTreeViewer.getSelectedNode();
				if (selectedEntry == null)
					return false;

				lastSelectedAttribute = mibTreeViewer.getSelectedNode();

				String oid = selectedEntry.getObjectId().toString();
				String mibVariable = selectedEntry.getName();
				String syntax = ""; //$NON-NLS-1$
				boolean isInteger = false;
				boolean isEnum = false;
				boolean isCounter = false;
				boolean isTimeTicks = false;
				boolean isIpAddress = false;
				boolean isMacAddress = false;

				String mapping = ""; //$NON-NLS-1$

				// The cast and the syntax queries share one guard. If the node is not an
				// ObjectType or a query throws, every flag stays false, and the value type falls
				// back to String with an empty mapping.
				try {
					Syntax s = ((ObjectType) selectedEntry).getSyntax();
					isInteger = s.isGauge() || s.isInteger() || s.isBITS();
					isEnum = s.isEnum();
					isCounter = s.isCounter() || s.isCounter64();
					isTimeTicks = s.isTimeTicks();
					isIpAddress = s.isInetAddress();
					isMacAddress = s.isMACAddress();

					if (isEnum) {
						mapping = MappingHelper.getMappingStr(s.getEnum()
								.getEnumList());
					}

				} catch (Exception ex) {
				}

				textFieldMibVariableOid.setText(mibVariable);
				textFieldMibVariableOid.setText(oid);

				// The checks run in priority order: Enum, Counter or Counter64, TimeTicks, IP
				// address, MAC address, then Gauge, Integer or BITS, then String. For example, an
				// enumerated integer syntax gives EnumString, not Integer.
				String valueType;
				if (isEnum) {
					valueType = PropertyTypeEnumString;
				} else if (isCounter) {
					valueType = PropertyTypeCounter;
				} else if (isTimeTicks) {
					valueType = PropertyTypeTime;
				} else if (isIpAddress) {
					valueType = PropertyTypeIpAddress;
				} else if (isMacAddress) {
					valueType = PropertyTypeMacAddress;
				} else if (isInteger) {
					valueType = PropertyTypeInteger;
				} else {
					valueType = PropertyTypeString;
				}
				// Selecting the type fires the value-type listener before the mapping text is set.
				// The final sensitiveMapping call then applies the field states with that text in
				// place.
				comboBoxValueType.setSelectedIndex(getIndex(propertyTypeInfoList, valueType));
				textFieldMapping.setText(mapping);
				sensitiveMapping();

				return true;
			}
		};

		JButton buttonOpenMibManager = new JButton("MIB-Manager");
		buttonOpenMibManager.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Utilities.translate = false;
				WindowHelper.centerToOwner(mibMan);
				mibMan.setVisible(true);
			}
		});

		treePanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(4, 4, 4, 4);

		treePanel.add(mibTreeViewer, c);

		c.gridx = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.PAGE_START;
		treePanel.add(buttonOpenMibManager, c);

		// Both this OK/Cancel dialog and the MIB manager are modal and are parented to this
		// panel's window.
		OkCancelDialog oKCancelTreeDialog = new IhvOkCancelDialog(
				SwingUtilities.getWindowAncestor(this), treePanel,
				getDialogContext(), true);

		oKCancelTreeDialog.setTitle("MIB_VIEWER");
		oKCancelTreeDialog.setHideHelpButton(true);
		oKCancelTreeDialog.centerToOwner();
		Translator.instance().localizeComponent(oKCancelTreeDialog);
		oKCancelTreeDialog.setVisible(true);
	}

	/**
	 * An instance is a dot-separated list of tokens, and it is empty-rejected. Each token must
	 * either be the name of a filtered instance type or be accepted by the Oid constructor. For
	 * example, in "X.3", X passes if an instance type is named "X", and "3" passes if new Oid("3")
	 * does not throw.
	 */
	private boolean isValidInstance(String instance) {
		if (instance.length() == 0) {
			return false;
		}
		String[] split = instance.split("\\."); //$NON-NLS-1$
		for (String token : split) {
			boolean found = false;
			for (PropertyTypeInfo p : instancePropertyTypeInfoListForParentProperty) {
				if (p.propertyTypeName.equals(token)) {
					found = true;
					break;
				}
			}
			if (!found) {
				try {
					new Oid(token);
				} catch (OidException e) {
					return false;
				}
			}
		}
		return true;
	}

	// Variablendeklaration - nicht modifizieren//GEN-BEGIN:variables
	private BeanSeparator beanSeparator1;
	private BeanSeparator beanSeparator2;
	private JButton buttonMibVariable;
	private JComboBox comboBoxInstance;
	private JComboBox comboBoxParentContainer;
	private JComboBox comboBoxValueType;
	/**
	 * Holds the image and symbol paths edited on the ICON row. showValues sets it, and messageOK
	 * reads its modified paths.
	 */
	private IconSelectorDialog iconSelectorDialog;
	private JLabel labelBlanks1;
	private JLabel labelBlanks2;
	private JLabel labelBlanks3;
	private JLabel labelFactor;
	private JLabel labelFill;
	private JLabel labelInstance;
	private JLabel labelMapping;
	private JLabel labelMibVariableOrOid;
	private JLabel labelOffset;
	private JLabel labelParentContainer;
	private JLabel labelPropertyLabel;
	private JLabel labelPropertyName;
	private JLabel labelSymbol;
	private JLabel labelValueType;
	private JTextField textFieldFactor;
	private JTextField textFieldInstance;
	private JTextField textFieldMapping;
	private JTextField textFieldMibVariableOid;
	private JTextField textFieldOffset;
	private JTextField textFieldPropertyLabel;
	private JTextField textFieldPropertyName;
	// Ende der Variablendeklaration//GEN-END:variables

}
