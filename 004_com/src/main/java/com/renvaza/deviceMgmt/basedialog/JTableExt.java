package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.ClassUtils;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.constants.HM2_TC_MIB;
import com.renvaza.network.mib.constants.IF_MIB;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.DefaultRowSorter;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Erweitert die Ausgangsklasse JTable so, dass Daten von Kindklassen von
 * {@link MtTableModel} dargestellt werden koennen. Dieses erfolgt durch
 * Zuweisung von Renderern und Editoren anhand der Syntax. Ausserdem werden
 * Aktionen von {@link SNMPContainer} an das Tabellenmodell weitergereicht.
 */
public class JTableExt extends JTable {

    /**
     * Forwards the list to the table model; this table keeps no state of its own for the
     * comparison.
     */
    void getDifference(List<MibTable.Delta> deltaList) {
        getTableModel().getDifference(deltaList);
    }

    void setDefaultAgent(AgentModel agent) {
        getTableModel().setDefaultAgent(agent);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row,
            int column) {
        Component comp = super.prepareRenderer(renderer, row, column);
        // A cell turns red only if a selection was set with b true and a non-null oid, the
        // column's element lists that attribute name, and the row's entry index equals that oid.
        // The view column indexes the element list directly. An index outside that list leaves the
        // cell as JTable prepared it.
        try {
            MtTableModel.MtElement element = getTableModel().getElements().get(column);
            if (selectionAttribute != null && selectionOid != null && element.getObjectTypeNames().contains(selectionAttribute)) {
                if (getTableModel().getEntryAtIndex(convertRowIndexToModel(row)).getIndex().equals(selectionOid)) {
                    comp.setBackground(Color.red);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignore
        }
        return comp;
    }

    private String selectionAttribute;
    private Oid selectionOid;
    /**
     * selectionAttribute is dereferenced only when b is true, so it may be null when clearing.
     * With b false the name becomes null, which switches the highlight off although the oid is
     * kept. repaint() makes prepareRenderer apply the change at once.
     */
    void selectAttribute(ObjectName selectionAttribute, Oid oid, boolean b) {
        this.selectionAttribute = b ? selectionAttribute.getName() : null;
        this.selectionOid = oid;
        this.repaint();
    }

    /**
     * The default allows every move. Install a subclass through setMoveControl to veto moves. Even
     * when this returns true, move() ignores targets outside 0 to rowCount - 1.
     */
    public static class MoveControl {
        /**
         * Gibt zurueck, ob das Verschieben der Zeilen erlaubt wird oder nicht.
         *
         * @param iRows die zu verschiebenden Zeilen
         * @param iTarget die Zielposition
         * @return <code>true</code>, wenn verschoben werden darf
         */
        public boolean doMove(int[] iRows, int iTarget) {
            return true;
        }
    }

    /**
     * Asked first for every cell by getCellRenderer. A null answer falls back to the per-column
     * renderer. Its answers are never cached, so they may differ per row.
     */
    public interface CellRendererControl{
	public TableCellRenderer getCellRenderer(TableModel model, int row, int column);
    }


    /**
     * Zwischenspeicher fuer die Renderer, je Spalte.
     */
    private Map<Integer, TableCellRenderer> rendererCache;
    private CellRendererControl cellRendererControl;

    /**
     * Created lazily because JTable's constructor already calls setModel and tableChanged before
     * this class's fields are initialised. The field has no initializer, so a map created during
     * construction is kept.
     */
    private Map<Integer, TableCellRenderer> getRendererCache() {
        if (rendererCache == null) {
            rendererCache = new HashMap<Integer, TableCellRenderer>();
        }
        return rendererCache;
    }

    //-------------------------------------------------- Dialog to Create entries ----------------------------------------------------------------------------

    private EntryDialog entryDialog = new EntryDialog();

    public EntryDialog getEntryDialog() {
        return entryDialog;
    }

    //-------------------------------------------------- Table Settings -------------------------------------------------------------------------------

    void addOptionalTable(String tableShort) {
        optionalTables.add(tableShort);
    }

    /**
     * Requires a DefaultRowSorter. A null or other sorter fails here. Columns added later stay
     * sortable, because only the current column count is covered.
     */
    public void disableUserSorting() {
        DefaultRowSorter rowSorter = (DefaultRowSorter) getRowSorter();
        for (int i = 0; i < getModel().getColumnCount(); i++) {
            rowSorter.setSortable(i, false);
        }
    }

    /**
     * Setzt die Standard-Editoren/Renderer für RowStatus- und
     * Interface-Index-Attribute. Der Parameter <code>offset</code> wird zum
     * Spaltenindex addiert, um das Attribut im {@link MtTableModel} zu finden.
     *
     * @param offset Versatz zwischen Tabellenspalte und Modellattribut
     */
    public void setDefaultMibEditors(int offset) {
        // Walks view columns; offset maps column i to model attribute i + offset, e.g. offset 1
        // maps column 0 to attribute 1. Columns without an attribute are left untouched.
        for (int i = 0; i < getColumnCount(); i++) {
            ObjectType column = getTableModel().getAttribute(i + offset);
            if (column != null) {
                Syntax syntax = column.getSyntax();
                // These are set on the TableColumn. getCellRenderer reads the column renderer only
                // when nothing is cached yet for that column.
                TableColumn tableColumn = getColumnModel().getColumn(i);
                if (syntax.isRowStatus()) {
                    CheckBoxCellEditor editor = CheckBoxCellEditor.getEnabledStatusInstance();
                    tableColumn.setCellEditor(editor);
                    CheckBoxCellRenderer renderer = CheckBoxCellRenderer.getEnabledStatusInstance();
                    tableColumn.setCellRenderer(renderer);
                }
                if (syntax.hasName(IF_MIB.INTERFACE_INDEX) || syntax.hasName(IF_MIB.INTERFACE_INDEX_OR_ZERO)) {
                    tableColumn.setCellRenderer(new TextCellRenderer.PortCellRenderer());
                }
            }
        }
    }

    public void setCellRendererControl(CellRendererControl renderer) {
        this.cellRendererControl = renderer;
    }

    /**
     * Benutzerdaten einer {@link SNMPContainer.Action}: entweder der Index
     * eines neuen Eintrags oder die selektierten Zeilen als Modell-Indizes.
     */
    static class TableUserData implements UserData {

        /**
         * Exactly one of index and selectedRows is set, depending on the constructor; the other
         * stays null.
         */
        Object index;
        List<Integer> selectedRows;

        TableUserData(Object index) {
            this.index = index;
        }

        TableUserData(List<Integer> selectedRows) {
            this.selectedRows = selectedRows;
        }

        @Override
        public String toString() {
            return super.toString() + " Index: " + index + ", SelectedRows: "
                    + selectedRows;
        }
    }

    /**
     * Liste der optionalen Tabellen, die bei der Pruefung auf ungueltige
     * Werte nach dem Laden beruecksichtigt wird.
     */
    private List<String> optionalTables = new ArrayList<String>();

    /**
     * Soll eine Fehlermeldung ausgegeben werden, wenn beim Remove kein
     * Tabelleneintrag ausgew&aumlhlt wurde. Als Default <b>true<sup>Bol</sup></b>.
     */
    private boolean showErrorOnRemoveIfNoRowsSelected = true;

    public void setShowErrorOnRemoveIfNoRowsSelected(boolean showErrorOnRemoveIfNoRowsSelected) {
        this.showErrorOnRemoveIfNoRowsSelected = showErrorOnRemoveIfNoRowsSelected;
    }

    /**
     * Named after the package of AbstractContainer, so all classes of this package share the same
     * logger.
     */
    protected static final Logger LOGGER = LogHelper.getLogger(AbstractContainer.class.getPackage().getName());

    private EntryMode entryMode = EntryMode.DIRECT;
    /**
     * Null until setPreferredHeaderHeight is called. While null, resizing leaves the header size
     * alone.
     */
    private Integer preferredHeaderHeight;
    /**
     * @see #editingStopped(ChangeEvent) for details.
     */
    private boolean multipleRowEdit = true;

    /**
     * Wenn <b>false<sup>Bol</sup></b> werden nach dem Laden <b>keine</b>
     * ung&uuml;ltigen Werte in der Tabelle gemeldet.
     */
    private boolean checkForInvalidValues = true;

    /**
     * <code>true</code> wenn Edit auf mehreren Zellen gleichzeitig durchgef&uuml;hrt
     * werden darf.
     *
     * @return <code>true</code>, wenn Mehrfachzeilen-Edit aktiv ist
     */
    public boolean isMultipleRowEdit() {
        return multipleRowEdit;
    }

    public void setMultipleRowEdit(boolean multipleRowEdit) {
        this.multipleRowEdit = multipleRowEdit;
    }

    /**
     * Auto-resize is off so columns keep their preferred widths and the table scrolls
     * horizontally. Reordering is disabled so that view and model column positions stay equal.
     * getCellRenderer, getCellEditor and prepareRenderer depend on that when indexing the element
     * list with view columns.
     */
    public JTableExt() {
        setAutoCreateRowSorter(true);
        setAutoResizeMode(AUTO_RESIZE_OFF);
        getTableHeader().setReorderingAllowed(false);

        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent event) {
                // Each resize re-applies the fixed header height with a width derived from the new
                // size.
                correctHeader(getSize());
            }
        });
    }

    public void setAgent(AgentModel agent) {
        getTableModel().setAgent(agent);
    }

    public AgentModel getAgent() {
        return (AgentModel) getTableModel().getAgent();
    }

    /**
     * Modus, nach dem neue Eintraege erstellt werden.
     * @param entryMode der Modus, nur DIRECT und DIALOG werden unterstuetzt
     * @throws IllegalArgumentException Wenn versucht wird, einen nicht unterstuetzten Modus zu setzen.
     */
    public void setEntryMode(EntryMode entryMode) throws IllegalArgumentException {
	// Only DIALOG and DIRECT are accepted. Any other value, including null, throws and leaves the
	// current mode unchanged.
	if (entryMode == EntryMode.DIALOG || entryMode == EntryMode.DIRECT) {
	    this.entryMode = entryMode;
	}
	else throw new IllegalArgumentException("EntryMode " + entryMode + " not supported!");
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
	// Lookup order: the per-cell control, then the per-column cache, then the column's own
	// renderer, an ExtendedAttributeElement renderer, and finally one derived from the syntax.
	// Everything after the control is cached per view column until the table structure changes.
	if (cellRendererControl != null){
	    TableCellRenderer renderer = cellRendererControl.getCellRenderer(getModel(), row, column);
	    if (renderer != null) {
		return renderer;
	    }
	}
	TableCellRenderer renderer = getCachedRenderer(column);
	if (renderer != null) {
	    return renderer;
	}
	renderer = getColumnModel().getColumn(column).getCellRenderer();
	MtTableModel.MtElement element;
	try {
	    element = getTableModel().getElements().get(column);
	} catch (IndexOutOfBoundsException e) {
	    element = null;
	}
        // An ExtendedAttributeElement renderer replaces even a renderer set on the TableColumn.
        if (element instanceof MtTableModel.ExtendedAttributeElement) {
	    renderer = ((MtTableModel.ExtendedAttributeElement) element).getRenderer();
        } else if (renderer == null) {
	    // Fallback by syntax: no attribute gives the changed-cell renderer. Enabled status or
	    // TruthValue gives a check box. Interface index gives a port renderer. IpAddress gives an
	    // address converter. Anything else gets the converter and alignment for its syntax.
	    ObjectType attribute = getTableModel().getAttribute(convertColumnIndexToModel(column));
            if (attribute == null) {
		renderer = TableCellChangedRenderer.getInstance();
            } else if (displayAsCheckBox(attribute.getSyntax())) {
		renderer = CheckBoxCellRenderer.getEnabledStatusInstance();
            } else if (displayAsInterfaceIndex(attribute.getSyntax())) {
		renderer = new TextCellRenderer.PortCellRenderer();
            } else if (displayAsIpAddress(attribute.getSyntax())) {
		renderer = new TextCellRenderer<>(new Converter.InetAddressConverter(true));
            } else {
		renderer = new TextCellRenderer<>(EditorUtilities.getSyntaxConverter(attribute.getSyntax()),
                    EditorUtilities.getAlignmentForSyntax(attribute.getSyntax()));
            }
        }
	addRendererToCache(column, renderer);
	return renderer;
    }

    private TableCellRenderer getCachedRenderer(int column) {
	return getRendererCache().get(column);
    }

    private void addRendererToCache(int column, TableCellRenderer renderer) {
	getRendererCache().put(column, renderer);
    }

    /**
     * Unlike the renderer, the editor is not cached.
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // Unlike getCellRenderer, an ExtendedAttributeElement editor, even a null one, replaces
        // the column editor. A null result then falls through to the syntax-derived editor, which
        // is built anew on each call.
        TableCellEditor editor;
        int modelColumn = convertColumnIndexToModel(column);
        MtTableModel.MtElement element;
        try {
            element = getTableModel().getElements().get(column);
        } catch (IndexOutOfBoundsException e) {
            element = null;
        }
        if (element instanceof MtTableModel.ExtendedAttributeElement) {
            editor = ((MtTableModel.ExtendedAttributeElement) element).getEditor();
        } else {
            editor = getColumnModel().getColumn(column).getCellEditor();
        }

        if (editor == null) {
            // No attribute uses JTable's default editor for the column class. Enum syntaxes get a
            // combo box for the attribute; everything else gets a text field formatted by the
            // syntax.
            ObjectType attribute = getTableModel().getAttribute(modelColumn);
            if (attribute == null) {
                editor = super.getCellEditor(row, column);
            } else if (displayAsCheckBox(attribute.getSyntax())) {
                editor = CheckBoxCellEditor.getEnabledStatusInstance();
            } else if (attribute.getSyntax().isEnum()) {
                editor = new ComboBoxCellEditor<>(attribute);
            } else {
                editor = new TextCellEditor<>(new TextFieldFormat.MIBFormat(attribute.getSyntax()));
            }
        }
        return editor;
    }

    private boolean displayAsCheckBox(Syntax syntax) {
        // TruthValue (TRUE/FALSE) is shown as a check box as well
        return syntax.hasName(HM2_TC_MIB.HM_ENABLED_STATUS) || syntax.isTruthValue();
    }

    private boolean displayAsInterfaceIndex(Syntax syntax) {
        return syntax.hasName(IF_MIB.INTERFACE_INDEX) || syntax.hasName(IF_MIB.INTERFACE_INDEX_OR_ZERO);
    }

    private boolean displayAsIpAddress(Syntax syntax) {
        return syntax.hasName(new ObjectName("IpAddress"));
    }

    /**
     * Bereitet eine Aktion vor.
     * <ul>
     * <li>LOAD: Bei ge&auml;nderten Daten wird nachgefragt; bei "Nein" wird
     * die Aktion abgebrochen, sonst an das Modell weitergereicht.</li>
     * <li>CREATE: Im Dialog-Modus wird ein Index abgefragt und als
     * {@link TableUserData} gesetzt; bei Abbruch wird die Aktion abgebrochen.</li>
     * <li>REMOVE/DUPLICATE: Die selektierten Zeilen werden als Modell-Indizes
     * gespeichert.</li>
     * <li>MOVEUP/MOVEDOWN: Die selektierten Zeilen werden verschoben.</li>
     * <li>WRITE: Wird an das Modell weitergereicht.</li>
     * </ul>
     *
     * @see SNMPContainer.Action
     */
    public void preAction(SNMPContainer.Action action) {
        LOGGER.fine(action.toString());

        switch (action.getOperation()) {
            case LOAD: {
                // Only a modified model asks first. Answering No cancels the load and keeps the
                // edits. Closing the dialog returns CLOSED_OPTION, not NO_OPTION, and therefore
                // loads.
                if (getTableModel().isModified()) {
                    if (JOptionPane.showConfirmDialog(JTableExt.this, BaseDialogUtilities.getString("infoDialog.tableIsQuestion.text"), BaseDialogUtilities.getString("infoDialog.headerQuestion.text"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                        action.setDoAction(false);
                    } else {
                        getTableModel().preAction(action);
                    }
                } else {
                    getTableModel().preAction(action);
                }
                break;
            }
            case CREATE: {
                // In DIRECT mode nothing is set here and the action proceeds. In DIALOG mode the
                // entered text becomes the new entry's Oid, and cancelling (null) stops the
                // action.
                if (entryMode == EntryMode.DIALOG) {
                    String string = getEntryDialog().showIntegerTextDialog(EntryDialog.Type.CREATE, getParent());
                    if (string != null) {
                        action.setUserData(new TableUserData(new Oid(string)));
                    } else {
                        action.setDoAction(false);
                    }
                }
                break;
            }
            case REMOVE:
            case DUPLICATE: {
                int[] selectedRows = getSelectedRows();

                // With no selection and the message disabled, an empty list is stored and the
                // action still runs.
                if (selectedRows.length == 0 && showErrorOnRemoveIfNoRowsSelected) {
                    JOptionPane.showMessageDialog(JTableExt.this, BaseDialogUtilities.getString("infoDialog.table.noRowsSelected.text"));
                    action.setDoAction(false);
                } else {
                    // Modellindices werden gespeichert
                    List<Integer> list = new ArrayList<Integer>();
                    for (int selectedRow : selectedRows) {
                        // View rows are converted to model rows so sorting or filtering does not
                        // change which entries are affected. For example, view row 0 under a
                        // descending sort may be model row 9.
                        list.add(getRowSorter() != null ? getRowSorter().convertRowIndexToModel(selectedRow) : (selectedRow));
                    }
                    action.setUserData(new TableUserData(list));
                    action.setDoAction(true);
                }
                break;
            }
            case MOVEUP: {
                try {
                    // Rows are moved here already; doAction and postAction do nothing for MOVEUP
                    // or MOVEDOWN. An IllegalArgumentException shows its message and cancels the
                    // action.
                    moveUp();
                } catch (IllegalArgumentException e) {
                    JOptionPane.showMessageDialog(this, e.getMessage());
                    action.setDoAction(false);
                }
                break;
            }
            case MOVEDOWN: {
                try {
                    moveDown();
                } catch (IllegalArgumentException e) {
                    JOptionPane.showMessageDialog(this, e.getMessage());
                    action.setDoAction(false);
                }
                break;
            }
            case WRITE:
                getTableModel().preAction(action);
                break;
            default:
                // other Operation can be ignored
                break;
        }
    }

    /**
     * Gibt den Filter aus der {@link TableRowSorter} oder <code>null</code>,
     * falls es kein Sorter oder Filter gibt
     *
     * @return der {@link EntryFilter} oder <code>null</code>
     */
    private EntryFilter getEntryFilter() {
        // Requires a TableRowSorter, otherwise the cast throws. Any filter other than
        // UPNEntryFilter yields null.
        TableRowSorter sorter = (TableRowSorter) getRowSorter();
        if (sorter == null) {
            return null;
        }
        RowFilter rowFilter = sorter.getRowFilter();
        EntryFilter filter = null;
        if (rowFilter instanceof MtTableModel.UPNEntryFilter) {
            filter = ((MtTableModel.UPNEntryFilter) rowFilter).getEntryFilter();
        }
        return filter;
    }

    /**
     * Fuehrt die Aktion auf dem Modell aus. Nach LOAD wird, falls aktiviert,
     * auf ungueltige Werte geprueft.
     *
     * @throws InvalidDataException wenn nach dem Laden ungueltige Werte gefunden werden
     */
    public void doAction(SNMPContainer.Action action) throws Exception {
        LOGGER.fine(action.toString());

        switch (action.getOperation()) {
            case LOAD: {
                // The model loads first; the check then runs on the loaded table.
                getTableModel().doAction(action);
                // Suche nach ungueltigen Eintraegen, um den User zu warnen.
                if (checkForInvalidValues) {
                    List<OIDPath> list = new ArrayList<OIDPath>();
                    // The current entry filter, possibly null, and the registered optional table
                    // names are handed to the check.
                    getTableModel().getTable().getInvalidValueElements(list, getEntryFilter(), optionalTables);
                    if (!list.isEmpty()) {
                        // The incomplete flag is set before throwing, so the model stays marked
                        // even though the caller only sees the exception. It is cleared only by a
                        // clean check. With the check disabled it is never touched.
                        getTableModel().setIncompleteData(true);
                        throw new InvalidDataException(list.toArray(new OIDPath[list.size()]));
                    }
                    getTableModel().setIncompleteData(false);
                }
                break;
            }
            case CREATE:
            case REMOVE:
            case DUPLICATE:
                getTableModel().doAction(action);
                break;
            case WRITE:
                getTableModel().doAction(action);
                break;
            default:
                break;
        }
    }

    /**
     * Reicht die Nachbearbeitung von LOAD, CREATE, REMOVE, DUPLICATE und
     * WRITE an das Modell weiter.
     *
     * @see SNMPContainer.Action
     */
    public void postAction(SNMPContainer.Action action) {
        LOGGER.fine(action.toString());

        switch (action.getOperation()) {
            case LOAD:
            case CREATE:
            case REMOVE:
            case DUPLICATE:
            case WRITE:
                getTableModel().postAction(action);
                break;
            default:
                break;
        }
    }

    /**
     * The target is one above the first selected row, e.g. rows 3 and 4 give target 2. At row 0
     * the target is -1, which move() ignores without a message.
     */
    private void moveUp() {
        final int[] selectedRows = getSelectedRows();
        if (selectedRows.length > 0) {
            move(selectedRows, selectedRows[0] - 1);
        }
    }

    /**
     * The target is one below the last selected row, e.g. rows 3 and 4 give target 5. At the last
     * row the target equals the row count and is ignored.
     */
    private void moveDown() {
        final int[] selectedRows = getSelectedRows();
        if (selectedRows.length > 0) {
            move(selectedRows, selectedRows[selectedRows.length - 1] + 1);
        }
    }

    /**
     * Sets a new move control instance.
     *
     * @param control the control deciding whether rows may be moved
     */
    public void setMoveControl(MoveControl control) {
        this.moveControl = control;
    }

    private MoveControl moveControl = new MoveControl();

    /**
     * Verschiebt die ausgewaehlten Zeilen mit den Indizes <code>iRows</code>
     * zur Position <code>iTarget</code>.
     *
     * @param iRows die zu verschiebenden Zeilen
     * @param iTarget die Zielposition
     */
    private void move(int[] iRows, int iTarget) {
        // The direction comes from comparing the target with the first selected row. The new
        // selection is a block of iRows.length rows starting at the target when moving up, or
        // ending at it when moving down. For example, rows {3,4} to 2 select 2..3, and rows {3,4}
        // to 5 select 4..5.
        boolean moveUp = iTarget < iRows[0];
        if (moveControl.doMove(iRows, iTarget) && iTarget >= 0
                && iTarget < getTableModel().getRowCount()) {
            SwingTableUtilities.moveEditableData(getTableModel(), iRows, iTarget);
            final int firstRow = moveUp ? iTarget : iTarget - iRows.length + 1;
            final int lastRow = moveUp ? iTarget + iRows.length - 1 : iTarget;
            this.getSelectionModel().setSelectionInterval(firstRow, lastRow);
        }
    }

    /**
     * Gets the list of the selected indices.
     *
     * @return the indices of the entries in the selected rows
     */
    public List<Oid> getSelectedIndices() {
        int[] selectedRows = getSelectedRows();
        List<Oid> selectedIndices = new ArrayList<Oid>();
        for (int selectedRow : selectedRows) {
            // One Oid per selected row, in selection order; the list is empty when nothing is
            // selected.
            selectedIndices.add(getTableModel().getEntryAtIndex(convertRowIndexToModel(selectedRow)).getIndex());
        }
        return selectedIndices;
    }

    /**
     * Checks if <b>exactly one row</b> (and not zero or two or more rows)
     * of the table is selected.
     *
     * @return <code>true</code> if exactly one row is selected
     */
    public boolean isOneRowSelected() {
        List<Oid> selectedIndices = getSelectedIndices();
        return (selectedIndices.size() == 1);
    }

    /**
     * Convenience method to get property of MtTableModel.
     *
     * @return the model as {@link MtTableModel}
     */
    private MtTableModel getTableModel() {
        // Every delegating method depends on this cast, so a model that is not an MtTableModel
        // makes them throw ClassCastException.
        return (MtTableModel) getModel();
    }

    /**
     * Setzt das Modell und passt danach die Spaltenbreiten an.
     */
    @Override
    public void setModel(TableModel dataModel) {
        // Also runs from JTable's constructor. The super call comes first so the column widths are
        // measured against the new model.
        super.setModel(dataModel);
        setPreferredTableSize();
    }

    /**
     * Setzt die bevorzugten Spaltenbreiten ueber {@link SwingTableUtilities}.
     */
    protected void setPreferredTableSize() {
        SwingTableUtilities.setPreferredColumnSize(this, false);
    }

    /**
     * Ruft die {@link JTable}-Logik auf und "aktualisiert" (refresh) bei manchen Events
     * zus&auml;tzlich noch den TableHeader, um die richtige Gr&ouml;&szlig;enanzeige bzw.
     * die richtigen Renderer der Spaltenheader zu gew&auml;hrleisten.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        // Only INSERT and UPDATE events are handled. On a structure change just the renderer cache
        // is dropped. Otherwise widths are recalculated and the header revalidated. DELETE events
        // do neither.
        if (e.getType() == TableModelEvent.INSERT || e.getType() == TableModelEvent.UPDATE) {
            if (SwingTableUtilities.isTableStructureChanged(e)) {
                // the renderer cache must be refreshed if the columns are
                // changed (new table, ...)
                getRendererCache().clear();
            } else {
                setPreferredTableSize();
                JTableHeader tableHeader = getTableHeader();
                if (tableHeader != null) {
                    tableHeader.revalidate();
                    this.revalidate();
                }
            }
        }
    }

    public void setPreferredHeaderHeight(int preferredHeaderHeight) {
        this.preferredHeaderHeight = preferredHeaderHeight;
        // Width 0 is a placeholder; correctHeader sets a real width on the next resize.
        getTableHeader().setPreferredSize(new Dimension(0, preferredHeaderHeight));
    }

    private void correctHeader(Dimension newSize) {
        if (preferredHeaderHeight != null) {
            // The width is the table width plus 100, e.g. a 600 px table gives a 700 px header of
            // the fixed height.
            Dimension d = new Dimension(newSize.width + 100,
                    preferredHeaderHeight);
            getTableHeader().setPreferredSize(d);
        }
    }

    /**
     * Erweitert den Editor so, dass auf mehrere Zeilen geschrieben werden kann.
     */
    @Override
    public void editingStopped(ChangeEvent e) {
        // Returning early keeps the value from being committed again, and a second dialog from
        // opening, while showExceptionDialog is still on the call stack.
        if (ClassUtils.isCalledFrom(BaseDialogUtilities.class, "showExceptionDialog")) {
            // An exception dialog is being shown; ignore this event.
            return;
        }
        // Read before super.editingStopped, which removes the editor and resets the editing row
        // and column to -1.
        final int row = getEditingRow();
        final int col = getEditingColumn();

        try {
            super.editingStopped(e);
            if (multipleRowEdit) {
                if ((row != -1) && (col != -1)) {
                    // The value is read back from the model after conversion. It is copied to
                    // every other selected row whose cell in this column is editable; read-only
                    // rows are skipped.
                    Object content = getValueAt(row, col);
                    int[] rows = getSelectedRows();
                    for (int i = 0; i < rows.length; i++) {
                        if (rows[i] == row) {
                            continue;
                        }
                        if (isCellEditable(rows[i], col)) {
                            setValueAt(content, rows[i], col);
                        }
                    }
                }
                repaint();
            }
        } catch (Editor.InvalidValueException exc) {
            // If a copy to another row fails, rows written before it keep the new value.
            // removeEditor discards what is still in the editor.
            exc.setSource(getTableModel().getMtElement(convertColumnIndexToModel(col)));
            BaseDialogUtilities.showExceptionDialog(this, exc);
            removeEditor();
        }
    }

    /**
     * Disables the check for invalid values in the {@link MtTableModel}
     * after loading.
     */
    public void disableCheckForInvalidValues(){
	// Nothing re-enables the check. After this, LOAD no longer updates the incomplete-data flag.
	checkForInvalidValues = false;
    }
}
