/*
 * Shows the reporting properties under monitoring in a table editor and writes edits back to the
 * reporting backend. The constructor loads the list from ReportingClientBackend, hides the new and
 * duplicate buttons and adds a refresh button. The editor keeps an original copy and a current
 * copy of the rows. On messageOK(false), the two copies are compared by key, the changed or
 * removed entries are sent in one update, and then the current rows become the original. Removal
 * is refused when any selected property is used in a report, and both changesMade and the update
 * write audit trail events.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.userauthorization.model.IAuthorizedSession;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.components.IhvDialogTableEditor;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.MonitoredPropertyInfo;
import com.renvaza.ihivision.gui.reporting.ReportingClientBackend;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.table.DefaultTableCellRenderer;

public class DialogMonitored extends IHVPanel implements DialogTableEditorListener<Object> {

    /**
     * One width per model column, nine in all, including column 0, which the constructor later
     * removes from the view.
     */
    private static final int[] propertiesTableColumnWidths = new int[]{80, 200, 120, 60, 60, 60, 250, 250, 120};
    private final IAuthorizedSession authorizedSession;
    TableModelMonitoredProperties tableModel;
    private List<MonitoredPropertyInfo> data;
    private boolean selected = false;
    private final ReportingClientBackend backend = ReportingClientBackend.instance();
    private IhvDialogTableEditor propertiesTableEditor;

    public DialogMonitored(IhvDialogContext context)
    {
        super(context);

        authorizedSession = context.getAuthorizedSession();
        data =  backend.getMonitoredProperties();

        initComponents();
        tableModel = new TableModelMonitoredProperties(data);

        propertiesTableEditor.setup(data, tableModel, propertiesTableColumnWidths, MonitoredPropertyCorba.class, DialogAddPropertyToMonitoring.class, this, this, context);
        // With new and duplicate hidden, rows can only be edited or removed, which are the two
        // cases messageOK compares for.
        propertiesTableEditor.setNewButtonVisible(false);
        propertiesTableEditor.setDuplicateButtonVisible(false);

        DefaultTableCellRenderer dtr = new DefaultTableCellRenderer();
        dtr.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        // Renderers are set by index before column 0 is removed, so 6 and 7 refer to the column
        // positions at that moment.
        propertiesTableEditor.getTable().getColumnModel().getColumn(6).setCellRenderer(dtr);
        propertiesTableEditor.getTable().getColumnModel().getColumn(7).setCellRenderer(dtr);

        // removeColumn removes the column from the view only; the table model still holds its
        // values.
        propertiesTableEditor.getTable().removeColumn(propertiesTableEditor.getTable().getColumnModel().getColumn(0));
        propertiesTableEditor.getTable().getActionMap().clear();

        //JButton for refresh
        JButton refreshButton = propertiesTableEditor.addButton("REFRESH", true);
        refreshButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                data = DialogMonitored.this.backend.getMonitoredProperties();
                // The editor's current list is cleared and refilled in place, then
                // makeChangesOriginalData is called, as after a successful update.
                List l = propertiesTableEditor.getCurrentData();
                l.clear();
                l.addAll(data);
                propertiesTableEditor.makeChangesOriginalData();
            }
        });
    }

    public boolean changesMade()
    {
        boolean changes = false;
        List<MonitoredPropertyInfo> originalData = propertiesTableEditor.getOriginalData();
        List<MonitoredPropertyInfo> currentData = propertiesTableEditor.getCurrentData();
        // A size difference already counts as a change; the check itself writes the audit event
        // each time it finds one.
        if (originalData.size() != currentData.size()) {
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(), "", "", "Reporting monitoring updated.");
            return true;
        }
        // With equal sizes, a row counts as changed if no original row equals it; for example,
        // original [A, B] and current [A, B'] log B' and return true.
        for (MonitoredPropertyInfo current : currentData) {
            if (!originalData.contains(current)) {
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(), "", "", "Reporting monitoring updated: " + current.getDisplayString());
                return true;
            }
        }
        return changes;
    }

    public void undo()
    {
        // Restores the current rows in place from the original copy, dropping every edit made
        // since the last baseline.
        propertiesTableEditor.getCurrentData().clear();
        propertiesTableEditor.getCurrentData().addAll(propertiesTableEditor.getOriginalData());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()
    {
        propertiesTableEditor = new IhvDialogTableEditor() {
            @Override
            public boolean isRemoveAllowedForSelection(int[] row)
            {
                // Row indexes are used directly as positions in the current data list.
                int dim = row.length;
                long[] ids = new long[dim];
                List<MonitoredPropertyInfo> currentData = getCurrentData();
                for (int i = 0; i < dim; i++) {
                    ids[i] = currentData.get(row[i]).getMonitoredPropertyID();
                }
                boolean[] all = new boolean[0];
                // If the backend query fails, all stays empty, so after the error message the loop
                // finds nothing and removal is allowed.
                try {
                    all = ReportingClientBackend.instance().areMonitoredPropertiesUsedInReports(ids);
                } catch (OperationFailedException ex) {
                    Logger.getLogger(DialogMonitored.class.getName()).log(Level.SEVERE, null, ex);
                    IHVOptionPane.showMessageDialog(null, Translator.instance().getTranslation("UNEXPECTED_ERROR"), Translator.instance().getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
                }
                // One property in use is enough to refuse the whole selection.
                for (boolean current : all) {
                    if (current) {
                        IHVOptionPane.showMessageDialog(null, Translator.instance().getTranslation("MONITORED_PROPERTY_IN_USE"), Translator.instance().getTranslation("ERROR"), IHVOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }

                return true;
            }
        };
        setLayout(new BorderLayout());
        add(propertiesTableEditor, "Center");

    }

    private void updateMonitoredProperties(List<MonitoredPropertyInfo> updated)
    {
        try {
            backend.updateMonitoredProperties(updated);
            // The current data becomes the original, and the table refreshes, only after the
            // backend accepts the update.
            propertiesTableEditor.makeChangesOriginalData();
            tableModel.fireTableDataChanged();
        } catch (OperationFailedException ex) {
            Logger.getLogger(DialogMonitored.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            Translator tl = Translator.instance();
            // The message is UPDATE_FAILED and the title is the translated reason; on failure the
            // method returns before writing the success audit event.
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("UPDATE_FAILED"), tl.getTranslation(ex.reason), IHVOptionPane.ERROR_MESSAGE);
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(), "", "", "Update reporting monitored property failed.");
            return;
        }
        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_REPORTING, authorizedSession.getAuthorizedUser().getUserName(), "", "", "Update reporting monitored property successful.");
    }

    @Override
    public void dataModified()
    {
        // Refreshes the table whenever the editor reports a data change.
        tableModel.fireTableDataChanged();
    }

    @Override
    public void editorOpened(DialogTableEntryEditor editor)
    {
    }

    @Override
    public void tableRowAdded(Object tableRow)
    {
    }

    @Override
    public void tableRowModified(Object tableRow)
    {
    }

    @Override
    public void tableRowRemoved(Object tableRow)
    {
    }

    @Override
    public boolean messageOK(boolean showError)
    {
        // With showError true, the method accepts without comparing or saving; only a call with
        // false writes changes.
        if (showError) {
            return true;
        }
        List<MonitoredPropertyInfo> originalData;
        List<MonitoredPropertyInfo> currentData;
        originalData = propertiesTableEditor.getOriginalData();
        currentData = propertiesTableEditor.getCurrentData();
        List<MonitoredPropertyInfo> updated = new ArrayList<MonitoredPropertyInfo>();
        for (MonitoredPropertyInfo original : originalData) {
            boolean find = false;
            for (MonitoredPropertyInfo current : currentData) {
                // Rows are matched by key; a matched row is sent only when it also fails full
                // equality.
                if (original.keyEquals(current)) {
                    if (!original.equals(current)) {
                        updated.add(current);
                    }
                    find = true;
                    break;
                }
            }
            // An original row with no key match was removed: the original object itself gets
            // interval 0 and is sent. For example, original [A, B] and current [A] send B with
            // interval 0. Current rows without a key match are not sent.
            if (!find) {
                original.setInterval(0);
                updated.add(original);
            }
        }
        if (updated.isEmpty()) {
            return true;
        }
        updateMonitoredProperties(updated);
        // Returns true even when the update failed, because updateMonitoredProperties reports that
        // failure itself.
        return true;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    @Override
    public String getHelpTag()
    {
        return "DialogReportMonitoringList";
    }

}
