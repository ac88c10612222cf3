/*
 * Shows a modal dialog with user and password fields, which map to table model columns 0 and 1. In
 * SAVE mode with a selection, the fields are filled from that row and OK overwrites the row in
 * place. In any other case OK appends a new row. The user is trimmed and the password is kept
 * exactly as typed.
 */
package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.translation.Translator;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Adds ("ADD") or edits ("SAVE") a row of SNMP access parameters: user and password; a row
 * without user gives the SNMPv1 community.
 */
public class SNMPAccessParamsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JTextField textFieldUser = new JTextField(20);

    private final JTextField textFieldPassword = new JTextField(20);

    public SNMPAccessParamsDialog(Window owner, JTable table, String mode) {
        super(owner, Translator.instance().getTranslation(mode), ModalityType.APPLICATION_MODAL);
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // Any mode other than "SAVE", or SAVE with nothing selected, gives -1 and therefore adds a
        // row.
        int row = "SAVE".equals(mode) ? table.getSelectedRow() : -1;
        if (row >= 0) {
            // String.valueOf turns a null cell into the text "null", which then shows in the
            // field.
            textFieldUser.setText(String.valueOf(model.getValueAt(row, 0)));
            textFieldPassword.setText(String.valueOf(model.getValueAt(row, 1)));
        }
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel(Translator.instance().getTranslation("USER")));
        fields.add(textFieldUser);
        fields.add(new JLabel(Translator.instance().getTranslation("PASSWORD")));
        fields.add(textFieldPassword);
        JButton buttonOk = new JButton(Translator.instance().getTranslation(mode));
        buttonOk.addActionListener(event -> {
            // The password is not trimmed, so leading and trailing spaces remain part of it.
            Object[] values = {textFieldUser.getText().trim(), textFieldPassword.getText()};
            if (row >= 0) {
                model.setValueAt(values[0], row, 0);
                model.setValueAt(values[1], row, 1);
            } else {
                // The row is appended with the user in column 0 and the password in column 1.
                model.addRow(values);
            }
            dispose();
        });
        JButton buttonCancel = new JButton(Translator.instance().getTranslation("CANCEL"));
        buttonCancel.addActionListener(event -> dispose());
        fields.add(buttonOk);
        fields.add(buttonCancel);
        getContentPane().add(fields);
        pack();
        setLocationRelativeTo(owner);
    }
}
