package com.renvaza.deviceMgmt.dialog2;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.CellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_TC_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Builds the layer 2 dialogs (auto-disable, DNS client, DNS caching server). Each one loads its
 * MIB tables through the returned DataPanel.
 */
public class L2Dialogs {

	/**
	 * Creates an autodisable dialog.
	 * 
	 * @param target the target to connect to
	 * @param mode the dialog mode to show
	 * 
	 * @return the dialog instance
	 */
	public static Component createAutoDisableDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
			
		TabbedPaneManager tb = new TabbedPaneManager();
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AutoDisableIntfEntry");

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("hm2IfacePhysIndex"));
		elements.add(Dialog2Utilities.createElement("hm2AutoDisableIntfTimer"));
		if (mode.isOnline()) {
			elements.add(Dialog2Utilities.createElement("hm2AutoDisableIntfErrorTime"));
			elements.add(Dialog2Utilities.createElement("hm2AutoDisableIntfRemainingTime"));
			elements.add(Dialog2Utilities.createElement("hm2AutoDisableIntfComponentName"));
			elements.add(Dialog2Utilities.createElement("hm2AutoDisableIntfErrorReason"));
			elements.add(Dialog2Utilities.createElement("hm2AutoDisableIntfOperState"));
		}

		tm.setAttributes(elements.toArray(new BaseElement[0]));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

        TableColumnModel columnModel = tc.getTable().getColumnModel();
		// Column 5 exists only when the five online attributes were added, since offline the table
		// holds two attributes. These renderer and editor calls must stay inside this check, and
		// their indexes must move if the attribute list above is reordered.
		if (mode.isOnline()) {
			columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.UNSIGNED_TIMESTAMP_CONVERTER));
			columnModel.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			columnModel.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		tb.addTab(tc, Dialog2Utilities.getString("global.string.port"), null, null);

		tm = new MtTableModel();
		tm.setTableName("hm2AutoDisableReasonEntry");

		tm.setAttributes(Dialog2Utilities.createElement("hm2AutoDisableReasons"), Dialog2Utilities.createElement("hm2AutoDisableReasonCategory"),
		        Dialog2Utilities.createElement("hm2AutoDisableReasonOperation"));
		// The reason table is status only, so every cell is read-only and the tab gets just a load
		// button.
		tm.setCellEnabledModel(CellEnabledModel.READ_ONLY_MODEL);
		// Sorts the reason rows by ascending hm2AutoDisableReasonCategory so reasons of one
		// category stay together.
		tm.getTable().setSorter(new Comparator<MibTableEntry>() {

			public int compare(MibTableEntry o1, MibTableEntry o2) {
				return o1.getIntegerValue("hm2AutoDisableReasonCategory").intValue() < o2.getIntegerValue("hm2AutoDisableReasonCategory")
				        .intValue() ? -1 : 1;
			}
		});
		tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.setButtonSet(Operation.LOAD_BUTTON_SET);
		// The reason column holds the enum number of hm2AutoDisableReasons. The map converter
		// shows the enum's label instead, taken from the MIB syntax.
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(
		        new TextCellRenderer<>(new Converter.MapConverter(EditorUtilities.convertMibEnumToEntryList(Mib.getMib().getObjectType(
		                "hm2AutoDisableReasons").getSyntax().getEnum())), JLabel.LEFT));
		tb.addTab(tc, Dialog2Utilities.getString("global.string.status"), null, null);

		dp.applyModel(tb);

		final EntryDialog entryDialog = new EntryDialog();
		entryDialog.setDialogInfo(EntryDialog.Type.REMOVE, Dialog2Utilities.getString("dialog.8021xPortStatistic.selectPort.text"),
		    Dialog2Utilities.getString("dialog.8021xPortStatistic.label.port"), null);

		JButton resetButton = new JButton(Dialog2Utilities.getString("dialog.autoDisable.button.reset"));
		resetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The physical port list is read off the UI thread. The selection dialog is only
				// built in done() once the list has arrived.
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<Integer>>(dp) {

					@Override
					public List<Integer> doInBackground() throws Exception {
						return Dialog2Utilities.getPhysicalPortList(dp.getAgent());
					}

					@Override
					public void done(List<Integer> backgroundData) {
						EntryDialog.ListComponent listComponent = new EntryDialog.ListComponent(backgroundData);
						JList list = (JList) listComponent.getComponent();
						list.setCellRenderer(new PortListCellRenderer(dp.getAgent()));
						final List<Integer> input = (List<Integer>) entryDialog
						        .showListDialog(EntryDialog.Type.REMOVE, dp, listComponent);
						// A null result means the user closed the selection without confirming, so
						// no port is reset.
						if (input == null) {
							return;
						}

						dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

							@Override
							public Void doInBackground() throws Exception {
								// One SNMP set per selected port, indexed by the port number. If a
								// set throws, the ports after it in the selection are not sent.
								for (Integer port : input) {
									MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2AutoDisableIntfReset", new Oid(port.intValue()),
									        SNMPv2_TC.TruthValue.TRUE);
								}
								return null;
							}

							@Override
							public void done(Void v) {
								// Reloads the whole panel so the reset ports show their new state
								// and remaining time.
								dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
							}

							@Override
							public String getStartInfo() {
								return Dialog2Utilities.getString("dialog.autoDisable.button.reset");
							}

						});
					}
				});
			}
		});
		dp.getButtonArea().addToMainButtons(resetButton);

		return dp;
	}

	/**
	 * Builds the global DNS client dialog with an on/off switch for the client. It adds a second
	 * switch and a flush button for the DNS cache only if the device licenses it.
	 */
	public static Component createDNSGlobalDialog(String target, WebInterfaceMode mode) {

		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		// Every cache part below (client table, frame, element, editor, flush button) depends on
		// this flag. Adding one without the others leaves element and editor indexes mismatched.
		boolean withCache = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_002");
		FrameLayoutManager flm;
		RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(new FrameLayoutManager.Frame(
		        Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0)));
		rc.setTableName("hm2DnsClientGroup");
		if (withCache) {
			// The cache scalars are loaded and written in the same record as the client group, at
			// instance 0.
			rc.addClientTable("hm2DnsCacheGroup", "0");
			flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.dnsGlobal.frame.dnsCache.title"),
			        new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), 1));
		}
		rc.setInstance(Oid.create(0));

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2DnsClientAdminState"));
		if (withCache) {
			elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2DnsCacheAdminState"));
		}

		// Element order fixes the editor indexes: 0 is the client admin state, 1 the cache admin
		// state.
		rc.setAttributeName(elements.toArray(new BaseElement[0]));

		// Radio values 1 and 2 are written as the admin state, shown as on and off.
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
		        new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
		        new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
		if (withCache) {
			rc.setEditor(1, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
			        new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
			        new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
		}


		// Flushing acts on the live device, so the button is not offered offline or without the
		// cache feature.
		if (mode.isOnline() && withCache) {
			final JButton clearCacheButton = new JButton(Dialog2Utilities.getString("dialog.dnsCache.clearCacheButton.text"));
			dp.getButtonArea().addToMainButtons(clearCacheButton);
			clearCacheButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

						@Override
						public Void doInBackground() throws Exception {
							MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2DnsCacheFlushAction", HM2_TC_MIB.HmActionValue.ACTION);
							return null;
						}

						@Override
						public String getStartInfo() {
							return Dialog2Utilities.getString("dialog.dnsCache.clearCacheButton.text");
						}
					});
				}
			});
		}
		dp.applyModel(rc);

		return dp;
	}

	/**
	 * @param target the target name
	 * @return the component
	 */
	public static Component createDNSCurrentDialog(String target) {
		// Read-only view of the DNS servers the client currently uses. The panel only offers
		// loading.
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2DnsClientServerDiagEntry");
		// Address and address type form one column. Column 1 below is that combined column.
		tm.setAttributes(Dialog2Utilities.createElement("hm2DnsClientServerDiagIndex"), new InetAddressElement("hm2DnsClientServerDiagAddress",
		        "hm2DnsClientServerDiagAddressType"));

		TableContainer tc = new TableContainer(tm);

		TableColumnModel model = tc.getTable().getColumnModel();
		model.getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
		model.getColumn(1).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));
		dp.applyModel(tc);

		return dp;
	}

	/**
	 * @param target the target to connect to
	 * @param mode the mode to establish
	 * @return the dialog instance
	 */
	public static Component createDNSStaticDialog(String target, WebInterfaceMode mode) {
		// Combines the client configuration record with the editable DNS server table in one
		// panel.
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
		MultiDataManager md = new MultiDataManager();
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
		        .getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 0),
		        GridBagConstraintsExt.Fill.vertical), 0, 1, 2, 3)));
		rc.setInstance(Oid.create(0));
		rc.setTableName("hm2DnsClientGroup");
		// The global group is merged into the same record, so one write covers both groups.
		rc.addClientTable("hm2DnsClientGlobalGroup", "0");
		// The record carries its own load/write buttons. The panel itself uses the record button
		// set.
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);


		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("hm2DnsClientConfigSource"));
		// Domain name, timeout and retransmits are shown only on platform 5 devices. The product
		// id property is read as an Oid.
		if (HmProduct.isPlatform5Device((Oid) dp.getAgent().getProperty("PRODUCT_ID"))) {
			elements.add(Dialog2Utilities.createElement("hm2DnsClientDefaultDomainName"));
			elements.add(Dialog2Utilities.createElement("hm2DnsClientRequestTimeout"));
			elements.add(Dialog2Utilities.createElement("hm2DnsClientRequestRetransmits"));
		}
		rc.setAttributeName(elements.toArray(new BaseElement[0]));
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2DnsClientServerCfgEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hm2DnsClientServerIndex"), new InetAddressElement("hm2DnsClientServerAddress",
		        "hm2DnsClientServerAddressType"), Dialog2Utilities.createElement("hm2DnsClientServerRowStatus"));
		// New server rows are created with createAndWait and activated by the following row write.
		tm.setEntryModel(new RowStatusModel("hm2DnsClientServerRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT),
		        new MtTableModel.RowBasedWrite());
		// Cells not backed by an attribute are always editable, so new rows can be filled in.
		tm.setCellEnabledModel(new MtCellEnabledModel() {

			@Override
			protected boolean isCellEditableForNonAttribute(final TableModel tableModel, final int rowIndex, final int colIndex) {
				return true;
			}
		});

		TableContainer tc = new TableContainer(tm);

		TableColumnModel model = tc.getTable().getColumnModel();

		// Column 1 is the combined address column. Column 2 is the row status, shown as an enabled
		// checkbox. These indexes follow the attribute order above.
		model.getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
		model.getColumn(1).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));

		model.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		model.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
		        GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);

		return dp;
	}

	/**
	 * @param target the target to connect to
	 * @param mode the mode to establish
	 * @return the dialog instance
	 */
	public static Component createDNSStaticHostDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2DnsClientStaticHostConfigEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hm2DnsClientStaticIndex"), Dialog2Utilities.createElement("hm2DnsClientStaticHostName"),
		        new InetAddressElement("hm2DnsClientStaticHostIPAddress", "hm2DnsClientStaticHostAddressType"),
		        Dialog2Utilities.createElement("hm2DnsClientStaticHostStatus"));
		// Unlike the server table, this row status model uses its default create mode.
		tm.setEntryModel(new RowStatusModel("hm2DnsClientStaticHostStatus"), new MtTableModel.RowBasedWrite());
		tm.setCellEnabledModel(new MtCellEnabledModel() {

			@Override
			protected boolean isCellEditableForNonAttribute(final TableModel tableModel, final int rowIndex, final int colIndex) {
				return true;
			}
		});

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);

		TableColumnModel model = tc.getTable().getColumnModel();

		// Column 2 is the combined host address and column 3 the row status. Both indexes follow
		// the attribute order set above.
		model.getColumn(2).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
		model.getColumn(2).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));

		model.getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		model.getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

		dp.applyModel(tc);

		return dp;
	}

	/**
	 * @param target the target to connect to
	 * @param mode the dialog mode to spawn
	 * @return the dialog instance
	 */
	public static Component createDNSServerGlobalDialog(String target, WebInterfaceMode mode) {
		// Builds the DNS caching server dialog with an on/off switch for the server.
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities
		        .getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)), 0)));
		rc.setTableName("hm2DnsCachingServerGlobalGroup");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2DnsCachingServerAdminState"));
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());

		// The flush-cache button writes an action to the live device and is added only online.
		if (mode.isOnline()) {
			dp.getButtonArea().addToMainButtons(
				new ResetButton(Dialog2Utilities.getString("dialog.dnsServerGlobal.button.flushCache.text"), dp,
						"hm2DevMgmtActionFlushDnsCachingServerCache",
						HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_DNS_CACHING_SERVER_CACHE.FLUSH_DNS_CACHING_SERVER_CACHE));
		}

		dp.applyModel(rc);

		return dp;
	}

}
