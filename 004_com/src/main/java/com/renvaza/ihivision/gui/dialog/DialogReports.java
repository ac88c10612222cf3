/*
 * Lists the report files reported by the reporting backend in a sortable table and lets the user
 * view a PDF report, save a copy to disk, or delete one or more reports. The constructor fills the
 * report list before it builds the components, so the table model exists when the table is
 * created. Selection changes switch the buttons on and off in valueChanged. The button and
 * double-click handlers turn the selected rows into model row numbers and use them directly as
 * indexes into the same list. Every view, save and delete attempt, whether it succeeds or fails,
 * adds an audit trail event carrying the session user's name, and Refresh refills the list in
 * place before telling the table model its data changed.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ReportFile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Provides listing of reports with the ability to view report listed,
 * as well as delete reports and save copies of report data.
 * @see DialogDisplayPDF
 */
public class DialogReports  extends IHVPanel implements ListSelectionListener {
    /**
     * Used only to put the logged-in user's name into the audit trail events written by the view,
     * save and delete handlers.
     */
    private final AuthorizedSession authorizedSession;

    private TableModelReportEntries tableModel;
    /**
     * Model row numbers from the table are used as indexes into this list, so its order must match
     * the rows the table model shows; it is cleared and refilled in place rather than replaced.
     */
    private List<ReportFile> list = new ArrayList<ReportFile>();    
    private final ReportingClientBackend backend = ReportingClientBackend.instance();
    /**
     * Only read by messageOK; it is changed from outside through setSelected and starts out false.
     */
    private boolean selected = false;

    private JButton deleteButton;
    private JButton refreshButton;
    private JLabel  reportFolderLabel;
    private JScrollPane reportsScroll;
    private JSortableTable reportsTable;
    private JButton saveButton;
    private JButton viewButton;

    
    /** Creates the report list panel. */
    public DialogReports(IhvDialogContext context) {
        // init must run before initComponents, because initComponents hands tableModel to the
        // table and would otherwise pass null.
        super(context);
        authorizedSession = context.getAuthorizedSession();        
        init();
        initComponents();
        
        // Columns 0 to 2 get fixed widths; column 1 holds the file type that the double-click
        // handler and valueChanged compare with "PDF".
        reportsTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        reportsTable.getColumnModel().getColumn(1).setPreferredWidth(120);
        reportsTable.getColumnModel().getColumn(2).setPreferredWidth(250);
        
        reportsTable.setSortFromAllColumns(false);
        reportsTable.getTableHeader().setReorderingAllowed(false);
        
        // With auto-resize off, the preferred widths above are kept and a wide table scrolls
        // sideways in reportsScroll instead of squeezing its columns.
        reportsTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        reportsTable.setShowGrid( false );
        reportsTable.getSelectionModel().addListSelectionListener(this);
        // Giving the viewport the table's background makes the empty area below the last row look
        // like part of the table.
        reportsScroll.getViewport().setBackground(reportsTable.getBackground());
        reportsTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked( MouseEvent e ) {
                    // Model rows are used so that the index still points at the right list entry
                    // after the table is sorted.
                    int[] selectedRows = reportsTable.getSelectedModelRows();
                    
                    int row = -1;
                    if (selectedRows.length > 0) row = selectedRows[0];
                    
                    // For example, a double click whose first selected model row has "pdf" in
                    // column 1 opens the viewer, because the match ignores case; a double click on
                    // a row of any other type does nothing.
                    if( e.getClickCount() == 2 &&
                            selectedRows.length > 0 &&
                            ((String)tableModel.getValueAt(row, 1)).equalsIgnoreCase("PDF") )
                        viewReport();
                }
            });
        // Any failure of the initial sort is ignored, so the panel still opens, just unsorted.
        try{ reportsTable.initialSort(); } catch (Exception ex) { }

        // Replaces the "folder" placeholder set in initComponents with the translated label and
        // the backend's reports folder.
        reportFolderLabel.setText(Translator.instance().getTranslation("FOLDER") + ": " + backend.getReportsFolder());
    }
    
    /**
     * The list is cleared before loading, so if the backend call fails the table ends up empty and
     * the translated failure reason is shown to the user.
     */
    private void inputToList () {
        list.clear();
        try{
            ReportFile[] files = backend.getAvailableReports();
            list.addAll(Arrays.asList(files));
        } catch(OperationFailedException e) {
            e.printStackTrace();
            Logger.getLogger(DialogReports.class.getName()).log(Level.SEVERE, null, e);
            IHVOptionPane.showMessageDialog(this, this.getTranslation(e.reason), this.getTranslation("MISSING_DATA_ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void init() {
        inputToList();
        tableModel = new TableModelReportEntries(list);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        reportsScroll = new JScrollPane();
        reportsTable = new JSortableTable();
        refreshButton = new JButton();
        deleteButton = new JButton();
        saveButton = new JButton();
        viewButton = new JButton();
        reportFolderLabel = new JLabel();

        setMinimumSize(new Dimension(500, 400));
        setPreferredSize(new Dimension(500, 400));
        setLayout(new GridBagLayout());

        reportsTable.setModel(tableModel);
        reportsScroll.setViewportView(reportsTable);
        
        GridBagConstraints gBC;
        gBC = new GridBagConstraints();
        gBC.gridx = 0;
        gBC.gridy = 0;
        gBC.gridheight = 5;
        gBC.fill = GridBagConstraints.BOTH;
        // The internal padding raises the scroll pane's minimum size, and gridheight 5 lets it
        // span rows 0 to 4 to the left of the button column.
        gBC.ipadx = 451;
        gBC.ipady = 407;
        gBC.anchor = GridBagConstraints.LINE_START;
        gBC.weightx = 1.0;
        gBC.weighty = 1.0;
        add(reportsScroll, gBC);

        refreshButton.setText("REFRESH");
        refreshButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    refreshButtonActionPerformed(e);
                }
            });
        gBC = new GridBagConstraints();
        gBC.gridx = 1;
        gBC.gridy = 3;
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.insets = new Insets(5, 5, 5, 5);
        add(refreshButton, gBC);

        deleteButton.setText("DELETE");
        // Delete, save and view start disabled because nothing is selected yet; valueChanged
        // enables them.
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    deleteButtonActionPerformed(e);
                }
            });
        gBC = new GridBagConstraints();
        gBC.gridx = 1;
        gBC.gridy = 2;
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.insets = new Insets(5, 5, 5, 5);
        add(deleteButton, gBC);

        saveButton.setText("SAVE");
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    saveButtonActionPerformed(e);
                }
            });
        gBC = new GridBagConstraints();
        gBC.gridx = 1;
        gBC.gridy = 1;
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.insets = new Insets(5, 5, 5, 5);
        add(saveButton, gBC);

        viewButton.setText("VIEW");
        viewButton.setEnabled(false);
        viewButton.setMaximumSize(new Dimension(80, 23));
        viewButton.setMinimumSize(new Dimension(80, 23));
        viewButton.setPreferredSize(new Dimension(80, 23));
        viewButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    viewButtonActionPerformed(e);
                }
            });

        // The other buttons are put explicitly in column 1, rows 1 to 3; this one sets no grid
        // position and keeps GridBagLayout's relative default placement.
        gBC = new GridBagConstraints();
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.insets = new Insets(5, 5, 5, 5);
        add(viewButton, gBC);

        // This text is only a placeholder; the constructor overwrites it once the components
        // exist.
        reportFolderLabel.setText("folder");
        gBC = new GridBagConstraints();
        gBC.gridx = 0;
        gBC.gridy = 5;
        gBC.gridwidth = 2;
        gBC.fill = GridBagConstraints.HORIZONTAL;
        gBC.insets = new Insets(5, 5, 0, 5);
        add(reportFolderLabel, gBC);
    }
    
    private void deleteButtonActionPerformed(ActionEvent evt) {
        // The selected ReportFile objects are collected before anything is removed, because
        // removing by index in a loop would shift the rows that come after; with rows [1, 3],
        // removing index 1 first would move old row 3 to index 2.
        int[] rows = reportsTable.getSelectedModelRows();
        //store the deleted files into a list
        List<ReportFile> deletedFiles = new ArrayList<ReportFile>();
        //inserting selected files to the list 
        for( int i = 0; i < rows.length; i++ ) {
            deletedFiles.add(list.get(rows[i]));
        }       
        //deleting all reports
        for ( ReportFile file: deletedFiles ) {
                // The entry leaves the local list before the backend delete runs, so it disappears
                // from the table even if that delete fails, until the next refresh reloads it.
                list.remove(file);
                try {
                    backend.deleteReportFile(file.path);
                    // Generate audit trail entry - Info
                    EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                            authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report delete successful: " + file.path);
                } catch (OperationFailedException e) {
                    //Generate error message
                    IHVOptionPane.showMessageDialog(this, this.getTranslation("REPORT_DELETE_FAILURE"), 
                            getTranslation("REPORT_ERROR"), JOptionPane.ERROR_MESSAGE);
                    // Generate audit trail entry - Info
                    EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                            authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report delete failed: " + file.path);
                }
        }
        // The table is notified once, after all selected reports have been handled.
        tableModel.fireTableDataChanged();
    }
    
    private void viewButtonActionPerformed(ActionEvent evt) {                                           
        viewReport();
    }                                          
    
    private void viewReport () {
        // Only the first selected row is used; the view button and the double-click path both
        // require a selection whose row is of type PDF.
        int[] rows = reportsTable.getSelectedModelRows();
        try {
            byte[] pdfData = backend.loadReportFile(list.get(rows[0]).path);
            // The raw bytes loaded from the backend go to the PDF dialog, which is parented to
            // this panel's window.
            DialogDisplayPDF.openDialog(SwingUtilities.getWindowAncestor(this), pdfData, getDialogContext());
            // Generate audit trail entry - Info
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                            authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report creation successful: " + list.get(rows[0]).path);
        } catch (Exception e) {
            // The catch covers both a failed load and a failure to open the viewer, and both are
            // logged and audited as failed.
            e.printStackTrace();
            Logger.getLogger(DialogReports.class.getName()).log(Level.SEVERE, null, e);
            IHVOptionPane.showMessageDialog(this, this.getTranslation("REPORT_CREATION_FAILURE"), 
                    getTranslation("REPORT_ERROR"), JOptionPane.ERROR_MESSAGE);
            // Generate audit trail entry - Info
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                            authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report creation failed: " + list.get(rows[0]).path);
        }
    }

    private void saveButtonActionPerformed(ActionEvent evt) {                                          
        // Indexing [0] relies on the save button being enabled only when exactly one row is
        // selected, as set in valueChanged.
        int row = reportsTable.getSelectedModelRows()[0];
        saveFile(row);
    }
    
    private void saveFile (int row) {
        JFileChooser fileChooser = new JFileChooser();
        // The report's own path is offered as the suggested target in the chooser.
        File file = new File(list.get(row).path);
        
        fileChooser.setSelectedFile(file);
        
        int answer = fileChooser.showSaveDialog(this);
        
        // saves to a file only if the dialog was approved
        if (answer == JFileChooser.APPROVE_OPTION) {    
            file = fileChooser.getSelectedFile();
            if (file.exists()) {
                // YES falls through and overwrites the existing file, NO reopens the chooser
                // through a recursive call for the same row, and closing the prompt cancels the
                // save.
                int ret = IHVOptionPane.showConfirmDialog(this,Translator.instance().getTranslation("SAVE_OVERWRITE_FILE"),Translator.instance().getTranslation("ERROR"),JOptionPane.YES_NO_OPTION);

                if (ret == JOptionPane.NO_OPTION) {
                    saveFile(row);
                    return;
                } else if (ret == JOptionPane.CLOSED_OPTION) {
                    return;
                }     
            }        
            try {
                // writeFile reports write errors through its return value; a false result is turned
                // into an exception here, so the catch below sees load, write and audit errors.
                if (!writeFile(file, backend.loadReportFile(list.get(row).path))) {
                    throw new java.io.IOException("Report could not be written: " + file.getPath());
                }
                // Generate audit trail entry - Info
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                        authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report saved: " + list.get(row).path);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.getLogger(DialogReports.class.getName()).log(Level.SEVERE, null, e);
                IHVOptionPane.showMessageDialog(this, this.getTranslation("FILE_READ_FAIL"), 
                        getTranslation("MISSING_DATA_ERROR"), JOptionPane.ERROR_MESSAGE);
                // Generate audit trail entry - Info
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                        authorizedSession.getAuthorizedUser().getUserName(), "", "", "Report cannot be saved: " + list.get(row).path);
            }
        } 
    }
  
    private void refreshButtonActionPerformed(ActionEvent evt) {                                          
        inputToList();
        tableModel.fireTableDataChanged();
    }                                         
   
    /**
     * Any exception while opening or writing the file is printed and turned into a false result
     * instead of being thrown to the caller.
     */
    private boolean writeFile(File file, byte[] data) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    @Override
    public boolean messageOK (boolean yes) {
        // When the panel is marked selected, the result follows the yes argument; otherwise it is
        // always true, so messageOK(false) gives false only while the panel is selected.
        if (isSelected()) {
            if( yes ) {
                return true;
            } else {
                return false;
            }
        } else return true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    @Override
    public String getHelpTag() {
        // The key this panel reports for looking up its help page.
        return "DialogReportList";
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // With no rows selected all three buttons are off; with several rows only delete is on;
        // with exactly one row delete and save are on and view depends on the type in column 1.
        if (reportsTable.getSelectedModelRows().length <= 0) {
            viewButton.setEnabled(false);
            saveButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else if (reportsTable.getSelectedModelRows().length > 1) {
            viewButton.setEnabled(false);
            saveButton.setEnabled(false);
            deleteButton.setEnabled(true);
        } else { // Just one
            deleteButton.setEnabled(true);
            saveButton.setEnabled(true);
            int selectedRow = reportsTable.getSelectedModelRows()[0];
            if (selectedRow < 0) {
                viewButton.setEnabled(false);
                saveButton.setEnabled(false);
            }
            // The type check ignores case, so "pdf" and "PDF" both enable view.
            if (((String) tableModel.getValueAt(selectedRow, 1)).equalsIgnoreCase("PDF")) 
                viewButton.setEnabled(true);
            else {
                viewButton.setEnabled(false);
            }
        }
    }
}
