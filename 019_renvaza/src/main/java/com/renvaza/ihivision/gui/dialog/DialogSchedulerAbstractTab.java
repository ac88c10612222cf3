/*
 * Base class for the four scheduler tabs. It holds the selected flag that `DialogScheduler` sets.
 * Its defaults are a no-op `undo` and a `changesMade` that returns false, so a subclass that does
 * not override `changesMade` never triggers the unsaved-changes prompt.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.scheduler.SchedulerClientBackend;

import javax.swing.table.AbstractTableModel;

public abstract class DialogSchedulerAbstractTab extends IHVPanel
{
    /**
     * Left unset here; any subclass that needs it must assign it.
     */
    protected int[] COLUMN_SIZES ;
    protected AbstractTableModel tableModel;
    protected SchedulerClientBackend backend = SchedulerClientBackend.instance();
    protected Translator tl = Translator.instance();

    private boolean selected;

    public DialogSchedulerAbstractTab(IhvDialogContext context)
    {
        super(context);
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void undo()
    {
    }

    public boolean changesMade()
    {
        return false;
    }
}
