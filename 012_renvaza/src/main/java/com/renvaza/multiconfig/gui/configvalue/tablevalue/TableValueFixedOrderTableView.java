/*
 * Edits a table whose row order is significant, so sorting is turned off, line numbers are shown
 * and up/down buttons move a contiguous block of selected rows by one position. checkButtons
 * enables the buttons from the current selection and from isModifyPossible, which setConfigTable
 * sets to false as soon as any loaded row is not equal across the objects. Preset values coming
 * from the preset selector are inserted before the single selected row, or appended when nothing
 * is selected, by rebuilding joinedTable and tableRows together. Button state is refreshed later
 * on the event queue after selection changes and after new table data is set.
 */
package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.ArrowIcons;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerBridge;
import com.renvaza.multiconfig.model.datacontainer.implementations.DataContainerRow;
import com.renvaza.multiconfig.model.datacontainer.implementations.JoinedContainerMatrixImpl;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;

public class TableValueFixedOrderTableView extends TableValueUniteEqualsTableView
{
    /**
     * Mirrors the preset selector's edit mode as reported through getEditListener; while true,
     * processCBData hands presets to the superclass instead of inserting them.
     */
    private boolean presetValueSelectorEditMode;
    /**
     * False when any loaded row differs between objects; this blocks moving, editing and inserting
     * rows.
     */
    private boolean isModifyPossible = true;

    private final JButton upButton;
    private final JButton downButton;

    public TableValueFixedOrderTableView(ConfigDescription configDescription, DialogContext context)
    {
        super(configDescription, context, false);
        init_(new TableValueFixedOrderTableModel(), context);

        // no sorting of table needed for this editor
        dialogTableEditor1.getTable().setSortingEnabled(false);

        dialogTableEditor1.showLineNumbers(true);

        upButton = dialogTableEditor1.addButton(null, true);
        upButton.setIcon(new ImageIcon(ArrowIcons.getUpArrow()));

        downButton = dialogTableEditor1.addButton(null, false);
        downButton.setIcon(new ImageIcon(ArrowIcons.getDownArrow()));

        upButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    int[] selRows = dialogTableEditor1.getTable().getSelectedModelRows();

                    // Example: rows 3 and 4 selected gives destRow 2, and the new selection
                    // becomes 2..3. With no selection, selRows[0] throws and the catch clears the
                    // selection.
                    int destRow = selRows[0] - 1;

                    // moving of the row
                    SwingTableUtilities.moveData(dialogTableEditor1.getTable().getModel(), selRows, destRow, new int[]
                    { 0, 1 });

                    // adjust selection
                    int index0 = destRow;
                    int index1 = destRow + selRows.length - 1;
                    dialogTableEditor1.getTable().getSelectionModel().setSelectionInterval(index0, index1);

                    dialogTableEditor1.getTable().repaint();
                }
                catch (Exception ex)
                {
                    // Any failure while moving leaves the selection cleared, so checkButtons
                    // disables both buttons on the next selection event.
                    ex.printStackTrace();
                    dialogTableEditor1.getTable().clearSelection();
                }
            }
        });

        downButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    int[] selRows = dialogTableEditor1.getTable().getSelectedModelRows();

                    // Example: rows 3 and 4 selected gives destRow 5, and the new selection
                    // becomes 4..5, so the moved block stays selected.
                    int destRow = selRows[selRows.length - 1] + 1;

                    // moving of the row
                    SwingTableUtilities.moveData(dialogTableEditor1.getTable().getModel(), selRows, destRow, new int[]
                    { 0, 1 });

                    // adjust selection
                    int index0 = destRow - selRows.length + 1;
                    int index1 = destRow;
                    dialogTableEditor1.getTable().getSelectionModel().setSelectionInterval(index0, index1);

                    dialogTableEditor1.getTable().repaint();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    dialogTableEditor1.getTable().clearSelection();
                }
            }
        });

        // Read-only access hides the buttons completely, beyond what checkButtons would disable.
        if (getAccessType().equals(ConfigAccessType.ReadOnly))
        {
            upButton.setVisible(false);
            downButton.setVisible(false);
        }

        // Sets the initial button state, which with no selection is disabled.
        checkButtons();
    }

    @Override
    public void valueChanged(final ListSelectionEvent e)
    {
        super.valueChanged(e);
        // Only the final event of a selection gesture updates the buttons.
        if (e.getValueIsAdjusting())
            return;
        // Deferred so the buttons are evaluated after the current event has finished updating the
        // selection.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                checkButtons();
            }
        });
    }

    @Override
    public void getCommonData()
    {
        // Loads the ordered intersection of all objects' rows, so row order is kept as in the
        // data.
        setConfigTable(wrapContainers(commonValueProvider.getOrderedIntersectionData(), null, null));
    }

    @Override
    public void getObjData(ConfigObject refObj)
    {
        setConfigTable(wrapContainers(commonValueProvider.getObjDataWithOrderedIntersectionInstances(refObj), null, null));
    }

    /**
     * Up is blocked when the block contains row 0, down when it contains the last row, and both
     * when there is a gap: with rows 2 and 4 selected, 4 - 2 > 1 sets gap. The gap test compares
     * neighbouring entries of the selection array.
     */
    private void checkButtons()
    {
        int[] selRows = dialogTableEditor1.getTable().getSelectedModelRows();
        boolean first = false;
        boolean last = false;
        boolean gap = false;

        for (int i = 0; i < selRows.length; i++)
        {
            if (selRows[i] == 0)
                first = true;
            if (selRows[i] == dialogTableEditor1.getTable().getModel().getRowCount() - 1)
                last = true;
            if (i < selRows.length - 1 && (selRows[i + 1] - selRows[i]) > 1)
                gap = true;
        }

        upButton.setEnabled(isModifyPossible && !(first || gap) && selRows.length > 0);
        downButton.setEnabled(isModifyPossible && !(last || gap) && selRows.length > 0);

        // The edit button follows isModifyPossible only, independent of the selection.
        dialogTableEditor1.setEditButtonEnabled(isModifyPossible);
    }

    @Override
    public EditModeInfoListener getEditListener()
    {
        return new EditModeInfoListener()
        {
            @Override
            public void processCBData(EditModeInfo cbData)
            {
                if (cbData.editModeChanged)
                {
                    presetValueSelectorEditMode = cbData.editMode;
                }
            }
        };
    }

    @Override
    public void processCBData(PresetValueSet presetValueSet)
    {
        // In selector edit mode, or for a null preset set, the superclass handles the preset.
        if (presetValueSelectorEditMode || presetValueSet == null)
        {
            super.processCBData(presetValueSet);
        }
        else
        {
            final int[] selRows = dialogTableEditor1.getTable().getSelectedModelRows();

            // Inserting needs one anchor row, so a multi-row selection only shows a hint and
            // changes nothing.
            if (selRows.length > 1)
            {
                EventQueue.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        JOptionPane.showMessageDialog(getComponent(),
                                translator.getTranslation("CLMGMT_INDEXTABLE_INSERT_HINT_ON_MULTISELECT"), null, JOptionPane.INFORMATION_MESSAGE);
                    }
                });
            }
            else
            {
                if (selRows.length == 1 && !isModifyPossible)
                {
                    EventQueue.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            JOptionPane.showMessageDialog(getComponent(),
                                    translator.getTranslation("CLMGMT_INDEXTABLE_INSERT_NOTSUPPORTED"), null,
                                    JOptionPane.WARNING_MESSAGE);
                        }
                    });
                }
                else
                {
                    // 0 rows means append rows to end of table
                    int selIndex = selRows.length == 1 ? selRows[0] : tableRows.size();
                    JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> insert = new JoinedContainerMatrixImpl<>();

                    int inserted = 0;
                    // Runs one step past the last row so an insert at index tableRows.size() still
                    // happens; the break below then stops before reading a row that does not
                    // exist.
                    for (int i = 0; i < tableRows.size() + 1; i++)
                    {
                        if (i == selIndex)
                        {
                            for (ConfigVariableRow row : presetValueSet.varTable.getRowIterable())
                            {
                                RowDataContainer<Boolean> rowInfo = new DataContainerRow<>();
                                // Inserted rows are flagged as modified and as equal across
                                // objects.
                                rowInfo.setConfigData("isModified", true);
                                rowInfo.setConfigData("isEqual", true);

                                ConfigVarOrigInstRow newRow = DataContainerBridge.toConfigVarOrigInstRow(row);
                                insert.addJoinedSub(newRow, rowInfo);

                                // Original instances stay bound to table positions rather than to
                                // row values. Each new or shifted row takes them from the old row
                                // now at its position. Example: rows A,B,C with preset P inserted
                                // at 1 gives A,P,B,C. A keeps its own, P takes B's, B takes C's
                                // and C gets none. Sources are visited in ascending order, so each
                                // old row is drained once, before it is reused as a target.
                                if (i + inserted < tableRows.size())
                                {
                                    ConfigVarOrigInstRow upperRow = joinedTable.getEntry(tableRows.get(i + inserted)).getContainer();
                                    newRow.addOrigInstances(upperRow.unputOrigInstances());
                                }

                                inserted++;
                            }
                        }

                        if (i == tableRows.size())
                            break;

                        JoinedContainerMatrix.Entry<ConfigVarOrigInstRow, RowDataContainer<Boolean>> entry = joinedTable
                                .getEntry(tableRows.get(i));

                        // Every row at or after the insert position has moved down, so it is
                        // marked modified.
                        if (i >= selIndex)
                            entry.getJoinedContainer().setConfigData("isModified", true);
                        insert.addJoinedSub(entry.getContainer(), entry.getJoinedContainer());
                        if (i + inserted < tableRows.size())
                        {
                            ConfigVarOrigInstRow upperRow = joinedTable.getEntry(tableRows.get(i + inserted)).getContainer();
                            entry.getContainer().addOrigInstances(upperRow.unputOrigInstances());
                        }
                    }

                    // tableRows is rebuilt from the new matrix so both keep the same order.
                    tableRows.clear();
                    for (JoinedContainerMatrix.Entry<ConfigVarOrigInstRow, RowDataContainer<Boolean>> joinedSub : insert.getJoinedSubsIterable())
                    {
                        tableRows.add(joinedSub.getContainer());
                    }

                    joinedTable = insert;

                    // Refreshes the view first, then reports the change.
                    doTableDataChanged();

                    dataModified();
                }
            }
        }
    }

    @Override
    protected void setConfigTable(JoinedContainerMatrix<ConfigVarOrigInstRow, RowDataContainer<Boolean>> joinedTable)
    {
        super.setConfigTable(joinedTable);
        // An empty table leaves modification possible.
        isModifyPossible = true;
        for (ConfigVarOrigInstRow row : tableRows)
        {
            if (!row.isEqual())
            {
                isModifyPossible = false;
                break;
            }
        }
        // Deferred so the buttons are evaluated after the new table data is in place.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                checkButtons();
            }
        });
    }

    protected class TableValueFixedOrderTableModel extends TableValueTableModel
    {
        protected TableValueFixedOrderTableModel()
        {
            super();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // The Modify column is never editable. Every other column is editable only while
            // isModifyPossible holds, and then the superclass decides.
            if (columnIndex < ColIndex.MaxCol.ordinal())
            {
                switch (ColIndex.values()[columnIndex])
                {
                case Modify:
                    return false;
                default:
                }
            }
            return isModifyPossible ? super.isCellEditable(rowIndex, columnIndex) : false;
        }
    }
}
