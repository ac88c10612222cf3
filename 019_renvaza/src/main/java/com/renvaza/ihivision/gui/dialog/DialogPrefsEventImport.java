/*
 * Shows events from an EventTableModel in a sortable single-selection table under a titled
 * separator, so the user can pick one event to import. The constructor builds the layout through
 * initComponents, then wraps the event model in a LazyTableModel and sets renderers, comparators
 * and column widths. messageOK copies the chosen event into the selection field, either when the
 * dialog is confirmed or on a double-click in the table, and getSelection reads it back.
 * messageClosing releases the lazy model when the dialog closes.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.LazyTableModel;
import com.renvaza.common.components.table.NestedTableModel;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.common.comparator.CategoryComparator;
import com.renvaza.ihivision.gui.common.comparator.SeverityComparator;
import com.renvaza.ihivision.gui.component.EventTableDefaultRenderer;
import com.renvaza.ihivision.gui.component.EventTableModel;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Dialog for importing Alarms.
 */

public class DialogPrefsEventImport extends IHVPanel implements MouseListener {

    /**
     * Event picked by the last messageOK call; null when no row was selected or before any
     * confirmation.
     */
    private Event selection = null;
    private JSortableTable table;
    private JScrollPane tableScroller;
    private BeanSeparator titleSeparator;

    /**
     * Create a new dialog
     * @param context the context holding various elements this component needs
     */
    public DialogPrefsEventImport(IhvDialogContext context) {
        super(context);

        initComponents();

        table.setSortFromAllColumns(false);
        final EventTableModel tm = new EventTableModel(context, false, false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setShowGrid(false);

        tableScroller.getViewport().setBackground(table.getBackground());

        // The event model is wrapped in a LazyTableModel; messageOK and getTableModel unwrap it
        // again through NestedTableModel.getRealModel, and messageClosing releases it.
        table.setModel(new LazyTableModel(tm, "DialogPrefsEventImport"));
        table.addMouseListener(this);


        // Separate renderer instances give the same look to all these cell classes, and Severity
        // and Category values sort through their own comparators instead of the table default.
        table.setDefaultRenderer(String.class, new EventTableDefaultRenderer());
        table.setDefaultRenderer(Integer.class, new EventTableDefaultRenderer());
        table.setDefaultRenderer(Severity.class, new EventTableDefaultRenderer());
        table.setDefaultRenderer(Category.class, new EventTableDefaultRenderer());
        table.setDefaultRenderer(Boolean.class, new EventTableDefaultRenderer());
        table.setDefaultRenderer(Date.class, new EventTableDefaultRenderer());
        table.setDefaultComparator(Severity.class, new SeverityComparator());
        table.setDefaultComparator(Category.class, new CategoryComparator());

        // Widths are set after the event model is installed, so the hints reach the event columns
        // rather than the placeholder ones from initComponents; the loop expects at least COL_LAST
        // columns and one width hint per column index.
        final TableColumnModel tcm = table.getTableHeader().getColumnModel();
        for (int i = 0; i < EventTableModel.COL_LAST; ++i) {
            final TableColumn tc = tcm.getColumn(i);
            tc.setPreferredWidth(EventTableModel.COL_WIDTH_HINTS[i]);
        }
    }

    /**
     * Builds the GridBag layout: the titled separator sits in row 0, stretched horizontally, and
     * the scroll pane with the table sits in row 1, taking all spare space; the constructor
     * replaces the four-column placeholder model.
     */
    private void initComponents() {

        tableScroller = new JScrollPane();
        table = new JSortableTable();
        titleSeparator = new BeanSeparator();

        setLayout(new GridBagLayout());

        tableScroller.setPreferredSize(new Dimension(452, 300));

        table.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        tableScroller.setViewportView(table);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(tableScroller, gridBagConstraints);

        titleSeparator.setText("ALARM_IMPORT_EVENT");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 5, 5, 5);
        add(titleSeparator, gridBagConstraints);
    }

    public Event getSelection() {
        return selection;
    }

    @Override
    public boolean messageOK(boolean showError) {
        // Cleared first so that a confirmation without a selected row leaves the selection null;
        // the method accepts in both cases.
        selection = null;

        int idx = table.getSelectedRow();
        if (idx < 0) {
            return true;
        }
        // The view row is mapped back to a model row, since sorting can order the view differently
        // from the model.
        idx = table.convertRowIndexToModel0(idx);
        selection = ((EventTableModel) ((NestedTableModel) table.getModel()).getRealModel()).getObjectAtRow(idx);
        return true;
    }

    public void messageClosing() {
        // Releases the lazy wrapper only while it is still the installed model.
        if (table.getModel() instanceof LazyTableModel) {
            ((LazyTableModel) table.getModel()).release(ReleaseContext.NORMAL);
        }
    }

    public EventTableModel getTableModel() {
        final TableModel tm = table.getModel();
        return ((EventTableModel) ((NestedTableModel) tm).getRealModel());
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A double-click stores the selected row as the selection, hides the panel and disposes
        // its enclosing window, which confirms without the OK button.
        if (e.getClickCount() == 2) {
            this.messageOK(false);
            this.setVisible(false);
            SwingUtilities.getWindowAncestor(this).dispose();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public String getHelpTag() {
        return "DialogPrefsAlarms";
    }
}
