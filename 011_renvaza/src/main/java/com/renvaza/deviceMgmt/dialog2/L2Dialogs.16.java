package com.renvaza.deviceMgmt.dialog2;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class L2Dialogs
{
	public static Component createWebDialog (String target, WebInterfaceMode mode)
	{
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		final RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 0)), Integer.valueOf(0))));
		rc.setTableName("hm2MgmtAccessWebGroup");
		// Scalar group, so it is addressed with the single instance 0.
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hm2WebIntfTimeOut"));
		
		dp.applyModel(rc);
		return dp;
	}

	public static Component createLLDPConfigurationDialog(final String target, final WebInterfaceMode mode)
	{
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		MultiDataManager md = new MultiDataManager();

		final RecordContainer rc = new RecordContainer(
				new FrameLayoutManager(new FrameLayoutManager.Frame[] {
						new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), Integer.valueOf(0)),
						new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(1, 0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5))
				}));

		rc.setTableName("hm2LLDPConfigGroup");
		rc.addClientTable("lldpConfiguration", "0");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2LLDPAdminStatus"),
				Dialog2Utilities.createElement("lldpMessageTxInterval"), Dialog2Utilities.createElement("lldpMessageTxHoldMultiplier"),
				Dialog2Utilities.createElement("lldpReinitDelay"), Dialog2Utilities.createElement("lldpTxDelay"),
				Dialog2Utilities.createElement("lldpNotificationInterval"));
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));

		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		final MtTableModel tm = new MtTableModel()
				{
					@Override
					protected Collection<String> getAttributeNames()
					{
						// The cast requires the base class to return a HashSet. The TLV attribute
						// is added so it is loaded, because no column is bound to it directly.
						final HashSet<String> attributes= (HashSet<String>) super.getAttributeNames();
						attributes.add("lldpPortConfigTLVsTxEnable");
						return attributes;
					}

					@Override
					protected Object getExtraValueAt(int rowIndex, int columnIndex)
					{
						final MibTableEntry entry = getEntryAtIndex(rowIndex);
						final OctetString value = entry.getOctetStringValue("lldpPortConfigTLVsTxEnable");
						final BitSet bitSet = value.toBitSet();
						// extra columns start at model column 3 and map to TLV bits 0..3
						if (bitSet.get(columnIndex - 3))
							return 1;
						return 2;
					}
				};

		tm.setTableName("lldpPortConfigEntry");
		// Joins hm2LLDPIfEntry rows through masterIndex, which supplies the last two columns.
		tm.addClientTable("hm2LLDPIfEntry", "masterIndex");
		tm.setAttributes(
				Dialog2Utilities.createElement("lldpPortConfigPortNum"),
				Dialog2Utilities.createElement("lldpPortConfigAdminStatus"),
				Dialog2Utilities.createElement("lldpPortConfigNotificationEnable"),
				new MtTableModel.Element(Dialog2Utilities.getString("dialog.lldpConfiguration.extraColumn.portDescr"), Integer.class),
				new MtTableModel.Element(Dialog2Utilities.getString("dialog.lldpConfiguration.extraColumn.sysName"), Integer.class),
				new MtTableModel.Element(Dialog2Utilities.getString("dialog.lldpConfiguration.extraColumn.sysDescr"), Integer.class),
				new MtTableModel.Element(Dialog2Utilities.getString("dialog.lldpConfiguration.extraColumn.sysCap"), Integer.class),
				Dialog2Utilities.createElement("hm2LLDPIfMaxNeighbors"),
				Dialog2Utilities.createElement("hm2LLDPIfFDBMode")
				);
		// LLDPWriteModel folds the four TLV columns into one octet string before the normal cell
		// write.
		tm.setEntryModel(null, new LLDPWriteModel());
		tm.setCellEnabledModel(new MtCellEnabledModel() {
			@Override
			protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex)
			{
				// The TLV columns are not attributes, so without this they could not be edited.
				return true;
			}
		});
		
		final TableContainer tc = new TableContainer(tm);
		// The port number stays in a fixed table, so indices in the scrolling table are model
		// indices minus one.
		tc.setFixedColumns(1);

		final TableColumnModel columnModel = tc.getTable().getColumnModel();
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Scrolling columns 1 to 5 are the notification flag and the four TLV columns. Column 0 is
		// the admin status combo box.
		int[] checkbox = new int[] { 1, 2, 3, 4, 5 };
		
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.lldpConfiguration.text.transmit")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.lldpConfiguration.text.receive")),
				new MibEnum.Entry(3, Dialog2Utilities.getString("dialog.lldpConfiguration.text.transmitReceive")),
				new MibEnum.Entry(4, Dialog2Utilities.getString("dialog.lldpConfiguration.text.disabled"))}));
		columnModel.getColumn(0).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
		columnModel.getColumn(0).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
		
		for (int i : checkbox) {
			columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		
		// Both tables get the same header height so that their rows line up.
		tc.getTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().setPreferredHeaderHeight(50);

		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);
		return dp;
	}

	/**
	 * Collects the modified TLV checkbox cells per row into one bit set and writes it
	 * as lldpPortConfigTLVsTxEnable, then writes the remaining cells normally.
	 */
	private static class LLDPWriteModel extends MtTableModel.CellBasedWrite
	{
		@Override
		public void write(MtTableModel tableModel) throws InterruptedException, SnmpException
		{
			Map<Integer, BitSet> s = new HashMap<Integer, BitSet>();
			List<Integer> indexs = new ArrayList<Integer>();
			
			Integer index = -1;
			Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().iterator();
			while (it.hasNext()) {
				AbstractEditableTableModel.CValue cell = it.next();
				// Model columns 3 to 6 are the four TLV checkboxes and map to bits 0 to 3. For
				// example, column 5 is bit 2.
				if (cell.getCol() >= 3 && cell.getCol() <= 6) {
					final OctetString o =
							tableModel.getEntryAtIndex(cell.getRow()).getOctetStringValue("lldpPortConfigTLVsTxEnable");

					// A new bit set is seeded from the row's stored value whenever this cell's row
					// differs from the previous TLV cell's row. Changes are merged into that set
					// only while one row's cells come one after another.
					if (index != cell.getRow()) {
						index = cell.getRow();
						s.put(index, o.toBitSet());
						indexs.add(index);
					}
					
					BitSet b = s.get(index);
					// A value of 1 sets the bit and any other value clears it, matching the 1/2
					// values that getExtraValueAt produces.
					if ((Integer) cell.getValue() == 1) {
						b.set(cell.getCol() - 3);
					} else {
						b.clear(cell.getCol() - 3);
					}

					// The cell is removed so super.write does not also try to write the extra
					// column as an attribute.
					it.remove();
				}
			}
			
			for (Integer i : indexs) {
				// A row with no TLV bits set is written as a single zero byte instead of being
				// built from the empty bit set.
				if (s.get(i).isEmpty()) {
					tableModel.getTable().getEntryAtIndex(i).writeValue(
							"lldpPortConfigTLVsTxEnable", new OctetString((byte) 0));
				} else {
					tableModel.getTable().getEntryAtIndex(i).writeValue(
							"lldpPortConfigTLVsTxEnable", new OctetString(s.get(i)));
				}
			}
			
			super.write(tableModel);
		}
	}

	

	public static Component createExternalNVMDialog(final String target, final WebInterfaceMode mode)
	{
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		// This licence check decides whether a general admin/oper frame is shown above the table.
		// Without it, the panel holds only the table.
		final boolean compatibilityMode = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_EXTNVM_003_01");
		final MultiDataManager md = new MultiDataManager();
		
		if (compatibilityMode) {
			final RecordContainer rc;
			final FrameLayoutManager flm;
			rc = new RecordContainer(flm = new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
					new GridBagConstraintsExt(new Point(0, 0)),	Integer.valueOf(0))));
			// The information frame holds oper mode, which is only added online.
			if (mode.isOnline()) {
				flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(1, 0)), Integer.valueOf(1)));
			}
			rc.setTableName("hm2ExtNvmGeneralGroup");
			rc.setInstance(new Oid(0));
			final List<BaseElement> elements = new ArrayList<BaseElement>();
			elements.add(Dialog2Utilities.createElement("hm2ExtNvmAdminMode"));
			if (mode.isOnline()) {
				elements.add(Dialog2Utilities.createElement("hm2ExtNvmOperMode"));
			}
			rc.setAttributeName(elements.toArray(new BaseElement[0]));
			md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		}
		
		final MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2ExtNvmEntry");
		final List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("hm2ExtNvmTableIndex"));
		if (mode.isOnline()) {
			elements.add(Dialog2Utilities.createElement("hm2ExtNvmStatus"));
			elements.add(Dialog2Utilities.createElement("hm2ExtNvmWritable"));
			elements.add(Dialog2Utilities.createElement("hm2ExtNvmManufacturerId"));
			elements.add(Dialog2Utilities.createElement("hm2ExtNvmHWRevision"));
			elements.add(Dialog2Utilities.createElement("hm2ExtNvmVersion"));
			elements.add(Dialog2Utilities.createElement("hm2ExtNvmProductName"));
			elements.add(Dialog2Utilities.createElement("hm2ExtNvmSerialNum"));
		}
		elements.add(Dialog2Utilities.createElement("hm2ExtNvmAutomaticSoftwareLoad"));
		// This column is added after the online-only columns, so the scrolling indices used below
		// stay valid.
		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_SSH_002_01"))
			elements.add(Dialog2Utilities.createElement("hm2ExtNvmAutomaticSshKeyLoad"));
		elements.add(Dialog2Utilities.createElement("hm2ExtNvmConfigLoadPriority"));
		elements.add(Dialog2Utilities.createElement("hm2ExtNvmConfigSave"));
		tm.setAttributes(elements.toArray(new BaseElement[0]));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		final TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().setPreferredHeaderHeight(50);
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.SD.intValue(), "SD"),
				new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.SERIAL.intValue(), "SERIAL"),
				new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.USB.intValue(), "USB")}));
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));

		final TableColumnModel columnModel = tc.getTable().getColumnModel();
		if (mode.isOnline()) {
			// Scrolling indices 2, 4, 5 and 6 are manufacturer ID, version, product name and
			// serial number. An empty octet string is shown as "-". These columns exist only
			// online.
			int[] a = new int[] { 2, 4, 5, 6 };
			for (int i : a) {
				columnModel.getColumn(i).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(OctetString.EMPTY, "-")));
			}
		}
		
		if (compatibilityMode)
			md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		// In compatibility mode the record and table are combined. Otherwise the table alone is
		// the model.
		dp.applyModel(compatibilityMode ? md : tc);
		return dp;
	}

	
	public static Component createTelnetClientDialog(final String target)
	{
		// No load or write buttons. The panel's own component drives the session.
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.NO_OPERATIONS);
		final TelnetPanel telnetPanel = new TelnetPanel();
		dp.setModel(telnetPanel);
		dp.addMainModelComponent(telnetPanel.getComponent(), false);
		return dp;
	}

	public static Component createSSHClientDialog(final String target)
	{
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.NO_OPERATIONS);
		final SSHPanel sshPanel = new SSHPanel();
		dp.setModel(sshPanel);
		dp.addMainModelComponent(sshPanel.getComponent(), false);
		return dp;
	}

}
