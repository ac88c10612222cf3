/*
 * Shows the test events from TestEventModel in a sortable single-selection table and, in the alarm
 * import context, hands the chosen event to the owning import tab. The constructor builds the
 * layout first and then sets the real model, comparators, renderers and column widths. When
 * configContext is false, OK or a double-click writes the selected row into importEventTabDialog.
 * When it is true, the panel is display-only and links to a different help topic.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.common.comparator.CategoryComparator;
import com.renvaza.ihivision.gui.common.comparator.SeverityComparator;
import com.renvaza.ihivision.gui.component.EventTableDefaultRenderer;
import com.renvaza.ihivision.gui.component.EventTableModel;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DialogTestEvent extends IHVPanel implements MouseListener, Releasable {

    /**
     * True for the view-only use opened by DialogTestEventUtils. It hides the separator, blocks
     * double-click closing and skips passing a selection back.
     */
    private final boolean configContext;
    /**
     * Import tab that receives the chosen event; it may be null, in which case messageOK passes
     * nothing back.
     */
    final DialogPrefsImportEvent.ImportEventTabDialog importEventTabDialog;

    public DialogTestEvent(IhvDialogContext context, boolean isconfigContext,
            DialogPrefsImportEvent.ImportEventTabDialog tab) {
        super(context);
        // Both fields are set before initComponents runs, because initComponents reads
        // configContext to decide the separator's visibility.
        this.configContext = isconfigContext;
        this.importEventTabDialog = tab;
        initComponents();
        createTable();
    }

    private void createTable() {
        // Replaces the initial model from initComponents with the shared test event model.
        jSortableTable1.setModel(TestEventModel.instance());
        // Severity and Category columns get their own comparators for sorting, and every shown
        // column class gets the same event renderer.
        jSortableTable1.setDefaultComparator(Severity.class, new SeverityComparator());
        jSortableTable1.setDefaultComparator(Category.class, new CategoryComparator());
        jSortableTable1.setDefaultRenderer(String.class, new EventTableDefaultRenderer());
        jSortableTable1.setDefaultRenderer(Integer.class, new EventTableDefaultRenderer());
        jSortableTable1.setDefaultRenderer(Severity.class, new EventTableDefaultRenderer());
        jSortableTable1.setDefaultRenderer(Category.class, new EventTableDefaultRenderer());
        jSortableTable1.setDefaultRenderer(Date.class, new EventTableDefaultRenderer());

        // Single selection, because messageOK passes back exactly one event.
        jSortableTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The panel itself listens for double-clicks, which mousePressed handles.
        jSortableTable1.addMouseListener(this);

        TableColumnModel tcm = jSortableTable1.getTableHeader().getColumnModel();
        // Applies a width hint to each of the first nine columns. The column model and
        // EventTableModel.COL_WIDTH_HINTS both need at least nine entries, or getColumn or the
        // array index throws.
        for (int i = 0; i < 9; i++) {
            TableColumn tc = tcm.getColumn(i);
            int w = EventTableModel.COL_WIDTH_HINTS[i];
            tc.setPreferredWidth(w);
        }
    }

    @Override
    public boolean messageOK(boolean showError) {
        // Only the import context with a tab passes a selection back; every path returns true, so
        // OK is never refused.
        if (!configContext && importEventTabDialog != null) {
            // Cleared first, so that with no row selected the tab ends up holding null instead of
            // an earlier event.
            importEventTabDialog.setTestEventSelection(null);
            int idx = jSortableTable1.getSelectedRow();
            if (idx < 0) {
                return true;
            } else {
                // The table can be sorted, so the view row is mapped to the model row before the
                // event is read; for example, view row 0 after sorting may be model row 4.
                idx = jSortableTable1.convertRowIndexToModel0(idx);
                importEventTabDialog.setTestEventSelection(((TestEventModel) jSortableTable1.getModel()).getObjectAtRow(idx));
                return true;
            }
        } else {
            return true;
        }
    }

    private void initComponents() {

        jScrollPane2 = new javax.swing.JScrollPane();
        jSortableTable1 = new com.renvaza.common.components.table.JSortableTable();
        beanSeparator1 = new com.renvaza.common.components.beans.BeanSeparator();

        setLayout(new java.awt.GridBagLayout());

        jScrollPane2.setPreferredSize(new java.awt.Dimension(1400, 800));

        // Initial empty four-by-four model; createTable sets the test event model right after
        // construction.
        jSortableTable1.setModel(new javax.swing.table.DefaultTableModel(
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
        jSortableTable1.setPreferredSize(null);
        jScrollPane2.setViewportView(jSortableTable1);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jScrollPane2, gridBagConstraints);

        // The separator text is a translation key, and the separator is shown only in the import
        // context.
        beanSeparator1.setText("ALARM_IMPORT_EVENT");
        beanSeparator1.setVisible(!configContext);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 5, 5);
        add(beanSeparator1, gridBagConstraints);
    }

    /**
     * Clears the table selection, so a later messageOK passes null to the tab.
     */
    void removeSelection() {
        jSortableTable1.getSelectionModel().clearSelection();
    }
    private com.renvaza.common.components.beans.BeanSeparator beanSeparator1;
    private javax.swing.JScrollPane jScrollPane2;
    private com.renvaza.common.components.table.JSortableTable jSortableTable1;


    @Override
    public void mouseClicked(MouseEvent me) {
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // Only the second press of a double-click acts, and in the view-only context it does
        // nothing.
        if (me.getClickCount() == 2) {
            if (configContext) {
                return;
            }
            // Commits the selection the same way OK would, then hides the panel and disposes its
            // enclosing window.
            messageOK(false);
            setVisible(false);

            Window window = SwingUtilities.getWindowAncestor(this);
            window.dispose();
        }
    }

    @Override
    public void mouseReleased(MouseEvent me) {
    }

    @Override
    public void mouseEntered(MouseEvent me) {
    }

    @Override
    public void mouseExited(MouseEvent me) {
    }

    @Override
    public String getHelpTag() {
        // The help topic depends on context: test event generation in view-only use, alarm
        // preferences otherwise.
        if (configContext) {
            return "GenerateTestEvents";
        }
        return "DialogPrefsAlarms";
    }
}
