/*
 * Table editor for report definitions with an extra generate button. The button is enabled only
 * when exactly one row is selected and that row's report type value is 0. The editor also refuses
 * to remove any definition that a schedule still uses, matched by report name against the list
 * given to setData, and shows an error dialog for the first match.
 */
package com.renvaza.ihivision.components;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.gui.reporting.ReportDefinitionInfo;
import com.renvaza.ihivision.gui.reporting.ReportScheduleInfo;

import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class IhvDialogReportDefinitionRestrictedTableEditor<T_ROW> extends IhvDialogTableEditor<T_ROW> {

    private List<ReportScheduleInfo> schedulingData;
    /**
     * Assigned by a field initializer, so it exists before the constructor body calls initButtons.
     */
    private final JButton displayButton = addButton("GENERATE_REPORT", false);

    public IhvDialogReportDefinitionRestrictedTableEditor() {
        super();
        this.schedulingData = null;
        initButtons();
        this.getTable().setSortingEnabled(false);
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
        this.checkButtons();

    }

    /**
     * check the condition for buttons
     */
    @Override
    protected void checkButtons() {
        super.checkButtons();
        try {
            ReportDefinitionInfo aux = (ReportDefinitionInfo) getSelectedObject();
            if (aux == null) {
                displayButton.setEnabled(false);
            } else if (aux.getReportType().value() == 0) {
                // only report type 0 can be generated directly
                displayButton.setEnabled(true);
            } else {
                displayButton.setEnabled(false);
            }
        } catch (Exception e) {
            // Any failure, such as a selected row that is not a ReportDefinitionInfo, disables the
            // button; the null check covers calls made before the field is assigned.
            if (displayButton != null) {
                displayButton.setEnabled(false);
            }
        }
    }

    public T_ROW getSelectedObject() {
        List<T_ROW> selected = getSelection();
        // Zero or several selected rows give null, which disables the generate button.
        if (selected.size() == 1) {
            return selected.get(0);
        } else {
            return null;
        }
    }

    public void setData(List<ReportScheduleInfo> schedule) {
        this.schedulingData = schedule;
    }

    /**
     * row holds indices into data; setData must have been given a non-null list first, because
     * every index walks schedulingData, and an empty array returns true. Example: removing a
     * definition named Weekly while a schedule's definition is also named Weekly shows the error
     * and returns false.
     */
    public boolean isRemoveAllowedForSelection(int[] row) {
        for (int i = 0; i < row.length; i++) {
            ReportDefinitionInfo current = (ReportDefinitionInfo) data.get(row[i]);
            for (Iterator it = this.schedulingData.iterator(); it.hasNext();) {
                ReportScheduleInfo aux = (ReportScheduleInfo) it.next();
                if (aux.getDataDefinition().getReportName().equals(current.getReportName())) {
                    IHVOptionPane.showMessageDialog(
                            this,
                            Translator.instance().getTranslation("DEFINITION") + " " + current.getReportName() + " " + Translator.instance().getTranslation("DEFINITION_DELETE_END"),
                            Translator.instance().getTranslation("DEFINITION_ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }
}
