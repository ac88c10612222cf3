/*
 * Edits an option-style config value as a single-column JTable that allows one selected row.
 * addOptionGui appends the raw label to an inner table model, which translates labels only when
 * cells are read, and grows the table's preferred size to fit. A row's index is the order in which
 * its option was added. getSelectedIndex returns that index and setCommonValue uses it to select a
 * row. Value and state changes are applied on the Swing event thread.
 */
package com.renvaza.multiconfig.gui.configvalue.singlevalue;

import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Common editor for {@link ConfigValue}s that present a list of selectable
 * options in a JTable and handles this table to configure a {@link ConfigValue}.
 * 
 */
public class CommonValueEditorTable extends AbstractCommonValueEditorOptions {

	private StringListTableModel tableModel = new StringListTableModel();
	protected JTable table = new JTable(this.tableModel);
	private TranslationProvider translator;

	/**
     * Creates a new instance of CommonValueEditorTable.
     * @param translator translates the option labels
     */
	public CommonValueEditorTable(TranslationProvider translator) {
		this.editComponent = this.table;
		
		this.translator = translator;
		
		JTextField dummy = new JTextField();
		
		// Borrows a fresh JTextField's border so the table is framed like the text field editors.
		this.table.setBorder(dummy.getBorder());
		this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Clearing the selection also fires this listener, but only a change that leaves a
				// row selected counts as a modification.
				if(table.getSelectedRowCount() > 0) {
					setStateModified(true);
				}				
			}
		});
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void addOptionGui(final String value, String label) {

		this.tableModel.addOption(label);
		
		this.table.clearSelection();

		int rowHeight = this.table.getRowHeight();
		// The needed height is the superclass's value count times the row height, e.g. 4 values at
		// 16 px give 64 px.
		int height = this.valueList.size()*rowHeight;
		
		//The table shows the translated labels,
		//so determine the width with the translated label too
		Dimension d = this.table.getPreferredSize();
		
		JLabel testLabel = new JLabel(this.translator.getTranslation(label));
		
		// The translated label's width plus a 10 px margin, e.g. a 73 px label needs 83 px.
		int width = testLabel.getPreferredSize().width + 10;
		
		// Each dimension only grows, because a larger current preferred size is kept, so adding a
		// shorter option never shrinks the table.
		if (d.height < height) {
			d.height = height;
		}
		
		if(d.width < width) {
			d.width = width;
		}
		this.table.setPreferredSize(d);
		this.table.setMinimumSize(d);		
	}

	/**
     * {@inheritDoc}
     */
	@Override
	protected void removeOptionGui(String value) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setCommonValue(final String value) {
		super.setCommonValue(value);
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				int index = getIndexOfValue(value);
				if (index >= 0) {
					// A negative index means no option matched, and the selection stays unchanged.
					table.getSelectionModel().setSelectionInterval(index, index);
				}
			}
		});
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setStateIsEqual(boolean isEqual) {
		super.setStateIsEqual(isEqual);
		if (!isEqual) {
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					table.clearSelection();
				}
			});
		}
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setStateCleared() {
		super.setStateCleared();
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				table.clearSelection();
			}
		});
	}

	/**
     * {@inheritDoc}
     */	
	@Override
	protected int getSelectedIndex() {
		// Returns -1 when no row is selected.
		return this.table.getSelectedRow();
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void setEditable(boolean editable) {
		throw new UnsupportedOperationException("Not supported yet.");

	}
	
	//The internal table model
	class StringListTableModel extends AbstractTableModel {
		//Holds the available options	    
		List<String> rows = new ArrayList<String>();

		public StringListTableModel() {}

		public synchronized void addOption(final String row) {
			// The new row's index is the list size before the add, e.g. 0 for the first option.
			final int idx = this.rows.size();
			
			this.rows.add(row);
			// The insertion event is fired on the Swing event thread, whichever thread calls
			// addOption.
			EventQueue.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					fireTableRowsInserted(idx, idx);
				}
			});
			
		}

		//from interface
		@Override
		public int getRowCount() {
			return this.rows.size();
		}

		//from interface
		@Override
		public int getColumnCount() {
			return 1;
		}

		//from interface
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Rows hold untranslated labels, and each cell is translated by the editor's
			// translator when it is read.
			return CommonValueEditorTable.this.translator.getTranslation(this.rows.get(rowIndex));
		}

	}	
}
