/*
 * Edits the LDAP naming of one authorization role: the role name is shown read-only, the RDN
 * common name is typed freely, and the distinguished name is either typed by hand or built as a
 * default from the role's domain component, organizational unit and the current RDN text. setData
 * must run before anything reads role, because it stores the role and then showValues fills the
 * fields and the check box from it. While the default check box is on, each key release in the RDN
 * field rebuilds the distinguished name. Toggling the box swaps between the default and a
 * remembered hand-typed value. messageOK writes both names back into the same role object.
 */
package com.renvaza.common.userauthorization.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.beans.BeanStringWithToken;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig.LdapServerConfigRole;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The panel is its own KeyListener, so typing in the RDN field can update the derived
 * distinguished name.
 */
public class DialogLdapServerConfigRoleEntry extends HPanel implements DialogTableEntryEditor<LdapServerConfigRole>, KeyListener
// -------------------------------------------------------------------------
{

	// ---------------------------------------------------------------------
	// public methods
	// ---------------------------------------------------------------------

	
	@Override
	public void setData(List<LdapServerConfigRole> roles, LdapServerConfigRole currentEntry, Class<LdapServerConfigRole> currentEntryClass, Object owningEntity)
	// ---------------------------------------------------------------------
	{
		// the role data associated with this dialog
		role = currentEntry;

		// showValues reads role straight away, so currentEntry must not be null here; all fields
		// are overwritten from it rather than merged with what was shown before.
		showValues();
	}


	
	// ---------------------------------------------------------------------
	// public constructor
	// ---------------------------------------------------------------------
	public DialogLdapServerConfigRoleEntry()
	// ---------------------------------------------------------------------
	{
		// The components must exist before the token registration and listener setup below, which
		// dereference them.
		initComponents();

		// initialize the bean for the distinguished name with the allowed tokens
		beanStringWithTokenDistinguishedName.addToken("$RDN_DOMAIN_COMPONENT");
		// Registers the two token names with the distinguished-name bean; what the bean does with
		// them is up to that class.
		beanStringWithTokenDistinguishedName.addToken("$RDN_ORGANIZATIONAL_UNIT");
		
		// Only key release is acted on (see keyReleased), so the default distinguished name
		// follows the RDN text as it is typed; text set by code does not trigger it.
		textFieldRdnCommonName.addKeyListener(this);
		
		
		// set the desired content size of the panel
		setMinimumSize(new Dimension(800, 200));
	}

	// ---------------------------------------------------------------------
	// private methods
	// ---------------------------------------------------------------------

	/* ----------------------------------------------------------------------
	 * This method is called from within the constructor to
	 * initialize the form.
	 * ---------------------------------------------------------------------*/	
	private void initComponents()
	// ---------------------------------------------------------------------
	{

		label1 = new JLabel();
		labelRoleName = new JLabel();
		labelRdnCommonName = new JLabel();
		textFieldRdnCommonName = new JTextField();
		labelDistinguishedName = new JLabel();
		beanStringWithTokenDistinguishedName = new BeanStringWithToken();
		checkBoxDistinguishedNameUseDefaultValue = new JCheckBox();
		fillerLeft = new JLabel();
		fillerMiddle = new JLabel();
		jLabel1 = new JLabel();

		// This size does not last: the constructor sets 800x200 right after initComponents
		// returns.
		setMinimumSize(new java.awt.Dimension(550, 650));
		// Grid layout: column 1 holds the captions, column 2 the values and column 3 the default
		// check box; row 9 holds filler labels, the last with weights 1.0, so all spare space goes
		// there and the form stays at the top left.
		setLayout(new java.awt.GridBagLayout());

		label1.setText("USM_ACCESS_ROLE_NAME:");
		label1.setToolTipText("");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(label1, gridBagConstraints);

		labelRoleName.setText("name");
		java.awt.GridBagConstraints gridBagConstraints_11 = new java.awt.GridBagConstraints();
		gridBagConstraints_11.gridx = 2;
		gridBagConstraints_11.gridy = 0;
		gridBagConstraints_11.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_11.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelRoleName, gridBagConstraints_11);

		labelRdnCommonName.setText("USM_LDAP_RDN_COMMON_NAME:");
		java.awt.GridBagConstraints gridBagConstraints_21 = new java.awt.GridBagConstraints();
		gridBagConstraints_21.gridx = 1;
		gridBagConstraints_21.gridy = 1;
		gridBagConstraints_21.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints_21.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelRdnCommonName, gridBagConstraints_21);

		textFieldRdnCommonName.setToolTipText("");
		java.awt.GridBagConstraints gridBagConstraints_22 = new java.awt.GridBagConstraints();
		gridBagConstraints_22.gridx = 2;
		gridBagConstraints_22.gridy = 1;
		gridBagConstraints_22.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_22.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints_22.insets = new java.awt.Insets(5, 5, 5, 5);
		add(textFieldRdnCommonName, gridBagConstraints_22);

		labelDistinguishedName.setText("USM_LDAP_DISTINGUISHED_NAME:");
		java.awt.GridBagConstraints gridBagConstraints_31 = new java.awt.GridBagConstraints();
		gridBagConstraints_31.gridx = 1;
		gridBagConstraints_31.gridy = 2;
		gridBagConstraints_31.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints_31.insets = new java.awt.Insets(5, 5, 5, 5);
		add(labelDistinguishedName, gridBagConstraints_31);

		beanStringWithTokenDistinguishedName.setMinimumSize(new java.awt.Dimension(300, 20));
		beanStringWithTokenDistinguishedName.setPreferredSize(new java.awt.Dimension(300, 20));
		java.awt.GridBagConstraints gridBagConstraints_32 = new java.awt.GridBagConstraints();
		gridBagConstraints_32.gridx = 2;
		gridBagConstraints_32.gridy = 2;
		gridBagConstraints_32.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints_32.anchor = java.awt.GridBagConstraints.LINE_START;
		gridBagConstraints_32.insets = new java.awt.Insets(1, 5, 1, 5);
		add(beanStringWithTokenDistinguishedName, gridBagConstraints_32);

		checkBoxDistinguishedNameUseDefaultValue.setText("USM_USE_DEFAULT");
		// Toggling the box swaps the distinguished-name text; see the handler below.
		checkBoxDistinguishedNameUseDefaultValue.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				checkBoxDistinguishedNameUseDefaultValueActionPerformed(evt);
			}
		});

		java.awt.GridBagConstraints gridBagConstraints_33 = new java.awt.GridBagConstraints();
		gridBagConstraints_33.gridx = 3;
		gridBagConstraints_33.gridy = 2;
		gridBagConstraints_33.anchor = java.awt.GridBagConstraints.LINE_START;
		add(checkBoxDistinguishedNameUseDefaultValue, gridBagConstraints_33);

		fillerLeft.setText("     ");
		java.awt.GridBagConstraints gridBagConstraints_10 = new java.awt.GridBagConstraints();
		gridBagConstraints_10.gridx = 0;
		gridBagConstraints_10.gridy = 9;
		add(fillerLeft, gridBagConstraints_10);

		fillerMiddle.setText("                                                   ");
		java.awt.GridBagConstraints gridBagConstraints_01 = new java.awt.GridBagConstraints();
		gridBagConstraints_01.gridx = 2;
		gridBagConstraints_01.gridy = 9;
		gridBagConstraints_01.anchor = java.awt.GridBagConstraints.LINE_START;
		add(fillerMiddle, gridBagConstraints_01);

		java.awt.GridBagConstraints gridBagConstraints_01_1 = new java.awt.GridBagConstraints();
		gridBagConstraints_01_1.gridx = 2;
		gridBagConstraints_01_1.gridy = 9;
		gridBagConstraints_01_1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints_01_1.weightx = 1.0;
		gridBagConstraints_01_1.weighty = 1.0;
		add(jLabel1, gridBagConstraints_01_1);

	}

	// ---------------------------------------------------------------------
	private void checkBoxDistinguishedNameUseDefaultValueActionPerformed(ActionEvent evt)
	// ---------------------------------------------------------------------
	{

		// Checked: remember what was in the field, then show the default. Unchecked: bring back
		// the remembered text, or fall back to the bare RDN text when nothing was remembered.
		// Example: RDN "ops" and field "cn=ops,ou=x"; checking shows the built default and stores
		// "cn=ops,ou=x", and unchecking restores "cn=ops,ou=x".
		if (checkBoxDistinguishedNameUseDefaultValue.isSelected()) {
			// save the current value at the moment
			lastEnteredDistinguishedName = beanStringWithTokenDistinguishedName.getText();
			// use the default distinguished name
			beanStringWithTokenDistinguishedName.setText(getDefaultDistinguishedName());
			
			// A field that held only the RDN text is not worth restoring. Clearing it makes
			// unchecking take the RDN fallback instead, which also picks up RDN edits made in
			// between. Example: RDN "ops", field "ops", saved value becomes "".
			if (lastEnteredDistinguishedName.equals(textFieldRdnCommonName.getText()) ) {
				lastEnteredDistinguishedName = "";
			}
			
		} else {
			// return to the saved value when the checkBox was marked for default
			if ( !lastEnteredDistinguishedName.isEmpty() ) { 
				beanStringWithTokenDistinguishedName.setText(lastEnteredDistinguishedName);
			} else {
				beanStringWithTokenDistinguishedName.setText(textFieldRdnCommonName.getText());
			}
			
			
		}
		// Runs after the text change, so the enabled state matches the new state of the box.
		sensitiveDistinguishedName();
	}

	// ---------------------------------------------------------------------
	private String getDefaultDistinguishedName()
	// ---------------------------------------------------------------------
	{

		// Reads role, so setData must have run first. It uses the live RDN field text, not the RDN
		// stored in the role; LdapServerConfig.buildDistinguishedName decides the format of the
		// result.
		return LdapServerConfig.buildDistinguishedName(role.getDomainComponent(), role.getOrganizationalUnit(), textFieldRdnCommonName.getText() );

	}


	// ---------------------------------------------------------------------
	private void sensitiveDistinguishedName()
	// ---------------------------------------------------------------------
	{

		// The RDN field is always editable, since its value is saved separately. With the default
		// in use the DN is derived, so only the RDN can change. Without it, the DN is edited
		// directly as well.
		if (checkBoxDistinguishedNameUseDefaultValue.isSelected()) {
			beanStringWithTokenDistinguishedName.setEnabled(false);  
			textFieldRdnCommonName.setEnabled(true);
		} else {
			beanStringWithTokenDistinguishedName.setEnabled(true);
			textFieldRdnCommonName.setEnabled(true);
		}

	}

	// ---------------------------------------------------------------------
	private void showValues()
	// ---------------------------------------------------------------------
	{
		// Sets the caption colors back to black before the fields are refilled.
		resetErrorFields();

		labelRoleName.setText(role.getRoleName());
		// The RDN field has to be filled before the comparison below, because
		// getDefaultDistinguishedName builds the default from the field text, not from the role.
		textFieldRdnCommonName.setText(role.getRdnCommonName());
		beanStringWithTokenDistinguishedName.setText(role.getDistinguishedName());
		// if the distinguished name is not equal to the default value, don't show the checkBox "USM_USE_DEFAULT" selected
		checkBoxDistinguishedNameUseDefaultValue.setSelected(role.getDistinguishedName().equals(getDefaultDistinguishedName()));
		// The box was just set from whether the stored DN equals the default built from the stored
		// RDN; this call disables the DN bean when that is so.
		sensitiveDistinguishedName();

	}


	// ---------------------------------------------------------------------
	@Override
	public boolean messageOK(boolean showErrorMessages)
	// ---------------------------------------------------------------------
	{
		// Nothing is validated: the method always returns true, and the role object is changed in
		// place.
		resetErrorFields();


		// which text has been entered in the name field
		String enteredDistinguishedName = beanStringWithTokenDistinguishedName.getText().replaceAll("[^\\p{Print}]", "_");
		// Like the distinguished name above: Java's \p{Print} covers only printable ASCII and
		// space, so tabs, line breaks and non-ASCII characters all become "_". Example: "Müller\t"
		// becomes "M_ller_".
		String enteredRdnCommonName = textFieldRdnCommonName.getText().replaceAll("[^\\p{Print}]", "_");
		
		// assign the rdn common name
		role.setRdnCommonName(enteredRdnCommonName);
		// assign the distinguished name
		role.setDistinguishedName(enteredDistinguishedName);
				
		return true;
	}

	// ---------------------------------------------------------------------
	public void resetErrorFields()
	// ---------------------------------------------------------------------
	{
		// Only these two caption labels carry error coloring, and black clears any earlier
		// highlight.
		labelDistinguishedName.setForeground(Color.BLACK);
		labelRdnCommonName.setForeground(Color.BLACK);
	}

	// ---------------------------------------------------------------------
	private void sensitiveDefaultValues()
	// ---------------------------------------------------------------------
	{
		// Rebuilds the DN only while the default is in use; a hand-typed DN is left alone.
		if (checkBoxDistinguishedNameUseDefaultValue.isSelected()) {
			beanStringWithTokenDistinguishedName.setText(getDefaultDistinguishedName());			
		}		

	}
	
	@Override
	// ---------------------------------------------------------------------
	public void keyTyped(KeyEvent event) {
		// ---------------------------------------------------------------------

	}

	@Override
	// ---------------------------------------------------------------------
	public void keyPressed(KeyEvent event) {
		// ---------------------------------------------------------------------

	}

	/**
	 * This listener is added only to the RDN field, so this runs after each key release there and
	 * keeps the default DN in step with the typed text.
	 */
	@Override
	// ---------------------------------------------------------------------
	public void keyReleased(KeyEvent event) {
		// ---------------------------------------------------------------------
		sensitiveDefaultValues();

	}

	// ---------------------------------------------------------------------
	// members
	// ---------------------------------------------------------------------
	private BeanStringWithToken beanStringWithTokenDistinguishedName;
	/**
	 * Its state decides whether the DN is derived, with the bean disabled, or typed by hand.
	 */
	private JCheckBox checkBoxDistinguishedNameUseDefaultValue;
	private JLabel fillerLeft;
	private JLabel fillerMiddle;
	private JLabel jLabel1;
	private JLabel label1;
	private JLabel labelDistinguishedName;
	private JLabel labelRdnCommonName;
	private JLabel labelRoleName;
	private JTextField textFieldRdnCommonName;
	/**
	 * The role being edited. setData sets it and messageOK writes into it, so edits change the
	 * caller's object directly.
	 */
	private LdapServerConfig.LdapServerConfigRole role;
	// the last entered value for the distinguished name when the default checkBox was selected  
    private String lastEnteredDistinguishedName = "";
}
