/*
 * Builds a Swing panel that lists IP interfaces with their primary address and mask, followed by
 * extra columns that show each interface's secondary addresses read from a second SNMP table. On
 * each LOAD the table model also refreshes that secondary table, groups its rows by interface
 * index into MultinettingMap objects kept in a shared HashMap, and sets the gap width to the
 * largest group. The extra cells, the remove dialog and the add action all read that map. The Add
 * and Remove buttons act on exactly one selected row, collect input through an EntryDialog, and
 * write RowStatus values in a background runner. Each write is followed by an asynchronous LOAD,
 * so the map and the columns are rebuilt from the device.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.DynamicTableModel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Makes the Multinetting dialog
 */
public class Multinetting
{
   /**
    * Returns the finished DataPanel, with the table, its renderers and the Add/Remove buttons
    * wired up; target is passed through to the panel factory.
    */
   public static Component createSecondaryAddressesDialog(String target)
   {
      final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);

      // Secondary-address rows, addressed further down by an Oid of the form "ifIndex.address".
      final DefaultMibTable table = new DefaultMibTable(new String[] { "hm2AgentSwitchIpInterfaceIfIndex",
            "hm2AgentSwitchSecondaryIpAddress", "hm2AgentSwitchSecondaryNetMask", "hm2AgentSwitchSecondaryStatus" });

      // Shared state, keyed by interface index. It is cleared and rebuilt on every LOAD, then read
      // by getExtraValueAt and by the remove button; interfaces without secondary addresses have
      // no key.
      final HashMap<Integer, MultinettingMap> multiNettingMaps = new HashMap<Integer, MultinettingMap>();
      final DynamicTableModel tm = new DynamicTableModel()
      {
         @Override
         public void doAction(SNMPContainer.Action action) throws Exception
         {
            // The base action runs first; only a LOAD additionally rebuilds the secondary-address
            // state below.
            super.doAction(action);
            if (action.getOperation().equals(Operation.LOAD))
            {
               table.refreshTable();
               // Resetting to 0 means that when no secondary rows exist the gap stays 0 rather
               // than keeping the previous width.
               setGap(0);
               multiNettingMaps.clear();
               Iterator<MibTableEntry> it;
               MibTableEntry entry;
               int oldIfIndex = -1;
               int ifIndex;
               MultinettingMap map = null;

               // A new map is started whenever the index differs from the previous entry's, so
               // entries for one interface must come consecutively from the iterator; an index
               // that reappears later would replace its earlier map in the HashMap. Example:
               // (5,a), (5,b), (7,c) gives 5 -> [a,b] and 7 -> [c].
               for (it = table.getIterator(); it.hasNext();)
               {
                  entry = it.next();
                  ifIndex = entry.getIntegerValue("hm2AgentSwitchIpInterfaceIfIndex");

                  if (oldIfIndex != ifIndex)
                  {
                     map = new MultinettingMap();
                     oldIfIndex = ifIndex;
                     multiNettingMaps.put(Integer.valueOf(ifIndex), map);
                  }

                  // Address and mask are appended in the same step, so position i in both lists
                  // always refers to the same secondary row.
                  map.addSecondaryIp((InetAddress) entry.getValue("hm2AgentSwitchSecondaryIpAddress"));
                  map.addSecondaryNetmask((InetAddress) entry.getValue("hm2AgentSwitchSecondaryNetMask"));
               }

               // The gap becomes the largest number of secondary addresses on any interface; in
               // the example above, 2.
               for (Integer i : multiNettingMaps.keySet())
               {
                  int size = multiNettingMaps.get(i).getSecondaryAddresses().size();
                  if (size > getGap())
                  {
                     setGap(size);
                  }
               }
            }
         }

         @Override
         public void postAction(SNMPContainer.Action action)
         {
            if (action.getOperation().equals(Operation.LOAD))
            {
               // The structure event makes the table pick up the new gap width; the listener
               // registered below reinstalls the column renderers on it.
               fireTableStructureChanged();
            }
            super.postAction(action);
         }

         @Override
         protected Object getExtraValueAt(int rowIndex, int columnIndex)
         {
            // Column 0 holds the interface index, the same key that multiNettingMaps uses.
            Integer portIndex = (Integer) getOriginalValueAt(rowIndex, 0);
            String addressList = "";
            if (multiNettingMaps.containsKey(portIndex))
            {
               // With gap start 2, column 3 maps to address index 0 and column 4 to index 1;
               // indices below 0 or past the interface's list fall through to the empty string.
               int addressIndex = columnIndex - getGapStart() - 1;
               // interfaces with fewer secondary addresses than the gap width show an empty cell
               if (addressIndex >= 0 && addressIndex < multiNettingMaps.get(portIndex).getSecondaryAddresses().size())
               {
                  InetAddress value = multiNettingMaps.get(portIndex).getSecondaryAddresses()
                        .get(addressIndex);
                  InetAddress netMask = multiNettingMaps.get(portIndex).getSecondaryNetMasks()
                        .get(addressIndex);
                  // Cell text is "address ,mask", taken from the same position in the two parallel
                  // lists.
                  addressList = value.getHostAddress() + " ," + netMask.getHostAddress();
               }
            }
            return addressList;
         }

         @Override
         public String getExtraColumnName(int columnIndex)
         {
            // The header is the index passed in by the base model, followed by a localized title,
            // e.g. "3. <title>".
            return columnIndex + ". " + Dialog2Utilities.getString("dialog.secondaryAddresses.extraColumn.title");
         }

         @Override
         public void setAgent(SNMPAgent agent) throws IllegalStateException
         {
            // The secondary table and the base model are given the same agent, so both read from
            // the same device.
            table.setAgent(agent);
            super.setAgent(agent);
         }

      };

      // The gap starts after the three attributes below (interface index, primary address, mask),
      // matching the offset used in getExtraValueAt.
      tm.setGapStart(2);
      tm.setTableName("hm2AgentSwitchIpInterfaceEntry");
      tm.setAttributes(Dialog2Utilities.createElement("hm2AgentSwitchIpInterfaceIfIndex"),
            Dialog2Utilities.createElement("hm2AgentSwitchIpInterfaceIpAddress"),
            Dialog2Utilities.createElement("hm2AgentSwitchIpInterfaceNetMask"));
      // Edits to the main table are written back row by row.
      tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
      // Restricts editing to column 3, which is decided by SecondaryAddressesCellEnabledModel.
      tm.setCellEnabledModel(new SecondaryAddressesCellEnabledModel());

      final TableContainer tc = new TableContainer(tm);
      // A structure change can make the JTable rebuild its column model and drop renderers, so
      // they are set again each time; column 0 uses the port renderer and columns 1 and 2 render
      // InetAddress values.
      tm.addTableModelListenerAtFirstPosition(new TableModelListener()
      {
         public void tableChanged(TableModelEvent e)
         {
            if (SwingTableUtilities.isTableStructureChanged(e))
            {
               tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
               tc.getTable().getColumnModel().getColumn(1)
                     .setCellRenderer(new TextCellRenderer<InetAddress>(Converter.INET_ADDRESS_CONVERTER));
               tc.getTable().getColumnModel().getColumn(2)
                     .setCellRenderer(new TextCellRenderer<InetAddress>(Converter.INET_ADDRESS_CONVERTER));

            }
         }
      });
      dp.applyModel(tc);
      // ---------------2.EntryDialogs

      final EntryDialog dialog = new EntryDialog();
      // The REMOVE texts are used by the list dialog of the remove button, and the CREATE text by
      // the add button's input dialog.
      dialog.setDialogInfo(EntryDialog.Type.REMOVE,
            Dialog2Utilities.getString("dialog.secondaryAddresses.dialog.remove.text"),
            Dialog2Utilities.getString("dialog.secondaryAddresses.text.secondaryAddresses"), null);
      dialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"),
            null, null);

      // ---------------3.Buttons
      JButton removeButton = new JButton(Dialog2Utilities.getString("dialog.secondaryAddresses.button.remove"));
      // Removes secondary addresses of the one selected interface, chosen from a list built from
      // the shared map.
      removeButton.addActionListener(new ActionListener()
      {
         @SuppressWarnings("unchecked")
         public void actionPerformed(ActionEvent e)
         {
            JTable tab = tc.getTable();
            // More than one row or no row at all is rejected with an error message before anything
            // is read.
            if (tab.getSelectedRowCount() > 1)
            {
               OptionPane.showMessageDialog(tc.getComponent(),
                     Dialog2Utilities.getString("dialog.secondaryAddresses.errorMessage.selecetOneInterface"),
                     Dialog2Utilities.getString("global.string.error"), 0);
               return;
            }
            if (tab.getSelectedRowCount() == 0)
            {
               OptionPane.showMessageDialog(tc.getComponent(),
                     Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.NoRowSelected"),
                     Dialog2Utilities.getString("global.string.error"), 0);
               return;
            }
            // Reads the interface index through the JTable using the selected view row.
            final Integer selectedIndex = (Integer) tab.getValueAt(tab.getSelectedRow(), 0);
            // A missing key means the last LOAD found no secondary rows for this interface, so
            // there is nothing to offer.
            if (!multiNettingMaps.containsKey(selectedIndex))
            {
               OptionPane.showMessageDialog(tc.getComponent(),
                     Dialog2Utilities.getString("dialog.secondaryAddresses.errorMessage.noSecondaryAddresses"),
                     Dialog2Utilities.getString("global.string.error"), 0);
               return;
            }
            EntryDialog.ListComponent listComponent = new EntryDialog.ListComponent(
                  multiNettingMaps.get(selectedIndex).getSecondaryAddresses());
            JList list = listComponent.getComponent();
            list.setCellRenderer(new SecondaryAddressListRenderer());
            // A null result is treated as a cancelled dialog, and nothing is written.
            final List<InetAddress> selected = (List<InetAddress>) dialog.showListDialog(EntryDialog.Type.REMOVE, dp,
                  listComponent);

            if (selected == null)
            {
               return;
            }
            // The SNMP writes run off the event thread; done() then reloads so the map, the gap
            // and the columns reflect the device.
            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp)
            {
               @Override
               public Void doInBackground() throws Exception
               {
                  for (InetAddress address : selected)
                  {
                     table.getEntry(new Oid(selectedIndex + "." + address.getHostAddress())).writeValue(
                           "hm2AgentSwitchSecondaryStatus", SNMPv2_TC.RowStatus.DESTROY);
                  }
                  return null;
               }

               @Override
               public void done(Void v)
               {
                  dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
               }

            });
         }
      });

      JButton addButton = new JButton(Dialog2Utilities.getString("dialog.secondaryAddresses.button.add"));
      // Adds or replaces one secondary address on the selected interface, with the same single-row
      // checks as removal.
      addButton.addActionListener(new ActionListener()
      {

         public void actionPerformed(ActionEvent e)
         {
            JTable tab = tc.getTable();
            if (tab.getSelectedRowCount() > 1)
            {
               OptionPane.showMessageDialog(tc.getComponent(),
                     Dialog2Utilities.getString("dialog.secondaryAddresses.errorMessage.selecetOneInterface"),
                     Dialog2Utilities.getString("global.string.error"), 0);
               return;
            }
            if (tab.getSelectedRowCount() == 0)
            {
               OptionPane.showMessageDialog(tc.getComponent(),
                     Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.NoRowSelected"),
                     Dialog2Utilities.getString("global.string.error"), 0);
               return;
            }
            final Integer selectedIndex = (Integer) tab.getValueAt(tab.getSelectedRow(), 0);
            @SuppressWarnings("unchecked")
            final List<InetAddress> input = (List<InetAddress>) dialog.showOwnDialog(EntryDialog.Type.CREATE, dp,
                  new MultiNettingComponent());
            if (input == null)
            {
               return;
            }

            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp)
            {
               @Override
               public Void doInBackground() throws Exception
               {
                  // Looks up an existing row for the same interface and address; the exception
                  // means there is none, and entry stays null.
                  MibTableEntry entry = null;
                  try
                  {
                     entry = table.getEntry(new Oid(selectedIndex + "." + input.get(0).getHostAddress()));
                  }
                  catch (MibTableEntryException e)
                  {
                  }
                  InetAddress oldAddress = null;
                  InetAddress oldNetMask = null;
                  // An existing row is first recorded and then destroyed, so a new mask is applied
                  // by recreating the row instead of editing it.
                  if (entry != null)
                  {
                     oldAddress = (InetAddress) entry.getValue("hm2AgentSwitchSecondaryIpAddress");
                     oldNetMask = (InetAddress) entry.getValue("hm2AgentSwitchSecondaryNetMask");
                     entry.writeValue("hm2AgentSwitchSecondaryStatus", SNMPv2_TC.RowStatus.DESTROY);
                  }
                  try
                  {
                     // Creates the row and sets its mask in a single write with CREATE_AND_GO.
                     entry = table.getOrCreateEntry(new Oid(selectedIndex + "." + input.get(0).getHostAddress()));
                     entry.writeValue(
                           new String[] { "hm2AgentSwitchSecondaryStatus",
                                 "hm2AgentSwitchSecondaryNetMask" }, new Object[] { SNMPv2_TC.RowStatus.CREATE_AND_GO,
                                 input.get(1) });
                  }
                  catch (Exception e)
                  {
                     // If no row existed before, the failure is passed on wrapped; otherwise the
                     // row destroyed above is recreated with its old mask.
                     if (oldAddress == null)
                     {
                        throw new Exception(e);
                     }
                     entry = table.getOrCreateEntry(new Oid(selectedIndex + "." + oldAddress.getHostAddress()));
                     entry.writeValue(
                           new String[] { "hm2AgentSwitchSecondaryStatus",
                                 "hm2AgentSwitchSecondaryNetMask" }, new Object[] { SNMPv2_TC.RowStatus.CREATE_AND_GO,
                                 oldNetMask });
                  }

                  return null;
               }

               @Override
               public void done(Void v)
               {
                  dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
               }
            });

         }
      });
      // ---------------4.Finish
      dp.getButtonArea().addToMainButtons(addButton);
      dp.getButtonArea().addToMainButtons(removeButton);
      return dp;
   }

   /**
    * Shows each InetAddress in the removal list as its textual host address instead of its
    * toString form.
    */
   static class SecondaryAddressListRenderer extends DefaultListCellRenderer
   {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
      {
         String s = ((InetAddress) value).getHostAddress();
         return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
      }
   }

   /**
    * Input panel for the add dialog, with one address field and one netmask field, each labelled
    * with its MIB string.
    */
   static class MultiNettingComponent extends EntryDialog.InputComponent
   {
      private TextFieldEditor<InetAddress> ipaddressTextField = new TextFieldEditor<InetAddress>(
            new TextFieldFormat.InetAddressFormat(false));
      private TextFieldEditor<InetAddress> netmaskTextField = new TextFieldEditor<InetAddress>(
            new TextFieldFormat.InetAddressFormat(false));
      private JPanel panel;

      public MultiNettingComponent()
      {
         panel = new JPanel();
         panel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentSwitchSecondaryIpAddress")));
         panel.add(ipaddressTextField);
         panel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentSwitchSecondaryNetMask")));
         panel.add(netmaskTextField);

      }

      /**
       * Returns [address, mask] in that order, which the add action reads as input.get(0) and
       * input.get(1). An invalid value shows an error dialog and yields null.
       */
      @Override
      public Object getInput()
      {
         List<InetAddress> selection = new ArrayList<InetAddress>();
         try
         {
            selection.add(ipaddressTextField.getValue());
            selection.add(netmaskTextField.getValue());
            return selection;
         }
         catch (Editor.InvalidValueException ex)
         {
            BaseDialogUtilities.showExceptionDialog(getComponent(), ex);
         }
         return null;
      }

      @Override
      public JComponent getComponent()
      {
         return panel;
      }

      @Override
      public JComponent getInitialFocusComponent()
      {
         // Focus starts in the address field.
         return ipaddressTextField;
      }
   }

   /**
    * Holds the secondary addresses of one interface as two parallel lists, filled only in pairs
    * during LOAD, so equal indices match. The getters return the live lists.
    */
   static class MultinettingMap
   {
      private List<InetAddress> secondaryAddresses = new ArrayList<InetAddress>();
      private List<InetAddress> secondaryNetMask = new ArrayList<InetAddress>();

      public void addSecondaryIp(InetAddress address)
      {
         secondaryAddresses.add(address);
      }

      public List<InetAddress> getSecondaryAddresses()
      {
         return secondaryAddresses;
      }

      public void addSecondaryNetmask(InetAddress address)
      {
         secondaryNetMask.add(address);
      }

      public List<InetAddress> getSecondaryNetMasks()
      {
         return secondaryNetMask;
      }
   }

   /**
    * Only column 3 can be editable, and even then only if the base model allows it; every other
    * column is always read-only.
    */
   static class SecondaryAddressesCellEnabledModel extends MtCellEnabledModel
   {
      @Override
      public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex)
      {
         boolean editable = false;
         if (columnIndex == 3)
         {
            editable = super.isCellEditable(tableModel, rowIndex, columnIndex);
         }
         return editable;
      }
   }
}
