package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.Browser;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.Inet4CidrElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class L2Dialogs
{
  public static Component createSystemInformation(String target)
  {
    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
    Browser browser = new Browser(dp, Browser.Buttons.SEARCH_DOWNLOAD_BUTTON_SET);
    // The browser content is fetched from the device's download page, with the file type chosen by
    // the query parameter.
    browser.setMode(new Browser.HTMLMode("/download.html?filetype=systeminfo", (HTMLPanel)browser.getComponent()));
    dp.applyModel(browser);
    return dp;
  }

  public static Component createSystemLog(String target)
  {
    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
    final Browser browser = new Browser(dp, Browser.Buttons.SEARCH_DOWNLOAD_BUTTON_SET);
    browser.setMode(new Browser.HTMLMode("/download.html?filetype=systemlog", (HTMLPanel)browser.getComponent()));
    dp.applyModel(browser);
    JButton logFileDeleteButton = new JButton(Dialog2Utilities.getString("dialog.reboot.button.deletelog.text"));
    logFileDeleteButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // This clears the event log on the device. Source and destination names are empty because
        // both ends are the system.
        new FileManagementTask(browser,
                OctetString.EMPTY,
                OctetString.EMPTY,
                FileManagementTask.createEntry(HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.CLEAR,
                        HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.EVENTLOG,
                        HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SYSTEM,
                        HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.SYSTEM
                )).execute();
      }
    });
    dp.getButtonArea().addToMainButtons(logFileDeleteButton);
    return dp;
  }

  public static Component createAuditTrailDialog(String target)
  {
    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
    Browser browser = new Browser(dp, Browser.Buttons.SEARCH_DOWNLOAD_BUTTON_SET);
    browser.setMode(new Browser.HTMLMode("/download.html?filetype=audittrail", (HTMLPanel)browser.getComponent()));
    dp.applyModel(browser);
    return dp;
  }

  public static Component createLagDialog(String target, WebInterfaceMode mode)
  {
    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);
    LagPanel p = new LagPanel(dp);
    // The create button is inserted at position 2 among the main buttons, while the add-port
    // button is appended at the end.
    dp.getButtonArea().addToMainButtons(p.getCreateButton(dp), 2);
    dp.getButtonArea().addToMainButtons(p.getAddPortButton(dp));
    dp.applyModel(p);
    return dp;
  }

  public static Component createIPRestriction(String target, WebInterfaceMode mode)
  {
    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
    MultiDataManager md = new MultiDataManager();
    RecordContainer rc =
    new RecordContainer(new FrameLayoutManager(
            new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
            new Point(0, 0), Integer.valueOf(0))));
    rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2RmaOperation"));
    // Enumeration 1 is shown as on and 2 as off.
    rc.setEditor(0, new RadioButtonEditor(
        new MibEnum(new MibEnum.Entry[]
          {
          new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
          new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))
          }
        )));
    // The operation attribute is a scalar, so its instance is .0.
    rc.setInstance(new Oid(0));
    rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
    md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

    List<BaseElement> attrList = new ArrayList<BaseElement>();
    AgentModel.LicenseManager licenseManager = dp.getAgent().getLicenseManager();
    attrList.add(Dialog2Utilities.createElement("hm2RmaIndex"));
    attrList.add(new Inet4CidrElement("hm2RmaIpAddrType", "hm2RmaIpAddr", "hm2RmaPrefixLength"));
    // A service column is present only when its feature is licensed, so the column count varies
    // from device to device.
    if(licenseManager.isSupported("HMFID_SW_HTTP_001"))
      attrList.add(Dialog2Utilities.createElement("hm2RmaSrvHttp"));
    if(licenseManager.isSupported("HMFID_SW_HTTP_002"))
      attrList.add(Dialog2Utilities.createElement("hm2RmaSrvHttps"));
    if(licenseManager.isSupported("HMFID_SW_SNMP"))
      attrList.add(Dialog2Utilities.createElement("hm2RmaSrvSnmp"));
    if(licenseManager.isSupported("HMFID_SW_TELNET_001"))
      attrList.add(Dialog2Utilities.createElement("hm2RmaSrvTelnet"));
    if(licenseManager.isSupported("HMFID_SW_SSH_003"))
      attrList.add(Dialog2Utilities.createElement("hm2RmaSrvSsh"));
    if(licenseManager.isSupported("HMFID_SW_IEC61850_001"))
      attrList.add(Dialog2Utilities.createElement("hm2RmaSrvIEC61850"));
    if(licenseManager.isSupported("HMFID_SW_MODBUS_001"))
      attrList.add(Dialog2Utilities.createElement("hm2RmaSrvModbusTcp"));
    if(licenseManager.isSupported("HMFID_SW_ENIP_001"))
      attrList.add(Dialog2Utilities.createElement("hm2RmaSrvEthernetIP"));
    if(licenseManager.isSupported("HMFID_SW_PNIO_001"))
      attrList.add(Dialog2Utilities.createElement("hm2RmaSrvProfinetIO"));
    // Row status is added last, after all optional columns. The entry model below refers to it by
    // name.
    attrList.add(Dialog2Utilities.createElement("hm2RmaRowStatus"));
    MtTableModel tm = new MtTableModel(attrList.toArray(new BaseElement[0]))
    {
      @Override
      protected Collection<String> getAttributeNames()
      {
        // The composite address column replaces three MIB attributes, so they are added back here
        // to be loaded and written with the row. The cast requires the superclass to return a
        // HashSet; any other collection type throws ClassCastException.
        HashSet<String> attributes = (HashSet)super.getAttributeNames();
        attributes.add("hm2RmaIpAddr");
        attributes.add("hm2RmaIpAddrType");
        attributes.add("hm2RmaPrefixLength");
        return attributes;
      }
    };
    tm.setCellEnabledModel(new MtCellEnabledModel()
    {
      // Every cell the model treats as non-attribute is editable, regardless of row state.
      protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex)
        {return true; }
    });
    tm.setEntryModel(new RowStatusModel("hm2RmaRowStatus"),
            new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, true)));
    TableContainer tc = new TableContainer(tm);
    tc.getTable().setDefaultMibEditors(0);
    // Column 1 is always the address/prefix column, because the index and CIDR elements are added
    // before any license-dependent service columns. Only later column positions shift with the
    // license set.
    tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer(Converter.DEFAULT_CONVERTER));
    tc.getTable().getColumnModel().getColumn(1).setCellEditor(new TextCellEditor(new TextFieldFormat.Inet4CidrAddressObjectFormat()));
    md.add(tc, new GridBagConstraintsExt(new Point(0, 1),
            GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    dp.applyModel(md);
    return dp;
  }

  public static Component createSoftwareDialog(String target)
  {
    final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
    MultiDataManager md = new MultiDataManager();
    // The panel is told whether feature HMFID_SW_FIRMWARE_005 is licensed.
    SoftwarePanel p = new SoftwarePanel(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_FIRMWARE_005"));
    md.add(p, new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal));

    MtTableModel tm = new FileSystemTableModel();
    tm.setTableName("hm2DevMgmtSwVersEntry");
    
    List<BaseElement> elements = new ArrayList<BaseElement>();
    // The first three columns come from MIB attributes. The last three are headed by localized
    // strings.
    elements.add(new MtTableModel.Element(Dialog2Utilities.getMibString("hm2DevMgmtSwFileLocation"), Integer.class));
    elements.add(new MtTableModel.Element(Dialog2Utilities.getMibString("hm2DevMgmtSwFileIdx"), Integer.class));
    elements.add(new MtTableModel.Element(Dialog2Utilities.getMibString("hm2DevMgmtSwFileName"), String.class));
    elements.add(new MtTableModel.Element(
                    Dialog2Utilities.getString("dialog.software.column.firmware"), String.class));
    elements.add(new MtTableModel.Element(
                    Dialog2Utilities.getString("dialog.software.column.applet"), String.class));
    elements.add(new MtTableModel.Element(
                    Dialog2Utilities.getString("dialog.software.tab.extendedSoftwareInfo.column.logic"), String.class));
    tm.setAttributes(elements.toArray(new BaseElement[0]));

    TabbedPaneManager tb = new TabbedPaneManager();
    final TableContainer tc = new TableContainer(tm);
    // This maps location codes to the labels shown in column 0. A location without an entry here
    // is left to the MapConverter's default handling.
    List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[]
          {
           new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_LOCATION.FLASH.intValue(), "FLASH"),
           new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_LOCATION.RAM.intValue(), "RAM"),
           new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_LOCATION.SD_CARD.intValue(), "SD-CARD"),
           new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_LOCATION.USB.intValue(), "USB")
          }));
    tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer(
            new Converter.MapConverter(l)));
    // Update works on exactly one row, so multi-selection is disabled.
    tc.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JPopupMenu contextMenu = new JPopupMenu();
    JMenuItem updateItem = new JMenuItem("Update");
    updateItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Integer>(dp)
        {
        // The active external memory type is read off the event thread. The comparison and dialogs
        // run in done().
        public Integer doInBackground() throws Exception
          {return (Integer)MibTableUtilities.readScalarVariable(dp.getAgent(), "hm2ExtNvmChooseActive"); }
        public void done(Integer backgroundData)
        {
          // The selection is read when the background read completes, not when the menu item was
          // clicked, so a row changed in between is the one used.
          int selectedRow = tc.getTable().getSelectedRow();
          if(selectedRow != -1)
          {
            // Column 0 is declared Integer.class and column 2 holds the file name. Reordering the
            // elements below would break these index-based reads.
            Integer fileLocation = (Integer)tc.getTable().getValueAt(selectedRow, 0);
            // Each && pair binds before ||, so the copy starts when either location/type pair
            // matches. Any other combination falls through to the message naming the active
            // external memory type.
            if(fileLocation.equals(HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_LOCATION.SD_CARD) &&
               backgroundData.equals(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.SD) ||
               fileLocation.equals(HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_LOCATION.USB) &&
               backgroundData.equals(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.USB))
            {
              String firmwareName = (String)tc.getTable().getValueAt(selectedRow, 2);
              // The selected file name is the source. The destination stays empty because the
              // destination type is the system itself.
              new FileManagementTask(tc,
                                     OctetString.valueOf(firmwareName),
                                     OctetString.EMPTY,
                      FileManagementTask.createEntry(HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.COPY,
                              HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.FIRMWARE,
                              HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.ENVM,
                              HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.SYSTEM
                      )).execute();
            }
            else
            {
              try
              {
                OptionPane.showMessageDialog(dp,
                        Dialog2Utilities.getFormattedString("dialog.software.envmUpdate.message.text",
                        new Object[]{Mib.getMib().getObjectType("hm2ExtNvmChooseActive").getSyntax()
                        .getEnum().getEnumString(backgroundData.intValue()).toUpperCase()}));
              }
              catch(MibException e1){}
            }
          }
          else
            OptionPane.showMessageDialog(dp,
                    BaseDialogUtilities.getString("infoDialog.table.noRowsSelected.text"));
        }
          });
      }
        });
    contextMenu.add(updateItem);
    tc.getTable().setComponentPopupMenu(contextMenu);
    
    tb.addTab(tc, Dialog2Utilities.getString("dialog.software.tab.fileSystem.title"), null, null);
    
    // With the license feature, the file table becomes one tab next to a license tab. Without it,
    // the file table is placed directly and the tab manager is never added to the layout.
    if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LIC_002")) {

      tm = new MtTableModel();
      tm.setTableName("hm2LMLicenseEntry");
      tm.setAttributes(Dialog2Utilities.createElement("hm2LMLicenseId"),
              Dialog2Utilities.createElement("hm2LMLicenseDescription"),
              Dialog2Utilities.createElement("hm2LMLicenseOperStatus"),
              Dialog2Utilities.createElement("hm2LMLicenseSwLvlCap"));
      TableContainer licenseContainer = new TableContainer(tm);
      // This keeps the license ID column fixed while the other columns scroll.
      licenseContainer.setFixedColumns(1);
      licenseContainer.setDefaultMibEditors();
      // Column 3 is hm2LMLicenseSwLvlCap. Its BITS value is rendered with these labels in bit
      // order, with "-" passed as the converter's second argument.
      licenseContainer.getTable().getColumnModel().getColumn(3).setCellRenderer(
              new TextCellRenderer(new Converter.BITSConverter(new String[]{"none", "2e", "2s", "2a", "3s", "3a"}, "-")));
      tb.addTab(licenseContainer, Dialog2Utilities.getString("dialog.software.tab.license.title"), null, null);
      md.add(tb, new GridBagConstraintsExt(new Point(0, 1),
          GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    } else
      md.add(tc, new GridBagConstraintsExt(new Point(0, 1),
          GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    
    dp.applyModel(md);
    return dp;
  }

  public static Component createStpGlobalDialog(String target)
  {
    DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
    // The global STP panel receives the HMFID_SW_STP_009 license state.
    dp.applyModel(new StpGlobalPanel(
            dp.getAgent().getLicenseManager().isSupported("HMFID_SW_STP_009")));
    return dp;
  }

  public static Component createStpPortDialog(String target, WebInterfaceMode mode)
  {
    return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new StpPortPanel(mode));
  }

  public static Component createMstpDialog(String target)
  { return Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, new MstpPanel()); }
}
