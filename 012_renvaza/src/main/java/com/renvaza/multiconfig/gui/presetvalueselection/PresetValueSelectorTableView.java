/*
 * Table-based selector that lists preset value sets with identifier, creator and modification
 * date. It also lets the user add, rename, overwrite and delete them through the requester. A
 * shared list backs the table model by index; selection changes fire the chosen set, or null, to
 * listeners. Row edits from the base editor arrive as tableRow callbacks, and each write or delete
 * is followed by a re-sort. Model refreshes, sorting, button updates and dialogs are queued on the
 * event queue. Edit mode info decides whether the set button may be enabled.
 */
package com.renvaza.multiconfig.gui.presetvalueselection;

import com.renvaza.common.components.dialogtableeditor.DialogTableEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSetSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class PresetValueSelectorTableView extends DialogTableEditor implements PresetValueSelectorView,
                                                                               DialogTableEditorListener<PresetValueSet>
{

    /**
     * Each ordinal is a column index; MaxCol is not a column but the column count, 3.
     */
    public enum ColIndex
    {
        Identifier,
        Creator,
        ModDate,
        MaxCol
    }

    /**
     * Model row i is element i of this list; the table converts view rows to model rows before
     * indexing it.
     */
    private final ArraySet<PresetValueSet> presets = new ArraySet<PresetValueSet>();
    private final JButton setButton;
    /**
     * Mirrors the edit mode; the set button is enabled only when this is true and a row is
     * selected.
     */
    private boolean sButtonEnabled = true;
    /**
     * True only while clearSelectionOnly runs, so programmatic clearing fires nothing to
     * listeners.
     */
    private boolean selectionChangesBlocked = false;
    private PresetRequester presetRequester;
    private final PresetValueSetSupport presetValueSupport = new PresetValueSetSupport();
    private final TranslationProvider translator;

    public PresetValueSelectorTableView(DialogContext context)
    {
        translator = context.getTranslator();
        setup(presets, new SelectorViewTableModel(), null, PresetValueSet.class, null, this, this, context);
        setButton = addButton(translator.getTranslation("CLMGMT_PRESET_SETBUTTON"), true);

        // Without an edit mode sender the flag keeps its default of true.
        if (context.getEditModeInfoSender() != null)
        {
            sButtonEnabled = context.getEditModeInfoSender().getCurrentCBData().editMode;
        }

        setButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Model rows make the lookup independent of sort order; single selection means the
                // first entry is the only one.
                int[] selRows = getTable().getSelectedModelRows();
                if (selRows.length > 0)
                {
                    PresetValueSet selPreset = presets.get(selRows[0]);
                    ConfigVariableTable currVal = presetRequester.getCurrentPresetValues();
                    // Empty current values are refused with a warning and the selected preset
                    // stays as it was.
                    if (currVal.isEmpty())
                    {
                        showPresetEmptyMsg();
                    }
                    else
                    {
                        // Replaces the preset's values with the current ones, stores it, then
                        // refreshes and re-sorts the table.
                        selPreset.modify(currVal);
                        presetRequester.writePreset(selPreset);
                        tableDataChanged();
                    }
                }
            }
        });

        JSortableTable st = getTable();
        st.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        st.setDefaultRenderer(Date.class, new DateRenderer());
        // Identifier cells get the renderer that marks duplicate identifiers; date columns use
        // DateRenderer through getColumnClass.
        st.getColumnModel().getColumn(ColIndex.Identifier.ordinal()).setCellRenderer(new IdentifierRenderer());
        checkButtons();
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);
        // Adjusting events and programmatic clearing are ignored; an empty selection fires null.
        if (!e.getValueIsAdjusting() && !selectionChangesBlocked)
        {
            int[] selRows = getTable().getSelectedModelRows();
            if (selRows.length > 0)
            {
                presetValueSupport.fireCBData(presets.get(selRows[0]));
            }
            else
            {
                presetValueSupport.fireCBData(null);
            }
        }
    }

    protected void checkButtons()
    {
        super.checkButtons();
        // Guards calls made before the constructor has assigned setButton.
        if (setButton != null)
        {
            EventQueue.invokeLater(new Runnable()
            {

                @Override
                public void run()
                {
                    // Runs later on the event queue, so it reads the selection after pending
                    // changes are applied.
                    setButton.setEnabled(sButtonEnabled && getTable().getSelectedModelRows().length > 0);
                }
            });
        }
    }

    @Override
    public void release(ReleaseContext context)
    {
        super.release(context);
        presetValueSupport.release(context);
    }

    // ------------------
    //  Implementing: EditModeInfoListener
    //==================
    @Override
    public void processCBData(EditModeInfo cbData)
    {
        // Only a real mode change updates the flag; it takes effect the next time checkButtons
        // runs.
        if (cbData.editModeChanged)
        {
            sButtonEnabled = cbData.editMode;
        }
        super.processCBData(cbData);
    }

    @Override
    public Component getComponent()
    {
        return this;
    }

    @Override
    public void clearSelectionOnly()
    {
        selectionChangesBlocked = true;
        // ListSelectionModel notifies synchronously, so the flag is already set when valueChanged
        // sees this change.
        getTable().getSelectionModel().clearSelection();
        selectionChangesBlocked = false;
    }

    @Override
    public void setValueSets(Set<PresetValueSet> valueSets)
    {
        // Clearing first keeps selected indexes from pointing into the new list, without firing a
        // null selection.
        clearSelectionOnly();
        presets.clear();
        presets.addAll(valueSets);
        tableDataChanged();
    }

    @Override
    public void setPresetRequester(PresetRequester requester)
    {
        presetRequester = requester;
    }

    @Override
    public void setEditListener(EditModeInfoListener editListener)
    {
    }

    public void addCBDataListener(CBDataListener<PresetValueSet> listener)
    {
        presetValueSupport.addCBDataListener(listener);
    }

    public void removeCBDataListener(CBDataListener<PresetValueSet> listener)
    {
        presetValueSupport.removeCBDataListener(listener);
    }

    @Override
    public void dataModified()
    {
        // Any data change in the base editor re-sorts by identifier.
        initialSort();
    }

    @Override
    public void editorOpened(DialogTableEntryEditor<PresetValueSet> editor)
    {

    }

    @Override
    public void tableRowAdded(PresetValueSet tableRow)
    {
        // The new row gets the translated default name, the requester's type and a snapshot of the
        // current values.
        tableRow.identifier = translator.getTranslation("CLMGMT_PRESET_NEW_DEFAULT");
        tableRow.presetType = presetRequester.getPresetType();
        tableRow.varTable = presetRequester.getCurrentPresetValues();
        if (tableRow.varTable.isEmpty())
        {
            // An empty snapshot takes the row back out of the list instead of storing it.
            presets.remove(tableRow);
            showPresetEmptyMsg();
        }
        else
        {
            presetRequester.writePreset(tableRow);
            initialSort();
        }
    }

    @Override
    public void tableRowModified(PresetValueSet tableRow)
    {
        // Stores the edited row and re-sorts, since its identifier may have changed order.
        presetRequester.writePreset(tableRow);
        initialSort();
    }

    @Override
    public void tableRowRemoved(PresetValueSet tableRow)
    {
        // Deletes the preset from the store, then re-sorts the remaining rows.
        presetRequester.deletePreset(tableRow);
        initialSort();
    }

    private void tableDataChanged()
    {
        // The refresh and the sort are both queued; invokeLater keeps their order, so sorting sees
        // the new data.
        EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                tableModel.fireTableDataChanged();
            }
        });
        initialSort();
    }

    private void tableCellUpdated(final int row, final int column)
    {
        EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                tableModel.fireTableCellUpdated(row, column);
            }
        });
        initialSort();
    }

    private void initialSort()
    {
        EventQueue.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                // Every data change ends with this sort on the identifier column.
                getTable().sortColumn(ColIndex.Identifier.ordinal(), true);
            }
        });
    }

    private void showPresetEmptyMsg()
    {
        EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                // Queued so the warning opens after the current event has been handled.
                JOptionPane.showMessageDialog(getComponent(), translator.getTranslation("CLMGMT_PRESET_EMPTY"), null,
                                              JOptionPane.WARNING_MESSAGE);
            }
        });
    }


    // ------------------
    //  Table model for the list of preset value sets
    //==================
    private class SelectorViewTableModel extends AbstractTableModel
    {

        @Override
        public int getRowCount()
        {
            return presets.size();
        }

        @Override
        public int getColumnCount()
        {
            // MaxCol's ordinal, 3, is the number of columns.
            return ColIndex.MaxCol.ordinal();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            PresetValueSet preset = presets.get(rowIndex);
            switch (ColIndex.values()[columnIndex])
            {
                case Identifier:
                    return preset.identifier;

                case Creator:
                    // Host and user joined by a slash, for example creatorHost h1 and creatorUser
                    // u1 give h1/u1.
                    return preset.creatorHost + "/" + preset.creatorUser;

                case ModDate:
                    // modificationDate holds milliseconds and is wrapped in a Date so DateRenderer
                    // formats it.
                    return new Date(preset.modificationDate);

                default:
                    return "???";
            }
        }

        @Override
        public Class getColumnClass(int columnIndex)
        {
            switch (ColIndex.values()[columnIndex])
            {
                case ModDate:
                    return Date.class;
                default:
                    return String.class;
            }
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            switch (ColIndex.values()[columnIndex])
            {
                case Identifier:
                    return translator.getTranslation("CLMGMT_PRESET_COL_ID");
                case Creator:
                    return translator.getTranslation("CLMGMT_PRESET_COL_CREATOR");
                case ModDate:
                    return translator.getTranslation("CLMGMT_PRESET_COL_MODDATE");
                default:
                    return "???";
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Only identifiers can be edited in place; the other columns are read-only.
            switch (ColIndex.values()[columnIndex])
            {
                case Identifier:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex)
        {
            switch (ColIndex.values()[columnIndex])
            {
                case Identifier:
                    PresetValueSet preset = presets.get(rowIndex);
                    // An unchanged name is not written back.
                    if (value.equals(preset.identifier))
                    {
                        return;
                    }
                    preset.identifier = (String) value;
                    // A rename is stored at once, then the cell is refreshed and the table
                    // re-sorted.
                    presetRequester.writePreset(preset);
                    tableCellUpdated(rowIndex, columnIndex);
                    break;
            }
        }
    }

    // renders identifiers that occur more than once with an orange background
    private class IdentifierRenderer extends DefaultTableCellRenderer
    {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column)
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            try
            {
                // The view row is converted to a model row, then compared with every other list
                // entry: for identifiers A, B, A, rows 0 and 2 turn orange and row 1 does not.
                PresetValueSet thisPreset = presets.get(getTable().convertRowIndexToModel0(row));
                int i = 0;
                for (PresetValueSet preset : presets)
                {
                    if (i != getTable().convertRowIndexToModel0(row) && preset.identifier.equals(thisPreset.identifier))
                    {
                        // Orange replaces the selection colour too, so duplicates stay marked
                        // while selected.
                        setBackground(Color.ORANGE);
                        return this;
                    }
                    i++;
                }
                // One renderer component is reused for all cells, so the background must be reset
                // here or an earlier orange would carry over.
                if (isSelected)
                {
                    setBackground(table.getSelectionBackground());
                }
                else
                {
                    setBackground(table.getBackground());
                }
                return this;
            }
            catch (Exception e)
            {
            }
            return this;
        }
    }

    private class DateRenderer extends DefaultTableCellRenderer
    {

        public void setValue(Object value)
        {
            Date date = (Date) value;
            // Medium date and short time in the default locale.
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            setText(dateFormat.format(date));
        }
    }
}
