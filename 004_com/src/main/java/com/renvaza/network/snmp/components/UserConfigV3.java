/*
 * Builds a Swing form for SNMPv3 user security settings. A username field sits above two
 * side-by-side titled panels: one chooses the authentication protocol (none, MD5 or SHA) and takes
 * a password, and the other chooses privacy (none or DES) and takes a password. The panel only
 * lays out and exposes its components. Callers read the username, the selected radio buttons and
 * the password texts through the getters, and nothing here checks or stores them.
 */
package com.renvaza.network.snmp.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class UserConfigV3 extends JPanel {
    private JLabel usernameLabel;
    /**
     * Inner panel with a GridBagLayout that holds the username row and the two option panels; it
     * fills the center of this panel's BorderLayout.
     */
    private JPanel jPanel4;
    private JRadioButton privacyNoneRadioButton;
    private JPanel privacyPanel;
    private JRadioButton authMD5RadioButton;
    private JRadioButton privacyDESRadioButton;
    /**
     * Built as a JPasswordField, so typed characters are masked, while the JTextField type still
     * lets callers read it with getText.
     */
    private JTextField authPasswordTextField11;
    /**
     * Keeps the three authentication radio buttons mutually exclusive.
     */
    private ButtonGroup authenticationButtonGroup;
    /**
     * Also built as a JPasswordField, the same as the authentication password.
     */
    private JTextField privacyPasswordTextField;
    private JRadioButton authNoneRadioButton;
    private JPanel authPanel;
    private JLabel privacyPasswordLabel;
    private JRadioButton authSHARadioButton;
    private JTextField usernameTextField;
    /**
     * Keeps the two privacy radio buttons mutually exclusive.
     */
    private ButtonGroup privacyButtonGroup;
    private JPanel usernamePanel;
    private JLabel authPasswordLabel11;
	
	public UserConfigV3()
	{
		super();
		// Every component is built here during construction, so the getters never return null once
		// the object exists.
		initComponents();
	}
    /** This method is called from within the constructor to
     * initialize the form.
     */
    
	private void initComponents() {
        // All components are created first and then configured and placed into their panels.
        authenticationButtonGroup = new ButtonGroup();
        privacyButtonGroup = new ButtonGroup();
        jPanel4 = new JPanel();
        usernamePanel = new JPanel();
        usernameLabel = new JLabel();
        usernameTextField = new JTextField();
        authPanel = new JPanel();
        authPasswordLabel11 = new JLabel();
        authPasswordTextField11 = new JPasswordField();
        authNoneRadioButton = new JRadioButton();
        authMD5RadioButton = new JRadioButton();
        authSHARadioButton = new JRadioButton();
        privacyPanel = new JPanel();
        privacyDESRadioButton = new JRadioButton();
        privacyNoneRadioButton = new JRadioButton();
        privacyPasswordLabel = new JLabel();
        privacyPasswordTextField = new JPasswordField();
        setLayout(new BorderLayout());
        jPanel4.setLayout(new GridBagLayout());
        usernameLabel.setText("Username");
        usernamePanel.add(usernameLabel);
        usernameTextField.setMinimumSize(new Dimension(40, 20));
        usernameTextField.setPreferredSize(new Dimension(140, 20));
        usernamePanel.add(usernameTextField);
        // No gridx or gridy is set, so the username row takes the first relative cell, and
        // gridwidth 2 makes it span both option-panel columns below it.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        jPanel4.add(usernamePanel, gridBagConstraints1);
        // Authentication grid: the none, MD5 and SHA buttons fill rows 0 to 2 of column 0, and the
        // password label and field share row 3.
        authPanel.setLayout(new GridBagLayout());
        authPanel.setBorder(new TitledBorder("Authentication"));
        authPasswordLabel11.setText("Password");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.ipadx = 5;
        gridBagConstraints2.insets = new Insets(3, 0, 3, 0);
        authPanel.add(authPasswordLabel11, gridBagConstraints2);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        // ipadx 100 widens the password field by 100 pixels beyond its minimum width.
        gridBagConstraints3.ipadx = 100;
        gridBagConstraints3.insets = new Insets(3, 0, 3, 0);
        authPanel.add(authPasswordTextField11, gridBagConstraints3);
        // "none" is preselected, and a ButtonGroup cannot be cleared by clicking, so exactly one
        // authentication option is always selected.
        authNoneRadioButton.setSelected(true);
        authNoneRadioButton.setText("none");
        authenticationButtonGroup.add(authNoneRadioButton);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 0;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        authPanel.add(authNoneRadioButton, gridBagConstraints4);
        authMD5RadioButton.setText("MD5");
        authenticationButtonGroup.add(authMD5RadioButton);
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        authPanel.add(authMD5RadioButton, gridBagConstraints5);
        authSHARadioButton.setText("SHA");
        authenticationButtonGroup.add(authSHARadioButton);
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        authPanel.add(authSHARadioButton, gridBagConstraints6);
        // The authentication panel goes in column 0, row 1, under the username row, and fills
        // vertically so that it matches the row's height.
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.fill = GridBagConstraints.VERTICAL;
        jPanel4.add(authPanel, gridBagConstraints7);
        // Privacy grid: "none" in row 0, DES in row 1, and the password label and field in row 2.
        privacyPanel.setLayout(new GridBagLayout());
        privacyPanel.setBorder(new TitledBorder("Privacy"));
        privacyDESRadioButton.setText("DES");
        privacyButtonGroup.add(privacyDESRadioButton);
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        privacyPanel.add(privacyDESRadioButton, gridBagConstraints8);
        // "none" is preselected, so one privacy option is always selected.
        privacyNoneRadioButton.setSelected(true);
        privacyNoneRadioButton.setText("none");
        privacyButtonGroup.add(privacyNoneRadioButton);
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 0;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        privacyPanel.add(privacyNoneRadioButton, gridBagConstraints9);
        privacyPasswordLabel.setText("Password");
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.ipadx = 5;
        privacyPanel.add(privacyPasswordLabel, gridBagConstraints10);
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 1;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.ipadx = 100;
        privacyPanel.add(privacyPasswordTextField, gridBagConstraints11);
        // The privacy panel sits in column 1 of the same row, to the right of the authentication
        // panel.
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 1;
        gridBagConstraints12.fill = GridBagConstraints.VERTICAL;
        jPanel4.add(privacyPanel, gridBagConstraints12);
        add(jPanel4, BorderLayout.CENTER);
    }

    /**
     * The getters return the live components, so a caller can both read and change the form state
     * through them.
     */
    public JTextField getUsernameTextField()
    {
    	return usernameTextField;
    }

    public JRadioButton getAuthMD5RadioButton(){
    	return authMD5RadioButton;
    }
    
    public JRadioButton getAuthSHARadioButton(){
	return authSHARadioButton;
    }
    
    public JRadioButton getAuthNoneRadioButton(){
	return authNoneRadioButton;
    }
    
    public JRadioButton getPrivacyNoneRadioButton(){
	return privacyNoneRadioButton;
    }
    
    public JRadioButton getPrivacyDESRadioButton(){
	return privacyDESRadioButton;
    }
    
    /**
     * Returns the masked field; read it with getText, or with getPassword after a cast to
     * JPasswordField.
     */
    public JTextField getAuthPasswordTextField(){
	return authPasswordTextField11;
    }
    
    public JTextField getPrivacyPasswordTextField(){
	return privacyPasswordTextField;
    }
}
