/*
 * Shows the report definitions from ReportingClientBackend in an editable table and saves the
 * user's edits back to the backend. The table editor keeps two lists: the saved data it started
 * with (original) and the rows as edited (current). messageOK(false) compares the two by key and
 * by equality, sends only the new, changed and removed entries, then reloads from the backend and
 * makes the result the new original data. The Display button opens a report creation dialog for
 * the selected definition, and it first offers to save if that row has unsaved edits. The table
 * editor's listener callbacks only refresh the table model.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.AuthorizedSession;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogReportDefinitionRestrictedTableEditor;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.gui.reporting.ReportScheduleInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.ReportType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Utility panel displaying the report definition entries available.
 *
 */
public class DialogReportDefinitions extends IHVPanel implements DialogTableEditorListener {

    /**
     * Widths for the four table columns, passed to the editor in setup.
     */
    private static final int[] definitionTableColumnWidths = new int[] {
        200, 250, 120, 120
    };
    private final AuthorizedSession authorizedSession;
    private final TableModelReportDefinition modelDefinition;
    private List<ReportDefinitionInfo> definitionData;
    /**
     * Shared backend instance, used both to load definitions and to save the diffs computed in
     * messageOK.
     */
    private final ReportingClientBackend backend = ReportingClientBackend.instance();
    JButton generateButton;
    /**
     * Only stored and returned through isSelected/setSelected; nothing else in this class reads
     * it.
     */
    private boolean selected = false;

    /**
     * Creates a new instance of DialogReportDefinitions
     *
     * @param context the context from which the panel is opened
     */
    public DialogReportDefinitions(IhvDialogContext context) {
        super(context);
        authorizedSession = context.getAuthorizedSession();
        // The same list reference is handed to the table model and to the editor setup below.
        definitionData = backend.getReportDefinitions();
        modelDefinition = new TableModelReportDefinition(definitionData);
        initComponents();

        // initComponents must run first, because it creates definitionTable.
        definitionTable.setup(definitionData, modelDefinition, definitionTableColumnWidths, ReportDefinitionInfo.class, DialogReportDefinition.class, this, this, context);
        definitionTable.setDuplicateButtonVisible(false);
        // The restricted editor also receives the current scheduling list from the backend.
        definitionTable.setData(backend.getReportSchedulingData());

        // disable New button while no monitored properties are cached
        if (backend.getMonitoredPropertyCache().isEmpty()) {
            definitionTable.setNewButtonEnabled(false);
        }

        // Looked up once while the panel is being built; if the panel is not yet inside a window,
        // this is null and the confirm dialog has no parent.
        final Window top = SwingUtilities.getWindowAncestor(this);
        definitionTable.getDisplayButton().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                ReportDefinitionInfo selected = definitionTable.getSelectedObject();
                // Uses equals, so a row whose fields were edited, or a newly added row, is not
                // found in the original list and counts as unsaved.
                boolean isModifiedObject = !definitionTable.getOriginalData().contains(selected);
                if (isModifiedObject) {
                    int option = IHVOptionPane.showConfirmDialog(top,
                            Translator.instance().getTranslation("APPLY_TAB_CHOICE"),
                            Translator.instance().getTranslation("UNSAVED_CHANGES"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
                    // Declining cancels the display; accepting saves first, and the dialog opens
                    // only if that save succeeds.
                    if (option != JOptionPane.YES_OPTION) {
                        return;
                    }  
                    if (messageOK(false)) {
                        display();
                    }
                } else {
                    display();
                }
            }
        });
    }

    /**
     * Reports whether the current rows differ from the original ones, and logs an audit event as a
     * side effect of each call. A size difference is enough; otherwise the first current entry
     * missing from the original list is named in the event and the loop stops, so at most one
     * event is logged. Example: original [A,B], current [A,B'] logs one event naming B'.
     */
    public boolean changesMade() {
        boolean changesMade = false;
        List<ReportDefinitionInfo> originalData = definitionTable.getOriginalData();
        List<ReportDefinitionInfo> currentData = definitionTable.getCurrentData();
        if (originalData.size() != currentData.size()) {
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(),
                    "", "", "Reporting definitions updated.");
            changesMade = true;
        } else {
            for (ReportDefinitionInfo definitionCurrent : currentData) {
                if (!originalData.contains(definitionCurrent)) {
                    EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(),
                            "", "", "Reporting definitions updated: " + definitionCurrent.getReportName());
                    changesMade = true;
                    break;
                }
            }
        }
        return changesMade;
    }

    /**
     * Refills the editor's current list in place from the original list, so the editor and model
     * keep the same list instance.
     */
    public void undo() {
        definitionTable.getCurrentData().clear();
        definitionTable.getCurrentData().addAll(definitionTable.getOriginalData());
    }

    protected void setData(List<ReportScheduleInfo> data) {
        definitionTable.setData(data);
    }
    private IhvDialogReportDefinitionRestrictedTableEditor<ReportDefinitionInfo> definitionTable;

    private void initComponents() {

        definitionTable = new IhvDialogReportDefinitionRestrictedTableEditor<ReportDefinitionInfo>();
        setPreferredSize(new Dimension(480, 400));
        setLayout(new BorderLayout());
        add(definitionTable, BorderLayout.CENTER);
    }

    /**
     * Sends the changed entries, reloads the full definition list and writes it into the editor's
     * current list. makeChangesOriginalData then records that list as the new baseline. On
     * OperationFailedException it shows the translated reason, logs a failed audit event and
     * returns false, leaving the table's edits untouched.
     */
    private boolean updateReportDefinitions(List<ReportDefinitionInfo> data) {
        try {
            backend.updateReportDefinitions(data);
            definitionData = backend.getReportDefinitions();
            // Despite its name, this is the editor's current list; it is overwritten with the
            // server's data before the editor adopts it as the original.
            List<ReportDefinitionInfo> originalData = definitionTable.getCurrentData();
            originalData.clear();
            originalData.addAll(definitionData);
            definitionTable.makeChangesOriginalData();
            modelDefinition.fireTableDataChanged();
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(),
                    "", "", "Update reporting definitions successful.");
            return true;
        } catch (OperationFailedException of) {
            Logger.getLogger(DialogReportDefinitions.class.getName()).log(Level.SEVERE, null, of);
            Translator ts = Translator.instance();
            // The exception's reason field is used as a translation key for the dialog title.
            IHVOptionPane.showMessageDialog(this, ts.getTranslation("UPDATE_FAILED"), ts.getTranslation(of.reason), JOptionPane.ERROR_MESSAGE);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(),
                    "", "", "Update reporting definitions failed.");
            return false;
        }
    }

    /**
     * Each editor callback below only refreshes the model, because the rows already live in the
     * shared lists.
     */
    @Override
    public void dataModified() {
        modelDefinition.fireTableDataChanged();
    }

    @Override
    public void tableRowAdded(java.lang.Object data) {
        modelDefinition.fireTableDataChanged();
    }

    @Override
    public void tableRowModified(java.lang.Object data) {
        modelDefinition.fireTableDataChanged();
    }

    @Override
    public void tableRowRemoved(java.lang.Object data) {
        modelDefinition.fireTableDataChanged();
    }

    /**
     * Nothing to prepare when an entry editor opens.
     */
    @Override
    public void editorOpened(DialogTableEntryEditor editor) {
    }

    /**
     * Filters the saved (original) data, not unsaved edits, keeping only entries whose report type
     * is RT_PDF.
     */
    protected List<ReportDefinitionInfo> getPdfReportDefinition() {
        List<ReportDefinitionInfo> pdfReportDefinition = new ArrayList<ReportDefinitionInfo>();
        List<ReportDefinitionInfo> data = definitionTable.getOriginalData();
        for (ReportDefinitionInfo defInfo : data) {
            if (defInfo.getReportType().equals(ReportType.RT_PDF)) {
                pdfReportDefinition.add(defInfo);
            }
        }
        return pdfReportDefinition;
    }

    protected void setNewButtonEnabled(boolean enabled) {
        definitionTable.setNewButtonEnabled(enabled);
    }

    /**
     * With apply set, returns true without saving. Otherwise it builds the list of differences and
     * saves it, returning whether the save succeeded.
     */
    @Override
    public boolean messageOK(boolean apply) {
        if (apply) {
            // as we don't really check the validity of the data in this dialog, we can just return true.
            return true;
        }

        List<ReportDefinitionInfo> originalData = definitionTable.getOriginalData();
        List<ReportDefinitionInfo> currentData = definitionTable.getCurrentData();
        List<ReportDefinitionInfo> changedData = new ArrayList<ReportDefinitionInfo>();

        

        boolean dataIsDirty = false;
        // With no saved entries, every current row is new. If both lists are empty, changedData
        // stays empty and no backend call is made.
        if (originalData.isEmpty()) {
            changedData = new ArrayList<ReportDefinitionInfo>(currentData);

        } else {
            // check current entries against original entries
            for (ReportDefinitionInfo currentEntry : currentData) {
                boolean currentInOriginal = false;
                for (ReportDefinitionInfo originalEntry : originalData) {
                    if (currentEntry.keyEquals(originalEntry)) {
                        currentInOriginal = true;
                        break;
                    }
                }

                if (!currentInOriginal) {
                    // current entry was not found --> it must be new
                    changedData.add(currentEntry);
                }
            }

            // check original entries against current entries
            for (ReportDefinitionInfo originalEntry : originalData) {

                boolean originalFound = false;
                // search in CURRENT data
                for (ReportDefinitionInfo entry : currentData) {
                    if (originalEntry.keyEquals(entry)) {
                        // here the object can only be changed and never new.
                        if (!originalEntry.equals(entry)) {
                            changedData.add(entry);
                        }
                        originalFound = true;
                        break;
                    }
                }
                if (!originalFound) {
                    // original entry was not found --> it was removed.
                    // the entry is marked removed by assigning an empty property list.
                    ReportDefinitionInfo removed = originalEntry.clone();
                    removed.propertyList=new long[0];
                    
                    changedData.add(removed);
                }
            }
        }

        // A save failure is returned as false, so the Display button's handler does not open the
        // dialog.
        dataIsDirty = !changedData.isEmpty();
        
        if (dataIsDirty) {
            return updateReportDefinitions(changedData);
        }
        else {
            return true;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
        public String getHelpTag()
        {
            return "DialogReportDefinitionList";
        }
        
        /**
         * Does nothing when no row is selected. Any exception while building or showing the dialog
         * is printed and not passed on to the caller.
         */
        private void display()
        {
            try
            {
                final ReportDefinitionInfo definition = definitionTable.getSelectedObject();
                if (definition == null) {
                    return;
                }

                // Looked up at click time, when the panel is inside a window.
                final Window parent = SwingUtilities.getWindowAncestor(this);
                final OkCancelDialog dialog = new IhvOkCancelDialog(parent,
                    new DialogReportCreation(definition,getDialogContext()),getDialogContext(), true);
                dialog.setOkButtonText("OK");
                String title = "" + Translator.instance().getTranslation("GENERATE_PDF");
                Translator.instance().localizeComponent(dialog);
                // Set after localizeComponent, so this translated title is the one shown.
                dialog.setTitle(title);
                dialog.centerToOwner(); // center the dialog on its parent
                dialog.setVisible(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    
}
