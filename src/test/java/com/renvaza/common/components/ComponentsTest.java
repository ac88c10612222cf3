/*
 * Exercises the program's reusable Swing components, most of them without showing a window:
 * tables, a list editor, a placeholder field, a locale box, a tree table and a tree book. Each is
 * built on a small inline model from DefaultTableModel, plain lists or DefaultMutableTreeNode and
 * checked through the values its view shows. The column helper reads a table in view order, so
 * sorting, hidden columns and opened tree rows all show in its result. Only the focus test shows a
 * frame; it is skipped when headless, does its Swing work through invokeAndWait, and waits in
 * focus until the component owns the focus and the event queue has drained.
 */
package com.renvaza.common.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.components.beans.BeanLocaleComboBox;
import com.renvaza.common.components.beans.JPlaceholderTextfield;
import com.renvaza.common.components.listeditor.ListEditor;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.TableColumnManager;
import com.renvaza.common.components.treebook.AbstractTreeBookModel;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.components.treetable.AbstractTreeTableModel;
import com.renvaza.common.components.treetable.JTreeTable;
import com.renvaza.common.components.treetable.TreeTableModel;
import com.renvaza.common.utils.locales.LocaleUtilities;
import com.renvaza.common.utils.translation.Translator;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

/**
 * The components that the program's windows use, driven as their users drive them.
 */
class ComponentsTest {

    @Test
    void sortableTableSortsAndHidesColumns() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "b", 2 }, { "c", 1 }, { "a", 3 } },
                new Object[] { "Name", "Count" }) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? String.class : Integer.class;
            }
        };
        JSortableTable table = new JSortableTable(model);
        // Boolean.TRUE sorts ascending, so Name reads a, b, c.
        table.sortColumn(0, Boolean.TRUE);
        assertEquals(Arrays.asList("a", "b", "c"), column(table, 0));
        // Sorting descending by Count orders the counts 3, 2, 1, which again puts a, b, c in the
        // Name column.
        table.sortColumn(1, Boolean.FALSE);
        assertEquals(Arrays.asList("a", "b", "c"), column(table, 0));
        // A null order removes the sort and restores model order b, c, a.
        table.sortColumn(0, null);
        assertEquals(Arrays.asList("b", "c", "a"), column(table, 0));

        TableColumnManager columns = new TableColumnManager(table);
        // Hiding takes the column out of the table's columns, so index 0 then names Count;
        // showColumn(0) brings Name back.
        columns.hideColumn(0);
        assertEquals(1, table.getColumnCount());
        assertEquals("Count", table.getColumnName(0));
        columns.showColumn(0);
        assertEquals(2, table.getColumnCount());

        // With no sort, view row 1 is model row 1, c; deleting that row must clear the selection
        // rather than move it to the next row.
        table.setRowSelectionInterval(1, 1);
        model.removeRow(1);
        assertEquals(0, table.getSelectedRowCount(), "a deleted row's selection goes with it");
    }

    /**
     * Reads through the table, not the model, so values come in view order and after any column
     * hiding.
     */
    private static List<Object> column(JTable table, int col) {
        List<Object> values = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(table.getValueAt(row, col));
        }
        return values;
    }

    @Test
    void listEditorMovesEntriesAndOrdersTheSelection() {
        ListEditor<String> editor = new ListEditor<>();
        // Four entries start on the left and none on the right; the editor's children are taken by
        // position: left table, right table, move buttons, order buttons.
        editor.setup(new ArrayList<>(Arrays.asList("e0", "e1", "e2", "e3")), new ArrayList<>());
        JTable left = (JTable) ((JScrollPane) editor.getComponent(0)).getViewport().getView();
        JTable right = (JTable) ((JScrollPane) editor.getComponent(1)).getViewport().getView();
        JPanel middle = (JPanel) editor.getComponent(2);
        JPanel order = (JPanel) editor.getComponent(3);

        // Moving left row 1 (e1) leaves e0, e2, e3 on the left, so row 2 is then e3; the selection
        // list becomes e1, e3.
        left.setRowSelectionInterval(1, 1);
        ((JButton) middle.getComponent(0)).doClick();
        left.setRowSelectionInterval(2, 2);
        ((JButton) middle.getComponent(0)).doClick();
        assertEquals(Arrays.asList("e1", "e3"), editor.getSelectionList());
        assertEquals(2, left.getRowCount());

        // The first order button moves the selected right-hand row 1 (e3) up, which gives e3, e1.
        right.setRowSelectionInterval(1, 1);
        ((JButton) order.getComponent(0)).doClick();
        assertEquals(Arrays.asList("e3", "e1"), editor.getSelectionList());

        // The third middle button returns e3 to the left, leaving e1; the second middle button
        // then moves every remaining entry, so the right holds all four and the left none.
        right.setRowSelectionInterval(0, 0);
        ((JButton) middle.getComponent(2)).doClick();
        assertEquals(Arrays.asList("e1"), editor.getSelectionList());
        ((JButton) middle.getComponent(1)).doClick();
        assertEquals(4, editor.getSelectionList().size());
        assertEquals(0, left.getRowCount());
    }

    @Test
    void placeholderShowsOnlyInAnEmptyField() {
        // While the field is empty, getText returns the hint; any other value is returned as it
        // was set.
        JPlaceholderTextfield field = new JPlaceholderTextfield("hint");
        assertEquals("hint", field.getText());
        field.setText("value");
        assertEquals("value", field.getText());
        field.setText("");
        assertEquals("hint", field.getText());
    }

    @Test
    void placeholderStaysOutOfAFocusedFieldThatIsCleared() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        JPlaceholderTextfield field = new JPlaceholderTextfield("hint");
        JTextField other = new JTextField();
        JFrame frame = new JFrame();
        frame.add(field, BorderLayout.NORTH);
        frame.add(other, BorderLayout.SOUTH);
        SwingUtilities.invokeAndWait(() -> {
            frame.pack();
            frame.setVisible(true);
        });
        try {
            // With the field focused, clearing it and typing must not bring the hint back, and
            // losing and regaining focus must keep the typed text.
            focus(field);
            SwingUtilities.invokeAndWait(() -> {
                field.setText("");
                field.replaceSelection("typed");
            });
            focus(other);
            focus(field);
            assertEquals("typed", field.getText());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    private static void focus(JComponent component) throws Exception {
        SwingUtilities.invokeAndWait(component::requestFocus);
        // Focus arrives asynchronously, so this polls up to 50 times at 100 ms, about 5 s, before
        // the assertion below.
        for (int i = 0; i < 50 && !component.isFocusOwner(); i++) {
            Thread.sleep(100);
        }
        // the focus listeners have run once the queue is through
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(component.isFocusOwner());
    }

    @Test
    void localeBoxFilledAgainListsEachLocaleOnce() {
        BeanLocaleComboBox box = new BeanLocaleComboBox();
        // The translator is set twice; the item count shows that the second fill replaces the
        // first instead of adding to it.
        box.setTranslator(Translator.instance());
        box.setTranslator(Translator.instance());
        Locale[] locales = Translator.instance().getSupportedLocales();
        assertEquals(locales.length, box.getItemCount());
        box.setSelectedIndex(locales.length - 1);
        // The selected item's text is the language button text for the selected locale.
        assertEquals(box.getSelectedItem(), LocaleUtilities.getLangButtonText(box.getSelectedLocale()));
    }

    @Test
    void treeTableShowsOpenedNodesAsRows() {
        // Each node's user object holds one string per column: name and status.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(new String[] { "network", "" });
        DefaultMutableTreeNode device = new DefaultMutableTreeNode(new String[] { "switch-1", "ok" });
        device.add(new DefaultMutableTreeNode(new String[] { "port 1", "up" }));
        root.add(device);
        JTreeTable table = new JTreeTable(new AbstractTreeTableModel(root) {
            public Object getChild(Object parent, int index) {
                return ((DefaultMutableTreeNode) parent).getChildAt(index);
            }

            public int getChildCount(Object parent) {
                return ((DefaultMutableTreeNode) parent).getChildCount();
            }

            public int getColumnCount() {
                return 2;
            }

            public String getColumnName(int column) {
                return column == 0 ? "Name" : "Status";
            }

            public Class getColumnClass(int column) {
                // Returning TreeTableModel.class marks column 0 as the tree column.
                return column == 0 ? TreeTableModel.class : String.class;
            }

            public Object getValueAt(Object node, int column) {
                return ((String[]) ((DefaultMutableTreeNode) node).getUserObject())[column];
            }
        });
        // the root and its children
        assertEquals(Arrays.asList("", "ok"), column(table, 1));
        table.expandAllRows(false);
        // After expandAllRows(false) the rows are switch-1 and port 1, so the root is no longer
        // among them.
        assertEquals(Arrays.asList("ok", "up"), column(table, 1));
        // Row 0 is now switch-1, so collapsing it hides port 1.
        table.getTree().collapseRow(0);
        assertEquals(Arrays.asList("ok"), column(table, 1));
    }

    @Test
    void treeBookShowsSelectedPageAndGoesBack() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Preferences");
        DefaultMutableTreeNode display = new DefaultMutableTreeNode("Display");
        DefaultMutableTreeNode network = new DefaultMutableTreeNode("Network");
        root.add(display);
        root.add(network);
        List<Object> created = new ArrayList<>();
        JTreeBook book = new JTreeBook(new AbstractTreeBookModel() {
            public TreeNode getRootEntry() {
                return root;
            }

            public JComponent createComponent(TreeNode node) {
                // Records each node a page is made for, so the test can count page creations.
                created.add(node);
                return new JLabel(node.toString());
            }
        });
        // Row 0 is the root, and rows 1 and 2 are Display and Network; selecting them in turn puts
        // Display in the history.
        book.getTree().setSelectionRow(1);
        book.getTree().setSelectionRow(2);
        assertEquals("Network", ((JLabel) book.getCurrentPage()).getText());

        assertEquals(true, book.hasBackItems());
        // showPageFromHistory(true) steps back one page.
        book.showPageFromHistory(true);
        assertEquals("Display", ((JLabel) book.getCurrentPage()).getText());
        // each page is made once
        assertEquals(Arrays.asList(display, network), created);
    }
}
