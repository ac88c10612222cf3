package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.AccessOperationHook;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.HorizontalTableModel;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.FullJoinedMibTable;
import com.renvaza.network.snmp.table.FullJoinedMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class L2Dialogs
{

	public static Component createUserManagementDialog(String target, WebInterfaceMode mode)
	{
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);
		MultiDataManager md = new MultiDataManager();

		/*
		 * record container for password management configuration
		 */
		final FrameLayoutManager fm;
		// Attributes 0 and 1 go to the configuration frame, and attributes 2 to 5 go to the
		// password policy frame.
		RecordContainer rc = new RecordContainer(fm = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
			new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), "configFrame", new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), 0, 1),
			new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.userManagement.frame.pwPolicy.title"), new Point(1, 0), 2, 3, 4, 5)}));
		// The password policy record has no remove button, although the panel as a whole does.
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		// The configuration frame takes up the remaining space to the south.
		fm.addRemaingSouthPanel("configFrame");
		rc.setTableName("hm2PwdMgmtGroup");
		// This is a scalar group, so the instance suffix is 0.
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hm2PwdMgmtLoginAttempts"), Dialog2Utilities.createElement("hm2PwdMgmtMinLength"), Dialog2Utilities.createElement("hm2PwdMgmtMinUpperCase"),
				Dialog2Utilities.createElement("hm2PwdMgmtMinLowerCase"), Dialog2Utilities.createElement("hm2PwdMgmtMinNumericNumbers"), Dialog2Utilities.createElement("hm2PwdMgmtMinSpecialCharacters"));
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		/*
		 * table container for user management configuration
		 */
		MtTableModel tm = new MtTableModel() {
			private OctetString newPassword;

			@Override
			public void preAction(SNMPContainer.Action action)
			{		
				if (action.getOperation().equals(Operation.WRITE)) {
					// Reset on every write so a password captured by an earlier write is not
					// applied again.
					newPassword = null;
					// The loop does not stop at the first match. If several modified cells
					// qualify, the last one wins.
					for (Iterator<AbstractEditableTableModel.CValue> it = getModifiedValues().listIterator(); it.hasNext();) {
						MtTableModel.CellValue cell = (MtTableModel.CellValue)it.next();
						// Only a password change on the row whose name matches the session's
						// original user name is captured. Editing another user's password leaves
						// the session credentials alone.
						if (cell.containsObjectTypeName("hm2UserPassword") && getValueAt(cell.getRow(), 0).equals(OctetString.valueOf(getAgent().getSnmpConfig().getOriginalUserName()))) {
							newPassword = (OctetString)cell.getValue();
						}
					}
				}
				super.preAction(action); 
			}
			
			@Override
			public void doAction(SNMPContainer.Action action) throws Exception
			{
				Object lock = new Object();
				synchronized (lock)
				{
					// The agent holds this lock object while the superclass performs the action.
					this.getAgent().setLock(lock);
					super.doAction(action);
					// The session credentials are changed only after the superclass write has run,
					// so the write itself still goes out with the old password.
					if (action.getOperation().equals(Operation.WRITE)) {					
						if (newPassword != null) {
							// Authentication and privacy passwords both take the same new value,
							// so later requests from this session use the password just written.
							getAgent().getSnmpConfig().setAuthenticationPassword(newPassword.toDisplayString());
							getAgent().getSnmpConfig().setPrivacyPassword(newPassword.toDisplayString());
						}
						getAgent().setLock(null);
					}
				}
			}
		};
		tm.setTableName("hm2UserConfigEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("hm2UserName"),
				Dialog2Utilities.createElement("hm2UserStatus"),
				Dialog2Utilities.createElement("hm2UserPassword"),
				Dialog2Utilities.createElement("hm2UserAccessRole"),
				Dialog2Utilities.createElement("hm2UserLockoutStatus"),
				Dialog2Utilities.createElement("hm2UserPwdPolicyChk"),
				Dialog2Utilities.createElement("hm2UserSnmpAuthType"),
				Dialog2Utilities.createElement("hm2UserSnmpEncType")
		);
		// New rows are created with createAndWait, so a row exists on the agent before its other
		// columns are written.
		tm.setEntryModel(new RowStatusModel("hm2UserStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT), new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, true)));
		CellConditionEnabledModel m = new CellConditionEnabledModel();
		// Column 4 is editable only while its own value is TRUE.
		m.setCondition(CellConditionEnabledModel.valueCondition(4, SNMPv2_TC.TruthValue.TRUE), 4);
		tm.setCellEnabledModel(m);
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		/*
		 * cell editors & renderers for the columns
		 */
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		// These columns hold enabled/disabled values shown as check boxes.
		int[] checkbox = new int[] {1, 4, 5};		
		for (int i:checkbox)
		{
			columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		// The renderer masks the password so the stored value is never shown in the table.
		columnModel.getColumn(2).setCellRenderer(new TextCellRenderer<>(Converter.PASSWORD_CONVERTER));
		columnModel.getColumn(2).setCellEditor(new TextCellEditor(new TextFieldFormat.MIBFormat("hm2UserPassword"))
			{
				@Override
				public Component getTableCellEditorComponent(JTable tab, Object value, boolean isSelected, int row, int column)
				{
					/*
					 * clear the text field so the stored password value is not shown
					 * when editing starts
					 */
					Component editor = super.getTableCellEditorComponent(tab, value, isSelected, row, column);
					((JTextField)editor).setText("");
					return editor;
				}
			});
		tc.getTable().setPreferredHeaderHeight(50);
		/* 
		 * add create button
		 */
		JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));  		
		createButton.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				JPanel p = new JPanel(new FlowLayout());
				p.add(new JLabel(Dialog2Utilities.getMibString("hm2UserName")));
				final TextFieldEditor e = new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2UserName"));
				p.add(e);
				// The row is created only when the dialog returns 0. Any other result leaves the
				// dialog unchanged.
				if (OptionPane.showOptionDialog(dp, p, Dialog2Utilities.getString("global.button.createEntry.text"), 2, -1, null, null, null) == 0)
				{
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
						@Override
						public Void doInBackground() throws Exception
						{
							try {
								// The row index is built from the entered user name, so the name
								// must be valid before any SNMP request is sent.
								MibTableUtilities.setInstanceVariable(dp.getAgent(), 
										"hm2UserStatus", Oid.createInstance(((OctetString)e.getValue()).toDisplayString()),
										SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
							}
							catch (Editor.InvalidValueException ex)
							{
								ex.setSource(Dialog2Utilities.createElement("hm2UserName")); 
								BaseDialogUtilities.showExceptionDialog(dp, ex);
							}
							return null;
						}
						
						@Override
						public void done(Void backgroundData)
						{
							// A reload always follows, whether creation succeeded or failed, so
							// the table shows the agent's current rows.
							dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);									
						}
					});
				}
			}
		});
		// The create button is inserted at position 2 among the main buttons.
		dp.getButtonArea().addToMainButtons(createButton, 2);
		/*
		 * layout the dialog 
		 */
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		dp.applyModel(md);
		
		/*
		 * access hook on the read view of the password policy
		 */
		new AccessOperationHook(dp, SNMPAccessControl.ViewType.READ_VIEW, "hm2PwdMgmtMinLength");
		return dp;
	}
	
	public static Component createDeviceSecurityIndicationDialog(String target, WebInterfaceMode mode)
	{
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);		
		TabbedPaneManager tb = new TabbedPaneManager();

		/*
		 * container for the current operation status of the device
		 */
		MultiDataManager md = new MultiDataManager();
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
			new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.securityIndication.frame.state"), new GridBagConstraintsExt(new Point(0, 0)), 0),
			new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.securityIndication.frame.trapConfig"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), 1)}));
		rc.setTableName("hm2DevSecConfigGroup");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2DevSecOperState"), Dialog2Utilities.createElement("hm2DevSecTrapEnable"));
		// The radio buttons list the error value (2) first and the OK value (1) second.
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
			new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.deviceState.label.error")),
			new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.deviceState.label.OK"))})));
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		
		/*
		 * container for the device security indication list
		 */
		List<MibTable> mibTables = new ArrayList<MibTable>();
		List<String> aliasNames = new ArrayList<String>();
		List<String> attributes = new ArrayList<String>();
		
		/* 
		 * depending on the features supported by the device license
		 * different parameters will be monitored
		 */
		AgentModel.LicenseManager licenseManager = dp.getAgent().getLicenseManager();
		// The order of additions is the display order of the rows. License checks only decide
		// whether a row exists.
		attributes.add("hm2DevSecSensePasswordChange");
		attributes.add("hm2DevSecSensePasswordMinLength");
		attributes.add("hm2DevSecSensePasswordStrengthNotConfigured");
		attributes.add("hm2DevSecSenseBypassPasswordStrength");
		if (licenseManager.isSupported("HMFID_SW_TELNET_001")) 
		{
			attributes.add("hm2DevSecSenseTelnetEnabled");
		}
		if (licenseManager.isSupported("HMFID_SW_HTTP_001"))
		{
			attributes.add("hm2DevSecSenseHttpEnabled");
		}
		if (licenseManager.isSupported("HMFID_SW_SNMP"))
		{
			attributes.add("hm2DevSecSenseSnmpUnsecure");
		}
		attributes.add("hm2DevSecSenseSysmonEnabled");
		if (licenseManager.isSupported("HMFID_SW_EXTNVM_001", "HMFID_SW_EXTNVM_003"))
		{
			attributes.add("hm2DevSecSenseExtNvmUpdateEnabled");
			attributes.add("hm2DevSecSenseExtNvmConfigLoadUnsecure");
		}
		attributes.add("hm2DevSecSenseNoLinkEnabled");
		if (licenseManager.isSupported("HMFID_SW_HIDISC_001"))
		{
			attributes.add("hm2DevSecSenseHiDiscoveryEnabled");
		}
		if (licenseManager.isSupported("HMFID_SW_IEC61850_001"))
		{
			attributes.add("hm2DevSecSenseIec61850MmsEnabled");
		}
		if (licenseManager.isSupported("HMFID_SW_MODBUS_001"))
		{
			attributes.add("hm2DevSecSenseModbusTcpEnabled");
		}
		if (licenseManager.isSupported("HMFID_SW_ENIP_001"))
		{
			attributes.add("hm2DevSecSenseEtherNetIpEnabled");
		}
		if (licenseManager.isSupported("HMFID_SW_PNIO_001"))
		{
			attributes.add("hm2DevSecSenseProfinetIOEnabled");
		}
		if (licenseManager.isSupported("HMFID_SW_HTTP_002"))
		{
			attributes.add("hm2DevSecSenseHttpsCertificateWarning");
		}
		/*
		 * create a FullJoinedMibTable with the requested parameters  
		 */
		for (String attr:attributes)
		{
			aliasNames.add(attr);
			DefaultMibTable mt = new DefaultMibTable(new String[] {attr});
			mibTables.add(mt);
		}			
		FullJoinedMibTable fjmT = new FullJoinedMibTable(mibTables.toArray(new MibTable[0]));
		fjmT.setAlias("monitor", aliasNames.toArray(new String[0]));
		MtTableModel tm = new MtTableModel();
		tm.setTable(fjmT);		
		tm.setAttributes(
				new MtTableModel.Element(Dialog2Utilities.getString("dialog.deviceState.column.parameter"), String.class){
					@Override
					public Object getValue(MibTableEntry entryAtIndex, int row, int column)
					{
						// The row number selects the parameter name. Adding, removing or
						// reordering attributes changes which label belongs to which row.
						if (row < attributes.size())
						{
							return Dialog2Utilities.getMibString(attributes.get(row));
						}
						throw new RuntimeException("Can not display any parameter string");
					}
				},
				new MtTableModel.AliasElement("monitor", Dialog2Utilities.getString("dialog.deviceState.column.monitor"), aliasNames.toArray(new String[0]))
		);
		tm.setEntryModel(null, new MtTableModel.WriteModel() {
			@Override
			public void write(MtTableModel tableModel) throws InterruptedException, SnmpException
			{
				try
				{
					// Every pass either removes the cell or throws, so the outer loop ends once
					// the iterator has drained the set.
					while (tableModel.getModifiedValues().size() > 0)
					{
						for (Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().iterator(); it.hasNext();)
						{
							MtTableModel.CellValue cell = (MtTableModel.CellValue)it.next();
							FullJoinedMibTableEntry fjmTe = (FullJoinedMibTableEntry)cell.getEntry();
							// The row index is also the index into attributes. Rows beyond that
							// list have no MIB object to write to and are rejected.
							if (cell.getRow() < attributes.size()) 
							{
								fjmTe.writeValue(attributes.get(cell.getRow()), cell.getValue());
								it.remove();		
							}
							else
							{
								throw new RuntimeException("Error");
							}
						}
					}
				}
				finally {tableModel.getModifiedValues().clear();}
			}
		});
		TableContainer tc = new TableContainer(tm);
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		tb.addTab(md, Dialog2Utilities.getString("global.string.global"), null, null);

		/*
		 * container for the interface oriented security indications
		 */
		final HorizontalTableModel htm = new HorizontalTableModel(
				Dialog2Utilities.getString("dialog.deviceState.column.parameter"),
				new HorizontalTableModel.ColumnNamingModel() {						
					@Override
					public String getName(MibTable table, int column)
					{
						// Each column is one interface entry, and its header is the port ID
						// derived from that entry's ifIndex.
						return ((AgentModel)table.getAgent()).getIfIndexConverter().getPortID(table.getEntryAtIndex(column).getIntegerValue("ifIndex"));
					}
				});
		htm.setTableName("hm2DevSecInterfaceEntry");
		htm.setAttributes(Dialog2Utilities.createElement("hm2DevSecSenseIfNoLink"));
		htm.setCellEnabledModel(new MtCellEnabledModel() {
			@Override
			protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex)
			{
				// Column 0 holds the parameter name and is never editable. All port columns are.
				return colIndex != 0;
			}						
		});
		final TableContainer tc2 = new DeviceStatusPortTableContainer(htm);
		// The listener is put first so the new columns get their check box renderers and editors
		// before the other listeners react to the structure change.
		htm.addTableModelListenerAtFirstPosition(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e)
			{
				if (SwingTableUtilities.isTableStructureChanged(e))
				{
					/*
					 * set the check box renderers and editors whenever the
					 * table structure, and with it the column model, has changed
					 */
					for(int i = 1; i < tc2.getTable().getColumnModel().getColumnCount(); i++)
					{
						tc2.getTable().getColumnModel().getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
						tc2.getTable().getColumnModel().getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
					}
				}
			}
		});
		
		tb.addTab(tc2, Dialog2Utilities.getString("global.string.port"), null, null);
		

		/*
		 * container for the security indication trap list 
		 */
		tm = new MtTableModel() {
			@Override
			protected Collection<String> getAttributeNames()
			{
				// This cast requires the superclass to return a HashSet.
				HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
				attributes.add("hm2DevSecStatusTrapCause");
				attributes.add("hm2DevSecStatusTrapCauseIndex");
				return attributes;
			}
		};
		tm.setTableName("hm2DevSecStatusEntry");
		tm.setAttributes(
			Dialog2Utilities.createElement("hm2DevSecStatusTimeStamp"),
			new MtTableModel.Element(Dialog2Utilities.getString("dialog.securityIndication.extraColumn.cause"), String.class) {
				@Override
				public Object getValue(MibTableEntry entryAtIndex, int row, int column)
				{
					Integer trapCause = entryAtIndex.getIntegerValue("hm2DevSecStatusTrapCause");
					Integer trapCauseIndex = entryAtIndex.getIntegerValue("hm2DevSecStatusTrapCauseIndex");
					return Dialog2Utilities.getTrapCauseText((AgentModel)entryAtIndex.getMibTable().getAgent(), trapCause, trapCauseIndex);
				}
			});
		tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		// The trap list can only be loaded, not written.
		tc.setButtonSet(Operation.LOAD_BUTTON_SET);
		/*
		 * the timestamp column in the fixed table gets its renderer explicitly
		 */
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<>(Converter.UNSIGNED_TIMESTAMP_CONVERTER));
		tb.addTab(tc, Dialog2Utilities.getString("global.string.status"), null, null);
		
		dp.applyModel(tb);
		return dp;
	}
}
