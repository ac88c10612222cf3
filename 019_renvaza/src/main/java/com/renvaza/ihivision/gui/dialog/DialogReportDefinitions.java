/*
 * Shows the saved report definitions in a restricted table editor and writes the user's edits back
 * to the reporting backend. The constructor reads definitions from the backend singleton, wraps
 * them in a table model and hands both to the editor. The editor keeps an original (saved) list
 * and a current (edited) list. messageOK compares the two by key and by equality and sends only
 * added, changed and removed entries through updateReportDefinitions, which on success re-reads
 * the backend so the stored state becomes the new saved baseline. The Display button opens a
 * creation dialog for the selected definition, first saving an unsaved entry if the user agrees.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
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
 * The Class DialogReportDefinitions.
 */
public class DialogReportDefinitions extends IHVPanel implements DialogTableEditorListener {

    /** The authorized session. */
    private final IAuthorizedSession authorizedSession;

    /** The model definition. */
    private final TableModelReportDefinition modelDefinition;

    /** The Constant definitionTableColumnWidths. */
    private final static int[] definitionTableColumnWidths = { 200, 250, 120, 120 };

    /** The definition data. */
    private List<ReportDefinitionInfo> definitionData;

    /** The backend. */
    private final ReportingClientBackend backend = ReportingClientBackend.instance();

    /** The generate button. */
    JButton generateButton;

    /** The selected. */
    private boolean selected = false;

    /** The definition table. */
    private IhvDialogReportDefinitionRestrictedTableEditor<ReportDefinitionInfo> definitionTable;

    /**
     * Instantiates a new dialog report definitions.
     * 
     * @param context
     *            the context
     */

    public DialogReportDefinitions(IhvDialogContext context) {
        super(context);
        this.authorizedSession = context.getAuthorizedSession();

        // The same list reference read here is handed to both the table model and the editor's
        // setup, so both start from the backend's definitions.
        definitionData = backend.getReportDefinitions();
        modelDefinition = new TableModelReportDefinition(definitionData);

        initComponents();

        // Setup must come after initComponents, which creates definitionTable; before that call
        // the field is still null.
        definitionTable.setup(definitionData, modelDefinition, definitionTableColumnWidths,
                ReportDefinitionInfo.class, DialogReportDefinition.class, this, this, context);

        definitionTable.setDuplicateButtonVisible(false);

        // The editor also receives the backend's scheduling data, separately from the definition
        // rows set up above.
        definitionTable.setData(backend.getReportSchedulingData());

        // While the backend's monitored property cache is empty, New starts disabled;
        // setNewButtonEnabled can change this later.
        if (backend.getMonitoredPropertyCache().isEmpty()) {
            definitionTable.setNewButtonEnabled(false);
        }

        // The ancestor window is looked up once, here in the constructor, and reused as the owner
        // of the confirmation dialog below.
        final Window top = SwingUtilities.getWindowAncestor(this);

        definitionTable.getDisplayButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                ReportDefinitionInfo aux = definitionTable.getSelectedObject();

                // A selected row that is not equal to any saved row is an unsaved new or edited
                // entry, so it must be saved before it can be displayed.
                if (!definitionTable.getOriginalData().contains(aux)) {
                    int opt = IHVOptionPane.showConfirmDialog(top, Translator.instance().getTranslation("APPLY_TAB_CHOICE"), Translator
                            .instance().getTranslation("UNSAVED_CHANGES"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);

                    // Any answer other than Yes, including closing the dialog, cancels the
                    // display.
                    if (opt != JOptionPane.YES_OPTION) {
                        return;
                    }

                    // Passing false makes messageOK actually save; display runs only if that save
                    // succeeded or there was nothing to save.
                    boolean mess = messageOK(false);

                    if (mess) {
                        display();
                    }
                } else {
                    display();
                }
            }
        });

    }

    /**
     * Reports whether the edited list differs from the saved one: a different size, or any edited
     * row not equal to a saved row. Each positive answer also writes an info audit event, so
     * calling this has a side effect. Example: saved [A, B] and edited [A] differ in size, so the
     * audit text "Reporting definitions updated." is written and true is returned.
     */
    public boolean changesMade() {
        boolean changes = false;

        List<ReportDefinitionInfo> originalData = definitionTable.getOriginalData();
        List<ReportDefinitionInfo> currentData = definitionTable.getCurrentData();

        if (originalData.size() != currentData.size()) {
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "", "Reporting definitions updated.");
            return true;
        }
        for (ReportDefinitionInfo current : currentData) {
            if (!originalData.contains(current)) {
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                        authorizedSession.getAuthorizedUser().getUserName(), "", "",
                        "Reporting definitions updated: " + current.getReportName());
                return true;
            }
        }

        return changes;
    }

    public void undo() {
        // Discards edits by refilling the editor's current list from the saved list in place, so
        // the editor keeps the same list object.
        definitionTable.getCurrentData().clear();
        definitionTable.getCurrentData().addAll(definitionTable.getOriginalData());
    }

    /**
     * Sets the data.
     * 
     * @param schedule
     *            the new data
     */
    protected void setData(List<ReportScheduleInfo> schedule) {
        // Passes scheduling data straight to the editor, the same call the constructor makes with
        // the backend's data.
        definitionTable.setData(schedule);
    }

    /**
     * Inits the components.
     */
    private void initComponents() {
        // The editor is only created here; the constructor configures it later through setup.
        definitionTable = new IhvDialogReportDefinitionRestrictedTableEditor<ReportDefinitionInfo>();

        setPreferredSize(new java.awt.Dimension(480, 400));
        setLayout(new java.awt.BorderLayout());
        add(definitionTable, java.awt.BorderLayout.CENTER);

    }

    /**
     * Update report definitions.
     * 
     * @param updated
     *            the updated
     * @return true, if successful
     */
    private boolean updateReportDefinitions(List<ReportDefinitionInfo> updated) {
        try {
            // Only the changed entries go to the backend; the full list is then re-read so the
            // table shows what the backend stored.
            backend.updateReportDefinitions(updated);
            definitionData = backend.getReportDefinitions();
            // The current list is refilled in place and then promoted to the saved baseline, so
            // later diffs in messageOK start from the stored state.
            List l = definitionTable.getCurrentData();
            l.clear();
            l.addAll(definitionData);
            definitionTable.makeChangesOriginalData();
            modelDefinition.fireTableDataChanged();
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "", "Update reporting definitions successful.");
            return true;
        } catch (OperationFailedException ex) {
            // On failure the edited rows stay as they were; the exception's reason is passed
            // through the translator for the error dialog, and the method falls through to return
            // false.
            Logger.getLogger(DialogReportDefinitions.class.getName()).log(Level.SEVERE, null, ex);
            Translator tl = Translator.instance();
            IHVOptionPane.showMessageDialog(DialogReportDefinitions.this, tl.getTranslation("UPDATE_FAILED"), tl.getTranslation(ex.reason), JOptionPane.ERROR_MESSAGE);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING,
                    authorizedSession.getAuthorizedUser().getUserName(), "", "", "Update reporting definitions failed.");
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener
     * #dataModified()
     */
    public void dataModified() {
        modelDefinition.fireTableDataChanged();
    }

    /**
     * Row notifications ignore the row argument and refresh the whole model, as dataModified does.
     */
    public void tableRowAdded(Object tableRow) {
        modelDefinition.fireTableDataChanged();
    }

    public void tableRowModified(Object tableRow) {
        modelDefinition.fireTableDataChanged();
    }

    public void tableRowRemoved(Object tableRow) {
        modelDefinition.fireTableDataChanged();
    }

    public void editorOpened(DialogTableEntryEditor editor) {
    }

    /**
     * Gets the pdf report definition.
     * 
     * @return the pdf report definition
     */
    protected List<ReportDefinitionInfo> getPdfReportDefinition() {
        // Filters the saved list, not unsaved edits, and keeps only PDF-type definitions; with no
        // saved rows the result is a new empty list.
        List<ReportDefinitionInfo> aux = new ArrayList<ReportDefinitionInfo>();

        for (ReportDefinitionInfo report : definitionTable.getOriginalData()) {
            if (report.getReportType().equals(ReportType.RT_PDF)) {
                aux.add(report);
            }
        }

        return aux;
    }

    /**
     * Sets the new button enabled.
     * 
     * @param enabled
     *            the new new button enabled
     */
    protected void setNewButtonEnabled(boolean enabled) {
        definitionTable.setNewButtonEnabled(enabled);
    }

    /**
     * With showError true this returns true at once, without comparing or saving anything.
     * Otherwise it collects the changes to send. Example: saved [A, B] and edited [A', C], where
     * A' has A's key but differs from A. C is added as new, A' as changed, and a clone of B with
     * an empty propertyList is added last, giving [C, A', B-clone].
     */
    public boolean messageOK(boolean showError) {
        if (showError) {
            return true;
        }

        List<ReportDefinitionInfo> originalData = definitionTable.getOriginalData();
        List<ReportDefinitionInfo> currentData = definitionTable.getCurrentData();
        List<ReportDefinitionInfo> updated = new ArrayList<ReportDefinitionInfo>();

        boolean found = false;
        // With no saved rows every edited row is new, so the whole current list is sent.
        if (originalData.isEmpty()) {
            updated = new ArrayList<ReportDefinitionInfo>(currentData);
        } else {

            // First pass: an edited row whose key matches no saved row is an addition.
            for (ReportDefinitionInfo current : currentData) {
                found = false;
                for (ReportDefinitionInfo original : originalData) {
                    if (current.keyEquals(original)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    updated.add(current);
                }
            }

            // Second pass: a key match that is not fully equal is a modification; no key match
            // means the saved row was removed.
            for (ReportDefinitionInfo original : originalData) {
                found = false;
                for (ReportDefinitionInfo current : currentData) {
                    if (original.keyEquals(current)) {
                        if (!original.equals(current)) {
                            updated.add(current);
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // A removed definition is sent as a clone whose propertyList is replaced by an
                    // empty array.
                    ReportDefinitionInfo deleted = original.clone();
                    deleted.propertyList = new long[0];
                    updated.add(deleted);
                }
            }
        }
        // When nothing changed, no backend call is made and the result is success.
        if (updated.isEmpty()) {
            return true;
        }

        return updateReportDefinitions(updated);
    }

    /**
     * Checks if is selected.
     * 
     * @return true, if is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the selected.
     * 
     * @param selected
     *            the new selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getHelpTag() {
        return "DialogReportDefinitionList";
    }

    /**
     * Opens the report creation dialog for the selected definition, owned by this panel's window.
     * With no selection it does nothing, and any exception is printed instead of being passed on.
     */
    private void display() {
        try {

            ReportDefinitionInfo aux = definitionTable.getSelectedObject();
            if (aux == null) {
                return;
            }

            Window top = SwingUtilities.getWindowAncestor(DialogReportDefinitions.this);

            final OkCancelDialog dialog = new IhvOkCancelDialog(top, new DialogReportCreation(aux, getDialogContext()), getDialogContext(),
                    true);
            dialog.setOkButtonText("OK");
            String title = "";

            // The title comes from the GENERATE_PDF translation, whatever report type the selected
            // definition has.
            title += Translator.instance().getTranslation("GENERATE_PDF");
            Translator.instance().localizeComponent(dialog);
            dialog.setTitle(title);
            dialog.centerToOwner();
            dialog.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
