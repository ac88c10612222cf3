/*
 * A modal form that either adds a row to the translation table owned by a TranslationPanelV1 or
 * edits that table's selected row, with one label and one text field per table column. Column 0
 * holds the token key; each other column holds one language. The constructor takes the table and
 * its DefaultTableModel from the panel, builds the form and, in "SAVE" mode, prefills the fields
 * from the selected row; any other operation acts as an add. The action button writes the fields
 * straight into the shared model, so the panel's table shows the change at once.
 */
package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.gui.pannels.v1.TranslationPanelV1;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;
import com.renvaza.tools.psm.utils.TokenDocumentFilter;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

public class AddEditTranslationTokenDialog extends JDialog {
    private DefaultTableModel model;
    /**
     * "SAVE" means edit the selected row; any other value means add a new row. Upper-cased, it is
     * also the translation key for the action button's label.
     */
    private String operation;
    /**
     * In SAVE mode a row must already be selected when the dialog is built, because this index is
     * used directly for both reads and writes.
     */
    private int nrRow = 0;

    public AddEditTranslationTokenDialog(TranslationPanelV1 parent, String operation) {
        // The owner is a new, hidden JFrame rather than the panel; the dialog is later positioned
        // against the panel's getPsmg() window.
        super(new JFrame(), true);
        this.parent = parent;
        this.setIconImage(new ImageIcon(getClass().getResource(PsmGenOEMConstants.PROGRAM_TITLE_ICON.getString())).getImage());
        table = parent.getTableTranslations();
        model = (DefaultTableModel) table.getModel();
        this.operation = operation;
        nrRow = table.getSelectedRow();

        // initComponents sizes its arrays from the table, so the table must be assigned before
        // this call.
        initComponents();
        if (operation.equals("SAVE")) {
            for (int i = 0; i < fields.length; i++) {
                // Field i mirrors column i; a null cell is shown as an empty field instead of the
                // text "null".
                fields[i].setText(model.getValueAt(nrRow, i) == null ? "" : model.getValueAt(nrRow, i).toString());
            }
        }


        // translate title
        this.setTitle(Translator.instance().getTranslation("ADD_EDIT_TRANSLATION"));

        Translator.instance().localizeComponent(this);
        pack();
        this.setLocationRelativeTo(parent.getPsmg());
    }
    JPanel panelButtons = new JPanel();
    private JButton buttonAddEdit;
    private JButton buttonClose;
    private JLabel[] labels;
    private JTextField[] fields;
    private JTable table;
    private TranslationPanelV1 parent;

    private void initComponents() {
        panelButtons = new JPanel();
        buttonAddEdit = new JButton();
        buttonClose = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new GridBagLayout());


        // The arrays are indexed like the model's columns, which lets every later loop map field i
        // to column i.
        fields = new JTextField[table.getColumnCount()];
        labels = new JLabel[table.getColumnCount()];

        for (int i = 0; i < table.getColumnCount(); i++) {

            if (i == 0) {
                labels[i] = new JLabel(Translator.instance().getTranslation(table.getColumnName(0)));
            } else {
                // For language columns, the column name is converted by Utils.getShortCountryName
                // into a locale code, and the label shows that language's name in the default
                // locale, capitalized. For example, if that returns "de" under an English default
                // locale, the label reads "German".
                labels[i] = new JLabel(Utils.capitalizeString(new Locale(Utils.getShortCountryName(table.getColumnName(i))).getDisplayLanguage(Locale.getDefault())));
            }
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints.insets = new Insets(15, 15, 0, 10);
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            getContentPane().add(labels[i], gridBagConstraints);

            fields[i] = new JTextField();
            // When editing, the key field is disabled, so only the translations can change.
            if ((i == 0) && (operation.equals("SAVE"))) {
                fields[i].setEnabled(false);
            }


            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.ipadx = 230;
            gridBagConstraints.anchor = GridBagConstraints.LINE_START;
            gridBagConstraints.insets = new Insets(15, 15, 0, 10);
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            getContentPane().add(fields[i], gridBagConstraints);

        }
        // The token filter is attached only to the key field; the translation fields accept any
        // text.
        DocumentFilter filter = new TokenDocumentFilter();
        ((AbstractDocument) fields[0].getDocument()).setDocumentFilter(filter);

        buttonAddEdit.setText(Translator.instance().getTranslation(operation.toUpperCase()));
        buttonAddEdit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonAddEditActionPerformed(evt);
            }
        });
        panelButtons.add(buttonAddEdit);

        buttonClose.setText(Translator.instance().getTranslation("CLOSE"));
        buttonClose.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonCloseActionPerformed(evt);
            }
        });
        panelButtons.add(buttonClose);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The buttons row goes below all the field rows and spans both the label and field
        // columns.
        gridBagConstraints.gridy = table.getColumnCount() + 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 230;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(18, 0, 17, 0);
        getContentPane().add(panelButtons, gridBagConstraints);
    }

    private void buttonAddEditActionPerformed(ActionEvent evt) {
        // Keys containing spaces are rejected in both modes before anything is written; the dialog
        // stays open so the user can correct the key.
        if (fields[0].getText().contains(" ")) {
            JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("TOKEN_CONTAINS_SPACES"));
            return;
        }
        if (operation.equals("SAVE")) {
            // Every column of the selected row is overwritten, including the key, which is
            // unchanged because its field is disabled.
            for (int i = 0; i < fields.length; i++) {
                model.setValueAt(fields[i].getText(), nrRow, i);
            }
            this.dispose();  // inchide fereastra

        } else {
            boolean errors = false;
            // An empty or whitespace-only key is reported but does not stop the duplicate scan
            // below, so more than one message can appear.
            if (fields[0].getText().trim().length() == 0) {
                errors = true;
                JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("TOKEN_EMPTY"));
            }
            for (int i = 0; i < model.getRowCount(); i++) {
                // The comparison ignores case, so "Title" clashes with an existing "TITLE". Each
                // row's key must be non-null for toString to work.
                if (fields[0].getText().equalsIgnoreCase(model.getValueAt(i, 0).toString())) {
                    errors = true;
                    JOptionPane.showMessageDialog(this, Translator.instance().getTranslation("TOKEN_ALREADY_EXISTS"));
                }
            }
            if (!errors) {
                // An empty row as wide as the model is appended first, then filled through the new
                // last index, getRowCount() - 1.
                model.addRow(new Object[model.getColumnCount()]);
                for (int i = 0; i < fields.length; i++) {
                    model.setValueAt(fields[i].getText(), model.getRowCount() - 1, i);
                }

                this.dispose();  // inchide fereastra
            }


        }
    }

    private void buttonCloseActionPerformed(ActionEvent evt) {
        this.dispose();
    }
}
