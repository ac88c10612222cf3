/*
 * Shows the application events in a sortable, single-selection table as one tab of the event
 * import dialog, and passes the chosen event to that dialog. The constructor calls initComponents,
 * which builds a placeholder table. It then replaces the table's model with an EventTableModel
 * wrapped in a LazyTableModel, and sets renderers, comparators and column widths. messageOK maps
 * the selected view row to its model row, unwraps the nested model and hands that row's event to
 * importEventTabDialog; a double-click does the same and then closes the window. messageClosing
 * releases the lazy model.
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
import com.renvaza.ihivision.model.corba.events.Severity;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * GUI implementation of a dialog for IHV events.
 * 
 */
@SuppressWarnings("serial")
public class DialogPrefsIhvEvents extends IHVPanel implements MouseListener {

	/**
	 * The dialog that receives the chosen event. messageOK sets it to null first, so a confirm
	 * without a selection leaves no event behind.
	 */
	final DialogPrefsImportEvent.ImportEventTabDialog importEventTabDialog;

	/** The context menu over the table. */
	private JPopupMenu menu;

	/** Remove the current table selection. */
	private JMenuItem removeSelection;

	/** Table containing the event rows. */
	private JSortableTable table;

	/** Scroller for the table. */
	private JScrollPane tableScroller;

	private BeanSeparator titleSeparator;

	/*
	 * ========================================================================
	 * NON-GUI METHODS AND DATA
	 * ========================================================================
	 */

	/**
	 * Constructor implementation, builds the event table with its model,
	 * renderers and comparators and registers this panel as mouse listener.
	 * 
	 * @param context the dialog context
	 * @param importEventTabDialog the dialog receiving the selected event
	 */
	public DialogPrefsIhvEvents(IhvDialogContext context,
			DialogPrefsImportEvent.ImportEventTabDialog importEventTabDialog) {
		super(context);
		this.importEventTabDialog = importEventTabDialog;
		// Must run first, because everything below configures the table and the scroller it
		// creates.
		initComponents();

		// create model
		EventTableModel tm = new EventTableModel(context, false, false);

		// configure table
		table.setSortFromAllColumns(false);
		// With auto resize off, the columns keep their preferred widths and the scroll pane
		// scrolls horizontally when they do not fit.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Single selection means getSelectedRow in messageOK identifies exactly one event.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setShowGrid(false);

		// Gives the empty part of the viewport below the last row the same background as the
		// table.
		tableScroller.getViewport().setBackground(table.getBackground());
		// wrap model in lazy continuation model
		table.setModel(new LazyTableModel(tm, "DialogPrefsEventImport"));
		table.addMouseListener(this);
		// The same renderer class handles each column type the event model uses.
		table.setDefaultRenderer(String.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Integer.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Severity.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Category.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Boolean.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Date.class, new EventTableDefaultRenderer());
		table.setDefaultComparator(Severity.class, new SeverityComparator());
		table.setDefaultComparator(Category.class, new CategoryComparator());

		TableColumnModel tcm = table.getTableHeader().getColumnModel();
		// This needs at least COL_LAST columns in the header's column model; the widths are taken
		// from COL_WIDTH_HINTS by column position.
		for (int i = 0; i < EventTableModel.COL_LAST; i++) {
			TableColumn tc = tcm.getColumn(i);

			tc.setPreferredWidth(EventTableModel.COL_WIDTH_HINTS[i]);
		}
	}

	/*
	 * ========================================================================
	 * GUI METHODS AND DATA
	 * ========================================================================
	 */

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	
	private void initComponents() {
		tableScroller = new javax.swing.JScrollPane();
		table = new JSortableTable();
		titleSeparator = new com.renvaza.common.components.beans.BeanSeparator();

		setLayout(new java.awt.GridBagLayout());

		tableScroller.setPreferredSize(new java.awt.Dimension(452, 300));

		// A 4x4 placeholder model. The constructor replaces it right after initComponents returns.
		table.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {
				{ null, null, null, null },
				{ null, null, null, null },
				{ null, null, null, null },
				{ null, null, null, null } }, new String[] { "Title 1",
				"Title 2", "Title 3", "Title 4" }));
		tableScroller.setViewportView(table);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		// The scroller sits below the separator in row 1 and, having the only weights, takes all
		// extra space.
		add(tableScroller, gridBagConstraints);

		titleSeparator.setText("ALARM_IMPORT_EVENT");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The separator gets a larger top inset than the table, 10 instead of 5.
		gridBagConstraints.insets = new Insets(10, 5, 5, 5);
		add(titleSeparator, gridBagConstraints);
	}

	public boolean messageOK(boolean showError) {
		importEventTabDialog.setIhvEventSelection(null);
		int idx = table.getSelectedRow();
		if (idx < 0)
			return true;

		// Sorting reorders the view, so the view index must be mapped to the model index. Sorted
		// view row 0 may, for example, be model row 7.
		idx = table.convertRowIndexToModel0(idx);

		importEventTabDialog
				.setIhvEventSelection(((EventTableModel) ((NestedTableModel) table
						.getModel()).getRealModel()).getObjectAtRow(idx));
		return true;
	}

	/**
	 * Frees up the lazy table model.
	 */
	public void messageClosing() {
		// Releases only while the model is still the lazy wrapper set in the constructor.
		if (table.getModel() instanceof LazyTableModel) {
			((LazyTableModel) table.getModel()).release(ReleaseContext.NORMAL);
		}
	}

	public EventTableModel getTableModel() {
		TableModel tm = table.getModel();
		// the event model is wrapped in a nested model
		if (tm instanceof NestedTableModel) {
			tm = ((NestedTableModel) tm).getRealModel();
		}
		return (EventTableModel) tm;
	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {
		// Reacts to the second press of a double-click. It stores the selection as OK would, hides
		// this panel and disposes the window that holds it.
		if (e.getClickCount() == 2) {
			messageOK(false);
			setVisible(false);
			SwingUtilities.getWindowAncestor(this).dispose();
		}
	}

	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * Clear the current table selection.
	 */
	void removeSelection() {
		// The import dialog calls this when the test tab is chosen, so that only one tab keeps a
		// selected event.
		table.getSelectionModel().clearSelection();
	}

	@Override
	public String getHelpTag() {
		// This tab shares its help tag with the alarm preferences.
		return "DialogPrefsAlarms";
	}
	
	
	
}
