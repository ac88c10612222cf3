/*
 * Shows one ObjectType MIB attribute as a form. Text fields hold the name, reference, status,
 * units, augments, access, default value and syntax, and lists hold the enum values and index
 * entries, all above a description panel. initComponents builds the layout once from the
 * constructor. setAttribute stores the attribute that getAttribute and the syntax button handler
 * later read. Each setAttribute call rewrites every field and shows or hides the two lists, so one
 * panel can be reused for attribute after attribute.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.TextualConvention;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Meets the AttributePanel contract through getAttribute and setAttribute; the rest of the class
 * is layout and display helpers.
 */
public class ObjectTypePanel extends com.renvaza.network.mib.components.AttributePanel
{

	/**
	 * Set by setAttribute and read by getAttribute and getTextualConvention; it stays null until
	 * setAttribute has run.
	 */
	private ObjectType attribute;

	private javax.swing.JLabel accessLabel;

	private javax.swing.JTextField accessTextField;

	private javax.swing.JLabel augmentsLabel;

	private javax.swing.JTextField augmentsTextField;

	private javax.swing.JLabel defValueLabel;

	private javax.swing.JTextField defValueTextField;

	/**
	 * Sits in the CENTER of the panel's BorderLayout, so it gets whatever space the form in NORTH
	 * leaves over.
	 */
	private com.renvaza.network.mib.components.DescriptionPanel descriptionPanel1;

	/**
	 * Shows either the enum values or the kibbles of the current syntax; its scroll pane is hidden
	 * when the syntax has neither.
	 */
	private javax.swing.JList enumList;

	/**
	 * Lists the attribute's index entries; the enclosing indexPanel is hidden when there are none.
	 */
	private javax.swing.JList indexList;

	private javax.swing.JPanel indexPanel;

	private javax.swing.JScrollPane indexScrollPane;

	private javax.swing.JLabel jLabel1;

	private javax.swing.JPanel jPanel1;

	private javax.swing.JScrollPane jScrollPane1;

	private javax.swing.JLabel nameLabel;

	private javax.swing.JTextField nameTextField;

	private javax.swing.JLabel referenceLabel;

	private javax.swing.JTextField referenceTextField;

	private javax.swing.JButton showSyntaxDescriptionButton;

	private javax.swing.JLabel statusLabel;

	private javax.swing.JTextField statusTextField;

	private javax.swing.JLabel syntaxLabel;

	private javax.swing.JTextField syntaxTextField;

	private javax.swing.JLabel unitsLabel;

	private javax.swing.JTextField unitsTextField;

	public ObjectTypePanel()
	{
		initComponents();
	}

	/**
	 * Builds the widget tree: descriptionPanel1 in CENTER and jPanel1, a GridBagLayout form, in
	 * NORTH. Labels go in column 0 and values in columns 1 to 2. The rows are 0 name, 1 reference,
	 * 2 status, 3 units, 4 augments, 5 access, 6 default value, 7 syntax, 8 enum list and 9 index
	 * panel.
	 */
	private void initComponents()
	{
		descriptionPanel1 = new com.renvaza.network.mib.components.DescriptionPanel();
		jPanel1 = new javax.swing.JPanel();
		nameLabel = new javax.swing.JLabel();
		nameTextField = new javax.swing.JTextField();
		referenceLabel = new javax.swing.JLabel();
		referenceTextField = new javax.swing.JTextField();
		statusLabel = new javax.swing.JLabel();
		statusTextField = new javax.swing.JTextField();
		unitsLabel = new javax.swing.JLabel();
		unitsTextField = new javax.swing.JTextField();
		augmentsLabel = new javax.swing.JLabel();
		augmentsTextField = new javax.swing.JTextField();
		defValueLabel = new javax.swing.JLabel();
		defValueTextField = new javax.swing.JTextField();
		accessLabel = new javax.swing.JLabel();
		accessTextField = new javax.swing.JTextField();
		syntaxLabel = new javax.swing.JLabel();
		jScrollPane1 = new javax.swing.JScrollPane();
		enumList = new javax.swing.JList();
		indexPanel = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		indexScrollPane = new javax.swing.JScrollPane();
		indexList = new javax.swing.JList();
		showSyntaxDescriptionButton = new javax.swing.JButton();
		syntaxTextField = new javax.swing.JTextField();

		setLayout(new java.awt.BorderLayout());

		add(descriptionPanel1, java.awt.BorderLayout.CENTER);

		jPanel1.setLayout(new java.awt.GridBagLayout());

		nameLabel.setText("Name:");
		// The first row sets no gridx or gridy, so GridBagConstraints.RELATIVE puts the label at
		// cell (0,0) and the name field right after it.
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(nameLabel, gridBagConstraints1);

		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
		// weightx 1.0 lets the name field's columns take up extra width, which also widens the
		// value fields of the later rows that share those columns.
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(nameTextField, gridBagConstraints2);

		referenceLabel.setText("Reference:");
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(referenceLabel, gridBagConstraints3);

		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.gridwidth = 2;
		gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(referenceTextField, gridBagConstraints4);

		statusLabel.setText("Status");
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints5.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(statusLabel, gridBagConstraints5);

		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.gridy = 2;
		gridBagConstraints6.gridwidth = 2;
		gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(statusTextField, gridBagConstraints6);

		unitsLabel.setText("Units");
		java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 3;
		gridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints7.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(unitsLabel, gridBagConstraints7);

		java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.gridy = 3;
		gridBagConstraints8.gridwidth = 2;
		gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(unitsTextField, gridBagConstraints8);

		augmentsLabel.setText("Augments");
		java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 4;
		gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints9.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(augmentsLabel, gridBagConstraints9);

		java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 4;
		gridBagConstraints10.gridwidth = 2;
		gridBagConstraints10.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints10.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(augmentsTextField, gridBagConstraints10);

		defValueLabel.setText("DefValue");
		java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		// The default value gets row 6 although access is added after it with row 5; explicit
		// gridy values fix the visual order whatever the add order.
		gridBagConstraints11.gridy = 6;
		gridBagConstraints11.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints11.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(defValueLabel, gridBagConstraints11);

		java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
		gridBagConstraints12.gridx = 1;
		gridBagConstraints12.gridy = 6;
		gridBagConstraints12.gridwidth = 2;
		gridBagConstraints12.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints12.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(defValueTextField, gridBagConstraints12);

		accessLabel.setText("Access");
		java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
		gridBagConstraints13.gridx = 0;
		gridBagConstraints13.gridy = 5;
		gridBagConstraints13.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints13.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(accessLabel, gridBagConstraints13);

		java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
		gridBagConstraints14.gridx = 1;
		gridBagConstraints14.gridy = 5;
		gridBagConstraints14.gridwidth = 2;
		gridBagConstraints14.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints14.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(accessTextField, gridBagConstraints14);

		syntaxLabel.setText("Syntax");
		java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 7;
		gridBagConstraints15.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints15.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(syntaxLabel, gridBagConstraints15);

		// The preferred size gives the enum list a starting height of 80 pixels.
		jScrollPane1.setPreferredSize(new java.awt.Dimension(454, 80));
		jScrollPane1.setViewportView(enumList);

		// The enum list spans all three columns, and weighty 1.0 gives it any extra vertical space
		// in the form.
		java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
		gridBagConstraints16.gridx = 0;
		gridBagConstraints16.gridy = 8;
		gridBagConstraints16.gridwidth = 3;
		gridBagConstraints16.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints16.weighty = 1.0;
		jPanel1.add(jScrollPane1, gridBagConstraints16);

		indexPanel.setLayout(new java.awt.BorderLayout());

		jLabel1.setText("Index");
		indexPanel.add(jLabel1, java.awt.BorderLayout.NORTH);

		// Like the enum list, the index list starts 80 pixels tall, under its own "Index" label in
		// the panel's NORTH.
		indexScrollPane.setPreferredSize(new java.awt.Dimension(260, 80));
		indexScrollPane.setViewportView(indexList);

		indexPanel.add(indexScrollPane, java.awt.BorderLayout.CENTER);

		java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 9;
		gridBagConstraints17.gridwidth = 3;
		gridBagConstraints17.fill = java.awt.GridBagConstraints.BOTH;
		// Without weighty the index panel keeps its preferred height while the enum list above
		// grows.
		jPanel1.add(indexPanel, gridBagConstraints17);

		showSyntaxDescriptionButton.setText("...");
		// Clicks are forwarded to showSyntaxDescriptionButtonActionPerformed; setAttribute enables
		// the button only when the attribute has a textual convention.
		showSyntaxDescriptionButton.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				showSyntaxDescriptionButtonActionPerformed(evt);
			}
		});

		// The button takes column 2 of the syntax row, so the syntax field in column 1 spans one
		// column, not the two the other value fields span.
		java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
		gridBagConstraints18.gridx = 2;
		gridBagConstraints18.gridy = 7;
		gridBagConstraints18.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(showSyntaxDescriptionButton, gridBagConstraints18);

		java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
		gridBagConstraints19.gridx = 1;
		gridBagConstraints19.gridy = 7;
		gridBagConstraints19.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints19.weightx = 1.0;
		gridBagConstraints19.insets = new java.awt.Insets(5, 5, 5, 5);
		jPanel1.add(syntaxTextField, gridBagConstraints19);

		// Placing the form in NORTH keeps it at its preferred height, leaving the remaining height
		// to the description panel.
		add(jPanel1, java.awt.BorderLayout.NORTH);

	}

	/**
	 * Opens a new TextualConventionWindow on each click and does nothing when the attribute has no
	 * textual convention.
	 */
	private void showSyntaxDescriptionButtonActionPerformed(java.awt.event.ActionEvent evt)
	{
		TextualConvention tc = getTextualConvention();
		if (tc != null) {
			TextualConventionWindow tcw = new TextualConventionWindow();
			tcw.setTextualConvention(tc);
			tcw.setVisible(true);
		}
	}

	private TextualConvention getTextualConvention()
	{
		return attribute.getTextualConvention();
	}

	@Override
	public MibAttribute getAttribute()
	{
		return attribute;
	}

	private void setVisible(JComponent c[], boolean show)
	{
		for (int i = 0; i < c.length; i++) {
			c[i].setVisible(show);
		}
	}

	private void setReference(String reference)
	{
		setTextContent(referenceTextField, reference);
	}

	private void setAugments(String augments)
	{
		setTextContent(augmentsTextField, augments);
	}

	private void setUnits(String units)
	{
		setTextContent(unitsTextField, units);
	}

	/**
	 * Null or empty text empties the field, so an attribute without this value does not show the
	 * text of the attribute shown before.
	 */
	private void setTextContent(JTextField field, String text)
	{
		field.setText(text);
	}

	/**
	 * UNSET empties the access field, like the empty case in setTextContent.
	 */
	private void setAccess(MibAttribute.Access access)
	{
		// access must not be null, because toString is called on every value other than UNSET.
		accessTextField.setText(access != MibAttribute.Access.UNSET ? access.toString() : "");
	}

	/**
	 * The cast and the store come first because getTextualConvention, called below for the button
	 * state, reads this.attribute. Passing a MibAttribute that is not an ObjectType throws
	 * ClassCastException before any field is touched.
	 */
	@Override
	public void setAttribute(MibAttribute attribute)
	{
		this.attribute = (ObjectType) attribute;

		Syntax syntax = ((ObjectType) attribute).getSyntax();
		nameTextField.setText(attribute.getFullyQualifiedName());
		setReference(attribute.getReference());
		setUnits(this.attribute.getUnits());
		// The default value is a raw object; the syntax turns it into text using its
		// displayHintAndEnumFormat format.
		Object defValue = this.attribute.getDefaultValue();
		// A null default value turns into "", which empties the field.
		setTextContent(defValueTextField, (defValue == null ? ""
				: syntax.convertAsn1Object2String(defValue, Syntax.Format.displayHintAndEnumFormat, null)));
		setAugments(this.attribute.getAugments());
		// getStatusType must not return null, because toString is called on it directly.
		statusTextField.setText(attribute.getStatusType().toString());
		setAccess(this.attribute.getAccess());

		// An enum syntax shows its name, then its size if it has one, each followed by a space,
		// while the values themselves go into enumList below. With name INTEGER and a non-null
		// size S, the field reads "INTEGER S ". Any other syntax shows its own toString.
		if (syntax.isEnum(false)) {
			StringBuffer txt = new StringBuffer(syntax.getName()).append(" ");
			if (syntax.getSize() != null) {
				{
					txt.append(syntax.getSize().toString()).append(" ");
				}
			}
			syntaxTextField.setText(txt.toString());
		} else {
			syntaxTextField.setText(syntax.toString());
		}

		// This is set anew for each attribute, so the button state from the previous attribute is
		// overwritten.
		showSyntaxDescriptionButton.setEnabled(getTextualConvention() != null);

		descriptionPanel1.setDescriptionText(attribute.getFormatedDescription());

		// An enum syntax fills the list with its enum values; otherwise the kibbles fill it if
		// present; with neither the list is hidden. Setting visible to true matters because an
		// earlier attribute may have hidden it.
		if (syntax.isEnum(false)) {
			enumList.setListData(syntax.getEnum().getEnumList());
			jScrollPane1.setVisible(true);
		} else {
			if (syntax.getKibbles() != null) {
				enumList.setListData(syntax.getKibbles().getEnumList());
				jScrollPane1.setVisible(true);
			} else {
				jScrollPane1.setVisible(false);
			}
		}

		// The local variable shadows the indexList field, so the JList is reached as
		// this.indexList. A null or empty vector hides the whole index panel.
		Vector<String> indexList = this.attribute.getIndexList();
		if (indexList != null && indexList.size() > 0) {
			this.indexList.setListData(indexList);
			indexPanel.setVisible(true);
		} else {
			indexPanel.setVisible(false);
		}

		// Showing or hiding the enum and index panels changes the form's size, so the container is
		// laid out again.
		revalidate();
	}
}
