/*
 * Shows the scheduler's task results from the backend in a sortable table, where the user can
 * refresh the list, delete the selected results or open one result's file in a PDF dialog. The
 * constructor sets COLUMN_SIZES and the table model, loads the data, builds the components, and
 * then hides the id column and configures the remaining view columns. TableModelSchedulerResults
 * holds the TaskResultCorba list and maps each model column to one field.
 * ExecutionStatusCellRenderer turns the numeric status into a translated, colour-coded cell.
 * valueChanged enables the buttons according to the selection, and the delete and view handlers
 * read the hidden id column and the file column through model row indices.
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
import java.awt.Window;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class DialogSchedulerResults extends DialogSchedulerAbstractTab implements ListSelectionListener {

    /** The logger for this class */
    private static final Logger LOGGER = LogHelper.getMyLogger(DialogSchedulerResults.class);

    // the components of the dialog
    private JPanel buttonPanel;
    private JButton deleteButton;
    private JButton refreshButton;
    private JSortableTable resultsTable;
    private JScrollPane tableScroll;
    private JLabel taskResultsFolderLabel;
    private JButton viewButton;

    /**
     * create a new SchedulerResults dialog with the given dialog context
     */
    public DialogSchedulerResults(IhvDialogContext context) {
        // The super constructor must run first, because the steps below use the inherited backend,
        // tableModel and tl. The model is created and filled before initComponents because
        // resultsTable.setModel needs it; refreshTableData touches no component, so it can run
        // before the components exist.
        super(context);
        // set the size of the columns
        COLUMN_SIZES = new int[] { 0, 110, 210, 80, 180, 190 };

        // set the table model
        tableModel = new TableModelSchedulerResults();

        // refresh the table data
        refreshTableData();

        // create the components of this dialog
        initComponents();

        // set various properties for the results shown in this dialog

        // hide the first column which just shows the database id of each result
        resultsTable.removeColumn(resultsTable.getColumnModel().getColumn(0));

        // clear the action map of the table
        resultsTable.getActionMap().clear();

        // set the size of the columns
        resultsTable.getColumnModel().getColumn(0).setPreferredWidth(COLUMN_SIZES[1]);
        // Column 0 was removed from the view only, so view column k now shows model column k+1 and
        // takes COLUMN_SIZES[k+1]. For example, view column 1 is the completion time and gets 210
        // pixels. The model still keeps the id for the delete handler.
        resultsTable.getColumnModel().getColumn(1).setPreferredWidth(COLUMN_SIZES[2]);
        resultsTable.getColumnModel().getColumn(2).setPreferredWidth(COLUMN_SIZES[3]);
        resultsTable.getColumnModel().getColumn(3).setPreferredWidth(COLUMN_SIZES[4]);
        resultsTable.getColumnModel().getColumn(4).setPreferredWidth(COLUMN_SIZES[5]);

        // do not sort the table from all columns
        resultsTable.setSortFromAllColumns(false);

        // set the cell renderer for displaying the result's execution status
        resultsTable.getColumnModel().getColumn(2).setCellRenderer(
                new ExecutionStatusCellRenderer());

        // user should not be able to reorder the columns in the table header
        resultsTable.getTableHeader().setReorderingAllowed(false);

        // set the auto resize mode of the table to '0' (off)
        resultsTable.setAutoResizeMode(0);

        // show no grid in the table
        resultsTable.setShowGrid(false);

        // add this instance as list selection listener for the table
        resultsTable.getSelectionModel().addListSelectionListener(this);
        // Multiple intervals let the delete handler act on many rows at once, while valueChanged
        // keeps the view button disabled whenever more than one row is selected.
        resultsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // set the background color of the scroll pane
        tableScroll.getViewport().setBackground(resultsTable.getBackground());

        // do an initial sort of the table
        try {
            // A failure of the initial sort is only printed, so the dialog is still built with
            // unsorted rows.
            resultsTable.initialSort();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // This replaces the placeholder text set in initComponents with the translated prefix
        // followed by the folder path reported by the backend.
        taskResultsFolderLabel.setText(Translator.instance().getTranslation("FOLDER") + ": "
                + backend.getTasksResultsFolder());
    }

    /**
     * refresh the data shown in the table of this dialog
     */
    final void refreshTableData() {
        try {
            // The backend array is copied into a new ArrayList, so the model owns a list that is
            // separate from the returned array.
            final TaskResultCorba[] auxList = backend.getTaskResults();
            ((TableModelSchedulerResults) tableModel).setData(new ArrayList<TaskResultCorba>(Arrays.asList(auxList)));
            // setData only swaps the list reference without any notification, so the table learns
            // of the new rows only through this event.
            tableModel.fireTableDataChanged();
        } catch (OperationFailedException ex) {
            // On failure the model keeps its previous list. After a failed first load that list is
            // still null, which getRowCount reports as zero rows.
            LOGGER.log(Level.SEVERE, "Cannot retrieve tasks results: {0}", ex.reason);
            IHVOptionPane.showMessageDialog(this, tl.getTranslation("CANNOT_RETRIEVE_DATA"),
                    tl.getTranslation("ERROR_WHILE_INIT_PANEL"), IHVOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        // Initialize the variable
        tableScroll = new JScrollPane();
        resultsTable = new JSortableTable();
        taskResultsFolderLabel = new JLabel();
        buttonPanel = new JPanel();
        viewButton = new JButton();
        deleteButton = new JButton();
        refreshButton = new JButton();

        // Set the layout properties of this component
        GridBagConstraints gridBagConstraints;
        // The scroll pane sits in cell (0,0) and takes all extra space through its weights; the
        // folder label goes on row 1 across two columns.
        setLayout(new GridBagLayout());

        // set this object as table model to the 'resultsTable'
        resultsTable.setModel(tableModel);

        tableScroll.setViewportView(resultsTable);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        add(tableScroll, gridBagConstraints);

        taskResultsFolderLabel.setText("FOLDER:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 10, 10, 5);
        add(taskResultsFolderLabel, gridBagConstraints);

        // Three rows by one column with a 10 pixel vertical gap stacks the buttons vertically in
        // equal-sized cells.
        buttonPanel.setLayout(new GridLayout(3, 1, 0, 10));

        viewButton.setText("VIEW");
        // The view and delete buttons start disabled; only valueChanged enables them once rows are
        // selected.
        viewButton.setEnabled(false);
        viewButton.setMaximumSize(new Dimension(80, 23));
        viewButton.setMinimumSize(new Dimension(80, 23));
        viewButton.setPreferredSize(new Dimension(80, 23));
        viewButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                viewButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(viewButton);

        deleteButton.setText("DELETE");
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(deleteButton);

        refreshButton.setText("REFRESH");
        refreshButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(refreshButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new Insets(10, 0, 0, 10);
        add(buttonPanel, gridBagConstraints);

    }

    private void refreshButtonActionPerformed(ActionEvent evt) {
        refreshTableData(); 
    }

    private void deleteButtonActionPerformed(ActionEvent evt) {
        // prompt the user before deleting
        final String msg = tl.getTranslation("DELETE_OBJECTS");
        final String about = tl.getTranslation("ATTENTION");
        final String deleteOption = tl.getTranslation("DELETE");
        final String cancelOption = tl.getTranslation("CANCEL");
        final String[] options = new String[]{deleteOption, cancelOption};

        // The option dialog returns the index of the chosen entry in options, so 0 means delete
        // and 1 means cancel. Closing the dialog yields a negative value, which also fails the
        // check below.
        final int res = IHVOptionPane.showOptionDialog(
                this, msg, about,
                IHVOptionPane.YES_NO_OPTION,
                IHVOptionPane.INFORMATION_MESSAGE, null, options,
                deleteOption);
        // abort if the user cancelled or closed the dialog
        if (res != 0) {
            return;
        }

        // getSelectedModelRows returns model indices, so the ids stay correct after the view has
        // been sorted. Column 0 holds each row's id as a Long, which is unboxed into the array.
        int[] selected = resultsTable.getSelectedModelRows();
        long[] resultIds = new long[selected.length];
        for (int i = 0; i < selected.length; i++) {
            resultIds[i] = (Long) tableModel.getValueAt(selected[i], 0);
        }
        try {
            // All selected ids go to the backend in a single call. The log shows the reason of an
            // OperationFailedException, or the exception itself for any other failure.
            backend.deleteTaskResults(resultIds);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE,
                    "Error while deleting result(s): {0}",
                    e instanceof OperationFailedException ? ((OperationFailedException)e).reason : e);
            IHVOptionPane.showMessageDialog(
                    this,
                    tl.getTranslation("ERROR_WHILE_DELETING_RESULT"),
                    tl.getTranslation("ERROR"),
                    IHVOptionPane.ERROR_MESSAGE);
        }
        // The selection is cleared and the data reloaded whether or not the deletion succeeded, so
        // the table shows what the backend actually holds. Clearing the selection also fires
        // valueChanged, which disables both buttons unless the project cache reports free mode.
        resultsTable.clearSelection();

        // refresh this table's data in order to show the updated data after deletion
        refreshTableData();
    }

    private void viewButtonActionPerformed(ActionEvent evt) {
        // Only the first selected model row is used. valueChanged enables this button only when
        // exactly one row with a non-empty file path is selected.
        int row = resultsTable.getSelectedModelRows()[0];
        // get the content of the corresponding task result from the backend
        // and display it
        try {
            Window top = SwingUtilities.getWindowAncestor(this);
            // The result's file path from the model is sent to the backend, and the returned bytes
            // are shown in a PDF dialog parented to this tab's window.
            byte[] content = backend.getResultFileContent((String) tableModel.getValueAt(row, TableModelSchedulerResults.COL_FILE));
            DialogDisplayPDF.openDialog(top, content, getDialogContext());
        } catch (Exception e) {
            // Backend failures show a "cannot retrieve" message, and any other failure, such as
            // one while opening the PDF dialog, shows a "cannot display" message.
            if (e instanceof OperationFailedException) {
                LOGGER.log(Level.SEVERE,
                        "Cannot retrieve task result content: {0}",
                        ((OperationFailedException)e).reason);
                IHVOptionPane.showMessageDialog(
                        this,
                        tl.getTranslation("CANNOT_RETRIEVE_DATA"),
                        tl.getTranslation("ERROR_WHILE_DSIPLAYING_TASK_RESULT"),
                        IHVOptionPane.ERROR_MESSAGE);
            } else {
                LOGGER.log(Level.SEVERE, "Cannot display task result: ", e);
                IHVOptionPane.showMessageDialog(
                        this,
                        tl.getTranslation("CANNOT_DISPLAY_RESULT_CONTENT"),
                        tl.getTranslation("ERROR_WHILE_DSIPLAYING_TASK_RESULT"),
                        IHVOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Called whenever the value of the selection changes.
     * @param e the event that characterizes the change.
     */
    public void valueChanged(ListSelectionEvent e) {
        // In free mode the method returns before touching the buttons, so they keep their current
        // state, which after construction is disabled.
        if (ProjectCache.instance().isFreeMode()) {
            return;
        }

        // Example: three selected rows enable delete and disable view; one selected row enables
        // delete, and enables view only if its file path is non-empty.
        final int selectedCount = resultsTable.getSelectedModelRows().length;
        
        if (selectedCount <= 0) {
            viewButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else if (selectedCount > 1) {
            viewButton.setEnabled(false);
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(true);
            int index = resultsTable.getSelectedModelRows()[0];
            String resultFile = (String) resultsTable.getModel().getValueAt(index, TableModelSchedulerResults.COL_FILE);
            // A null path is treated as an empty one, so a result without an output file cannot be
            // viewed.
            if (resultFile == null) {
                resultFile = "";
            }
            viewButton.setEnabled(!resultFile.isEmpty());
        }
    }

    @Override
    public String getHelpTag() {
        // Tag used to look up this tab's help topic.
        return "DialogSchedulerResults";
    }

    /**
     * a Table model for the {@link DialogSchedulerResults}
     */
    class TableModelSchedulerResults extends AbstractTableModel {

        // the different columns
        private static final int COL_RESULT_ID = 0;
        /**
         * These are model column indices, and getValueAt, getColumnClass and COLUMN_TOKENS all
         * rely on this order. COL_FILE is 5, so getColumnCount reports 6 columns, matching the six
         * tokens and six COLUMN_SIZES.
         */
        private static final int COL_TASK_NAME = 1;
        private static final int COL_TASK_COMPL_TIME = 2;
        private static final int COL_EXEC_STATUS = 3;
        private static final int COL_STAT_REASON = 4;
        private static final int COL_FILE = 5;

        private static final int LAST_COLUMN = COL_FILE;
        // the tokens for the different column names of this table models table
        private final String[] COLUMN_TOKENS = {"RESULT_ID", "TASK_NAME",
            "TASK_COMPLETION_TIME", "EXECUTION_STATUS", "STATUS_REASON", "RESULT_FILE_NAME"};

        // the data shown in the table of this model is stored in this list
        private List<TaskResultCorba> data;
        /**
         * A single full-style date and time formatter is kept per model and reused for every
         * completion-time cell.
         */
        private final DateFormat format = DateTimeFormatter.getDateTimeInstance(DateFormat.FULL,
                DateFormat.FULL);

        /**
         * set the data list for this table model
         * @param data the task results to show
         */
        void setData(List<TaskResultCorba> data) {
            // The list is stored as given, without notifying the table; callers must fire a table
            // event afterwards.
            this.data = data;
        }

        public int getColumnCount() {
            return LAST_COLUMN + 1;
        }

        public int getRowCount() {
            // data is null until the first successful load, and zero rows keeps the table from
            // calling getValueAt on it.
            if (data == null) {
                return 0;
            }
            return data.size();
        }

        @Override
        public String getColumnName(int col) {
            // The header text is the translation of the column's token, looked up each time the
            // header asks for it.
            return tl.getTranslation(COLUMN_TOKENS[col]);
        }

        public Object getValueAt(int row, int col) {
            // The completion timestamp is passed to new Date(long) and formatted, while the task
            // name and reason are passed through the translator. A column outside the known set
            // yields an empty string.
            final TaskResultCorba entry = data.get(row);
            switch (col) {
                case COL_RESULT_ID:
                    return entry.resultID;
                case COL_TASK_COMPL_TIME:
                    return format.format(new Date(entry.taskCompletedTimestamp));
                case COL_EXEC_STATUS:
                    return entry.status;
                case COL_TASK_NAME:
                    return tl.getTranslation(entry.taskName);
                case COL_STAT_REASON:
                    return tl.getTranslation(entry.reason);
                case COL_FILE:
                    return entry.outputFilePath;
                default:
                    return "";
            }
        }

        @Override
        public Class getColumnClass(int column) {
            // The id is typed Long and the status Integer; the delete handler and
            // ExecutionStatusCellRenderer cast to these types. The other in-range columns are
            // String, and any index outside the range yields null.
            if (column == COL_RESULT_ID) {
                return Long.class;
            } else if (column == COL_EXEC_STATUS) {
                return Integer.class;
            } else if (column > -1 && column < COLUMN_TOKENS.length) {
                return String.class;
            } else {
                return null;
            }
        }
    }

    /**
     * Model Data Table Cell Renderer, which displays the execution status of a single result correctly
     *
     */
    public class ExecutionStatusCellRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object obj,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            // The superclass sets up the default text and selection colours first; the text is
            // then replaced with the translated status label.
            Component cell = super.getTableCellRendererComponent(table, obj, isSelected,
                    hasFocus, row, column);

            // The status is used as an index into the background and foreground colour property
            // arrays, so it must fall within their bounds. A selected row keeps the table's
            // selection colours instead of the status colours.
            final int status = ((Integer) obj).intValue();
            setText(tl.getTranslation(ModelStatusUtils.getStatusLabel(status)));
            if (isSelected) {
                cell.setBackground(table.getSelectionBackground());
                cell.setForeground(table.getSelectionForeground());
            } else {
                cell.setBackground(UserPrefs.instance().getColorProperty(
                        UserPrefs.PROPERTY_STATUSCOLOR_BG[status]));
                cell.setForeground(UserPrefs.instance().getColorProperty(
                        UserPrefs.PROPERTY_STATUSCOLOR_FG[status]));
            }            
            return cell;
        }
    }
}
