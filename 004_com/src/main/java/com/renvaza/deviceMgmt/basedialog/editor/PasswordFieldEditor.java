/*
 * Edits a password as an octet string, using a password field that is 20 columns wide and an
 * optional check box that switches the field between masked and plain display. setValue fills the
 * field from an object's text, and getValue turns the typed characters into an OctetString.
 * setEnabled keeps the field in step with the panel.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.common.utils.OctetString;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A password field, optionally with a check box that shows the password in plain text.
 */
public class PasswordFieldEditor extends JPanel implements Editor {

    private final JPasswordField passwordField = new JPasswordField(20);
    /**
     * Saves the field's default mask character when the field is built, so that unchecking the box
     * can bring it back after it was set to 0.
     */
    private final char echoChar = passwordField.getEchoChar();

    /**
     * @param showDisplayOption true adds the check box that shows the password
     * @param displayText the text of that check box
     */
    public PasswordFieldEditor(final boolean showDisplayOption, final String displayText) {
        add(passwordField);
        if (showDisplayOption) {
            final JCheckBox display = new JCheckBox(displayText);
            display.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(final ItemEvent e) {
                    // Echo char 0 shows the text plainly; a DESELECTED event restores the saved
                    // mask character.
                    passwordField.setEchoChar(e.getStateChange() == ItemEvent.SELECTED ? (char) 0 : echoChar);
                }
            });
            add(display);
        }
    }

    public JPasswordField getPasswordField() {
        return passwordField;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Object getValue() throws InvalidValueException {
        return OctetString.valueOf(new String(passwordField.getPassword()));
    }

    @Override
    public void setValue(final Object value) throws InvalidValueException {
        // Null clears the field; any other value is written as its toString text.
        passwordField.setText(value == null ? "" : value.toString());
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Disabling a container does not disable its children, so the field is switched
        // separately; the check box is not touched here.
        passwordField.setEnabled(enabled);
    }
}
