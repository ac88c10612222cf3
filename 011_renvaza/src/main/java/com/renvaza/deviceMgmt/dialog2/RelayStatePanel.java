/*
 * Builds a three-tab editor for one relay: a global tab with a form for the relay's common entry
 * above a joined monitoring table, a port tab with one link-alarm checkbox per port, and a status
 * tab listing trap records. Every table is limited to this relay by comparing hm2SigConID with the
 * relay number. A listener on the mode combo box ties the tabs together: it enables the
 * manual-activate editor and switches the global and port tables between read-only and editable
 * cell models. The attributes list is filled from license checks before the global model is built.
 * Its cell getter and write model both index into that list by row.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.CellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.HorizontalTableModel;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM2_DIAGNOSTIC_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.FullJoinedMibTable;
import com.renvaza.network.snmp.table.FullJoinedMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The panel in the relay dialog, dedicated to the state of the relay.
 */
public class RelayStatePanel extends MultiDataManager {

	/**
	 * The <code>Integer</code> representation of the first potential free
	 * relay, which is 1.
	 */
	public static final Integer RELAY_1 = new Integer(1);

	/**
	 * The <code>Integer</code> representation of the second potential free
	 * relay, which is 2.
	 */
	public static final Integer RELAY_2 = new Integer(2);

	/**
	 * The <code>List</code> of all readable attributes for this panel. This
	 * <code>List</code> contains only the MIB trivial variables. The required
	 * MIB tables are all of the same type, namely from {@link DefaultMibTable}.
	 */
	private final List<String> attributes = new ArrayList<String>();

	/**
	 * Constructs a new panel which is dedicated to the given relay.
	 * 
	 * @param relay the relay.
	 * @param dp the data panel, which surrounds this panel.
	 * @see #RELAY_1
	 * @see #RELAY_2
	 */
	public RelayStatePanel(final Integer relay, final DataPanel dp) {

		/* We create data panel, which contains 3 tabs. The GlobalPanel contains
		 * the global relay configuration of the corresponding relay. */
		TabbedPaneManager tabbedPane = new TabbedPaneManager();
		// Holds the record form at grid row 0 and the monitoring table at grid row 1.
		MultiDataManager globalPanel = new MultiDataManager();
		// Captured by the mode listener below, so its model must be set before the listener first
		// fires.
		TableContainer globalTable = new TableContainer();

		/* PortPanel contains the settings per port. */
		TableContainer portTable = new L2Dialogs.DeviceStatusPortTableContainer();

		/* First tab: Global Panel -> global relay configuration table. This is
		 * divided into 3 parts. */
		final RecordContainer recordContainer = new RecordContainer(
				new FrameLayoutManager(new FrameLayoutManager.Frame[] {
						new FrameLayoutManager.Frame(Dialog2Utilities
								.getString("global.string.configuration"),
								new GridBagConstraintsExt(new Point(0, 0),
										GridBagConstraintsExt.Fill.vertical), 0, 1),
						new FrameLayoutManager.Frame(
								Dialog2Utilities
										.getString("dialog.relayState.frame.state"),
								new GridBagConstraintsExt(new Point(1, 0),
										GridBagConstraintsExt.Fill.vertical), 2),
						new FrameLayoutManager.Frame(Dialog2Utilities
								.getString("dialog.relayState.frame.trapSetting.title"),
								new GridBagConstraintsExt(new Point(2, 0),
										GridBagConstraintsExt.Fill.vertical), 3) }));
		// Reads hm2SigConCommonEntry at the instance given by the relay number, so relay 2 reads
		// instance 2.
		recordContainer.setTableName("hm2SigConCommonEntry");
		recordContainer.setInstance(new Oid(relay.intValue()));
		// The order here fixes the editor indices used below and in the listener: 0 mode, 1 manual
		// activate, 2 operational state, 3 trap enable.
		recordContainer.setAttributeName(
				Dialog2Utilities.createElement("hm2SigConMode"),
				Dialog2Utilities.createElement("hm2SigConManualActivate"),
				Dialog2Utilities
						.createElementUnvisibleLabel("hm2SigConOperState"),
				Dialog2Utilities.createElement("hm2SigConTrapEnable"));

		// add listener to the mode combo box for changing the editable state
		JComboBox modeComboBox = (JComboBox) recordContainer.getEditor(0)
				.getComponent();
		// On each mode selection, state is true only when the mode is none of MANUAL,
		// DEVICE_SECURITY, DEVICE_STATE and DEVICE_STATE_AND_SECURITY; a false state makes the
		// global and port tables read-only. For example, choosing MANUAL enables editor 1 and
		// locks both tables.
		modeComboBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
                // Relies on editor 0 returning an Integer; a null value would throw at the equals
                // calls that follow.
                Integer value = (Integer) recordContainer.getEditor(0).getValue();
                recordContainer.getEditor(1).setEnabled(value.equals(HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MODE.MANUAL));
                
                // relay configuration
                final boolean state = !value.equals(HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MODE.MANUAL)
                							&& !value.equals(HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MODE.DEVICE_SECURITY)
                							&& !value.equals(HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MODE.DEVICE_STATE)
                							&& !value.equals(HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MODE.DEVICE_STATE_AND_SECURITY);
                ((MtTableModel) globalTable.getTable().getModel())
						.setCellEnabledModel(!state ? CellEnabledModel.READ_ONLY_MODEL
								: new MtCellEnabledModel());
				// Repainting makes the renderers show the new enabled state at once instead of on
				// the next update.
				globalTable.getTable().repaint();

                // portTable
                ((MtTableModel) portTable.getTable().getModel()).setCellEnabledModel(!state ? CellEnabledModel.READ_ONLY_MODEL
                                : new MtCellEnabledModel() {

                    @Override
                    protected boolean isCellEditableForNonAttribute(
                                    TableModel tableModel, int rowIndex, int colIndex) {

                            // Column 0 stays read-only while every other non-attribute column can
                            // be edited.
                            return colIndex != 0;
                    }
                        });
                portTable.getTable().repaint();

			}
		});
		
		// Replaces editor 1 with radio buttons pairing the OPEN and CLOSE values with their
		// labels.
		recordContainer.setEditor(1, new RadioButtonEditor(new MibEnum(
				new MibEnum.Entry[] {
						new MibEnum.Entry(
								HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MANUAL_ACTIVATE.OPEN.getValue()
										.intValue(), Dialog2Utilities
										.getString("dialog.relay.relayState.opened")),
						new MibEnum.Entry(
								HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MANUAL_ACTIVATE.CLOSE.getValue()
										.intValue(), Dialog2Utilities
										.getString("dialog.relay.relayState.closed")) })));
		// The operational state is shown as radio buttons for raw values 1 and 2 with their
		// labels.
		recordContainer.setEditor(2, new RadioButtonEditor(
				new MibEnum(new MibEnum.Entry[] {
						new MibEnum.Entry(1, Dialog2Utilities
								.getString("dialog.relay.relayState.openedError")),
						new MibEnum.Entry(2, Dialog2Utilities
								.getString("dialog.relay.relayState.closedOk")) })));
		recordContainer.setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());
		globalPanel.add(recordContainer,
				new GridBagConstraintsExt(new Point(0, 0)));

		// Each license check decides whether a monitoring row exists, and the order of the adds
		// fixes the order of the scalar rows.
		AgentModel.LicenseManager licenseManager = dp.getAgent().getLicenseManager();
		/* Global tab row 2: the several monitoring settings. We prepare the
		 * attribute names; the MibTables are created from them below.
		 */
		if (licenseManager.isSupported("HMFID_SW_DEVMON_001_01")) {
			attributes.add("hm2SigConSenseTemperature");
		}
		if (licenseManager.isSupported("HMFID_SW_MRP")) {
			attributes.add("hm2SigConSenseRingRedundancy");
		}
		// Added without a license check, so attributes is never empty and the join gets at least
		// one table.
		attributes.add("hm2SigConSenseLinkFailure");
		if (licenseManager.isSupported("HMFID_SW_DEVMON_001_03")) {
			attributes.add("hm2SigConSenseModuleRemoval");
		}
		// Both external-memory attributes are added together, so they are present or absent as a
		// pair.
		if (licenseManager.isSupported("HMFID_SW_EXTNVM_001","HMFID_SW_EXTNVM_003")) {
			attributes.add("hm2SigConSenseExtNvmRemoval");
			attributes.add("hm2SigConSenseExtNvmNotInSync");

		}

		// Kept parallel: each table added to mibTables adds one alias name at the same position.
		final List<MibTable> mibTables = new ArrayList<MibTable>();
		final List<String> aliasNames = new ArrayList<String>();

		// Each scalar attribute gets its own single-column table, filtered to this relay.
		for (final String attr : attributes) {
			aliasNames.add(attr);
			DefaultMibTable mibTable = new DefaultMibTable(
					new String[] { attr });
			// Built from the relay value, e.g. relay 1 gives "\"hm2SigConID\" getValue 1 != ".
			mibTable.setEntryFilter(new EntryFilter("\"hm2SigConID\" getValue "
					+ relay + " != "));
			mibTables.add(mibTable);
		}

	    // Module entries are added after the scalar tables, so their rows follow the scalar rows;
	    // the getter and writer recognise them by hm2SigConModID.
	    if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DEVMON_001_03")) {
			aliasNames.add("hm2SigConSenseModule");
			final MibTable hm2SigConModuleEntry = DefaultMibTable
					.createStandardMibTable("hm2SigConModuleEntry");
			hm2SigConModuleEntry.setEntryFilter(new EntryFilter(
					"\"hm2SigConID\" getValue " + relay + " != "));
			mibTables.add(hm2SigConModuleEntry);
		}

		// Power-supply entries come last and are recognised by hm2PSID.
		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DEVMON_001_02")) {
			aliasNames.add("hm2SigConSensePSState");
			final MibTable hm2SigConPSEntry = DefaultMibTable
					.createStandardMibTable("hm2SigConPSEntry");
			hm2SigConPSEntry.setEntryFilter(new EntryFilter(
					"\"hm2SigConID\" getValue " + relay + " != "));
			mibTables.add(hm2SigConPSEntry);
		}

		FullJoinedMibTable fullJoinedTable = new FullJoinedMibTable(
				mibTables.toArray(new MibTable[0]));
		// The "monitor" alias merges the sense columns of all joined tables into one logical
		// column, in the same order as mibTables.
		fullJoinedTable.setAlias("monitor",
				aliasNames.toArray(new String[] {}));

		// Two columns: a computed parameter label and the merged monitor value.
		MtTableModel globalModel = new MtTableModel();
		globalModel.setTable(fullJoinedTable);
		globalModel
				.setAttributes(
						new MtTableModel.Element(Dialog2Utilities
								.getString("dialog.relayState.column.parameter"),
								String.class) {

							@Override
							public Object getValue(MibTableEntry entryAtIndex,
									int row, int column) {
								// Rows below attributes.size() are scalar rows in list order. With
								// temperature and link failure licensed, rows 0 and 1 are those
								// two and row 2 onward are module or power-supply entries.
								if (row < attributes.size()) {
									return Dialog2Utilities.getMibString(attributes.get(row));
								}
								FullJoinedMibTableEntry fjmTe = (FullJoinedMibTableEntry) entryAtIndex;

								// The power-supply check runs before the module check; an entry
								// with neither ID gets an empty label.
								if (fjmTe.containsAttributeName("hm2PSID")) {
									Integer psId = fjmTe.getIntegerValue("hm2PSID");
									return Dialog2Utilities.getFormattedString(
										"global.string.powerSupplyCount", 
										new Object[]{psId});
								} else if (fjmTe.containsAttributeName("hm2SigConModID")) {
									Integer modId = fjmTe.getIntegerValue("hm2SigConModID");
									return Dialog2Utilities.getFormattedString(
										"global.string.module", 
										new Object[]{modId});
								}
								return "";
							}
						}, new MtTableModel.AliasElement("monitor", Dialog2Utilities
								.getString("dialog.relayState.column.monitor"),
								aliasNames.toArray(new String[] {})));
		// A custom writer maps each edited cell back to the attribute it came from.
		globalModel.setEntryModel(null,
				new MtTableModel.WriteModel() {

					@Override
					public void write(MtTableModel tableModel)
							throws InterruptedException, SnmpException {
						try {
							// The outer loop re-scans until the modified set is empty, so values
							// still present after one pass are written in another.
							while (tableModel.getModifiedValues().size() > 0) {
								for (Iterator<AbstractEditableTableModel.CValue> it = tableModel
										.getModifiedValues().iterator(); it
										.hasNext();) {
									MtTableModel.CellValue cell = (MtTableModel.CellValue) it.next();
									FullJoinedMibTableEntry fjmTe = (FullJoinedMibTableEntry) cell
											.getEntry();
									// Uses the same row-to-attribute mapping as the parameter
									// getter; a change to one must be matched in the other.
									if (cell.getRow() < attributes.size()) {
										fjmTe.writeValue(
												attributes.get(cell.getRow()),
												cell.getValue());
									} else {
										// A cell whose entry has neither ID is removed without
										// being written.
										if (fjmTe.containsAttributeName("hm2PSID")) {
											fjmTe.writeValue(
												"hm2SigConSensePSState", cell.getValue());
										} else if (fjmTe.containsAttributeName("hm2SigConModID")) {
											fjmTe.writeValue(
												"hm2SigConSenseModule", cell.getValue());
										}
									}
									// Removing through the iterator lets the outer while loop end
									// and avoids a concurrent modification error.
									it.remove();
								}
							}
						} finally {
							// Runs even when a write throws, so a failed write leaves no queued
							// changes behind.
							tableModel.getModifiedValues().clear();
						}
					}
				});
		globalTable.setModel(globalModel);
		globalPanel
				.add(globalTable,
						new GridBagConstraintsExt(
								new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
								GridBagConstraintsExt.Anchor.north,
								GridBagConstraintsExt.Fill.both));

		// Tabs are added in display order: global, port, status.
		tabbedPane.addTab(globalPanel,
				Dialog2Utilities.getString("global.string.global"), null, null);

		// Second tab: Monitor Port
		HorizontalTableModel portModel = new HorizontalTableModel(
				Dialog2Utilities.getString("dialog.relayState.column.parameter"),
				new HorizontalTableModel.ColumnNamingModel() {
					@Override
					public String getName(MibTable table, int column) {
						// Entries become columns here; each column header is the port ID converted
						// from that entry's ifIndex.
						return ((AgentModel) table.getAgent()).getIfIndexConverter().getPortID(
								table.getEntryAtIndex(column).getIntegerValue("ifIndex"));
					}
				});
		portModel.setTableName("hm2SigConInterfaceEntry");
		final DefaultMibTable hm2SigConInterfaceEntry = DefaultMibTable
				.createStandardMibTable("hm2SigConInterfaceEntry");
		// Limits the port table to this relay's interface entries.
		hm2SigConInterfaceEntry
				.setEntryFilter(new EntryFilter(
						"\"hm2SigConID\" getValue "
								+ relay + " != "));
		portModel.setTable(hm2SigConInterfaceEntry);
		portModel.setAttributes(Dialog2Utilities.createElement("hm2SigConSenseIfLinkAlarm"));
		// Inserted at the first position of the model's listener list.
		portModel.addTableModelListenerAtFirstPosition(new TableModelListener() {
		
		        @Override
		        public void tableChanged(TableModelEvent e) {
		                // Only structure changes rebuild the columns, which drops their renderers
		                // and editors, so other events need no work.
		                if (!SwingTableUtilities.isTableStructureChanged(e)) {
		                        return;
		                }
		                // Starting at 1 skips the parameter column; every other column gets the
		                // enabled-status checkbox renderer and editor.
		                for (int i = 1; i < portTable.getTable().getColumnModel()
		                                .getColumnCount(); i++) {
		                        portTable
		                                        .getTable()
		                                        .getColumnModel()
		                                        .getColumn(i)
		                                        .setCellRenderer(
		                                                        CheckBoxCellRenderer
		                                                                        .getEnabledStatusInstance());
		                        portTable
		                                        .getTable()
		                                        .getColumnModel()
		                                        .getColumn(i)
		                                        .setCellEditor(
		                                                        CheckBoxCellEditor
		                                                                        .getEnabledStatusInstance());
		                }
		        }
		});
		portTable.setModel(portModel);
		tabbedPane.addTab(portTable,
				Dialog2Utilities.getString("global.string.port"), null, null);

		// Third tab: Status
		MtTableModel statusModel = new MtTableModel() {
			@Override
			protected Collection<String> getAttributeNames() {
				/*
				 * Both hm2SigConStatusTrapCause and
				 * hm2SigConStatusTrapCauseIndex are always read,
				 * but hidden from the view
				 */
				HashSet<String> attributes = (HashSet<String>) super.getAttributeNames();
				attributes.add("hm2SigConStatusTrapCause");
				attributes.add("hm2SigConStatusTrapCauseIndex");
				return attributes;
			}
		};
		statusModel.setTableName("hm2SigConStatusEntry");
		// The sorter carries the relay filter, so only this relay's status rows are shown.
		TableRowSorter<MtTableModel> sorter = 
				Dialog2Utilities.createUPNFilter(statusModel,
						"\"hm2SigConID\" getValue " + relay + " !=");

		statusModel.setAttributes(
				Dialog2Utilities.createElement("hm2SigConStatusTimeStamp"),
				new MtTableModel.Element(Dialog2Utilities.getString("dialog.relayState.extraColumn.cause"), String.class) {

					@Override
					public Object getValue(MibTableEntry entryAtIndex, int row,
							int column) {
						// The cause text comes from the two hidden attributes, resolved through
						// the entry's agent.
						Integer trapCause = entryAtIndex.getIntegerValue("hm2SigConStatusTrapCause");
						Integer trapCauseIndex = entryAtIndex.getIntegerValue("hm2SigConStatusTrapCauseIndex");

						return Dialog2Utilities.getTrapCauseText((AgentModel)entryAtIndex.getMibTable().getAgent(),
								trapCause, 
								trapCauseIndex);
					}
				});
		TableContainer statusTc = new TableContainer(statusModel);
		// Offers only loading, since status records are not edited.
		statusTc.setButtonSet(Operation.LOAD_BUTTON_SET);
		// The first column, the timestamp, stays fixed and is rendered as an unsigned timestamp.
		statusTc.setFixedColumns(1);
		statusTc.getFixedTable().getColumnModel().getColumn(0)
				.setCellRenderer(new TextCellRenderer<>(Converter.UNSIGNED_TIMESTAMP_CONVERTER));
		// The same sorter is shared by the main and fixed tables so their rows stay aligned after
		// filtering.
		statusTc.getTable().setRowSorter(sorter);
		statusTc.getFixedTable().setRowSorter(sorter);
		tabbedPane.addTab(statusTc, Dialog2Utilities.getString("global.string.status"), null,
				null);
		// The tabbed pane fills the whole panel in both directions.
		add(tabbedPane, new GridBagConstraintsExt(new Point(0, 0),
				GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both));
	}

}
