/*
 * Shows a modal table of error and warning entries and lets the user go on only when no entry has
 * ERROR severity. The constructor builds the widgets, sets up the table columns from
 * TABLE_COLUMNS_ID, fills one row per entry, and then turns the continue button on or off before
 * localizing and sizing the window. The whatToShow string given at construction decides what
 * continue does. With "SHOW_GENERATE_DIALOG" it hands control back to the parent frame's
 * continueGeneration. With "SHOW_TEST_DIALOG" it opens a TesterDialog. Close only disposes the
 * dialog.
 */
package com.renvaza.tools.psm.gui.pannels.v1.dialogs;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;
import com.renvaza.tools.psm.gui.TesterDialog;
import com.renvaza.tools.psm.model.ErrorsWarnings;
import com.renvaza.tools.psm.utils.DynamicTranslator;
import com.renvaza.tools.psm.utils.Utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * This dialog is used for displaying errors and warnings. If no errors are reported, the user can
 * continue, else not.
 */
public class ErrorsWarningsDialog extends JDialog {

    /**
     * Flat array read in groups of three (column id, preferred width, column class), so the three
     * columns take nine entries; the severity column is typed Icon because populateTable puts icon
     * objects in it, not text.
     */
    private static final Object[] TABLE_COLUMNS_ID = new Object[]{    // table columns
                                            "SEVERITY", 200, Icon.class,                    // column id, width and clazz
                                            "LOCATION", 200, String.class,                 // column id, width and clazz
                                            "REASON", 400, String.class                    // column id, width and clazz
                                            };

    PsmGeneratorGUI parent;

    /**
     * Loaded from the classpath once per dialog; populateTable shares these two instances across
     * all rows.
     */
    Icon iconWarning = new ImageIcon(getClass().getResource("/com/renvaza/tools/psm/resources/icons/warning.png"));
    Icon iconError = new ImageIcon(getClass().getResource("/com/renvaza/tools/psm/resources/icons/error.png"));
    /**
     * Compared by equals against two fixed keys when continue is pressed; any other value makes
     * continue do nothing, and the dialog stays open.
     */
    String whatToShow;
    /** Creates new form ErrorsWarningsDialog */
    public ErrorsWarningsDialog(PsmGeneratorGUI parent, List<ErrorsWarnings> dataErrorsWarnings, String whatToShow) {
        // Modal with the frame as owner, so a caller that makes this dialog visible is blocked
        // until it is disposed.
        super(parent,true);

        this.whatToShow = whatToShow;
        this.parent = parent;
        initComponents();
        setTitle("ERRORS_WARNINGS_DIALOG_TITLE");
        Utils.setupTable(TABLE_COLUMNS_ID, tableErrorsWarnings);
        populateTable(dataErrorsWarnings);
        // Any one ERROR entry is enough to block continuing: [WARNING, WARNING] enables the
        // button, [WARNING, ERROR] disables it, and an empty list enables it.
        boolean foundError = false;
        for (ErrorsWarnings error: dataErrorsWarnings){
            if (error.getSeverity().equals(ErrorsWarnings.ERROR)){
                foundError = true;
            }
        }
        if (!foundError){
            buttonContinue.setEnabled(true);
        }else{
            buttonContinue.setEnabled(false);
        }
        Translator.instance().localizeComponent(this);
        DynamicTranslator.localizeTable(this);

        pack();
        setLocationRelativeTo(parent);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        tableErrorsWarnings = new JTable();
        panelButtons = new JPanel();
        buttonClose = new JButton();
        buttonContinue = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // The four empty rows and English headers are only the initial model; populateTable clears
        // the rows with setRowCount(0) before adding data, and isCellEditable returns false for
        // every column, so the table is read-only.
        tableErrorsWarnings.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String [] {
                "Severity", "Location", "Reason"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(tableErrorsWarnings);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        buttonClose.setText("CLOSE");
        buttonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonCloseActionPerformed(evt);
            }
        });

        panelButtons.add(buttonClose);

        buttonContinue.setText("CONTINUE");
        buttonContinue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonContinueActionPerformed(evt);
            }
        });

        panelButtons.add(buttonContinue);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The extra horizontal padding widens the button row and so sets a minimum width for the
        // packed dialog.
        gridBagConstraints.ipadx = 553;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(panelButtons, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void buttonCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonCloseActionPerformed
        dispose();
    }//GEN-LAST:event_buttonCloseActionPerformed

    private void buttonContinueActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonContinueActionPerformed
        // The dialog is hidden before handing off so it is not on screen during the next step, and
        // it is disposed only after that call returns.
        if (whatToShow.equals("SHOW_GENERATE_DIALOG")){
            setVisible(false);
            parent.continueGeneration();
            dispose();
        }else if (whatToShow.equals("SHOW_TEST_DIALOG")){
            setVisible(false);
            new TesterDialog(parent).setVisible(true);
            dispose();
        }
    }//GEN-LAST:event_buttonContinueActionPerformed

    /**
     * Each entry becomes an empty row that is then filled at index getRowCount() - 1; any severity
     * other than ERROR gets the warning icon, so unknown severities show as warnings.
     */
    private void populateTable(List<ErrorsWarnings> dataErrorsWarnings) {
        DefaultTableModel model = (DefaultTableModel) tableErrorsWarnings.getModel();
        model.setRowCount(0);
        for (ErrorsWarnings errWar:dataErrorsWarnings){
            model.addRow(new Object[model.getColumnCount()]);
            if (errWar.getSeverity().equals(ErrorsWarnings.ERROR)){
                model.setValueAt(iconError, model.getRowCount() - 1, 0);
            }else{
                model.setValueAt(iconWarning, model.getRowCount() - 1, 0);
            }
            model.setValueAt(errWar.getLocation(), model.getRowCount() - 1, 1);
            model.setValueAt(errWar.getReason(), model.getRowCount() - 1, 2);
        }
    }

    // Variables declaration//GEN-BEGIN:variables
    private JButton buttonClose;
    private JButton buttonContinue;
    private JScrollPane jScrollPane1;
    private JPanel panelButtons;
    private JTable tableErrorsWarnings;
    // End of variables declaration//GEN-END:variables

}
