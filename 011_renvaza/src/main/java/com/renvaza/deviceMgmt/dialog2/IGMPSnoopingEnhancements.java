/*
 * Shows and edits, for each row of the querier table, how each port column takes part in IGMP
 * snooping. IGMPReadModel turns five port-list octet strings of the row into a Port holding type
 * bits, PortStateConverter renders those bits as letters, and IGMPSnoopingPortEditor replaces them
 * with a fixed combination chosen in a combo box. IGMPWriteModel then folds every edited port cell
 * into three port lists per row and writes them before the base write runs. The static
 * SELECTION_SET, rebuilt by the ViewConfiguration check boxes, decides which letters are shown.
 * The physical-port list loaded on each LOAD decides which combinations the editor offers.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.InterfaceTableModel;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.deviceMgmt.basedialog.table.ColumnHeaderToolTips;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class IGMPSnoopingEnhancements extends TableContainer {
    /**
     * Holds bits at indices 1, 2, 4, 8 and 16, one per Type id, and seeds SELECTION_SET so that
     * every type is shown at first.
     */
    private static final BitSet ALL = new BitSet();

    static {
        ALL.set(Type.LEARNED.getId());
        ALL.set(Type.STATIC.getId());
        ALL.set(Type.AUTOMATIC.getId());
        ALL.set(Type.ALLOWED_LEARNING_BY_LLDP.getId());
        ALL.set(Type.FORWARD_ALL.getId());
    }

    /**
     * One single-bit set per Type; the check-box listener ORs each one into SELECTION_SET when its
     * box is ticked.
     */
    private static final BitSet LEARNED = new BitSet();

    static {
        LEARNED.set(Type.LEARNED.getId());
    }

    private static final BitSet STATIC = new BitSet();

    static {
        STATIC.set(Type.STATIC.getId());
    }

    private static final BitSet AUTOMATIC = new BitSet();

    static {
        AUTOMATIC.set(Type.AUTOMATIC.getId());
    }

    private static final BitSet LEARNING_BY_LLDP = new BitSet();

    static {
        LEARNING_BY_LLDP.set(Type.ALLOWED_LEARNING_BY_LLDP.getId());
    }

    private static final BitSet FORWARD_ALL = new BitSet();

    static {
        FORWARD_ALL.set(Type.FORWARD_ALL.getId());
    }

    /**
     * Holds the types whose letters are currently rendered. It is static, so every dialog
     * instance, every listener and the converter read and write the same set, and the converter
     * consults it at render time rather than copying it.
     */
    private static final BitSet SELECTION_SET = new BitSet();
    /**
     * Each constructor call replaces this converter; the structure listener below wraps whichever
     * converter is current at the moment the table structure changes.
     */
    private static PortStateConverter PORT_CONVERTER;

    public IGMPSnoopingEnhancements() {
        PORT_CONVERTER = new PortStateConverter();
        // ORing ALL into the set, rather than replacing it, still leaves every type selected,
        // which matches the five check boxes that the new ViewConfiguration creates ticked.
        SELECTION_SET.or(IGMPSnoopingEnhancements.ALL);
        IGMPSnoopingInterfaceTableModel tm = new IGMPSnoopingInterfaceTableModel(Dialog2Utilities.createPhysicalLRELAGNonMemberOfLRENonMemberOfLAGFilter(), new IGMPReadModel());
        tm.setInterfaceColumnClassType(Port.class);
        tm.setTableName("hm2L2McastSnoopingQuerierEntry");
        // The forward-all table is registered as a client table with masterIndex, and the five
        // port-list variables are fetched as extra values that IGMPReadModel and IGMPWriteModel
        // look up by name.
        tm.addClientTable("hm2L2McastSnoopingForwardAllEntry", "masterIndex");
        tm.setExtraMibVars("hm2L2McastSnoopingQueryPorts", "hm2L2McastSnoopingQueryStaticPorts", "hm2L2McastSnoopingQueryPortsAutoPorts", "hm2L2McastSnoopingQueryPortsAutoPortsState", "hm2L2McastSnoopingForwardAllStaticPorts");
        // The loops below start at column 1, which treats column 0 as this attribute column and
        // every later column as a port.
        tm.setAttributes(Dialog2Utilities.createElement("dot1qVlanIndex"));
        // Every non-attribute cell, that is every port cell, reports itself editable; whether the
        // attribute column is editable is left to the base model.
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        // Only the write side is supplied here; IGMPWriteModel turns edited Port cells into
        // port-list writes.
        tm.setEntryModel(null, new IGMPWriteModel());
        setModel(tm);
        // Renderers and editors are attached per column, so they must be installed again whenever
        // the table structure, and with it the column model, is rebuilt. Column 0 keeps its
        // default renderer and editor.
        tm.addTableModelListenerAtFirstPosition(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (SwingTableUtilities.isTableStructureChanged(e)) {
                    for (int i = 1; i < getTable().getColumnModel().getColumnCount(); i++) {
                        // Each port column gets a fresh TextCellRenderer around the current
                        // PORT_CONVERTER and its own editor instance.
                        getTable().getColumnModel().getColumn(i).setCellRenderer(new TextCellRenderer<>(PORT_CONVERTER));
                        getTable().getColumnModel().getColumn(i).setCellEditor(new IGMPSnoopingPortEditor());
                    }
                }
            }
        });
        setViewConfigurationPanel(new ViewConfiguration(this));
    }

    @Override
    public void postAction1(final SNMPContainer.Action action) {
        super.postAction1(action);
        // Header tool tips are built only after a LOAD; other operations leave them as they are.
        if (action.getOperation().equals(Operation.LOAD)) {
            final JTableHeader header = getTable().getTableHeader();
            ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
            for (int c = 1; c < getTable().getColumnCount(); c++) {
                final TableColumn col = getTable().getColumnModel().getColumn(c);
                try {
                    IGMPSnoopingInterfaceTableModel tm = (IGMPSnoopingInterfaceTableModel) getTable().getModel();
                    // The agent's interface converter looks up the column's port index for its
                    // alias and MAU type, and these two values fill the port.tooltip resource
                    // pattern.
                    Integer value = tm.getPortFromColumn(c);
                    tips.setToolTip(col, BaseDialogUtilities.getFormattedString("port.tooltip", new Object[]{getAgent().getIfIndexConverter().getAlias(value),
                            Converter.MAU_TYPE_CONVERTER.convert2String(getAgent().getIfIndexConverter().getMauType(value))}));
                } catch (MissingResourceException | AttributeNotDefinedException | VarBindException ex) {
                    // A missing resource, or an attribute or value the agent cannot supply, leaves
                    // only that column without a tool tip instead of ending the loop.
                    tips.setToolTip(col, null);
                }
            }
            // The collected tips appear only once this listener follows mouse motion over the
            // header.
            header.addMouseMotionListener(tips);
        }
    }

    /**
     * Renders a Port cell through Port.toString with the shared SELECTION_SET, so unticking a box
     * hides that letter without changing the cell value.
     */
    private class PortStateConverter extends Converter.AbstractConverter<Port> {
        @Override
        public String convert2StringIntern(Port value) throws Editor.InvalidValueException {
            return value.toString(SELECTION_SET);
        }
    }

    /**
     * A row of check boxes, all ticked at first, that chooses which port types the table shows.
     */
    private static class ViewConfiguration extends JPanel {
        JComboBox comboBox;
        JCheckBox learnedCheckBox = new JCheckBox(Dialog2Utilities.getString("dialog.igmpSnoopingEnhancements.button.learnedButton"), true);
        JCheckBox staticCheckBox = new JCheckBox(Dialog2Utilities.getString("dialog.igmpSnoopingEnhancements.button.staticButton"), true);
        JCheckBox automaticCheckBox = new JCheckBox(Dialog2Utilities.getString("dialog.igmpSnoopingEnhancements.button.automaticButton"), true);
        JCheckBox learnbyLLDPCheckBox = new JCheckBox(Dialog2Utilities.getString("dialog.igmpSnoopingEnhancements.button.learnedByLLDPButton"), true);
        JCheckBox forwardAllCheckBox = new JCheckBox(Dialog2Utilities.getString("dialog.igmpSnoopingEnhancements.button.forwardAllButton"), true);

        TableContainer tc;

        public ViewConfiguration(TableContainer tc) {
            this.tc = tc;
            setLayout(new FlowLayout(FlowLayout.LEFT));
            add(new JLabel(BaseDialogUtilities.getString("viewConfiguration.description")));
            add(learnedCheckBox);
            add(staticCheckBox);
            add(automaticCheckBox);
            add(learnbyLLDPCheckBox);
            add(forwardAllCheckBox);
            learnedCheckBox.addActionListener(new Listener());
            staticCheckBox.addActionListener(new Listener());
            automaticCheckBox.addActionListener(new Listener());
            learnbyLLDPCheckBox.addActionListener(new Listener());
            forwardAllCheckBox.addActionListener(new Listener());
        }

        /**
         * Each box gets its own instance of this listener, but every instance rebuilds the whole
         * selection from all five boxes, so the order of clicks does not matter.
         */
        private class Listener implements java.awt.event.ActionListener {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // Clearing first drops the types whose boxes were just unticked; the ORs then add
                // back only the ticked ones.
                SELECTION_SET.clear();
                if (learnedCheckBox.isSelected()) {
                    SELECTION_SET.or(LEARNED);
                }
                if (staticCheckBox.isSelected()) {
                    SELECTION_SET.or(STATIC);
                }
                if (automaticCheckBox.isSelected()) {
                    SELECTION_SET.or(AUTOMATIC);
                }
                if (learnbyLLDPCheckBox.isSelected()) {
                    SELECTION_SET.or(LEARNING_BY_LLDP);
                }
                if (forwardAllCheckBox.isSelected()) {
                    SELECTION_SET.or(FORWARD_ALL);
                }
                MtTableModel tm = (MtTableModel) tc.getTable().getModel();
                // The values have not changed, but firing a data change makes the table repaint
                // every cell through the converter, which now sees the new SELECTION_SET.
                tm.fireTableDataChanged();
            }
        }
    }

    /**
     * One port cell: the port index plus a BitSet whose set indices are Type ids, such as 2 for
     * STATIC.
     */
    private static class Port {
        private final Integer portIndex;
        private final BitSet portState = new BitSet();

        public Port(Integer portIndex) {
            this.portIndex = portIndex;
        }

        public Integer getPortIndex() {
            return portIndex;
        }

        /**
         * Sets the type bit only when the port appears in the given list; calls for several lists
         * add up bits and never clear any.
         */
        public void setType(PortList portList, Type type) {
            if (portList.contains(portIndex)) {
                portState.set(type.getId());
            }
        }

        /**
         * Keeps only the bits that are both set in the state and allowed, then appends letters in
         * Type declaration order, not in the order the bits were set. Example: state {STATIC,
         * FORWARD_ALL} gives "SF" with all types allowed, "S" once FORWARD_ALL is unticked, and
         * "-" when STATIC is unticked too.
         */
        public String toString(BitSet allowedTypes) {
            StringBuilder builder = new StringBuilder();
            BitSet temp = new BitSet();
            for (int i = allowedTypes.nextSetBit(0); i >= 0; i = allowedTypes.nextSetBit(i + 1)) {
                if (portState.get(i)) {
                    temp.set(i);
                }
            }
            for (Type t : Type.values()) {
                if (temp.get(t.getId())) {
                    builder.append(t.getDescription());
                }
            }
            // An empty result, from no state bits or none allowed, shows a dash so the cell is
            // never blank.
            if (builder.length() == 0) {
                builder.append("-");
            }
            return builder.toString();
        }
    }

    /**
     * Adds a cached list of physical port indices, which the cell editor uses to decide which
     * combinations to offer.
     */
    private static class IGMPSnoopingInterfaceTableModel extends InterfaceTableModel {
        private List<Integer> physicalPortList;

        public IGMPSnoopingInterfaceTableModel(Filter portFilter, ReadModel readModel) {
            super(portFilter, readModel);
        }

        @Override
        public void doAction(SNMPContainer.Action action) throws Exception {
            // The list is refreshed on each LOAD, before the base load runs.
            if (action.getOperation().equals(Operation.LOAD)) {
                physicalPortList = Dialog2Utilities.getPhysicalPortList(getAgent());
            }
            super.doAction(action);
        }

        public List<Integer> getPhysicalPortList() {
            return physicalPortList;
        }
    }

    /**
     * Builds the cell value on every read from the row's five port-list octet strings, so each
     * call returns a new Port.
     */
    private static class IGMPReadModel implements InterfaceTableModel.ReadModel {
        @Override
        public Object read(InterfaceTableModel model, int rowIndex, int columnIndex) {
            MibTableEntry entry = model.getEntryAtIndex(rowIndex);
            PortList hm2L2McastSnoopingQueryPorts = new PortList(entry.getOctetStringValue("hm2L2McastSnoopingQueryPorts"));
            PortList hm2L2McastSnoopingQueryStaticPorts = new PortList(entry.getOctetStringValue("hm2L2McastSnoopingQueryStaticPorts"));
            PortList hm2L2McastSnoopingQueryPortsAutoPorts = new PortList(entry.getOctetStringValue("hm2L2McastSnoopingQueryPortsAutoPorts"));
            PortList hm2L2McastSnoopingQueryPortsAutoPortsState = new PortList(entry.getOctetStringValue("hm2L2McastSnoopingQueryPortsAutoPortsState"));
            PortList hm2L2McastSnoopingForwardAllStaticPorts = new PortList(entry.getOctetStringValue("hm2L2McastSnoopingForwardAllStaticPorts"));

            // The column is mapped to a port index, and each list that contains that port adds its
            // type bit. Example: a port found only in QueryStaticPorts and ForwardAllStaticPorts
            // gets bits 2 and 16 and renders as "SF".
            int portIndex = model.getPortFromColumn(columnIndex);
            Port port = new Port(portIndex);
            port.setType(hm2L2McastSnoopingQueryPorts, Type.LEARNED);
            port.setType(hm2L2McastSnoopingQueryStaticPorts, Type.STATIC);
            port.setType(hm2L2McastSnoopingQueryPortsAutoPorts, Type.AUTOMATIC);
            port.setType(hm2L2McastSnoopingQueryPortsAutoPortsState, Type.ALLOWED_LEARNING_BY_LLDP);
            port.setType(hm2L2McastSnoopingForwardAllStaticPorts, Type.FORWARD_ALL);
            return port;
        }
    }

    /**
     * A combo-box editor whose value is the Port being edited, which the combo's action listener
     * changes in place.
     */
    private static class IGMPSnoopingPortEditor extends DefaultCellEditor {
        Port port;

        public IGMPSnoopingPortEditor() {
            super(new JComboBox());
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the same Port object that was handed in, now carrying whatever bits the last
            // combo choice set.
            return port;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value, boolean isSelected, int row, int column) {
            // The Port passed in by the table is kept and later changed directly rather than
            // copied.
            port = (Port) value;
            List<Integer> physicalPortList = ((IGMPSnoopingInterfaceTableModel) table.getModel()).getPhysicalPortList();
            final JComboBox e = new JComboBox();
            // The dash entry, added first, becomes the initial selection; choosing it clears every
            // bit, because no switch case matches it.
            e.addItem("-");
            // LLDP-based learning combinations are only offered for physical ports
            if (physicalPortList.contains(port.portIndex)) {
                e.addItem("SPF");
                e.addItem("SP");
                e.addItem("P");
                e.addItem("PF");
            }
            // The letters follow the Type descriptions. L and A are never offered, so any edit
            // drops LEARNED and AUTOMATIC from the Port, and those two are not written back in any
            // case.
            e.addItem("SF");
            e.addItem("S");
            e.addItem("F");
            // The listener is attached after the items, so filling the combo does not fire it, and
            // the Port keeps its read bits until the user picks an entry.
            e.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    String s = (String) e.getSelectedItem();
                    // Clearing before setting makes each choice replace the state instead of
                    // merging with it.
                    port.portState.clear();
                    switch (s) {
                        case "SPF":
                            port.portState.set(Type.STATIC.getId(), true);
                            port.portState.set(Type.ALLOWED_LEARNING_BY_LLDP.getId(), true);
                            port.portState.set(Type.FORWARD_ALL.getId(), true);
                            break;
                        case "SP":
                            port.portState.set(Type.STATIC.getId(), true);
                            port.portState.set(Type.ALLOWED_LEARNING_BY_LLDP.getId(), true);
                            break;
                        case "SF":
                            port.portState.set(Type.STATIC.getId(), true);
                            port.portState.set(Type.FORWARD_ALL.getId(), true);
                            break;
                        case "PF":
                            port.portState.set(Type.ALLOWED_LEARNING_BY_LLDP.getId(), true);
                            port.portState.set(Type.FORWARD_ALL.getId(), true);
                            break;
                        case "S":
                            port.portState.set(Type.STATIC.getId(), true);
                            break;
                        case "P":
                            port.portState.set(Type.ALLOWED_LEARNING_BY_LLDP.getId(), true);
                            break;
                        case "F":
                            port.portState.set(Type.FORWARD_ALL.getId(), true);
                            break;
                    }
                }
            });
            return e;
        }
    }

    /**
     * The ids serve as BitSet indices, not as masks: STATIC sets bit 2 and FORWARD_ALL sets bit
     * 16. The descriptions are the letters shown in cells and offered by the editor.
     */
    private enum Type {
        LEARNED(1, "L"),
        STATIC(2, "S"),
        AUTOMATIC(4, "A"),
        ALLOWED_LEARNING_BY_LLDP(8, "P"),
        FORWARD_ALL(16, "F");

        private final Integer id;
        private final String description;

        Type(Integer id, String description) {
            this.id = id;
            this.description = description;
        }

        public Integer getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }
    }


    /**
     * The three writable port lists of one row, shared by every edited cell of that row so that
     * their changes add up.
     */
    private static class WriteMap {
        PortList hm2L2McastSnoopingQueryStaticPorts;
        PortList hm2L2McastSnoopingQueryPortsAutoPortsState;
        PortList hm2L2McastSnoopingForwardAllStaticPorts;

        public WriteMap(PortList hm2L2McastSnoopingQueryStaticPorts, PortList hm2L2McastSnoopingQueryPortsAutoPortsState, PortList hm2L2McastSnoopingForwardAllStaticPorts) {
            this.hm2L2McastSnoopingQueryStaticPorts = hm2L2McastSnoopingQueryStaticPorts;
            this.hm2L2McastSnoopingQueryPortsAutoPortsState = hm2L2McastSnoopingQueryPortsAutoPortsState;
            this.hm2L2McastSnoopingForwardAllStaticPorts = hm2L2McastSnoopingForwardAllStaticPorts;
        }
    }


    static class IGMPWriteModel extends MtTableModel.CellBasedWrite {
        /**
         * Removes the port only when the list contains it.
         */
        private void removePort(PortList pl, int port) {
            if (pl.contains(port)) {
                pl.remove(port);
            }
        }

        @Override
        public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {
            // Collect the edited port cells per row into port lists, then write each row once
            Map<Integer, WriteMap> map = new HashMap<>();
            for (Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().listIterator(); it.hasNext(); ) {
                MtTableModel.CellValue cell = (MtTableModel.CellValue) it.next();
                // Only port columns are handled here; changes in column 0 stay in the modified
                // list for the base write.
                if (cell.getCol() >= 1) {
                    // The Port carries the state chosen in the editor; only STATIC,
                    // ALLOWED_LEARNING_BY_LLDP and FORWARD_ALL map to lists that are written.
                    Port value = (Port) tableModel.getValueAt(cell.getRow(), cell.getCol());
                    int row = cell.getRow();
                    int port = value.getPortIndex();
                    PortList hm2L2McastSnoopingQueryStaticPorts;
                    PortList hm2L2McastSnoopingQueryPortsAutoPortsState;
                    PortList hm2L2McastSnoopingForwardAllStaticPorts;
                    // The first edited cell of a row seeds the lists from the entry's current
                    // values; later cells of that row reuse and extend those same lists.
                    if (map.containsKey(cell.getRow())) {
                        WriteMap writeMap = map.get(cell.getRow());
                        hm2L2McastSnoopingQueryStaticPorts = writeMap.hm2L2McastSnoopingQueryStaticPorts;
                        hm2L2McastSnoopingQueryPortsAutoPortsState = writeMap.hm2L2McastSnoopingQueryPortsAutoPortsState;
                        hm2L2McastSnoopingForwardAllStaticPorts = writeMap.hm2L2McastSnoopingForwardAllStaticPorts;
                    } else {
                        hm2L2McastSnoopingQueryStaticPorts = new PortList(tableModel.getEntryAtIndex(row).getOctetStringValue("hm2L2McastSnoopingQueryStaticPorts"));
                        hm2L2McastSnoopingQueryPortsAutoPortsState = new PortList(tableModel.getEntryAtIndex(row).getOctetStringValue("hm2L2McastSnoopingQueryPortsAutoPortsState"));
                        hm2L2McastSnoopingForwardAllStaticPorts = new PortList(tableModel.getEntryAtIndex(row).getOctetStringValue("hm2L2McastSnoopingForwardAllStaticPorts"));
                        WriteMap writeMap = new WriteMap(hm2L2McastSnoopingQueryStaticPorts, hm2L2McastSnoopingQueryPortsAutoPortsState, hm2L2McastSnoopingForwardAllStaticPorts);
                        map.put(cell.getRow(), writeMap);
                    }

                    // Each of the three bits adds or removes the port on its own. Example: with
                    // static ports {1,3}, editing port 2 to "SF" and port 3 to "F" leaves static
                    // {1,2}, adds 2 and 3 to forward-all, and removes both from the auto-ports
                    // state list.
                    if (value.portState.get(Type.STATIC.getId())) {
                        hm2L2McastSnoopingQueryStaticPorts.add(port);
                    } else {
                        removePort(hm2L2McastSnoopingQueryStaticPorts, port);
                    }
                    if (value.portState.get(Type.ALLOWED_LEARNING_BY_LLDP.getId())) {
                        hm2L2McastSnoopingQueryPortsAutoPortsState.add(port);
                    } else {
                        removePort(hm2L2McastSnoopingQueryPortsAutoPortsState, port);
                    }
                    if (value.portState.get(Type.FORWARD_ALL.getId())) {
                        hm2L2McastSnoopingForwardAllStaticPorts.add(port);
                    } else {
                        removePort(hm2L2McastSnoopingForwardAllStaticPorts, port);
                    }
                    // Removing the cell once it has been folded in keeps super.write from handling
                    // it a second time.
                    it.remove();
                }
            }
            // All three lists are written for each touched row, even when an edit changed only one
            // of them.
            for (Map.Entry<Integer, WriteMap> s : map.entrySet()) {
                WriteMap m = s.getValue();
                tableModel.getEntryAtIndex(s.getKey()).writeValue("hm2L2McastSnoopingQueryStaticPorts", m.hm2L2McastSnoopingQueryStaticPorts.getAsn1TypeClear());
                tableModel.getEntryAtIndex(s.getKey()).writeValue("hm2L2McastSnoopingQueryPortsAutoPortsState", m.hm2L2McastSnoopingQueryPortsAutoPortsState.getAsn1TypeClear());
                tableModel.getEntryAtIndex(s.getKey()).writeValue("hm2L2McastSnoopingForwardAllStaticPorts", m.hm2L2McastSnoopingForwardAllStaticPorts.getAsn1TypeClear());
            }
            // The base write then processes whatever modified values remain, such as cells in
            // column 0.
            super.write(tableModel);
        }
    }

}
