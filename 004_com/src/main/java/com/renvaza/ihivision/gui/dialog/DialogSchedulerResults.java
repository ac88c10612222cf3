/*
 * Shows scheduler task results fetched from the backend in a sortable table, with buttons to view,
 * delete and refresh them. Each refresh replaces the model's list with a fresh copy of the backend
 * array. The result ID column stays in the model but is removed from the view, so the handlers
 * read model columns 0 and 5 by model row index. Selection changes drive the buttons: delete is
 * enabled for any selection, and view only for exactly one row with a non-empty result file path.
 * Viewing loads that file's bytes from the backend and opens them in a PDF dialog, and a custom
 * renderer colours the status column from user preferences.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.task.TaskResultCorba;
import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * DialogSchedulerResults for Panel "Results" of SchedulerDialog
 *
 */
public class DialogSchedulerResults extends DialogSchedulerAbstractTab implements ListSelectionListener {

    private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerResults.class);
    // View Components 
    private JPanel buttonPanel;
    private JButton deleteButton;
    private JButton refreshButton;
    private JSortableTable resultsTable;
    private JScrollPane tableScroll;
    private JLabel taskResultsFolderLabel;
    private JButton viewButton;

    /**
     * Creates a populated {@code DialogSchedulerResults} instance.
     */
    public DialogSchedulerResults(IhvDialogContext context) {
	super(context);

	// Widths are indexed by model column. Index 0 belongs to the result ID column, which is
	// removed from the view below, so that width is never applied.
	COLUMN_SIZES = new int[]{0, 110, 210, 80, 180, 190};
	// The model must exist before initComponents, which installs it on the table, and
	// refreshTableData fills it right away.
	tableModel = new TableModelSchedulerResults();
        refreshTableData();

	// Initialize components
        initComponents();
	// Hides the result ID column in the view only; the model keeps it at index 0. Every view index
	// below is therefore one less than its model index, e.g. view column 2 is the execution status
	// (model column 3).
	resultsTable.removeColumn(resultsTable.getColumnModel().getColumn(0));
	// Clearing the action map removes the keyboard actions the table had bound through it.
	resultsTable.getActionMap().clear();

	// Initialize column values
        resultsTable.getColumnModel().getColumn(0).setPreferredWidth(COLUMN_SIZES[1]);
        resultsTable.getColumnModel().getColumn(1).setPreferredWidth(COLUMN_SIZES[2]);
	resultsTable.getColumnModel().getColumn(2).setPreferredWidth(COLUMN_SIZES[3]);
	resultsTable.getColumnModel().getColumn(3).setPreferredWidth(COLUMN_SIZES[4]);
	resultsTable.getColumnModel().getColumn(4).setPreferredWidth(COLUMN_SIZES[5]);
        resultsTable.setSortFromAllColumns(false);
        // View column 2 is the status column, whose values are Integer status codes as the
        // renderer expects.
        resultsTable.getColumnModel().getColumn(2).setCellRenderer(new ExecutionStatusCellRenderer());

	// Initialize table properties
	resultsTable.getTableHeader().setReorderingAllowed(false);
        resultsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	resultsTable.setShowGrid(false);
        resultsTable.getSelectionModel().addListSelectionListener(this);
        resultsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

	tableScroll.getViewport().setBackground(resultsTable.getBackground());

	try {
	    // A sorting failure is printed and does not stop the tab from being built.
	    resultsTable.initialSort();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}

        // Replaces the placeholder label text set in initComponents with the translated prefix and
        // the backend's results folder.
        taskResultsFolderLabel.setText(Translator.instance().getTranslation("FOLDER") + ": " + backend.getTasksResultsFolder());
    }

    final void refreshTableData() {
	try {
	    // The backend array is copied into a new ArrayList for the model. On failure the previous
	    // data stays and an error dialog is shown.
	    TaskResultCorba[] tasksResults = backend.getTaskResults();
	    ((TableModelSchedulerResults) tableModel).setData(new ArrayList<TaskResultCorba>(Arrays.asList(tasksResults)));
	    tableModel.fireTableDataChanged();
	} catch (OperationFailedException e) {
	    LOGGER.log(Level.SEVERE, "Cannot retrieve tasks results: {0}", e.reason);
	    IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_RETRIEVE_DATA"),
		    tl.getTranslation("ERROR_WHILE_INIT_PANEL"), JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        this.tableScroll = new JScrollPane();
        this.resultsTable = new JSortableTable();
        this.taskResultsFolderLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.viewButton = new JButton();
        this.deleteButton = new JButton();
        this.refreshButton = new JButton();

        this.setLayout(new GridBagLayout());

        this.resultsTable.setModel(this.tableModel);
        this.tableScroll.setViewportView(this.resultsTable);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 5, 10);
        this.add(this.tableScroll, gridBagConstraints1);

        this.taskResultsFolderLabel.setText("FOLDER:");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(5, 10, 10, 5);
        this.add(this.taskResultsFolderLabel, gridBagConstraints2);

        // Three rows, one column and a 10 pixel vertical gap: the buttons stack and share one
        // width.
        this.buttonPanel.setLayout(new GridLayout(3, 1, 0, 10));

        this.viewButton.setText("VIEW");
        // View and delete start disabled; valueChanged enables them once rows are selected.
        this.viewButton.setEnabled(false);
        this.viewButton.setMaximumSize(new Dimension(80, 23));
        this.viewButton.setMinimumSize(new Dimension(80, 23));
        this.viewButton.setPreferredSize(new Dimension(80, 23));
        this.viewButton.addActionListener(new ActionListener() {
	    @Override
            public void actionPerformed(ActionEvent evt) {
		DialogSchedulerResults.this.viewButtonActionPerformed(evt);
            }
        });
        this.buttonPanel.add(this.viewButton);

        this.deleteButton.setText("DELETE");
        this.deleteButton.setEnabled(false);
        this.deleteButton.addActionListener(new ActionListener() {
	    @Override
            public void actionPerformed(ActionEvent evt) {
		DialogSchedulerResults.this.deleteButtonActionPerformed(evt);
            }
        });
        this.buttonPanel.add(this.deleteButton);

        this.refreshButton.setText("REFRESH");
        this.refreshButton.addActionListener(new ActionListener() {
	    @Override
            public void actionPerformed(ActionEvent evt) {
		DialogSchedulerResults.this.refreshButtonActionPerformed(evt);
            }
        });
        this.buttonPanel.add(this.refreshButton);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints3.insets = new Insets(10, 0, 0, 10);
        this.add(this.buttonPanel, gridBagConstraints3);

    }

    private void refreshButtonActionPerformed(ActionEvent evt) {
        refreshTableData();
    }

    private void deleteButtonActionPerformed(ActionEvent evt) {
	String message = tl.getTranslation("DELETE_OBJECTS");
	String title = tl.getTranslation("ATTENTION");
        String delMsg = tl.getTranslation("DELETE");
	String cancelMsg = tl.getTranslation("CANCEL");
	int choice = IHVOptionPane.showOptionDialog(this, message, title,
		JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, new String[]{delMsg, cancelMsg},
                delMsg);

	// Any answer other than the first option cancels, including closing the dialog.
	if (choice != JOptionPane.YES_OPTION) {
	    return;
	}
	// The selection is translated to model rows, so the current sort order does not change which
	// results are deleted.
	int[] selectedModelRows = resultsTable.getSelectedModelRows();
	long[] resultIdsToRemove = new long[selectedModelRows.length];

	for (int i = 0; i < selectedModelRows.length; ++i) {
	    // Model column 0 is the hidden result ID, which getValueAt returns boxed as a Long.
	    resultIdsToRemove[i] = (Long) tableModel.getValueAt(selectedModelRows[i], 0);
	}

	try {
            backend.deleteTaskResults(resultIdsToRemove);
	} catch (Exception e) {
	    LOGGER.log(Level.SEVERE, "Error while deleting result(s): {0}",
		    e instanceof OperationFailedException ? ((OperationFailedException) e).reason : e);
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("ERROR_WHILE_DELETING_RESULT"),
		    tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
	}
	// The selection is cleared and the list reloaded whether or not the delete succeeded, so the
	// table matches the backend either way.
	resultsTable.clearSelection();
        refreshTableData();
    }

    private void viewButtonActionPerformed(ActionEvent evt) {
	int[] selectedViewRows = resultsTable.getSelectedModelRows();
	// Only the first selected row is used; valueChanged enables this button only for a single
	// selection.
	int selectedRow = selectedViewRows[0];

	try {
	    // Model column 5 holds the output file path, and the backend returns that file's bytes for
	    // the PDF dialog.
	    byte[] content = backend.getResultFileContent((String) tableModel.getValueAt(selectedRow, 5));
	    DialogDisplayPDF.openDialog(SwingUtilities.getWindowAncestor(this), content, getDialogContext());
	} catch (Exception ex) {
	    // A backend failure logs its reason field. Any other exception, such as one raised while
	    // displaying, is logged with its stack trace and shows a different message.
	    if (ex instanceof OperationFailedException) {
		LOGGER.log(Level.SEVERE, "Cannot retrieve task result content: {0}", ((OperationFailedException) ex).reason);
		IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_RETRIEVE_DATA"),
			tl.getTranslation("ERROR_WHILE_DSIPLAYING_TASK_RESULT"), JOptionPane.ERROR_MESSAGE);
	    } else {
		LOGGER.log(Level.SEVERE, "Cannot display task result: ", ex);
		IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_DISPLAY_RESULT_CONTENT"),
			tl.getTranslation("ERROR_WHILE_DSIPLAYING_TASK_RESULT"), JOptionPane.ERROR_MESSAGE);
	    }
	}
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
	// In free mode the handler returns before touching the buttons, so they keep their current
	// state, which is disabled from construction.
	if (ProjectCache.instance().isFreeMode()) {
	    return;
	}

	int[] selectedModelRows = resultsTable.getSelectedModelRows();
	int selectedViewRows = selectedModelRows.length;
	if (selectedViewRows <= 0) {
	    viewButton.setEnabled(false);
	    deleteButton.setEnabled(false);
	    return;
	}

	if (selectedViewRows > 1) {
	    viewButton.setEnabled(false);
	    deleteButton.setEnabled(true);
	} else {
	    deleteButton.setEnabled(true);
	    int selectedRow = selectedModelRows[0];
	    // Reads model column 5 through the table's model, so the hidden column and the sort order
	    // do not affect it. A null path is treated as empty, which keeps view disabled.
	    String completeOutputFile = (String) resultsTable.getModel().getValueAt(selectedRow, 5);
	    if (completeOutputFile == null) {
		completeOutputFile = "";
	    }
            viewButton.setEnabled(!completeOutputFile.isEmpty());
	}
    }

    /**
     * CorbaTaskResults Table Model for Results Dialog
     *
     */
    class TableModelSchedulerResults extends AbstractTableModel {

        /**
         * Model column indices; COL_FILE is the last one, so the model has six columns.
         */
        private static final int COL_RESULT_ID = 0;
	private static final int COL_TASK_NAME = 1;
	private static final int COL_TASK_COMPL_TIME = 2;
	private static final int COL_EXEC_STATUS = 3;
        private static final int COL_STAT_REASON = 4;
        private static final int COL_FILE = 5;

        private static final int LAST_COLUMN = COL_FILE;

        private final String[] COLUMN_TOKENS = {"RESULT_ID", "TASK_NAME", "TASK_COMPLETION_TIME",
                "EXECUTION_STATUS", "STATUS_REASON", "RESULT_FILE_NAME"};

	/**
	 * Null until setData is first called, and getRowCount reports zero rows until then.
	 */
	private List<TaskResultCorba> data;
        private final DateFormat format;

        TableModelSchedulerResults() {
            // The completion column uses the full date style and the full time style.
            format = DateTimeFormatter.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        }

	void setData(List<TaskResultCorba> rows) {
            data = rows;
	}

        @Override
        public int getColumnCount() {
            return LAST_COLUMN + 1;
        }

        @Override
        public int getRowCount() {
            if (data == null) {
                return 0;
            }

            return data.size();
	}

        @Override
        public String getColumnName(int columnIndex) {
	    return tl.getTranslation(COLUMN_TOKENS[columnIndex]);
	}

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
	    TaskResultCorba row = data.get(rowIndex);
	    switch (columnIndex) {
                case COL_RESULT_ID:
		    return row.resultID;
                case COL_TASK_NAME:
		    return row.taskName;
                case COL_TASK_COMPL_TIME:
                    // The timestamp is taken as milliseconds since the epoch, as the Date
                    // constructor expects, and is returned as formatted text.
                    return format.format(new Date(row.taskCompletedTimestamp));
                case COL_EXEC_STATUS:
		    return row.status;
                case COL_STAT_REASON:
		    // The reason is stored as a translation key and is shown translated.
		    return tl.getTranslation(row.reason);
                case COL_FILE:
		    return row.outputFilePath;
            }
            // Columns outside 0 to 5 fall through to an empty string.
            return "";
	}

        @Override
	public Class getColumnClass(int columnIndex) {
	    // Long for the ID matches the cast in the delete handler, and Integer for the status
	    // matches the renderer's cast. The other valid columns are text, and out-of-range columns
	    // give null.
	    if (columnIndex == COL_RESULT_ID) {
		return Long.class;
	    } else if (columnIndex == COL_EXEC_STATUS) {
		return Integer.class;
	    } else if (columnIndex > -1 && columnIndex < COLUMN_TOKENS.length) {
		return String.class;
	    } else {
		return null;
	    }
	}
    }

    /**
     * Execution Status Cell Renderer sets a corresponding color to the table row cell
     *
     */
    public class ExecutionStatusCellRenderer extends DefaultTableCellRenderer {

        @Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

	    // The superclass prepares the default label, and its text is then replaced with the
	    // translated label for the status code.
	    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            int status = (Integer) value;
            this.setText(tl.getTranslation(ModelStatusUtils.getStatusLabel(status)));

	    if (isSelected) {
		comp.setBackground(table.getSelectionBackground());
		comp.setForeground(table.getSelectionForeground());
	    } else {
		// The status code indexes the preference key arrays directly, so it must lie within their
		// bounds. Selected cells use the table's selection colours instead.
		comp.setBackground(UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]));
		comp.setForeground(UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]));
	    }
	    return comp;
	}
    }

    @Override
    public String getHelpTag() {
	// Identifier this tab returns for its help lookup.
	return "DialogSchedulerResults";
    }
}
