/*
 * Builds the Swing panels for VLAN management on an SNMP agent: a VLAN table with one column per
 * port, the global VLAN counters with a clear action, per-port VLAN settings, and tables for MAC-,
 * subnet- and protocol-based VLAN assignment. Each public factory creates a DataPanel, wires a
 * table or record model to one or more MIB tables, and passes it to applyModel; loading and
 * writing then run through the panel's operations. In the VLAN table, a read model turns the port
 * lists of the current and static entries into short cell codes, and a write model turns edited
 * codes back into three port lists per row. The protocol dialog keeps two extra MIB tables on the
 * same agent as its main model. It uses them both to fill computed columns and to rewrite a
 * group's port and protocol assignments.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.OctetStringComparator;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.AbstractListModel;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.EntryMode;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.InterfaceTableModel;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RecordCreateContainer;
import com.renvaza.deviceMgmt.basedialog.RecordCreateManager;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ColumnHeaderToolTips;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.constants.HM2_PLATFORM_SWITCHING_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.JoinedMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The class VlanDialogs modify the vlan data.
 */
public class VlanDialogs
{
  /**
   * Codes shown in each port cell of the VLAN table. The read model can return all six, but the
   * combo editor offers only EMPTY, MEMBER, FORBIDDEN and UNTAGGED, so the two learned codes can
   * be displayed but never chosen.
   */
  private final static String UNTAGGED = "U";
  private final static String MEMBER = "T";
  private final static String FORBIDDEN = "F";
  /**
   * Learned codes mark a port that is in the current egress set but is not configured in that role
   * in the static entry.
   */
  private final static String LEARNED_UNTAGGED = "LU";
  private final static String LEARNED_MEMBER = "LT";
  private final static String EMPTY = "-";
  // positions of columns
  private final static int VLAN_ID_COLUMN = 0;
  /**
   * Column 1 holds the VLAN status. Every column after NAME_COLUMN is a port column, which is why
   * the write model tests NAME_COLUMN + 1 and the tooltip loop starts at 4.
   */
  private final static int CREATION_TIME_COLUMN = 2;
  private final static int NAME_COLUMN = 3;

  /**
   * Creates the Dialog for the VLAN configuration.
   * 
   * @param target
   *          the component of the parent, non null
   * @return the dialog
   */
  public static Component createVlanConfigurationDialog(final String target)
  {
    // The record button set is used here; the other dialogs in this class pick different operation
    // sets.
    final DataPanel dp = Dialog2Utilities.createDataPanel(target,
        Operation.RECORD_BUTTON_SET);

    // Model rows are VLANs, and extra columns come from the interfaces that pass the filter. The
    // read model below decides the text of each such port cell.
    InterfaceTableModel tm = new InterfaceTableModel(Dialog2Utilities
        .createPhysicalLRELAGNonMemberOfLRENonMemberOfLAGFilter(),
        new VlanConfigurationReadModel());

    // Each current entry is joined to the static entry whose VLAN index equals its own, as the
    // chain compares the two index values. The code later treats a null static value as meaning
    // that a VLAN has no static entry.
    JoinedMibTable jmT = new JoinedMibTable(
        "vlanTable", //
        DefaultMibTable
            .createStandardMibTable("ieee8021QBridgeVlanCurrentEntry"),
        new JoinedMibTable.ClientTable(DefaultMibTable
            .createStandardMibTable("ieee8021QBridgeVlanStaticEntry"),
            0,
            null, //
            // SNMP chain
            "\"ieee8021QBridgeVlanCurrentEntry.ieee8021QBridgeVlanIndex\" getValue "
                + "\"ieee8021QBridgeVlanStaticEntry.ieee8021QBridgeVlanStaticVlanIndex\" getValue == "));
    // The alias lets the single "index" attribute read whichever of the two index columns an entry
    // carries.
    jmT.setAlias("index", "ieee8021QBridgeVlanIndex",
        "ieee8021QBridgeVlanStaticVlanIndex");

    tm.setTable(jmT);
    // The attribute order fixes the column positions 0 to 3 that VLAN_ID_COLUMN,
    // CREATION_TIME_COLUMN and NAME_COLUMN rely on.
    tm.setAttributes(new MtTableModel.AliasElement("index",
        Dialog2Utilities.getMibString("ieee8021QBridgeVlanIndex"),
        "ieee8021QBridgeVlanIndex", "ieee8021QBridgeVlanStaticVlanIndex"),
        Dialog2Utilities.createElement("ieee8021QBridgeVlanStatus"),
        Dialog2Utilities.createElement("ieee8021QBridgeVlanCreationTime"),
        Dialog2Utilities.createElement("ieee8021QBridgeVlanStaticName"));
    // Rows are created and removed through the static row status, so only static entries are ever
    // created or destroyed from this table.
    tm.setEntryModel(new RowStatusModel(
        "ieee8021QBridgeVlanStaticRowStatus")
    {
      @Override
      public void remove(final MibTableEntry entry)
          throws InterruptedException, SnmpException
      {
        // Only a row that has a static entry is destroyed. A VLAN known only from the current
        // table sends nothing, and its row stays.
        if (entry.getValue2("ieee8021QBridgeVlanStaticRowStatus") != null)
        {
          // The instance OID is 1 followed by the VLAN index; VLAN 10, for example, is addressed
          // as 1.10, the same form that create builds.
          MibTableUtilities
              .setInstanceVariable(
                  dp.getAgent(),
                  "ieee8021QBridgeVlanStaticRowStatus",
                  new Oid(new Oid[] { new Oid(1),
                      new Oid(entry
                          .getGaugeValue("ieee8021QBridgeVlanStaticVlanIndex")
                          .longValue()) }),
                  SNMPv2_TC.RowStatus.DESTROY);
        }
      }

      @Override
      public Oid create(final SNMPAgent agent, final Oid index)
          throws InterruptedException, SnmpException
      {
        // Prefixes the entered index with 1 before the row-status create, so an index of 10 from
        // the create dialog becomes 1.10.
        return super.create(agent, new Oid(1).concat(index));
      }
    }, new VLANConfigurationWriteModel());
    // Editability rules for the VLAN columns and the port cells are in VLANCellEnabledModel below.
    tm.setCellEnabledModel(new VLANCellEnabledModel());
    TableContainer tc = new TableContainer(tm)
    {
      // Port VLAN table held by this container only. It is read on each load so the header
      // tooltips can show every port's dot1qPvid value.
      DefaultMibTable dot1qPortVlanEntry = DefaultMibTable
          .createStandardMibTable("dot1qPortVlanEntry");

      @Override
      public void doAction1(SNMPContainer.Action action) throws Exception
      {
        // Refreshed before super.doAction1 so that its entries are current by the time postAction1
        // builds the tooltips for the same load.
        if (action.getOperation().equals(Operation.LOAD))
        {
          dot1qPortVlanEntry.setAgent(getAgent());
          dot1qPortVlanEntry.refreshTable();
        }
        super.doAction1(action);
      }

      @Override
      public void postAction1(SNMPContainer.Action action)
      {
        // The superclass runs first, so the port columns read by the loop below already exist.
        super.postAction1(action);
        if (action.getOperation().equals(Operation.LOAD))
        {
          // create tooltips for the table header
          JTableHeader header = getTable().getTableHeader();
          ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
          InterfaceTableModel tm = (InterfaceTableModel) getTable()
              .getModel();

          // Column 4 is the first port column. Each port column header gets an HTML tooltip of the
          // dot1qPvid label followed by that port's PVID value, looked up by the port number
          // behind the column.
          for (int c = 4; c < getTable().getColumnCount(); c++)
          {
            TableColumn col = getTable().getColumnModel().getColumn(c);

            try
            {
              tips.setToolTip(
                  col,
                  "<html><b>"
                      + Dialog2Utilities.getMibString("dot1qPvid")
                      + " "
                      + dot1qPortVlanEntry
                          .getEntry(
                              "dot1dBasePort",
                              Integer.valueOf(tm.getPortFromColumn(c)))
                          .getValue2("dot1qPvid") + "</html>");
            }
            catch (MissingResourceException | AttributeNotDefinedException
                | MibTableEntryException | VarBindException ex)
            {
              // When the resource string or the port's entry or value is missing, the column gets
              // no tooltip instead of failing the whole load.
              tips.setToolTip(col, null);
            }
          }
          header.addMouseMotionListener(tips);
        }
      }
    };
    // Re-applies renderers and editors after every structure change of the model, such as a load
    // that adds port columns, and is registered ahead of the model's other listeners.
    tm.addTableModelListenerAtFirstPosition(new TableModelListener()
    {
      @Override
      public void tableChanged(TableModelEvent e)
      {
        if (SwingTableUtilities.isTableStructureChanged(e))
        {
          // Creation time is stored as TimeTicks and is shown through the TimeTicks converter
          // instead of as a raw number.
          tc.getTable().getColumnModel().getColumn(CREATION_TIME_COLUMN)
              .setCellRenderer(
                  new TextCellRenderer<>(
                      Converter.TIME_TICKS_CONVERTER));
          // Every port column gets its own new tagging combo editor, so all of them offer the same
          // four codes.
          for (int i = NAME_COLUMN + 1; i < tc.getTable().getColumnModel()
              .getColumnCount(); i++)
          {
            tc.getTable().getColumnModel().getColumn(i)
                .setCellEditor(new VLANTaggingComboBoxEditor());
          }
        }
      }
    });
    // New VLANs are entered through a dialog that asks only for the static VLAN index, which
    // create then prefixes with 1.
    tc.getTable().setEntryMode(EntryMode.DIALOG);
    tc.getTable()
        .getEntryDialog()
        .setDialogInfo(EntryDialog.Type.CREATE,
            null,
            Dialog2Utilities.getMibString("ieee8021QBridgeVlanStaticVlanIndex"),
            null);
    tc.addOptionalTable("ieee8021QBridgeVlanStaticEntry");
    // From here the panel's load and write operations drive the container and its joined table.
    dp.applyModel(tc);
    return dp;
  }

  /**
   * Creates the dialog for the VLAN global collection.
   * 
   * @param target
   *          the component of the parent, non null
   * @return the dialog
   */
  public static Component createVlanGlobalDialog(final String target)
  {
    // Only loading is offered; the single change this dialog makes goes through the extra clear
    // button.
    final DataPanel dp = Dialog2Utilities.createDataPanel(target,
        Operation.LOAD_BUTTON_SET);
    // One frame lays out the elements at positions 0 to 3 under a single title.
    RecordContainer rc = new RecordContainer(new FrameLayoutManager(
        new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.vlan_global.frame"),
            new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal),
            Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2),
            Integer.valueOf(3))));
    // dot1qBase holds scalars, so the record is read at instance 0.
    rc.setTableName("dot1qBase");
    rc.setInstance(new Oid(0));
    List<BaseElement> elements = new ArrayList<>();
    elements.add(Dialog2Utilities.createElement("dot1qMaxVlanId"));
    elements
        .add(Dialog2Utilities.createElement("dot1qMaxSupportedVlans"));
    elements.add(Dialog2Utilities.createElement("dot1qNumVlans"));
    BaseElement[] elementsArray = new BaseElement[elements.size()];
    elements.toArray(elementsArray);
    rc.setAttributeName(elementsArray);
    dp.applyModel(rc);

    // The clear button sits among the main buttons and asks for confirmation before it acts.
    JButton clearButton = new JButton(Dialog2Utilities.getString("dialog.vlan_global.button"));
    dp.getButtonArea().addToMainButtons(clearButton);

    clearButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        int answer = OptionPane.showConfirmDialog(dp,
            Dialog2Utilities.getString("dialog.vlan_global.questionClearVLAN"),
            Dialog2Utilities.getString("global.string.question"),
            JOptionPane.OK_CANCEL_OPTION);

        // The clear request goes out only when the user confirms with OK; cancel or closing the
        // dialog does nothing.
        if (answer == JOptionPane.OK_OPTION)
        {
          dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp)
          {
            @Override
            public Void doInBackground() throws Exception
            {
              // Sets hm2AgentClearVlan to its ENABLE value on the panel's agent, through the
              // panel's background runner.
              MibTableUtilities.setScalarVariable(dp.getAgent(),
                  "hm2AgentClearVlan",
                  HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_CLEAR_VLAN.ENABLE);
              return null;
            }

            // done does nothing, so the counters on screen stay as they were until the user loads
            // again.
            @Override
            public void done(Void v)
            {

            }

            @Override
            public String getStartInfo()
            {
              // This text is what the panel shows while the background set runs.
              return Dialog2Utilities.getString("dialog.vlan_global.button");
            }
          });
        }
      }
    });

    return dp;
  }

  /**
   * Produces the code for one VLAN row and one port column. The current egress and untagged lists
   * decide whether the port is active and tagged, and the static lists decide whether that role is
   * configured or only learned.
   */
  static class VlanConfigurationReadModel
      implements InterfaceTableModel.ReadModel
  {
    @Override
    public Object read(final InterfaceTableModel model, final int rowIndex,
        final int columnIndex)
    {
      String returnVal = EMPTY;
      // The current lists are always read; the static lists start empty and are filled only when
      // the row has a static entry.
      PortList egressList = new PortList(model.getEntryAtIndex(rowIndex)
          .getOctetStringValue("ieee8021QBridgeVlanCurrentEgressPorts"));
      PortList untaggedCurrentList = new PortList(model
          .getEntryAtIndex(rowIndex)
          .getOctetStringValue("ieee8021QBridgeVlanCurrentUntaggedPorts"));
      PortList memberList = new PortList();
      PortList forbiddenList = new PortList();
      PortList untaggedList = new PortList();
      // A non-null static name is the test for a static entry. Without one, the static lists stay
      // empty, so any port in the current egress set reads as LU or LT.
      if (model.getEntryAtIndex(rowIndex).getValue2(
          "ieee8021QBridgeVlanStaticName") != null)
      {
        memberList = new PortList(model.getEntryAtIndex(rowIndex)
            .getOctetStringValue("ieee8021QBridgeVlanStaticEgressPorts"));
        forbiddenList = new PortList(model.getEntryAtIndex(rowIndex)
            .getOctetStringValue("ieee8021QBridgeVlanForbiddenEgressPorts"));
        untaggedList = new PortList(model.getEntryAtIndex(rowIndex)
            .getOctetStringValue("ieee8021QBridgeVlanStaticUntaggedPorts"));
      }

      int p = model.getPortFromColumn(columnIndex);

      // Example: egress {1,2,3}, current untagged {1}, static member {1,2}, static untagged {1},
      // forbidden {4}. Port 1 gives U, port 2 gives T, port 3 gives LT, port 4 gives F, and port 5
      // gives -.
      if (egressList.contains(p))
      {
        if (untaggedCurrentList.contains(p))
        {
          // untagged
          if ((untaggedList.contains(p)) && (memberList.contains(p)))
          {
            returnVal = UNTAGGED;
          }
          else
          {
            returnVal = LEARNED_UNTAGGED;
          }

        }
        else
        {
          // tagged
          if (memberList.contains(p))
          {
            returnVal = MEMBER;
          }
          else
          {
            returnVal = LEARNED_MEMBER;
          }

        }
      }
      else
      {
        // The forbidden list is checked only for ports outside the current egress set, so a port
        // that is both active and forbidden shows its active code.
        if (forbiddenList.contains(p))
        {
          returnVal = FORBIDDEN;
        }
        else
        {
          returnVal = EMPTY;
        }

      }
      return returnVal;
    }
  }

  /**
   * Adds VLAN-specific rules on top of the base editability decision.
   */
  static class VLANCellEnabledModel extends MtCellEnabledModel
  {

    @Override
    public Boolean isCellEditable(final TableModel tableModel,
        final int rowIndex, final int columnIndex)
    {
      boolean editable = super.isCellEditable(tableModel, rowIndex,
          columnIndex);
      // The VLAN ID column is never editable. The name column is editable only when the row has a
      // static row status, so VLANs without a static entry cannot be renamed.
      if (columnIndex == VLAN_ID_COLUMN)
      {
        editable = false;
      }
      else if (columnIndex == NAME_COLUMN)
      {
        // check something is filled
        editable = (((MtTableModel) tableModel).getEntryAtIndex(rowIndex)
            .getValue2("ieee8021QBridgeVlanStaticRowStatus") != null);
      }
      return editable;
    }

    /**
     * Cells outside the attribute columns, such as the port columns, can be edited only for rows
     * with a static row status, in line with the name column rule.
     */
    @Override
    protected boolean isCellEditableForNonAttribute(final TableModel tableModel,
        final int rowIndex, final int colIndex)
    {
      MibTableEntry e = ((MtTableModel) tableModel).getEntryAtIndex(rowIndex);
      return (e.getValue2("ieee8021QBridgeVlanStaticRowStatus") != null);
    }

  }

  /**
   * Combo editor for one port cell, limited to the four codes that can be written.
   */
  private static class VLANTaggingComboBoxEditor extends ComboBoxCellEditor
  {
    public VLANTaggingComboBoxEditor()
    {
      // Item order in the drop-down is -, T, F, U.
      getComponent().addItem(EMPTY);
      getComponent().addItem(MEMBER);
      getComponent().addItem(FORBIDDEN);
      getComponent().addItem(UNTAGGED);
    }
  }

  /**
   * Collects the edits made in port columns, groups them by row, and turns them into three
   * port-list values per row before the base cell-based write sends the rest.
   */
  static class VLANConfigurationWriteModel
      extends
      MtTableModel.CellBasedWrite
  {
    /**
     * Removes the port only when it is present, so clearing a port that is not in the list does
     * nothing.
     */
    private void removePort(final PortList pl, final int port)
    {
      if (pl.contains(port))
      {
        pl.remove(port);
      }
    }

    /**
     * Edits are folded into one WriteMap per row, so several changed ports in the same VLAN are
     * sent as one value per list instead of once per cell.
     */
    @Override
    public void write(final MtTableModel tableModel) throws InterruptedException,
        SnmpException
    {
      // The key is the model row index, and the value holds the three lists being built for that
      // row.
      Map<Integer, WriteMap> map = new HashMap<>();

      Iterator<AbstractEditableTableModel.CValue> it = tableModel
          .getModifiedValues().listIterator();
      while (it.hasNext())
      {
        // The cast assumes the modified values of this model are cell values with a row and
        // column.
        MtTableModel.CellValue cell = (MtTableModel.CellValue) it.next();
        // Only port columns are handled here; edits in other columns stay in the modified list for
        // super.write.
        if (cell.getCol() >= NAME_COLUMN + 1)
        {
          // Reads the cell's current value, which is one of the four codes the combo editor
          // allows.
          Object value = tableModel.getValueAt(cell.getRow(), cell.getCol());
          int port = ((InterfaceTableModel) tableModel)
              .getPortFromColumn(cell.getCol());
          PortList memberList;
          PortList forbiddenList;
          PortList untaggedList;
          // Reusing an existing WriteMap lets a second edited port in the same row extend lists
          // already changed by the first.
          if (map.containsKey(cell.getRow()))
          {
            WriteMap writeMap = map.get(cell.getRow());
            memberList = writeMap.memberList;
            forbiddenList = writeMap.forbiddenList;
            untaggedList = writeMap.untaggedList;

          }
          else
          {
            // The starting point is the row's static lists, so ports that were not edited keep
            // their configured state.
            memberList = new PortList(
                (OctetString) tableModel
                    .getEntryAtIndex(cell.getRow())
                    .getValue2(
                        "ieee8021QBridgeVlanStaticEgressPorts"));
            forbiddenList = new PortList(
                (OctetString) tableModel
                    .getEntryAtIndex(cell.getRow())
                    .getValue2(
                        "ieee8021QBridgeVlanForbiddenEgressPorts"));
            untaggedList = new PortList(
                (OctetString) tableModel
                    .getEntryAtIndex(cell.getRow())
                    .getValue2(
                        "ieee8021QBridgeVlanStaticUntaggedPorts"));
            WriteMap writeMap = new WriteMap(forbiddenList,
                memberList, untaggedList);
            map.put(cell.getRow(), writeMap);
          }
          // Each code sets the port's membership in all three lists at once. With port 5: U adds
          // it to untagged and member and drops it from forbidden; T adds member and drops
          // untagged and forbidden; F adds forbidden and drops the other two; - drops it from all
          // three.
          if (value.equals(UNTAGGED))
          {
            untaggedList.add(port);
            memberList.add(port);
            removePort(forbiddenList, port);
          }
          else if (value.equals(MEMBER))
          {
            memberList.add(port);
            removePort(untaggedList, port);
            removePort(forbiddenList, port);
          }
          else if (value.equals(FORBIDDEN))
          {
            forbiddenList.add(port);
            removePort(untaggedList, port);
            removePort(memberList, port);
          }
          else if (value.equals(EMPTY))
          {
            removePort(untaggedList, port);
            removePort(memberList, port);
            removePort(forbiddenList, port);
          }
          // The handled cell leaves the modified list, so super.write does not try to write a port
          // column by itself.
          it.remove();
        }
      }

      // For each touched row, the forbidden, egress and untagged lists are written to the entry in
      // that order.
      Iterator<Map.Entry<Integer, WriteMap>> it2 = map.entrySet().iterator();
      while (it2.hasNext())
      {
        Map.Entry<Integer, WriteMap> s = it2.next();
        WriteMap m = s.getValue();

        tableModel
            .getEntryAtIndex(s.getKey())
            .writeValue("ieee8021QBridgeVlanForbiddenEgressPorts",
                m.forbiddenList.getAsn1TypeClear());
        tableModel
            .getEntryAtIndex(s.getKey())
            .writeValue("ieee8021QBridgeVlanStaticEgressPorts",
                m.memberList.getAsn1TypeClear());
        tableModel
            .getEntryAtIndex(s.getKey())
            .writeValue("ieee8021QBridgeVlanStaticUntaggedPorts",
                m.untaggedList.getAsn1TypeClear());
      }
      // The base write then handles any remaining edits, such as a changed name.
      super.write(tableModel);
    }
  }

  /**
   * Holds the three port lists being built for one VLAN row during a write.
   */
  private static class WriteMap
  {
    PortList forbiddenList;
    PortList memberList;
    PortList untaggedList;

    public WriteMap(final PortList forbiddenList, final PortList memberList,
        final PortList untaggedList)
    {
      this.forbiddenList = forbiddenList;
      this.memberList = memberList;
      this.untaggedList = untaggedList;
    }
  }

  /**
   * Creates the dialog for the port of the vlan collection
   * 
   * @param target
   *          the component of the parent, non null
   * @return the dialog
   */
  public static Component createVlanPortDialog(final String target)
  {
    // Loading and writing are offered; no create or remove operations are available.
    final DataPanel dp = Dialog2Utilities.createDataPanel(target,
        Operation.LOAD_WRITE_BUTTON_SET);
    MtTableModel tm = new MtTableModel();
    // The sorter also acts as the row filter, so only interfaces that pass it are shown in both
    // tables that share it.
    TableRowSorter<MtTableModel> sorter = Dialog2Utilities
        .createVlanOtherMemberOfLREMemberOfLagFilter(tm);

    // Rows come from ifEntry. The bridge port and port VLAN tables are joined to it by master
    // index, so each row combines an interface with its bridge port data.
    tm.setTableName("ifEntry");
    tm.addClientTable("dot1dBasePortEntry", "masterIndex");
    tm.addClientTable("dot1qPortVlanEntry", "masterIndex");

    // No row model is set, so rows are neither created nor removed here; edited cells are written
    // one by one.
    tm.setEntryModel(null, new MtTableModel.CellBasedWrite());

    List<BaseElement> elements = new ArrayList<>();
    elements.add(Dialog2Utilities.createElement("dot1dBasePort"));
    elements.add(Dialog2Utilities.createElement("dot1qPvid"));
    elements
        .add(Dialog2Utilities.createElement("dot1qPortAcceptableFrameTypes"));
    elements.add(Dialog2Utilities.createElement("dot1qPortIngressFiltering"));
    BaseElement[] elementsArray = new BaseElement[elements.size()];
    elements.toArray(elementsArray);
    tm.setAttributes(elementsArray);
    TableContainer tc = new TableContainer(tm)
    {

      // VLAN indices read on each load, and used as the choices of the combo editor installed
      // afterwards.
      List<Oid> vlanIds;

      @Override
      public void doAction1(SNMPContainer.Action action) throws Exception
      {
        if (action.getOperation().equals(Operation.LOAD))
        {
          // The VLAN list is taken from the index list of dot1qVlanStaticName, so only VLANs that
          // have a static entry are offered.
          vlanIds = MibTableUtilities.getIndexList(getAgent(),
              "dot1qVlanStaticName");
        }
        super.doAction1(action);
      }

      @Override
      public void postAction1(SNMPContainer.Action action)
      {
        if (action.getOperation().equals(Operation.LOAD))
        {
          // The editor lists the loaded VLAN indices. The converter parses the chosen item's text
          // as an integer and wraps it in a Gauge for writing, and it selects the item whose text
          // matches the cell value when editing starts.
          ComboBoxCellEditor.ComboBoxCellEditor2 editor = new ComboBoxCellEditor.ComboBoxCellEditor2<>(
              vlanIds, new ComboBoxConverter()
              {

                @Override
                public Object getSelectedItem(final JComboBox editorComponent)
                    throws Editor.InvalidValueException
                {
                  return new Gauge(Integer.parseInt(editorComponent
                      .getSelectedItem().toString()));
                }

                @Override
                public void setSelectedItem(final JComboBox editorComponent,
                    final Object value) throws Editor.InvalidValueException
                {
                  editorComponent.setSelectedItem(value.toString());
                }
              });
          // The editor is installed after each load because the list of VLANs can change between
          // loads.
          getTable().getColumnModel().getColumn(0).setCellEditor(editor);
        }
        super.postAction1(action);
      }
    };
    // One leading column stays fixed while the rest of the table scrolls; its cells are drawn by
    // the port cell renderer.
    tc.setFixedColumns(1);
    TableColumnModel model = tc.getTable().getColumnModel();
    tc.getFixedTable()
        .getColumnModel()
        .getColumn(0)
        .setCellRenderer(new TextCellRenderer.PortCellRenderer());
    // Column 2 is edited and drawn as an enabled/disabled check box instead of as a raw value.
    model.getColumn(2).setCellEditor(
        CheckBoxCellEditor.getEnabledStatusInstance());
    model.getColumn(2).setCellRenderer(
        CheckBoxCellRenderer.getEnabledStatusInstance());
    tc.getTable().setPreferredHeaderHeight(50);
    // Both tables share one sorter, so sorting and filtering apply to them alike and their rows
    // stay aligned.
    tc.getTable().setRowSorter(sorter);
    tc.getFixedTable().setRowSorter(sorter);

    tc.addOptionalTable("dot1dBasePortEntry");
    tc.addOptionalTable("dot1qPortVlanEntry");
    tc.addOptionalTable("hm2AgentSwitchPortDVlanTagEntry");
    dp.applyModel(tc);

    return dp;
  }

  
  /**
   * Creates the dialog for the Voice vlan.
   * 
   * @param target
   *          the component of the parent
   * @return the dialog
   */
  public static Component createVlanVoiceDialog(final String target)
  {
    // The whole voice VLAN dialog is built by VlanVoicePanel; this method only wraps it in a data
    // panel with load and write buttons.
    return Dialog2Utilities.createDataPanel(target,
        Operation.LOAD_WRITE_BUTTON_SET, new VlanVoicePanel());
  }

  /**
   * This method creates the Dialog for the MAC based VLAN
   * 
   * @param target
   *          the component of the parent
   * @param mode
   *          the webinterfacemode
   * @return the Dialog
   */
  public static Component createMACBasedVLANDialog(final String target, WebInterfaceMode mode)
  {
    // The panel offers load, write and remove, and the mode is passed through to the data panel.
    final DataPanel dp = Dialog2Utilities.createDataPanel(target,
        Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);
    MtTableModel tm = new MtTableModel();
    tm.setTableName("hm2AgentSwitchVlanMacAssociationEntry");
    tm.setAttributes(
        Dialog2Utilities
            .createElement("hm2AgentSwitchVlanMacAssociationMacAddress"),
        Dialog2Utilities
            .createElement("hm2AgentSwitchVlanMacAssociationVlanId"));
    // Rows are created and removed through the association row status, and changes are written a
    // row at a time.
    tm.setEntryModel(new RowStatusModel(
        "hm2AgentSwitchVlanMacAssociationRowStatus"),
        new MtTableModel.RowBasedWrite());
    TableContainer tc = new TableContainer(tm);
    // A sorter is set on the table, and column 0 uses an OctetString comparator so MAC addresses
    // sort by their octet values instead of by plain text.
    TableRowSorter<TableModel> sorter = new TableRowSorter<>(tm);
    tc.getTable().setRowSorter(sorter);
    sorter.setComparator(0, new OctetStringComparator());
    dp.applyModel(tc);
    // Separate container for entering a new association, with labels from the dialog2 resource
    // bundle.
    RecordCreateContainer rcc = new RecordCreateContainer(tc,
        "com.renvaza.deviceMgmt.dialog2.Resources");
    // New entries take the MAC address through a MAC format text field, so malformed addresses are
    // caught before anything is written.
    rcc.setEditor(0, new TextFieldEditor<>(
        new TextFieldFormat.MacAddressFormat(false)));
    // The create panel offers only a write button. The record create manager links it to the main
    // panel and loads on the next and back steps it names.
    DataPanel createPanel = Dialog2Utilities.createDataPanel(target,
        Operation.WRITE_BUTTON_SET, rcc);
    new RecordCreateManager(dp, createPanel,
        RecordCreateManager.LOAD_ON_NEXT_AND_BACK_SET, 2);
    return dp;
  }

  /**
   * This method creates the Dialog for the Subnet based VLAN.
   * 
   * @param target
   *          the component of the parent
   * @param mode
   *          the webinterfacemode
   * @return the Dialog
   */
  public static Component createSubnetBasedVLANDialog(final String target,
      final WebInterfaceMode mode)
  {
    // Built like the MAC-based dialog, with an IP address, subnet mask and VLAN ID per
    // association; no custom sorter or create editor is set.
    final DataPanel dp = Dialog2Utilities.createDataPanel(target,
        Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);
    MtTableModel tm = new MtTableModel();
    tm.setTableName("hm2AgentSwitchVlanSubnetAssociationEntry");
    tm.setAttributes(Dialog2Utilities
        .createElement("hm2AgentSwitchVlanSubnetAssociationIPAddress"),
        Dialog2Utilities
            .createElement("hm2AgentSwitchVlanSubnetAssociationSubnetMask"),
        Dialog2Utilities
            .createElement("hm2AgentSwitchVlanSubnetAssociationVlanId"));
    tm.setEntryModel(new RowStatusModel(
        "hm2AgentSwitchVlanSubnetAssociationRowStatus"),
        new MtTableModel.RowBasedWrite());
    TableContainer tc = new TableContainer(tm);
    dp.applyModel(tc);
    // Without setEditor calls, the create panel uses its default editors for all three attributes.
    RecordCreateContainer rcc = new RecordCreateContainer(tc,
        "com.renvaza.deviceMgmt.dialog2.Resources");
    DataPanel createPanel = Dialog2Utilities.createDataPanel(target,
        Operation.WRITE_BUTTON_SET, rcc);
    new RecordCreateManager(dp, createPanel,
        RecordCreateManager.LOAD_ON_NEXT_AND_BACK_SET, 2);
    return dp;
  }

  /**
   * This method creates the Dialog for the Protocol based VLAN.
   * 
   * @param target
   *          the component of the parent
   * @param mode
   *          the webinterfacemode
   * @return the Dialog
   */
  
  public static Component createProtocolBasedVLANDialog(final String target,
      WebInterfaceMode mode)
  {

    final DataPanel dp = Dialog2Utilities
        .createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);

    // Extra tables for the group-to-port and group-to-protocol links. Only the named columns are
    // read, and the model below keeps them on its agent and refreshes them.
    final DefaultMibTable hm2AgentProtocolGroupPortEntry = new DefaultMibTable(
        new String[] { "hm2AgentProtocolGroupId",
            "hm2AgentProtocolGroupPortIfIndex",
            "hm2AgentProtocolGroupPortStatus" });
    final DefaultMibTable hm2AgentProtocolGroupProtocolEntry = new DefaultMibTable(
        new String[] { "hm2AgentProtocolGroupId",
            "hm2AgentProtocolGroupProtocolID",
            "hm2AgentProtocolGroupProtocolStatus" });

    // The overrides keep both extra tables on the same agent as the main model and refresh them on
    // every load.
    final MtTableModel tm = new MtTableModel()
    {
      @Override
      public void setAgent(SNMPAgent agent) throws IllegalStateException
      {
        super.setAgent(agent);
        hm2AgentProtocolGroupPortEntry.setAgent(agent);
        hm2AgentProtocolGroupProtocolEntry.setAgent(agent);
      }

      @Override
      public void doAction(SNMPContainer.Action action) throws Exception
      {
        if (action.getOperation().equals(Operation.LOAD))
        {
          // Refreshed before super.doAction so the computed port and protocol columns read data
          // from the same load as the group rows.
          hm2AgentProtocolGroupPortEntry.refreshTable();
          hm2AgentProtocolGroupProtocolEntry.refreshTable();
        }
        super.doAction(action);
      }

    };
    tm.setTableName("hm2AgentProtocolGroupEntry");
    // Three MIB columns are followed by two computed text columns that list each group's ports and
    // protocols.
    tm.setAttributes(
        Dialog2Utilities.createElement("hm2AgentProtocolGroupId"),
        Dialog2Utilities.createElement("hm2AgentProtocolGroupName"),
        Dialog2Utilities.createElement("hm2AgentProtocolGroupVlanId"),
        new MtTableModel.Element(Dialog2Utilities.getString("global.string.port"), String.class)
        {

      @Override
      public Object getValue(MibTableEntry entryAtIndex, int row,
          int column)
      {
        StringBuilder builder = new StringBuilder();

        // Only active port links of this group are used. Each interface index is turned into a
        // port name through the agent's converter, and the names are joined with ", ".
        Vector<MibTableEntry> protocolEntries = hm2AgentProtocolGroupPortEntry
            .getEntry(
                new String[] { "hm2AgentProtocolGroupId",
                    "hm2AgentProtocolGroupPortStatus" }, new Object[] {
                    entryAtIndex
                        .getIntegerValue("hm2AgentProtocolGroupId"),
                    SNMPv2_TC.RowStatus.ACTIVE });
        Iterator<MibTableEntry> it = protocolEntries.iterator();
        while (it.hasNext())
        {
          builder.append(((AgentModel) tm.getAgent()).getIfIndexConverter()
              .getPortID(it.next()
                  .getIntegerValue("hm2AgentProtocolGroupPortIfIndex")));
          if (it.hasNext())
          {
            builder.append(", ");
          }
        }
        return builder.toString();

      }
    }, new MtTableModel.Element(Dialog2Utilities.getString("dialog.protocolBaseVLAN.column.protocols"), String.class)
    {
      @Override
      public Object getValue(MibTableEntry entryAtIndex, int row,
          int column)
      {
        StringBuilder builder = new StringBuilder();

        // All protocol links of the group are listed, whatever their status, unlike the port
        // column, which filters on ACTIVE.
        Vector<MibTableEntry> protocolEntries = hm2AgentProtocolGroupProtocolEntry
            .getEntry(
                new String[] { "hm2AgentProtocolGroupId", }, new Object[] {
                    entryAtIndex
                        .getIntegerValue("hm2AgentProtocolGroupId") });
        Iterator<MibTableEntry> it = protocolEntries.iterator();
        while (it.hasNext())
        {
          // The protocol ID is shown as 0x plus four hex digits. 2048, for example, becomes "800",
          // is padded to "0800" and gives "0x0800", which the map then shows as ip.
          String hexValue = Integer.toHexString(it.next()
              .getIntegerValue("hm2AgentProtocolGroupProtocolID"));

          String value = "0x"
              + (hexValue.length() == 4 ? hexValue : "0" + hexValue);

          List<Entry<String, String>> l = new ArrayList<Entry<String, String>>();
          l.add(new Entry<String, String>("0x0800", "ip"));
          l.add(new Entry<String, String>("0x8137", "ipx"));
          l.add(new Entry<String, String>("0x0806", "arp"));
          // IDs outside the three mapped values are shown through the map converter, with the true
          // flag passed as given.
          builder.append(new Converter.MapConverter(l, true)
              .convert2String(value));
          if (it.hasNext())
          {
            builder.append(", ");
          }
        }
        return builder.toString();
      }
    });
    // Rows are created and removed through hm2AgentProtocolGroupStatus, and writes are made a row
    // at a time in the write mode set here.
    tm.setEntryModel(new RowStatusModel("hm2AgentProtocolGroupStatus"),
        new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, true)));

    TableContainer tc = new TableContainer(tm);

    dp.applyModel(tc);

    // Create first fetches the VLAN list in the background, then asks for a name and a VLAN, then
    // creates the group in a second background step.
    JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
    createButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {

        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<Integer>>(dp)
        {
          @Override
          public List<Integer> doInBackground() throws Exception
          {
            // The VLAN list is fetched off the dialog thread, and done receives it.
            return Dialog2Utilities.getVlanList(dp.getAgent());
          }

          @Override
          public void done(List<Integer> backgroundData)
          {
            JPanel p = new JPanel(new FlowLayout());
            p.add(new JLabel(Dialog2Utilities.getMibString(
                "hm2AgentProtocolGroupName"
            )));
            // The name field is bound to the MIB format of the group name, so its value comes back
            // as an OctetString.
            TextFieldEditor nameEditor = new TextFieldEditor<>(
                new TextFieldFormat.MIBFormat("hm2AgentProtocolGroupName"));
            p.add(nameEditor);

            p.add(new JLabel(Dialog2Utilities.getMibString(
                "hm2AgentProtocolGroupVlanId"
            )));
            // The VLAN choice is limited to the VLANs just fetched.
            ComboBoxEditor vlanEditor = new ComboBoxEditor<Integer>(backgroundData);
            p.add(vlanEditor);

            if (JOptionPane.showOptionDialog(dp, p, Dialog2Utilities
                .getString("global.button.createEntry.text"),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null, null, null) == JOptionPane.OK_OPTION)
            {
              try
              {
                // Reading the two values happens before any SNMP set. A failure here shows an
                // error dialog, and nothing is created.
                final OctetString name = (OctetString) nameEditor
                    .getValue();
                final Integer vlanId = (Integer) vlanEditor.getValue();

                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp)
                {
                  @Override
                  public Void doInBackground() throws Exception
                  {
                    // The new group takes the next free hm2AgentProtocolGroupId, searched from 1
                    // upward.
                    Oid nextFreeIndex = MibTableUtilities
                        .getNextFreeIndex(dp.getAgent(),
                            "hm2AgentProtocolGroupId", 1);
                    // The row is created with CREATE_AND_GO first; VLAN ID and name are then set
                    // on that same index in one call.
                    MibTableUtilities.setInstanceVariable(tm.getAgent(),
                        "hm2AgentProtocolGroupStatus", nextFreeIndex,
                        SNMPv2_TC.RowStatus.CREATE_AND_GO);

                    MibTableUtilities.setInstanceVariables(tm.getAgent(),
                        new String[] { "hm2AgentProtocolGroupVlanId",
                            "hm2AgentProtocolGroupName" },
                        nextFreeIndex, new Object[] { vlanId, name });
                    return null;
                  }

                  @Override
                  public void done(Void backgroundData)
                  {
                    // The table is reloaded after the create so the new group appears.
                    dp.doOperation(Operation.LOAD,
                        SNMPContainer.Mode.ASYNCHRON);
                  }

                });
              }
              catch (Exception ex)
              {
                BaseDialogUtilities.showExceptionDialog(p, ex);
              }
            }
          }

        });

      }
    });
    // Create is placed at position 2 among the main buttons, and assignment at position 3.
    dp.getButtonArea().addToMainButtons(createButton, 2);

    final JButton assignmentButton = new JButton(Dialog2Utilities.getString("dialog.protocolBasedVLAN.allocate.text"));
    assignmentButton.addActionListener(new ActionListener()
    {
      // Group ID of the selected row, kept on the listener so the background step started from
      // done can use it. If reading the ID fails, it keeps whatever value it held before.
      Integer groupID = null;

      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Assignment works on exactly one group; no selection and multiple selections each stop
        // with an error message.
        if (tc.getTable().getSelectedRowCount() > 1)
        {
          OptionPane.showMessageDialog(dp, Dialog2Utilities
              .getString("dialog.staticAddressTable.errorMessage.selectOneRow"), Dialog2Utilities
              .getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
          return;
        }
        if (tc.getTable().getSelectedRowCount() == 0)
        {
          OptionPane.showMessageDialog(dp, Dialog2Utilities
              .getString("dialog.staticAddressTable.errorMessage.NoRowSelected"), Dialog2Utilities
              .getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
          return;
        }

        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<Integer>>(dp)
        {

          @Override
          public List<Integer> doInBackground() throws Exception
          {
            // Candidate ports are the interfaces that pass the same filter as the VLAN
            // configuration table.
            return Dialog2Utilities
                .getIfIndexList(
                    dp.getAgent(),
                    Dialog2Utilities
                        .createPhysicalLRELAGNonMemberOfLRENonMemberOfLAGFilter());
          }

          @Override
          public void done(List<Integer> backgroundData)
          {
            List<Integer> dedicatedPorts = new ArrayList<>();
            List<Integer> possiblePorts = backgroundData;
            try
            {
              // The selected view row is converted to a model row first, since the visible order
              // may differ from the model order.
              groupID = tm
                  .getTable()
                  .getEntryAt(
                      tc.getTable().convertRowIndexToModel(
                          tc.getTable().getSelectedRow()))
                  .getIntegerValue("hm2AgentProtocolGroupId");
            }
            catch (MibTableEntryException e1)
            {

            }
            // get all dedicated Ports
            Vector<MibTableEntry> portEntries = hm2AgentProtocolGroupPortEntry
                .getEntry(new String[] { "hm2AgentProtocolGroupId",
                    "hm2AgentProtocolGroupPortStatus" }, new Object[] {
                    groupID, SNMPv2_TC.RowStatus.ACTIVE });
            // Ports already linked to the group are those with an ACTIVE port entry in the table
            // read at the last load.
            Iterator<MibTableEntry> it = portEntries.iterator();
            while (it.hasNext())
            {
              dedicatedPorts.add(it.next()
                  .getIntegerValue("hm2AgentProtocolGroupPortIfIndex"));
            }

            // Candidate ports that are already linked are left out of the possible list, so each
            // port appears in only one of the two lists.
            AbstractListModel dedicatedAppListModel = new PortListModel(dedicatedPorts.toArray(new Integer[0]));
            AbstractListModel possibleAppListModel = new PortListModel();
            for (Integer possiblePort : possiblePorts)
            {
              if (!dedicatedAppListModel.contains(possiblePort))
              {
                possibleAppListModel.addElement(possiblePort);
              }
            }
            EntryDialog.EditorComponent editor = new EntryDialog.EditorComponent(
                dedicatedAppListModel, possibleAppListModel,
                Dialog2Utilities
                    .getString("dialog.protocolBasedVLAN.text.possiblePorts"),
                Dialog2Utilities
                    .getString("dialog.protocolBasedVLAN.text.dedicatedPorts"));
            // Both lists show port names resolved from interface indices through the container's
            // agent.
            editor.setListCellRenderer(new PortListCellRenderer(
                tc.getAgent()));

            // get all dedicated protocols
            Vector<MibTableEntry> protocolEntries = hm2AgentProtocolGroupProtocolEntry
                .getEntry(
                    new String[] { "hm2AgentProtocolGroupId",
                        "hm2AgentProtocolGroupProtocolStatus" },
                    new Object[] { groupID, SNMPv2_TC.RowStatus.ACTIVE });
            List<String> protocols = new ArrayList<>();

            // Active protocol IDs are formatted the same way as in the protocols column, so the
            // list shows 0x0800 rather than 2048.
            Iterator<MibTableEntry> it1 = protocolEntries.iterator();
            while (it1.hasNext())
            {
              String hexValue = Integer.toHexString(it1.next()
                  .getIntegerValue("hm2AgentProtocolGroupProtocolID"));
              String value = "0x"
                  + (hexValue.length() == 4 ? hexValue : "0" + hexValue);
              protocols.add(value);
            }

            // The dialog shows the port chooser above a protocol list that can be edited.
            AssignmentComponent p = new AssignmentComponent(editor, protocols);

            if (JOptionPane.showOptionDialog(dp, p, Dialog2Utilities
                .getString("dialog.protocolBasedVLAN.allocate.text"),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null, null, null) == JOptionPane.OK_OPTION)
            {
              // A null input ends the action without any change.
              if (p.getInput() == null) return;
              dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp)
              {
                @Override
                public Void doInBackground() throws Exception
                {
                  // Rewriting is done by destroying every active port link of the group, then
                  // creating one link per chosen port with CREATE_AND_GO at index group.port.
                  Vector<MibTableEntry> portEntries = hm2AgentProtocolGroupPortEntry
                      .getEntry(
                          new String[] { "hm2AgentProtocolGroupId",
                              "hm2AgentProtocolGroupPortStatus" },
                          new Object[] { groupID, SNMPv2_TC.RowStatus.ACTIVE });
                  Iterator<MibTableEntry> it = portEntries.iterator();
                  while (it.hasNext())
                  {
                    it.next()
                        .writeValue(
                            "hm2AgentProtocolGroupPortStatus",
                            SNMPv2_TC.RowStatus.DESTROY);
                  }
                  // A failed create for one port is caught, and the loop goes on with the next
                  // port.
                  for (Integer port : p.getInput().getPortList())
                  {
                    try
                    {
                      MibTableUtilities.setInstanceVariable(dp.getAgent(),
                          "hm2AgentProtocolGroupPortStatus", new Oid(
                              new Oid[] { new Oid(groupID.intValue()),
                                  new Oid(port.intValue()) }),
                          SNMPv2_TC.RowStatus.CREATE_AND_GO);
                    }
                    catch (Exception e2)
                    {
                    }
                  }

                  // Protocol links are replaced the same way: destroy the active ones, then create
                  // group.protocol for each chosen protocol ID.
                  Vector<MibTableEntry> protocolEntries = hm2AgentProtocolGroupProtocolEntry
                      .getEntry(
                          new String[] { "hm2AgentProtocolGroupId",
                              "hm2AgentProtocolGroupProtocolStatus" },
                          new Object[] { groupID, SNMPv2_TC.RowStatus.ACTIVE });
                  Iterator<MibTableEntry> it2 = protocolEntries.iterator();
                  while (it2.hasNext())
                  {
                    it2.next()
                        .writeValue(
                            "hm2AgentProtocolGroupProtocolStatus",
                            SNMPv2_TC.RowStatus.DESTROY);
                  }
                  for (Integer protocol : p.getInput().getProtocolList())
                  {
                    try
                    {
                      MibTableUtilities
                          .setInstanceVariable(
                              dp.getAgent(),
                              "hm2AgentProtocolGroupProtocolStatus",
                              new Oid(new Oid[] {
                                  new Oid(groupID.intValue()),
                                  new Oid(protocol.intValue()) }),
                              SNMPv2_TC.RowStatus.CREATE_AND_GO);
                    }
                    catch (OidException | SnmpException
                        | InterruptedException e2)
                    {
                    }
                  }
                  return null;
                }

                @Override
                public void done(Void backgroundData)
                {
                  // Reloading refreshes both extra tables and so updates the computed columns.
                  dp.doOperation(Operation.LOAD,
                      SNMPContainer.Mode.ASYNCHRON);
                }
              });
            }

          }
        });

      }
    });

    dp.getButtonArea().addToMainButtons(assignmentButton, 3);
    return dp;
  }

  /**
   * Integer list model for the port lists of the assignment dialog, with an empty and a pre-filled
   * constructor.
   */
  private static class PortListModel extends
      AbstractListModel<Integer>
  {
    public PortListModel()
    {
      super();
    }

    public PortListModel(Integer[] values)
    {
      super(values);
    }
  }

  /**
   * Dialog body with the port chooser on top and the protocol editor below; getInput gathers both
   * choices.
   */
  private static class AssignmentComponent extends JPanel
  {
    private final List<String> protocols;
    private JList protocolList;
    private JComboBox protocolComboBox;
    private final EntryDialog.EditorComponent editorComponent;

    public AssignmentComponent(
        final EntryDialog.EditorComponent editorComponent,
        final List<String> protocols)
    {
      super(new GridLayout(2, 1));
      this.editorComponent = editorComponent;
      this.protocols = protocols;
      // The editor's component is used as the port panel and given a titled border.
      JPanel portPanel = (JPanel) editorComponent.getComponent();

      portPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.port")));
      this.add(portPanel, new GridBagConstraintsExt(new Point(0, 0)));
      initProtocolPanel();
    }

    private void initProtocolPanel()
    {
      // The list starts with the group's current protocols as 0x-prefixed hex strings.
      DefaultListModel listModel = new DefaultListModel<String>();
      for (String i : protocols)
      {
        listModel.addElement(i);
      }
      JPanel protocolPanel = new JPanel(new GridBagLayout());
      protocolPanel.setBorder(BorderFactory
          .createTitledBorder(Dialog2Utilities
              .getString("dialog.protocolBasedVLAN.text.protocol")));
      protocolList = new JList<String>();
      protocolList.setModel(listModel);
      JScrollPane scroll = new JScrollPane(protocolList);
      scroll.setColumnHeaderView(new JLabel(Dialog2Utilities
          .getString("dialog.protocolBasedVLAN.text.protocol"
          )));
      // A fixed cell width keeps the list from shrinking to nothing while it is empty.
      protocolList.setFixedCellWidth(150);
      JPanel leftPanel = new JPanel(new BorderLayout());

      leftPanel.add(scroll, BorderLayout.WEST);
      JButton removeButton = new JButton(Dialog2Utilities
          .getString("global.string.remove"));
      // Remove deletes every selected protocol from the list.
      removeButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          for (Object o : protocolList.getSelectedValuesList())
          {
            DefaultListModel model = (DefaultListModel) protocolList
                .getModel();
            model.removeElement(o);
          }
        }
      });
      leftPanel.add(removeButton, BorderLayout.SOUTH);

      JPanel rightPanel = new JPanel(new FlowLayout());

      rightPanel.add(new JLabel(Dialog2Utilities
          .getString("dialog.protocolBasedVLAN.text.protocol")));
      // The three offered IDs are drawn with their names from the map. The box is editable, so
      // other IDs can be typed in.
      protocolComboBox = new JComboBox<String>(new String[] { "0x0800",
          "0x8137", "0x0806" });
      List<Entry<String, String>> l = new ArrayList<Entry<String, String>>();
      l.add(new Entry<String, String>("0x0800", "ip"));
      l.add(new Entry<String, String>("0x8137", "ipx"));
      l.add(new Entry<String, String>("0x0806", "arp"));
      protocolComboBox.setRenderer(new MapRenderer<String, String>(l));
      protocolComboBox.setEditable(true);

      rightPanel.add(protocolComboBox);

      JButton addButton = new JButton(Dialog2Utilities
          .getString("global.string.add"));
      addButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          DefaultListModel model = (DefaultListModel) protocolList
              .getModel();
          String value = (String) protocolComboBox.getSelectedItem();
          // Text without the 0x prefix is read as decimal and formatted as hex. "2054", for
          // example, becomes "0x0806", so the same protocol typed either way matches the existing
          // entry.
          if (!value.startsWith("0x"))
          {
            String hexValue = Integer.toHexString(Integer.parseInt(value));
            value = "0x" + (hexValue.length() == 4 ? hexValue : "0" + hexValue);
          }
          // Duplicates are skipped, so each protocol appears in the list once.
          if (!model.contains(value))
          {
            model.addElement(value);
          }
        }
      });
      rightPanel.add(addButton);
      protocolPanel.add(leftPanel, new GridBagConstraintsExt(new Point(0,
          0)));
      protocolPanel.add(rightPanel,
          new GridBagConstraintsExt(new Point(1, 0),
              GridBagConstraintsExt.WEIGHTX_ALL,
              GridBagConstraintsExt.Anchor.northwest));
      this.add(protocolPanel, new GridBagConstraintsExt(new Point(0, 1)));
    }

    /**
     * Each list string is decoded with Integer.decode, so "0x0806" gives 2054. The ports come from
     * the editor component's input.
     */
    public AssignmentData getInput()
    {

      List<Integer> l = new ArrayList<>();
      for (Object i : ((DefaultListModel) protocolList.getModel()).toArray())
      {
        l.add(Integer.decode((String) i));
      }
      return new AssignmentData((List) editorComponent.getInput(), l);
    }
  }

  /**
   * Holds the chosen interface indices and protocol IDs for the background rewrite.
   */
  private static class AssignmentData
  {
    private final List<Integer> portList;
    private final List<Integer> protocolList;

    public AssignmentData(final List<Integer> portList,
        final List<Integer> protocolList)
    {
      this.portList = portList;
      this.protocolList = protocolList;
    }

    /**
     * @return the portList
     */
    public List<Integer> getPortList()
    {
      return portList;
    }

    /**
     * @return the protocolList
     */
    public List<Integer> getProtocolList()
    {
      return protocolList;
    }
  }
}
