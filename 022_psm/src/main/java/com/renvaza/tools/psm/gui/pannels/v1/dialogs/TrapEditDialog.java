/*
 * Shows a modal dialog for the row selected in the traps table, with one field each for columns 2,
 * 3 and 4. Reads and writes go through the JTable itself rather than its model. Texts are stored
 * untrimmed when Save is pressed, and Cancel changes nothing.
 */
package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.translation.Translator;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits the selected trap of the traps table: its message and the properties of the component and
 * those to reload when it comes.
 */
public class TrapEditDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** message, component and reload properties are columns 2, 3 and 4 */
    private static final int[] COLUMNS = {2, 3, 4};

    /**
     * Label keys parallel to COLUMNS: index i labels the field for column COLUMNS[i].
     */
    private static final String[] LABELS = {"MESSAGE", "COMPONENT", "RELOAD_PROPERTIES"};

    public TrapEditDialog(JFrame owner, JTable tableTraps) {
        super(owner, Translator.instance().getTranslation("TRAP"), true);
        // A selected row is required. With none, row is -1 and the reads below fail.
        int row = tableTraps.getSelectedRow();
        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        JTextField[] textFields = new JTextField[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            Object value = tableTraps.getValueAt(row, COLUMNS[i]);
            // Null cells show as empty fields.
            textFields[i] = new JTextField(value == null ? "" : value.toString(), 30);
            fields.add(new JLabel(Translator.instance().getTranslation(LABELS[i])));
            fields.add(textFields[i]);
        }
        JButton buttonOk = new JButton(Translator.instance().getTranslation("SAVE"));
        buttonOk.addActionListener(event -> {
            for (int i = 0; i < COLUMNS.length; i++) {
                // An emptied field stores an empty string, not null, and surrounding spaces are
                // kept.
                tableTraps.setValueAt(textFields[i].getText(), row, COLUMNS[i]);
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
