/*
 * Checks how AbstractEditableTableModel layers edits over the values a subclass loads. An edit
 * shows in place of the loaded value until it equals that value again, removing a row drops only
 * that row's edits, and a cell is editable only when a cell-enabled model says so.
 */
package com.renvaza.deviceMgmt.basedialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AbstractEditableTableModelTest {

    /** Two rows of loaded values: row r, column c holds r * 10 + c. */
    private static class Model extends AbstractEditableTableModel {
        /**
         * The loaded value at (row, column) is row * 10 + column, so cell (1,1) holds 11.
         */
        @Override
        public Object getOriginalValueAt(final int row, final int column) {
            return row * 10 + column;
        }

        @Override
        public int getRowCount() {
            return 2;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }
    }

    @Test
    void editsHideTheLoadedValueUntilTheyEqualItAgain() {
        final Model model = new Model();
        model.setValueAt(5, 1, 1);
        assertEquals(5, model.getValueAt(1, 1));
        assertTrue(model.isCellModified(1, 1));
        // A second edit of the same cell replaces the first, so the count stays 1.
        model.setValueAt(6, 1, 1);
        assertEquals(1, model.getModifiedValues().size());

        // Setting the loaded value 11 again removes the edit, and the cell is no longer marked
        // modified.
        model.setValueAt(11, 1, 1);
        assertEquals(11, model.getValueAt(1, 1));
        assertFalse(model.isCellModified(1, 1));

        // A null set on (0,0) adds no edit, so the map stays empty.
        model.setValueAt(null, 0, 0);
        assertTrue(model.getModifiedValues().isEmpty());
    }

    @Test
    void removingARowDropsOnlyItsEdits() {
        final Model model = new Model();
        model.setValueAt(7, 0, 0);
        model.setValueAt(8, 0, 1);
        model.setValueAt(9, 1, 0);
        // Both edits in row 0 are dropped, and the row 1 edit remains.
        model.removeModifiedValues(0);
        assertEquals(1, model.getModifiedValues().size());
        assertTrue(model.isCellModified(1, 0));
    }

    @Test
    void onlyTheCellEnabledModelMakesCellsEditable() {
        final Model model = new Model();
        // Without a cell-enabled model, no cell is editable.
        assertFalse(model.isCellEditable(0, 0));
        // The lambda answers TRUE for column 1 and null elsewhere, and null counts as not
        // editable.
        model.setCellEnabledModel((tableModel, row, column) -> column == 1 ? Boolean.TRUE : null);
        assertTrue(model.isCellEditable(0, 1));
        assertFalse(model.isCellEditable(0, 0));
    }
}
