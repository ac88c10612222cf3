/*
 * A Swing panel that shows a list of configuration rows as a table whose columns come from a
 * ConfigDescription, one column per description entry plus any extra columns a subclass adds. A
 * subclass supplies the concrete table model and header, fills tableRows, and must call init
 * before the panel is used, since the constructor builds no components. Cell edits and the editor
 * dialog callbacks write into each row's ConfigVariable values and set per-row "isModified" flags
 * in the joined matrix; dataModified then recomputes the panel-wide flag from those flags. In
 * error mode the table switches to a one-column model listing the error text with a red header,
 * and setConfigTable switches it back. Table events are posted to the event queue rather than
 * fired directly.
 */
package com.renvaza.multiconfig.gui.configvalue.tablevalue;

import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditor;
import com.renvaza.common.components.dialogtableeditor.DialogTableEditorListener;
import com.renvaza.common.components.dialogtableeditor.DialogTableEntryEditor;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.translation.TranslationProvider;
import com.renvaza.multiconfig.gui.configvalue.CommonValueProvider;
import com.renvaza.multiconfig.gui.configvalue.ConfigValueView;
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueFloat;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueInt;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueString;
import com.renvaza.multiconfig.model.datacontainer.JoinedContainerMatrix;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.implementations.DataContainerRow;
import com.renvaza.multiconfig.model.datacontainer.implementations.JoinedContainerMatrixImpl;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

/**
 * Acts as its own editor listener, its own ConfigValueView and the selection listener of its
 * table, so dialog callbacks, data access and selection tracking all share the fields below.
 */
public abstract class TableValueTableView<T_ROW extends RowDataContainer<? extends ConfigVariable>> extends JPanel
		implements DialogTableEditorListener<T_ROW>, ConfigValueView<T_ROW>, ListSelectionListener {

	/**
	 * Panel-level modified flag; only dataModified sets it true, and setConfigTable resets it.
	 */
	private boolean isModified;
	protected boolean isErroneous = false;
	protected boolean showPasswords = false;
	/**
	 * Stays -1 until init; init then sets it to a model column index. A value of -1 turns off
	 * sorting in doTableDataChanged.
	 */
	protected int sortCol = -1;
	/**
	 * Lines shown by TableValueErrorTableModel, one table row per element; displayErrorText and
	 * displayThrowable replace it.
	 */
	private String[] errorText = { "unknown error!" };
	protected ConfigDescription configDescription;
	protected final DialogContext dialogContext;
	protected final TranslationProvider translator;
	protected CommonValueProvider commonValueProvider;
	
	/**
	 * Snapshot of the rows as loaded; dataModified compares its size with tableRows to notice
	 * removed rows.
	 */
	protected List<T_ROW> originalRows     = new ArrayList<T_ROW>();
	/**
	 * Live row list handed to the dialog editor in init; model row indices index straight into it.
	 */
	protected List<T_ROW> tableRows        = new ArrayList<T_ROW>();
	// holds further Information to the original rows
	protected JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> joinedTable = new JoinedContainerMatrixImpl<T_ROW, RowDataContainer<Boolean>>();
	
	/**
	 * The model currently set on the table, either finalTableModel or an error model; every do*
	 * helper fires its events on this one.
	 */
	private AbstractTableModel activeModel;
	private AbstractTableValueTableModel finalTableModel;

	public AbstractTableValueTableModel getTableModel() {
		return finalTableModel;
	}

	protected class AbstractTableValueTableHeader extends JTableHeader {
		/**
		 * Tooltips exist only in normal mode, because error-model columns do not map to
		 * description entries; a null return means no tooltip, which is also the result for an
		 * empty descr.
		 */
		protected String getToolTipText(int columnIndex) {
			if (activeModel == finalTableModel) {
				int configDescrColumnIndex = finalTableModel.toTableColumnIndex(columnIndex);
				ConfigDescriptionValue descrVal = configDescription.get(configDescrColumnIndex);
				if (!descrVal.descr.isEmpty()) {
					return dialogContext.getTranslator().getTranslation(descrVal.descr);
				}
			}
			return null;
		}
	}

	public abstract class AbstractTableValueTableModel extends AbstractTableModel {
		/**
		 * Maps a column index of this model to an index into configDescription; the extra columns
		 * are counted by getExtraColumnCount.
		 */
		protected abstract int toTableColumnIndex(int columnIndex);

		protected abstract int getExtraColumnCount();

		@Override
		public int getRowCount() {
			// Any exception while reading the size yields an empty table instead of propagating.
			try {
				return tableRows.size();
			} catch (Exception ex) {
				return 0;
			}
		}

		@Override
		public int getColumnCount() {
			try {
				// One column per description entry plus the subclass's extra columns; any
				// exception yields 0 columns.
				return configDescription.size() + getExtraColumnCount();
			} catch (Exception ex) {
				return 0;
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			int configDescrColumnIndex = toTableColumnIndex(columnIndex);
			ConfigDescriptionValue descrVal = configDescription.get(configDescrColumnIndex);
			// A row with no variable for this identifier shows as an empty string, or as null for
			// integer columns.
			ConfigVariable cellVar = tableRows.get(rowIndex).getConfigData(descrVal.identifier);
			String cellValue = cellVar != null ? cellVar.varValue : "";
			switch (descrVal.type) {
			case Boolean:
			case BooleanExclusive:
				return ConfigDescriptionValue.boolValueOf(cellValue);
			// Unless showPasswords is set, each character becomes one ● mark, so "abc" shows as
			// three marks; the masked value is a StringBuffer, not a String.
			case Password:
				if (showPasswords) {
					return cellValue;
				}

				StringBuffer ret = new StringBuffer();
				for (int i = 0; i < cellValue.length(); i++) {
					ret.append('\u25cf');
				}
				return ret;
			default:
				// Maps the stored value to the translated label of the first matching option; a
				// value with no matching option passes through unchanged.
				if (descrVal instanceof ConfigDescriptionValueOptions) {
					for (ConfigDescriptionValueOptionValue option : (ConfigDescriptionValueOptions) descrVal) {
						if (cellValue.equals(option.value)) {
							cellValue = translator.getTranslation(option.label);
							break;
						}
					}
				}
				// The cell text, possibly already an option label, is passed through the
				// translator once more.
				if (descrVal instanceof ConfigDescriptionValue || descrVal instanceof ConfigDescriptionValueString) {
					cellValue = translator.getTranslation(cellValue);
				}
				if (ConfigDescriptionValueFloat.class.isInstance(descrVal)) {
					cellValue = ConfigDescriptionValueFloat.class.cast(descrVal)
							.format(cellValue);
				}
				// Integer descriptions yield a Long parsed from the text, or null when the row has
				// no variable; text that is not a number makes Long.valueOf throw
				// NumberFormatException.
				if (ConfigDescriptionValueInt.class.isInstance(descrVal)) {
					return cellVar != null ? Long.valueOf(cellValue) : null;
				}
				return cellValue;
			}
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			int configDescrColumnIndex = toTableColumnIndex(columnIndex);
			ConfigDescriptionValue descrVal = configDescription.get(configDescrColumnIndex);
			switch (descrVal.type) {
			case Boolean:
			case BooleanExclusive:
				return Boolean.class;
			case Integer:
				return Long.class;
			default:
				return String.class;
			}
		}

		@Override
		public String getColumnName(int columnIndex) {
			int configDescrColumnIndex = toTableColumnIndex(columnIndex);
			ConfigDescriptionValue descrVal = configDescription.get(configDescrColumnIndex);
			// Boolean columns with a string description use their non-empty unitLabel as header;
			// every other column uses its translated label.
			if (descrVal instanceof ConfigDescriptionValueString) {
				switch(descrVal.type) {
					case BooleanExclusive:
					case Boolean:
						String name = ((ConfigDescriptionValueString) descrVal).unitLabel;
						if (name.length() > 0) {
							return translator.getTranslation(name);
						}
				}
			}
			return translator.getTranslation(descrVal.label);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			int configDescrColumnIndex = toTableColumnIndex(columnIndex);
			ConfigDescriptionValue descrVal = configDescription.get(configDescrColumnIndex);
			switch (descrVal.type) {
			case Boolean:
			case BooleanExclusive:
				return !getAccessType().equals(ConfigAccessType.ReadOnly) && !descrVal.readonly;
			default:
				return false;
			}
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			int configDescrColumnIndex = toTableColumnIndex(columnIndex);
			ConfigDescriptionValue descrVal = configDescription.get(configDescrColumnIndex);
			ConfigVariable cellVar = tableRows.get(rowIndex).getConfigData(descrVal.identifier);	
			if (cellVar != null) {
				switch (descrVal.type) {
				// The clicked value is ignored: every other row is set to "0" and this row to "1",
				// so clicking always moves the single check to this row; the other rows must also
				// hold the variable, since their result is used without a null check.
				case BooleanExclusive:
					for (int i = 0; i < tableRows.size(); i++) {
						if (i != rowIndex) {
							ConfigVariable cellOtherVar = tableRows.get(i).getConfigData(descrVal.identifier);
							cellOtherVar.setValue("0");
							doTableCellUpdated(i, columnIndex);
						}
					}
					cellVar.setValue("1");
					break;
				case Boolean:
					// The checkbox Boolean is stored as "1" or "0".
					cellVar.setValue(Boolean.class.cast(value).booleanValue() ? "1" : "0");
					break;
				default:
					// Stores the text, then, if it equals an option label, swaps in that option's
					// value, reversing the mapping done in getValueAt.
					cellVar.setValue(value.toString());
					if (descrVal instanceof ConfigDescriptionValueOptions) {
						for (ConfigDescriptionValueOptionValue option : (ConfigDescriptionValueOptions) descrVal) {
							if (cellVar.varValue.equals(option.label)) {
								cellVar.setValue(option.value);
								break;
							}
						}
					}
					((RowDataContainer) joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer()).setConfigData("isModified", Boolean.valueOf(true));
					doTableCellUpdated(rowIndex, columnIndex);
					dataModified();
					return;
				}
				((RowDataContainer) joinedTable.getEntry(tableRows.get(rowIndex)).getJoinedContainer()).setConfigData("isModified", Boolean.valueOf(true));
				doTableCellUpdated(rowIndex, columnIndex);
				dataModified();
			} else {
				// A cell whose row lacks the column's variable cannot be stored, so the write is
				// refused with the translated column label in the message.
				throw new IllegalArgumentException("No ConfigVariable found for column \"" + translator.getTranslation(descrVal.label) + "\"(columnIndex " + columnIndex + ")");
			}
		}
	}

	protected class TableValueErrorTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			// One row per error line, so a stack trace fills several rows.
			return errorText.length;
		}

		@Override
		public int getColumnCount() {
			return 1;
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return errorText[rowIndex];
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			return String.class;
		}


		@Override
		public String getColumnName(int columnIndex) {
			return translator.getTranslation("ERROR");
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}

	/**
	 * Sets both model fields before initComponents, because the header's tooltips compare them;
	 * row only supplies the class the editor uses for new entries, and tableRows should already
	 * hold the rows, since they are copied into originalRows here.
	 */
	protected void init(AbstractTableValueTableModel tableModel, AbstractTableValueTableHeader tableHeader, T_ROW row, final DialogContext dc) {
		finalTableModel = tableModel;
		activeModel = tableModel;

		initComponents();
		beanSeparator1.setText(configDescription.label);

		// Shares tableRows with the editor, so rows it adds or deletes are the ones this model
		// reads; this panel is passed both as editor listener and as config value view.
		dialogTableEditor1.setup(tableRows, tableModel, null, (Class) row.getClass(), (Class) TableValueTableViewEntry.class, this, this, dc);
		JSortableTable st = dialogTableEditor1.getTable();
		// The custom header must share the table's column model for getToolTipText to get the
		// right column indices.
		tableHeader.setColumnModel(st.getColumnModel());
		st.setTableHeader(tableHeader);
		st.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		st.getSelectionModel().addListSelectionListener(this);
		setPreferredColumnSize();
		originalRows.addAll(tableRows);
		// Registers sorting, editing and rendering for cells whose column class is
		// EntryModifiedBoolean.
		st.setDefaultComparator(EntryModifiedBoolean.class, new EntryModifiedBooleanComparator());
		st.setDefaultEditor(EntryModifiedBoolean.class, new EntryModifiedBooleanEditor());
		st.setDefaultRenderer(EntryModifiedBoolean.class, new EntryModifiedBooleanRenderer());
		try {
			int i = 0;
			for (ConfigDescriptionValue configDescriptionValue : configDescription) {
				// Only the first entry with a positive sortpriority becomes the sort column; later
				// ones are ignored.
				if (configDescriptionValue.sortpriority > 0 && sortCol < 0) {
					sortCol = i;
				}
				// Preferred widths go to the view column after the extra columns, at the same
				// offset as the sort column.
				if (configDescriptionValue.preferredWidth > 0) {
					st.getTableHeader().getColumnModel().getColumn(finalTableModel.getExtraColumnCount() + i).setPreferredWidth(configDescriptionValue.preferredWidth);
				}
				i++;
			}
			// With no sortpriority, the first description column is used. Example: sortpriority
			// only on entry 2 with one extra column gives 2 + 1 = model column 3.
			sortCol = sortCol < 0 ? 0 : sortCol;
			sortCol += finalTableModel.getExtraColumnCount();
		} catch (Exception ex) {
			System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
		}
		// Button visibility is set on the event queue. ReadOnly hides every button,
		// NoTableSizeModify leaves only Edit, and other access types keep the editor's defaults.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				switch (getAccessType()) {
					case ReadOnly:
						dialogTableEditor1.setAllButtonsVisible(false);
						break;
					case NoTableSizeModify:
						dialogTableEditor1.setAllButtonsVisible(false);
						dialogTableEditor1.setEditButtonVisible(true);
						break;
				}
			}
		});
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public ConfigAccessType getAccessType() {
		return configDescription.accesstype;
	}

	@Override
	public JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> getConfigTable() {
		return joinedTable;
	}

	@Override
	public CommonValueProvider getCommonValueProvider() {
		return commonValueProvider;
	}

	@Override
	public void setCommonValueProvider(CommonValueProvider commonValueProvider) {
		// A null provider is rejected at once instead of failing later.
		if (commonValueProvider == null){
			throw new NullPointerException("Not supported: commonValueProvider = null");
		}
		this.commonValueProvider = commonValueProvider;
	}

	/**
	 * Replaces all row data. It leaves error mode first so events reach the real model, clears
	 * both lists and the selection, rebuilds tableRows in the joined matrix's iteration order, and
	 * retakes the snapshot; any exception switches the panel to error display.
	 */
	protected void setConfigTable(JoinedContainerMatrix<T_ROW, RowDataContainer<Boolean>> joinedTable) {
		try {
			if (isErroneous) {
				clearErroneousState();
			}
			isModified = false;
			tableRows.clear();
			originalRows.clear();
			this.dialogTableEditor1.getTable().getSelectionModel().clearSelection();
			
			this.joinedTable = joinedTable;
			for (JoinedContainerMatrix.Entry<T_ROW, RowDataContainer<Boolean>> joinedSub : this.joinedTable.getJoinedSubsIterable()) {
				tableRows.add(joinedSub.getContainer());
			}
			originalRows.addAll(tableRows);
			doTableDataChanged();
		} catch (Exception ex) {
			displayThrowable(ex);
		}
	}
	
	@Override
	public boolean getDoModify() {
		return isModified;
	}

	@Override
	public boolean isModified() {
		return isModified;
	}

	@Override
	public void setStateErroneous() {
		// Swaps in the error model before clearing the rows, lists and joined matrix; the header
		// turns red later on the event queue.
		activeModel = new TableValueErrorTableModel();
		dialogTableEditor1.getTable().setModel(activeModel);
		isErroneous = true;
		tableRows.clear();
		joinedTable.clear();
		originalRows.clear();
		doTableStructureChanged();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				dialogTableEditor1.getTable().getTableHeader().setBackground(Color.RED);
			}
		});
	}

	private void clearErroneousState() {
		// Restores the real model and notifies it; the header background is reset only if one was
		// set.
		dialogTableEditor1.getTable().setModel(finalTableModel);
		activeModel = finalTableModel;
		isErroneous = false;
		doTableStructureChanged();
		if (dialogTableEditor1.getTable().getTableHeader().isBackgroundSet()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					dialogTableEditor1.getTable().getTableHeader().setBackground(null);
				}
			});
		}
	}

	@Override
	public void displayErrorText(String errorText) {
		// Shows a single error line.
		this.errorText = new String[] { errorText };
		setStateErroneous();
	}

	@Override
	public void displayThrowable(Throwable th) {
		// Shows one table row per stack-trace branch line.
		List<String> stack = ExceptionUtilities.getStackTraceBranchStringList(th);
		this.errorText = stack.toArray(new String[stack.size()]);
		setStateErroneous();
	}

	@Override
	public void dataModified() {
		for (JoinedContainerMatrix.Entry e : joinedTable.getJoinedSubsIterable()) {
			RowDataContainer<Boolean> rowData = (RowDataContainer<Boolean>) e.getJoinedContainer();
			Boolean isRowModified = rowData.getConfigData("isModified");
			boolean rowModified = isRowModified != null ? isRowModified : false;
			Boolean isRowRemoved = rowData.getConfigData("isRemoved");
			boolean rowRemoved = isRowRemoved != null ? isRowRemoved : false;
			if (rowModified || rowRemoved) {
				isModified = true;
				return;
			}
		}
		if (originalRows.size() > tableRows.size()) {
			isModified = true;
			return;
		}
		isModified = false;
	}

	@Override
	public void editorOpened(DialogTableEntryEditor<T_ROW> editor) {
		((TableValueTableViewEntry) editor).setHelpTag(configDescription.helpTag);
	}

	@Override
	public void tableRowAdded(T_ROW tableRow) {
		// A new row is flagged modified at once and gets its exclusive-boolean columns adjusted.
		RowDataContainer<Boolean> rowInfo = new DataContainerRow<Boolean>();
		rowInfo.setConfigData("isModified", Boolean.valueOf(true));
		joinedTable.addJoinedSub(tableRow, rowInfo);
		sensitiveRowDependencies(tableRow);
	}

	@Override
	public void tableRowModified(T_ROW tableRow) {
		// Requires the row to already have a joined entry.
		joinedTable.getEntry(tableRow).getJoinedContainer().setConfigData("isModified", Boolean.valueOf(true));
		sensitiveRowDependencies(tableRow);
	}

	@Override
	public void tableRowRemoved(T_ROW tableRow) {
		// Removing the joined entry also drops the row's flags, so dataModified notices the
		// removal only through the row count.
		joinedTable.removeJoinedSub(tableRow);
	}

	public ConfigDescription getConfigDescription() {
		return configDescription;
	}

	public DialogContext getDialogContext() {
		return dialogContext;
	}

	/**
	 * Builds no components; dialogTableEditor1 stays null until init runs.
	 */
	protected TableValueTableView(ConfigDescription configDescription, final DialogContext dialogContext) {
		this.configDescription = configDescription;
		this.dialogContext = dialogContext;
		this.translator = this.dialogContext.getTranslator();
	}

	protected void doTableDataChanged() {
		// After notifying the model, it re-sorts ascending on sortCol and widens that column to
		// fit its header.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				activeModel.fireTableDataChanged();
				setPreferredColumnSize();
				if (sortCol >= 0) {
					dialogTableEditor1.getTable().sortColumn(sortCol, true);
					SwingTableUtilities.increaseToPreferredWithForColumnFromHeader(dialogTableEditor1.getTable(), sortCol);
				}
			}
		});
	}

	protected void doTableStructureChanged() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				activeModel.fireTableStructureChanged();
				setPreferredColumnSize();
			}
		});
	}

	/**
	 * row and column are final so the posted runnable can capture them; the event fires after the
	 * current event finishes.
	 */
	protected void doTableCellUpdated(final int row, final int column) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				activeModel.fireTableCellUpdated(row, column);
			}
		});
	}

	protected void doTableRowsUpdated(final int firstRow, final int lastRow) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				activeModel.fireTableRowsUpdated(firstRow, lastRow);
			}
		});
	}

	/**
	 * Posts itself again, so when called from another posted runnable it runs after that runnable
	 * finishes.
	 */
	protected void setPreferredColumnSize() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				SwingTableUtilities.setPreferredColumnSize(dialogTableEditor1.getTable());
			}
		});
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Ignores intermediate drag events. It then clears every isSelected flag and sets it only
		// for the selected model rows, so the flags always mirror the current selection even after
		// the view is sorted.
		if (e.getValueIsAdjusting()) {
			return;
		}
		for (JoinedContainerMatrix.Entry<T_ROW, RowDataContainer<Boolean>> joinedSub : joinedTable.getJoinedSubsIterable()) {
			joinedSub.getJoinedContainer().setConfigData("isSelected", Boolean.valueOf(false));
		}
		int[] selRows = dialogTableEditor1.getTable().getSelectedModelRows();
		JoinedContainerMatrix.Entry<T_ROW, RowDataContainer<Boolean>> joinedEntry;
		for (int selRow : selRows) {
			joinedEntry = joinedTable.getEntry(tableRows.get(selRow));
			joinedEntry.getJoinedContainer().setConfigData("isSelected", Boolean.valueOf(true));
		}
	}
	
	@Override
	public void processReferenceTables(){
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * For each BooleanExclusive column: if this row is checked, every other row is set to "0"; if
	 * no row at all is checked, the first row of tableRows is set to "1". Example: three unchecked
	 * rows plus an unchecked new row gives the first row "1". These writes fire no table events
	 * and set no modified flags.
	 */
	protected void sensitiveRowDependencies(T_ROW tableRow) {
		for (ConfigDescriptionValue descrVal : configDescription) {
			switch (descrVal.type) {
			case BooleanExclusive:
				if (ConfigDescriptionValue.boolValueOf(((ConfigVariable) tableRow.getConfigData(descrVal.identifier)).varValue)) {
					for (T_ROW row : tableRows) {
						if (row != tableRow) {
							((ConfigVariable) row.getConfigData(descrVal.identifier)).setValue("0");
						}
					}
				} else {
					boolean checkedElse = false;
					for (T_ROW row : tableRows) {
						checkedElse = ConfigDescriptionValue.boolValueOf(((ConfigVariable) row.getConfigData(descrVal.identifier)).varValue);
						if (checkedElse) {
							break;
						}
					}
					if (!checkedElse) {
						Iterator<T_ROW> iterator = tableRows.iterator();
						if (iterator.hasNext()) {
							T_ROW row = iterator.next();
							((ConfigVariable) row.getConfigData(descrVal.identifier)).setValue("1");
						}
					}
				}
			default:
			}
		}
	}

	public boolean getShowPasswords() {
		return showPasswords;
	}

	/**
	 * Fires no table event; the masking changes only when the table next repaints or refreshes.
	 */
	public void setShowPasswords(boolean showPasswords) {
		this.showPasswords = showPasswords;
	}

	private BeanSeparator beanSeparator1;
	protected DialogTableEditor<T_ROW> dialogTableEditor1;

	/**
	 * Puts the separator across two grid columns in the top row and the editor in column 1 below
	 * it, taking all spare space; column 0 stays empty.
	 */
	private void initComponents() {
		beanSeparator1 = new BeanSeparator();
		dialogTableEditor1 = new DialogTableEditor();

		setLayout(new GridBagLayout());

		// init replaces this text with the description label.
		beanSeparator1.setText("CONFIGURATION");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(beanSeparator1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 10);
		add(dialogTableEditor1, gridBagConstraints);

	}
}
