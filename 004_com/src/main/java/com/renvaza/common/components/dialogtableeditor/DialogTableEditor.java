package com.renvaza.common.components.dialogtableeditor;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.components.table.JSortableTable;
import com.renvaza.common.components.table.LineNumberTable;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.InetAddressComparator;
import com.renvaza.common.utils.InetSocketAddressComparator;
import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.editmodeinfo.EditModeInfo;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoListener;
import com.renvaza.common.utils.editmodeinfo.EditModeInfoSender;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class DialogTableEditor<T_ROW> extends JPanel implements EditModeInfoListener, Releasable, MouseListener, ListSelectionListener {

    private List<T_ROW> originalData;
    /**
     * Current table data.
     */
    protected List<T_ROW> data;
    /**
     * The current model used by the table. This model must already be
     * initialized when setup() is called.
     */
    protected AbstractTableModel tableModel;
    /*
     * All currently used row data classes must have a default constuctor
     */
    private Class<T_ROW> dataClass;
    /**
     * The Editor class to use
     */
    private Class<? extends DialogTableEntryEditor<T_ROW>> editorClass;
    /**
     * The caller object gets passed to the editors as access to the caller's
     * members and interfaces.
     */
    private Object caller;
    /**
     * Listener for all DialogTableEditorEvents
     */
    private DialogTableEditorListener<T_ROW> listener;
    /**
     * Remember button enabled status, to avoid setting all buttons all the
     * time.
     */
    private boolean nButtonEnabled, eButtonEnabled, dButtonEnabled, rButtonEnabled;
    /**
     * Remember button visibility status, to avoid setting all buttons all the
     * time.
     */
    private boolean nButtonVisible, eButtonVisible, dButtonVisible, rButtonVisible;
    /** Keep track of button position next to table */
    private int nextButtonPosition = 4;  // 0:new, 1:edit, 2:remove, 3:duplicate
    /**
     * The context needed for displaying all dialogs.
     */
    private DialogContext dialogContext;
    /**
     * A reference to the EditModeInfoSender to get information on our
     * editability.
     */
    private EditModeInfoSender editModeSender;


    /**
     * A reference to the Releaser
     */
    private Releaser releaser;

    private String dialogPrefix = "";

    private InetAddressNumericRenderer inetAddressRenderer = new InetAddressNumericRenderer();

    /**
     * for localization of Strings
     */
    private TranslationProvider translator;

    private Locale currentLocale = Locale.getDefault();

    /**
     * Shared by all instances. It grows with every first parent change and drops back to 0 on any
     * hierarchy event of an editor without PARENT_CHANGED.
     */
    private static int componentNameCounter = 0;

    /** Create new DialogTableEditor */
    public DialogTableEditor() {
        initComponents();
        setAllButtonsEnabled(true);
        setAllButtonsVisible(true);
        // Applies the initial flags so all four fixed buttons start visible, with Edit, Duplicate
        // and Delete disabled until a row is selected.
        checkButtons();
        table.setSortFromAllColumns(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setShowGrid(false);
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(this);

        // Always add default renderers and comparators
        table.setDefaultComparator(InetAddress.class, new InetAddressComparator());
        table.setDefaultComparator(InetSocketAddress.class, new InetSocketAddressComparator());
        table.setDefaultRenderer(InetAddress.class, inetAddressRenderer);
        table.setDefaultRenderer(InetSocketAddress.class, inetAddressRenderer);

        // Makes the empty area below the last row look like part of the table.
        tableScroller.getViewport().setBackground(table.getBackground());
        addHierarchyListener(new HierarchyListener() {

            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0L && e.getComponent() == DialogTableEditor.this) {
                    // Names are built only once. If both the parent name and the own name are
                    // empty, the prefix stays empty and names are rebuilt on the next parent
                    // change.
                    if (dialogPrefix.length() > 0) {
                        return;
                    }
                    String name = DialogTableEditor.this.getName();
                    componentNameCounter = componentNameCounter + 1;
                    // build dialog prefix
                    dialogPrefix = getDialogParentName(DialogTableEditor.this);
                    if (name != null && name.length() > 0) {
                        dialogPrefix = dialogPrefix + "-" + name;

                    }
                    // Names combine prefix, the untranslated button key and the counter. For
                    // example, parent class MyPanel, name "acl" and counter 2 give
                    // "MyPanel-acl-NEW2".
                    newButton.setName(dialogPrefix + "-" + newButton.getText() + componentNameCounter);
                    removeButton.setName(dialogPrefix + "-" + removeButton.getText() + componentNameCounter);
                    duplicateButton.setName(dialogPrefix + "-" + duplicateButton.getText() + componentNameCounter);
                    editButton.setName(dialogPrefix + "-" + editButton.getText() + componentNameCounter);
                } else if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0L && e.getComponent() == DialogTableEditor.this) {
                    componentNameCounter = 0;
                }
            }
        });
    }

    /**
     * Don't add the port number, if it is the given number
     */
    public void suppressPortNumber(int standardPortNumber) {
        // make the renderer output "1.2.3.4" instead of "1.2.3.4:80"
        inetAddressRenderer.defaultPortNumber = standardPortNumber;
    }

    /**
     * Returns the simple class name of the nearest ancestor (not c itself) whose class lies in a
     * com.renvaza package. Running past the top of the tree ends in an exception and thus "".
     */
    private String getDialogParentName(Component c) {
        try {
            // walk up to the first parent from the com.renvaza packages
            Component comp = c;
            do {
                comp = comp.getParent();
            } while (!comp.getClass().getName().startsWith("com.renvaza"));
            return comp.getClass().getSimpleName();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Add a custom button at the next position. A count of fixed buttons exists
     * inside.
     */
    public JButton addButton(String caption, boolean indentExtra) {
        return addButton(caption, indentExtra, null);
    }

    /**
     * Add a custom button at the next position. A count of fixed buttons exists
     * inside.
     * @param blistener listener to the list selection event notification
     */
    public JButton addButton(String caption, boolean indentExtra, ListSelectionListener blistener) {
        JButton jb = new JButton();
        jb.setText(caption);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        // Fixed buttons occupy rows 0 to 3 (new, edit, delete, duplicate), so the first custom
        // button lands in row 4. The table spans rows 0 to 17, with the filler in row 17.
        gridBagConstraints.gridy = nextButtonPosition++;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // indentExtra raises the top inset from 3 to 16 pixels to set the button apart as a group.
        gridBagConstraints.insets = new Insets(3 + (indentExtra ? 13 : 0), 3, 3, 8);  // extra top space if indentExtra
        this.add(jb, gridBagConstraints);

        if (blistener != null) {
            // This selection listener is never removed by this class.
            table.getSelectionModel().addListSelectionListener(blistener);
        }
        return jb;
    }

    /**
     * Show or hide all fixed buttons.
     *
     * @param visible
     */
    public void showButtons(boolean visible) {
        newButton.setVisible(visible);
        removeButton.setVisible(visible);
        duplicateButton.setVisible(visible);
        editButton.setVisible(visible);
    }

    /**
     * Show or hide line numbers next to the table rows.
     */
    public void showLineNumbers(boolean show) {
        tableScroller.setRowHeaderView(show ? new LineNumberTable(table) : null);
    }

    /**
     * Prepare the dialog table editor with all the necessary data and
     * information.
     *
     * @param dataList the list to be displayed the table created from
     * JSortableTable
     * @param rowModel the (already initialized) model for the table.
     * @param columnWidths Optional: set width to UI columns of TABLE. Can be
     * <code>null</code>
     * @param dataClass Class of the table data to instantiate new and cloned
     * entries.
     * @param editorClass Class of the editor to use when adding or changing
     * table data. May be <code>null</code>; then the edit and duplicate buttons
     * are hidden. The editor dialog is opened modal.
     * @param editorData Any stuff the editor may need. May be <code>null</code>
     * if never used in the Editor. The caller class can e.g. give the Editor
     * access to its members and interfaces.
     * @param listener Object to be notified on table changes.
     */
    public void setup(List<T_ROW> dataList, AbstractTableModel rowModel, int[] columnWidths,
            Class<T_ROW> dataClass, Class<? extends DialogTableEntryEditor<T_ROW>> editorClass,
            Object editorData, DialogTableEditorListener<T_ROW> listener,
            DialogContext dialogContext) {
        // The list is kept by reference, not copied; every add, remove and edit lands in the
        // caller's list.
        this.data = dataList;

        // Only rows implementing KeyComparable are cloned into the original data; others are
        // kept by reference, so originalData has the same length as data.
        this.originalData = new ArrayList<>();
        for (T_ROW t_row : data) {
            try {
                originalData.add((T_ROW) ((KeyComparable) t_row).clone()); // clone data
            } catch (ClassCastException cce) {
                originalData.add(t_row);
            }
        }
        this.tableModel = rowModel;
        this.dataClass = dataClass;
        this.editorClass = editorClass;
        this.caller = editorData;
        this.listener = listener;

        this.dialogContext = dialogContext;
        // dialogContext must not be null; it is dereferenced right away.
        this.editModeSender = this.dialogContext.getEditModeInfoSender();
        this.releaser = this.dialogContext.getReleaser();
        this.translator = this.dialogContext.getTranslator();

        table.setModel(rowModel);
        // The edit mode listener is registered only when a releaser exists, since release() is
        // where it is removed again.
        if (releaser != null) {
            releaser.addReleasable(this);
            if (editModeSender != null) {
                editModeSender.addCBDataListener(this);
                // The current edit mode is applied only when its changed flag is set; otherwise
                // the buttons keep their state.
                if (editModeSender.getCurrentCBData().editModeChanged) {
                    setAllButtonsEnabled(editModeSender.getCurrentCBData().editMode);
                }
            }
        }

        // Without an editor class only New and Delete remain; New then appends a default instance
        // directly.
        if (editorClass == null) {
            setEditButtonEnabled(false);
            setEditButtonVisible(false);
            setDuplicateButtonEnabled(false);
            setDuplicateButtonVisible(false);
        }
        // initialize sorting of table
        try {
            // initialSort may throw, for example on empty data; the table then stays unsorted.
            table.initialSort();
        } catch (Exception ex) {
            // do nothing; if no data are existing, no sort will work
        }
        // Widths apply to columns from the left, one entry per column. Without widths all columns
        // share the width; with widths the constructor's AUTO_RESIZE_OFF stays and the table
        // scrolls horizontally.
        if (columnWidths != null) {
            setColumnWidths(columnWidths);
        } else {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        }

    }

    /**
     * Get the selected rows of the table, the returned list is created from the
     * data list. But don't modify the items of the list in any way! This list
     * will not be reused internally!
     *
     * @return list of selected entries.
     */
    public List<T_ROW> getSelection() {
        // Selected view rows are mapped to model rows, so the result does not depend on the
        // current sort. The returned rows are the same instances held in data.
        int[] modelSelectedRows = table.getSelectedModelRows();
        List<T_ROW> selectedList = new ArrayList<>();
        for (int i = 0; i < modelSelectedRows.length; i++) {
            selectedList.add(data.get(modelSelectedRows[i]));
        }
        return selectedList;
    }

    /**
     * Enable or disable all fixed buttons. It does not restore the old status
     * but disable or enable all.
     *
     * @param enable
     */
    public void setAllButtonsEnabled(boolean enable) {
        rButtonEnabled = dButtonEnabled = eButtonEnabled = nButtonEnabled = enable;
        checkButtons();
    }

    /**
     * Enable or disable the New button. No immediate action except it is
     * instantly applied to the visible appearance.
     */
    public void setNewButtonEnabled(boolean enable) {
        nButtonEnabled = enable;
        checkButtons();
    }

    /**
     * Enable or disable the Edit button. No immediate action except it is
     * instantly applied to the visible appearance. Please notice that even if
     * set enabled, enables only if also checkButton logic allows it (row
     * editable, single selection, ..).
     */
    public void setEditButtonEnabled(boolean enable) {
        eButtonEnabled = enable;
        checkButtons();
    }

    /**
     * Enable or disable the Duplicate button. No immediate action except it is
     * instantly applied to the visible appearance. Button is enabled only if
     * single entry is selected
     */
    public void setDuplicateButtonEnabled(boolean enable) {
        dButtonEnabled = enable;
        checkButtons();
    }

    /**
     * Enable or disable the Remove button. No immediate action except it is
     * instantly applied to the visible appearance.
     */
    public void setRemoveButtonEnabled(boolean enable) {
        rButtonEnabled = enable;
        checkButtons();
    }

    /**
     * Show or hide all fixed buttons. It does not restore the old status but
     * show or hide all.
     *
     * @param visible
     */
    public void setAllButtonsVisible(boolean visible) {
        rButtonVisible = dButtonVisible = eButtonVisible = nButtonVisible = visible;
        checkButtons();
    }

    /**
     * Show or hide the New button. No immediate action except it is instantly
     * applied to the visible appearance.
     */
    public void setNewButtonVisible(boolean visible) {
        nButtonVisible = visible;
        checkButtons();
    }

    /**
     * Show or hide the Edit button. No immediate action except it is instantly
     * applied to the visible appearance.
     */
    public void setEditButtonVisible(boolean visible) {
        eButtonVisible = visible;
        checkButtons();
    }

    /**
     * Show or hide the Duplicate button. No immediate action except it is
     * instantly applied to the visible appearance.
     */
    public void setDuplicateButtonVisible(boolean visible) {
        dButtonVisible = visible;
        checkButtons();
    }

    /**
     * Show or hide the Remove button. No immediate action except it is instantly
     * applied to the visible appearance.
     */
    public void setRemoveButtonVisible(boolean visible) {
        rButtonVisible = visible;
        checkButtons();
    }

    /**
     * Get a list containing the current data of the table.
     *
     * @return
     */
    public List<T_ROW> getCurrentData() {
        return this.data;
    }

    /**
     * Get a list containing the data of the table as they were before any
     * changes were made.
     *
     * @return
     */
    public List<T_ROW> getOriginalData() {
        return this.originalData;
    }

    /**
     * Gives access to the table used by the DialogTableEditor
     */
    public JSortableTable getTable() {
        return table;
    }

    /**
     * Undo all changes and restore the original data.
     */
    public void undoAllChanges() {
        // Refills the caller's own list in place. Rows that are not KeyComparable are restored
        // by reference, without cloning.
        this.data.clear();
        for (T_ROW t_row : originalData) {
            try {
                data.add((T_ROW) ((KeyComparable) t_row).clone()); // clone data
            } catch (ClassCastException cce) {
                data.add(t_row);
            }
        }
    }

    /**
     * This method makes the current changed list the new original data.
     */
    public void makeChangesOriginalData() {
        this.originalData.clear();
        for (T_ROW t_row : data) {
            try {
                originalData.add((T_ROW) ((KeyComparable) t_row).clone()); // clone data
            } catch (ClassCastException cce) {
                originalData.add(t_row);
            }
        }
    }

    private void setColumnWidths(int[] columnWidths) {
        TableColumnModel tcmodel = table.getTableHeader().getColumnModel();
        for (int i = 0; i < columnWidths.length; i++) {
            tcmodel.getColumn(i).setPreferredWidth(columnWidths[i]);
        }
    }

    /**
     * Opens the entry editor with an existing or newly created dataRow -
     * dataRow won't be cloned.
     *
     * @param clone If the original row should be modified or if it should be
     * cloned
     * @param isNew if the row is new. If the row is new it has to be added to
     * the data list of the DialogTableEditor
     */
    protected void openEditor(T_ROW dataRow, boolean clone, boolean isNew) {
        try {
            // Shallow snapshot of the row list, taken before the editor runs. It is used
            // afterwards to find the row a duplicate added.
            List<T_ROW> oldData = new ArrayList<>(data);
            if (editorClass != null) {

                DialogTableEntryEditor<T_ROW> editor = editorClass.newInstance();
                editor.setDialogContext(this.dialogContext);
                // dataClass is passed only when cloning, so the editor gets a class to instantiate
                // the copy from; for new and edited rows it gets null.
                editor.setData(data, dataRow, (clone ? dataClass : null), caller);
                Window parent = SwingUtilities.getWindowAncestor(this);
                // The dialog is modal (last argument true), so setVisible below blocks until it
                // closes. On OK the table is refreshed here, before the base class finishes
                // closing.
                OkCancelDialog dialog = new OkCancelDialog(parent, (HPanel) editor, dialogContext, true) {
                    @Override
                    public void dialogClosing(boolean wasCancelled) {
                        if (!wasCancelled) {
                            DialogTableEditor.this.tableModel.fireTableDataChanged();
                        }
                        super.dialogClosing(wasCancelled);
                    }
                };
                if (listener != null) {
                    // The listener gets the editor before the dialog is shown and may still
                    // configure it.
                    listener.editorOpened(editor);
                }

                dialog.removeScrollPane();
                if (isNew) {
                    // Titles are translation keys, localized just below together with the rest of
                    // the dialog.
                    dialog.setTitle("EDIT_NEW");
                } else if (clone) {
                    dialog.setTitle("EDIT_CLONE");
                } else {
                    dialog.setTitle("EDIT");
                }
                translator.localizeComponent(dialog, currentLocale);
                dialog.pack();
                dialog.centerToOwner();
                dialog.setVisible(true);
                // A cancelled dialog leaves without notifying the listener. Any changes the editor
                // made to data stay in place.
                if (dialog.wasCancelled()) {
                    return;
                }
            } else if (isNew) {
                // Without an editor, a new row is appended as is. A duplicate appends a fresh
                // default instance of dataClass rather than a copy of dataRow.
                data.add(dataRow);
            } else if (clone) {
                data.add(dataClass.newInstance());
            }
            if (listener != null) {
                if (isNew) {
                    // A new row counts as added only if the editor put it into data. When the
                    // editor does not add it, no tableRowAdded is sent, but dataModified still is.
                    if (data.contains(dataRow)) {
                        listener.tableRowAdded(dataRow);
                    }
                } else if (clone) {
                    // For a duplicate, only the first row not found in the snapshot is reported.
                    // Because contains() compares with equals(), a clone equal to an existing row
                    // is never reported as added.
                    for (T_ROW t_row : data) {
                        if (!oldData.contains(t_row)) {
                            listener.tableRowAdded(t_row);
                            break;
                        }
                    }

                } else {
                    // Reported as modified whenever the dialog closes with OK, whether or not
                    // values changed.
                    listener.tableRowModified(dataRow);
                }
                listener.dataModified();
            }
            // When an editor was used, the dialog close handler has already fired the data change,
            // so it is fired here only for the editor-less path.
            if (editorClass == null) {
                tableModel.fireTableDataChanged();
            }
        } catch (Exception ex) {
            // Any exception here, including one thrown by the editor or the listener, ends in the
            // same CREATE_EDITOR_FAILED message.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, translator.getTranslation("CREATE_EDITOR_FAILED"),
                    translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {

        tableScroller = new JScrollPane();
        table = new JSortableTable();
        newButton = new JButton();
        fillerRight = new JLabel();
        duplicateButton = new JButton();
        editButton = new JButton();
        removeButton = new JButton();

        setLayout(new GridBagLayout());

        table.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        tableScroller.setViewportView(table);

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Spans rows 0 to 17 so that the button column beside it can hold up to 18 rows.
        gridBagConstraints.gridheight = 18;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(7, 10, 2, 5);
        add(tableScroller, gridBagConstraints);

        newButton.setText("NEW");
        newButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // Top inset 7 matches the table's top inset, so the first button lines up with the table's
        // top edge.
        gridBagConstraints.insets = new Insets(7, 3, 3, 8);
        add(newButton, gridBagConstraints);

        fillerRight.setText("   ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(fillerRight, gridBagConstraints);

        duplicateButton.setText("DUPLICATE");
        duplicateButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                duplicateButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 3, 3, 8);
        add(duplicateButton, gridBagConstraints);

        editButton.setText("EDIT");
        editButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 3, 3, 8);
        add(editButton, gridBagConstraints);

        removeButton.setText("DELETE");
        removeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 3, 3, 8);
        add(removeButton, gridBagConstraints);

    }

    private void duplicateButtonActionPerformed(ActionEvent evt) {
        // Index 0 exists because the button is enabled only with exactly one selected row.
        int row = table.getSelectedModelRows()[0];
        openEditor(data.get(row), true, false);
    }

    private void editButtonActionPerformed(ActionEvent evt) {
        int row = table.getSelectedModelRows()[0];
        openEditEditorForRow(data.get(row));
    }

    public void openEditEditorForRow(T_ROW row) {
        openEditor(row, false, false);
    }

    private void newButtonActionPerformed(ActionEvent evt) {
        try {
            // dataClass needs an accessible no-argument constructor; failure shows
            // CREATE_NEW_FAILED.
            openEditor(dataClass.newInstance(), false, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, translator.getTranslation("CREATE_NEW_FAILED"),
                    translator.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
        }

    }

    private void removeButtonActionPerformed(ActionEvent evt) {
        int[] modelSelectedRows = table.getSelectedModelRows();
        // Subclasses can veto here; nothing is removed and no listener is called.
        if (!isRemoveAllowedForSelection(modelSelectedRows)) {
            return;
        }
        // extract rows to delete
        int[] rsRows = modelSelectedRows;
        // Rows are collected as objects first, because removing by index would shift the indices
        // of the later selected rows. remove(Object) drops the first equal element, so with equal
        // rows a different instance than the selected one may go.
        List<T_ROW> rsElements = new ArrayList<>();
        for (int i = 0; i < rsRows.length; i++) {
            rsElements.add(data.get(rsRows[i]));
        }
        for (T_ROW t_row : rsElements) {
            data.remove(t_row);
        }

        // The table is refreshed before the listener hears of each removed row and finally of the
        // modification.
        tableModel.fireTableDataChanged();
        if (listener != null) {
            // notify all listeners to handle removed rows
            for (T_ROW t_row : rsElements) {
                listener.tableRowRemoved(t_row);
            }
            listener.dataModified();
        }

    }

    /**
     * Override this method to decide whether the selected model rows may be
     * removed when the remove button is pressed.
     *
     * @return true for no inhibit
     */
    public boolean isRemoveAllowedForSelection(int[] selectedModelRows) {
        return true;
    }

    // Implement from interface ListSelectionListener
    @Override
    public void valueChanged(ListSelectionEvent ev) {
        checkButtons();
    }

    /**
     * Enable or disable the fixed buttons based on some custom things.
     */
    protected void checkButtons() {
        final TableModel model = table.getModel();
        int f_selected = table.getSelectedRowCount();
        final int rowCount = model.getRowCount();
        // after the initial setup the countSelected is already > 0 but the rowCount still = 0!!
        if (f_selected > rowCount) {
            f_selected = rowCount;
        }
        boolean f_rowEditable = true;
        boolean f_rowClonable = true;
        boolean f_allDeletable = true;

        try {
            // A model that is not an EditabilityInfoProvider throws here, leaving every row
            // editable, clonable and deletable.
            EditabilityInfoProvider mod = (EditabilityInfoProvider) model;
            final int[] selrows = table.getSelectedModelRows();
            if (f_selected == 1) {
                int rindx = selrows[0];
                f_rowEditable = mod.isRowEditable(rindx);
                f_rowClonable = mod.isRowClonable(rindx);
            }
            // loop for all deletable
            for (int i = 0; i < selrows.length && f_allDeletable; i++) {
                if (!mod.isRowDeletable(selrows[i])) {
                    f_allDeletable = false;
                }
            }
        } catch (ClassCastException cce) {
            // nothing to be done
        }
        // Final copies so the deferred task sees the values computed now.
        final int f_selected1 = f_selected;
        final boolean f_rowEditable1 = f_rowEditable;
        final boolean f_rowClonable1 = f_rowClonable;
        final boolean f_allDeletable1 = f_allDeletable;
        // Button state is applied later on the event thread. The visibility and enable flags and
        // isEnabled() are read when the task runs, not when checkButtons was called.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {

                newButton.setVisible(nButtonVisible);
                editButton.setVisible(eButtonVisible);
                duplicateButton.setVisible(dButtonVisible);
                removeButton.setVisible(rButtonVisible);

                // Disabling the panel disables every fixed button whatever its own flag says.
                newButton.setEnabled(nButtonEnabled && (isEnabled()));
                editButton.setEnabled(
                        f_selected1 == 1 && eButtonEnabled
                        && f_rowEditable1 && (isEnabled()));
                duplicateButton.setEnabled(
                        f_selected1 == 1 && dButtonEnabled
                        && f_rowClonable1 && (isEnabled()));
                removeButton.setEnabled(
                        f_selected1 > 0 && rButtonEnabled
                        && f_allDeletable1 && (isEnabled()));

            }
        });
    }

    @Override
    public void setEnabled(boolean b) {
        // Enabling or disabling clears the selection. Only enabling recomputes button states;
        // disabling already turned off all children in the loop.
        super.setEnabled(b);
        for (Component component : getComponents()) {
            component.setEnabled(b);
        }
        table.setEnabled(b);
        table.clearSelection();
        if (b) {
            checkButtons();
        }
    }

    @Override
    public void mouseClicked(MouseEvent arg0) {
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {
    }

    @Override
    public void mouseExited(MouseEvent arg0) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Double-click is detected on the second press.
        if (e.getClickCount() == 2) {
            int rmodel = table.modelRowAtPoint(e.getPoint());
            // Checks the edit flags, not the button's actual enabled state; the selection count is
            // not looked at here.
            if (rmodel < 0 || !eButtonEnabled || !eButtonVisible) {
                return;
            }
            // A click on an in-place editable cell is left to the cell editor. The view row and
            // column are used here, while rmodel above is a model index.
            if (table.isCellEditable(table.rowAtPoint(e.getPoint()), table.columnAtPoint(e.getPoint()))) {
                return;
            }
            int[] selIndex = new int[]{rmodel};
            try {
                EditabilityInfoProvider mod = (EditabilityInfoProvider) table.getModel();
                if (!mod.isRowEditable(selIndex[0])) {
                    return;
                }
            } catch (ClassCastException cce) {
                // process also on class not implementing the interface
            }
            int row = selIndex[0];
            openEditor(data.get(row), false, false);
        }
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
    }

    @Override
    public void processCBData(EditModeInfo info) {
        // Only an actual change of edit mode overrides the buttons' enabled flags, and it sets all
        // four alike.
        if (info.editModeChanged) {
            setAllButtonsEnabled(info.editMode);
        }
    }

    @Override
    public void release(ReleaseContext context) {
        if (editModeSender != null) {
            editModeSender.removeCBDataListener(this);
        }
    }

    private static class InetAddressNumericRenderer extends DefaultTableCellRenderer {

        /**
         * Don't add the port number, if it is the given number
         */

        public int defaultPortNumber = -1;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Values of any other type render as an empty cell.
            String str = "";
            if (value instanceof InetAddress) {
                str = ((InetAddress) value).getHostAddress();
            }
            if (value instanceof InetSocketAddress) {
                InetSocketAddress isa = ((InetSocketAddress) value);
                str = isa.getAddress().getHostAddress();
                if (defaultPortNumber < 0 || isa.getPort() != defaultPortNumber) {
                    str = str + ":" + isa.getPort();
                }
            }
            return super.getTableCellRendererComponent(table, str, isSelected, hasFocus, row, column);
        }
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public void setCurrentLocale(Locale currentLocale) {
        this.currentLocale = currentLocale;
    }

    /**
     * Set a class specific cell renderer for a column of the table.
     */
    public void setColumnCellRenderer(int index, DefaultTableCellRenderer renderer) {
        // The index is a position in the column model, not a model column.
        table.getColumnModel().getColumn(index).setCellRenderer(renderer);
    }

    private JButton duplicateButton;
    private JButton editButton;
    private JLabel fillerRight;
    private JButton newButton;
    private JButton removeButton;
    private JSortableTable table;
    private JScrollPane tableScroller;
}
