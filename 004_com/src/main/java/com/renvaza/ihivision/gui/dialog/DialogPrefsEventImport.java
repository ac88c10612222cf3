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

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * A dialog tab with a sortable event table where one can select one of the events.
 */
public class DialogPrefsEventImport extends IHVPanel implements MouseListener {

	/**
	 * Null until messageOK runs. It is reset on every call, so it stays null when no row is
	 * selected.
	 */
	private Event selection = null;
	private JSortableTable table;
	private JScrollPane tableScroller;
	private BeanSeparator titleSeparator;

	public DialogPrefsEventImport(IhvDialogContext context) {
		super(context);
		
		initComponents();
		
		// initialize table
		table.setSortFromAllColumns(false);
		EventTableModel eventTableModel = new EventTableModel(context, false, false);
		// Auto resize is off so the preferred widths set below are kept, and the scroller scrolls
		// horizontally instead of squeezing the columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Only one event can be returned, so only one row may be selected at a time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// hide table grid
		table.setShowGrid(false);
		// change scroller to the table background color otherwise its bad when the table does not fill the whole area.
		tableScroller.getViewport().setBackground(table.getBackground());
		
		// Replaces the placeholder model from initComponents. Both messageOK and messageClosing
		// rely on this wrapper being the table model.
		table.setModel(new LazyTableModel(eventTableModel, "DialogPrefsEventImport"));
		table.addMouseListener(this);
		
		// set cell renderer
		table.setDefaultRenderer(String.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Integer.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Severity.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Category.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Boolean.class, new EventTableDefaultRenderer());
		table.setDefaultRenderer(Date.class, new EventTableDefaultRenderer());
		
		// add comperators
		table.setDefaultComparator(Severity.class, new SeverityComparator());
		table.setDefaultComparator(Category.class, new CategoryComparator());
		
		
		// set preferrd column widths
		TableColumnModel columns = table.getTableHeader().getColumnModel();
		// The fixed count of 9 assumes the event model has at least nine columns and
		// COL_WIDTH_HINTS has at least nine entries. Otherwise getColumn or the array access
		// throws. This must run after setModel, because the column model is rebuilt from the new
		// model.
		for (int i = 0; i < 9; i++)
			columns.getColumn(i).setPreferredWidth(EventTableModel.COL_WIDTH_HINTS[i]);		
	}

	/**
	 * This method initializes this
	 */
	private void initComponents()
	{
		tableScroller = new JScrollPane();
		table = new JSortableTable();
		titleSeparator = new BeanSeparator();

		setLayout(new java.awt.GridBagLayout());
		
		tableScroller.setPreferredSize(new java.awt.Dimension(452,300));

		table.setModel(new javax.swing.table.DefaultTableModel(
				new Object [][] {
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null}
				},
				new String [] {
						"Title 1", "Title 2", "Title 3", "Title 4"
				}
				));
		tableScroller.setViewportView(table);
		add(tableScroller, new GridBagConstraints(
				0, 1,
				3, 1,
				1.0, 1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5),
				0, 0));

		titleSeparator.setText("ALARM_IMPORT_EVENT");
		add(titleSeparator, new GridBagConstraints(
				0, 0,
				3, 1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 5, 5),
				0, 0));
		
	}

	/**
	 * Get the currently selected event. May be null if no event is selected.
	 * 
	 * @return The selected event.
	 */
	public Event getSelection() {
		return selection;
	}

	/* 
	 * @see com.renvaza.ihivision.components.IHVPanel#messageOK(boolean)
	 */
	public boolean messageOK(boolean isRealOK) {
		// read events from table
		selection = null;
		
		// Having no selected row is not an error: OK still succeeds and the selection stays null.
		int row = table.getSelectedRow();
		if (row < 0) {
			return true;
		}
		
		// The table sorts, so the view row must be mapped to the model row. Using the view index
		// directly would pick a different event once the user has sorted. The event model is then
		// reached by unwrapping the lazy wrapper set in the constructor.
		int trow = table.convertRowIndexToModel0(row);
		selection = ((EventTableModel) (((NestedTableModel) table.getModel()).getRealModel())).getObjectAtRow(trow);
		return true;
	}

	public void messageClosing() {
		// Releases the lazy wrapper when the tab closes. The check skips the release if the table
		// holds any other model.
		if (table.getModel() instanceof LazyTableModel)
			((LazyTableModel)table.getModel()).release(ReleaseContext.NORMAL);
	}
	
	public EventTableModel getTableModel() {
		return (EventTableModel) (((NestedTableModel) table.getModel()).getRealModel());
	}

	/**
	 * Handle mouse events on the table. A double click on one the events imports the event like the dialog
	 * would have been complied with OK.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Set the double clicked index as selection and close the dialog.
	 */
	public void mousePressed(MouseEvent e) {
		// Reacts to the second press of a double click. messageOK stores the row under the mouse,
		// which is already selected, as the result, and then the enclosing window is disposed
		// directly.
		if (e.getClickCount() == 2) {
			messageOK(false);
			setVisible(false);
			SwingUtilities.getWindowAncestor(this).dispose();
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public String getHelpTag() {
		return "DialogPrefsAlarms";
	}
	
	
}
