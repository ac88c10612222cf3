/*
 * Wraps a plain text field and a pair of password fields in one panel, and shows either the single
 * plain field or the two masked fields depending on the show-password flag. Switching modes copies
 * the current text across, so the entered value survives the change. Keys typed in any child are
 * passed on to this panel's own listeners. In masked mode each keystroke also rechecks whether the
 * two entries match and colours an optional external repeat label black or red.
 */
package com.renvaza.common.components.beans;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class BeanPasswordField extends JPanel {

    private JPasswordField passwordField1;
    private JPasswordField passwordField2;
    private JTextField textField;

    /**
     * Optional label placed outside this panel; every use is null-checked, so without it the match
     * colouring and its visibility handling do nothing.
     */
    private JLabel repeatLabel = null;

    private boolean showPassword = false;

    private String text = "";

    public BeanPasswordField() {
        initComponents();

        // Re-dispatching through processEvent delivers the child's key events to key listeners
        // registered on this panel, so callers can listen to the bean rather than to its inner
        // fields.
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent ke) {
                processEvent(ke);
            }
        });

        passwordField1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent ke) {
                processEvent(ke);
                // keyTyped arrives before the character is inserted, so the comparison is queued
                // on the event thread to run after the field holds its new contents.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        checkCorrectPasswords();
                    }

                });
            }
        });

        passwordField2.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent ke) {
                processEvent(ke);
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        checkCorrectPasswords();
                    }
                });
            }
        });

        // Applies the initial masked mode; repeatLabel is still null here, so only the field
        // visibility and the text copy take effect.
        setShowPassword(showPassword);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The change is queued rather than applied at once, so a child's isEnabled read right
        // after this call may still show the old state.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                setEnabled(textField, enabled);
                setEnabled(passwordField1, enabled);
                setEnabled(passwordField2, enabled);
                setEnabled(repeatLabel, enabled);
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // The repeat label sits outside this panel, so it follows the panel's visibility by hand
        // and stays hidden in plain mode.
        setVisible(repeatLabel, (!showPassword && visible));
    }

    @Override
    public Color getForeground() {
        // The catch covers calls made while the JPanel constructor is still running, before the
        // child fields are assigned and while they are still null.
        try {
            if (showPassword)
                return textField.getForeground();
            return passwordField1.getForeground();
        } catch (Exception e) {
            return super.getForeground();
        }
    }

    @Override
    public void setForeground(Color fg) {
        try {
            textField.setForeground(fg);
            passwordField1.setForeground(fg);
        } catch (Exception e) {}
    }

    @Override
    public void requestFocus() {
        if (showPassword) {
            textField.requestFocus();
        } else {
            passwordField1.requestFocus();
        }
    }

    @Override
    public boolean requestFocusInWindow() {
        if (showPassword) {
            return textField.requestFocusInWindow();
        }
        return passwordField1.requestFocusInWindow();
    }

    /**
     * textField and passwordField1 share grid cell (0,0), and setShowPassword keeps only one of
     * them visible; passwordField2 sits in the row below.
     */
    private void initComponents() {
        textField = new JTextField();
        passwordField1 = new JPasswordField();
        passwordField2 = new JPasswordField();

        //======== this ========
        setLayout(new GridBagLayout());

        //---- textField ----
        textField.setColumns(30);
        textField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                textFieldFocusGained(e);
            }
        });
        add(textField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        //---- passwordField1 ----
        passwordField1.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                passwordField1FocusGained(e);
            }
        });
        add(passwordField1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        //---- passwordField2 ----
        passwordField2.setColumns(30);
        passwordField2.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                passwordField2FocusGained(e);
            }
        });
        add(passwordField2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
    }

    private void textFieldFocusGained(FocusEvent e) {
        textField.selectAll();
    }

    private void passwordField1FocusGained(FocusEvent e) {
        passwordField1.selectAll();
    }

    private void passwordField2FocusGained(FocusEvent e) {
        passwordField2.selectAll();
    }

    public JLabel getRepeatLabel() {
        return repeatLabel;
    }

    public void setRepeatLabel(JLabel repeatLabel) {
        this.repeatLabel = repeatLabel;
    }

    public boolean isShowPassword() {
        return showPassword;
    }

    /**
     * In masked mode the value comes from the first field only, whether or not the repeat field
     * matches; callers use checkPassword for that.
     */
    public String getText() {
        if (showPassword)
            return textField.getText();
        return new String(passwordField1.getPassword());
    }

    public void setText(String text) {
        this.text = (text != null ? text : "");
        // All three fields get the same value, so the match check right after colours the repeat
        // label black.
        this.textField.setText(text);
        this.passwordField1.setText(text);
        this.passwordField2.setText(text);
        checkCorrectPasswords();
    }

    public void setShowPassword(boolean showPassword) {
        setVisible(textField, showPassword);
        setVisible(passwordField1, !showPassword);
        setVisible(passwordField2, !showPassword);
        setVisible(repeatLabel, !showPassword && isVisible());
        // Text moves from the field being hidden to the one being shown before the flag flips:
        // hiding a value typed as abc fills both masked fields with abc, while showing keeps only
        // the first masked field, so entries abc and abd both become abc.
        if (showPassword) {
            textField.setText(new String(passwordField1.getPassword()));
        } else {
            passwordField1.setText(textField.getText());
            passwordField2.setText(textField.getText());
        }
        this.showPassword = showPassword;

        checkCorrectPasswords();
    }

    public boolean checkPassword() {
        // Plain mode has a single field, so there is nothing to compare and it counts as matching.
        if (showPassword)
            return true;

        return new String(passwordField1.getPassword()).equals(new String(passwordField2.getPassword()));
    }

    private void setEnabled(final JComponent comp, boolean enabled) {
        if (comp != null)
            comp.setEnabled(enabled);
    }

    private void setVisible(final JComponent comp, boolean visible) {
        if (comp != null)
            comp.setVisible(visible);
    }

    private void checkCorrectPasswords() {
        // Black when the two masked entries are equal, red when they differ.
        if (repeatLabel != null) {
            if (checkPassword())
                repeatLabel.setForeground(Color.BLACK);
            else
                repeatLabel.setForeground(Color.RED);
        }
    }

}
