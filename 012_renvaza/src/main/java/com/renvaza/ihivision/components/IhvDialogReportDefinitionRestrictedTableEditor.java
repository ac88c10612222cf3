/*
 * A report-definition table editor that adds a display button and blocks the removal of
 * definitions that a schedule still uses. checkButtons enables the button only when exactly one
 * row is selected and that row's report type value is 0. Removal checks compare the selected rows
 * against the schedule list most recently passed to setData.
 */
package com.renvaza.ihivision.components;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.gui.reporting.ReportScheduleInfo;

import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;

/**
 * If a ReportDefinition is used in a ReportDefinitionScheduler,
 * it must NOT be possible to perform an 'Edit operation',
 * other wise the content of schedulerLotTable within ReportDefinitionScheduler
  * would not be matching anymore with the ReportDefintionTable shown in ReportCenter
 */
public class IhvDialogReportDefinitionRestrictedTableEditor<T_ROW> extends IhvDialogTableEditor<T_ROW> {

/*  Over here data is an Array of ReportDefinitionInfo */
    private List<ReportScheduleInfo> schedulingData= null;
    /**
     * This field is null only until the constructor assigns it, which is why the catch block in
     * checkButtons tests it before use.
     */
    private final JButton displayButton;


    public IhvDialogReportDefinitionRestrictedTableEditor() {
        super();

        // The button is created before initButtons runs, so the first checkButtons call can set
        // its enabled state.
        displayButton = addButton("GENERATE_REPORT", false);

        initButtons();

        // With sorting off, table rows keep the order of data, which isRemoveAllowedForSelection
        // relies on when it uses the row indices directly as data indices.
        getTable().setSortingEnabled(false);
    }

     public JButton getDisplayButton() {
        return displayButton;
    }

    public void hideDisplayButton() {
        displayButton.setVisible(false);
    }

    public void showDisplayButton() {
        displayButton.setVisible(true);
    }


    private void initButtons() {
        checkButtons();
    }

    @Override
    protected void checkButtons() {
        super.checkButtons();

        try {
            // If the row type is not ReportDefinitionInfo, the cast throws, and the catch below
            // disables the button. For example, selecting two rows gives null here, so the button
            // is disabled.
            final ReportDefinitionInfo aux = (ReportDefinitionInfo) getSelectedObject();
            if (aux == null) {
                displayButton.setEnabled(false);
            } else {
                if (aux.getReportType().value() == 0) {
                    displayButton.setEnabled(true);
                } else {
                    displayButton.setEnabled(false);
                }
            }
        } catch (Exception e) {
            if (displayButton != null) {
                displayButton.setEnabled(false);
            }
        }
    }


     @SuppressWarnings("unchecked")
    public T_ROW getSelectedObject() {
        final List<T_ROW> selected = getSelection();
        // No selection and multi-row selections both give null, so callers treat anything other
        // than exactly one row as "nothing selected".
        if (selected.size() == 1) {
            return selected.get(0);
        }
        return null;
    }

     /**
      * Only the reference is stored; each later removal check reads this list as it is at that
      * moment.
      */
     public void setData( List<ReportScheduleInfo> schedule) {
         schedulingData = schedule;
     }

    /**
     * Removal is refused if a selected definition is used by a schedule.
     */
    @Override
    public boolean isRemoveAllowedForSelection(final int[] row) {
            // The check compares each selected definition's report name with every schedule's
            // data-definition name. On the first match it shows the error dialog and returns
            // false, so any rows after it are not checked. For example, with rows {2, 5} where
            // only row 5 is scheduled, the dialog names row 5's definition. An empty row array
            // returns true.
            for (int i = 0; i < row.length; i++) {
                final ReportDefinitionInfo current = (ReportDefinitionInfo) data.get(row[i]);
                Iterator it = schedulingData.iterator();
                while (it.hasNext()) {
                    final ReportScheduleInfo aux = (ReportScheduleInfo) it.next();
                    if (aux.getDataDefinition().getReportName().equals(current.getReportName())) {
                        IHVOptionPane.showMessageDialog(this, Translator.instance().getTranslation("DEFINITION") + " " + current.getReportName() + " " + Translator.instance().getTranslation("DEFINITION_DELETE_END"), Translator.instance().getTranslation("DEFINITION_ERROR"), 0);
                        return false;
                    }
                }
            }
            return true;
    }

}
