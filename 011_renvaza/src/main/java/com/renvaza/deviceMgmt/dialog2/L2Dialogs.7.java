package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.dialog.ModelTime;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM2_PLATFORM_QOS_COS_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_TIMEZONE_MIB;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableRowSorter;

public class L2Dialogs {

  /**
   * Builds the DSCP to traffic class mapping table; rows are written back one row at a time.
   */
  public static Component createQosPriorityDSCPDialog(String target, WebInterfaceMode mode)
  {
    final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

    MtTableModel tm = new MtTableModel();
    tm.setTableName("hm2CosMapIpDscpEntry");
    tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
    tm.setAttributes(Dialog2Utilities.createElement("hm2CosMapIpDscpValue"), Dialog2Utilities.createElement("hm2CosMapIpDscpTrafficClass"));

    TableContainer tc = new TableContainer(tm);
    tc.setFixedColumns(1);

    // Only the named DSCP code points are listed: best effort, class selectors, assured forwarding
    // and expedited forwarding.
    List<Entry<Gauge, String>> l = new ArrayList<>();
    l.add(new Entry<>(new Gauge(0L), "0 (be/cs0)"));
    l.add(new Entry<>(new Gauge(8L), "8 (cs1)"));
    l.add(new Entry<>(new Gauge(10L), "10 (af11)"));
    l.add(new Entry<>(new Gauge(12L), "12 (af12)"));
    l.add(new Entry<>(new Gauge(14L), "14 (af13)"));
    l.add(new Entry<>(new Gauge(16L), "16 (cs2)"));
    l.add(new Entry<>(new Gauge(18L), "18 (af21)"));
    l.add(new Entry<>(new Gauge(20L), "20 (af22)"));
    l.add(new Entry<>(new Gauge(22L), "22 (af23)"));
    l.add(new Entry<>(new Gauge(24L), "24 (cs3)"));
    l.add(new Entry<>(new Gauge(26L), "26 (af31)"));
    l.add(new Entry<>(new Gauge(28L), "28 (af32)"));
    l.add(new Entry<>(new Gauge(30L), "30 (af33)"));
    l.add(new Entry<>(new Gauge(32L), "32 (cs4)"));
    l.add(new Entry<>(new Gauge(34L), "34 (af41)"));
    l.add(new Entry<>(new Gauge(36L), "36 (af42)"));
    l.add(new Entry<>(new Gauge(38L), "38 (af43)"));
    l.add(new Entry<>(new Gauge(40L), "40 (cs5)"));
    l.add(new Entry<>(new Gauge(46L), "46 (ef)"));
    l.add(new Entry<>(new Gauge(48L), "48 (cs6)"));
    l.add(new Entry<>(new Gauge(56L), "56 (cs7)"));
    // Requires setFixedColumns(1) above: column 0 of the fixed table is the DSCP value, and it is
    // shown with the labels from the list.
    tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l, true)));

    dp.applyModel(tc);

    return dp;
  }

  /**
   * Builds the queue management table and refuses a write when the weighted minimum bandwidths add
   * up to more than 100.
   */
  public static Component createQosPriorityQueueManagementDialog(String target, WebInterfaceMode mode)
  {
    final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

    MtTableModel tm = new MtTableModel();
    // The filter expression is in postfix order and compares hm2AgentCosQueueIntfIndex with 0.
    TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createUPNFilter(tm, "\"hm2AgentCosQueueIntfIndex\" getValue 0 !=");
    List<BaseElement> elements = new ArrayList<>();
    elements.add(Dialog2Utilities.createElement("hm2AgentCosQueueIndex"));
    elements.add(new MtTableModel.ExtendedAttributeElement("hm2AgentCosQueueSchedulerType", Dialog2Utilities.getMibString("hm2AgentCosQueueSchedulerType"),
        CheckBoxCellRenderer.getEnabledStatusInstance(), CheckBoxCellEditor.getEnabledStatusInstance()));
    elements.add(Dialog2Utilities.createElement("hm2AgentCosQueueMinBandwidth"));
    // The maximum bandwidth column exists only with this license feature, so the column count
    // varies. Index-based code here must stay on columns 0 to 2.
    if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_009"))
      elements.add(Dialog2Utilities.createElement("hm2AgentCosQueueMaxBandwidth"));
    tm.setAttributes(elements.toArray(new BaseElement[0]));

    CellConditionEnabledModel enabledModel = new CellConditionEnabledModel();
    // Column indexes follow the attribute order above: 0 queue index, 1 scheduler type, 2 minimum
    // bandwidth. Minimum bandwidth is editable only while the scheduler type in the same row is
    // WEIGHTED.
    enabledModel.addCondition(new CellConditionEnabledModel.Condition(1, new Object[] { HM2_PLATFORM_QOS_COS_MIB.HM2_AGENT_COS_QUEUE_SCHEDULER_TYPE.WEIGHTED }, 2));
    tm.setCellEnabledModel(enabledModel);
    tm.getTable().setStartInstance(new Oid(0));
    tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

    TableContainer tc = new TableContainer(tm)
    {
      @Override
      public void preAction1(SNMPContainer.Action action)
      {
        if (action.getOperation().equals(Operation.WRITE))
        {
          // An open cell editor is stopped first so the value still being typed is in the table
          // before the sum is taken; otherwise the last edit would be left out of the check.
          if (getTable().isEditing())
            getTable().getCellEditor().stopCellEditing();
          int minBandwith = 0;
          for (int row = 0; row < getTable().getRowCount(); row++)
          {
            // Only queues whose scheduler type is WEIGHTED add to the sum. For example, weighted
            // queues at 40, 30 and 40 give 110 and the write is refused, while strict queues are
            // ignored whatever their value.
            Number schedulerType = (Number) getTable().getValueAt(row, 1);
            if (schedulerType.equals(HM2_PLATFORM_QOS_COS_MIB.HM2_AGENT_COS_QUEUE_SCHEDULER_TYPE.WEIGHTED))
            {
              Number minBand = (Number) getTable().getValueAt(row, 2);
              minBandwith += minBand.intValue();
            }
          }
          // A total of exactly 100 is still accepted.
          if (minBandwith > 100)
          {
            OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.qosPriorityQueueManagement.errorMessage.errorSumBandwith"), Dialog2Utilities
                .getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
            // Cancels the whole write. The WRITE branch never calls super.preAction1, so writes
            // skip the base pre-action.
            action.setDoAction(false);
          }
        }
        else
        {
          super.preAction1(action);
        }
      }
    };
    tc.getTable().setRowSorter(sorter);
    dp.applyModel(tc);

    return dp;
  }

  /**
   * Builds the system time dialog, with a second summer time tab when the license feature is
   * present.
   */
  public static Component createTimeGlobalDialog(String target)
  {
    final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

    RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(0, 0), 0, 1, 2, 3, 4)));
    // Kept final because the anonymous listeners read it. It also decides between the plain record
    // and the tabbed layout.
    final boolean withSummertime;
    withSummertime = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_TSYNC_005");

    rc.setTableName("hm2SystemTimeGroup");
    rc.setInstance(new Oid(0));
    rc.setAttributeName(Dialog2Utilities.createElement("hm2SystemUtcTime"), Dialog2Utilities.createElement("hm2SystemLocalTime"), Dialog2Utilities.createElement("hm2SystemTimeSource"), Dialog2Utilities
        .createElement("hm2SystemLocalOffset"));
    rc.setEditor(0, new TextFieldEditor<Number>(new TextFieldFormat.UnsignedTimeStampFormat()));
    rc.setEditor(1, new TextFieldEditor<Number>(new TextFieldFormat.UnsignedTimeStampFormat()));
    rc.setEditor(2, new TextFieldEditor<String>(new TextFieldFormat.MIBFormat("hm2SystemTimeSource")));
    rc.setMIBElementModifier(new RecordContainer.MIBElementModifier()
    {
      @Override
      protected boolean isReadWriteable(RecordContainer.Element element)
      {
        // UTC and local time are display-only here; they change only through the update-time
        // button.
        if (element.getObjectTypeName().equals("hm2SystemUtcTime") || element.getObjectTypeName().equals("hm2SystemLocalTime"))
          return false;
        else
          return super.isReadWriteable(element);
      }
    });

    JButton updateOffset = new JButton(Dialog2Utilities.getString("dialog.timeGlobal.button.updateLocalOffset"));
    updateOffset.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp)
        {

          @Override
          public Void doInBackground() throws Exception
                                              {
            // The offset is divided by 60 here and multiplied by 60 when read back in the
            // update-time action, so both sides use the same unit; 3600 becomes 60. Integer
            // division truncates toward zero. With the summertime feature the UTC-based offset is
            // used instead.
            int offset = withSummertime ? ModelTime.getSystemTimeOffsetUTC() / 60 : ModelTime.getSystemTimeOffset() / 60;
                                                rc.getEntry().writeValue("hm2SystemLocalOffset", offset);
            return null;
                                              }

          @Override
          public void done(Void v)
          {
            rc.updateElements();
          }

          @Override
          public String getStartInfo()
          {
            return Dialog2Utilities.getString("dialog.timeGlobal.button.updateLocalOffset");
          }
        });
      }
    });

    JButton updateLocalTime = new JButton(Dialog2Utilities.getString("dialog.timeGlobal.button.updateTime"));
    updateLocalTime.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp)
        {

          @Override
          public Void doInBackground() throws Exception
                                              {
                                                int offset = ModelTime.getSystemTimeOffsetUTC();
System.out.println(offset);

                                                MibTableEntry entry = rc.getEntry();
                                                // The offset is read fresh from the device rather
                                                // than from the cached entry.
                                                Integer minutes = (Integer) entry.reloadValue2("hm2SystemLocalOffset");
                                                int localOffset = minutes * 60;
                                                // seconds between 1900-01-01 and 1970-01-01
                                                long timeTicks = ModelTime.getSystemTime(0) - 2208988800L;
                                                entry.writeValue("hm2SystemUtcTime", new Gauge(timeTicks));
                                                // The entry is reloaded so that done() displays the
                                                // time values the device now holds.
                                                entry.reload();
                                                return null;
                                              }

          @Override
          public void done(Void v)
          {
            rc.updateElements();
          }

          @Override
          public String getStartInfo()
          {
            return Dialog2Utilities.getString("dialog.timeGlobal.button.updateTime");
          }
        });
      }
    });

    rc.getLayoutManager().add(updateLocalTime, new GridBagConstraintsExt(new Point(3, 0), GridBagConstraintsExt.Fill.horizontal));
    rc.getLayoutManager().add(updateOffset, new GridBagConstraintsExt(new Point(3, 3)));

    if (withSummertime)
    {
      TabbedPaneManager tabbed = new TabbedPaneManager();
      tabbed.addTab(rc, Dialog2Utilities.getString("global.string.global"), null, null);
      // The attribute order below interleaves start and end fields, so the begin frame takes the
      // odd indexes 1, 3, 5, 7 and the end frame the even indexes 2, 4, 6, 8. Reordering the
      // attributes means updating both frames.
      final RecordContainer summerTimeContainer = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
          new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), new Dimension(2, 1),
              GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Fill.horizontal), 0),
          new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.timeGlobal.tab.summertime.frame.begin"), new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal),
              1, 3, 5, 7),
          new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.timeGlobal.tab.summertime.frame.end"), new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.Fill.horizontal),
              2, 4, 6, 8) }));
      summerTimeContainer.setTableName("hm2AgentSummerTimeGroup");
      summerTimeContainer.addClientTable("hm2AgentSummerTimeRecurringGroup", "0");
      summerTimeContainer.setInstance(new Oid(0));
      summerTimeContainer.setAttributeName(Dialog2Utilities.createElement("hm2AgentSummerTimeMode"), Dialog2Utilities.createElement("hm2AgentStRecurringStartingWeek"), Dialog2Utilities.createElement("hm2AgentStRecurringEndingWeek"), Dialog2Utilities
          .createElement("hm2AgentStRecurringStartingDay"), Dialog2Utilities.createElement("hm2AgentStRecurringEndingDay"), Dialog2Utilities.createElement("hm2AgentStRecurringStartingMonth"), Dialog2Utilities
          .createElement("hm2AgentStRecurringEndingMonth"), Dialog2Utilities.createElement("hm2AgentStRecurringStartingTime"), Dialog2Utilities.createElement("hm2AgentStRecurringEndingTime"));
      // The mode radio buttons map on to 1 and off to 0.
      summerTimeContainer.setEditor(
          0,
          new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
              new MibEnum.Entry(0, Dialog2Utilities.getString("global.radiobutton.off.text")) })));

      final EntryDialog entryDialog = new EntryDialog();
      entryDialog.setDialogInfo(EntryDialog.Type.EDIT, Dialog2Utilities.getString("dialog.timeGlobal.profile"), null, null);

      final JButton profileButton = new JButton(Dialog2Utilities.getString("dialog.timeGlobal.profile"));
      profileButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          List<Integer> profileList = new ArrayList<>();
          profileList.add(HM2_PLATFORM_TIMEZONE_MIB.HM2_AGENT_SUMMER_TIME_MODE.RECCURING_EU);
          profileList.add(HM2_PLATFORM_TIMEZONE_MIB.HM2_AGENT_SUMMER_TIME_MODE.RECCURING_USA);

          EntryDialog.ListComponent listComponent = new EntryDialog.ListComponent(profileList);
          listComponent.getComponent().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          // The first profile is preselected, so the dialog opens with a choice already made.
          listComponent.getComponent().setSelectedIndex(0);
          listComponent.getComponent().setCellRenderer(new DefaultListCellRenderer()
          {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
              // Every value other than the EU profile is rendered as "USA"; only the two profiles
              // added above can appear.
              return super.getListCellRendererComponent(list, value.equals(HM2_PLATFORM_TIMEZONE_MIB.HM2_AGENT_SUMMER_TIME_MODE.RECCURING_EU) ? "EU" : "USA", index, isSelected, cellHasFocus);
            }
          });
          // An empty result shows an information message and writes nothing.
          final List<Integer> input = (List<Integer>) entryDialog.showListDialog(EntryDialog.Type.EDIT, dp, listComponent);
          if (input.isEmpty())
            OptionPane.showMessageDialog(dp.getParent(), Dialog2Utilities.getString("dialog.timeGlobal.errorMessage.emptyProfile"), Dialog2Utilities.getString("global.string.information"),
                JOptionPane.INFORMATION_MESSAGE);
          else
          {
            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(listComponent)
            {
              @Override
              public Void doInBackground() throws Exception
                                                  {
                                                    // Single selection is set, so only the first element
                                                    // is used.
                                                    MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2AgentSummerTimeMode", input.get(0));
                                                    return null;
                                                  }

              @Override
              public void done(Void backgroundData)
              {
                // A full reload after the write makes the summer time fields show the values of
                // the chosen profile.
                dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
              }
            });
          }
        }
      });

      summerTimeContainer.getLayoutManager().add(profileButton, new GridBagConstraintsExt(new Point(3, 0), GridBagConstraintsExt.Fill.horizontal));

      tabbed.addTab(summerTimeContainer, Dialog2Utilities.getString("dialog.timeGlobal.tab.summerTime.title"), null, null);

      dp.applyModel(tabbed);
    }
    else
      dp.applyModel(rc);

    return dp;
  }
}
