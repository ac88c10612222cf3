/*
 * Builds a titled password-change form with a read-only user name and editors for the old, new and
 * repeated password, shown modally by showOptionPane with its own OK and Cancel buttons. Document
 * listeners on the new and repeat fields enable OK only while the two match. Each button's
 * listener climbs to the enclosing JOptionPane and sets its value, which closes the dialog and
 * makes showOptionDialog return that button's index. After OK, getInput packages the old and new
 * values.
 */
package com.renvaza.deviceMgmt.quickstart;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.editor.PasswordFieldEditor;

import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CAMPasswordComponent extends JPanel implements DocumentListener {
    private final JTextField userTextField = new JTextField(20);
    private final PasswordFieldEditor oldPwTextField =
        new PasswordFieldEditor(true, Utilities.getString("label.string.displayPassword"));
    private final PasswordFieldEditor newPwTextField =
        new PasswordFieldEditor(true, Utilities.getString("label.string.displayPassword"));
    private final PasswordFieldEditor repeatPwTextField =
        new PasswordFieldEditor(true, Utilities.getString("label.string.displayPassword"));
    final private JButton okButton = new JButton(Utilities.getString("button.string.ok"));
    final private JButton cancelButton = new JButton(Utilities.getString("button.string.cancel"));
    
    public  CAMPasswordComponent(String userName){
        super();
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(Utilities.getString("label.string.passwordChange")));
        add(new JLabel(Utilities.getString("label.string.user")), GridBagConstraintsExt.create(new Point(0,0), GridBagConstraintsExt.Anchor.west));
        add(userTextField,GridBagConstraintsExt.create(new Point(1,0), GridBagConstraintsExt.Anchor.west));
        userTextField.setText(userName);
        userTextField.setEditable(false);
        add(new JLabel(Utilities.getString("label.string.oldPassword")), GridBagConstraintsExt.create(new Point(0,1), GridBagConstraintsExt.Anchor.west));
        add(oldPwTextField,GridBagConstraintsExt.create(new Point(1,1), GridBagConstraintsExt.Anchor.west));
        add(new JLabel(Utilities.getString("label.string.newPassword")),GridBagConstraintsExt.create(new Point(0,2), GridBagConstraintsExt.Anchor.west));
        add(newPwTextField,GridBagConstraintsExt.create(new Point(1,2), GridBagConstraintsExt.Anchor.west));
        add(new JLabel(Utilities.getString("label.string.repeatPassword")),GridBagConstraintsExt.create(new Point(0,3), GridBagConstraintsExt.Anchor.west));
        add(repeatPwTextField,GridBagConstraintsExt.create(new Point(1,3), GridBagConstraintsExt.Anchor.west));
        // Only the new and repeat fields are watched, since only their agreement decides whether
        // OK is enabled.
        newPwTextField.getPasswordField().getDocument().addDocumentListener(this);
        repeatPwTextField.getPasswordField().getDocument().addDocumentListener(this);
        // Setting the pane's value to this button closes the dialog, and showOptionDialog returns
        // its index in the options array: 0 for OK, 1 for Cancel.
        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                JOptionPane pane = getOptionPane((JComponent)e.getSource());
                pane.setValue(okButton);
            }} );
        
        // OK starts disabled even though both empty fields match; the first edit to either watched
        // field recomputes it.
        okButton.setEnabled(false);
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                JOptionPane pane = getOptionPane((JComponent)e.getSource());
                pane.setValue(cancelButton);
            }});
    }
    
    /**
     * Recurses up the parent chain until it reaches a JOptionPane. The button must therefore sit
     * inside such a pane, as it does when shown through showOptionPane.
     */
    protected JOptionPane getOptionPane(JComponent parent) {
        JOptionPane pane = null;
        if (!(parent instanceof JOptionPane)) {
            pane = getOptionPane((JComponent)parent.getParent());
        } else {
            pane = (JOptionPane)parent;
        }
        return pane;
    }
    
    /**
     * Read after the dialog returns. The repeat value is not carried, because OK is enabled only
     * while it equals the new value.
     */
    public CAMPasswordObject getInput(){
        return new CAMPasswordObject((OctetString)oldPwTextField.getValue(), (OctetString)newPwTextField.getValue());
    }
    public int showOptionPane(String title)
    {
        
        // Because the two buttons are passed as options, the dialog uses them instead of creating
        // its own OK/Cancel buttons.
        return JOptionPane.showOptionDialog(null, this, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null ,  new JButton[]{okButton, cancelButton},  null);
    }
    private void updateOkButton(){
        // Compares the values returned by the two editors with equals, so typing 'abc' and 'abd'
        // disables OK, and matching them again re-enables it.
        okButton.setEnabled((repeatPwTextField.getValue()).equals(newPwTextField.getValue()));
    }
    /**
     * Inserts, removals and attribute changes all re-run the same match check.
     */
    public void insertUpdate(DocumentEvent e) {
        updateOkButton();
    }
    public void removeUpdate(DocumentEvent e) {
        updateOkButton();
    }
    
    @Override
	public void changedUpdate(DocumentEvent e) {
        updateOkButton();
    }

    /**
     * Carries the old and new passwords out of the dialog as the OctetString values returned by
     * the editors.
     */
    public static class CAMPasswordObject{
        OctetString oldPassword;
        OctetString newPassword;
        
        public CAMPasswordObject(OctetString oldPassword, OctetString newPassword)
        {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }
        public OctetString getOldPassword(){
            return oldPassword;
        }
        
        public OctetString getNewPassword(){
            return newPassword;
        }
    }
}
