/*
 * Shows the reports the reporting backend lists in a sortable table and lets the user view, save,
 * delete or refresh them. The constructor loads the report list into `list` before it builds the
 * widgets, then it wires selection and mouse listeners. Each action looks up entries in `list`
 * using the model row indices that the table reports as selected. `valueChanged` enables the
 * buttons to match the selection. View, save and delete each write a success or failure event to
 * the audit trail, with the current user's name.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DialogReports extends IHVPanel implements ListSelectionListener {

    /**
     * Supplies the user name written into every audit trail event this panel records.
     */
    private final IAuthorizedSession authorizedSession;
    private TableModelReportEntries tableModel;
    /**
     * Filled in place by `inputToList` through clear and addAll, and never reassigned, so the
     * object handed to the table model stays the same instance.
     */
    private List<ReportFile> list = new ArrayList<ReportFile>();
    private final ReportingClientBackend backend = ReportingClientBackend.instance();
    /**
     * Set only through `setSelected`, from outside this class, and read by `messageOK`.
     */
    private boolean selected = false;
    private JButton deleteButton;
    private JButton refreshButton;
    private JLabel reportFolderLabel;
    private JScrollPane reportsScroll;
    private JSortableTable reportsTable;
    private JButton saveButton;
    private JButton viewButton;

    /** Creates new form DialogReports */
    public DialogReports(IhvDialogContext context) {
        super(context);
        this.authorizedSession = context.getAuthorizedSession();
        // Must run before `initComponents`, which installs `tableModel` on the table; otherwise
        // the table would get a null model.
        init();
        initComponents();
        // These widths assume the model has at least three columns.
        reportsTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        reportsTable.getColumnModel().getColumn(1).setPreferredWidth(120);
        reportsTable.getColumnModel().getColumn(2).setPreferredWidth(250);
        reportsTable.setSortFromAllColumns(false);
        reportsTable.getTableHeader().setReorderingAllowed(false);
        reportsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        reportsTable.setShowGrid(false);
        reportsTable.getSelectionModel().addListSelectionListener(this);
        reportsScroll.getViewport().setBackground(reportsTable.getBackground());
        reportsTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Model rows, not view rows, so the indices can be used directly against the model
                // whatever the sort order.
                int[] sel = reportsTable.getSelectedModelRows();
                int row = -1;
                if (sel.length > 0) {
                    row = sel[0];
                }
                if (e.getClickCount() == 2) {

                    // A double click opens the viewer only for the first selected row, and only
                    // when that row's second column reads "PDF" in any letter case; other rows
                    // ignore double clicks.
                    if (sel.length > 0 && ((String) tableModel.getValueAt(row, 1)).equalsIgnoreCase("PDF")) {
                        viewReport();
                    }
                }
            }
        });
        try {
            reportsTable.initialSort();
        } catch (Exception ex) {
        }
        // The folder is read once here; a refresh does not update this label.
        reportFolderLabel.setText(Translator.instance().getTranslation("FOLDER") + ": " + backend.getReportsFolder());
    }

    /**
     * writes the available reports to the internal list
     *
     */
    private void inputToList() {
        // Cleared first, so a failed backend call leaves the table empty instead of showing stale
        // entries.
        list.clear();
        try {
            ReportFile[] auxList = backend.getAvailableReports();
            list.addAll(Arrays.asList(auxList));
        } catch (OperationFailedException e) {
            e.printStackTrace();
            java.util.logging.Logger.getLogger(DialogReports.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
            // The backend's failure reason is passed through translation and shown to the user as
            // the message text.
            IHVOptionPane.showMessageDialog(this, this.getTranslation(e.reason), getTranslation("MISSING_DATA_ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void init() {
        inputToList();
        tableModel = new TableModelReportEntries(list);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        reportsScroll = new javax.swing.JScrollPane();
        reportsTable = new com.renvaza.common.components.table.JSortableTable();
        refreshButton = new javax.swing.JButton();
        deleteButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        viewButton = new javax.swing.JButton();
        reportFolderLabel = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(500, 400));
        setPreferredSize(new java.awt.Dimension(500, 400));
        setLayout(new java.awt.GridBagLayout());

        reportsTable.setModel(tableModel);
        reportsScroll.setViewportView(reportsTable);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The large internal padding makes the scroll pane take most of the 500×400 panel; the
        // buttons sit in column 1 beside it.
        gridBagConstraints.ipadx = 451;
        gridBagConstraints.ipady = 407;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(reportsScroll, gridBagConstraints);

        refreshButton.setText("REFRESH");
        refreshButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(refreshButton, gridBagConstraints);

        deleteButton.setText("DELETE");
        // Save, delete and view start disabled; only `valueChanged` enables them once rows are
        // selected.
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(deleteButton, gridBagConstraints);

        saveButton.setText("SAVE");
        saveButton.setEnabled(false);
        saveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(saveButton, gridBagConstraints);

        viewButton.setText("VIEW");
        viewButton.setEnabled(false);
        viewButton.setMaximumSize(new java.awt.Dimension(80, 23));
        viewButton.setMinimumSize(new java.awt.Dimension(80, 23));
        viewButton.setPreferredSize(new java.awt.Dimension(80, 23));
        viewButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewButtonActionPerformed(evt);
            }
        });

        // No grid position is set, so GridBagLayout places the view button using its relative
        // defaults.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(viewButton, gridBagConstraints);

        reportFolderLabel.setText("folder");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        add(reportFolderLabel, gridBagConstraints);

    }//GEN-END:initComponents

    private void deleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed

        int[] rows = reportsTable.getSelectedModelRows();
        int[] sel = rows;
        // The selected entries are collected before anything is removed. Removing while indexing
        // by row would shift later indices: with rows 1 and 3 selected, removing row 1 first would
        // turn the old row 3 into row 2.
        List<ReportFile> selection = new ArrayList<ReportFile>();
        for (int i = 0; i < sel.length; i++) {
            selection.add(list.get(sel[i]));
        }
        ReportFile aux;
        for (Iterator<ReportFile> it = selection.iterator(); it.hasNext();) {
            aux = it.next();
            // The entry leaves the local list before the backend delete runs, so it disappears
            // from the table whether or not the delete succeeds.
            this.list.remove(aux);
            try {
                backend.deleteReportFile(aux.path);

            } catch (OperationFailedException e) {

                IHVOptionPane.showMessageDialog(this, getTranslation("REPORT_DELETE_FAILURE"), getTranslation("REPORT_ERROR"), JOptionPane.ERROR_MESSAGE);
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report delete failed: " + aux.path);
                // A failure shows a dialog for that file and logs a failure event, then moves on
                // to the remaining selected files.
                continue;
            }
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report delete successful: " + aux.path);
        }
        // Fired once, after all deletions, so the table redraws a single time.
        tableModel.fireTableDataChanged();
    }//GEN-LAST:event_deleteButtonActionPerformed

    private void viewButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewButtonActionPerformed
        this.viewReport();
    }//GEN-LAST:event_viewButtonActionPerformed

    private void viewReport() {

        // Uses only the first selected row; `valueChanged` enables View only when exactly one row
        // is selected.
        int[] rows = reportsTable.getSelectedModelRows();
        try {
            Window top = SwingUtilities.getWindowAncestor(this);
            // Loads the whole file into memory as bytes before handing it to the PDF display
            // dialog, which is parented to this panel's window.
            byte[] data = backend.loadReportFile(list.get(rows[0]).path);

            DialogDisplayPDF.openDialog(top, data, getDialogContext());

        } catch (Exception e) {
            e.printStackTrace();
            java.util.logging.Logger.getLogger(DialogReports.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
            IHVOptionPane.showMessageDialog(this, getTranslation("REPORT_CREATION_FAILURE"), getTranslation("REPORT_ERROR"), JOptionPane.ERROR_MESSAGE);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report creation failed: " + list.get(rows[0]).path);
            return;
        }

        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report creation successful: " + list.get(rows[0]).path);
    }

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed

        int[] rows = reportsTable.getSelectedModelRows();
        // Only the first selected row is saved; Save is enabled only for a single selection.
        saveFile(rows[0]);
    }//GEN-LAST:event_saveButtonActionPerformed

    private void saveFile(int selectionNo) {
        JFileChooser fileChooser = new JFileChooser();
        // The chooser starts with the report's own backend path as the proposed file.
        fileChooser.setSelectedFile(new File(this.list.get(selectionNo).path));
        int returnVal = fileChooser.showSaveDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File f = fileChooser.getSelectedFile();

            if (f.exists()) {
                int result = IHVOptionPane.showConfirmDialog(this, Translator.instance().getTranslation("SAVE_OVERWRITE_FILE"), Translator.instance().getTranslation("ERROR"), JOptionPane.YES_NO_OPTION);

                // "No" lets the user pick another file, closing the dialog aborts
                if (result == JOptionPane.NO_OPTION) {
                    // Recursion reopens the chooser with the same proposed file. Each "No" adds a
                    // stack frame until the user picks a file that does not exist, confirms
                    // overwriting, or cancels.
                    saveFile(selectionNo);
                    return;
                } else if (result == JOptionPane.CLOSED_OPTION) {
                    return;
                }
            }

            try {
                // A false result from `writeFile` is turned into an IOException, so load failures
                // and write failures share one catch block, one message and one audit event.
                if (!writeFile(f, backend.loadReportFile(list.get(selectionNo).path))) {
                    throw new java.io.IOException("Report could not be written: " + f.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
                java.util.logging.Logger.getLogger(DialogReports.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
                IHVOptionPane.showMessageDialog(this, getTranslation("FILE_READ_FAIL"), getTranslation("MISSING_DATA_ERROR"), JOptionPane.ERROR_MESSAGE);
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report cannot be saved: " + list.get(selectionNo).path);
                return;
            }
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report saved: " + list.get(selectionNo).path);
        }
    }

    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
        // Reloads the list in place and then tells the table its data changed.
        inputToList();
        tableModel.fireTableDataChanged();
    }//GEN-LAST:event_refreshButtonActionPerformed

    /**
     * Returns false, instead of throwing, when opening or writing the file fails, after printing
     * the stack trace.
     */
    private boolean writeFile(File f, byte[] input) {
        try {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(input);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean messageOK(boolean showError) {
        // Returns false only when the panel is marked selected and `showError` is false; in every
        // other case it returns true.
        if (isSelected()) {
            if (showError) {
                //nothing to cancel, do nothing
            } else {
                return false;
            }
        }
        return true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getHelpTag() {
        // The fixed help key for this panel.
        return "DialogReportList";
    }

    public void valueChanged(ListSelectionEvent e) {
        // The buttons follow the selection count. With none selected, all three are disabled. With
        // several selected, only Delete is enabled. With exactly one, Delete and Save are enabled,
        // and View is enabled only when the second column says "PDF".
        if (reportsTable.getSelectedModelRows().length <= 0) {
            viewButton.setEnabled(false);
            saveButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else if (reportsTable.getSelectedModelRows().length > 1) {
            viewButton.setEnabled(false);
            saveButton.setEnabled(false);
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(true);
            saveButton.setEnabled(true);

            int[] rows = reportsTable.getSelectedModelRows();
            int row = rows[0];
            if (row < 0) {
                viewButton.setEnabled(false);
                saveButton.setEnabled(false);
            }

            if (((String) tableModel.getValueAt(row, 1)).equalsIgnoreCase("PDF")) {
                viewButton.setEnabled(true);

            } else {
                viewButton.setEnabled(false);
            }
        }
    }
}
