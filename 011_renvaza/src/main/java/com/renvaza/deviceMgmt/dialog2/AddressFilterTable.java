/*
 * Shows a switch's MAC address forwarding entries in one Swing table and lets the user create,
 * edit and delete static entries over SNMP. On each LOAD the inner table model reads the bridge
 * FDB table and three side tables (multicast FDB, static MAC filtering, forward-all ports). It
 * folds them into dataList, one Data row per address and VLAN, in a fixed order where later
 * sources replace or merge earlier rows. Columns 0 to 2 show address, status and VLAN; each later
 * column is a port, rendered from the row's Port through the shared SELECTION_SET. Status edits go
 * out through WriteModel, while the create and edit buttons write in the background and then start
 * a fresh LOAD.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.InterfaceTableModel;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ColumnHeaderToolTips;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.HM2_PLATFORM_SWITCHING_MIB;
import com.renvaza.network.mib.constants.IEEE8021_Q_BRIDGE_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class AddressFilterTable extends TableContainer {

    /**
     * Rows of the table, rebuilt from scratch on each LOAD. A row index in the model, the read
     * model, WriteModel and the edit button is used directly as an index into this list, so all of
     * them assume the list was not rebuilt between reading a row and writing it.
     */
    private ArrayList<Data> dataList;
    /**
     * Interface indexes offered in the create and edit dialogs. Filled on each LOAD with the same
     * physical/LRE/LAG filter the model uses for its port columns, and null until the first LOAD
     * has run.
     */
    private List<Integer> filteredPorts;
    /**
     * Decides whether the VLAN column is added at construction; when it is false, WriteModel and
     * the edit button write with VLAN 1 instead of reading column 2.
     */
    private boolean showVlanId = true;
    /**
     * Indexes of the three fixed columns. Port columns start at 3, which matches
     * getFixedAttributesCount and the loops in the listener and in postAction1.
     */
    private static final Integer ADDRESS_COLUMN = 0;
    private static final Integer STATUS_COLUMN = 1;
    private static final Integer VLAN_COLUMN = 2;

    /**
     * Side tables, each created with only the columns it needs. setAgent gives them the model's
     * agent, and doAction refreshes all three on each LOAD before the rows are built.
     */
    private DefaultMibTable hm2AgentSwitchMFDBTable;
    private DefaultMibTable hm2AgentSwitchStaticMacFilteringTable;
    private DefaultMibTable ieee8021QBridgeForwardAllTable;

    /**
     * One dialog shared by the create and edit buttons; its titles for both types are set near the
     * end of the constructor.
     */
    private final EntryDialog dialog;

    /**
     * Static, so it is shared by every instance. It holds the LearnedType ids whose text port
     * cells may show, and Port.toString(BitSet) prints "-" for any other id. The constructor ORs
     * ALL into it, and ViewConfiguration swaps its bits for another view.
     */
    private static final BitSet SELECTION_SET = new BitSet();
    /**
     * Static, but reassigned by each constructor; the structure-change listener installs it on
     * every port column.
     */
    private static PortStateConverter PORT_CONVERTER;

    /**
     * Bits are LearnedType ids, not positions, so the bit numbers are the values 1 to 50 given in
     * LearnedType. The block below sets all fifteen declared kinds, NOT_LEARNED included.
     */
    private static final BitSet ALL = new BitSet();

    static {
        ALL.set(LearnedType.FDB_LEARNED.id);
        ALL.set(LearnedType.IGMP_FORWARD_ALL_STATIC.id);
        ALL.set(LearnedType.IGMP_LEARNED.id);
        ALL.set(LearnedType.IGMP_LEARNT_MULTICAST_STATIC.id);
        ALL.set(LearnedType.IGMP_LEARNT_UNICAST_STATIC.id);
        ALL.set(LearnedType.IGMP_QUERY.id);
        ALL.set(LearnedType.MULTICAST_STATIC.id);
        ALL.set(LearnedType.NOT_LEARNED.id);
        ALL.set(LearnedType.UNICAST_STATIC.id);
        ALL.set(LearnedType.USER_ADDED.id);
        ALL.set(LearnedType.GROUP_LEARNT_MULTICAST_STATIC.id);
        ALL.set(LearnedType.GROUP_LEARNT_UNICAST_STATIC.id);
        ALL.set(LearnedType.FORWARD_ALL_STATIC.id);
        ALL.set(LearnedType.MMRP_FORWARD_ALL_STATIC.id);
        ALL.set(LearnedType.MMRP_LEARNED.id);
    }

    /**
     * Kinds shown in the "Learned" view: FDB learned, IGMP learned and the two static/IGMP
     * combinations. MMRP learned ports are not in it, so they print "-" in this view.
     */
    private static final BitSet LEARNED = new BitSet();

    static {
        LEARNED.set(LearnedType.FDB_LEARNED.id);
        LEARNED.set(LearnedType.IGMP_LEARNED.id);
        LEARNED.set(LearnedType.IGMP_LEARNT_MULTICAST_STATIC.id);
        LEARNED.set(LearnedType.IGMP_LEARNT_UNICAST_STATIC.id);
    }

    /**
     * Only the two plain static kinds. Combined kinds such as multicast static / IGMP learned
     * print "-" in this view.
     */
    private static final BitSet STATIC = new BitSet();

    static {
        STATIC.set(LearnedType.UNICAST_STATIC.id);
        STATIC.set(LearnedType.MULTICAST_STATIC.id);
    }

    /**
     * Builds an anonymous InterfaceTableModel whose hooks fill dataList on LOAD and write status
     * edits. It then declares the three fixed columns, the editing rule, the renderers and the
     * dialog titles, and installs the model last.
     */
    public AddressFilterTable() {
        this.dataList = new ArrayList<Data>();
        this.hm2AgentSwitchMFDBTable = new DefaultMibTable(new String[]{
                    "hm2AgentSwitchMFDBProtocolType",
                    "hm2AgentSwitchMFDBForwardingPortMask"
                });
        this.hm2AgentSwitchStaticMacFilteringTable = new DefaultMibTable(new String[]{
                    "hm2AgentSwitchStaticMacFilteringStatus",
                    "hm2AgentSwitchStaticMacFilteringDestPortMask"
                });
        this.ieee8021QBridgeForwardAllTable = new DefaultMibTable(new String[]{
                    "ieee8021QBridgeForwardAllPorts"
                });
        this.dialog = new EntryDialog();
        // The row count comes from dataList rather than from the FDB table, and
        // AddressFilterReadModel maps every cell onto dataList. The FDB table named below is
        // therefore only raw input that doAction folds into rows.
        InterfaceTableModel tm = new InterfaceTableModel(Dialog2Utilities.createPhysicalLRELAGNonMemberOfLRENonMemberOfLAGFilter(), new AddressFilterReadModel()) {

            // Rejects any agent that is not an AgentModel. It then hands the same agent to the
            // three side tables before the superclass, so all four tables query one device when
            // LOAD refreshes them.
            @Override
            public void setAgent(SNMPAgent agent) throws IllegalStateException {
                if (!(agent instanceof AgentModel)) {
                    throw new IllegalArgumentException("The given agent is no AgentModel");
                }
                hm2AgentSwitchMFDBTable.setAgent(agent);
                hm2AgentSwitchStaticMacFilteringTable.setAgent(agent);
                ieee8021QBridgeForwardAllTable.setAgent(agent);
                super.setAgent(agent);
            }

            @Override
            public int getRowCount() {
                return dataList.size();
            }

            // Address, status and VLAN come before the per-port columns.
            @Override
            public int getFixedAttributesCount() {
                return 3;
            }

            // Only LOAD gets a fresh WriteModel, installed before the superclass runs its part of
            // the action; other operations keep whatever entry model is already set.
            @Override
            public void preAction(SNMPContainer.Action action) {
                // write changed data
                if (action.getOperation().equals(Operation.LOAD)) {
                    this.setEntryModel(null, new WriteModel());
                }
                super.preAction(action);
            }

            // The superclass runs first so the FDB table has been read before it is folded into
            // rows. The steps below run in a fixed order, and each later source overrides earlier
            // ones for the same address and VLAN. FDB rows come first, IGMP/MMRP rows replace
            // them, static rows replace either and take over IGMP/MMRP ports, and forward-all
            // ports go last into plain MMRP rows.
            @Override
            public void doAction(SNMPContainer.Action action) throws Exception {
                super.doAction(action);
                // build table data
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The port list is refreshed with each load, so the dialogs offer the ports
                    // present at the last LOAD.
                    filteredPorts = Dialog2Utilities.getIfIndexList(this.getAgent(), Dialog2Utilities.createPhysicalLRELAGNonMemberOfLRENonMemberOfLAGFilter());
                    // load data
                    hm2AgentSwitchMFDBTable.refreshTable();
                    hm2AgentSwitchStaticMacFilteringTable.refreshTable();
                    ieee8021QBridgeForwardAllTable.refreshTable();

                    // Clean data list
                    dataList.clear();

                    // add fdb data
                    MacAddress oldMacAddress = null;
                    // Consecutive FDB rows for the same address and FDB id collapse into one Data
                    // that keeps only the first row's port. Example: rows (A, 1, port 3), (A, 1,
                    // port 5), (B, 1, port 3) give two rows, A with port 3 and B with port 3. Rows
                    // skipped as SELF or unknown don't update these values, and a repeat that
                    // isn't consecutive adds a second row.
                    int oldIndex = -1;
                    // Iterating under the table lock keeps the FDB rows stable while they are
                    // read.
                    synchronized (this.getTable().getTableLock()) {
                        Iterator<MibTableEntry> it = this.getTable().getIterator();
                        while (it.hasNext()) {
                            MibTableEntry entry = it.next();
                            MacAddress address = new MacAddress(entry.getOctetStringValue("ieee8021QBridgeTpFdbAddress"));
                            int index = entry.getGaugeValue("ieee8021QBridgeFdbId").intValue();
                            if (!address.equals(oldMacAddress) || index != oldIndex) {
                                try {
                                    // getTypeForFDB returns null for a status without a map entry.
                                    // Such rows, and the device's own SELF entries, are skipped
                                    // before anything is added.
                                    Type type = Type.getTypeForFDB(entry.getIntegerValue("ieee8021QBridgeTpFdbStatus"));
                                    if (type == Type.SELF_FDB || type == null) {
                                        continue;
                                    }
                                    // The VLAN shown is the FDB id read as a long; the same gauge
                                    // was read as an int for the duplicate check above.
                                    Long vlanId = entry.getGaugeValue("ieee8021QBridgeFdbId").longValue();
                                    dataList.add(new Data(address, type, vlanId));

                                    oldMacAddress = address;
                                    oldIndex = index;

                                    // The port goes to the row just added, marked FDB_LEARNED.
                                    // Because the row is added first, an exception thrown here
                                    // leaves that row in the list without a port.
                                    Integer port = entry.getGaugeValue("ieee8021QBridgeTpFdbPort").intValue();
                                    dataList.get(dataList.size() - 1).addPort(new Port(port, LearnedType.FDB_LEARNED));
                                } catch (NullPointerException e) {
                                    // intentional
                                } catch (IllegalArgumentException e) {
                                    // intentional
                                }
                            }
                        }
                    }
                    // add igmp data
                    synchronized (hm2AgentSwitchMFDBTable.getTableLock()) {
                        // Multicast FDB rows carry the VLAN in the first index node. Only the IGMP
                        // and MRP-MMRP protocol types are used, and other protocol types are
                        // ignored. The first row already held for the same address and VLAN is
                        // removed, so the multicast row takes its place with its whole forwarding
                        // mask.
                        Iterator<MibTableEntry> it = hm2AgentSwitchMFDBTable.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry entry = it.next();
                            long vlanId = entry.getIndex().getNodeAt(0);
                            MacAddress addr = new MacAddress(entry.getOctetStringValue("hm2AgentSwitchMFDBMacAddress"));
                            Integer protocolType = entry.getIntegerValue("hm2AgentSwitchMFDBProtocolType");
                            // Each port in the forwarding mask becomes a Port with the learned
                            // type of its protocol: IGMP learned or MMRP learned.
                            PortList pl = new PortList(entry.getOctetStringValue("hm2AgentSwitchMFDBForwardingPortMask"));
                            if (protocolType.equals(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_SWITCH_MFDB_PROTOCOL_TYPE.IGMP)) {
                                // add igmp data
                                removeFromList(addr, vlanId);
                                dataList.add(new Data(addr, Type.IGMP, vlanId, pl, LearnedType.IGMP_LEARNED));
                            } else if (protocolType.equals(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_SWITCH_MFDB_PROTOCOL_TYPE.MRP_MMRP)) {
                                // remove fdb data
                                removeFromList(addr, vlanId);
                                dataList.add(new Data(addr, Type.MRP_MMRP, vlanId, pl, LearnedType.MMRP_LEARNED));
                            }
                        }
                    }
                    // add static mac data
                    // remove old fdb data
                    synchronized (hm2AgentSwitchStaticMacFilteringTable.getTableLock()) {
                        // Static rows are indexed by VLAN first, then by address. Each static
                        // entry replaces the first row for its address and VLAN. Only a replaced
                        // plain IGMP or MRP-MMRP row has its ports merged in; a replaced FDB row
                        // is dropped.
                        Iterator<MibTableEntry> it = hm2AgentSwitchStaticMacFilteringTable.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry entry = it.next();
                            MacAddress addr = new MacAddress(entry.getOctetStringValue("hm2AgentSwitchStaticMacFilteringAddress"));
                            long vlanId = entry.getIndex().getNodeAt(0);
                            // if there is a fdb entry to existing sa entry, remove this fdb entry
                            Data foundEntry = removeFromList(addr, vlanId);
                            // Port marks depend on the address: a multicast MAC gives
                            // MULTICAST_STATIC ports, any other gives UNICAST_STATIC. The row type
                            // is always PERMANENT_SA here, which mergeIGMP_MMRP requires.
                            Data newEntry = new Data(addr, Type.PERMANENT_SA, vlanId, new PortList(entry.getOctetStringValue("hm2AgentSwitchStaticMacFilteringDestPortMask")), addr.isMulticastAddress() ? LearnedType.MULTICAST_STATIC : LearnedType.UNICAST_STATIC);
                            // Example: static ports {3: multicast static} and an IGMP row with
                            // ports {3: IGMP learned, 5: IGMP learned} give the type permanent /
                            // IGMP with ports {3: multicast static / IGMP learned, 5: IGMP
                            // learned}.
                            if (foundEntry != null && foundEntry.isIGMP_MMRP()) {
                                // merge entry
                                newEntry.mergeIGMP_MMRP(foundEntry);
                            }
                            dataList.add(newEntry);
                        }
                    }
                    // add forward all static port
                    synchronized (ieee8021QBridgeForwardAllTable.getTableLock()) {
                        // One forward-all entry can add the same ports to several MRP-MMRP rows,
                        // one for each multicast address in that VLAN.
                        Iterator<MibTableEntry> it = ieee8021QBridgeForwardAllTable.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry entry = it.next();
                            PortList pl = new PortList(entry.getOctetStringValue("ieee8021QBridgeForwardAllPorts"));
                            // Forward-all rows carry the component id and then the VLAN as index.
                            long vlanId = entry.getIndex().getNodeAt(1);
                            Iterator<Data> linit = dataList.iterator();
                            while (linit.hasNext()) {
                                Data listElement = linit.next();
                                // isMMRP matches only plain MRP_MMRP rows, so merged "permanent /
                                // MRP-MMRP" rows get no forward-all ports. Each forward-all entry
                                // is applied only to the MMRP rows of its own VLAN.
                                if (listElement.isMMRP() && listElement.getVlanId().longValue() == vlanId) {
                                    // mergePorts overwrites the type of a port already present.
                                    // Example: port 4 marked MMRP learned, with forward-all ports
                                    // {4, 6}, ends with both ports marked forward all groups.
                                    listElement.mergePorts(pl, LearnedType.MMRP_FORWARD_ALL_STATIC);
                                }
                            }
                        }
                    }
                }
            }

            // Records only the row, the column and the new value. WriteModel reads the value from
            // load time back through getOriginalValueAt.
            @Override
            protected void addModifiedValue(int rowIndex, int colIndex, Object value) {
                getModifiedValues().add(new MtTableModel.CellValue(rowIndex, colIndex, null, null, value));
            }

            // Turns each pending status edit into writes on the static MAC filtering table. Each
            // edit is removed from the pending list once handled, so a later write won't send it
            // again.
            class WriteModel extends MtTableModel.CellBasedWrite {

                public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {
                    Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().listIterator();
                    while (it.hasNext()) {
                        MtTableModel.CellValue cell = (MtTableModel.CellValue) it.next();
                        int row = cell.getRow();
                        int col = cell.getCol();
                        // Address and VLAN are read through the model's own getValueAt, that is,
                        // from dataList at the edited row.
                        MacAddress address = (MacAddress) getValueAt(cell.getRow(), ADDRESS_COLUMN);
                        Long vlanId = 1L;
                        if (showVlanId) {
                            vlanId = (Long) getValueAt(cell.getRow(), VLAN_COLUMN);
                        }
                        // The type from load time decides whether a delete can mean anything on
                        // the device.
                        Type orgType = (Type) getOriginalValueAt(row, col);
                        Type newType = (Type) getModifiedValueAt(row, col);
                        // write data
                        if (newType == Type.INVALID_SA) {
                            // remove
                            // check type
                            if (orgType.isDynamic()) {
                                // remove from modified list
                                removeModifiedValueAt(row, STATUS_COLUMN);
                            } else {
                                // For a non-dynamic original, the device row is looked up by
                                // address and VLAN and destroyed; if no such row exists, nothing
                                // is written. Dynamic originals (FDB kinds and plain MRP-MMRP) are
                                // only dropped from the pending edits above, since no static row
                                // exists to remove.
                                MibTableEntry entry = getEntry(hm2AgentSwitchStaticMacFilteringTable, address, vlanId);
                                if (entry != null) {
                                    entry.writeValue("hm2AgentSwitchStaticMacFilteringStatus", SNMPv2_TC.RowStatus.DESTROY);
                                }
                            }
                        } else if (newType == Type.PERMANENT_SA || newType == Type.DELETE_ON_TIMEOUT_SA || newType == Type.DELETE_ON_RESET_SA) {
                            // create
                            OidBuffer newInstance = new OidBuffer(vlanId.intValue());
                            // The row instance is the VLAN followed by the address, the same
                            // layout getEntry and the loaders read back.
                            newInstance.add(new Oid(address));
                            // CREATE_AND_GO and the port mask go in one write, using the ports of
                            // the edited row. All three accepted types lead to the same write, so
                            // the chosen type itself is not sent.
                            MibTableEntry entry = hm2AgentSwitchStaticMacFilteringTable.createEntry(newInstance.getOid());
                            entry.writeValue(new String[]{"hm2AgentSwitchStaticMacFilteringStatus", "hm2AgentSwitchStaticMacFilteringDestPortMask"},
                                    new Object[]{SNMPv2_TC.RowStatus.CREATE_AND_GO, dataList.get(row).toPortList().getAsn1TypeClear()});
                        }
                        // Each handled cell is removed, whether or not anything was written for
                        // it.
                        it.remove();
                    }
                }
            }
        };
        // The converter is an inner class of this instance but is stored in a static field, so the
        // newest table's converter replaces any earlier one.
        PORT_CONVERTER = new PortStateConverter();
        // Because SELECTION_SET is static, each new instance sets every bit again, whatever view
        // was chosen before.
        SELECTION_SET.or(ALL);
        tm.setInterfaceColumnClassType(Port.class);
        tm.setTableName("ieee8021QBridgeTpFdbEntry");
        // The FDB table is read with only these four variables; doAction reads them from each
        // entry by name.
        tm.setExtraMibVars("ieee8021QBridgeFdbId", "ieee8021QBridgeTpFdbAddress", "ieee8021QBridgeTpFdbPort", "ieee8021QBridgeTpFdbStatus");
        List<MtTableModel.Element> elements = new ArrayList<MtTableModel.Element>();
        // These elements are the fixed columns. Their order must match ADDRESS_COLUMN,
        // STATUS_COLUMN and VLAN_COLUMN and the switch in AddressFilterReadModel.
        elements.add(new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.address"), MacAddress.class) {

            @Override
            public Object getValue(MibTableEntry entryAtIndex, int row, int column) {
                return dataList.get(row).getAddress();
            }
        });
        elements.add(new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.status"), Type.class) {

            @Override
            public Object getValue(MibTableEntry entryAtIndex, int row, int column) {
                return dataList.get(row).getType();
            }
        });
        if (showVlanId) {
            elements.add(new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.vlanId"), Data.class) {

                @Override
                public Object getValue(MibTableEntry entryAtIndex, int row, int column) {
                    return dataList.get(row).getVlanId();
                }
            });
        }
        MtTableModel.Element[] elementsArray = new MtTableModel.Element[elements.size()];
        elements.toArray(elementsArray);
        tm.setAttributes(elementsArray);
        // Editing is enabled, but CellEnabledModel still limits it to the status column of
        // suitable rows.
        tm.setCellEnabledModel(new CellEnabledModel(true));
        // Registered ahead of the other listeners. On each structure change it re-installs the
        // address renderer, the status editor and the port renderer on every column from 3 on.
        // That way port columns created by a load are rendered through PORT_CONVERTER.
        tm.addTableModelListenerAtFirstPosition(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                if (SwingTableUtilities.isTableStructureChanged(e)) {
                    getTable().getColumnModel().getColumn(ADDRESS_COLUMN).setCellRenderer(new TextCellRenderer(new Converter<MacAddress>() {

                        public String convert2String(MacAddress value) throws Editor.InvalidValueException {
                            return value.toFormattedString();
                        }

                        // Editing an address in its cell is not supported; this converter is used
                        // only for display.
                        public MacAddress convert2ASN1Object(String s) throws NotConvertableException {
                            throw new UnsupportedOperationException("Not supported yet.");
                        }
                    }));
                    // The status editor is built without the delete-on-reset choice, so the only
                    // statuses it can pick are permanent and, for non-dynamic rows, invalid.
                    getTable().getColumnModel().getColumn(STATUS_COLUMN).setCellEditor(new StatusCellEditor(false));
                    for (int i = 3; i < getTable().getColumnModel().getColumnCount(); i++) {
                        getTable().getColumnModel().getColumn(i).setCellRenderer(new TextCellRenderer(PORT_CONVERTER));
                    }
                }
            }
        });
        // Both dialog types share one dialog object; only the title text differs.
        dialog.setDialogInfo(EntryDialog.Type.EDIT, Dialog2Utilities.getString("global.button.editEntry.text"), null, null);
        dialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);

        this.setModel(tm);
        // Value checks are switched off for this table, and the FDB table's bulk reads start with
        // a maximum of 100 repetitions.
        this.getTable().disableCheckForInvalidValues();
        ((DefaultMibTable) tm.getTable()).setInitialMaxRepetitions(100);
        ((DefaultMibTable) tm.getTable()).setSingleVarBulkRequest(true);
    }

    /**
     * After each LOAD, every port column from 3 on gets a header tooltip with the port alias and
     * the MAU type text for the interface index behind the column. A missing resource or an SNMP
     * lookup failure clears that column's tooltip instead of stopping the loop. Each LOAD adds its
     * new tooltip object as another mouse motion listener on the header.
     */
    @Override
    public void postAction1(SNMPContainer.Action action) {
        super.postAction1(action);
        if (action.getOperation().equals(Operation.LOAD)) {
            JTableHeader header = this.getTable().getTableHeader();
            ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
            for (int c = 3; c < getTable().getColumnCount(); c++) {
                TableColumn col = this.getTable().getColumnModel().getColumn(c);
                try {
                    InterfaceTableModel tm = (InterfaceTableModel) this.getTable().getModel();
                    Integer value = tm.getPortFromColumn(c);
                    tips.setToolTip(col, BaseDialogUtilities.getFormattedString("port.tooltip", new Object[]{getAgent().getIfIndexConverter().getAlias(value),
                                Converter.MAU_TYPE_CONVERTER.convert2String(getAgent().getIfIndexConverter().getMauType(value))
                            }));
                } catch (MissingResourceException ex) {
                    tips.setToolTip(col, null);
                    // intentional
                } catch (AttributeNotDefinedException ex) {
                    tips.setToolTip(col, null);
                    // intentional
                } catch (VarBindException ex) {
                    tips.setToolTip(col, null);
                    // intentional
                }
            }
            header.addMouseMotionListener(tips);
        }
    }

    /**
     * Returns a button that opens the create dialog with the ports from the last LOAD and checks
     * the input. It then writes a new static row in the background, followed by an asynchronous
     * LOAD that rebuilds the table.
     */
    public JButton getCreateButton(final DataPanel dp) {
        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // open dialog
                CreateEntryComponent.ValueMap input = (CreateEntryComponent.ValueMap) dialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new CreateEntryComponent(filteredPorts, getAgent()));
                // null means the dialog was cancelled, or CreateEntryComponent rejected the VLAN
                // or address.
                if (input == null) {
                    return;
                }
                final Integer vlanId = input.getVlanId();
                final MacAddress macAddress = input.getMacAddress();
                final PortList portList = input.getPortList();
                // A unicast address may have at most one port, while a multicast address may have
                // any number, none included. Example: a unicast address with ports 3 and 5 gets an
                // error dialog, and nothing is written.
                if (!macAddress.isMulticastAddress()) {
                    if (portList.toIntegerArray().length > 1) {
                        OptionPane.showMessageDialog(dp, Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.unicast"), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // write
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

                    public Void doInBackground() throws Exception {
                        // The instance is the VLAN followed by the address, matching the index
                        // layout that getEntry and the loaders read.
                        Oid newInstance = new Oid(new Oid[]{new Oid(vlanId.intValue()), new Oid(macAddress)});
                        MibTableEntry entry = hm2AgentSwitchStaticMacFilteringTable.createEntry(newInstance);
                        // Creating the row and setting its port mask are two separate writes here,
                        // with the row created first.
                        entry.writeValue("hm2AgentSwitchStaticMacFilteringStatus", SNMPv2_TC.RowStatus.CREATE_AND_GO);
                        entry.writeValue(new String[]{"hm2AgentSwitchStaticMacFilteringDestPortMask"}, new Object[]{portList.getAsn1TypeClear()});
                        return null;
                    }

                    public void done(Void v) {
                        // Reloading makes the new row appear, merged with any IGMP or MMRP data
                        // for the same address and VLAN.
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }
                });
            }
        });
        return createButton;
    }

    /**
     * Returns a button that edits the ports of the single selected row and turns it into a
     * permanent static entry, then reloads.
     */
    public JButton getEditButton(final DataPanel dp) {
        final JButton editButton = new JButton(Dialog2Utilities.getString("global.button.editEntry.text"));
        editButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                final JTable tab = getTable();
                // Exactly one selected row is required; zero rows and several rows each get their
                // own error message.
                if (tab.getSelectedRowCount() > 1) {
                    OptionPane.showMessageDialog(tab.getParent(), Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.selectOneRow"), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (tab.getSelectedRowCount() == 0) {
                    OptionPane.showMessageDialog(tab.getParent(), Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.NoRowSelected"), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The selected row index is used directly as an index into dataList and, in the
                // background step, into the table.
                final Integer selectedIndex = tab.getSelectedRow();
                Data data = dataList.get(selectedIndex);
                // Management entries can't be edited here, just as CellEnabledModel keeps their
                // status cell read-only.
                if (data.type.equals(Type.MGMT_FDB)) {
                    OptionPane.showMessageDialog(tab.getParent(), Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.mgmtSelected"), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // open own dialog
                HashMap<Integer, Port> values = (HashMap<Integer, Port>) dialog.showOwnDialog(EntryDialog.Type.EDIT, dp, new EditorComponent(filteredPorts, data, getAgent()));
                if (values == null) {
                    return;
                }
                final HashMap<Integer, Port> portList = values;
                // The same one-port limit for unicast addresses as in the create button, checked
                // on the map size.
                if (!data.getAddress().isMulticastAddress()) {
                    if (portList.size() > 1) {
                        OptionPane.showMessageDialog(dp, Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.unicast"), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // write new values.
                data.ports = portList;
                // The row is changed in place before the write, so toPortList in the background
                // builds the mask from the chosen ports. The row shows as permanent until the
                // following LOAD replaces it.
                data.type = Type.PERMANENT_SA;
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

                    public Void doInBackground() throws Exception {
                        // Address and VLAN come from the table at the selected index; without the
                        // VLAN column, VLAN 1 is used.
                        MacAddress address = (MacAddress) tab.getValueAt(selectedIndex, ADDRESS_COLUMN);
                        Long vlanId = 1L;
                        if (showVlanId) {
                            vlanId = (Long) tab.getValueAt(selectedIndex, VLAN_COLUMN);
                        }
                        // An existing static row keeps its status and only gets the new port mask.
                        // Otherwise the row is created first, which turns an FDB or IGMP row into
                        // a static entry.
                        MibTableEntry entry = getEntry(hm2AgentSwitchStaticMacFilteringTable, address, vlanId);
                        if (entry == null) {
                            entry = hm2AgentSwitchStaticMacFilteringTable.createEntry(new Oid(new Oid[]{new Oid(vlanId.intValue()), new Oid(address)}));
                            entry.writeValue("hm2AgentSwitchStaticMacFilteringStatus", SNMPv2_TC.RowStatus.CREATE_AND_GO);
                        }
                        entry.writeValue("hm2AgentSwitchStaticMacFilteringDestPortMask", data.toPortList().getAsn1TypeClear());
                        return null;
                    }

                    public void done(Void v) {
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }
                });
            }
        });
        return editButton;
    }

    /**
     * Removes and returns the first row with this address and VLAN, or null when none matches;
     * later duplicates stay in the list.
     */
    private Data removeFromList(MacAddress address, long vlanId) {
        Data listElement = null;
        Iterator<Data> it = dataList.iterator();
        while (it.hasNext()) {
            listElement = it.next();
            // getVlanId() is a Long and vlanId is boxed to a Long, so equals compares the numbers.
            if (listElement.address.equals(address) && listElement.getVlanId().equals(vlanId)) {
                it.remove();
                break;
            }
            // Reset after each miss, so a scan that finds nothing returns null rather than the
            // last row.
            listElement = null;
        }
        return listElement;
    }

    /*
     * get table entry for specific address and vlan id.
     */
    protected MibTableEntry getEntry(DefaultMibTable tab, MacAddress address, Long fbdId) {
        // Linear scan under the table lock. The VLAN is read from the first index node and the
        // address from the sub-OID given by subOid(1, 7). The first entry matching both is
        // returned, and null when none does. Example: an index of 5 followed by the nodes of
        // address A matches VLAN 5 and A.
        MibTableEntry entry = null;
        Oid addr = new Oid(address);
        synchronized (tab.getTableLock()) {
            Iterator<MibTableEntry> it = tab.getIterator();
            while (it.hasNext()) {
                entry = it.next();
                Oid addrInstance = entry.getIndex().subOid(1, 7);
                long vlanId = entry.getIndex().getNodeAt(0);
                if (addrInstance.equals(addr) && vlanId == fbdId.longValue()) {
                    break;
                }
                // Reset after each miss, so a finished scan without a match returns null.
                entry = null;
            }
            return entry;
        }
    }

    /**
     * One table row: an address and VLAN, its status Type, and a map from interface index to Port.
     * Because ports are keyed by index, adding a port that is already present replaces its learned
     * type.
     */
    private static class Data {

        private MacAddress address;
        private Type type;
        private HashMap<Integer, Port> ports;
        private Long vlanId;

        /**
         * Used for FDB rows, which start with no ports and get their single port through addPort.
         */
        public Data(MacAddress address, Type type, Long vlanId) {
            this.ports = new HashMap<Integer, Port>();
            this.address = address;
            this.type = type;
            this.vlanId = vlanId;
        }

        /**
         * Every port in the list gets the same learned type.
         */
        public Data(MacAddress address, Type type, Long vlanId, PortList portList, LearnedType learnedType) {
            this.ports = new HashMap<Integer, Port>();
            this.address = address;
            this.type = type;
            this.vlanId = vlanId;
            Integer[] portArray = portList.toIntegerArray();
            for (Integer port : portArray) {
                ports.put(port, new Port(port, learnedType));
            }
        }

        /**
         * The mask to write is built from each Port's own index; learned types are dropped.
         */
        public PortList toPortList() {
            PortList portList = new PortList();
            for (Integer index : this.ports.keySet()) {
                portList.add(this.ports.get(index).getIfIndex());
            }
            return portList;
        }

        public MacAddress getAddress() {
            return address;
        }

        public Type getType() {
            return type;
        }

        public Long getVlanId() {
            return vlanId;
        }

        /**
         * Replaces any Port already held for the same interface index.
         */
        public void addPort(Port port) {
            ports.put(port.getIfIndex(), port);
        }

        /**
         * Returns the map field itself, which the read model and the port merge read directly.
         */
        public HashMap<Integer, Port> getPorts() {
            return ports;
        }

        /*
         * Add ports to data.
         */
        private void mergePorts(PortList pl, LearnedType portType) {
            // Sets every listed port to portType and replaces an existing Port at the same index;
            // no combined type is formed here.
            Integer[] portsArray = pl.toIntegerArray();
            for (Integer port : portsArray) {
                ports.put(port, new Port(port, portType));
            }
        }

        /**
         * True only for the plain MRP_MMRP type, not for the combined permanent or delete-on-reset
         * MRP-MMRP types.
         */
        private boolean isMMRP() {
            return type.isMMRP();
        }

        /**
         * True for plain IGMP or plain MRP_MMRP rows, the two kinds the static loader merges.
         */
        private boolean isIGMP_MMRP() {
            return type.isIGMP() || type.isMMRP();
        }

        /**
         * Requires this row to be PERMANENT_SA and the other row to be plain MRP_MMRP or IGMP;
         * anything else throws IllegalArgumentException. The type becomes the matching combined
         * type, and the other row's ports are merged in.
         */
        private void mergeIGMP_MMRP(Data entryToMerge) {
            if (!type.isPermanent()) {
                throw new IllegalArgumentException();
            }
            if (entryToMerge.type.isMMRP()) {
                type = type.mergeMMRPState();
                mergePorts(entryToMerge.getPorts());
            } else if (entryToMerge.type.isIGMP()) {
                type = type.mergeIGMPState();
                mergePorts(entryToMerge.getPorts());
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * NOT_LEARNED ports are skipped. A port already here as MULTICAST_STATIC gets a combined
         * label: IGMP learned becomes multicast static / IGMP learned, and MMRP learned becomes
         * multicast static / MMRP learned. In every other case the incoming learned type replaces
         * or adds the Port.
         */
        private void mergePorts(HashMap<Integer, Port> pl) {
            for (Map.Entry<Integer, Port> e : pl.entrySet()) {
                Port port = e.getValue();
                LearnedType ltype = port.getLearnedType();
                Integer portIndex = port.getIfIndex();
                if (ltype == LearnedType.NOT_LEARNED) {
                    continue;
                }
                // check if entry exists
                Port p = ports.get(portIndex);
                // set multicast static property
                if (p != null) {
                    LearnedType orgType = p.getLearnedType();
                    if (ltype == LearnedType.IGMP_LEARNED && orgType == LearnedType.MULTICAST_STATIC) {
                        ltype = LearnedType.IGMP_LEARNT_MULTICAST_STATIC;
                    } else if (ltype == LearnedType.MMRP_LEARNED && orgType == LearnedType.MULTICAST_STATIC) {
                        ltype = LearnedType.GROUP_LEARNT_MULTICAST_STATIC;
                    }
                    ports.put(portIndex, new Port(portIndex, ltype));
                } else {
                    ports.put(portIndex, new Port(portIndex, ltype));
                }
            }
        }

        /**
         * Text with address, VLAN, type and ports, used for display of the whole row.
         */
        public String toString() {
            return this.address.toFormattedString() + " " + this.vlanId + " " + this.type.toString() + " " + this.ports.toString();
        }
    }

    /**
     * A fixed set of row status values. The constructor is private, so the constants are the only
     * instances and they are compared by identity. The id is display text only: OTHER_FDB and
     * OTHER_SA, and INVALID_FDB and INVALID_SA, print alike but are distinct objects.
     */
    static final class Type {

        public static final Type OTHER_FDB = new Type("other");
        public static final Type INVALID_FDB = new Type("invalid");
        public static final Type LEARNED_FDB = new Type("learned");
        public static final Type SELF_FDB = new Type("self");
        public static final Type MGMT_FDB = new Type("mgmt");
        public static final Type OTHER_SA = new Type("other");
        public static final Type INVALID_SA = new Type("invalid");
        public static final Type PERMANENT_SA = new Type("permanent");
        public static final Type DELETE_ON_RESET_SA = new Type("deleteOnReset");
        public static final Type DELETE_ON_TIMEOUT_SA = new Type("deleteOnTimeout");
        public static final Type IGMP = new Type("IGMP");
        public static final Type PERMANENT_IGMP = new Type("permanent / IGMP");
        public static final Type DELETE_ON_RESET_IGMP = new Type("deleteOnReset / IGMP");
        public static final Type MRP_MMRP = new Type("MRP-MMRP");
        public static final Type PERMANENT_MRP_MMRP = new Type("permanent / MRP-MMRP");
        public static final Type DELETE_ON_RESET_MRP_MMRP = new Type("deleteOnReset / MRP-MMRP");
        private final String id;
        /**
         * Maps the five bridge FDB status values to their FDB types; the static-address and
         * combined types are never produced by it.
         */
        private static final Map<IEEE8021_Q_BRIDGE_MIB.IEEE_8021_Q_BRIDGE_TP_FDB_STATUS, Type> fdbMap;

        static {
            fdbMap = new HashMap<IEEE8021_Q_BRIDGE_MIB.IEEE_8021_Q_BRIDGE_TP_FDB_STATUS, Type>();
            fdbMap.put(IEEE8021_Q_BRIDGE_MIB.IEEE_8021_Q_BRIDGE_TP_FDB_STATUS.OTHER, OTHER_FDB);
            fdbMap.put(IEEE8021_Q_BRIDGE_MIB.IEEE_8021_Q_BRIDGE_TP_FDB_STATUS.INVALID, INVALID_FDB);
            fdbMap.put(IEEE8021_Q_BRIDGE_MIB.IEEE_8021_Q_BRIDGE_TP_FDB_STATUS.LEARNED, LEARNED_FDB);
            fdbMap.put(IEEE8021_Q_BRIDGE_MIB.IEEE_8021_Q_BRIDGE_TP_FDB_STATUS.SELF, SELF_FDB);
            fdbMap.put(IEEE8021_Q_BRIDGE_MIB.IEEE_8021_Q_BRIDGE_TP_FDB_STATUS.MGMT, MGMT_FDB);
        }

        private Type(String id) {
            this.id = id;
        }

        /**
         * Returns null for a status that has no entry in fdbMap.
         */
        private static Type getTypeForFDB(Integer mibValue) {
            return fdbMap.get(IEEE8021_Q_BRIDGE_MIB.IEEE_8021_Q_BRIDGE_TP_FDB_STATUS.fromValue(mibValue));
        }

        boolean isIGMP() {
            return this == IGMP;
        }

        boolean isMMRP() {
            return this == MRP_MMRP;
        }

        /**
         * Only PERMANENT_SA counts, not PERMANENT_IGMP or PERMANENT_MRP_MMRP.
         */
        boolean isPermanent() {
            return this == PERMANENT_SA;
        }

        boolean isDeleteOnReset() {
            return this == DELETE_ON_RESET_SA;
        }

        private boolean isFDB() {
            return this == OTHER_FDB || this == INVALID_FDB || this == LEARNED_FDB || this == SELF_FDB || this == MGMT_FDB;
        }

        /**
         * Dynamic types can't be deleted through the static table: the status editor leaves out
         * INVALID_SA for them, and WriteModel drops such deletes. Plain IGMP is not counted as
         * dynamic.
         */
        boolean isDynamic() {
            return (this.isFDB() || this == MRP_MMRP);
        }

        /**
         * Maps PERMANENT_SA and DELETE_ON_RESET_SA to their MRP-MMRP combined types; any other
         * type throws IllegalArgumentException.
         */
        private Type mergeMMRPState() {
            if (isPermanent()) {
                return PERMANENT_MRP_MMRP;
            } else if (isDeleteOnReset()) {
                return DELETE_ON_RESET_MRP_MMRP;
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * The IGMP counterpart of mergeMMRPState, with the same two accepted inputs and the same
         * exception otherwise.
         */
        private Type mergeIGMPState() {
            if (isPermanent()) {
                return PERMANENT_IGMP;
            } else if (isDeleteOnReset()) {
                return DELETE_ON_RESET_IGMP;
            } else {
                throw new IllegalArgumentException();
            }
        }

        public String toString() {
            return this.id;
        }
    }

    /**
     * Makes only the status column editable, and only when writeable, never for management, plain
     * IGMP or plain MRP-MMRP rows. The type is read from column 1 of the row, so combined types
     * such as permanent / IGMP stay editable.
     */
    private static class CellEnabledModel extends MtCellEnabledModel {

        private boolean writeable;

        public CellEnabledModel(boolean writeable) {
            this.writeable = writeable;
        }

        @Override
        protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
            Type type = (Type) tableModel.getValueAt(rowIndex, 1);
            return colIndex == STATUS_COLUMN && writeable && !type.equals(Type.MGMT_FDB) && !type.equals(Type.IGMP) && !type.equals(Type.MRP_MMRP);
        }
    }

    /**
     * Combo box editor for the status column; its choices are rebuilt for each cell being edited.
     */
    private static class StatusCellEditor extends DefaultCellEditor {

        static class StatusComboBoxModel extends DefaultComboBoxModel {

            private final boolean withDeleteOnReset;

            public StatusComboBoxModel(boolean withDeleteOnReset) {
                this.withDeleteOnReset = withDeleteOnReset;
            }

            /**
             * Rebuilds the list from scratch so choices from the previous cell don't carry over.
             */
            private void setup() {
                this.removeAllElements();
                this.addElement(Type.PERMANENT_SA);
                if (withDeleteOnReset) {
                    this.addElement(Type.DELETE_ON_RESET_SA);
                }
            }

            /**
             * Example: for a non-dynamic original this gives permanent then invalid; for a learned
             * FDB original only permanent is offered (plus delete on reset when enabled).
             */
            public void showWithInvalid(boolean b) {
                setup();
                if (b) {
                    this.addElement(Type.INVALID_SA);
                }
            }
        }

        public StatusCellEditor(boolean withDeleteOnReset) {
            super(new JComboBox(new StatusComboBoxModel(withDeleteOnReset)));
        }

        /**
         * The choices depend on the value the cell had at load time, not on an edit already
         * pending: only a non-dynamic original may be set to INVALID_SA.
         */
        @Override
        public Component getTableCellEditorComponent(JTable tab, Object value, boolean isSelected, int row, int col) {
            JComboBox cbox = (JComboBox) editorComponent;
            StatusComboBoxModel cmodel = (StatusComboBoxModel) cbox.getModel();
            MtTableModel model = (MtTableModel) tab.getModel();
            Type type = (Type) model.getOriginalValueAt(row, col);
            cmodel.showWithInvalid(!type.isDynamic());
            // The superclass call selects the cell's value in the combo, so it must come after the
            // list is rebuilt, or the rebuild would clear that selection.
            super.getTableCellEditorComponent(tab, value, isSelected, row, col);
            return editorComponent;
        }
    }

    /**
     * How a port came to be in a row. The ids are not consecutive; they serve as bit numbers in
     * ALL, LEARNED, STATIC and SELECTION_SET, and the description is the text shown in port cells.
     */
    static class LearnedType implements Serializable {

        public static final LearnedType IGMP_LEARNED = new LearnedType(1, "IGMP learned");
        public static final LearnedType IGMP_QUERY = new LearnedType(4, "IGMP query");
        public static final LearnedType IGMP_FORWARD_ALL_STATIC = new LearnedType(8, "IGMP forward all");
        public static final LearnedType MULTICAST_STATIC = new LearnedType(16, "multicast static");
        public static final LearnedType UNICAST_STATIC = new LearnedType(18, "unicast static");
        public static final LearnedType MMRP_LEARNED = new LearnedType(20, "MMRP learned");
        public static final LearnedType MMRP_FORWARD_ALL_STATIC = new LearnedType(22, "forward all groups");
        public static final LearnedType FORWARD_ALL_STATIC = new LearnedType(24, "forward all");
        public static final LearnedType FDB_LEARNED = new LearnedType(32, "learned");
        public static final LearnedType GROUP_LEARNT_MULTICAST_STATIC = new LearnedType(34, "multicast static / MMRP learned");
        public static final LearnedType GROUP_LEARNT_UNICAST_STATIC = new LearnedType(36, "unicast static / MMRP learned");
        public static final LearnedType IGMP_LEARNT_MULTICAST_STATIC = new LearnedType(38, "multicast static / IGMP learned");
        public static final LearnedType IGMP_LEARNT_UNICAST_STATIC = new LearnedType(40, "unicast static / IGMP learned");
        public static final LearnedType USER_ADDED = new LearnedType(48, "user added");
        public static final LearnedType NOT_LEARNED = new LearnedType(50, "-");
        /**
         * Bit number checked by Port.toString(BitSet) against the allowed set.
         */
        private final Integer id;
        private String description;

        private LearnedType(Integer id, String description) {
            this.id = id;
            this.description = description;
        }

        public String toString() {
            return this.description;
        }
    }

    /**
     * One port cell: the interface index and how the port was learned.
     */
    private static class Port {

        private int ifIndex;
        private LearnedType learnedType;

        public Port(int ifIndex, LearnedType state) {
            this.ifIndex = ifIndex;
            this.learnedType = state;
        }

        public int getIfIndex() {
            return ifIndex;
        }

        public LearnedType getLearnedType() {
            return learnedType;
        }

        /*
         * return short type information.
         */
        public String toString(BitSet allowedSet) {
            // Walks the set bits and returns the description when the port's id is among them,
            // otherwise "-". Example: with the Static view's bits 16 and 18, a port marked learned
            // (id 32) prints "-", while multicast static (16) prints its text.
            for (int i = allowedSet.nextSetBit(0); i >= 0; i = allowedSet.nextSetBit(i + 1)) {
                if (i == this.learnedType.id) {
                    return this.learnedType.description;
                }
            }
            return "-";
        }

        public String toString() {
            return "Index: " + this.ifIndex + " Learned-Type: " + this.learnedType;
        }
    }

    /**
     * Columns 0 to 2 come from the row's fields. Any other column is mapped to its interface index
     * and looked up in the row's ports. A port missing from the row gets a new NOT_LEARNED Port,
     * so every port cell has a Port to render.
     */
    private class AddressFilterReadModel implements InterfaceTableModel.ReadModel {

        public Object read(InterfaceTableModel model, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return dataList.get(rowIndex).getAddress();
                case 1:
                    return dataList.get(rowIndex).getType();
                case 2:
                    return dataList.get(rowIndex).getVlanId();
                default:
                    Data d = dataList.get(rowIndex);
                    Port p = d.getPorts().get(model.getPortFromColumn(columnIndex));
                    if (p != null) {
                        return p;
                    }
                    return new Port(model.getPortFromColumn(columnIndex), LearnedType.NOT_LEARNED);
            }
        }
    }

    /**
     * Renders a Port through the shared SELECTION_SET, so changing the view only needs the table
     * to repaint, not another LOAD.
     */
    private class PortStateConverter extends Converter.AbstractConverter<Port> {

        public String convert2StringIntern(Port value) throws Editor.InvalidValueException {
            return value.toString(SELECTION_SET);
        }
    }

    /**
     * Panel with a combo of three views. It rewrites SELECTION_SET and fires a data-changed event
     * so port cells re-render with the new filter. The set is static, so the choice affects every
     * table of this class.
     */
    private static class ViewConfiguration extends JPanel {

        JComboBox comboBox;
        TableContainer tc;

        public ViewConfiguration(TableContainer tc) {
            this.tc = tc;
            this.setLayout(new FlowLayout(FlowLayout.LEFT));
            this.add(new JLabel(BaseDialogUtilities.getString("viewConfiguration.description")));
            comboBox = new JComboBox(new Object[]{"All", "Learned", "Static"});
            comboBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    Object o = ((JComboBox) e.getSource()).getSelectedItem();
                    // Clearing first makes each choice replace the previous view rather than add
                    // to it.
                    SELECTION_SET.clear();
                    if (o.equals("All")) {
                        SELECTION_SET.or(ALL);
                    } else if (o.equals("Learned")) {
                        SELECTION_SET.or(LEARNED);
                    } else if (o.equals("Static")) {
                        SELECTION_SET.or(STATIC);
                    }
                    MtTableModel tm = (MtTableModel) tc.getTable().getModel();
                    tm.fireTableDataChanged();
                }
            });
            this.add(comboBox);
        }
    }

    /**
     * Dual-list dialog body: the left list holds offered ports that are not in the row, and the
     * right list holds the row's current ports. The buttons move entries between them, and
     * getInput returns the right list.
     */
    private static class EditorComponent extends EntryDialog.InputComponent {

        private JList dedicatedPortsList;
        private JList possiblePortList;
        private JPanel panel = new JPanel(new GridBagLayout());
        private PortListModel dedicatedPortsListModel;
        private PortListModel possiblePortsListModel = new PortListModel();

        public EditorComponent(List<Integer> possiblePorts, Data data, AgentModel agent) {
            // The row's ports start on the right. The left list gets every offered port not
            // already there, in the order of possiblePorts.
            PortList dedictatedPorts = data.toPortList();
            dedicatedPortsListModel = new PortListModel(dedictatedPorts.toIntegerArray());
            Iterator<Integer> it = possiblePorts.iterator();
            while (it.hasNext()) {
                Integer port = it.next();
                if (!dedicatedPortsListModel.contains(port)) {
                    possiblePortsListModel.addElement(port);
                }
            }

            possiblePortList = new JList(possiblePortsListModel);
            dedicatedPortsList = new JList(dedicatedPortsListModel);
            possiblePortList.setCellRenderer(new PortListCellRenderer(agent));
            JScrollPane scroll = new JScrollPane(possiblePortList);
            scroll.setColumnHeaderView(new JLabel(Dialog2Utilities.getString("dialog.staticAddressTable.text.possiblePorts")));
            possiblePortList.setFixedCellWidth(100);
            dedicatedPortsList.setCellRenderer(new PortListCellRenderer(agent));
            JScrollPane scroll2 = new JScrollPane(dedicatedPortsList);
            scroll2.setColumnHeaderView(new JLabel(Dialog2Utilities.getString("dialog.staticAddressTable.text.dedicatedPorts")));
            dedicatedPortsList.setFixedCellWidth(100);
            JPanel buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridLayout(4, 0));
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            JButton addRightButton = new JButton(">");
            addRightButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Moves each selected entry to the other list and re-sorts the target by port
                    // number; the source keeps its order.
                    Iterator<?> it = possiblePortList.getSelectedValuesList().iterator();
                    while (it.hasNext()) {
                        Integer value = (Integer) it.next();
                        dedicatedPortsListModel.addElement(value);
                        possiblePortsListModel.removeElement(value);
                    }
                    dedicatedPortsListModel.sortPortValues();
                }
            });
            JButton addAllRightButton = new JButton(">>");
            addAllRightButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Moves every remaining entry across: replaceValues appends them to the target
                    // and then empties the source.
                    dedicatedPortsListModel.replaceValues(possiblePortsListModel);
                    dedicatedPortsListModel.sortPortValues();
                }
            });
            JButton addLeftButton = new JButton("<");
            addLeftButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    Iterator<?> it = dedicatedPortsList.getSelectedValuesList().iterator();
                    while (it.hasNext()) {
                        Integer value = (Integer) it.next();
                        possiblePortsListModel.addElement(value);
                        dedicatedPortsListModel.removeElement(value);
                    }
                    possiblePortsListModel.sortPortValues();
                }
            });
            JButton addAllLeftButton = new JButton("<<");
            addAllLeftButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    possiblePortsListModel.replaceValues(dedicatedPortsListModel);
                    possiblePortsListModel.sortPortValues();
                }
            });
            buttonPanel.add(addRightButton);
            buttonPanel.add(addAllRightButton);
            buttonPanel.add(addLeftButton);
            buttonPanel.add(addAllLeftButton);
            panel.add(scroll);
            panel.add(buttonPanel);
            panel.add(scroll2);
        }

        /**
         * Every chosen port is marked UNICAST_STATIC, whatever the row's address; an empty right
         * list gives an empty map.
         */
        public Object getInput() {
            HashMap<Integer, Port> map = new HashMap<Integer, Port>();
            for (int i = 0; i < ((PortListModel) dedicatedPortsList.getModel()).getSize(); i++) {
                Integer value = ((PortListModel) dedicatedPortsList.getModel()).getElementAt(i);
                map.put(value, new Port(value, LearnedType.UNICAST_STATIC));
            }
            return map;
        }

        public JComponent getComponent() {
            return panel;
        }

        public JComponent getInitialFocusComponent() {
            return possiblePortList;
        }

        /**
         * Integer list behind a JList. Every change fires the matching interval event so the list
         * view stays in step.
         */
        private static class PortListModel extends AbstractListModel {

            ArrayList<Integer> valueList = new ArrayList<Integer>();

            public PortListModel() {
            }

            public PortListModel(Integer[] values) {
                valueList.addAll(Arrays.asList(values));
            }

            /**
             * Appends all of model's entries in their order, then empties model.
             */
            public void replaceValues(PortListModel model) {
                for (int i = 0; i < model.getSize(); i++) {
                    this.addElement(model.getElementAt(i));
                }
                model.clear();
            }

            /**
             * The removed range is taken before clearing; an empty list fires no event.
             */
            public void clear() {
                int index1 = valueList.size() - 1;
                valueList.clear();
                if (index1 >= 0) {
                    fireIntervalRemoved(this, 0, index1);
                }
            }

            /**
             * element is an Integer, so remove(Object) removes by value, not by position. The
             * index is found first so the event names the removed slot. A missing element fires
             * nothing and returns false.
             */
            public boolean removeElement(Integer element) {
                int index = valueList.indexOf(element);
                boolean rv = valueList.remove(element);
                if (index >= 0) {
                    fireIntervalRemoved(this, index, index);
                }
                return rv;
            }

            public void removeElementAt(int index) {
                valueList.remove(index);
                fireIntervalRemoved(this, index, index);
            }

            public void addElement(Integer element) {
                int index = valueList.size();
                valueList.add(element);
                fireIntervalAdded(this, index, index);
            }

            public void addElementAt(int index, Integer element) {
                valueList.add(index, element);
                fireIntervalAdded(this, index, index);
            }

            public boolean contains(Integer element) {
                return valueList.contains(element);
            }

            /**
             * Bubble sort that swaps by removing and re-inserting, so each move fires events; each
             * pass shrinks n by one and it stops after a pass without swaps. Example: [5, 2, 7]
             * becomes [2, 5, 7] in the first pass and the second pass confirms it. An empty list
             * ends at once.
             */
            public void sortPortValues() {
                int n = this.getSize();
                boolean doNext = true;
                while (doNext) {
                    n--;
                    doNext = false;
                    for (int i = 0; i < n; i++) {
                        if (this.getElementAt(i).intValue() > this.getElementAt(i + 1).intValue()) {
                            int temp = this.getElementAt(i);
                            this.removeElementAt(i);
                            this.addElementAt(i + 1, temp);
                            doNext = true;
                        }
                    }
                }
            }

            public int getSize() {
                return valueList.size();
            }

            public Integer getElementAt(int index) {
                return valueList.get(index);
            }
        }
    }

    /**
     * Dialog body with a VLAN field, an address field and a multi-select list of the offered
     * ports.
     */
    private static class CreateEntryComponent extends EntryDialog.InputComponent {

        private TextFieldEditor<Integer> vlanId = new TextFieldEditor<Integer>(TextFieldFormat.INTEGER_FORMAT);
        private TextFieldEditor<OctetString> macAddress = new TextFieldEditor<OctetString>(new TextFieldFormat.MacAddressFormat(false));
        private JList list;
        private JPanel panel = new JPanel(new GridBagLayout());

        public CreateEntryComponent(List<?> entries, AgentModel agent) {
            JPanel textFields = new JPanel();
            JPanel vlanPanel = new JPanel();
            JPanel addressPanel = new JPanel();
            vlanPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.vlanId")));
            addressPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.address")));
            vlanPanel.add(vlanId);
            addressPanel.add(macAddress);

            textFields.add(vlanPanel);
            textFields.add(addressPanel);
            panel.add(textFields);

            // Shows the entries as given; the create button passes filteredPorts from the last
            // LOAD.
            list = new JList(entries.toArray());
            list.setCellRenderer(new PortListCellRenderer(agent));
            JScrollPane scroll = new JScrollPane(list);
            scroll.setColumnHeaderView(new JLabel(Dialog2Utilities.getString("dialog.staticAddressTable.text.possiblePorts")));
            panel.add(scroll);
            list.setFixedCellWidth(100);
        }

        /**
         * The selected ports form the port list, which may be empty. An invalid VLAN or address
         * shows an error and returns null, which the create button treats like a cancel.
         */
        public Object getInput() {
            PortList portList = new PortList();
            Iterator<?> it = list.getSelectedValuesList().iterator();
            while (it.hasNext()) {
                portList.add((Integer) it.next());
            }
            try {
                return new ValueMap(this.vlanId.getValue(), new MacAddress(this.macAddress.getValue()), portList);
            } catch (Editor.InvalidValueException ex) {
                OptionPane.showMessageDialog(panel, Dialog2Utilities.getString("dialog.staticAddressTable.error.invalidValue"));
            }
            return null;
        }

        public JComponent getComponent() {
            return panel;
        }

        public JComponent getInitialFocusComponent() {
            return this.vlanId;
        }

        /**
         * Plain holder for the three create inputs that the dialog returns to the create button.
         */
        static class ValueMap {

            private Integer vlanId;
            private MacAddress macAddress;
            private PortList portList;

            public ValueMap(Integer vlanId, MacAddress macAddress, PortList portList) {
                this.vlanId = vlanId;
                this.macAddress = macAddress;
                this.portList = portList;
            }

            public Integer getVlanId() {
                return vlanId;
            }

            public MacAddress getMacAddress() {
                return macAddress;
            }

            public PortList getPortList() {
                return portList;
            }
        }
    }
}
