package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.AccessOperationHook;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.Browser;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.CellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel.AbstractBackgroundRunner;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.EntryMode;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager.Frame;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Anchor;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.HorizontalTableModel;
import com.renvaza.deviceMgmt.basedialog.JTableExt;
import com.renvaza.deviceMgmt.basedialog.MtCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel.RowBasedWrite;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.NoMoreEntriesAllowedException;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.PasswordFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextAreaEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.ImageCellRenderer;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ColumnHeaderToolTips;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter.MapConverter;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.Inet4CidrElement;
import com.renvaza.deviceMgmt.basedialog.table.InetAddressElement;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer.PortCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.dialog.ModelTime;
import com.renvaza.deviceMgmt.dialog2.configuration.NonInterpretableURIException;
import com.renvaza.deviceMgmt.dialog2.configuration.StorageType;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.products.WebIf.Utils;
import com.renvaza.deviceMgmt.quickstart.CAMPasswordComponent;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.wizard.igmp.IGMPWizard;
import com.renvaza.deviceMgmt.wizard.portSec.PortSecWizard;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.HM2_CAM_MGMT_MIB;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_DIAGNOSTIC_MIB;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_L2MCAST_MIB;
import com.renvaza.network.mib.constants.HM2_LOGGING_MIB;
import com.renvaza.network.mib.constants.HM2_NETCONFIG_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_QOS_COS_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_RADIUS_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_SWITCHING_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_TIMEZONE_MIB;
import com.renvaza.network.mib.constants.HM2_TC_MIB;
import com.renvaza.network.mib.constants.INET_ADDRESS_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl.ViewType;
import com.renvaza.network.snmp.accessControlSubsystem.SNMPAccessControl;
import com.renvaza.network.snmp.messageProcessingModel.MessageProcessingModel;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.FullJoinedMibTable;
import com.renvaza.network.snmp.table.FullJoinedMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import static com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.WEIGHT_ALL;
import static com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.WEIGHT_NONE;

/**
 * Factory methods that build the layer 2 configuration dialogs, along with
 * small converter and table helper classes they use.
 */
@SuppressWarnings({"serial", "unchecked", "ucd"})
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


	/**
	 * Creates the dialog for ports
	 *
	 * @param target
	 *            the target ip address
	 */
	public static Component createPortDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

		TabbedPaneManager tb = new TabbedPaneManager();
		tb.addTab(new PortConfigTable(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_TRAFFIC_007"), dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LED_002")), Dialog2Utilities.getString("global.string.configuration"), null, null);

		MtTableModel tm = new MtTableModel();
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createNonPhysicalAndNonLREAndNonLagPortFilter(tm);
		tm.setTableName("ifEntry");
		tm.addClientTable("ifXEntry", "masterIndex");

		// Each ifEntry row is joined to the etherStatsEntry whose etherStatsDataSource equals the
		// ifIndex column OID followed by "." and that row's ifIndex value.
		tm.addClientTable("etherStatsEntry", "\"ifIndex\" getOid \".\" + \"ifIndex\" getValue toString +", "etherStatsDataSource");

		tm.setAttributes(
				//primary key
				Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("etherStatsPkts"),
				Dialog2Utilities.createElement("ifHCInOctets"),
				Dialog2Utilities.createElement("ifHCInUcastPkts"),
				Dialog2Utilities.createElement("ifHCInMulticastPkts"),
				Dialog2Utilities.createElement("ifHCInBroadcastPkts"), new MtTableModel.Element(Dialog2Utilities.getString("dialog.port.tab.statistics.extraColumn.outPkts"), Counter64.class) {
			private Counter64 getOutPkts(MibTableEntry entry) {
				// Adds the three outgoing counters, e.g. unicast 10 + multicast 5 + broadcast 2
				// gives 17.
				return new Counter64(entry.getCounter64Value("ifHCOutUcastPkts").getValue().add(entry.getCounter64Value("ifHCOutMulticastPkts").getValue()).add(entry.getCounter64Value("ifHCOutBroadcastPkts").getValue()));
			}

			@Override
			public Object getValue(MibTableEntry entryAtIndex, int rowIndex, int columnIndex) {
				//when one value is not null, they are all not null
				if (entryAtIndex.getCounter64Value("ifHCOutMulticastPkts") != null) {
					return getOutPkts(entryAtIndex);
				}
				// An empty string rather than a Counter64, which is why column 5 gets a plain
				// DefaultConverter renderer.
				return "";
			}
		}, Dialog2Utilities.createElement("ifHCOutOctets"),
				Dialog2Utilities.createElement("ifHCOutUcastPkts"),
				Dialog2Utilities.createElement("ifHCOutMulticastPkts"),
				Dialog2Utilities.createElement("ifHCOutBroadcastPkts"),
				Dialog2Utilities.createElement("etherStatsFragments"),
				Dialog2Utilities.createElement("etherStatsCRCAlignErrors"),
				Dialog2Utilities.createElement("etherStatsCollisions"),
				Dialog2Utilities.createElement("etherStatsPkts64Octets"),
				Dialog2Utilities.createElement("etherStatsPkts65to127Octets"),
				Dialog2Utilities.createElement("etherStatsPkts128to255Octets"),
				Dialog2Utilities.createElement("etherStatsPkts256to511Octets"),
				Dialog2Utilities.createElement("etherStatsPkts512to1023Octets"),
				Dialog2Utilities.createElement("etherStatsPkts1024to1518Octets"),
				Dialog2Utilities.createElement("ifInDiscards"),
				Dialog2Utilities.createElement("ifOutDiscards"));


		TableContainer tc = new TableContainer(tm);
		tc.setButtonSet(Operation.LOAD_BUTTON_SET);
		// Marking etherStatsEntry optional keeps ports listed even when they have no RMON
		// statistics entry.
		tc.addOptionalTable("etherStatsEntry");
		tc.getTable().disableCheckForInvalidValues();
		tc.setFixedColumns(1);
		// Both tables share one sorter so the fixed port column stays aligned with the scrolling
		// rows.
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel tcm = tc.getTable().getColumnModel();
		// With one fixed column, the scrollable column indices skip ifIndex: 0 is etherStatsPkts,
		// 5 is the computed out-packet sum, and 10 to 18 run from etherStatsFragments to
		// etherStatsPkts1024to1518Octets. Reordering the attributes above means updating these
		// indices.
		tcm.getColumn(5).setCellRenderer(new TextCellRenderer<>(new Converter.DefaultConverter(), JLabel.RIGHT));

		// The RMON columns come from an optional table, so a port without an etherStatsEntry shows
		// "-" in them instead of an empty cell.
		Converter converter = new Converter.CounterConverter(true) {
			@Override
			protected String returnNullValue() {
				return "-";
			}
		};
		tcm.getColumn(0).setCellRenderer(new TextCellRenderer<>(converter, JLabel.RIGHT));
		// Column 0 and columns 10 to 18 are exactly the etherStats columns; the ifHC and discard
		// columns keep their default renderers.
		for (int col = 10; col <= 18; col++) {
			tcm.getColumn(col).setCellRenderer(new TextCellRenderer<>(converter, JLabel.RIGHT));
		}

		tc.getTable().setPreferredHeaderHeight(50);
		// Statistics only make sense against a live device, so the tab is added only online.
		if (mode.isOnline())
			tb.addTab(tc, Dialog2Utilities.getString("global.string.statistics"), null, null);

		tm = new MtTableModel();
		tm.setTableName("hm2DiagIfaceUtilizationEntry");

		tm.setEntryModel(null, new MtTableModel.CellBasedWrite());
		List<BaseElement> elements = new ArrayList<>();
		elements.add(Dialog2Utilities.createElement("ifIndex"));
		elements.add(Dialog2Utilities.createElement("hm2DiagIfaceUtilizationAlarmLowerThreshold"));
		elements.add(Dialog2Utilities.createElement("hm2DiagIfaceUtilizationAlarmUpperThreshold"));
		elements.add(Dialog2Utilities.createElement("hm2DiagIfaceUtilizationControlInterval"));

		if (mode.isOnline()) {
			// Inserted at index 1 so the live utilization follows ifIndex; this shifts every later
			// column by one, which the offset below accounts for.
			elements.add(1, Dialog2Utilities.createElement("hm2DiagIfaceUtilization"));
			elements.add(Dialog2Utilities.createElement("hm2DiagIfaceUtilizationAlarmCondition"));
		}
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		tm.setAttributes(elementsArray);

		tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Online the scrollable columns are 0 utilization, 1 lower, 2 upper, 3 interval, 4 alarm
		// condition; offline they are 0 lower, 1 upper, 2 interval.
		int offset = 0;

		if (mode.isOnline()) {
			offset = 1;
			tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<>(new Converter.DecimalConverter(100, 1, 2, 2)));
			tc.getTable().getColumnModel().getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		tc.getTable().getColumnModel().getColumn(0 + offset).setCellRenderer(new TextCellRenderer<>(new Converter.DecimalConverter(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(0 + offset).setCellEditor(new TextCellEditor<>(new TextFieldFormat.DecimalFormat(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(1 + offset).setCellRenderer(new TextCellRenderer<>(new Converter.DecimalConverter(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(1 + offset).setCellEditor(new TextCellEditor<>(new TextFieldFormat.DecimalFormat(100, 1, 2, 2)));


		tc.getTable().setPreferredHeaderHeight(50);

		// The utilization tab is still built without the license but then never shown.
		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_RMON_002"))
			tb.addTab(tc, Dialog2Utilities.getString("dialog.port.tab.utilization.title"), null, null);

		dp.getButtonArea().addToMainButtons(new ResetButton(Dialog2Utilities.getString("dialog.reboot.button.resetport.text"), dp,
				"hm2DevMgmtActionFlushPortStats", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_PORT_STATS.FLUSH_PORT_STATS));
		dp.applyModel(tb);
		return dp;
	}

	/**
	 * Creates the dialog for system informations
	 *
	 * @param target
	 *            the target ip address
	 */
	public static Component createNewSystemDialog(String target, AbstractContainer deviceStatusPanel, AbstractContainer securityStatusPanel, AbstractContainer relayStatusPanel, AbstractContainer deviceViewPanel, AbstractContainer deviceInfoPanel) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new SystemPanel(deviceStatusPanel, securityStatusPanel, relayStatusPanel, deviceViewPanel, deviceInfoPanel));
		dp.setPeriodicReloader(100);
		return dp;
	}

	public static Component createStaticAddressTableDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

		AddressFilterTable addressFilterTable = new AddressFilterTable();
		dp.getButtonArea().addToMainButtons(addressFilterTable.getCreateButton(dp));
		dp.getButtonArea().addToMainButtons(addressFilterTable.getEditButton(dp));
		dp.getButtonArea().addToMainButtons(new ResetButton(Dialog2Utilities.getString("dialog.reboot.button.resetmac.text"), dp,
				"hm2DevMgmtActionFlushFDB", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_FDB.FLUSH_FDB));
		dp.applyModel(addressFilterTable);
		return dp;
	}

	public static Component createBridgeBasicDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.bridge_basic.frame.configuration"), new Point(0, 0), 0, 1, 2, 3, 4)));
		// The bridge groups are scalars, so every table is read at instance 0.
		rc.setInstance(new Oid(0));
		rc.setTableName("dot1dBase");
		rc.addClientTable("dot1dTp", "0");
		rc.addClientTable("hm2TrafficMgmtMibObjects", "0");
		rc.addClientTable("hm2L2ForwGeneralGroup", "0");
		List<BaseElement> elements = new ArrayList<>();
		if (mode.isOnline())
			elements.add(Dialog2Utilities.createElement("dot1dBaseBridgeAddress"));
		elements.add(Dialog2Utilities.createElement("dot1dTpAgingTime"));
		elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtFlowControl"));

		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_VLAN_005"))
			elements.add(Dialog2Utilities.createElement("hm2L2VlanUnawareModeAdminStatus"));
		rc.setAttributeName(elements.toArray(new BaseElement[0]));
		dp.applyModel(rc);
		return dp;

	}

	/**
	 * Creates the dialog for broadcast limiter
	 *
	 * @param target
	 *            the target ip address
	 */
	public static Component createBroadcastLimiterDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2TrafficMgmtIfEntry");
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		List<BaseElement> elements = new ArrayList<>();
		elements.add(Dialog2Utilities.createElement("ifIndex"));
		elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlBcastMode"));
		elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlMcastMode"));
		elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlUcastMode"));

		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_TRAFFIC_004_02")) {
			// The inserts interleave with the mode columns, giving scrollable columns 0 unit, 1
			// bcast mode, 2 bcast threshold, 3 mcast mode, 4 mcast threshold, 5 ucast mode, 6
			// ucast threshold.
			elements.add(1, Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlThresholdUnit"));
			elements.add(3, Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlBcastThreshold"));
			elements.add(5, Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlMcastThreshold"));
			elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlUcastThreshold"));
		} else {
			// Without the license only a broadcast threshold exists, giving 0 bcast threshold, 1
			// unit, 2 bcast mode, 3 mcast mode, 4 ucast mode.
			elements.add(1, new BaseElement("hm2TrafficMgmtIfIngressStormCtlBcastThreshold", Dialog2Utilities.getString("dialog.broadcastLimiter.ees.threshold")));
			elements.add(2, Dialog2Utilities.createElement("hm2TrafficMgmtIfIngressStormCtlThresholdUnit"));
		}
		BaseElement[] elementsArray = new BaseElement[elements.size()];
		elements.toArray(elementsArray);
		tm.setAttributes(elementsArray);

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

		TableColumnModel columnModel = tc.getTable().getColumnModel();


		// These indices are the mode columns of the two layouts built above, so this license check
		// has to match the one that chose the layout.
		int[] checkBox = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_TRAFFIC_004_02") ? new int[] {1, 3, 5} : new int[] {2, 3, 4};

		for (int i : checkBox) {
			columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
			columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		}

		tc.getTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);
		return dp;
	}
	public static Component createDeviceStateDialog(String target, WebInterfaceMode mode) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		TabbedPaneManager tb = new TabbedPaneManager();
		MultiDataManager md = new MultiDataManager();

		// The trailing integers select which attribute indices go into each frame: index 0 in the
		// state frame and index 1 in the trap configuration frame.
		final RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.state"), new GridBagConstraintsExt(
						new Point(0, 0)), Integer.valueOf(0)),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.trapConfig"),
						new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), Integer.valueOf(1)) }));

		rc.setTableName("hm2DevMonCommonEntry");
		rc.setInstance(new Oid(1));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2DevMonOperState"),
				Dialog2Utilities.createElement("hm2DevMonTrapEnable"));
		// The operating state is shown as two radio choices: value 2 is labelled error and value 1
		// is labelled OK.
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(2,
				Dialog2Utilities.getString("dialog.deviceState.label.error")), new MibEnum.Entry(1,
				Dialog2Utilities.getString("dialog.deviceState.label.OK")) })));
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());

		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		List<MibTable> mibTables = new ArrayList<MibTable>();
		List<String> aliasNames = new ArrayList<String>();

		List<String> attributes = new ArrayList<String>();
		AgentModel.LicenseManager licenseManager = dp.getAgent().getLicenseManager();

		// Each optional sense attribute is shown only when its license feature is supported. Link
		// failure is always listed.
		if (licenseManager.isSupported("HMFID_SW_DEVMON_002_01")) {
			attributes.add("hm2DevMonSenseTemperature");
		}
		if (licenseManager.isSupported("HMFID_SW_MRP")) {
			attributes.add("hm2DevMonSenseRingRedundancy");
		}
		attributes.add("hm2DevMonSenseLinkFailure");
		if (licenseManager.isSupported("HMFID_SW_DEVMON_001_03")) {
			attributes.add("hm2DevMonSenseModuleRemoval");
		}
		if (licenseManager.isSupported("HMFID_SW_EXTNVM_001", "HMFID_SW_EXTNVM_003")) {
			attributes.add("hm2DevMonSenseExtNvmRemoval");
			attributes.add("hm2DevMonSenseExtNvmNotInSync");
		}
		for (String attr : attributes) {
			aliasNames.add(attr);
			DefaultMibTable mt = new DefaultMibTable(new String[] { attr });
			mibTables.add(mt);
		}

		// The module and power-supply tables are added after the single-attribute tables, so their
		// rows always follow the attribute rows.
		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DEVMON_002_03")) {
			aliasNames.add("hm2DevMonSenseModule");
			mibTables.add(DefaultMibTable.createStandardMibTable("hm2DevMonModuleEntry"));
		}
		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DEVMON_002_02")) {
			aliasNames.add("hm2DevMonSensePSState");
			mibTables.add(DefaultMibTable.createStandardMibTable("hm2DevMonPSEntry"));
		}
		
		FullJoinedMibTable fjmT = new FullJoinedMibTable(mibTables.toArray(new MibTable[0]));
		// The alias merges each table's sense attribute into one "monitor" column. aliasNames must
		// stay in step with mibTables, one name per table and in the same order.
		fjmT.setAlias("monitor", aliasNames.toArray(new String[0]));
		
		MtTableModel tm = new MtTableModel();
		tm.setTable(fjmT);

		tm.setAttributes(new MtTableModel.Element(Dialog2Utilities.getString("dialog.deviceState.column.parameter"), String.class) {

			public Object getValue(MibTableEntry entryAtIndex, int row, int column) {
				// The row index is used as a position in attributes. This only holds while the
				// single-attribute tables are added to mibTables first and in the same order as
				// attributes.
				if(row < attributes.size()) {
					return Dialog2Utilities.getMibString(attributes.get(row));
				}
				
				FullJoinedMibTableEntry fjmTe = (FullJoinedMibTableEntry) entryAtIndex;
				
				if(fjmTe.containsAttributeName("hm2PSID")) {
					Integer psId = fjmTe.getIntegerValue("hm2PSID");
					return Dialog2Utilities.getFormattedString("global.string.powerSupplyCount", new Object[]{psId});
				}
				
				if(fjmTe.containsAttributeName("hm2DevMonModID")) {
					Integer modId = fjmTe.getIntegerValue("hm2DevMonModID");
					return Dialog2Utilities.getFormattedString("global.string.module", new Object[]{modId});
				}
				// This is reached only for a row past the attribute rows whose entry has neither a
				// power-supply ID nor a module ID.
				throw new RuntimeException("Can not display any parameter string");
			}
			
		}, new MtTableModel.AliasElement("monitor", Dialog2Utilities.getString("dialog.deviceState.column.monitor"), aliasNames.toArray(new String[0])));
		
		tm.setEntryModel(null, new MtTableModel.WriteModel() {
			
			public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {
				try {
					// The loop repeats until no modified values remain. Each cell is removed once
					// it has been written, and the finally block drops any pending changes if a
					// write throws.
					while(tableModel.getModifiedValues().size() > 0) {
						for (Iterator<AbstractEditableTableModel.CValue> it = tableModel.getModifiedValues().iterator(); it.hasNext();) {
							MtTableModel.CellValue cell = (MtTableModel.CellValue) it.next();
							FullJoinedMibTableEntry fjmTe = (FullJoinedMibTableEntry) cell.getEntry();
							
							// Rows below attributes.size() are the single-attribute tables, in
							// list order. Later rows are module or power-supply entries and write
							// to their own sense attribute.
							if(cell.getRow() < attributes.size()) {
								fjmTe.writeValue(attributes.get(cell.getRow()), cell.getValue());
							} else {
								if(fjmTe.containsAttributeName("hm2PSID")) {
									fjmTe.writeValue("hm2DevMonSensePSState", cell.getValue());
								} else if(fjmTe.containsAttributeName("hm2DevMonModID")) {
									fjmTe.writeValue("hm2DevMonSenseModule", cell.getValue());
								}
							}
							
							it.remove();
						}
					}
				} finally {
					tableModel.getModifiedValues().clear();
				}
			}
		});
		TableContainer tc = new TableContainer(tm);
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		tb.addTab(md, Dialog2Utilities.getString("global.string.global"), null, null);

		HorizontalTableModel htm = new HorizontalTableModel(
				Dialog2Utilities.getString("dialog.deviceState.column.parameter"),
				new HorizontalTableModel.ColumnNamingModel() {
					// Each column is named by the port ID of the ifIndex of the entry at that
					// column index.
					public String getName(MibTable table, int column) {
						return ((AgentModel) table.getAgent()).getIfIndexConverter().getPortID(
								table.getEntryAtIndex(column).getIntegerValue("ifIndex"));
					}
				});
		htm.setTableName("hm2DevMonInterfaceEntry");
		htm.setAttributes(Dialog2Utilities.createElement("hm2DevMonSenseIfLinkAlarm"));
		htm.setCellEnabledModel(new MtCellEnabledModel() {

			protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
				// Column 0 holds the parameter name, so only port columns can be edited.
				return colIndex != 0;
			}
		});
		TableContainer tc2 = new DeviceStatusPortTableContainer(htm);
		// A structure change rebuilds the columns, which loses renderers and editors. So they are
		// set again for every port column, starting at 1 because column 0 holds the parameter
		// names.
		htm.addTableModelListenerAtFirstPosition(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				if (SwingTableUtilities.isTableStructureChanged(e)) {
					for (int i = 1; i < tc2.getTable().getColumnModel().getColumnCount(); i++) {
						tc2.getTable().getColumnModel().getColumn(i).setCellRenderer(
								CheckBoxCellRenderer.getEnabledStatusInstance());
						tc2.getTable().getColumnModel().getColumn(i).setCellEditor(
								CheckBoxCellEditor.getEnabledStatusInstance());
					}
				}
			}

		});
		tb.addTab(tc2, Dialog2Utilities.getString("global.string.port"), null, null);

		tm = new MtTableModel() {
			protected Collection<String> getAttributeNames() {
				// The cast needs super to return a HashSet. The two trap-cause attributes are
				// added so they are fetched, because the cause column reads them but shows neither
				// as its own column.
				HashSet<String> attributes = (HashSet<String>) super.getAttributeNames();
				attributes.add("hm2DevMonStatusTrapCause");
                attributes.add("hm2DevMonStatusTrapCauseIndex");
				return attributes;
			}
		};

		tm.setTableName("hm2DevMonStatusEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hm2DevMonStatusTimeStamp"), new MtTableModel.Element(Dialog2Utilities.getString("dialog.deviceState.extraColumn.cause"), String.class) {
			public Object getValue(MibTableEntry entryAtIndex, int row, int column) {
				Integer trapCause = entryAtIndex.getIntegerValue("hm2DevMonStatusTrapCause");
				Integer trapCauseIndex = entryAtIndex.getIntegerValue("hm2DevMonStatusTrapCauseIndex");
				return Dialog2Utilities.getTrapCauseText((AgentModel) entryAtIndex.getMibTable().getAgent(), trapCause, trapCauseIndex);
			}
		});
		tc = new TableContainer(tm);
		// The status table only loads, so it gets no write button.
		tc.setButtonSet(Operation.LOAD_BUTTON_SET);
		// The timestamp column stays fixed and is rendered as an unsigned timestamp.
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(
				new TextCellRenderer<>(Converter.UNSIGNED_TIMESTAMP_CONVERTER));
		tb.addTab(tc, Dialog2Utilities.getString("global.string.status"), null, null);

		dp.applyModel(tb);

		return dp;
	}

	public static Component createRelayStateDialog(String target, Integer relay, WebInterfaceMode mode) {
		DataPanel dp  = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		RelayStatePanel rsp = new RelayStatePanel(relay, dp);
		dp.applyModel(rsp);
		dp.addMainModelComponent(rsp.getComponent(), true);
		return dp;
	}

	public static Component createNetworkDialog(String target, WebInterfaceMode mode) throws Exception {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		TabbedPaneManager tb = new TabbedPaneManager();

		NetworkPanel p = new NetworkPanel(dp.getAgent(), mode);
		tb.addTab(p, Dialog2Utilities.getString("global.string.global"), null, null);

		// Attributes 1 and 4 are shown under configuration, and 0, 2 and 3 under information.
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] { new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 1),
				GridBagConstraintsExt.Fill.horizontal), Integer.valueOf(1), Integer.valueOf(4)), new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("global.string.information"), new GridBagConstraintsExt(new Point(0, 0),
				GridBagConstraintsExt.Fill.horizontal), Integer.valueOf(0), Integer.valueOf(2), Integer.valueOf(3)) })) {
			
			List<Integer> ifIndexList = new ArrayList<Integer>();
			
			// On LOAD the physical port list is read before super loads the record, so postAction1
			// can build the port choices from it.
			public void doAction1(SNMPContainer.Action action) throws Exception {
				if (action.getOperation().equals(Operation.LOAD)) {
					ifIndexList = Dialog2Utilities.getPhysicalPortList(getAgent());
				}

				super.doAction1(action);
			}

			public void postAction1(SNMPContainer.Action action) {
				if (action.getOperation().equals(Operation.LOAD)) {
					// Index 0 is prepended as "all", ahead of the physical ports. Editor 4 is
					// hm2NetMgmtPort, the fifth attribute.
					List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = L2Dialogs.createPortList(ifIndexList, this);					
					l.add(0, new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>(Integer.valueOf(0), "all"));
					setEditor(4, EditorUtilities.createComboBoxEditor(l));
				}

				super.postAction1(action);
			}
		};
		rc.setTableName("hm2NetMacGroup");
		// The record also spans these tables at instance "0", where attributes such as
		// dot1dBaseBridgeAddress come from.
		rc.addClientTable("dot1dBase", "0");
		rc.addClientTable("hm2NetStaticGroup", "0");
		rc.setInstance(new Oid(0));
		rc
				.setAttributeName(
						new BaseElement("hm2NetLocalBurnedInMacAddr", Dialog2Utilities
								.getString("dialog.network.tab.macConfig.hm2NetLocalBurnedInMacAddr.title")),
						Dialog2Utilities.createElement("hm2NetLocalAdminMacAddress"),
						Dialog2Utilities.createElement("hm2NetMacAddressType"),
						new BaseElement("dot1dBaseBridgeAddress", Dialog2Utilities
								.getString("dialog.network.tab.macConfig.dot1dBaseBridgeAddress.title")),
						Dialog2Utilities.createElement("hm2NetMgmtPort"));

		rc.setEditor(2, new TextFieldEditor<String>(new TextFieldFormat.MIBFormat("hm2NetMacAddressType")));

		tb.addTab(rc, Dialog2Utilities.getString("dialog.network.tab.macConfiguration.text"), null, null);

		// The tabbed pane with the MAC configuration tab is used only when this feature is
		// supported. Otherwise only the network panel is shown.
		if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_MGMTA_002")) {
			dp.applyModel(tb);
		} else {
			dp.applyModel(p);
		}
		return dp;
	}

	public static Component createWebAccessDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		ManagementAccessPanel panel = new ManagementAccessPanel(dp, mode);
		dp.applyModel(panel);

		return dp;
	}

    public static Component createACDDialog(String title, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET);

        MultiDataManager dm = new MultiDataManager();

        RecordContainer cmConf;
        FrameLayoutManager flm;
        // The numbers after each frame are positions in elementList below: 0 is hm2NetACDStatus
        // and 1 to 7 are the configuration elements, so reordering the list means renumbering the
        // frames and editors.
        cmConf = new RecordContainer(flm = new FrameLayoutManager(
                new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("global.string.operation"),
                        new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.vertical),
                        0),
                new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("global.string.configuration"),
                        new Point(1, 0),
                        1, 2, 3, 4, 5, 6, 7)
        ));

        // The information frame is named so that addRemaingSouthPanel can refer to it later; both
        // happen only online.
        if (mode.isOnline()) {
            flm.addFrame(new FrameLayoutManager.Frame(
                    Dialog2Utilities.getString("global.string.information"),
                    "informationFrame",
                    new GridBagConstraintsExt(new Point(2, 0), GridBagConstraintsExt.Fill.vertical),
                    8));
        }

        cmConf.setTableName("hm2NetACDGroup");
        cmConf.setInstance(new Oid(0));

        List<BaseElement> elementList = new ArrayList<BaseElement>();
        elementList.add(Dialog2Utilities.createElementUnvisibleLabel("hm2NetACDStatus"));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDDetectionMode",
                RecordContainer.createLabelConstraints(new Point(0, 0)),
                RecordContainer.createEditorConstraints(new Point(1, 0)),
                Dialog2Utilities.getMibString("hm2NetACDDetectionMode")));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDOngoingProbeStatus",
                RecordContainer.createLabelConstraints(new Point(0, 1)),
                RecordContainer.createEditorConstraints(new Point(1, 1)),
                Dialog2Utilities.getMibString("hm2NetACDOngoingProbeStatus")));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDDelay",
                RecordContainer.createLabelConstraints(new Point(0, 2)),
                RecordContainer.createEditorConstraints(new Point(1, 2)),
                Dialog2Utilities.getMibString("hm2NetACDDelay")));
        // Label and editor pairs use columns 0/1, 2/3 and 4/5, so up to three settings share a
        // row.
        elementList.add(new RecordContainer.Element(
                "hm2NetACDReleaseDelay",
                RecordContainer.createLabelConstraints(new Point(2, 0)),
                RecordContainer.createEditorConstraints(new Point(3, 0)),
                Dialog2Utilities.getMibString("hm2NetACDReleaseDelay")));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDMaxProtection",
                RecordContainer.createLabelConstraints(new Point(2, 1)),
                RecordContainer.createEditorConstraints(new Point(3, 1)),
                Dialog2Utilities.getMibString("hm2NetACDMaxProtection")));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDProtectInterval",
                RecordContainer.createLabelConstraints(new Point(2, 2)),
                RecordContainer.createEditorConstraints(new Point(3, 2)),
                Dialog2Utilities.getMibString("hm2NetACDProtectInterval")));
        elementList.add(new RecordContainer.Element(
                "hm2NetACDTrapEnable",
                RecordContainer.createLabelConstraints(new Point(4, 0)),
                RecordContainer.createEditorConstraints(new Point(5, 0)),
                Dialog2Utilities.getMibString("hm2NetACDTrapEnable")));

        if (mode.isOnline()) {
            elementList.add(Dialog2Utilities.createElement("hm2NetACDFaultState"));
        }

        // The array order fixes the indices used by setEditor below.
        cmConf.setAttributeName(elementList.toArray(new BaseElement[0]));
        cmConf.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

        // Index 0 is hm2NetACDStatus, shown as an operation radio button.
        cmConf.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());

        MibEnum detectionMode = new MibEnum();
        detectionMode.addEntry(new MibEnum.Entry(
                HM2_NETCONFIG_MIB.HM2_NET_ACD_DETECTION_MODE.ACTIVE_AND_PASSIVE.getValue(),
                Dialog2Utilities.getString("mibVar.hm2NetACDDetectionMode.enum.activeAndPassive")));
        detectionMode.addEntry(new MibEnum.Entry(
                HM2_NETCONFIG_MIB.HM2_NET_ACD_DETECTION_MODE.PASSIVE_DETECTION_ONLY.getValue(),
                Dialog2Utilities.getString("mibVar.hm2NetACDDetectionMode.enum.passiveDetectionOnly")));
        detectionMode.addEntry(new MibEnum.Entry(
                HM2_NETCONFIG_MIB.HM2_NET_ACD_DETECTION_MODE.ACTIVE_DETECTION_ONLY.getValue(),
                Dialog2Utilities.getString("mibVar.hm2NetACDDetectionMode.enum.activeDetectionOnly")));
        cmConf.setEditor(1, new ComboBoxEditor<>(detectionMode));

        // Index 2 is hm2NetACDOngoingProbeStatus and index 7 is hm2NetACDTrapEnable.
        int[] checkbox = new int[]{2, 7};
        for (int item : checkbox) {
            cmConf.setEditor(item, CheckBoxEditor.createStdCheckBoxEditor());
        }
        if (mode.isOnline()) {
            // Index 8 is hm2NetACDFaultState, which exists only when online, so this editor and
            // the information frame must stay under the same check as the element.
            cmConf.setEditor(8, CheckBoxEditor.createStdCheckBoxEditor());
            // This must come after the frame named "informationFrame" has been added, which
            // happens only online.
            flm.addRemaingSouthPanel("informationFrame");
        }

        dm.add(cmConf, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel addrTableModel = new MtTableModel();
        addrTableModel.setTableName("hm2NetACDAddrEntry");
        addrTableModel.setAttributes(
                Dialog2Utilities.createElement("hm2NetACDTimeMark"),
                Dialog2Utilities.createElement("hm2NetACDifIndex"),
                new InetAddressElement("hm2NetACDIPAddr", "hm2NetACDAddrType"),
                Dialog2Utilities.createElement("hm2NetACDMAC"));

        // Cells that are not attributes are never editable, whatever row or column is asked for.
        addrTableModel.setCellEnabledModel(new MtCellEnabledModel() {

            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                // attention: not look at rowIndex and colIndex,
                // so for all cells the values return always the same
                return false;
            }
        });

        TableContainer addrTable = new TableContainer(addrTableModel);
        addrTable.setButtonSet(Operation.LOAD_BUTTON_SET);

        TableColumnModel tableModel = addrTable.getTable().getColumnModel();

        // Column 0 is hm2NetACDTimeMark and column 1 is hm2NetACDifIndex, shown as a port.
        tableModel.getColumn(0).setCellRenderer(new TextCellRenderer<>(
                new Converter.TimeConverter(2)));
        tableModel.getColumn(1).setCellRenderer(new TextCellRenderer.PortCellRenderer());

        dm.add(addrTable, new GridBagConstraintsExt(
                new Point(0, 1),
                GridBagConstraintsExt.WEIGHT_ALL,
                GridBagConstraintsExt.Anchor.north,
                GridBagConstraintsExt.Fill.both));

        // Offline, only the configuration record is applied; the address table is built but not
        // shown.
        dp.applyModel(mode.isOnline() ? dm : cmConf);

        return dp;
    }

    public static Component createSelfTestDialog(String title, final WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET, mode);

        MultiDataManager dm = new MultiDataManager();

        RecordContainer cmConf = new RecordContainer(
                new FrameLayoutManager(new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("global.string.configuration"),
                        new Point(0, 0),
                        0, 1, 2)));
        cmConf.setTableName("hm2DiagSelftestGroup");
        // The boot group at instance "0" is loaded and written together with the selftest group,
        // so the boot elements share one record.
        cmConf.addClientTable("hm2DiagBootGroup", "0"); // NOI18N
        cmConf.setInstance(new Oid("0"));

        List<BaseElement> elementList = new ArrayList<BaseElement>();
        // hm2DiagSelftestRAM is listed only when the license supports it; without it, the frame
        // has only two elements, at indices 0 and 1.
        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_BOOT_002")) {
            elementList.add(Dialog2Utilities.createElement("hm2DiagSelftestRAM"));
        }
        elementList.add(Dialog2Utilities.createElement("hm2BootSystemMonitor"));
        elementList.add(Dialog2Utilities.createElement("hm2BootDefaultConfigOnError"));

        cmConf.setAttributeName(elementList.toArray(new BaseElement[0]));

        dm.add(cmConf, new GridBagConstraintsExt(new Point(0, 0)));

        // second part
        MtTableModel actionTableModel = new MtTableModel();
        actionTableModel.setTableName("hm2DiagSelftestActionEntry");
        actionTableModel.setAttributes(
                Dialog2Utilities.createElement("hm2DiagSelftestActionCause"),
                Dialog2Utilities.createElement("hm2DiagSelftestAction"));
        actionTableModel.setEntryModel(
                null,
                new MtTableModel.RowBasedWrite());
        TableContainer container = new TableContainer(actionTableModel);
        dm.add(container, new GridBagConstraintsExt(
                new Point(0, 1),
                GridBagConstraintsExt.WEIGHT_ALL,
                GridBagConstraintsExt.Anchor.north,
                GridBagConstraintsExt.Fill.both));

        dp.applyModel(dm);

        // The hook links write-view access to hm2DiagSelftestRAM and is created after the model
        // has been applied.
        new AccessOperationHook(dp, SNMPAccessControl.ViewType.WRITE_VIEW, "hm2DiagSelftestRAM");
        return dp;
    }

    public static Component createRadiusGlobalDialog(String title_p, final WebInterfaceMode mode_p) {
        DataPanel dp_l = Dialog2Utilities.createDataPanel(title_p, Operation.LOAD_WRITE_BUTTON_SET, mode_p);

        RecordContainer cmConf = new RecordContainer(
                new FrameLayoutManager(new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("dialog.radiusGlobal.frame.radiusConfiguration"),
                        new Point(0, 0),
                        0, 1, 2, 3)));
        cmConf.setTableName("hm2AgentRadiusConfigGroup");
        cmConf.setInstance(new Oid(0));

        List<BaseElement> elementList = new ArrayList<BaseElement>();
        elementList.add(Dialog2Utilities.createElement("hm2AgentRadiusMaxTransmit"));
        elementList.add(Dialog2Utilities.createElement("hm2AgentRadiusTimeout"));
        if (dp_l.getAgent().getLicenseManager().isSupported("HMFID_SW_DOT1X_001")) {
            elementList.add(Dialog2Utilities.createElement("hm2AgentRadiusAccountingMode"));
        }
        elementList.add(Dialog2Utilities.createElement("hm2AgentRadiusNasIpAddress"));

        BaseElement[] e = new BaseElement[elementList.size()];
        elementList.toArray(e);
        cmConf.setAttributeName(e);

        // The same license check as above must stay here, because index 2 is
        // hm2AgentRadiusAccountingMode only when that element was added; otherwise index 2 is
        // hm2AgentRadiusNasIpAddress and must keep its default editor.
        if (dp_l.getAgent().getLicenseManager().isSupported("HMFID_SW_DOT1X_001")) {
            cmConf.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
        }

        JButton clearRadiusStatsButton = new JButton(Dialog2Utilities.getString("dialog.radiusGlobal.button.clearRadiusStats"));
        clearRadiusStatsButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e_p) {
                int answer = OptionPane.showConfirmDialog(dp_l,
                        Dialog2Utilities.getString("dialog.radiusGlobal.question.clearRadiusStats"),
                        Dialog2Utilities.getString("global.string.question"),
                        2);
                if (answer == 0) {
                    dp_l.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp_l) {

                        @Override
                        public Void doInBackground() throws Exception {
                            // hm2AgentRadiusStatsClear is not one of the record's elements, so
                            // only this button sends it, as a single set to ENABLE.
                            MibTableUtilities.setScalarVariable(dp_l.getAgent(),
                                    "hm2AgentRadiusStatsClear",
                                    HM2_PLATFORM_RADIUS_MIB.HM2_AGENT_RADIUS_STATS_CLEAR.ENABLE);
                            return null;
                        }

                        @Override
                        public String getStartInfo() {
                            return Dialog2Utilities.getString("dialog.radiusGlobal.button.clearRadiusStats");
                        }
                    });
                }
            }
        });

        // The button is created in both modes but is offered only online, since its action writes
        // straight to the agent.
        if (mode_p.isOnline()) {
            dp_l.getButtonArea().addToMainButtons(clearRadiusStatsButton);
        }

        dp_l.applyModel(cmConf);

        return dp_l;
    }

    public static Component create8021xGlobalDialog(String title, final WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET, mode);

        // Frame 2 holds indices 4 and 5, which exist only online, so offline this frame has no
        // elements.
        RecordContainer container = new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("global.string.operation"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal),
                0),
                new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("global.string.configuration"),
                new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal),
                1, 2, 3),
                new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("global.string.information"),
                new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Fill.horizontal),
                4, 5))) {

            // These fields live as long as the container. accessToAuthList starts true and is only
            // ever set to false, so once access is denied the authentication list is not read
            // again.
            private Integer policy;
            private boolean accessToAuthList = true;
            private TextFieldEditor editor;

            @Override
            public void preAction1(final SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // check read access to hm2UserApplicationListEntry
                    try {
                        // Only the exception matters here; the return value is ignored.
                        // NOT_IN_VIEW turns the extra read off, while any other access error or a
                        // UserSubSystemException leaves the flag as it was.
                        getAgent().getSecurityModel().isAccessAllowed(
                                SNMPAccessControl.ViewType.READ_VIEW,
                                DefaultMibTable.changeEnterpriseOid(
                                Mib.getMib().getObjectType("hm2UserApplicationListEntry")));  // NOI18N
                    } catch (MessageProcessingModel.UserSubSystemException e) {
                    } catch (SNMPAccessControl.AccessControlException ex) {
                        if (ex.getError() == SNMPAccessControl.AccessControlException.Error.NOT_IN_VIEW) {
                            accessToAuthList = false;
                        }
                    }

                    // The editor is created only once, so later loads reuse it instead of adding
                    // another label and field at row 6.
                    if (accessToAuthList && editor == null) {
                        editor = new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2UserAuthListPolicy1")); // NOI18N
                        FrameLayoutManager manager = (FrameLayoutManager) getLayoutManager();
                        manager.add(new JLabel(
                                Dialog2Utilities.getString("dialog.8021xGlobal.extraValue.authenticationMethod")),
                                RecordContainer.createLabelConstraints(new Point(1, 6)),
                                2);
                        manager.add(editor, RecordContainer.createEditorConstraints(
                                new Point(2, 6)), 2);
                        // The policy value is shown for information only and cannot be edited
                        // here.
                        editor.setEditable(false);
                    }
                }
                // The extra work is done before the base handling in all three hooks, so the base
                // load runs after the access check.
                super.preAction1(action);
            }

            @Override
            public void doAction1(final SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD) && accessToAuthList) {
                    // Two reads: the "8021x" application list entry gives the authentication list
                    // name, and that name is then the instance used to read its first policy.
                    OctetString method = (OctetString) MibTableUtilities.getInstanceVariable(getAgent(),
                            Oid.createInstance("8021x"),
                            "hm2UserApplicationListAuthListName"); // NOI18N
                    policy = (Integer) MibTableUtilities.getInstanceVariable(getAgent(),
                            Oid.createInstance(method.toDisplayString()),
                            "hm2UserAuthListPolicy1"); // NOI18N
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(final SNMPContainer.Action action) {
                // This relies on preAction1 having run for this load, which created the editor
                // whenever accessToAuthList was still true.
                if (action.getOperation().equals(Operation.LOAD) && accessToAuthList) {
                    editor.setValue(policy);
                }
                super.postAction1(action);
            }
        };
        container.setTableName("hm2AgentDot1xEnhancementConfigGroup");  // NOI18N
        // Both client tables use instance "0", so their elements load and write in the same record
        // as the main group.
        container.addClientTable("dot1xPaeSystem", "0");  // NOI18N
        container.addClientTable("hm2AgentDot1xMonitorModeConfigGroup", "0");  // NOI18N
        container.setInstance(new Oid("0"));  // NOI18N

        List<BaseElement> elementList = new ArrayList<BaseElement>();
        elementList.add(Dialog2Utilities.createElementUnvisibleLabel("dot1xPaeSystemAuthControl"));
        elementList.add(Dialog2Utilities.createElement("hm2AgentDot1xRadiusVlanAssignment"));
        elementList.add(Dialog2Utilities.createElement("hm2AgentDot1xDynamicVlanCreationMode"));
        elementList.add(Dialog2Utilities.createElement("hm2AgentDot1xMonitorModeEnabled"));
        if (mode.isOnline()) {
            elementList.add(Dialog2Utilities.createElement("hm2AgentDot1xMonitorModeClients"));
            elementList.add(Dialog2Utilities.createElement("hm2AgentDot1xNonMonitorModeClients"));
        }

        BaseElement[] e = new BaseElement[elementList.size()];
        elementList.toArray(e);

        container.setAttributeName(e);

        // Index 0 is dot1xPaeSystemAuthControl; entry 1 is labelled on and entry 2 off.
        container.setEditor(0, new RadioButtonEditor(
                new MibEnum(new MibEnum.Entry[]{
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));
        // Indices 1 to 3 are the three configuration options; the online-only client counters at 4
        // and 5 keep their default editors.
        container.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
        container.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
        container.setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());

        dp.applyModel(container);

        return dp;
    }

    /**
     * Builds the per-port 802.1X table. The client tables are joined to dot1xPaePortEntry through
     * masterIndex, so each row merges values from all three tables for one port.
     */
    public static Component create8021xPortDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

        MtTableModel tm = new MtTableModel();
        tm.setTableName("dot1xPaePortEntry");
        tm.addClientTable("dot1xAuthConfigEntry", "masterIndex");
        tm.addClientTable("hm2AgentDot1xPortConfigEntry", "masterIndex");

        List<BaseElement> elements = new ArrayList<BaseElement>();

        elements.add(Dialog2Utilities.createElement("dot1xPaePortNumber"));
        elements.add(Dialog2Utilities.createElement("dot1xPaePortInitialize"));
        elements.add(Dialog2Utilities.createElement("dot1xPaePortReauthenticate"));
        // Live authenticator state is only shown online, so offline the following columns sit
        // three places further left.
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("dot1xAuthPaeState"));
            elements.add(Dialog2Utilities.createElement("dot1xAuthBackendAuthState"));
            elements.add(Dialog2Utilities.createElement("dot1xAuthAuthControlledPortStatus"));
        }
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xPortControlMode"));

        elements.add(Dialog2Utilities.createElement("dot1xAuthQuietPeriod"));
        elements.add(Dialog2Utilities.createElement("dot1xAuthTxPeriod"));
        elements.add(Dialog2Utilities.createElement("dot1xAuthSuppTimeout"));
        elements.add(Dialog2Utilities.createElement("dot1xAuthServerTimeout"));
        elements.add(Dialog2Utilities.createElement("dot1xAuthMaxReq"));

        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xPortVlanAssigned"));
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("hm2AgentDot1xPortVlanAssignedReason"));
        }

        elements.add(Dialog2Utilities.createElement("dot1xAuthReAuthPeriod"));
        elements.add(Dialog2Utilities.createElement("dot1xAuthReAuthEnabled"));

        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xGuestVlanId"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xGuestVlanPeriod"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xUnauthenticatedVlan"));
        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DOT1X_006")) {
            // Inserts by position, not at the end, so the resulting column depends on the mode.
            // Offline, index 6 is dot1xAuthSuppTimeout and max users lands just before it. Online,
            // the three state columns shift the list and max users lands before
            // hm2AgentDot1xPortControlMode.
            elements.add(6, Dialog2Utilities.createElement("hm2AgentDot1xMaxUsers"));
        }
        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DOT1X_007")) {
            // MAB is shown as an enabled/disabled checkbox rather than the default MIB editor.
            elements.add(new MtTableModel.ExtendedAttributeElement("hm2AgentDot1xPortMABenabled", Dialog2Utilities
                    .getMibString("hm2AgentDot1xPortMABenabled"),
                    CheckBoxCellRenderer.getEnabledStatusInstance(), CheckBoxCellEditor
                            .getEnabledStatusInstance()));
        }
        tm.setAttributes(elements.toArray(new BaseElement[0]));

        // No row-status model is given, so this table edits existing port rows and offers no
        // create or remove of its own.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

        TableContainer tc = new TableContainer(tm);
        tc.getTable().setPreferredHeaderHeight(50);
        tc.setDefaultMibEditors();
        dp.applyModel(tc);
        return dp;
    }

    /**
     * Read-only list of authenticated clients. Only load is offered.
     */
    public static Component create8021xPortClientsDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);

        List<BaseElement> elements = new ArrayList<BaseElement>();
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2AgentDot1xClientConfigEntry");
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xInterface"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientUserName"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientMacAddress"));
        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DOT1X_005")) {
            elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientFilterID"));
        }
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientVlanAssigned"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientVlanAssignedReason"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientSessionTimeout"));
        elements.add(Dialog2Utilities.createElement("hm2AgentDot1xClientTerminationAction"));
        tm.setAttributes(elements.toArray(new BaseElement[0]));

        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);

        // The fixed first column is hm2AgentDot1xInterface, an unsigned number shown as a port
        // name.
        tc.getFixedTable().getColumnModel().getColumn(0)
                .setCellRenderer(new TextCellRenderer.Unsigned32PortCellRenderer());

        dp.applyModel(tc);
        return dp;
    }

    /**
     * Shows EAPOL counters per port and adds a reset button that clears the counters of ports the
     * user picks.
     */
    public static Component create8021xPortStatisticDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("dot1xAuthStatsEntry");
        tm.setAttributes(Dialog2Utilities.createElement("dot1xPaePortNumber"),
                Dialog2Utilities.createElement("dot1xAuthEapolFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapolFramesTx"),
                Dialog2Utilities.createElement("dot1xAuthEapolStartFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapolLogoffFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapolRespIdFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapolRespFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapolReqIdFramesTx"),
                Dialog2Utilities.createElement("dot1xAuthEapolReqFramesTx"),
                Dialog2Utilities.createElement("dot1xAuthInvalidEapolFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthEapLengthErrorFramesRx"),
                Dialog2Utilities.createElement("dot1xAuthLastEapolFrameVersion"),
                Dialog2Utilities.createElement("dot1xAuthLastEapolFrameSource")
                );

        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        tc.getTable().setPreferredHeaderHeight(50);

        dp.applyModel(tc);

        // Created once and reused for every click of the reset button.
        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.REMOVE, Dialog2Utilities
                .getString("dialog.8021xPortStatistic.selectPort.text"), Dialog2Utilities
                .getString("dialog.8021xPortStatistic.label.port"), null);

        JButton removeButton = new JButton(Dialog2Utilities.getString("global.string.reset"));
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The port choices are read fresh from the device, not from the table on screen,
                // so ports not yet loaded still appear.
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<Integer>>(dp) {

                    @Override
                    public List<Integer> doInBackground() throws Exception {
                        List<Integer> ifIndexList = new ArrayList<Integer>();

                        DefaultMibTable dot1xAuthStatsEntry =
                                DefaultMibTable.createStandardMibTable("dot1xAuthStatsEntry");
                        dot1xAuthStatsEntry.setAgent(dp.getAgent());
                        dot1xAuthStatsEntry.refreshTable();
                        Iterator<MibTableEntry> it = dot1xAuthStatsEntry.getIterator();
                        while (it.hasNext()) {
                            MibTableEntry e = it.next();
                            Integer ifIndex = e.getIntegerValue("dot1xPaePortNumber");
                            ifIndexList.add(ifIndex);
                        }
                        return ifIndexList;
                    }

                    @Override
                    public void done(List<Integer> backgroundData) {

                        // The list holds raw port numbers. The renderer turns them into port names
                        // for the agent.
                        EntryDialog.ListComponent listComponent = new EntryDialog.ListComponent(backgroundData);
                        JList list = listComponent.getComponent();
                        list.setCellRenderer(new PortListCellRenderer(dp.getAgent()));

                        @SuppressWarnings("unchecked")
                        final List<Integer> input =
                                (List<Integer>) entryDialog.showListDialog(EntryDialog.Type.REMOVE, dp,
                                        listComponent);
                        // null means the user cancelled, and nothing is written.
                        if (input == null) {
                            return;
                        }
                        // Writing runs in a second background task, started only after the user
                        // has chosen in the dialog.
                        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                            @Override
                            public Void doInBackground() throws Exception {
                                // A two-column table is enough to address each port's row. It must
                                // be refreshed before getEntry can find the rows.
                                MibTable table = new DefaultMibTable(dp.getAgent(),
                                        new String[] { "hm2AgentDot1xStatsIfIndex", "hm2AgentDot1xPortStatsClear" });
                                table.refreshTable();

                                for (Integer index : input) {
                                    // The port number is the single index arc of the row.
                                    MibTableEntry entry = table.getEntry(new Oid(index.intValue()));
                                    // The value 1 is written once per selected port, each as its
                                    // own write.
                                    entry.writeValue("hm2AgentDot1xPortStatsClear", Integer.valueOf(1));
                                }
                                return null;
                            }

                            @Override
                            public void done(Void v) {
                                // Reloads so the table shows the counters after the reset.
                                dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                            }

                            @Override
                            public String getStartInfo() {
                                return BaseDialogUtilities.getString("button.remove.text");
                            }
                        });

                    }

                });

            }
        });
        dp.getButtonArea().addToMainButtons(removeButton);

        return dp;
    }

    /**
     * Authentication history view. The panel supplies its own remove button, added before the
     * model is applied.
     */
    public static Component create8021xPortAuthHistoryDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);

        PortAuthHistoryPanel panel = new PortAuthHistoryPanel();

        dp.getButtonArea().addToMainButtons(panel.getRemoveButton(dp));

        dp.applyModel(panel);
        return dp;
    }

    /**
     * Input for the create dialog: a single user-name field. getInput returns the typed name as an
     * OctetString.
     */
    static class IASEntryComponent extends EntryDialog.InputComponent {
        private final JPanel panel = new JPanel();
        private final TextFieldEditor<OctetString> nameTextField = new TextFieldEditor<OctetString>(
                new TextFieldFormat.MIBFormat("hm2UserIasUserName"));

        public IASEntryComponent() {
            panel.add(new JLabel(Dialog2Utilities.getMibString("hm2UserIasUserName")));
            panel.add(nameTextField);
        }

        @Override
        public Object getInput() {
            return nameTextField.getValue();
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            return nameTextField;
        }

    }

    /**
     * Local user table for 802.1X authentication, with create, write and remove. Access to the
     * create step is tied to the read view of hm2UserIasEntry.
     */
    public static Component createIASDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);

        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2UserIasEntry");

        tm.setAttributes(Dialog2Utilities.createElement("hm2UserIasUserName"),
                Dialog2Utilities.createElement("hm2UserIasUserPassword"),
                Dialog2Utilities.createElement("hm2UserIasUserStatus"));

        // Rows are created and deleted through the hm2UserIasUserStatus RowStatus column.
        tm.setEntryModel(new RowStatusModel("hm2UserIasUserStatus"), new MtTableModel.RowBasedWrite());

        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);

        TableColumnModel model = tc.getTable().getColumnModel();
        // Column indices follow the attribute order given above: 1 is the password, 2 the status.
        model.getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.PASSWORD_CONVERTER));
        model.getColumn(1).setCellEditor(
                new TextCellEditor(new TextFieldFormat.MIBFormat("hm2UserPassword")) {
                    @Override
                    public Component getTableCellEditorComponent(JTable tab, Object value, boolean isSelected,
                            int row, int column) {
                        // The editor always opens empty, so the masked stored value is never shown
                        // or edited in place. The user types a new password. The cast requires the
                        // base editor to return a JTextField.
                        Component editor = super.getTableCellEditorComponent(tab, value, isSelected, row, column);
                        ((JTextField) editor).setText("");
                        return editor;
                    }
                }
                );
        model.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        model.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

        dp.applyModel(tc);

        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities
                .getString("global.button.createEntry.text"), null, null);

        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Returns the typed name, or null on cancel.
                final OctetString input = (OctetString) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp,
                        new IASEntryComponent());
                if (input == null) {
                    return; // cancelled
                }
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        // The user name's bytes form the row index. CREATE_AND_WAIT creates the
                        // row without activating it. After the reload it can be edited and written
                        // like any other row.
                        MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2UserIasUserStatus", new Oid(input
                                .getInts()), SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
                        return null;
                    }

                    @Override
                    public void done(Void v) {
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }

                    @Override
                    public String getStartInfo() {
                        return Dialog2Utilities.getString("global.button.createEntry.text");
                    }
                });
            }
        });
        // Placed at position 2 among the main buttons.
        dp.getButtonArea().addToMainButtons(createButton, 2);
        new AccessOperationHook(dp, SNMPAccessControl.ViewType.READ_VIEW, "hm2UserIasEntry");
        return dp;
    }

    /**
     * RADIUS server table. The address column combines hm2AgentRadiusServerInetAddr with its
     * address type in a single cell.
     */
    public static Component createRadiusAuthenticationServerDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);

        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2AgentRadiusServerConfigEntry");

        // No fixed columns here, so column indices below match this order exactly: 2 address, 5
        // primary mode, 6 row status.
        tm.setAttributes(Dialog2Utilities.createElement("hm2AgentRadiusServerIndex"),
                Dialog2Utilities.createElement("hm2AgentRadiusServerName"), new InetAddressElement(
                        "hm2AgentRadiusServerInetAddr", "hm2AgentRadiusServerInetAddrType"),
                Dialog2Utilities.createElement("hm2AgentRadiusServerPort"),
                Dialog2Utilities.createElement("hm2AgentRadiusServerSecret"),
                Dialog2Utilities.createElement("hm2AgentRadiusServerPrimaryMode"),
                Dialog2Utilities.createElement("hm2AgentRadiusServerRowStatus"));

        tm.setEntryModel(new RowStatusModel("hm2AgentRadiusServerRowStatus"), new MtTableModel.RowBasedWrite(
                new MtTableModel.RowBasedWrite.WriteMode(true, true)));

        TableContainer tc = new TableContainer(tm);
        TableColumnModel model = tc.getTable().getColumnModel();
        // The combined address object is shown with the default converter and edited through the
        // inet address format.
        model.getColumn(2).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
        model.getColumn(2).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));
        model.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        model.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        // The row status column is shown as an enabled checkbox instead of raw RowStatus values.
        model.getColumn(6).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        model.getColumn(6).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        tc.getTable().setPreferredHeaderHeight(50);

        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);

        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));

        // The last argument is true exactly when the license lacks HMFID_SW_DNS_001.
        createButton.addActionListener(new RadiusCreateActionListener(entryDialog, dp, tm,
                "hm2AgentRadiusServerInetAddr",
                "hm2AgentRadiusServerInetAddrType", "hm2AgentRadiusServerIndexNextValid",
                "hm2AgentRadiusServerRowStatus", !dp.getAgent().getLicenseManager()
                        .isSupported("HMFID_SW_DNS_001")));
        dp.getButtonArea().addToMainButtons(createButton, 2);

        dp.applyModel(tc);
        return dp;
    }

	public static Component createRadiusAccountingServerDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentRadiusAccountingConfigEntry");
		tm.setAttributes(
				Dialog2Utilities.createElement("hm2AgentRadiusAccountingServerIndex"),
				Dialog2Utilities.createElement("hm2AgentRadiusAccountingServerName"),
				new InetAddressElement("hm2AgentRadiusAccountingServerAddr", "hm2AgentRadiusAccountingServerAddrType"),
				Dialog2Utilities.createElement("hm2AgentRadiusAccountingPort"),
				Dialog2Utilities.createElement("hm2AgentRadiusAccountingSecret"),
				Dialog2Utilities.createElement("hm2AgentRadiusAccountingStatus")
				);
		tm.setEntryModel(new RowStatusModel("hm2AgentRadiusAccountingStatus"),new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true,true)));

		TableContainer tc = new TableContainer(tm);
		TableColumnModel model = tc.getTable().getColumnModel();
		// There are no fixed columns here, so indexes match the attribute order: 2 is the server
		// address and 5 is the status column.
		model.getColumn(2).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
		model.getColumn(2).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));
		// The status column drives the row-status entry model and is also edited and shown as an
		// enabled/disabled check box.
		model.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		model.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		EntryDialog entryDialog = new EntryDialog();
		entryDialog.setDialogInfo(
				EntryDialog.Type.CREATE,
				Dialog2Utilities.getString("global.button.createEntry.text"),
				null,
				null);
		JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
		// The last flag is true when the agent does not support HMFID_SW_DNS_001.
		createButton.addActionListener(new RadiusCreateActionListener(entryDialog,dp, tm,
				"hm2AgentRadiusAccountingServerAddr", "hm2AgentRadiusAccountingServerAddrType", "hm2AgentRadiusAccountingIndexNextValid",
				"hm2AgentRadiusAccountingStatus", !dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001")));
		dp.getButtonArea().addToMainButtons(createButton, 2);

		dp.applyModel(tc);
		return dp;
	}
	
	public static Component createRadiusAccountingStatisticsDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_BUTTON_SET);
		
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentRadiusAccountingConfigEntry");
		// Each statistics row is joined to its configuration row by master index, so the
		// configured name appears next to the counters.
		tm.addClientTable("radiusAccServerEntry", "masterIndex");
		tm.setAttributes(
						Dialog2Utilities.createElement("hm2AgentRadiusAccountingServerName"),
						Dialog2Utilities.createElement("radiusAccServerAddress"),
						Dialog2Utilities.createElement("radiusAccClientRoundTripTime"),
						Dialog2Utilities.createElement("radiusAccClientRequests"),
						Dialog2Utilities.createElement("radiusAccClientRetransmissions"),
						Dialog2Utilities.createElement("radiusAccClientResponses"),
						Dialog2Utilities.createElement("radiusAccClientMalformedResponses"),
						Dialog2Utilities.createElement("radiusAccClientBadAuthenticators"),
						Dialog2Utilities.createElement("radiusAccClientPendingRequests"),
						Dialog2Utilities.createElement("radiusAccClientTimeouts"),
						Dialog2Utilities.createElement("radiusAccClientUnknownTypes"),
						Dialog2Utilities.createElement("radiusAccClientPacketsDropped")
						);
		
		tm.setCellEnabledModel(new MtCellEnabledModel() {
			@Override
			public Boolean isCellEditable(TableModel tableModel, int rowIndex, int colIndex) {
				// Column 0 is the server name from the configuration table. Statistics are
				// read-only here, so the name is locked even though the master row is writable.
				if(colIndex==0) return false;
				return super.isCellEditable(tableModel, rowIndex, colIndex);
			}
		});
		
		TableContainer tc = new TableContainer(tm);
		// Keeps the server name visible while the wide set of counter columns scrolls.
		tc.setFixedColumns(1);
		tc.getTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);
		return dp;
	}
	
	public static Component createRadiusAuthenticationStatistics(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_BUTTON_SET);
		
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentRadiusServerConfigEntry");
		// Each statistics row is joined to its configuration row by master index, so the
		// configured name appears next to the counters.
		tm.addClientTable("radiusAuthServerEntry", "masterIndex");
		tm.setAttributes(
						Dialog2Utilities.createElement("hm2AgentRadiusServerName"),
						Dialog2Utilities.createElement("radiusAuthServerAddress"),
						Dialog2Utilities.createElement("radiusAuthClientRoundTripTime"),
						Dialog2Utilities.createElement("radiusAuthClientAccessRequests"),
						Dialog2Utilities.createElement("radiusAuthClientAccessRetransmissions"),
						Dialog2Utilities.createElement("radiusAuthClientAccessAccepts"),
						Dialog2Utilities.createElement("radiusAuthClientAccessRejects"),
						Dialog2Utilities.createElement("radiusAuthClientAccessChallenges"),
						Dialog2Utilities.createElement("radiusAuthClientMalformedAccessResponses"),
						Dialog2Utilities.createElement("radiusAuthClientBadAuthenticators"),
						Dialog2Utilities.createElement("radiusAuthClientPendingRequests"),
						Dialog2Utilities.createElement("radiusAuthClientTimeouts"),
						Dialog2Utilities.createElement("radiusAuthClientUnknownTypes"),
						Dialog2Utilities.createElement("radiusAuthClientPacketsDropped")
						);
		tm.setCellEnabledModel(new MtCellEnabledModel() {
			@Override
			public Boolean isCellEditable(TableModel tableModel, int rowIndex, int colIndex) {
				// Column 0 is the server name from the configuration table, locked so the
				// statistics view cannot edit it.
				if(colIndex==0) return false;
				return super.isCellEditable(tableModel, rowIndex, colIndex);
			}
		});
		
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);
		return dp;
	}
	
	public static Component createPortSecurityDialog(String target) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_WRITE_BUTTON_SET);
		dp.getButtonArea().initSupportButtons(ButtonArea.Support.ALL_SUPPORT_BUTTON_SET);
		dp.setWizard(PortSecWizard.class);
		MultiDataManager md = new MultiDataManager();
		
		//Container for global settings
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0),0),
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical),1)
				));
		rc.setTableName("hm2AgentPortSecurityGroup");
		// Joins only the auto-disable reason row whose index is the MAC-based port-security
		// reason. Its operation is shown next to the global mode.
		rc.addClientTable("hm2AutoDisableReasonEntry",HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.MAC_BASED_PORT_SECURITY.getValue().toString());
		// The group holds scalars, so the single instance is .0.
		rc.setInstance(new Oid(0));
		rc.setAttributeName(
				Dialog2Utilities.createElementUnvisibleLabel("hm2AgentGlobalPortSecurityMode"),
				Dialog2Utilities.createElement("hm2AutoDisableReasonOperation")
				);
		// Element 0 is the global mode. Value 1 is shown as on and 2 as off.
		rc.setEditor(0,new RadioButtonEditor(new MibEnum(
				new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))
				)));
		md.add(rc, new GridBagConstraintsExt(new Point(0,0)));
		
		//PortSecurity table
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentPortSecurityEntry");

		tm.setAttributes(
				Dialog2Utilities.createElement("ifIndex"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityMode"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityAutoDisable"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityViolationTrapMode"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityViolationTrapFrequency"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityDynamicLimit"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityStaticLimit"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityDynamicCount"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityStaticCount"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityLastDiscardedMAC"),
				Dialog2Utilities.createElement("hm2AgentPortSecurityViolationTrapCount")
				);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		//ifIndex
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		//Enable/Disable
		columnModel.getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		//Auto Disable
		columnModel.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		//TrapMode enable disable
		columnModel.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		
		tc.getTable().setPreferredHeaderHeight(50);
		
		// The table takes all spare weight and fills below the global settings at (0,0).
		md.add(tc, new GridBagConstraintsExt(new Point(0,1),GridBagConstraintsExt.WEIGHT_ALL,GridBagConstraintsExt.Anchor.north,GridBagConstraintsExt.Fill.both));
		
		dp.applyModel(md);
		return dp;
	}
	
	public static Component createQosPriorityGlobalDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_WRITE_BUTTON_SET,mode);

		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.qosPriorityGlobal.frame.configuration"), new Point(0, 0),0,1,2)
				));
		rc.setTableName("hm2NetStaticGroup");
		rc.setInstance(new Oid("0"));
		rc.addClientTableFromExpression("dot1dPortPriorityEntry", "true");

		rc.setAttributeName(
				Dialog2Utilities.createElement("hm2NetVlanPriority"),
				Dialog2Utilities.createElement("hm2NetIpDscpPriority"),
				Dialog2Utilities.createElement("dot1dPortNumTrafficClasses")
				);
		// Element 1 is hm2NetIpDscpPriority. It is picked from a fixed list instead of typed.
		rc.setEditor(1, EditorUtilities.createComboBoxEditor(createQosPriorityDSCPList()));
		// dot1dPortNumTrafficClasses comes from the joined client table and is reported as not
		// read-writable, so it is only displayed.
		rc.setMIBElementModifier(new RecordContainer.MIBElementModifier() {
			@Override
			protected boolean isReadWriteable(RecordContainer.Element element) {
				if(element.getObjectTypeName().equals("dot1dPortNumTrafficClasses")) return false;
				return super.isReadWriteable(element);
			}
		});
		
		dp.applyModel(rc);
		return dp;
	}
	
	public static Component createQosPriorityVlanMappingDialog(String target, WebInterfaceMode mode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_WRITE_BUTTON_SET);

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2TrafficClassEntry");
		tm.setEntryModel(null,new MtTableModel.RowBasedWrite());

		tm.setAttributes(
				Dialog2Utilities.createElement("hm2TrafficClassPriority"),
				Dialog2Utilities.createElement("hm2TrafficClass")
				);

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		dp.applyModel(tc);
		return dp;
	}
	
	public static Component createQosPriorityPortDialog(String target, WebInterfaceMode mode) {

		DataPanel dp = Dialog2Utilities.createDataPanel(target,Operation.LOAD_WRITE_BUTTON_SET,mode);

		MtTableModel tm = new MtTableModel();

		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherMemberOfLREMemberOfLagFilter(tm);

		tm.setTableName("ifEntry");
		tm.addClientTable("dot1dBasePortEntry", "masterIndex");
		tm.addClientTable("dot1dPortPriorityEntry", "masterIndex");
		// The client tables added here and the elements added below are gated by the same license
		// checks, so a column exists only when its source table is joined.
		if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_004"))
			tm.addClientTable("hm2AgentCosMapIntfTrustEntry", "masterIndex");
		if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_009"))
			tm.addClientTable("hm2TrafficMgmtIfEntry", "masterIndex");

		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		
		List<BaseElement> elements= new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("dot1dBasePort"));
		elements.add(Dialog2Utilities.createElement("dot1dPortDefaultUserPriority"));
		if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_004")) {
			elements.add(Dialog2Utilities.createElement("hm2AgentCosMapIntfTrustMode"));
			elements.add(Dialog2Utilities.createElement("hm2AgentCosMapUntrustedTrafficClass"));
		}
		if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_009")) {
			elements.add(Dialog2Utilities.createElement("hm2TrafficMgmtIfEgressShapingRate"));
		}

		// The column order follows this list, and the column-index code below depends on that
		// order.
		tm.setAttributes(elements.toArray(new BaseElement[0]));

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		// All four joined tables are registered as optional, even those skipped above for lack of
		// a license.
		tc.addOptionalTable("dot1dBasePortEntry");
		tc.addOptionalTable("dot1dPortPriorityEntry");
		tc.addOptionalTable("hm2AgentCosMapIntfTrustEntry");
		tc.addOptionalTable("hm2TrafficMgmtIfEntry");

		// Renders the fixed ifIndex column as a port cell instead of a plain number.
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

		tc.getTable().setPreferredHeaderHeight(50);

		// The fixed and main tables share one sorter so that sorting or filtering moves the port
		// column and its data row together.
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);

		// Main-table indexes 1 and 2 assume dot1dBasePort sits in the fixed column and
		// dot1dPortDefaultUserPriority at index 0. They hold only when QOS_004 added the
		// trust-mode and untrusted-class elements, so these editors must stay inside the same
		// check.
		if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_QOS_004")) {
			TableColumn column = tc.getTable().getColumnModel().getColumn(1);
			List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l =  EditorUtilities.convertMibEnumToEntryList(new MibEnum(
					new MibEnum.Entry(HM2_PLATFORM_QOS_COS_MIB.HM2_AGENT_COS_MAP_INTF_TRUST_MODE.UNTRUSTED.intValue(), "untrusted"),
					new MibEnum.Entry(HM2_PLATFORM_QOS_COS_MIB.HM2_AGENT_COS_MAP_INTF_TRUST_MODE.TRUST_DOT1P.intValue(), "trustDot1p"),
					new MibEnum.Entry(HM2_PLATFORM_QOS_COS_MIB.HM2_AGENT_COS_MAP_INTF_TRUST_MODE.TRUST_IP_DSCP.intValue(), "trustIpDscp")
					));
			column.setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
			// The renderer uses the same entry list as the combo box editor, so the label shown
			// for a stored value matches the one offered for selection.
			column.setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
			column = tc.getTable().getColumnModel().getColumn(2);
			ObjectType ot = Mib.getMib().getObjectType("hm2AgentCosMapUntrustedTrafficClass");
			TextCellRenderer renderer = new TextCellRenderer<>(EditorUtilities.getSyntaxConverter(ot.getSyntax()),EditorUtilities.getAlignmentForSyntax(ot.getSyntax()));
			// Cells in this column may hold no value, so the renderer is set to accept null.
			renderer.setNullValueAllowed(true);
			column.setCellRenderer(renderer);
		}
		
		dp.applyModel(tc);
		return dp;
	}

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

    /**
     * Converts a temperature value to string. If the value is the invalid temp
     * value, the string "unsupported" is returned instead.
     */
    static class SFPTemperatureConverter<V> extends Converter.AbstractConverter<V> {
        /**
         * Exactly -1000 is shown as "unsupported"; every other value, including other negatives,
         * is shown as its number.
         */
        private final static int INVALID_TEMP_VALUE = -1000;

        @Override
        public String convert2StringIntern(Object value) throws Editor.InvalidValueException {
            // The value must be a non-null Integer: toString throws on null, and the cast throws
            // for any other type.
            String v = value.toString();
            Integer i = (Integer) value;
            if(i.intValue() == INVALID_TEMP_VALUE)
                v = "unsupported";
            return v;
        }
    }

    /**
     * Converts a power value to a decimal string. If the value is negative,
     * the string "unsupported" is returned instead.
     */
    static class SFPPowerConverter<V> extends Converter.DecimalConverter {
        public SFPPowerConverter() {
            super(10000, 1, 4, 4);
        }

        @Override
        public String convert2StringIntern(Integer value) throws Editor.InvalidValueException {
            // Any negative value counts as unsupported; zero is still formatted as a number.
            if(Integer.signum(value.intValue()) == -1)
                return "unsupported";
            return super.convert2StringIntern(value);
        }
    }

    /**
     * Model for the SFP Diagnosis dialog. Column 4 reports {@code Integer} as
     * its column class.
     */
    static class SFPTableModel extends MtTableModel {

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // All other columns keep the class chosen by MtTableModel.
            return columnIndex == 4 ? Integer.class : super.getColumnClass(columnIndex);
        }
    }

    public static Component createSysLogDialog(String target, final WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
        MultiDataManager md = new MultiDataManager();
        FrameLayoutManager flm;
        // Frame 0 holds the syslog on/off record. Frame 1 exists only with HMFID_SW_LOG_009, and
        // the certificate panel is added to it further down under the same check, so the two
        // checks must stay in step.
        RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
            new GridBagConstraintsExt(new Point(0, 0)), 0)));
        if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LOG_009"))
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.syslog.frame.cert"),
                new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), 1));
        rc.setTableName("hm2LogSyslogGroup");
        // Instance 0 addresses the scalar objects of the syslog group.
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        // Editor 0 belongs to this admin status attribute and maps 1 to on and 2 to off.
        rc.setAttributeName(Dialog2Utilities.createElementWithoutLabel("hm2LogSyslogAdminStatus"));
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))
            })));
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2LogSyslogServerEntry");
        tm.setAttributes(Dialog2Utilities.createElement("hm2LogSyslogServerIndex"),
            new InetAddressElement("hm2LogSyslogServerIPAddr", "hm2LogSyslogServerIPAddrType"),
            Dialog2Utilities.createElement("hm2LogSyslogServerUdpPort"),
            Dialog2Utilities.createElement("hm2LogSyslogServerTransportType"),
            Dialog2Utilities.createElement("hm2LogSyslogServerLevelUpto"),
            Dialog2Utilities.createElement("hm2LogSyslogServerLogType"),
            Dialog2Utilities.createElement("hm2LogSyslogServerRowStatus"));
        // New server rows are created with createAndWait and written row by row.
        tm.setEntryModel(new RowStatusModel("hm2LogSyslogServerRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT),
                new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, false)));
        tm.setCellEnabledModel(new MtCellEnabledModel() {

            // Cells that are not bound to an attribute are always editable.
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        TableContainer tc = new TableContainer(tm);
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Column 1 is the combined address and address type element, shown and edited as one text
        // field.
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer(Converter.DEFAULT_CONVERTER));
        TextFieldFormat.InetAddressObjectFormat iaFormat = new TextFieldFormat.InetAddressObjectFormat(EditorUtilities.AddressType.IPv4_DNS_TYPE);
        if(!dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001"))
            iaFormat.setHostnameResolution(true);
        columnModel.getColumn(1).setCellEditor(new TextCellEditor(iaFormat));
        // Column 6 is the row status, shown and edited as an enabled checkbox.
        columnModel.getColumn(6).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(6).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        final JTextField certURLTextField = new JTextField(50);
        JPanel certificateUploadPanel = new JPanel(new GridBagLayout());
        certificateUploadPanel.add(new JLabel(Dialog2Utilities.getString("dialog.syslog.label.key.text")), new GridBagConstraintsExt(new Point(0, 0), new Insets(3, 3, 3, 3)));
        certificateUploadPanel.add(certURLTextField, new GridBagConstraintsExt(new Point(1, 0), new Insets(3, 3, 3, 3)));
        JButton certificateUploadButton = new JButton(Dialog2Utilities.getString("dialog.syslog.button.import.text"));
        certificateUploadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    URI input = null;
                    try {
                        URI u = new URI(certURLTextField.getText());
                        if(u.getScheme() == null)
                            input = new URI("file://" + certURLTextField.getText());
                        else
                            input = u;
                    } catch(URISyntaxException ex) {
                        // Text that is not a valid URI at all, such as a path with backslashes, is
                        // retried as a plain file and accepted only if it can be read.
                        File f = new File(certURLTextField.getText());
                        if(!f.canRead())
                            throw new NonInterpretableURIException(certURLTextField.getText());
                        input = f.toURI();
                    }
                    // The source is sent as the normalised URI string, not the raw field text. The
                    // file is copied from the server into NVM as the syslog CA certificate.
                    new DataExchanger().processURI(input, rc, dp.getAgent(), true, certURLTextField.getText(),
                            Platform5URLBuilder.FileType.SYSLOG_CA_CERT, StorageType.NVM, "", OctetString.valueOf(input.toString()), OctetString.EMPTY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.COPY, HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.SYSLOG_CA_CERT,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SERVER, HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.NVM);
                } catch(NonInterpretableURIException ex) {
                    OptionPane.showMessageDialog(dp,
                        Dialog2Utilities.getFormattedString("global.string.wrongURL", new Object[]{ex.getMessage()}),
                        Dialog2Utilities.getString("global.string.error"),
                        0);
                }
            }
        });
        JButton fileSelectionButton = new JButton("...");
        fileSelectionButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                final JFileChooser fc = new JFileChooser();
                // Only an approved choice fills the field, with an absolute path. Cancel leaves
                // the text unchanged, and nothing is uploaded until Import is pressed.
                if(fc.showOpenDialog(dp) == JFileChooser.APPROVE_OPTION)
                    certURLTextField.setText(fc.getSelectedFile().getAbsolutePath());
            }
        });
        certificateUploadPanel.add(fileSelectionButton, new GridBagConstraintsExt(new Point(2, 0), new Insets(3, 3, 3, 3)));
        certificateUploadPanel.add(certificateUploadButton, new GridBagConstraintsExt(new Point(3, 0), new Insets(3, 3, 3, 3)));
        // This empty panel takes all the extra weight so the controls stay packed at the line
        // start.
        certificateUploadPanel.add(new JPanel(), new GridBagConstraintsExt(new Point(4, 0), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.line_start));
        if(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LOG_009")) {
            // The frame index 1 refers to the certificate frame added above; it is only valid when
            // that frame was created.
            flm.add(certificateUploadPanel, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.center), 1);
        }
        dp.applyModel(md);
        return dp;
    }

    public static Component createPortMirrorDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        PortMirrorPanel portMirrorPanel = new PortMirrorPanel(dp);
        boolean resetAllowed = true;
        try {
            // The return value is ignored; only the exception decides. Only NO_SUCH_VIEW hides the
            // delete button, while a UserSubSystemException or any other access error leaves
            // resetAllowed true.
            dp.getAgent().getSecurityModel().isAccessAllowed(SNMPAccessControl.ViewType.WRITE_VIEW,
                new Oid(DefaultMibTable.changeEnterpriseOid(Mib.getMib().getObjectType("hm2AgentPortMirrorReset"))));
        } catch(MessageProcessingModel.UserSubSystemException e) {
        } catch(SNMPAccessControl.AccessControlException ex) {
            if(ex.getError() == SNMPAccessControl.AccessControlException.Error.NO_SUCH_VIEW)
                resetAllowed = false;
        }
        // The delete button is added before the model is applied, so it is present when the panel
        // is first shown.
        if(resetAllowed)
            dp.getButtonArea().addToMainButtons(PortMirrorPanel.getDeleteButton(dp));
        dp.applyModel(portMirrorPanel);
        return dp;
    }

    public static Component createRebootDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
        // The six feature flags are passed in the order the RebootPanel constructor expects;
        // swapping two of them compiles but enables the wrong options.
        RebootPanel rebootPanel = new RebootPanel(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_WATSON_004"),
        dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LOG_003"),
        dp.getAgent().getLicenseManager().isSupported("HMFID_SW_IGS"),
        dp.getAgent().getLicenseManager().isSupported("HMFID_SW_FIREWALL"),
        dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LOG_008"),
        dp.getAgent().getLicenseManager().isSupported("HMFID_SW_ACL_008"));
        dp.applyModel(rebootPanel);
        // The hook is kept only by the panel it is attached to; no reference is stored here.
        new AccessOperationHook(dp, SNMPAccessControl.ViewType.WRITE_VIEW, "hm2DevMgmtActionFlushARP");
        return dp;
    }

    public static Component createRingRedundanceDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        MRPPanel p = new MRPPanel();
        dp.getButtonArea().addToMainButtons(p.getDeleteButton(dp));
        dp.applyModel(p);
        return dp;
    }

    public static Component createSFPDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
        MtTableModel tm = new SFPTableModel();
        tm.setTableName("hm2SfpInfoEntry");
        // SFP diagnostic rows are joined to the info rows through the master index, so one row
        // shows both tables.
        tm.addClientTable("hm2SfpDiagEntry", "masterIndex");
        tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
            Dialog2Utilities.createElement("hm2SfpInfoPartId"),
            Dialog2Utilities.createElement("hm2SfpSerialNum"),
            Dialog2Utilities.createElement("hm2SfpConnector"),
            Dialog2Utilities.createElement("hm2SfpSupported"),
            Dialog2Utilities.createElement("hm2SfpCurrentTemperature"),
            Dialog2Utilities.createElement("hm2SfpCurrentTxPower"),
            Dialog2Utilities.createElement("hm2SfpCurrentRxPower"),
            Dialog2Utilities.createElement("hm2SfpCurrentTxPowerdBm"),
            Dialog2Utilities.createElement("hm2SfpCurrentRxPowerdBm"));
        TableContainer tc = new TableContainer(tm);
        // Fixing one column moves ifIndex into the fixed table, so the indices used on getTable()
        // below count from hm2SfpInfoPartId: 3 is hm2SfpSupported, 4 the temperature, 5 and 6 the
        // Tx and Rx power in the non-dBm form.
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        tc.getTable().getColumnModel().getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        // New converter instances are used per column, so the Tx and Rx columns share no state.
        tc.getTable().getColumnModel().getColumn(4).setCellRenderer(new TextCellRenderer(new SFPTemperatureConverter()));
        tc.getTable().getColumnModel().getColumn(5).setCellRenderer(new TextCellRenderer(new SFPPowerConverter()));
        tc.getTable().getColumnModel().getColumn(6).setCellRenderer(new TextCellRenderer(new SFPPowerConverter()));
        // The taller header leaves room for the long column titles.
        tc.getTable().setPreferredHeaderHeight(50);
        dp.applyModel(tc);
        return dp;
    }

    public static Component createCableDiagnosisDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.NO_OPERATIONS);
        MultiDataManager md = new MultiDataManager();
        md.add(new CableTesterPanel(), new GridBagConstraintsExt(new Point(0, 0)));
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2DiagCableTesterCableEntry");
        tm.setAttributes(
            Dialog2Utilities.createElement("hm2DiagCableTesterCablePair"),
            Dialog2Utilities.createElement("hm2DiagCableTesterCableStatus"),
            Dialog2Utilities.createElement("hm2DiagCableTesterCableMinimumLength"),
            Dialog2Utilities.createElement("hm2DiagCableTesterCableMaximumLength"),
            Dialog2Utilities.createElement("hm2DiagCableTesterCableFailureLocation"));
        TableContainer tc = new TableContainer(tm);
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        List<Entry<Integer, String>> l = new ArrayList<Entry<Integer, String>>();
        // Only these four cable states get text; how other values are shown is left to
        // MapConverter.
        l.add(new Entry(HM2_DIAGNOSTIC_MIB.HM2_DIAG_CABLE_TESTER_CABLE_STATUS.NORMAL.getValue(), Dialog2Utilities.getString("dialog.cableTester.text.normal")));
        l.add(new Entry(HM2_DIAGNOSTIC_MIB.HM2_DIAG_CABLE_TESTER_CABLE_STATUS.OPEN.getValue(), Dialog2Utilities.getString("dialog.cableTester.text.open")));
        l.add(new Entry(HM2_DIAGNOSTIC_MIB.HM2_DIAG_CABLE_TESTER_CABLE_STATUS.SHORT.getValue(), Dialog2Utilities.getString("dialog.cableTester.text.short")));
        l.add(new Entry(HM2_DIAGNOSTIC_MIB.HM2_DIAG_CABLE_TESTER_CABLE_STATUS.UNKNOWN.getValue(), Dialog2Utilities.getString("dialog.cableTester.text.unknown")));
        // Column 1 is hm2DiagCableTesterCableStatus.
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer(new Converter.MapConverter(l)));
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        dp.applyModel(md);
        return dp;
    }

    public static Component createLLDPDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);

        // The LLDP panel gets its optional part only when HMFID_SW_LLDP_002 is licensed.
        LLDPPanel lldpPanel = new LLDPPanel(dp.getAgent().getLicenseManager().isSupported("HMFID_SW_LLDP_002"));
        dp.applyModel(lldpPanel);
        return dp;
    }

    public static Component createCLIDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        TabbedPaneManager tabbedPane = new TabbedPaneManager();
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(0,0), 
                0, 1)));
        rc.setTableName("hm2MgmtAccessCliGroup");
        rc.setInstance(new Oid(0));
        rc.setAttributeName(Dialog2Utilities.createElement("hm2CliLoginPrompt"), Dialog2Utilities.createElement("hm2CliLoginTimeoutSerial"));
        tabbedPane.addTab(rc, Dialog2Utilities.getString("global.string.global"), null, null);
        
        rc = new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.cli.frame.bannerText.title"), new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.Fill.both), 1)));
        rc.setTableName("hm2MgmtAccessLoginBannerGroup");
        rc.setInstance(new Oid(0));
        BaseElement cliBannerText = Dialog2Utilities.createElementUnvisibleLabel("hm2CliLoginBannerText");
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2CliLoginBannerAdminStatus"), cliBannerText);
        // The radio values 1 and 2 are the enumeration values written for on and off.
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));
        // The banner editor's length limit comes from the size range of the banner text object in
        // the MIB.
        Long maxSize = Mib.getMib().getObjectType(cliBannerText.getObjectTypeName()).getSyntax().getSize().getMax();
        rc.setEditor(1, new TextAreaEditor(new Dimension(500, 200), 0, maxSize.intValue(), true));
        tabbedPane.addTab(rc, Dialog2Utilities.getString("dialog.cli.tab.banner"), null, null);
        
        dp.applyModel(tabbedPane);
        return dp;
    }

    public static Component createTrapDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);
        TrapPanel p = new TrapPanel();
        // The create button goes into the main button area at position 2.
        dp.getButtonArea().addToMainButtons(p.getCreateButton(dp), 2);
        dp.applyModel(p);
        return dp;
    }

    public static Component createErrorDetectionDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
        ErrorDetectionPanel edp = new ErrorDetectionPanel();
        dp.setModel(edp);
        dp.addMainModelComponent(edp.getComponent(), false);
        return dp;
    }

    public static Component createSNTPClientDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
        MultiDataManager md = new MultiDataManager();
        FrameLayoutManager flm;
        
        // Frame 0 holds admin state, element 0. Frame 1 holds elements 1 to 4, and their order
        // fixes the editor indices used below.
        RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(1,0), 1, 2, 3, 4) ));
        if (mode.isOnline()) {
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.state"), "stateFrame", new GridBagConstraintsExt(new Point(2,0), GridBagConstraintsExt.Fill.both), 5));
        }
        rc.setTableName("hm2SntpClientGroup");
        List<BaseElement> elements = new ArrayList<>();
        elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2SntpClientAdminState"));
        elements.add(Dialog2Utilities.createElement("hm2SntpClientOperatingMode"));
        elements.add(Dialog2Utilities.createElement("hm2SntpClientRequestInterval"));
        elements.add(Dialog2Utilities.createElement("hm2SntpClientBroadcastRecvTimeout"));
        elements.add(Dialog2Utilities.createElement("hm2SntpClientDisableAfterSync"));
        // Status is element 5, frame member 5 and editor 5. All three are added only online and
        // must stay together.
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2SntpClientStatus"));
        }
        rc.setAttributeName(elements.toArray(new BaseElement[0]));
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));
        rc.setEditor(4, CheckBoxEditor.createStdCheckBoxEditor());
        if (mode.isOnline()) {
            rc.setEditor(5, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2SntpClientStatus")));
            // "stateFrame" must match the name given to the state frame above. That frame exists
            // only online, which is why this call is guarded too.
            flm.addRemaingSouthPanel("stateFrame");
        }
        md.add(rc, new GridBagConstraintsExt(new Point(0,0)));
        
        List<BaseElement> tableElements = new ArrayList<>();
        tableElements.add(Dialog2Utilities.createElement("hm2SntpClientServerIndex"));
        tableElements.add(Dialog2Utilities.createElement("hm2SntpClientServerDescr"));
        tableElements.add(new InetAddressElement("hm2SntpClientServerAddr", "hm2SntpClientServerAddrType"));
        tableElements.add(Dialog2Utilities.createElement("hm2SntpClientServerPort"));
        if (mode.isOnline()) {
            tableElements.add(Dialog2Utilities.createElement("hm2SntpClientServerStatus"));
        }
        tableElements.add(Dialog2Utilities.createElement("hm2SntpClientServerRowStatus"));
        MtTableModel tm = new MtTableModel(tableElements.toArray(new BaseElement[0]));
        // New server rows are created with createAndWait through the row status column.
        tm.setEntryModel(new RowStatusModel("hm2SntpClientServerRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT),
                new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(false, true)));
        // Columns that are not plain attributes are always editable.
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        TableContainer tc = new TableContainer(tm);
        TableColumnModel model = tc.getTable().getColumnModel();
        // Column 2 is the combined server address and address type element.
        model.getColumn(2).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
        TextFieldFormat.InetAddressObjectFormat iaFormat = new TextFieldFormat.InetAddressObjectFormat(EditorUtilities.AddressType.IPv4_DNS_TYPE);
        if (!dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001")) {
            iaFormat.setHostnameResolution(true);
        }
        model.getColumn(2).setCellEditor(new TextCellEditor<>(iaFormat));
        // The status column exists only online, at index 4. The row status column is therefore 5
        // online and 4 offline.
        model.getColumn(mode.isOnline() ? 5 : 4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        model.getColumn(mode.isOnline() ? 5 : 4).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        md.add(tc, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
       
        dp.applyModel(md);
        return dp;
    }

    public static Component createSNTPServerDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        
        FrameLayoutManager flm;
        RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(0,1), 1, 2, 3, 4, 5, 6)) ) {

            // Holds the VLAN last read in doAction1. It stays null until the first action.
            Integer broadcastVLAN;
            // This editor is not bound to an attribute; doAction1 and postAction1 move its value
            // by hand.
            TextFieldEditor editor = new TextFieldEditor<>(new TextFieldFormat.IntegerFormat(4));
            boolean initialized = false;

            @Override
            public void preAction1(SNMPContainer.Action action) {
                // The broadcast VLAN row is added once, on the first load
                if (action.getOperation().equals(Operation.LOAD) && !initialized) {
                    FrameLayoutManager flm = (FrameLayoutManager)getLayoutManager();
                    // Row 4 of the configuration frame is left free by the attribute elements,
                    // which use rows 0 to 3, 5 and 6. The VLAN label and editor fill that gap
                    // between broadcast port and interval. The initialized flag keeps later loads
                    // from adding them twice.
                    GridBagConstraintsExt gb = RecordContainer.createLabelConstraints(new Point(1,4));
                    flm.add(new JLabel(Dialog2Utilities.getMibString("hm2SntpServerBroadcastVlan")), gb, 1);
                    gb = RecordContainer.createEditorConstraints(new Point(2,4));
                    flm.add(editor, gb, 1);
                    initialized = true;
                }
                super.preAction1(action);
            }

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                // This runs for every operation and reads the current broadcast VLAN as the first
                // index of its table. An empty table yields 0. parseInt needs that index to print
                // as a single integer, otherwise it throws NumberFormatException.
                List<Oid> indexList = MibTableUtilities.getIndexList(getAgent(), "hm2SntpServerBroadcastVlan");
                if (!indexList.isEmpty()) {
                    broadcastVLAN = Integer.parseInt(indexList.get(0).toString());
                } else {
                    broadcastVLAN = 0;
                }
                // The VLAN rows change only on WRITE and only when the entered VLAN differs from
                // the one read above. The old row is destroyed before the new one is created, so
                // at most one broadcast VLAN row is left.
                if (action.getOperation().equals(Operation.WRITE) && !editor.getValue().equals(broadcastVLAN)) {
                    MibTableUtilities.setInstanceVariable(getAgent(), "hm2SntpServerBroadcastVlanRowStatus", new Oid(broadcastVLAN.intValue()), SNMPv2_TC.RowStatus.DESTROY);
                    // A value of 0 means no broadcast VLAN, so only the old row is removed and
                    // nothing is created.
                    if ((Integer)editor.getValue() != 0) {
                        MibTableUtilities.setInstanceVariable(getAgent(), "hm2SntpServerBroadcastVlanRowStatus", new Oid(((Integer)editor.getValue()).intValue()), SNMPv2_TC.RowStatus.CREATE_AND_GO);
                    }
                }
                // The VLAN row changes above are sent before the record's own action runs.
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                // On LOAD the converter of the address editor takes the device's address type, so
                // the octet string is shown in the matching form. broadcastVLAN is still null if
                // doAction1 never ran, and the editor then shows 0.
                if (action.getOperation().equals(Operation.LOAD)) {
                    ((ComboBoxConverter.InetAddrConverter2)((ComboBoxEditor.ComboBoxEditor2)getEditor(3)).getConverter()).setAddressType(getEntry().getIntegerValue("hm2SntpServerBroadcastAddrType"));
                    if (broadcastVLAN != null) {
                        editor.setValue(broadcastVLAN);
                    } else {
                        editor.setValue(0);
                    }
                }
                super.postAction1(action);
            }

            @Override
            protected TableEntryList getWriteableElements() {
                // The address type has no editor of its own, so it is taken from the address combo
                // box converter and put first in the write list. A null list means nothing is to
                // be written and is passed through unchanged.
                TableEntryList tl = super.getWriteableElements();
                if (tl != null) {
                    Integer addressType = ((ComboBoxConverter.InetAddrConverter2)((ComboBoxEditor.ComboBoxEditor2)getEditor(3)).getConverter()).getAddressType();
                    tl.addAtStart("hm2SntpServerBroadcastAddrType", addressType);
                }
                return tl;
            }

            @Override
            protected List<String> getAttrNames() {
                // The address type is loaded with the record even though no element shows it.
                // postAction1 reads it from the entry to set up the address converter.
                List<String> attributes = super.getAttrNames();
                attributes.add("hm2SntpServerBroadcastAddrType");
                return attributes;
            }

        };
        
        // The state frame and editor 7 exist only online, just like the status element.
        if (mode.isOnline()) {
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.state"), new GridBagConstraintsExt(new Point(0,2), GridBagConstraintsExt.Fill.both), 7));
        }
        rc.setInstance(new Oid(0));
        rc.setTableName("hm2SntpServerGroup");
        // The broadcast attributes come from this second group, at instance 0, in the same record.
        rc.addClientTable("hm2SntpServerBroadcastGroup", "0");
        
        List<BaseElement> elements = new ArrayList<>();
        elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2SntpServerAdminState"));
        // Explicit grid rows are needed here so that row 4 stays free for the broadcast VLAN
        // editor.
        elements.add(new RecordContainer.Element("hm2SntpServerPort", RecordContainer.createLabelConstraints(new Point(1,0)), RecordContainer.createEditorConstraints(new Point(2,0)), Dialog2Utilities.getMibString("hm2SntpServerPort")));
        elements.add(new RecordContainer.Element("hm2SntpServerBroadcastAdminState", RecordContainer.createLabelConstraints(new Point(1,1)), RecordContainer.createEditorConstraints(new Point(2,1)), Dialog2Utilities.getMibString("hm2SntpServerBroadcastAdminState")));
        elements.add(new RecordContainer.Element("hm2SntpServerBroadcastAddr", RecordContainer.createLabelConstraints(new Point(1,2)), RecordContainer.createEditorConstraints(new Point(2,2)), Dialog2Utilities.getMibString("hm2SntpServerBroadcastAddr")));
        elements.add(new RecordContainer.Element("hm2SntpServerBroadcastPort", RecordContainer.createLabelConstraints(new Point(1,3)), RecordContainer.createEditorConstraints(new Point(2,3)), Dialog2Utilities.getMibString("hm2SntpServerBroadcastPort")));
        elements.add(new RecordContainer.Element("hm2SntpServerBroadcastInterval", RecordContainer.createLabelConstraints(new Point(1,5)), RecordContainer.createEditorConstraints(new Point(2,5)), Dialog2Utilities.getMibString("hm2SntpServerBroadcastInterval")));
        elements.add(new RecordContainer.Element("hm2SntpServerOnlyIfSync", RecordContainer.createLabelConstraints(new Point(1,6)), RecordContainer.createEditorConstraints(new Point(2,6)), Dialog2Utilities.getMibString("hm2SntpServerOnlyIfSync")));
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2SntpServerStatus"));
        }
        rc.setAttributeName(elements.toArray(new BaseElement[0]));
        
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));
        List<String> addr = new ArrayList<>();
        addr.add("0.0.0.0");
        addr.add("224.0.1.1");
        addr.add("255.255.255.255");
        // Editor index 3 is the broadcast address. It offers three preset addresses, and being
        // editable it also takes any other typed address. The anonymous subclass casts
        // getEditor(3) to this type and converter, so the two must stay in step.
        ComboBoxEditor.ComboBoxEditor2<String, OctetString> editor = new ComboBoxEditor.ComboBoxEditor2<>(addr, new ComboBoxConverter.InetAddrConverter2());
        editor.setEditable(true);
        rc.setEditor(3, editor);
        rc.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
        rc.setEditor(6, CheckBoxEditor.createStdCheckBoxEditor());
        if (mode.isOnline()) {
            rc.setEditor(7, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2SntpServerStatus")));
        }
        
        dp.applyModel(rc);
        return dp;
    }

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
	
	/**
	 * Factory method to create the flash logging dialog.
	 * <p>
	 * The device operating hours are shown with a {@link SecondsToTimeFormat}. The reported flash writing events are loaded
	 * into a table.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createFlashLoggingDialog(String target)
	{
		// Initialize interface
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();
		// Add group: hm2LogCounterGroup
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new Point(0, 0), 0)));
		rc.setTableName("hm2LogCounterGroup"); //$NON-NLS-1$
		// Scalar group objects are addressed with instance 0, as SNMP requires for scalars.
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hm2LogCounterOperatingHours")); //$NON-NLS-1$
		// Attribute 0 is the operating hours value, and its editor is a SecondsToTimeFormat.
		rc.setEditor(0, new TextFieldEditor<>(new SecondsToTimeFormat()));
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));
		// Add table: hm2LogCounterFlashEntry
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2LogCounterFlashEntry"); //$NON-NLS-1$
		tm.setAttributes(Dialog2Utilities.createElement("hm2LogCounterFlashBlock"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2LogCounterFlashDescription"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2LogCounterFlashCount"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2LogCounterFlashValue")); //$NON-NLS-1$
		TableContainer tc = new TableContainer(tm);
		// Row 1 with full weight and both-way fill lets the table take all space below the counter
		// record.
		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		dp.applyModel(md);
		return dp;
	}

	/**
	 * Factory method to create the IRIG-B dialog.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @param mode
	 *            the clients web interface mode.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createIRIGBDialog(String target, WebInterfaceMode mode)
	{
		// Initialize interface
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
		TabbedPaneManager tabbedPane = new TabbedPaneManager();
		// Add first tab: IRIG-B
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), //$NON-NLS-1$
				GridBagConstraintsExt.Fill.horizontal), 0), new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 1), //$NON-NLS-1$
				GridBagConstraintsExt.Fill.horizontal), 4), new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(0, 2), //$NON-NLS-1$
				GridBagConstraintsExt.Fill.horizontal), 1, 2, 3)));
		rc.setTableName("hm2IrigGroup"); //$NON-NLS-1$
		rc.setInstance(new Oid(0));
		// The frames above pick attributes by position: 0 goes under operation, 4
		// (hm2IrigOperStatus) under configuration, and 1 to 3 under information. Reordering this
		// list moves fields between frames.
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2IrigAdminStatus"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2IrigMode"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2IrigTimeMode"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2IrigTimeQuality"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2IrigOperStatus")); //$NON-NLS-1$
		// Attribute 0, the admin status, is edited with the operation radio buttons.
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		tabbedPane.addTab(rc, Dialog2Utilities.getString("dialog.irigb.tab.irigb.title"), null, null); //$NON-NLS-1$
		// Add second tab: PPS
		rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), 0))); //$NON-NLS-1$
		// The PPS tab reads the same scalar group through a second container that holds only the
		// PPS admin status.
		rc.setTableName("hm2IrigGroup"); //$NON-NLS-1$
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2IrigPpsAdminStatus")); //$NON-NLS-1$
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		tabbedPane.addTab(rc, Dialog2Utilities.getString("dialog.irigb.tab.pps.title"), null, null); //$NON-NLS-1$
		dp.applyModel(tabbedPane);
		return dp;
	}

	/**
	 * Factory method to create the ARP cache dialog.
	 * <p>
	 * <b>ARP-Flush-Button:</b><br>
	 * Set the value of {@link HM2_DEVMGMT_MIB}{@code .hm2DevMgmtActionFlushARP} to <code>flushARP</code>.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createARPDialog(String target)
	{
		// Initialize interface
		
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		// Add ipNetToPhysicalEntry
		MtTableModel tm = new MtTableModel();
		// The sorter is built on the model before the table name and attributes are set, and it is
		// attached to both tables further down.
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createNonCPUPortFilter(tm);
		tm.setTableName("ipNetToPhysicalEntry"); //$NON-NLS-1$
		// Each ifEntry row is looked up with the row's ipNetToPhysicalIfIndex value used as
		// ifIndex.
		tm.addClientTable("ifEntry", "\"" + "ipNetToPhysicalIfIndex" + "\" getValue", "ifIndex"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		tm.setAttributes(Dialog2Utilities.createElement("ipNetToPhysicalIfIndex"), new InetAddressElement("ipNetToPhysicalNetAddress", "ipNetToPhysicalNetAddressType"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Dialog2Utilities.createElement("ipNetToPhysicalPhysAddress"), Dialog2Utilities.createElement("ipNetToPhysicalLastUpdated"), Dialog2Utilities.createElement("ipNetToPhysicalType"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				Dialog2Utilities.createElement("ipNetToPhysicalRowStatus")); //$NON-NLS-1$

		// Every cell is read-only, including the row status column, so ARP entries can only be
		// viewed and flushed.
		tm.setCellEnabledModel(new MtCellEnabledModel()
		{

			@Override
			public Boolean isCellEditable(TableModel tableModel, int rowIndex, int colIndex)
			{
				return false;
			}
		});

		TableContainer tc = new TableContainer(tm);
		// One fixed column keeps the interface index in view while the other columns scroll.
		tc.setFixedColumns(1);

		// The fixed column holds ipNetToPhysicalIfIndex and is drawn as a port. Scrolling column 0
		// is the network address and column 1 the physical address, so these indices follow
		// setAttributes order.
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<>(new Converter.DisplayHintConverter("ipNetToPhysicalPhysAddress")));
		// The fixed and scrolling tables share one sorter, so both show the same filtered rows in
		// the same order and the port column stays lined up with its row.
		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);
		// Add ARP-Flush-Button
		dp.getButtonArea().addToMainButtons(
				new ResetButton(Dialog2Utilities.getString("dialog.reboot.button.resetarp.text"), dp, "hm2DevMgmtActionFlushARP", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_ARP.FLUSH_ARP)); //$NON-NLS-1$ //$NON-NLS-2$
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Factory method to create the {@link IOModulePanel}.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @param mode
	 *            the clients web interface mode.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createIOModuleDialog(String target, WebInterfaceMode mode)
	{
		// Initialize interface
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		// The web interface mode is handed to the panel as well as to the data panel.
		AbstractContainer ioModulePanel = new IOModulePanel(mode);
		dp.applyModel(ioModulePanel);
		return dp;
	}

	/**
	 * Factory method to create the global DHCP-Snooping dialog.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @param mode
	 *            the clients web interface mode.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createDHCPSnoopingGlobalDialog(String target, WebInterfaceMode mode)
	{
		// Initialize interface
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), //$NON-NLS-1$
				GridBagConstraintsExt.Fill.horizontal), 0), new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 1), //$NON-NLS-1$
				GridBagConstraintsExt.Fill.horizontal), 1, 2), new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.dhcpSnoopingGlobal.frame.bindingDatabase.title"), //$NON-NLS-1$
				new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Fill.horizontal), 3, 4, 5)))
		{

			/**
			 * Action performed before write operation. Rejects the write if the remote file name is empty while the remote
			 * server address is set.
			 * 
			 * @param action
			 *            the action that will be performed; includes parameters and snmp result. {@inheritDoc}
			 */
			@Override
			public void preAction1(SNMPContainer.Action action)
			{
				// A server address other than 0.0.0.0 needs a file name
				
				super.preAction1(action);
				// Runs only while the write still goes ahead, so a cancel from super.preAction1 is
				// kept and loads are never checked.
				if (action.isDoAction() && action.getOperation().equals(Operation.WRITE))
				{
					try
					{
						if (((OctetString) getEditor(3).getValue()).getLength() == 0
								&& !((InetAddress) getEditor(4).getValue()).equals(InetAddressUtility.getFromHostAddress("0.0.0.0"))) //$NON-NLS-1$
						{
							OptionPane.showMessageDialog(getDataPanel(), Dialog2Utilities.getString("dialog.dhcpSnoopingGlobal.error.emptyName")); //$NON-NLS-1$
							// Clearing doAction stops the whole write, so none of the other fields
							// in this container are sent either.
							action.setDoAction(false);
						}
					}
					catch (UnknownHostException e)
					{
						// nothing to do
					}
				}
			}
		};
		// Add group: hm2AgentDhcpSnoopingConfigGroup
		rc.setTableName("hm2AgentDhcpSnoopingConfigGroup"); //$NON-NLS-1$
		// Add hm2AutoDisableReason entry of DHCP snooping
		rc.addClientTable("hm2AutoDisableReasonEntry", HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.DHCP_SNOOPING.getValue().toString()); //$NON-NLS-1$
		rc.setInstance(new Oid(0));
		// hm2AutoDisableReasonOperation (index 2) comes from the hm2AutoDisableReasonEntry client
		// table added above, keyed by the DHCP snooping reason value. Frame membership uses these
		// indices: 0 is operation, 1 and 2 are configuration, 3 to 5 are the binding database.
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2AgentDhcpSnoopingAdminMode"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingVerifyMac"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AutoDisableReasonOperation"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingRemoteFileName"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingRemoteIpAddr"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingStoreInterval")); //$NON-NLS-1$
		// Index 0 is the admin mode and index 1 is the verify-MAC flag.
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		// Editor index 4 is the remote IP address. The cast in preAction1 relies on this format
		// producing an InetAddress.
		rc.setEditor(4, new TextFieldEditor<>(new TextFieldFormat.InetAddressFormat(false)));
		dp.applyModel(rc);
		return dp;
	}

	/**
	 * Factory method to create the DHCP-Snooping configuration dialog.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @param mode
	 *            the clients web interface mode.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createDHCPSnoopingConfigurationDialog(String target, WebInterfaceMode mode)
	{
		// Initialize interface
		DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
		TabbedPaneManager tabbedPane = new TabbedPaneManager();
		// Add first tab: port configuration
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentDhcpSnoopingIfConfigEntry"); //$NON-NLS-1$
		tm.setAttributes(Dialog2Utilities.createElement("ifIndex"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingIfTrustEnable"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingIfLogEnable"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingIfRateLimit"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingIfBurstInterval"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingIfAutoDisable")); //$NON-NLS-1$
		// Changes in this table are written row by row.
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		// Column indices count from the scrolling table, because ifIndex sits in the single fixed
		// column. So 0 is TrustEnable, 1 LogEnable and 4 AutoDisable, while 2 (RateLimit) and 3
		// (BurstInterval) stay plain cells.
		for (int i : new int[]
		{ 0, 1, 4 }) // Creates checkbox columns
		{
			columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
			columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		}
		tabbedPane.addTab(tc, Dialog2Utilities.getString("global.string.port"), null, null); //$NON-NLS-1$
		// Add second tab: vlan configuration
		tm = new MtTableModel();
		tm.setTableName("hm2AgentDhcpSnoopingVlanConfigEntry"); //$NON-NLS-1$
		tm.setAttributes(Dialog2Utilities.createElement("hm2AgentDhcpSnoopingVlanIndex"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingVlanEnable")); //$NON-NLS-1$
		// Changes in this table are written row by row.
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		// The fixed column is the VLAN index, so scrolling column 0 is
		// hm2AgentDhcpSnoopingVlanEnable.
		tc.getTable().getColumnModel().getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tabbedPane.addTab(tc, Dialog2Utilities.getString("global.string.vlan"), null, null); //$NON-NLS-1$
		dp.applyModel(tabbedPane);
		return dp;
	}

	/**
	 * Factory method to create the DHCP-Snooping statistics dialog.
	 * <p>
	 * <b>Statistics-Reset-Button:</b><br>
	 * Set the value of {@link HM2_PLATFORM_SWITCHING_MIB}{@code .hm2AgentDhcpSnoopingStatsReset} to its reset value.
	 * <p>
	 * <b>Notice:</b><br>
	 * <i>No special values are handled.</i>
	 * 
	 * @param target
	 *            the IP address or symbolic name of the agent to handle.
	 * @return the new generated component; do not use this result anywhere else.
	 */
	public static Component createDHCPSnoopingStatisticDialog(String target)
	{
		// Initialize interface
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
		// Add statistic table
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2AgentDhcpSnoopingStatsEntry"); //$NON-NLS-1$
		tm.setAttributes(Dialog2Utilities.createElement("ifIndex"), //$NON-NLS-1$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingMacVerifyFailures"), Dialog2Utilities.createElement("hm2AgentDhcpSnoopingInvalidClientMessages"), //$NON-NLS-1$ //$NON-NLS-2$
				Dialog2Utilities.createElement("hm2AgentDhcpSnoopingInvalidServerMessages")); //$NON-NLS-1$
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Both tables get the same header height, so their header rows line up.
		tc.getTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);
		// Add 'Reset'-Button
		JButton deleteButton = new JButton(Dialog2Utilities.getString("global.string.reset")); //$NON-NLS-1$
		deleteButton.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// dp's parent is passed to the background runner's constructor. The reset is only
				// started from the button action.
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp.getParent())
				{

					@Override
					public String getStartInfo()
					{
						return Dialog2Utilities.getString("global.string.deleteStatistics"); //$NON-NLS-1$
					}

					@Override
					public void done(Void backgroundData)
					{
						// Reloads the table once the reset has been sent, so the counters shown
						// match the device again.
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}

					@Override
					public Void doInBackground() throws Exception
					{
						// The SNMP set runs in doInBackground, and the reload in done follows it.
						MibTableUtilities.setScalarVariable(dp.getAgent(), HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_DHCP_SNOOPING_STATS_RESET.RESET.getName(), HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_DHCP_SNOOPING_STATS_RESET.RESET.getValue());
						return null;
					}
				});
			}
		});
		// The reset button is added after applyModel, next to the load button from
		// LOAD_BUTTON_SET.
		dp.getButtonArea().addToMainButtons(deleteButton);
		return dp;
	}

    /**
     * Shows a dash when the lease time is null; only non-null values reach the base TimeTicks
     * conversion.
     */
    private static class DHCPSnoopingLeaseTimeConverter extends Converter.TimeTicksConverter {
        @Override
        public String convert2StringIntern(TimeTicks value) {
            if (value == null) {
                return "-";
            }
            return super.convert2StringIntern(value);
        }
    }

    private static class DHCPSnoopingVlanConverter implements Converter<Number> {
        @Override
        public String convert2String(Number value) throws Editor.InvalidValueException {
            // The value must not be null, since toString is called on it directly.
            return value.toString();
        }

        @Override
        public Number convert2ASN1Object(String s) throws NotConvertableException {
            // Parses the text as a Gauge and rethrows a parse failure as NotConvertableException,
            // keeping the cause and the rejected input.
            try {
                return new Gauge(s);
            } catch (NumberFormatException ex) {
                throw new NotConvertableException(ex.getMessage(), ex, s);
            }
        }
    }

    /**
     * Builds the DHCP snooping binding table, which lists static and dynamic bindings together,
     * with buttons to create and remove static bindings.
     */
    public static Component createDHCPSnoopingBindingDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        final DefaultTableCellRenderer nullRenderer = new TableCellChangedRenderer();
        MibTable hm2AgentStaticDsBindingEntry = DefaultMibTable.createStandardMibTable("hm2AgentStaticDsBindingEntry");
        MibTable hm2AgentDynamicDsBindingEntry = DefaultMibTable.createStandardMibTable("hm2AgentDynamicDsBindingEntry");
        // Joins the static and dynamic binding tables so that each binding appears as one row,
        // whichever table it comes from.
        FullJoinedMibTable fjmT = new FullJoinedMibTable(hm2AgentStaticDsBindingEntry, hm2AgentDynamicDsBindingEntry);
        // Each alias maps a static column and its dynamic counterpart to one shared name, so one
        // table column shows either side.
        fjmT.setAlias("macAddress", "hm2AgentStaticDsBindingMacAddr", "hm2AgentDynamicDsBindingMacAddr");
        fjmT.setAlias("ipAddress", "hm2AgentStaticDsBindingIpAddr", "hm2AgentDynamicDsBindingIpAddr");
        fjmT.setAlias("vlanId", "hm2AgentStaticDsBindingVlanId", "hm2AgentDynamicDsBindingVlanId");
        fjmT.setAlias("ifIndex", "hm2AgentStaticDsBindingIfIndex", "hm2AgentDynamicDsBindingIfIndex");

        MtTableModel tm = new MtTableModel();
        tm.setTable(fjmT);
        // The column order here (0 MAC, 1 IP, 2 VLAN, 3 port, 4 lease time, 5 row status) is what
        // the hard-coded column indices below depend on.
        tm.setAttributes(new MtTableModel.AliasElement("macAddress",
                Dialog2Utilities.getMibString("hm2AgentStaticDsBindingMacAddr"),
                "hm2AgentStaticDsBindingMacAddr"),
                new MtTableModel.AliasElement("ipAddress",
                Dialog2Utilities.getMibString("hm2AgentStaticDsBindingIpAddr"),
                "hm2AgentStaticDsBindingIpAddr"),
                new MtTableModel.AliasElement("vlanId",
                Dialog2Utilities.getMibString("hm2AgentStaticDsBindingVlanId"),
                "hm2AgentStaticDsBindingVlanId"),
                new MtTableModel.AliasElement("ifIndex",
                Dialog2Utilities.getMibString("hm2AgentStaticDsBindingIfIndex"),
                "hm2AgentStaticDsBindingIfIndex"),
                Dialog2Utilities.createElement("hm2AgentDynamicDsBindingLeaseRemainingTime"),
                Dialog2Utilities.createElement("hm2AgentStaticDsBindingRowStatus"));
        // New rows start as CREATE_AND_WAIT, and changes are written one row at a time.
        tm.setEntryModel(new RowStatusModel("hm2AgentStaticDsBindingRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT),
                new MtTableModel.RowBasedWrite());

        CellConditionEnabledModel m = new CellConditionEnabledModel();
        m.setCondition(CellConditionEnabledModel.falseCondition(), 0); // first column cannot be enabled
        // Columns 1 to 5 are editable only while the lease time in column 4 is null.
        m.setCondition(CellConditionEnabledModel.valueCondition(4, new Object[]{null}), 1, 2, 3, 4, 5);
        tm.setCellEnabledModel(m);

        CellConditionEnabledModel maskedModel = new CellConditionEnabledModel();
        // Column 4's condition holds only when its own cell is non-null, and column 5's condition
        // likewise depends on its own cell.
        maskedModel.setCondition(
                CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(4, new Object[]{null})),
                4);
        maskedModel.setCondition(
                CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(5, new Object[]{null})),
                5);
        tm.setCellMaskedModel(maskedModel);

        final TableContainer tc = new TableContainer(tm) {
            List<Integer> ifIndexList;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                // The port list is filled only on LOAD, before the base load runs, so postAction1
                // for the same action can build the editor from it.
                if (action.getOperation().equals(Operation.LOAD)) {
                    ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The combo editor is rebuilt on every load so that the port choices follow
                    // the list just read from the agent.
                    ComboBoxCellEditor<Integer> e = new ComboBoxCellEditor<>(ifIndexList);
                    e.getComponent().setRenderer(new PortListCellRenderer(getAgent()));
                    getTable().getColumnModel().getColumn(3).setCellEditor(e);
                }
                super.postAction1(action);
            }
        };

        TableColumnModel columnModel = tc.getTable().getColumnModel();
        columnModel.getColumn(0).setCellEditor(new TextCellEditor<>(new TextFieldFormat.MacAddressFormat(false)));
        columnModel.getColumn(1).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressFormat(false)));
        // The VLAN column is shown as text, and edited text is parsed into a Gauge.
        columnModel.getColumn(2).setCellRenderer(new TextCellRenderer<>(new DHCPSnoopingVlanConverter()));
        columnModel.getColumn(3).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        columnModel.getColumn(4).setCellRenderer(new TextCellRenderer<>(new DHCPSnoopingLeaseTimeConverter()));
        columnModel.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

        tc.getTable().setCellRendererControl(new JTableExt.CellRendererControl() {
            @Override
            public TableCellRenderer getCellRenderer(TableModel model, int row, int col) {
                // Returning null for all other cells keeps the table's default renderer.
                if (col == 5) {
                    MtTableModel mtModel = (MtTableModel) model;
                    MibTableEntry entry = mtModel.getEntryAtIndex(row);
                    // entries without a static row status are drawn with the null renderer
                    if (entry.getValue2("hm2AgentStaticDsBindingRowStatus") == null) {
                        return nullRenderer;
                    }
                }
                return null;
            }
        });

        dp.applyModel(tc);

        final EntryDialog entryDialog = new EntryDialog();
        entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);
        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // A null input means no binding is created. A failed cast or any other error
                    // thrown here ends in the catch block below.
                    final OctetString input = (OctetString) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new DHCPSnoopingBindingCreateComponent());
                    if (input != null) {
                        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                            @Override
                            public Void doInBackground() throws Exception {
                                // The new row is indexed by the entered MAC, created as
                                // CREATE_AND_WAIT, and the table is then reloaded so that it
                                // appears.
                                MibTableUtilities.setInstanceVariable(
                                        dp.getAgent(),
                                        "hm2AgentStaticDsBindingRowStatus",
                                        Oid.createInstance(input.toString()),
                                        SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
                                return null;
                            }

                            @Override
                            public void done(Void backgroundData) {
                                dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Every exception in this handler is reported as an invalid MAC address.
                    OptionPane.showMessageDialog(dp,
                            Dialog2Utilities.getString("dialog.dhcpSnoopingBinding.errorMessage.invalidMAC"));
                }
            }
        });
        dp.getButtonArea().addToMainButtons(createButton);

        JButton removeButton = new JButton(Dialog2Utilities.getString("global.string.remove"));
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        // The selection is read when the background task runs, not when the button
                        // is clicked.
                        int[] selectedRows = tc.getTable().getSelectedRows();
                        for (int i : selectedRows) {
                            Integer row = i;
                            MibTableEntry e = ((MtTableModel) tc.getTable().getModel()).getEntryAt(row);
                            // Only rows with a static row status are destroyed, so selected
                            // dynamic-only bindings are skipped.
                            if (e.getIntegerValue("hm2AgentStaticDsBindingRowStatus") != null) {
                                e.writeValue("hm2AgentStaticDsBindingRowStatus", SNMPv2_TC.RowStatus.DESTROY);
                            }
                        }
                        return null;
                    }

                    @Override
                    public void done(Void backgroundData) {
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }

                    @Override
                    public String getStartInfo() {
                        return Dialog2Utilities.getString("global.string.delete");
                    }
                });
            }
        });
        dp.getButtonArea().addToMainButtons(removeButton);

        return dp;
    }

    /**
     * Entry form for a new static binding, which asks only for the MAC address. The editor's
     * format comes from the MIB object's definition.
     */
    private static class DHCPSnoopingBindingCreateComponent extends EntryDialog.InputComponent {
        private final JPanel mainPanel;
        private final TextFieldEditor<OctetString> bindingMacAddressEditor;

        public DHCPSnoopingBindingCreateComponent() {
            bindingMacAddressEditor = new TextFieldEditor<OctetString>(new TextFieldFormat.MIBFormat("hm2AgentStaticDsBindingMacAddr"));
            mainPanel = new JPanel();
            mainPanel.add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticDsBindingMacAddr")));
            mainPanel.add(bindingMacAddressEditor);
        }

        @Override
        public Object getInput() {
            return bindingMacAddressEditor.getValue();
        }

        @Override
        public JComponent getComponent() {
            return mainPanel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            return bindingMacAddressEditor;
        }
    }

    /**
     * Builds the IP source guard per-port table, with port security and verify-source checkboxes
     * for each interface.
     */
    public static Component createIPSourceGuardPortDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2AgentIpsgIfConfigEntry");
        tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                Dialog2Utilities.createElement("hm2AgentIpsgIfPortSecurity"),
                Dialog2Utilities.createElement("hm2AgentIpsgIfVerifySource"));
        // A null entry model means this table offers no row creation or row status handling; only
        // existing rows are written.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite() {
            @Override
            protected void writeValue(MibTableEntry entry, TableEntryList entryList, boolean onePDUperAttribute, Integer row) throws InterruptedException, SnmpException {
                // write "hm2AgentIpsgIfVerifySource" first
                entryList.moveToStart("hm2AgentIpsgIfVerifySource");
                // The base write runs after the entry list has been reordered, so the new order
                // takes effect for this row.
                super.writeValue(entry, entryList, onePDUperAttribute, row);
            }
        });

        TableContainer tc = new TableContainer(tm);
        // Fixing the first column moves ifIndex into the fixed table, so the scrollable table's
        // columns 0 and 1 are port security and verify source.
        tc.setFixedColumns(1);
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

        TableColumnModel columnModel = tc.getTable().getColumnModel();
        int[] checkbox = {0, 1};
        for (int i : checkbox) {
            columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
            columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        }
        // Both tables get the same header height so their headers line up side by side.
        tc.getFixedTable().setPreferredHeaderHeight(50);
        tc.getTable().setPreferredHeaderHeight(50);

        dp.applyModel(tc);
        return dp;
    }

    /** Create dialog for IP Source Guard - IP Source Guard Binding. */
    public static Component createIPSourceGuardBindingDialog(final String target, final WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        // One renderer instance is shared by every column 5 cell whose static row status is null.
        final DefaultTableCellRenderer nullRenderer = new TableCellChangedRenderer();

        final MibTable hm2AgentStaticIpsgBindingEntry =
            DefaultMibTable.createStandardMibTable("hm2AgentStaticIpsgBindingEntry");
        final MibTable hm2AgentDynamicIpsgBindingEntry =
            DefaultMibTable.createStandardMibTable("hm2AgentDynamicIpsgBindingEntry");

        // The full join shows static and dynamic bindings in one table. A row that exists on only
        // one side has nulls for the other side's columns.
        final FullJoinedMibTable fjmT =
            new FullJoinedMibTable(hm2AgentStaticIpsgBindingEntry, hm2AgentDynamicIpsgBindingEntry);
        // Each alias pairs a static column with its dynamic counterpart. This lets a row from
        // either table fill the same display column.
        fjmT.setAlias("macAddress", "hm2AgentStaticIpsgBindingMacAddr", "hm2AgentDynamicIpsgBindingMacAddr");
        fjmT.setAlias("ipAddress", "hm2AgentStaticIpsgBindingIpAddr", "hm2AgentDynamicIpsgBindingIpAddr");
        fjmT.setAlias("vlanId", "hm2AgentStaticIpsgBindingVlanId", "hm2AgentDynamicIpsgBindingVlanId");
        fjmT.setAlias("ifIndex", "hm2AgentStaticIpsgBindingIfIndex", "hm2AgentDynamicIpsgBindingIfIndex");
        fjmT.setAlias("hardwareStatus", "hm2AgentStaticIpsgBindingHwStatus", "hm2AgentDynamicIpsgBindingHwStatus");

        final MtTableModel tm = new MtTableModel();

        tm.setTable(fjmT);
        // Column order is 0 MAC, 1 IP, 2 VLAN, 3 ifIndex, 4 hardware status, 5 static row status.
        // The column numbers used below depend on this order.
        tm.setAttributes(
            new MtTableModel.AliasElement("macAddress", Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingMacAddr"),
                "hm2AgentStaticIpsgBindingMacAddr"),
            new MtTableModel.AliasElement("ipAddress", Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingIpAddr"),
                "hm2AgentStaticIpsgBindingIpAddr"),
            new MtTableModel.AliasElement("vlanId", Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingVlanId"),
                "hm2AgentStaticIpsgBindingVlanId"),
            new MtTableModel.AliasElement("ifIndex", Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingIfIndex"),
                "hm2AgentStaticIpsgBindingIfIndex"),
            new MtTableModel.AliasElement("hardwareStatus", Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingHwStatus"),
                "hm2AgentStaticIpsgBindingHwStatus"),
            Dialog2Utilities.createElement("hm2AgentStaticIpsgBindingRowStatus"));
        // Rows are created with CREATE_AND_WAIT on the static row status column, and writes go out
        // one row at a time.
        tm.setEntryModel(new RowStatusModel("hm2AgentStaticIpsgBindingRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT),
            new MtTableModel.RowBasedWrite());

        final CellConditionEnabledModel m = new CellConditionEnabledModel();
        // Columns 0 to 4 can never be edited in the table. New bindings are entered through the
        // create dialog instead.
        m.setCondition(CellConditionEnabledModel.falseCondition(), 0, 1, 2, 3, 4);
        tm.setCellEnabledModel(m);

        // Columns 4 and 5 each get a condition that holds only when that cell's own value is not
        // null. For a dynamic-only row, column 5 is always null.
        final CellConditionEnabledModel maskedModel = new CellConditionEnabledModel();
        maskedModel.setCondition(CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(4,
            new Object[]{null})), 4);
        maskedModel.setCondition(CellConditionEnabledModel.notCondition(CellConditionEnabledModel.valueCondition(5,
            new Object[]{null})), 5);
        tm.setCellMaskedModel(maskedModel);

        final TableContainer tc = new TableContainer(tm) {

            List<Integer> ifIndexList;

            @Override
            public void doAction1(final SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The port list is fetched during the load step. postAction1 builds the column
                    // 3 editor from it afterwards, so a new load always replaces the previous
                    // list.
                    ifIndexList =
                        Dialog2Utilities.getIfIndexList(getAgent(),
                            Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(final SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The editor is rebuilt after every load, so its choices match the ports
                    // reported by the most recent load.
                    final ComboBoxCellEditor<Integer> e = new ComboBoxCellEditor<Integer>(ifIndexList);
                    e.getComponent().setRenderer(new PortListCellRenderer(getAgent()));
                    getTable().getColumnModel().getColumn(3).setCellEditor(e);
                }
                super.postAction1(action);
            }

        };
        final TableColumnModel columnModel = tc.getTable().getColumnModel();
        columnModel.getColumn(3).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        columnModel.getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        columnModel.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        tc.getTable().setCellRendererControl(new JTableExt.CellRendererControl() {

            public TableCellRenderer getCellRenderer(final TableModel model, final int row, final int col) {
                if (col == 5) {
                    final MtTableModel mtModel = (MtTableModel)model;
                    final MibTableEntry entry = mtModel.getEntryAtIndex(row);
                    // A dynamic-only binding has no static row status. Its column 5 cell gets the
                    // plain nullRenderer instead of a checkbox.
                    if (entry.getValue2("hm2AgentStaticIpsgBindingRowStatus") == null) {
                        return nullRenderer;
                    }
                }

                // Cells other than the null row-status case get no per-cell renderer here.
                return null;
            }

        });

        dp.applyModel(tc);

        final JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent ae) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<List<Integer>>(dp) {

                    public List<Integer> doInBackground() throws Exception {
                        // The port list is read again in the background when the button is
                        // pressed. It is not taken from the last table load.
                        return Dialog2Utilities.getIfIndexList(dp.getAgent(),
                            Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
                    }

                    public void done(final List<Integer> backgroundData) {
                        final IPSourceGuardBindingCreatePanel p =
                            new IPSourceGuardBindingCreatePanel(dp.getAgent(), backgroundData);
                        if (JOptionPane.showOptionDialog(dp, p, Dialog2Utilities
                            .getString("global.button.createEntry.text"), JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
                            // A null input means the panel produced no usable index, so nothing is
                            // written and no reload happens.
                            if (p.getInput() != null) {
                                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                                    public Void doInBackground() throws Exception {
                                        // p.getInput() is the instance index of the new row. After
                                        // the write succeeds, the table is reloaded so the new
                                        // entry appears.
                                        MibTableUtilities.setInstanceVariable(dp.getAgent(),
                                            "hm2AgentStaticIpsgBindingRowStatus", p.getInput(),
                                            SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
                                        return null;
                                    }

                                    public void done(final Void backgroundData) {
                                        // The reload is asynchronous, so the dialog stays
                                        // responsive while the new row is fetched.
                                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                                    }

                                });
                            }
                        }
                    }

                });
            }
        });
        dp.getButtonArea().addToMainButtons(createButton);

        final JButton removeButton = new JButton(Dialog2Utilities.getString("global.string.remove"));
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent ae) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    public Void doInBackground() throws Exception {
                        final int[] selectedRows = tc.getTable().getSelectedRows();

                        for (final int i : selectedRows) {
                            final Integer row = i;
                            final MibTableEntry e = ((MtTableModel)tc.getTable().getModel()).getEntryAt(row);
                            // Only rows with a static row status are destroyed. Selected dynamic
                            // bindings are skipped, since they have no static row to remove.
                            if (e.getIntegerValue("hm2AgentStaticIpsgBindingRowStatus") != null) {
                                e.writeValue("hm2AgentStaticIpsgBindingRowStatus", SNMPv2_TC.RowStatus.DESTROY);
                            }
                        }
                        return null;
                    }

                    public void done(final Void backgroundData) {
                        // A reload runs after the destroy writes, so removed rows disappear from
                        // the table.
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }

                    public String getStartInfo() {
                        return Dialog2Utilities.getString("global.string.delete");
                    }

                });

            }

        });
        dp.getButtonArea().addToMainButtons(removeButton);

        return dp;
    }

    /** Create dialog for DAI - DAI Global. */
    public static Component createDAIGlobalDialog(final String target, final WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        final RecordContainer rc =
            new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(
                    new Point(0, 0)), Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3))));
        rc.setTableName("hm2AgentDaiConfigGroup");
        // The client table row is selected by the ARP rate auto-disable reason. Its operation
        // attribute therefore appears in the same record as the DAI scalars.
        rc.addClientTable("hm2AutoDisableReasonEntry",
            HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.ARP_RATE.getValue().toString());
        // Scalar objects use instance 0, the standard SNMP suffix for scalars.
        rc.setInstance(new Oid(0));
        rc.setAttributeName(Dialog2Utilities.createElement("hm2AgentDaiSrcMacValidate"), Dialog2Utilities
            .createElement("hm2AgentDaiDstMacValidate"), Dialog2Utilities.createElement("hm2AgentDaiIPValidate"),
            Dialog2Utilities.createElement("hm2AutoDisableReasonOperation"));
        dp.applyModel(rc);

        return dp;
    }

    /** Create dialog for DAI - DAI Configuration. */
    public static Component createDAIConfigurationDialog(final String target, final WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        final TabbedPaneManager tabbedPane = new TabbedPaneManager();
        MtTableModel tm;
        TableContainer tc;
        TableColumnModel columnModel;
        int[] checkbox;

        tm = new MtTableModel();
        tm.setTableName("hm2AgentDaiIfConfigEntry");
        tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
            Dialog2Utilities.createElement("hm2AgentDaiIfTrustEnable"), Dialog2Utilities
                .createElement("hm2AgentDaiIfRateLimit"), Dialog2Utilities
                .createElement("hm2AgentDaiIfBurstInterval"), Dialog2Utilities
                .createElement("hm2AgentDaiIfAutoDisable"));
        // No row status model is given, so this table only edits existing rows, one row per write.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        tc = new TableContainer(tm);
        // The first column, the interface index, stays fixed while the other columns scroll.
        tc.setFixedColumns(1);
        // The fixed column is rendered as a port name, not a raw index.
        tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        columnModel = tc.getTable().getColumnModel();
        checkbox = new int[]{0, 3};
        for (final int i : checkbox) {
            columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }
        tabbedPane.addTab(tc, Dialog2Utilities.getString("global.string.port"), null, null);

        tm = new MtTableModel();
        tm.setTableName("hm2AgentDaiVlanConfigEntry");
        tm.setAttributes(Dialog2Utilities.createElement("hm2AgentDaiVlanIndex"),
            Dialog2Utilities.createElement("hm2AgentDaiVlanLoggingEnable"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanBindingCheckEnable"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanArpAclStaticFlag"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanArpAclName"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanDynArpInspEnable"));
        // As with the port tab, only existing VLAN rows are edited, and writes go one row at a
        // time.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        tc = new TableContainer(tm) {

            List<OctetString> arpAclNames;

            @Override
            public void doAction1(final SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The list is rebuilt on every load. An empty string comes first so a VLAN can
                    // be set to no ARP ACL.
                    arpAclNames = new ArrayList<OctetString>();
                    arpAclNames.add(OctetString.EMPTY);

                    final DefaultMibTable hm2AgentArpAclEntry =
                        DefaultMibTable.createStandardMibTable("hm2AgentArpAclEntry");
                    // The ACL table is read through the dialog's agent during the load step.
                    // postAction1 can then use the finished list without contacting the device.
                    hm2AgentArpAclEntry.setAgent(getAgent());
                    hm2AgentArpAclEntry.refreshTable();

                    final Iterator<MibTableEntry> it = hm2AgentArpAclEntry.getIterator();
                    while (it.hasNext()) {
                        final MibTableEntry e = it.next();
                        // Names are added in the order the ACL table iterator returns them, after
                        // the leading empty entry.
                        arpAclNames.add(e.getOctetStringValue("hm2AgentArpAclName"));
                    }
                }

                super.doAction1(action);
            }

            @Override
            public void postAction1(final SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // This editor is created anew after each load, so deleted or added ACLs show
                    // up in the choices.
                    getTable().getColumnModel().getColumn(3).setCellEditor(new ComboBoxCellEditor<OctetString>(arpAclNames));
                }
                super.postAction1(action);
            }

        };
        // The VLAN index column stays fixed while the other columns scroll.
        tc.setFixedColumns(1);
        columnModel = tc.getTable().getColumnModel();
        checkbox = new int[]{1, 3, 5};
        for (final int i : checkbox) {
            columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }
        tabbedPane.addTab(tc, Dialog2Utilities.getString("global.string.vlan"), null, null);
        dp.applyModel(tabbedPane);

        return dp;
    }

    /** Create dialog for DAI - DAI Statistic. */
    public static Component createDAIStatisticDialog(final String target) {
        // This panel only loads data. The counters are read-only, and the reset button is the only
        // thing that writes.
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);

        final MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2AgentDaiVlanStatsEntry");
        tm.setAttributes(Dialog2Utilities.createElement("hm2AgentDaiVlanStatsIndex"),
            Dialog2Utilities.createElement("hm2AgentDaiVlanPktsForwarded"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanPktsDropped"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanDhcpDrops"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanDhcpPermits"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanAclDrops"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanAclPermits"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanSrcMacFailures"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanDstMacFailures"), Dialog2Utilities
                .createElement("hm2AgentDaiVlanIpValidFailures"));
        final TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        dp.applyModel(tc);

        final JButton deleteButton = new JButton(Dialog2Utilities.getString("global.string.reset"));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // This runner is created with the panel's parent, unlike the other runners in this
                // file, which use the panel itself.
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp.getParent()) {
                    public Void doInBackground() throws Exception {
                        // Resetting is a single scalar write with the RESET value. The counters
                        // are then reloaded to show the reset state.
                        MibTableUtilities.setScalarVariable(dp.getAgent(),
                            HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_DAI_STATS_RESET.RESET.getName(),
                            HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_DAI_STATS_RESET.RESET.getValue());
                        return null;
                    }

                    public void done(final Void backgroundData) {
                        // A reload after the reset replaces the old counter values in the table.
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }

                    public String getStartInfo() {
                        return Dialog2Utilities.getString("global.string.deleteStatistics");
                    }
                });
            }
        });
        dp.getButtonArea().addToMainButtons(deleteButton);

        return dp;
    }

    /**
     * Returns all 64 DSCP values 0..63, each exactly once. The eight class selectors (multiples of
     * 8) come first, then the rest in ascending order. For example the list begins 0, 8, …, 56, 1,
     * 2, …, 7, 9, "10 (af11)".
     */
    public static List<Entry<Integer, String>> createQosPriorityDSCPList() {
        List<Entry<Integer, String>> l = new ArrayList<Entry<Integer, String>>();

        HashMap<Integer, String> map = new HashMap<Integer, String>();
        HashMap<Integer, String> map2 = new HashMap<Integer, String>();
        // init class selectors
        map2.put(0, "0 (be/cs0)");
        map2.put(8, "8 (cs1)");
        map2.put(16, "16 (cs2)");
        map2.put(24, "24 (cs3)");
        map2.put(32, "32 (cs4)");
        map2.put(40, "40 (cs5)");
        map2.put(48, "48 (cs6)");
        map2.put(56, "56 (cs7)");
        // map2 holds only class selectors, so this pass adds just those, in ascending order.
        for (int i = 0; i <= 63; i++) {
            if (map2.get(i) != null) {
                l.add(new Entry<Integer, String>(i, map2.get(i)));
            }
        }

        // map is a superset of map2, so the loop below can skip class selectors by testing map2
        // alone.
        map.putAll(map2);
        // add assured and expedited forwarding codepoints
        map.put(10, "10 (af11)");
        map.put(12, "12 (af12)");
        map.put(14, "14 (af13)");
        map.put(18, "18 (af21)");
        map.put(20, "20 (af22)");
        map.put(22, "22 (af23)");
        map.put(26, "26 (af31)");
        map.put(28, "28 (af32)");
        map.put(30, "30 (af33)");
        map.put(34, "34 (af41)");
        map.put(36, "36 (af42)");
        map.put(38, "38 (af43)");
        map.put(46, "46 (ef)");

        for (int i = 0; i <= 63; i++) {
            // all values that are not class selectors
            if (map.containsKey(i) && !map2.containsKey(i)) {
                l.add(new Entry<Integer, String>(i, map.get(i)));
            } else if (!map2.containsKey(i)) {
                l.add(new Entry<Integer, String>(i, Integer.toString(i)));
            }

        }

        return l;
    }

    /**
     * Labels each ifIndex with the port ID from the agent's ifIndex converter.
     */
    protected static  List<Entry<Integer, String>> createPortList(List<Integer> ifIndexList, AbstractContainer container) {
        MibEnum mibEnum = new MibEnum();
        for (Integer i : ifIndexList) {
            mibEnum.addEntry(new MibEnum.Entry(i, container.getAgent().getIfIndexConverter().getPortID(i)));
        }
        return EditorUtilities.convertMibEnumToEntryList(mibEnum);
    }

    static class MRPDomainConverter extends Converter.AbstractConverter<OctetString> {

        /**
         * Spaces become dots so the shown text uses the same dotted form that
         * MRPDomainFormat.getValue parses.
         */
        @Override
        public String convert2StringIntern(OctetString value) throws Editor.InvalidValueException {
            // replace spaces with points
            return value.toDecimalString().replace(" ", ".");
        }
    }

    static class MRPDomainFormat extends TextFieldFormat.AbstractTextFieldFormat<OctetString> {

        /**
         * Accepts exactly 16 dot-separated decimal bytes, each 0..255. On any error it shows a
         * dialog and returns null instead of throwing. split drops trailing empty strings, so a
         * single trailing dot still yields 16 parts.
         */
        @Override
        public OctetString getValue(JTextField editor) throws Editor.InvalidValueException {
            StringBuilder strBuff = new StringBuilder();
            String values[] = editor.getText().split("\\.");

            if (values.length != 16) {
                showErrorMessage(editor.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainInvalid"));
                return null;
            }

            for (String value : values) {
                int val;
                try {
                    val = Integer.parseInt(value);
                } catch (NumberFormatException nfe) {
                    showErrorMessage(editor.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainInvalid"));
                    return null;
                }
                if (val < 0 || val > 255) {
                    showErrorMessage(editor.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainWrongNumber"));
                    return null;
                } else {
                    String hexString = Integer.toHexString(val);
                    // toHexString gives one digit below 16, so padding keeps every byte at two hex
                    // digits. For example 10 becomes "0a". Without it the 32-character hex string
                    // would shift and decode to the wrong octets.
                    String appendVal = hexString.length() == 1 ? "0" + hexString : hexString;
                    strBuff.append(appendVal);
                }
            }
            return OctetString.decode(strBuff.toString());
        }

        @Override
        public void setValue(JTextField editor, OctetString value) throws Editor.InvalidValueException {
            editor.setText(new MRPDomainConverter().convert2String(value));
        }

        private void showErrorMessage(final Component parent, final String message) {
            final String title = Dialog2Utilities.getString("global.string.error");
            OptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
        }
    }

    static class SRMTableModel extends MtTableModel {

        /**
         * Stays empty until the first LOAD action.
         */
        private List<Integer> ifIndexList = new ArrayList<Integer>();

        public List<Integer> getIfIndexList() {
            return this.ifIndexList;
        }

        @Override
        public void doAction(SNMPContainer.Action action) throws Exception {
            // The ifIndex list is refreshed before super.doAction, so it matches the agent while
            // the rows load. Other operations keep the last loaded list.
            if (action.getOperation().equals(Operation.LOAD)) {
                ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
            }
            super.doAction(action);
        }
    }

    static class SRMIdCellEnabledModel extends MtCellEnabledModel {

        @Override
        public Boolean isCellEditable(TableModel tableModel, int rowIndex, int columnIndex) {
            boolean editable = false;
            // Column 0 is never editable. Every other column defers to the base model.
            if (columnIndex != 0) {
                editable = super.isCellEditable(tableModel, rowIndex, columnIndex);
            }
            return editable;
        }
    }

    static class RadiusEntryComponent extends EntryDialog.InputComponent {

        private final JPanel panel = new JPanel();
        private final JTextField ipaddressTextField = new JTextField(20);

        public RadiusEntryComponent(String variableName) {
            panel.add(new JLabel(Dialog2Utilities.getMibString(variableName)));
            panel.add(ipaddressTextField);
        }

        @Override
        public Object getInput() {
            return ipaddressTextField.getText();
        }

        @Override
        public JComponent getComponent() {
            return panel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            return ipaddressTextField;
        }
    }

    /**
     * Creates a RADIUS server row. The index comes from the agent's next-free-index variable, and
     * the address is written as the address-type/address pair.
     */
    static class RadiusCreateActionListener implements ActionListener {

        private final EntryDialog entryDialog;
        private final DataPanel dp;
        private final MtTableModel tm;
        private final String addressVar;
        private final String addressTypeVar;
        private final String nextIndexVar;
        private final String rowStatusVar;
        private boolean nameResolution = false;

        public RadiusCreateActionListener(EntryDialog entryDialog, DataPanel dp, MtTableModel tm, String addressVar,
                String addressTypeVar, String nextIndexVar,
                String rowStatusVar, boolean nameResolution) {
            this.entryDialog = entryDialog;
            this.dp = dp;
            this.tm = tm;
            this.addressVar = addressVar;
            this.addressTypeVar = addressTypeVar;
            this.nextIndexVar = nextIndexVar;
            this.rowStatusVar = rowStatusVar;
            this.nameResolution = nameResolution;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final String input = (String) entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp,
                    new RadiusEntryComponent(addressVar));
            // Nothing is sent when the dialog yields no input.
            if (input == null) {
                return;
            }
            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {

                @Override
                public Void doInBackground() throws Exception {
                    final MibTable nextIdGroup = new DefaultMibTable(tm.getAgent(), new String[]{nextIndexVar});
                    nextIdGroup.refreshTable();
                    final int validId = (Integer) nextIdGroup.getEntryAt(0).getValue(nextIndexVar);

                    // An index of 0 means the agent has no free row, so creation is refused with
                    // NoMoreEntriesAllowedException.
                    if (validId != 0) {
                        final MibTable hm2AgentRadiusServerConfigTable = new DefaultMibTable(tm.getAgent(), new String[]{
                            addressVar, rowStatusVar, addressTypeVar
                        });
                        // setting the first free index of entry with the
                        // getNextVariable

                        final MibTableEntry entry = hm2AgentRadiusServerConfigTable.createEntry(new Oid(validId));
                        //set ip address or hostname
                        Integer addressType;
                        OctetString address;
                        // With name resolution the input is looked up through DNS and the resolved
                        // raw address bytes are stored. An unknown host throws out of
                        // doInBackground.
                        if (nameResolution) {
                            InetAddress tempAddress = InetAddress.getByName(input);
                            addressType = EditorUtilities.getInetAddressType(InetAddress.getByName(input).getHostAddress(), EditorUtilities.AddressType.IPv4_DNS_TYPE);
                            address = new OctetString(tempAddress.getAddress());
                        } else {
                            addressType = EditorUtilities.getInetAddressType(input, EditorUtilities.AddressType.IPv4_DNS_TYPE);
                            // An IPv4 literal is stored as its raw address octets. Any other input
                            // is stored as the text itself.
                            if (addressType.equals(INET_ADDRESS_MIB.InetAddressType.IPv4)) {
                                InetAddress tempAddress = InetAddress.getByName(input);
                                address = new OctetString(tempAddress.getAddress());
                            } else {
                                address = OctetString.valueOf(input);
                            }
                        }
                        // The row must exist in createAndWait state before the type and address
                        // are written. Type and address go in one request so the agent receives
                        // them together.
                        entry.writeValue(rowStatusVar, SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
                        entry.writeValue(new String[]{addressTypeVar, addressVar}, new Object[]{addressType, address});

                    } else {
                        throw new NoMoreEntriesAllowedException(Dialog2Utilities.getString("dialog.8021xRadiusAuthenticationServer.errorMessage.noMoreEntriesAllowed"));
                    }
                    return null;
                }

                @Override
                public void done(Void v) {
                    // Reloads the panel so the new row appears.
                    dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                }

                @Override
                public String getStartInfo() {
                    return Dialog2Utilities.getString("global.button.createEntry.text");
                }
            });
        }
    }

    static class SecondsToTimeFormat extends TextFieldFormat.AbstractTextFieldFormat<Integer> {

        private static final int SEC_PER_MINUTE = 60;
        private static final int SEC_PER_HOUR = 60 * SEC_PER_MINUTE;
        private static final int SEC_PER_DAY = 24 * SEC_PER_HOUR;

        /**
         * Formats seconds as "D <days>, HH:MM:SS". Only hours, minutes and seconds are
         * zero-padded. For example 90061 becomes "1 <days>, 01:01:01", since 86400 + 3600 + 60 + 1
         * = 90061.
         */
        @Override
        public void setValue(JTextField editor, Integer value) throws Editor.InvalidValueException {
            StringBuilder builder = new StringBuilder();
            int days = value / SEC_PER_DAY;
            value %= SEC_PER_DAY;

            builder.append(days);
            builder.append(" ");
            builder.append(Dialog2Utilities.getString("dialog.flashLogging.editor.days"));
            builder.append(", ");

            int hours = value / SEC_PER_HOUR;
            value %= SEC_PER_HOUR;
            builder.append(hours < 10 ? "0" : "");
            builder.append(hours);
            builder.append(":");

            int minutes = value / SEC_PER_MINUTE;
            int seconds = value % SEC_PER_MINUTE;

            builder.append(minutes < 10 ? "0" : "");
            builder.append(minutes);
            builder.append(":");

            builder.append(seconds < 10 ? "0" : "");
            builder.append(seconds);

            editor.setText(builder.toString());
        }
    }

    public static Component createPortMonitorDialog(final String target, final WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

        PortMonitorPanel portMonitorPanel = new PortMonitorPanel(mode);
        // The reset button is added only in online mode.
        if (mode.isOnline()) {
            dp.getButtonArea().addToMainButtons(portMonitorPanel.getResetButton(dp));
        }
        dp.applyModel(portMonitorPanel);
        return dp;
    }

    public static Component createTechnicalSupportDialog(final String target) {
        return new TechnicalSupportDialog(target);
    }

    @SuppressWarnings("unchecked")
    public static Component createEmptyDialog(String target) {
        // Shows a fixed label with no load or write. The sysName record at instance 0 only hosts
        // the label, and its components are replaced.
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.NO_OPERATIONS);
        RecordContainer rc = new RecordContainer(Dialog2Utilities.createElement("sysName"));
        rc.setInstance(new Oid(0));
        rc.getComponent().removeAll();
        rc.getComponent().add(new JLabel("Placeholder"));
        dp.applyModel(rc);
        return dp;
    }

    public static Component createIGMPSnoopingGlobalDialog(String target, final WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

        FrameLayoutManager flm;

        RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0)));
        // The information frame and the processed-frames counter are shown only in online mode.
        if (mode.isOnline()) {
            flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), 1));
        }
        rc.setInstance(new Oid(1));
        List<BaseElement> elements = new ArrayList<BaseElement>();

        elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2AgentSwitchSnoopingAdminMode"));
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("hm2AgentSwitchSnoopingMulticastControlFramesProcessed"));
        }
        // The admin mode element is always added first, so editor index 0 targets it.
        rc.setAttributeName(elements.toArray(new BaseElement[]{}));
        // Admin mode is edited as a radio button, with 1 for on and 2 for off.
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));

        // This button writes the flush value to hm2DevMgmtActionFlushIGS.
        dp.getButtonArea().addToMainButtons(new ResetButton(Dialog2Utilities.getString("dialog.reboot.button.resetigs.text"), dp,
                "hm2DevMgmtActionFlushIGS", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_IGS.FLUSH_IGS));
        dp.applyModel(rc);
        return dp;

    }

    public static Component createIGMPSnoopingConfigurationDialog(String target, final WebInterfaceMode mode) {
        return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new IGMPSnoopingPanel(mode), mode);
    }

    public static Component createIGMPSnoopingEnhancements(String target, final WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        dp.getButtonArea().initSupportButtons(ButtonArea.Support.ALL_SUPPORT_BUTTON_SET);
        dp.setWizard(IGMPWizard.class);
        IGMPSnoopingEnhancements e = new IGMPSnoopingEnhancements();
        dp.applyModel(e);
        return dp;
    }

    @SuppressWarnings("unchecked")
    public static Component createIGMPQuerierGlobal(final String target, final WebInterfaceMode mode) {
        return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new IGMPQuerier(mode), mode);
    }
    /**
     * Create a dialog for configuration of unknown multicast filtering for available
     * VLANs. This dialog originates from the Renvaza private MIB.
     *
     * @param target the current context
     * @param mode web interface mode to consider (online, offline, ...)
     *
     * @return a {@link DataPanel} with preconfigured configuration elements
     */
    public static Component createUnknownMulticastFiltering(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        MultiDataManager md = new MultiDataManager();

        RecordContainer rc = new RecordContainer(
                new FrameLayoutManager(new Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 0)), 0)));
        rc.setTableName("hm2L2McastFilteringGroup");
        // The scalar group is addressed with instance 0.
        rc.setInstance(new Oid(0));
        rc.setAttributeName(Dialog2Utilities.createElement("hm2L2McastFilteringUnknownMode"));

        // Element 0, hm2L2McastFilteringUnknownMode, is edited as one of three radio buttons.
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(HM2_L2MCAST_MIB.HM2_L2_MCAST_FILTERING_UNKNOWN_MODE.QUERY_PORTS, Dialog2Utilities
                .getString("dialog.unknownMcastFiltering.radioButton.queryPorts")), new MibEnum.Entry(HM2_L2MCAST_MIB.HM2_L2_MCAST_FILTERING_UNKNOWN_MODE.FLOOD,
                Dialog2Utilities.getString("dialog.unknownMcastFiltering.radioButton.flood")), new MibEnum.Entry(
                HM2_L2MCAST_MIB.HM2_L2_MCAST_FILTERING_UNKNOWN_MODE.DISCARD, Dialog2Utilities.getString("dialog.unknownMcastFiltering.radioButton.discard")))));

        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2L2McastFilteringEntry");
        tm.setAttributes(Dialog2Utilities.createElement("dot1qVlanIndex"), Dialog2Utilities.createElement("hm2L2McastFilteringKnownMode"));
        tm.setEntryModel(null, new RowBasedWrite());

        TableContainer tc = new TableContainer(tm);

        TableColumnModel columnModel = tc.getTable().getColumnModel();
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry(
                HM2_L2MCAST_MIB.HM2_L2_MCAST_FILTERING_KNOWN_MODE.QUERY_AND_REGISTERED_PORTS, Dialog2Utilities
                        .getString("dialog.unknownMcastFiltering.button.queryAndRegisteredPorts")), new MibEnum.Entry(
                HM2_L2MCAST_MIB.HM2_L2_MCAST_FILTERING_KNOWN_MODE.REGISTERED_PORTS_ONLY, Dialog2Utilities
                        .getString("dialog.unknownMcastFiltering.button.registeredPorts"))));
        // Column 1 is hm2L2McastFilteringKnownMode, and column 0 is the VLAN index. Renderer and
        // editor share one entry list, so the displayed text and the selectable choices always
        // match.
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(new MapConverter(l)));
        columnModel.getColumn(1).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));

        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), WEIGHT_ALL, Anchor.north, Fill.both));

        dp.applyModel(md);

        return dp;
    }

    /**
     * Create a dialog for configuration of the global logging facility.
     * This dialog originates from the Renvaza private MIB.
     *
     * @param target the current context
     * @param mode web interface mode to consider (online, offline, ...)
     *
     * @return a {@link DataPanel} with preconfigured configuration elements
     */
    public static Component createReportGlobalDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        // This one license check decides both the frame layout and the element list. Both must
        // follow the same flag, or the frame indices point at the wrong fields.
        boolean withSNMPLogging = dp.getAgent().getLicenseManager().isSupported("HMFID_SW_SNMP_005");

        // The chooser is created once per dialog and shared by every click, so it allows only
        // directories. The chosen path is where the switch dump is placed.
        final JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        JButton downloadButton = new JButton(Dialog2Utilities.getString("dialog.report.button"));

        downloadButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancelling or closing the chooser starts nothing. Only an approved selection
                // creates a dump task.
                if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(dp)) {
                    SwitchDumpPanel sd = new SwitchDumpPanel(dp, chooser.getSelectedFile().getAbsolutePath());
                    dp.runInBackground(sd);
                }
            }
        });

        FrameLayoutManager flm;

        if (withSNMPLogging) {
            // Frame index lists address the same element positions, so they must change together
            // with the element list and the radio button indices. The SNMP frame holds 3 to 6 and
            // the CLI frame holds 7.
            flm = new FrameLayoutManager(new Frame[] {
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.consoleLog.title"), new GridBagConstraintsExt(new Point(0, 0), Fill.both), 0, 1),
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.bufferedLog.title"), "bufferedFrame", new GridBagConstraintsExt(new Point(1, 0),
                        Fill.both), 2),
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.snmpLog.title"), new GridBagConstraintsExt(new Point(0, 2), Fill.both), 3, 4, 5, 6),
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.cliLog.title"), "cliFrame", new GridBagConstraintsExt(new Point(1, 2), Fill.both), 7) });
        } else {
            // Without SNMP logging the CLI frame holds element 3 and takes the whole second row,
            // spanning two columns.
            flm = new FrameLayoutManager(new Frame[] {
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.consoleLog.title"), new GridBagConstraintsExt(new Point(0, 0), Fill.both), 0, 1),
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.bufferedLog.title"), "bufferedFrame", new GridBagConstraintsExt(new Point(1, 0),
                        Fill.both), 2),
                new Frame(Dialog2Utilities.getString("dialog.reportGlobal.frame.cliLog.title"), "cliFrame", new GridBagConstraintsExt(new Point(0, 1),
                        new Dimension(2, 1), WEIGHT_NONE, Fill.both), 3) });
        }

        RecordContainer rc = new RecordContainer(flm);
        rc.setTableName("hm2LogConsoleLoggingGroup");
        // The record spans four scalar groups. Each client table is read with instance "0", the
        // same instance set for the main table below.
        rc.addClientTable("hm2LogBufferedLoggingGroup", "0");
        rc.addClientTable("hm2LogSnmpLoggingGroup", "0");
        rc.addClientTable("hm2LogCliCommandsLoggingGroup", "0");
        rc.setInstance(new Oid(0));

        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("hm2LogConsoleAdminStatus"));
        elements.add(Dialog2Utilities.createElement("hm2LogConsoleSeverityFilter"));
        elements.add(Dialog2Utilities.createElement("hm2LogBufferdLogLevelThreshold"));

        if (withSNMPLogging) {
            elements.add(Dialog2Utilities.createElement("hm2LogSnmpLogGetRequest"));
            elements.add(Dialog2Utilities.createElement("hm2LogSnmpLogSetRequest"));
            elements.add(Dialog2Utilities.createElement("hm2LogSnmpLogGetSeverity"));
            elements.add(Dialog2Utilities.createElement("hm2LogSnmpLogSetSeverity"));
        }
        elements.add(Dialog2Utilities.createElement("hm2LogCliCommandsAdminStatus"));

        rc.setAttributeName(elements.toArray(new BaseElement[0]));

        // The indices are positions in the element list built above. With SNMP logging the
        // positions are 0 console admin status, 3 and 4 the SNMP get and set request switches, and
        // 7 CLI admin status. Without it the SNMP elements are absent, so the CLI admin status
        // moves to 3. These four are the on/off (1/2) fields that get radio buttons.
        int[] radioButtons = withSNMPLogging ? new int[] { 0, 3, 4, 7 } : new int[] { 0, 3 };
        for (int i : radioButtons) {
            rc.setEditor(i, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities
                    .getString("global.radiobutton.off.text")))));
        }

        // These names must match the frame names given in the Frame constructors above. Both
        // layouts define "bufferedFrame" and "cliFrame".
        flm.addRemaingSouthPanel("bufferedFrame");
        flm.addRemaingSouthPanel("cliFrame");

        dp.applyModel(rc);

        // The download button is added only in online mode, since the dump is taken from the
        // connected device.
        if (mode.isOnline()) {
            dp.getButtonArea().addToMainButtons(downloadButton);
        }

        return dp;
    }

    /**
     * Create a dialog for configuration of the persistent logging facility.
     * This dialog originates from the Renvaza private MIB.
     *
     * @param target the current context
     * @param mode web interface mode to consider (online, offline, ...)
     *
     * @return a {@link DataPanel} with preconfigured configuration elements
     */
    public static Component createPersistentLoggingDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        MultiDataManager md = new MultiDataManager();

        // Element 0, the admin status, sits in the operation frame. Elements 1 to 4 sit in the
        // configuration frame, and element 4 comes from the client table hm2ExtNvmGeneralGroup.
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new Frame[] {
            new Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), Fill.vertical), 0),
            new Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(1, 0), 1, 2, 3, 4) }));
        rc.setTableName("hm2LogPersistentGroup");
        rc.addClientTable("hm2ExtNvmGeneralGroup", "0");
        rc.setInstance(new Oid(0));
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hm2LogPersistAdminStatus"),
                Dialog2Utilities.createElement("hm2LogPersistMaxFileSize"),
                Dialog2Utilities.createElement("hm2LogPersistFilesMax"),
                Dialog2Utilities.createElement("hm2LogPersistLevelUpto"),
                Dialog2Utilities.createElement("hm2ExtNvmLogDevice")
        );
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));

        // The device list offers only storage types whose feature is licensed. With neither
        // license the combo box has no entries.
        MibEnum mibEnum = new MibEnum();

        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_EXTNVM_001")) { // SD
            mibEnum.addEntry(new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.SD, "sd"));
        }

        if (dp.getAgent().getLicenseManager().isSupported("HMFID_SW_EXTNVM_003")) { // USB
            mibEnum.addEntry(new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.USB, "usb"));
        }

        rc.setEditor(4, EditorUtilities.createComboBoxEditor(EditorUtilities.convertMibEnumToEntryList(mibEnum)));

        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        // The file table exists only online. Offline, only the record is applied and md stays
        // unused by the panel.
        if (mode.isOnline()) {
            MtTableModel tm = new MtTableModel();
            tm.setTableName("hm2LogPersistentFileEntry");
            tm.setAttributes(Dialog2Utilities.createElement("hm2LogPersistentFileIndex"),
                    Dialog2Utilities.createElement("hm2LogPersistentFileName"),
                    Dialog2Utilities.createElement("hm2LogPersistentFileSize"));
            ((DefaultMibTable)tm.getTable()).setSingleVarBulkRequest(true);

            TableContainer tc = new TableContainer(tm);

            tc.getTable().disableCheckForInvalidValues();
            // The file list can only be loaded, not written.
            tc.setButtonSet(Operation.LOAD_BUTTON_SET);

            md.add(tc, new GridBagConstraintsExt(new Point(0, 1), WEIGHT_ALL, Anchor.north, Fill.both));

            dp.applyModel(md);
        } else {
            dp.applyModel(rc);
        }

        final JButton logPersistentFileDeleteButton = new JButton(Dialog2Utilities.getString("dialog.reboot.button.deletePersistentLog.text"));
        logPersistentFileDeleteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // This issues a CLEAR action for the EVENTLOG item, with NVM as both source and
                // destination.
                new FileManagementTask(md, OctetString.EMPTY, OctetString.EMPTY,
                        FileManagementTask.createEntry(HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.CLEAR, HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.EVENTLOG,
                                HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.NVM, HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.NVM)).execute();
            }
        });

        dp.getButtonArea().addToMainButtons(logPersistentFileDeleteButton);

        return dp;
    }

    /**
     * No web interface mode is passed here, unlike the other dialogs in this class. The hsr flag
     * is handed to the configuration panel.
     */
    public static Component createLREConfigurationDialog(String target, boolean hsr) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        dp.applyModel(new LREConfigurationPanel(hsr, dp.getAgent()));
        return dp;
    }

    /**
     * Create a dialog for configuration of the NERC banner.
     * This dialog originates from the Renvaza private MIB.
     *
     * @param target the current context
     * @param mode web interface mode to consider (online, offline, ...)
     *
     * @return a {@link DataPanel} with preconfigured configuration elements
     */
    public static Component createNERCBannerDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new Frame[] {
            new Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), Fill.both), 0),
            new Frame(Dialog2Utilities.getString("dialog.nercBanner.frame.bannerText.title"), new GridBagConstraintsExt(new Point(0, 1), Fill.both), 1) }));
        rc.setTableName("hm2MgmtAccessPreLoginBannerGroup");
        rc.setInstance(new Oid(0));
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hm2PreLoginBannerAdminStatus"),
                Dialog2Utilities.createElementUnvisibleLabel("hm2PreLoginBannerText")
        );
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))));
        // Index 1 is hm2PreLoginBannerText, in the attribute order above.
        rc.setEditor(1, new TextAreaEditor(new Dimension(500, 200), 0, 512, true));

        dp.applyModel(rc);

        return dp;
    }

    /**
     * Create a dialog for configuration of the SNMP community settings.
     *
     * @param target the current context
     * @param mode web interface mode to consider (online, offline, ...)
     *
     * @return a {@link DataPanel} with preconfigured configuration elements
     */
    public static Component createSNMPCommunityDialog(String target, WebInterfaceMode mode) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

        MtTableModel tm = new MtTableModel() {
            @Override
            protected Collection<String> getAttributeNames() {
                // The cast requires the superclass to return a HashSet. Name and status are
                // requested even though no column is bound to them directly, because the custom
                // columns read snmpCommunityName from each entry.
                HashSet<String> attributes = (HashSet<String>)super.getAttributeNames();
                attributes.add("snmpCommunityName");
                attributes.add("snmpCommunityStatus");
                return attributes;
            }
        };
        // The filter expression is in postfix form. Each comparison converts the index to ASCII
        // and tests it against a literal, and "||" joins the two tests, so it matches rows whose
        // index is "trap" or "@discover@".
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createUPNFilter(tm, "\"snmpCommunityIndex\" getValue convertToAscii \"trap\" == "
                + "\"snmpCommunityIndex\" getValue convertToAscii \"@discover@\" == ||");
        tm.setTableName("snmpCommunityEntry");
        tm.setAttributes(new MtTableModel.Element(Dialog2Utilities.getString("dialog.snmpCommunity.string.community"), String.class) {
            @Override
            public Object getValue(MibTableEntry entryAtIndex, int rowIndex, int columnIndex) {
                // Only the entry indexed "private" is shown as write access. Every other index,
                // including unknown ones, is shown as read access.
                if (entryAtIndex.getValue("snmpCommunityIndex").equals(OctetString.valueOf("private"))) {
                    return Dialog2Utilities.getString("dialog.snmpCommunity.write.text");
                } else {
                    return Dialog2Utilities.getString("dialog.snmpCommunity.read.text");
                }
            }
        }, new MtTableModel.Element(Dialog2Utilities.getMibString("snmpCommunityName"), String.class) {
            @Override
            public Object getValue(MibTableEntry entryAtIndex, int rowIndex, int columnIndex) {
                return entryAtIndex.getOctetStringValue("snmpCommunityName").toDisplayString();
            }

            @Override
            public TableEntryList getWriteableList(MibTableEntry entry, Object value) {
                TableEntryList list = new TableEntryList();
                // A write sends only snmpCommunityName, built from the edited value's string form.
                // The row's other columns are not written.
                list.add("snmpCommunityName", OctetString.valueOf(value.toString()));

                return list;
            }
        });
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                // Only column 1, the community name, is editable. Column 0 is derived from the
                // index and cannot be written back.
                return colIndex == 1;
            }
        });
        tm.setEntryModel(null, new RowBasedWrite());

        TableContainer tc = new TableContainer(tm);
        tc.getTable().setRowSorter(sorter);

        dp.applyModel(tc);

        new AccessOperationHook(dp, ViewType.READ_VIEW, "snmpCommunityName");

        return dp;
    }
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
						JList list = listComponent.getComponent();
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


      /**
       * Builds the global e-mail logging dialog. Frame index lists refer to positions in the
       * element list set on the record container below, plus the extra indices 8 to 10 given to
       * the subject editors and the send button, so adding or reordering elements shifts which
       * frame each one lands in.
       */
      public static Component createEmailNotificationGlobalDialog(String target, WebInterfaceMode mode) {
          final DataPanel dp =Dialog2Utilities.createDataPanel(target,Operation.LOAD_WRITE_BUTTON_SET,mode);
          FrameLayoutManager flm = new FrameLayoutManager(
                  new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,0), new Dimension(1, 2), GridBagConstraintsExt.Fill.both),0),
                  new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.emailLoggingGlobal.frame.sender"),"senderFrame",new GridBagConstraintsExt(new Point(0,2), GridBagConstraintsExt.Fill.both),1),
                  new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.emailLoggingGlobal.frame.urgent"),"urgentFrame",new GridBagConstraintsExt(new Point(1,2), GridBagConstraintsExt.Fill.vertical),3,8),
                  new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.emailLoggingGlobal.frame.nonUrgent"),"nonUrgentFrame",new GridBagConstraintsExt(new Point(2,2), GridBagConstraintsExt.Fill.vertical),2,4,9,10),
                  new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.certificate"), "certFrame", new GridBagConstraintsExt(new Point(1,1), new Dimension(2, 1), GridBagConstraintsExt.Fill.both), 2)
                  );
          // The information frame holds elements 5 to 7, which are only added in online mode, so
          // the frame is only created then as well.
          if(mode.isOnline()) flm.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(1,0), new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Fill.horizontal), 5,6,7));
          flm.addRemaingSouthPanel("urgentFrame");
          flm.addRemaingSouthPanel("nonUrgentFrame");
          flm.addRemaingSouthPanel("senderFrame");
          flm.addRemaingSouthPanel("certFrame");

          // The subject table is kept separately from the scalar group handled by the record
          // container, because each subject is a table row indexed by message type.
          final DefaultMibTable table = new DefaultMibTable(new String[]{"hm2LogEmailSubject","hm2LogEmailSubjectEntryStatus"});

          TextFieldEditor<OctetString> nonUrgent = new TextFieldEditor<OctetString>(new TextFieldFormat.ASCIIFormat(0));
          TextFieldEditor<OctetString> urgent = new TextFieldEditor<OctetString>(new TextFieldFormat.ASCIIFormat(0));


          // The anonymous container gives the table the same agent and writes or loads the two
          // subject rows alongside the scalar attributes.
          RecordContainer rc = new RecordContainer(flm){
              @Override
              public void setAgent(AgentModel agent){
                  super.setAgent(agent);
                  table.setAgent(agent);
              }

              @Override
              public void doAction1(SNMPContainer.Action action) throws Exception{
                  // The table is re-read before every action, so the row-exists checks below see
                  // the agent's current state rather than the state at the last load.
                  table.refreshTable();
                  if(action.getOperation().equals(Operation.WRITE)){
                    Vector<MibTableEntry> entries=table.getEntry(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.URGENT);
                    // An existing row only gets its subject set. A missing row is created with
                    // CREATE_AND_GO in the same set request, so the subject is never written to a
                    // row that does not exist.
                    if (!entries.isEmpty()){
                         MibTableUtilities.setInstanceVariables(getAgent(), new String[]{"hm2LogEmailSubject"}, new Oid(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.URGENT.getValue()), new Object[]{urgent.getValue()});
                    } else {
                         MibTableUtilities.setInstanceVariables(getAgent(), new String[]{"hm2LogEmailSubjectEntryStatus","hm2LogEmailSubject"}, new Oid(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.URGENT.getValue()), new Object[]{SNMPv2_TC.RowStatus.CREATE_AND_GO,urgent.getValue()});
                    }
                    entries=table.getEntry(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.NON_URGENT);
                    if (!entries.isEmpty()){
                         MibTableUtilities.setInstanceVariables(getAgent(), new String[]{"hm2LogEmailSubject"}, new Oid(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.NON_URGENT.getValue()), new Object[]{nonUrgent.getValue()});
                    } else {
                         MibTableUtilities.setInstanceVariables(getAgent(), new String[]{"hm2LogEmailSubjectEntryStatus","hm2LogEmailSubject"}, new Oid(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.NON_URGENT.getValue()), new Object[]{SNMPv2_TC.RowStatus.CREATE_AND_GO,nonUrgent.getValue()});
                    }
                  }
                  // The scalar attributes are written only after both subject rows have been
                  // handled. An exception from a subject set skips them.
                  super.doAction1(action);
              }

              @Override
              public void postAction1(SNMPContainer.Action action){
                  // The subject editors are only filled after a load. A missing row shows an empty
                  // subject instead of keeping the previous text.
                  if(action.getOperation().equals(Operation.LOAD)){
                    Vector<MibTableEntry> entries=table.getEntry(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.URGENT);
                    if (!entries.isEmpty()){
                        urgent.setValue(entries.get(0).getOctetStringValue("hm2LogEmailSubject"));
                    } else {
                        urgent.setValue(OctetString.EMPTY);
                    }
                    entries=table.getEntry(HM2_LOGGING_MIB.HM2_LOG_EMAIL_SUBJECT_MESSAGE_TYPE.NON_URGENT);
                    if (!entries.isEmpty()){
                        nonUrgent.setValue(entries.get(0).getOctetStringValue("hm2LogEmailSubject"));
                    } else {
                        nonUrgent.setValue(OctetString.EMPTY);
                    }
                  }
                  super.postAction1(action);
              }
          };

          rc.setTableName("hm2LogEmailAlertGroup");
          // Instance 0 addresses the scalar objects of the group.
          rc.setInstance(new Oid(0));
          rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

          List<BaseElement> elements= new ArrayList<BaseElement>();
          // Element 0 is the admin status. Its invisible label is paired with the operation radio
          // button editor set at index 0.
          elements.add(Dialog2Utilities.createElementUnvisibleLabel("hm2LogEmailAdminStatus"));
          elements.add(Dialog2Utilities.createElement("hm2LogEmailFromAddress"));
          elements.add(Dialog2Utilities.createElement("hm2LogEmailLogDuration"));
          elements.add(Dialog2Utilities.createElement("hm2LogEmailUrgentSeverity"));
          elements.add(Dialog2Utilities.createElement("hm2LogEmailNonUrgentSeverity"));
          if (mode.isOnline()){
            elements.add(Dialog2Utilities.createElement("hm2LogEmailNumEmailsSent"));
            elements.add(Dialog2Utilities.createElement("hm2LogEmailNumEmailFailures"));
            elements.add(Dialog2Utilities.createElement("hm2LogEmailTimeOfLastMailSent"));
          }
          rc.setAttributeName(elements.toArray(new BaseElement[]{}));

          rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
          // Index 7 is the time of the last mail sent, which only exists in online mode, so the
          // timestamp editor is only set then.
          if (mode.isOnline()) rc.setEditor(7, new TextFieldEditor<Long>(new TextFieldFormat.UnsignedTimeStampFormat()));

          GridBagConstraintsExt gb=RecordContainer.createLabelConstraints(new Point(1,5));
          // Index 8 places the urgent subject label and editor in the urgent frame.
          gb.index=8;
          flm.add(new JLabel(Dialog2Utilities.getMibString("hm2LogEmailSubject")), gb);
          gb=RecordContainer.createEditorConstraints(new Point(2,5));
          gb.index=8;
          flm.add(urgent, gb);
          gb=RecordContainer.createLabelConstraints(new Point(1,6));
          // Index 9 places the non-urgent subject label and editor in the non-urgent frame.
          gb.index=9;
          flm.add(new JLabel(Dialog2Utilities.getMibString("hm2LogEmailSubject")), gb);
          gb=RecordContainer.createEditorConstraints(new Point(2,6));
          gb.index=9;
          flm.add(nonUrgent, gb);
          JButton sendButton=new JButton(Dialog2Utilities.getString("dialog.emailLoggingGlobal.text.send"));
          sendButton.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e){
                  // The SNMP set runs in the background so the button does not block the event
                  // thread while the agent answers.
                  dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                      public Void doInBackground() throws Exception {
                          // The send button always triggers the non-urgent action value.
                          MibTableUtilities.setScalarVariable(dp.getAgent(),
                           "hm2LogEmailAction", HM2_LOGGING_MIB.HM2_LOG_EMAIL_ACTION.NON_URGENT.getValue());
                          return null;
                      }
                  });
              }
          });
          gb=new GridBagConstraintsExt(new Point(3,2));
          // Index 10 puts the send button in the non-urgent frame.
          gb.index=10;
          flm.add(sendButton,gb);

          final JTextField emailCertURLTextField = new JTextField(45);
          JPanel certificateUploadPanel=new JPanel(new GridBagLayout());
          certificateUploadPanel.add(new JLabel(Dialog2Utilities.getString("dialog.managementAccess.label.key.text")), new GridBagConstraintsExt(new Point(0,0), new Insets(3,3,3,3)));
          certificateUploadPanel.add(emailCertURLTextField,new GridBagConstraintsExt(new Point(1,0), new Insets(3,3,3,3)));
          JButton certificateUploadButton=new JButton(Dialog2Utilities.getString("global.string.upload"));
          certificateUploadButton.addActionListener(new ActionListener(){
              @SuppressWarnings("element-type-mismatch")
          public void actionPerformed(ActionEvent e){
                try {
                    URI input=null;
                    try{
                        URI u=new URI(emailCertURLTextField.getText());
                        if(u.getScheme()==null){
                            input=new URI("file://"+emailCertURLTextField.getText());
                        }else{
                            input=u;
                        }
                    }
                    catch(URISyntaxException ex){
                        // Text that is not a valid URI at all, such as a Windows path with
                        // backslashes, is tried as a local file. If it cannot be read, it is
                        // rejected with an error message.
                        File f=new File(emailCertURLTextField.getText());
                        if(!f.canRead()) throw new NonInterpretableURIException(emailCertURLTextField.getText());
                        input=f.toURI();
                    }

                    // The certificate is copied from the given location to non-volatile memory as
                    // the mail certificate item. The source string sent to the agent is the
                    // resolved URI, not the raw text.
                    new DataExchanger().processURI(input, rc, dp.getAgent(),true,emailCertURLTextField.getText(),Platform5URLBuilder.FileType.MAIL_CERT,StorageType.NVM,"",
                            OctetString.valueOf(input.toString()),
                            OctetString.EMPTY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.COPY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.MAIL_CERT,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SERVER,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.NVM);
                }
                catch (NonInterpretableURIException ex){
                    // Only input that cannot be interpreted is reported here. Other failures are
                    // handled inside the exchange or propagate.
                    OptionPane.showMessageDialog(dp, Dialog2Utilities.getFormattedString("global.string.wrongURL", ex.getMessage()),Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                }
          }
          });
          JButton fileSelectionButton=new JButton("...");
          fileSelectionButton.addActionListener(new ActionListener(){
              public void actionPerformed(ActionEvent e){
                  JFileChooser fc=new JFileChooser();
                  // The chosen file's absolute path replaces the text. It still goes through the
                  // scheme handling above when uploaded.
                  if(fc.showOpenDialog(dp)==JFileChooser.APPROVE_OPTION)
                      emailCertURLTextField.setText(fc.getSelectedFile().getAbsolutePath());
              }
          });
          certificateUploadPanel.add(fileSelectionButton);
          certificateUploadPanel.add(certificateUploadButton);
          flm.add(certificateUploadPanel,new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.Anchor.center),4);

          // This button resets the e-mail logging statistics on the device through the device
          // management action object.
          dp.getButtonArea().addToMainButtons(new ResetButton(Dialog2Utilities.getString("dialog.reboot.button.flushEmailLogging.text"), dp, "hm2DevMgmtActionFlushEmailLogStats",
                                                      HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_EMAIL_LOG_STATS.FLUSH_EMAIL_LOG_COUNTERS.getValue()));
          dp.applyModel(rc);
          return dp;
      }


    /**
     * Input component for sending a test e-mail: a message type taken from the MIB enumeration and
     * a message body.
     */
    private static class EmailTestComponent extends EntryDialog.InputComponent{

        private final JPanel mainPanel;
        private final ComboBoxEditor<Integer> typeComboBox;
        private final TextAreaEditor text;

        public EmailTestComponent(){
            mainPanel=new JPanel(new GridBagLayout());
            typeComboBox = EditorUtilities.createComboBoxEditor(EditorUtilities.convertMibEnumToEntryList(Mib.getMib().getObjectType("hm2LogEmailTestMessageType").getSyntax().getEnum()));
            mainPanel.add(new JLabel(Dialog2Utilities.getMibString("hm2LogEmailTestMessageType")), new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.line_start));
            mainPanel.add(typeComboBox, new GridBagConstraintsExt(new Point(1,0), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.line_start));
            // The body length limit comes from the maximum size declared in the MIB for the body
            // object, so the editor cannot accept more text than the agent allows.
            Long maxSize=Mib.getMib().getObjectType("hm2LogEmailTestMessageBody").getSyntax().getSize().getMax();
            text=new TextAreaEditor(new Dimension(200,100), 0, maxSize.intValue());
            mainPanel.add(new JLabel(Dialog2Utilities.getMibString("hm2LogEmailTestMessageBody")), new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.line_start));
            mainPanel.add(text.getComponent(), new GridBagConstraintsExt(new Point(1,1), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.line_start));
        }

        @Override
        public Object getInput() {
            // Returns a new value object holding the selected type and body at the time of the
            // call.
            return new EmailTestData((Integer)typeComboBox.getValue(), (OctetString)text.getValue());
        }


        @Override
        public JComponent getComponent() {
            return mainPanel;
        }

        @Override
        public JComponent getInitialFocusComponent() {
            // The type selector gets focus first because it is the first field.
            return typeComboBox;
        }
    }


    /**
     * Immutable holder for the test e-mail type and body returned as the component's input.
     */
    private static class EmailTestData{

        private final Integer type;
        private final OctetString text;

        public EmailTestData(Integer type, OctetString text) {
            this.type = type;
            this.text = text;
        }

        public OctetString getText() {
            return text;
        }

        public Integer getType() {
            return type;
        }

    }

    public static Component createEmailNotificationServerDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2LogEmailMailServerEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2LogEmailSmtpAddrIndex"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpAddrDescr"),
                new InetAddressElement("hm2LogEmailSmtpAddr", "hm2LogEmailSmtpAddrType"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpPort"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpSecurity"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpLoginID"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpPassword"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpTimeout"),
                Dialog2Utilities.createElement("hm2LogEmailSmtpEntryStatus"));
        tm.setEntryModel(new RowStatusModel("hm2LogEmailSmtpEntryStatus"), new MtTableModel.RowBasedWrite());
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        TableContainer tc = new TableContainer(tm);
        // set fixed column 0 (Index) and get fixed table to apply column format
        tc.setFixedColumns(1);
        tc.getFixedTable();
        // With the index column moved to the fixed table, these indices count from
        // hm2LogEmailSmtpAddrDescr: 1 is the address, 5 the password, 7 the entry status.
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        TextFieldFormat.InetAddressObjectFormat iaFormat = new TextFieldFormat.InetAddressObjectFormat(EditorUtilities.AddressType.IPv4_DNS_TYPE);
        if (!dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001")) {
            iaFormat.setHostnameResolution(true);
        }
        columnModel.getColumn(1).setCellEditor(new TextCellEditor<>(iaFormat));
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
        // Passwords are rendered through the password converter, not as plain text.
        columnModel.getColumn(5).setCellRenderer(new TextCellRenderer<>(Converter.PASSWORD_CONVERTER));
        columnModel.getColumn(5).setCellEditor(new TextCellEditor(new TextFieldFormat.MIBFormat("hm2LogEmailSmtpPassword")) {
            @Override
            public Component getTableCellEditorComponent(JTable tab, Object value, boolean isSelected, int row, int column) {
                // The editor always starts empty, so the stored password is never placed in the
                // text field. Every edit means typing the full new value.
                Component editor = super.getTableCellEditorComponent(tab, value, isSelected, row, column);
                ((JTextField) editor).setText("");
                return editor;
            }
        });
        columnModel.getColumn(7).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        columnModel.getColumn(7).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        dp.applyModel(tc);
        // test button

        final EntryDialog entryDialog = new EntryDialog();

        entryDialog.setDialogInfo(EntryDialog.Type.EDIT, Dialog2Utilities.getString("dialog.emailLoggingGlobal.text.test"), null, null);

        JButton testButton = new JButton(Dialog2Utilities.getString("dialog.emailLoggingGlobal.text.test"));
        testButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The same EntryDialog instance is reused on every click. A null result means the
                // dialog was left without input, so nothing is sent to the agent.
                final EmailTestData input = (EmailTestData) entryDialog.showOwnDialog(EntryDialog.Type.EDIT, dp, new EmailTestComponent());
                if (input != null) {
                    // The three SNMP sets run in the background, not on the event thread that
                    // handled the click.
                    dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                        @Override
                        public Void doInBackground() throws Exception {
                            // Type and body are written before the TEST action, so the agent
                            // already holds the test content when the action fires.
                            MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2LogEmailTestMessageType", input.getType());
                            MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2LogEmailTestMessageBody", input.getText());
                            MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2LogEmailAction", HM2_LOGGING_MIB.HM2_LOG_EMAIL_ACTION.TEST.getValue());
                            return null;
                        }
                    });
                }
            }
        });
        dp.getButtonArea().addToMainButtons(testButton);
        return dp;
    }

    public static Component createEmailNotificationAddressDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2LogEmailToAddressEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2LogEmailToAddrMessageIndex"),
                Dialog2Utilities.createElement("hm2LogEmailToAddrMessageType"),
                Dialog2Utilities.createElement("hm2LogEmailToAddrAddress"),
                Dialog2Utilities.createElement("hm2LogEmailToAddrEntryStatus"));
        tm.setEntryModel(new RowStatusModel("hm2LogEmailToAddrEntryStatus"), new MtTableModel.RowBasedWrite());
        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        // Column 3 is hm2LogEmailToAddrEntryStatus, the fourth attribute, shown as a checkbox.
        tc.getTable().getColumnModel().getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        tc.getTable().getColumnModel().getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        dp.applyModel(tc);
        return dp;
    }

    public static Component createSFlowReceiverDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        MtTableModel tm = new MtTableModel();
        tm.setTableName("sFlowRcvrEntry");
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("sFlowRcvrIndex"));
        elements.add(Dialog2Utilities.createElement("sFlowRcvrOwner"));
        elements.add(Dialog2Utilities.createElement("sFlowRcvrTimeout"));
        elements.add(Dialog2Utilities.createElement("sFlowRcvrMaximumDatagramSize"));
        elements.add(new InetAddressElement("sFlowRcvrAddress", "sFlowRcvrAddressType"));
        elements.add(Dialog2Utilities.createElement("sFlowRcvrPort"));
        // sFlowRcvrDatagramVersion is a column only in online mode, so any column index after port
        // 5 exists only then.
        if (mode.isOnline()) {
            elements.add(Dialog2Utilities.createElement("sFlowRcvrDatagramVersion"));
        }
        tm.setAttributes(elements.toArray(new BaseElement[]{}));
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        tm.setCellEnabledModel(new MtCellEnabledModel("sFlowRcvrDatagramVersion", false) {

            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        TableContainer tc = new TableContainer(tm);
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Column 1 is sFlowRcvrOwner, edited and shown as ASCII text. Column 4 is the combined
        // address and address type element.
        columnModel.getColumn(1).setCellEditor(new TextCellEditor<>(new TextFieldFormat.ASCIIFormat(0)));
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(new Converter.ASCIIConverter(0)));
        columnModel.getColumn(4).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));
        columnModel.getColumn(4).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
        dp.applyModel(tc);
        return dp;
    }

    public static Component createSFlowConfigurationDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        TabbedPaneManager tabbedPane = new TabbedPaneManager();
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new Point(0, 0), Integer.valueOf(0), Integer.valueOf(1)))) {

            @Override
            protected List<String> getAttrNames() {
                // sFlowAgentAddressType is loaded with the record but gets no editor. It is needed
                // only to configure the address editor after a load.
                List<String> attributes = super.getAttrNames();
                attributes.add("sFlowAgentAddressType");
                return attributes;
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                // The format of editor 1 is set to the address type that was just loaded, before
                // super handles the result. This cast depends on editor 1 staying the
                // TextFieldEditor with InetAddress2Format set below.
                if (action.getOperation().equals(Operation.LOAD)) {
                    ((TextFieldFormat.InetAddress2Format) ((TextFieldEditor) getEditor(1)).getFormat()).setAddressType(getEntry().getIntegerValue("sFlowAgentAddressType"));
                }
                super.postAction1(action);
            }
        };
        rc.setTableName("sFlowAgent");
        // sFlowAgent is read as a scalar group at instance 0.
        rc.setInstance(new Oid(0));
        rc.setAttributeName(Dialog2Utilities.createElement("sFlowVersion"),
                Dialog2Utilities.createElement("sFlowAgentAddress"));
        TextFieldFormat.InetAddress2Format iaFormat = new TextFieldFormat.InetAddress2Format(EditorUtilities.AddressType.IPv4_DNS_TYPE);
        if (!dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001")) {
            iaFormat.setHostnameResolution(true);
        }
        // Index 1 is sFlowAgentAddress, the second attribute given to setAttributeName.
        rc.setEditor(1, new TextFieldEditor<>(iaFormat));
        // The record container is always built, but the global tab is added only in online mode.
        if (mode.isOnline()) {
            tabbedPane.addTab(rc, Dialog2Utilities.getString("global.string.global"), null, null);
        }
        MtTableModel tm = new MtTableModel();
        tm.setTableName("sFlowFsEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("sFlowFsDataSource"),
                Dialog2Utilities.createElement("sFlowFsReceiver"),
                Dialog2Utilities.createElement("sFlowFsPacketSamplingRate"),
                Dialog2Utilities.createElement("sFlowFsMaximumHeaderSize"));
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        TableContainer tc = new TableContainer(tm) {

            // Receiver choices fetched on each LOAD. The list stays null until the first load, and
            // until then column 1 keeps its default editor and renderer.
            List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The list is fetched in doAction1, together with the table load, so
                    // postAction1 can use it without another agent query.
                    l = L2Dialogs.createReceiverList(getAgent());
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // Column 1 is sFlowFsReceiver. After each load it is replaced by a combo box
                    // and a map renderer built from the current receivers, so the values are shown
                    // through those receiver entries.
                    getTable().getColumnModel().getColumn(1).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
                    getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
                }
                super.postAction1(action);
            }
        };
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Column 0 is the data source, shown with the sFlow port renderer.
        columnModel.getColumn(0).setCellRenderer(new SFlowPortCellRenderer());
        tabbedPane.addTab(tc, Dialog2Utilities.getString("dialog.sFlowConfiguration.tab.sampler.title"), null, null);
        // tm, tc and columnModel are reused for the poller tab. The sampler tab keeps its own
        // container and its own receiver list.
        tm = new MtTableModel();
        tm.setTableName("sFlowCpEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("sFlowCpDataSource"),
                Dialog2Utilities.createElement("sFlowCpReceiver"),
                Dialog2Utilities.createElement("sFlowCpInterval"));
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        tc = new TableContainer(tm) {

            // Same receiver handling as the sampler tab. Column 1 here is sFlowCpReceiver.
            List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    l = L2Dialogs.createReceiverList(getAgent());
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    getTable().getColumnModel().getColumn(1).setCellEditor(EditorUtilities.createComboBoxCellEditor(l));
                    getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(l)));
                }
                super.postAction1(action);
            }
        };
        columnModel = tc.getTable().getColumnModel();
        columnModel.getColumn(0).setCellRenderer(new SFlowPortCellRenderer());
        tabbedPane.addTab(tc, Dialog2Utilities.getString("dialog.sFlowConfiguration.tab.poller.title"), null, null);
        dp.applyModel(tabbedPane);
        return dp;
    }

	/**
	 * Create Link backup dialog
	 * 
	 * @param target
	 *            the agent
	 * @param mode
	 * @return the link backup dialog
	 */
	public static Component createLinkBackupDialog(String target, WebInterfaceMode mode) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET, mode);

		MultiDataManager md = new MultiDataManager();
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new Frame(Dialog2Utilities
				.getString("global.string.operation"), new Point(0, 0), 0)));
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		rc.setTableName("hm2LinkBackupGeneralGroup");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2LinkBackupAdminStatus"));
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		{
			List<BaseElement> elements = new ArrayList<BaseElement>();
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupPrimaryInterface"));
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupBackupInterface"));
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupDescription"));
			// Interface status columns are only added in online mode. This changes the column
			// indices used below.
			if (mode.isOnline()) {
				elements.add(Dialog2Utilities.createElement("hm2LinkBackupPrimaryInterfaceStatus"));
				elements.add(Dialog2Utilities.createElement("hm2LinkBackupBackupInterfaceStatus"));
			}
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupFailBackEnable"));
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupFailBackDelay"));
			elements.add(Dialog2Utilities.createElement("hm2LinkBackupRowStatus"));

			MtTableModel tm = new MtTableModel();
			tm.setTableName("hm2LinkBackupInterfaceConfigEntry");
			tm.setAttributes(elements.toArray(new BaseElement[] {}));
			// The row status column drives row handling, with writes done per row.
			tm.setEntryModel(new RowStatusModel("hm2LinkBackupRowStatus"), new RowBasedWrite());
			TableContainer tc = new TableContainer(tm);
			tc.setFixedColumns(2);
			tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new PortCellRenderer());
			tc.getFixedTable().getColumnModel().getColumn(1).setCellRenderer(new PortCellRenderer());
			TableColumnModel columnModel = tc.getTable().getColumnModel();

			// The first two attributes (primary and backup interface) sit in the fixed table, so
			// indices here start at the description. Online, the order is description 0, two
			// status columns 1 and 2, fail-back enable 3, delay 4, row status 5. Offline, without
			// the status columns, fail-back enable is 1 and row status is 3. Any change to the
			// element list must shift these indices.
			columnModel.getColumn(mode.isOnline() ? 3 : 1).setCellRenderer(
					CheckBoxCellRenderer.getEnabledStatusInstance());
			columnModel.getColumn(mode.isOnline() ? 3 : 1).setCellEditor(
					CheckBoxCellEditor.getEnabledStatusInstance());

			// Row status column: 5 when online, 3 offline (see above), shown and edited as an
			// enabled/disabled checkbox.
			columnModel.getColumn(mode.isOnline() ? 5 : 3).setCellRenderer(
					CheckBoxCellRenderer.getEnabledStatusInstance());
			columnModel.getColumn(mode.isOnline() ? 5 : 3).setCellEditor(
					CheckBoxCellEditor.getEnabledStatusInstance());
			md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
					GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		}

		dp.applyModel(md);

		JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
		createButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				// Non-physical interfaces are listed off the event thread first. The create dialog
				// is only built in done(), once the list is available.
				dp.runInBackground(new AbstractBackgroundRunner<List<Integer>>(dp) {

					@Override
					public List<Integer> doInBackground() throws Exception {
							return Dialog2Utilities.getIfIndexList(dp.getAgent(), new BaseUPNFilter(EntryFilter.getNonPhysicalPortFilter()));
					}

					@Override
					public void done(List<Integer> backgroundData) {
						final LinkBackupCreatePanel p = new LinkBackupCreatePanel(dp.getAgent(), backgroundData);
						if (JOptionPane.showOptionDialog(dp, p, Dialog2Utilities
								.getString("global.button.createEntry.text"), JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
							// Nothing is created on Cancel or when the panel returns no input.
							if (p.getInput() != null) {
								dp.runInBackground(new AbstractBackgroundRunner<Void>(dp) {

									@Override
									public Void doInBackground() throws Exception {
										// Creates the row at the chosen instance with
										// createAndWait. The reload in done() then shows the new
										// row in the table.
										MibTableUtilities.setInstanceVariable(dp.getAgent(),
												"hm2LinkBackupRowStatus", p.getInput(),
												SNMPv2_TC.RowStatus.CREATE_AND_WAIT);

										return null;
									}

									@Override
									public void done(Void backgroundData) {
										dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
									}
								});
							}
						}
					}
				});
			}
		});

		dp.getButtonArea().addToMainButtons(createButton, 2);

		return dp;
	}

	private static List<Entry<Integer, String>> createReceiverList(AgentModel agent) throws SnmpException,
			InterruptedException {
		MibEnum mibEnum = new MibEnum();
		// The owner is read beside the index so each receiver can be labelled.
		DefaultMibTable t = new DefaultMibTable(agent, new String[] { "sFlowRcvrIndex", "sFlowRcvrOwner" });
		t.refreshTable();
		// The "-" entry with value 0 always comes first, even when the device has no receivers.
		mibEnum.addEntry(new MibEnum.Entry(0, "-"));
		for (Iterator<MibTableEntry> it = t.getIterator(); it.hasNext();) {
			MibTableEntry e = it.next();
			// Label format "(index) owner", e.g. receiver 3 owned by "abc" becomes "(3) abc".
			mibEnum.addEntry(new MibEnum.Entry(e.getIntegerValue("sFlowRcvrIndex"), "(" + e.getIntegerValue("sFlowRcvrIndex")
					+ ") " + e.getOctetStringValue("sFlowRcvrOwner").toDisplayString()));
		}

		return EditorUtilities.convertMibEnumToEntryList(mibEnum);
	}

	/**
	 * Prints the ifIndex converted to portIds but works only on an
	 * OID.ifIndex-like {@link Oid}-Values
	 * 
	 */
	private static class SFlowPortCellRenderer extends TextCellRenderer<Oid> {
		public SFlowPortCellRenderer() {
			super(new Converter.DefaultConverter());
		}

		/**
		 * Returns null unless the table model is an MtTableModel whose agent is an AgentModel.
		 */
		private IfIndexConverter getIfIndexConverter(JTable table) {
			// get the model
			if (table.getModel() instanceof MtTableModel) {
				MtTableModel tm = (MtTableModel) table.getModel();
				if (tm.getAgent() instanceof AgentModel) {
					AgentModel agent = (AgentModel) tm.getAgent();
					return agent.getIfIndexConverter();
				}
			}
			return null;
		}

		/**
		 * Takes the last subidentifier, e.g. the ifIndex OID followed by 5 gives 5. Any OID
		 * outside the ifIndex subtree throws a RuntimeException.
		 */
		private Integer extraxtPortIndex(Oid value) {
			Oid ifIndex = Mib.getMib().getObjectType("ifIndex").getObjectId();
			if (value.beginsWith(ifIndex)) {
				return value.getOidFromEnd(1).toInteger();
			} else {
				throw new RuntimeException();
			}
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Shows the port ID as text, and the port alias and MAU type in the tooltip.
			JLabel c = (JLabel) super.getTableCellRendererComponent(table, getIfIndexConverter(table).getPortID(
					extraxtPortIndex((Oid) value)), isSelected, hasFocus, row, column);
			c.setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip", new Object[] {
					getIfIndexConverter(table).getAlias(extraxtPortIndex((Oid) value)),
					Converter.MAU_TYPE_CONVERTER.convert2String(getIfIndexConverter(table).getMauType(
							extraxtPortIndex((Oid) value))) }));
			return c;
		}

	}

	
	/**
	 * Creates a Dos Mitigation use case dialog for global settings
	 *
	 * @param target
	 *            The Agent
	 * @param mode
	 *            the desired wm
	 * @return The Dialog
	 */
	public static Component createDoSGlobalDialog(String target, WebInterfaceMode mode) {

		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		// This license check decides both the frame layout and whether the smurf element is added.
		boolean withICMPSmurf= dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DOSP_001_01");

		FrameLayoutManager flm;
		// Frame numbers are positions in the element list built below. Without the smurf element,
		// 10 is the TCP minimal header check, 3 is the land attack, and 7 to 9 are the ICMP
		// checks.
		if (!withICMPSmurf) {
			flm = new FrameLayoutManager(new Frame[] {
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.tcp.title"), new GridBagConstraintsExt(new Point(0, 0), Fill.horizontal), 0, 1,
					2, 4, 5, 6, 10),
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.ip.title"), new GridBagConstraintsExt(new Point(0, 1), Fill.horizontal),3),
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.icmp.title"), new GridBagConstraintsExt(new Point(0, 2), Fill.horizontal),7, 8, 9) });

		} else {
			// With the smurf element, it takes position 10 in the ICMP frame and the minimal
			// header check moves to 11. The layout and the element list must stay in step with the
			// same license flag.
			flm = new FrameLayoutManager(new Frame[] {
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.tcp.title"), new GridBagConstraintsExt(new Point(0, 0), Fill.horizontal), 0, 1,
					2, 4, 5, 6, 11),
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.ip.title"), new GridBagConstraintsExt(new Point(0, 1), Fill.horizontal),3),
				new Frame(Dialog2Utilities.getString("dialog.dosGlobal.frame.icmp.title"), new GridBagConstraintsExt(new Point(0, 2), Fill.horizontal),7, 8, 9, 10) });

		}

		RecordContainer rc = new RecordContainer(flm);

		rc.setTableName("hm2DosMitigationTcpHdrChecks");
		// The ICMP checks come from a second scalar group at instance 0, shown in the same record
		// next to the TCP header checks.
		rc.addClientTable("hm2DosMitigationIcmpChecks", "0");
		rc.setInstance(new Oid(0));

		List<BaseElement> elements = new ArrayList<BaseElement>();

		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpNullScan"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpXmasScan"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpSynFinScan"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationLandAttack"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpOffsetEqu1"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpPrivilegedSrcPort"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpSrcDstPortEqu"));		
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationIcmpFrags"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationIcmpPacketSize"));
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationIcmpPacketSizeMode"));

		if (withICMPSmurf) {
			elements.add(Dialog2Utilities.createElement("hm2DosMitigationIcmpSmurfAttack"));
		}
		elements.add(Dialog2Utilities.createElement("hm2DosMitigationTcpMinimalHeader"));

		rc.setAttributeName(elements.toArray(new BaseElement[] {}));

		dp.applyModel(rc);

		return dp;
	}

	/**
	 * Creates a DoS mitigation use case dialog for port settings
	 *
	 * @param target
	 * @return The Dialog
	 */
	public static Component createDoSPortDialog(String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2DosMitigationLimiterRuleEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hm2DosMitigationLimiterInterface"),
				Dialog2Utilities.createElement("hm2DosMitigationLimiterTcpSynLimit"),
				Dialog2Utilities.createElement("hm2DosMitigationLimiterArpLimit"),
				Dialog2Utilities.createElement("hm2DosMitigationLimiterRowStatus"));
		// No row status model is given here, unlike the link backup table. Only the per-row write
		// is set.
		tm.setEntryModel(null, new RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		// The interface is the fixed column, so the main table holds SYN limit 0, ARP limit 1 and
		// row status 2, shown as an enabled checkbox.
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel columnModel = tc.getTable().getColumnModel();
		columnModel.getColumn(2).setCellEditor(
				CheckBoxCellEditor.getEnabledStatusInstance());
		columnModel.getColumn(2).setCellRenderer(
				CheckBoxCellRenderer.getEnabledStatusInstance());
		dp.applyModel(tc);
		return dp;
	}
	
	/**
	 * Create the MAC Notification dialog
	 *
	 * @param target
	 *            the agent
	 * @param mode the webinterface desired workingmode
	 * @return the MAC notification dialog
	 */
	public static Component createMACNotificationDialog(String target, WebInterfaceMode mode) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);

		MultiDataManager md = new MultiDataManager();
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new Frame[] {
				new Frame(Dialog2Utilities.getString("global.string.operation"),
						new GridBagConstraintsExt(new Point(0, 0)), 0),
				new Frame(Dialog2Utilities.getString("global.string.configuration"),
						new GridBagConstraintsExt(new Point(1, 0), Fill.vertical), 1) }));

		rc.setTableName("hm2MACNotifyMibObjects");
		rc.setInstance(new Oid(0));

		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2MACNotifyAdminState"),
														Dialog2Utilities.createElement("hm2MACNotifyInterval"));
		// The operation state is edited with radio buttons, and its label is hidden because the
		// frame title already names it.
		rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
		md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm2MACNotifyInterfaceEntry");

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("ifIndex"));
		elements.add(Dialog2Utilities.createElement("hm2MACNotifyInterfaceAdminState"));
		// The MAC address and MAC status columns are appended after the admin state only online,
		// so column 0 below is the admin state in both modes.
		if (mode.isOnline()) {
			elements.add(Dialog2Utilities.createElement("hm2MACNotifyInterfaceMACAddr"));
			elements.add(Dialog2Utilities.createElement("hm2MACNotifyInterfaceMACStatus"));
		}

		tm.setAttributes(elements.toArray(new BaseElement[] {}));
		tm.setEntryModel(null, new RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		// Both headers get the same height so the fixed and scrolling tables stay aligned.
		tc.getTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().setPreferredHeaderHeight(50);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel columnModel = tc.getTable().getColumnModel();

		columnModel.getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		columnModel.getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

		md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
				GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(md);

		return dp;

	}

    /**
     * Asks for the password that is written to hm2FMActionContainerPassword before a certificate
     * import.
     */
    private static class PasswordPanel extends JPanel {

        private final PasswordFieldEditor e = new PasswordFieldEditor(true, BaseDialogUtilities.getString("passwordFieldEditor.displayPassword"));

        public PasswordPanel() {
            add(new JLabel(Dialog2Utilities.getMibString("hm2FMActionContainerPassword")));
            add(e);
        }

        /**
         * Returns the entered password.
         *
         * @return the entered password.
         */
        public OctetString getInput() {
            // The value is cast directly to OctetString. Callers check it for null before using
            // it.
            return (OctetString) e.getValue();
        }
    }

    /**
     * Builds the module table with its remove button. The button marks the selected module for
     * removal and then reloads the table.
     */
    public static Component createModuleManagementDialog(final String target) {
        final int hm2ModuleDescription_columnIndex = 7;
        // Both read-only column constants are 7, the index of hm2ModuleStatus, the eighth
        // attribute. Column 7 is the column the editability check and the remove-button check look
        // at.
        final int hm2ModuleStatus_columnIndex = hm2ModuleDescription_columnIndex;
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);

        final MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2ModuleEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2ModuleIndex"),
                Dialog2Utilities.createElement("hm2ModuleAdminState"),
                Dialog2Utilities.createElement("hm2ModuleProductCode"),
                Dialog2Utilities.createElement("hm2ModuleDescription"),
                Dialog2Utilities.createElement("hm2ModuleVersion"),
                Dialog2Utilities.createElement("hm2ModuleNumOfPorts"),
                Dialog2Utilities.createElement("hm2ModuleSerialNum"),
                Dialog2Utilities.createElement("hm2ModuleStatus")
                );

        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        // Rows are read starting from instance 1, the same prefix used when a module is removed.
        tm.getTable().setStartInstance(new Oid("1"));

        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            public Boolean isCellEditable(final TableModel tableModel, final int rowIndex, final int columnIndex) {
                // Columns 7 are never editable. All other columns fall back to the default
                // editability rule.
                return (columnIndex != hm2ModuleDescription_columnIndex && columnIndex != hm2ModuleStatus_columnIndex) ? super.isCellEditable(tableModel, rowIndex, columnIndex) : false;
            }
        });

        final TableContainer tc = new TableContainer(tm);
        // The index column stays fixed when the table scrolls horizontally.
        tc.setFixedColumns(1);

        JButton button = new JButton(Dialog2Utilities.getString("dialog.moduleManagement.button.removeModules.title"));

        // The button stays disabled until a row with a removable status is selected.
        button.setEnabled(false);
        final JTable table = tc.getTable();
        // Only single selection is allowed, so the remove action always works on exactly one
        // module.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) {
                final int selected = table.getSelectedRow();
                if (selected != -1) {
                    // The selected row is a view index and must be converted to a model index, or
                    // a sorted table would read the status of a different module.
                    final Integer moduleStatus = (Integer) tm.getValueAt(table.convertRowIndexToModel(selected), hm2ModuleStatus_columnIndex);
                    // Removal is offered only for modules whose status is CONFIGURABLE. Any other
                    // status disables the button.
                    button.setEnabled(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.CONFIGURABLE.equals(HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.fromValue(moduleStatus)));
                } else {
                    button.setEnabled(false);
                }
            }
        });
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The selection is read on the event thread when the click happens. The background
                // task uses this captured row.
                final int selected = table.getSelectedRow();
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        final Integer moduleId = (Integer) tm.getValueAt(table.convertRowIndexToModel(selected), 0);
                        // The instance is "1." plus the module index from column 0, so module 3 is
                        // written as instance 1.3. This matches the start instance "1" set on the
                        // table.
                        MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2ModuleStatus", new Oid("1." + moduleId), HM2_DEVMGMT_MIB.HM2_MODULE_STATUS.REMOVE.getValue());
                        return null;
                    }

                    @Override
                    public void done(Void v) {
                        // The list is reloaded after the write so the removed module's new state
                        // is shown.
                        dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                    }
                });
            }
        });
        dp.getButtonArea().addToMainButtons(button);
        dp.applyModel(tc);
        return dp;
    }

    /**
     * Builds the CAM dialog. It has a configuration tab and an information tab, plus buttons for
     * changing the password, testing the connection, replication and certificate import.
     */
    public static Component createCAMDialog(final String target) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
        final TabbedPaneManager tb = new TabbedPaneManager();
        MultiDataManager md = new MultiDataManager();
        final FrameLayoutManager flm;
        // Frame 0 holds the admin status control and frame 1 holds the certificate import panel,
        // which is added to it further down.
        RecordContainer rc = new RecordContainer(flm = new FrameLayoutManager(new FrameLayoutManager.Frame[]{
            new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("global.string.operation"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.vertical),
                0
            ),
            new FrameLayoutManager.Frame(
                Dialog2Utilities.getString("dialog.cam.frame.cert"),
                new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical),
                1
            )}));
        rc.setTableName("hm2CamConfigGroup");
        // The record also covers hm2FileMgmtActionGroup at instance 0. This record is the one
        // handed to the certificate import.
        rc.addClientTable("hm2FileMgmtActionGroup", "0");

        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2CamConfigAdminStatus"));
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());

        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2CamClientServerAddrEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2CamClientServerIndex"),
                new InetAddressElement("hm2CamClientServerAddr", "hm2CamClientServerAddrType"),
                Dialog2Utilities.createElement("hm2CamClientServerPort"),
                Dialog2Utilities.createElement("hm2CamClientServerDescr"),
                Dialog2Utilities.createElement("hm2CamClientServerBaseDN"),
                Dialog2Utilities.createElement("hm2CamClientServerSearchString"),
                Dialog2Utilities.createElement("hm2CamClientServerStatus"),
                Dialog2Utilities.createElement("hm2CamClientServerReplicationInterval"),
                Dialog2Utilities.createElement("hm2CamClientServerReplicationStatus"),
                Dialog2Utilities.createElement("hm2CamClientServerRowStatus")
                );
        // Rows are created and deleted through hm2CamClientServerRowStatus, and each row is
        // written as a whole.
        tm.setEntryModel(new RowStatusModel("hm2CamClientServerRowStatus"), new MtTableModel.RowBasedWrite());
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(final TableModel tableModel, final int rowIndex, final int colIndex) {
                // Cells that are not backed by a MIB attribute are always editable.
                return true;
            }
        });
        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);

        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Column 1 is the InetAddressElement, which combines hm2CamClientServerAddr with its
        // address type. It is edited as an address object rather than as plain text.
        columnModel.getColumn(1).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressObjectFormat()));
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));

        // Column 9 is hm2CamClientServerRowStatus, the tenth attribute. It is shown and edited as
        // an enabled or disabled check box.
        columnModel.getColumn(9).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(9).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        tb.addTab(md, Dialog2Utilities.getString("global.string.configuration"), null, null);

        tm = new MtTableModel();
        tm.setTableName("hm2CamCertInfoEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2CamCertInfoIndex"),
                Dialog2Utilities.createElement("hm2CamCertInfoPresent"),
                Dialog2Utilities.createElement("hm2CamCertInfoExpiry"),
                Dialog2Utilities.createElement("hm2CamCertInfoIssuer"),
                Dialog2Utilities.createElement("hm2CamCertInfoSubject"),
                Dialog2Utilities.createElement("hm2CamCertInfoSerialNumber")
                );
        tc = new TableContainer(tm);
        // The certificate information tab can only be loaded.
        tc.setButtonSet(Operation.LOAD_BUTTON_SET);
        tb.addTab(tc, Dialog2Utilities.getString("global.string.information"), null, null);

        dp.applyModel(tb);

        final JButton changePwButton = new JButton(Dialog2Utilities.getString("dialog.cam.pwComponent.frame.title"));
        changePwButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ae) {
                try {
                    final CAMPasswordComponent p = new CAMPasswordComponent(dp.getAgent().getSnmpConfig().getOriginalUserName());
                    // Only a result of 0 continues. The component is created with the user name
                    // the agent was configured with.
                    if (p.showOptionPane("") == 0) {
                        if (p.getInput() != null) {
                            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<String>(dp) {

                                @Override
                                public String doInBackground() throws Exception {
                                    // A non-null return value is a message to show the user. Null
                                    // means there is nothing to report.
                                    return Utils.writeNewCAMUserPassword(dp.getAgent(), p.getInput().getOldPassword(), p.getInput().getNewPassword());
                                }

                                @Override
                                public void done(final String backgroundData) {
                                    if (backgroundData != null) {
                                        OptionPane.showMessageDialog(
                                                dp,
                                                backgroundData,
                                                Dialog2Utilities.getString("global.string.information"),
                                                1
                                        );
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    // Any failure while setting up or showing the password component is reported
                    // in a dialog instead of being thrown from the listener.
                    BaseDialogUtilities.showExceptionDialog(dp, ex);
                }
            }
        });

        dp.getButtonArea().addToMainButtons(changePwButton);

        final JButton testConnectionButton = new JButton(Dialog2Utilities.getString("dialog.cam.button.testConnection"));
        testConnectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new ProgressSwingWorker<String, Integer>(dp) {

                    @Override
                    protected String doInBackground() throws Exception {
                        // Setting the action starts the test on the device. The result is then
                        // read from hm2CamActionConnectionStatus.
                        MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2CamAction", HM2_CAM_MGMT_MIB.HM2_CAM_ACTION.TEST_CONNECTION.getValue());
                        // Poll the connection status until the test has finished.
                        while (true) {
                            // The loop returns only on OK or UNREACHABLE. Any other status is read
                            // again after the one-second sleep, so the worker keeps running until
                            // the device reports one of those two.
                            HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_CONNECTION_STATUS ret = HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_CONNECTION_STATUS.fromValue((Integer) MibTableUtilities.readScalarVariable(dp.getAgent(), "hm2CamActionConnectionStatus"));
                            if (ret.equals(HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_CONNECTION_STATUS.OK)) {
                                return Dialog2Utilities.getString("dialog.cam.message.connectionOk");
                            }
                            if (ret.equals(HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_CONNECTION_STATUS.UNREACHABLE)) {
                                return Dialog2Utilities.getString("dialog.cam.message.unreachable");
                            }
                            Thread.sleep(1000);
                        }
                    }

                    @Override
                    protected void done() {
                        try {
                            // get() rethrows a failure from the background task as an
                            // ExecutionException, and that exception is shown in the dialog below.
                            String message = get();
                            if (message != null) {
                                OptionPane.showMessageDialog(
                                        dp,
                                        message,
                                        Dialog2Utilities.getString("global.string.information"),
                                        1
                                );
                            }
                        } catch (InterruptedException | MissingResourceException | ExecutionException ex) {
                            // MissingResourceException can come from the resource lookups for the
                            // message title.
                            BaseDialogUtilities.showExceptionDialog(dp, ex);
                        }
                    }
                }.execute();
            }
        });

        dp.getButtonArea().addToMainButtons(testConnectionButton);

        final JButton replicateButton = new JButton(Dialog2Utilities.getString("dialog.cam.button.replicate"));
        replicateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new ProgressSwingWorker<String, Integer>(dp) {

                    @Override
                    protected String doInBackground() throws Exception {
                        // Setting the action starts the replication on the device. The result is
                        // then read from hm2CamActionReplicationStatus.
                        MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2CamAction", HM2_CAM_MGMT_MIB.HM2_CAM_ACTION.DO_REPLICATION.getValue());
                        // Poll the replication status until the replication has finished.
                        while (true) {
                            // The same polling rule applies here: only OK or UNSUCCESSFUL ends the
                            // loop, and every other replication status is polled again once per
                            // second.
                            HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_REPLICATION_STATUS ret = HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_REPLICATION_STATUS.fromValue((Integer) MibTableUtilities.readScalarVariable(dp.getAgent(), "hm2CamActionReplicationStatus"));
                            if (ret.equals(HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_REPLICATION_STATUS.OK)) {
                                return Dialog2Utilities.getString("dialog.cam.message.replicationSuccessful");
                            }
                            if (ret.equals(HM2_CAM_MGMT_MIB.HM2_CAM_ACTION_REPLICATION_STATUS.UNSUCCESSFUL)) {
                                return Dialog2Utilities.getString("dialog.cam.message.replicationNotSuccessful");
                            }
                            Thread.sleep(1000);
                        }
                    }

                    @Override
                    protected void done() {
                        try {
                            String message = get();
                            if (message != null) {
                                OptionPane.showMessageDialog(
                                        dp,
                                        message,
                                        Dialog2Utilities.getString("global.string.information"),
                                        1
                                );
                            }
                        } catch (InterruptedException | MissingResourceException | ExecutionException ex) {
                            BaseDialogUtilities.showExceptionDialog(dp, ex);
                        }
                    }
                }.execute();
            }
        });

        dp.getButtonArea().addToMainButtons(replicateButton);

        final JTextField camCertURLTextField = new JTextField(30);
        final JPanel certificateUploadPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        certificateUploadPanel.add(new JLabel(Dialog2Utilities.getString("dialog.managementAccess.label.key.text")));
        certificateUploadPanel.add(camCertURLTextField);

        final JButton certificateUploadButton = new JButton(Dialog2Utilities.getString("dialog.managementAccess.button.import.text"));
        certificateUploadButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    URI input = null;
                    try {
                        URI u = new URI(camCertURLTextField.getText());
                        if (u.getScheme() == null) {
                            input = new URI("file://" + camCertURLTextField.getText());
                        } else {
                            input = u;
                        }
                    } catch (URISyntaxException ex) {
                        // Text that is not valid URI syntax is treated as a local file path. For
                        // example, "C:\certs\cam.pem" from the file chooser fails to parse because
                        // of the backslashes, and File.toURI() turns it into a file URI instead.
                        File f = new File(camCertURLTextField.getText());
                        // Only in this fallback does an unreadable file abort the upload, and it
                        // does so before the password prompt is shown.
                        if (!f.canRead()) {
                            throw new NonInterpretableURIException(camCertURLTextField.getText());
                        }
                        input = f.toURI();
                    }
                    final PasswordPanel p = new PasswordPanel();
                    // Any result other than 0 counts as cancel and stops the import.
                    if (OptionPane.showOptionDialog(dp, p, Dialog2Utilities.getString("global.string.password"), 2, -1, null, null, null) != 0) {
                        return;
                    }
                    // The container password is written only when one was entered. A null input
                    // skips the write, but the import still runs.
                    if (p.getInput() != null) {
                        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                            @Override
                            public Void doInBackground() throws Exception {
                                // After the password write finishes, the panel is reloaded
                                // asynchronously.
                                MibTableUtilities.setScalarVariable(dp.getAgent(), "hm2FMActionContainerPassword", p.getInput());
                                return null;
                            }

                            @Override
                            public void done(Void backgroundData) {
                                dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                            }
                        });
                    }
                    (new DataExchanger()).processURI(
                            input,
                            rc,
                            dp.getAgent(),
                            true,
                            camCertURLTextField.getText(),
                            Platform5URLBuilder.FileType.CAM_CERT,
                            StorageType.NVM,
                            "",
                            OctetString.valueOf(input.toString()),
                            OctetString.EMPTY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.COPY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.CAM_CERT,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SERVER,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.NVM
                    );
                } catch (NonInterpretableURIException ex) {
                    // The message shows the text that could not be interpreted.
                    OptionPane.showMessageDialog(
                            dp,
                            Dialog2Utilities.getFormattedString("global.string.wrongURL", new Object[]{ex.getMessage()}),
                            Dialog2Utilities.getString("global.string.error"),
                            0
                    );
                }

            }
        });

        JButton fileSelectionButton = new JButton("...");
        fileSelectionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser fc = new JFileChooser();
                if (fc.showOpenDialog(dp) == JFileChooser.APPROVE_OPTION) {
                    // The absolute path is placed into the field. The import button then
                    // interprets it as a URI or as a file path.
                    camCertURLTextField.setText(fc.getSelectedFile().getAbsolutePath());
                }
            }
        });

        certificateUploadPanel.add(fileSelectionButton);
        certificateUploadPanel.add(certificateUploadButton);

        // The import panel goes into frame 1, the certificate frame, below the record.
        flm.add(certificateUploadPanel, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.center), 1);

        // The hook is tied to write access on hm2CamClientServerAddrEntry.
        new AccessOperationHook(dp, SNMPAccessControl.ViewType.WRITE_VIEW, "hm2CamClientServerAddrEntry");
        return dp;
    }

    /**
     * Builds the LDAP client dialog: global settings, server table, cache flush button and
     * certificate upload.
     */
    public static Component createRemoteAuthenticationDialog(String target)
    {
        final DataPanel dp=Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
        MultiDataManager md=new MultiDataManager();

        FrameLayoutManager flm;
        final RecordContainer rc=new RecordContainer(flm=new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.vertical), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),  new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), 1, 2, 3, 4, 5, 6),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.remoteAuthenticationConfiguration.frame.cert"),  new GridBagConstraintsExt(new Point(0, 1), new Dimension(2,1), GridBagConstraintsExt.Fill.both), 2)));

        rc.setTableName("hm2LdapConfigGroup");
        // These scalar groups are read and written at instance 0, the SNMP index for scalar
        // objects.
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        // setEditor and frame indices refer to positions in this list: 0 is the admin state, 3 the
        // bind password, 4 the base DN.
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hm2LdapClientAdminState"),
                Dialog2Utilities.createElement("hm2LdapClientCacheTimeout"),
                Dialog2Utilities.createElement("hm2LdapClientServerBindUser"),
                Dialog2Utilities.createElement("hm2LdapClientServerBindUserPasswd"),
                Dialog2Utilities.createElement("hm2LdapClientServerBaseDN"),
                Dialog2Utilities.createElement("hm2LdapClientServerSearchAttribute"),
                Dialog2Utilities.createElement("hm2LdapClientServerDefaultDomain")
        );
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        rc.setEditor(3, new PasswordFieldEditor(false, ""));
        TextFieldEditor editor = new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2LdapClientServerBaseDN"));
        editor.setColumns(40);
        rc.setEditor(4, editor);
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm=new MtTableModel();
        tm.setTableName("hm2LdapClientServerAddrEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2LdapClientServerIndex"),
                Dialog2Utilities.createElement("hm2LdapClientServerDescr"),
                new InetAddressElement("hm2LdapClientServerAddr", "hm2LdapClientServerAddrType"),
                Dialog2Utilities.createElement("hm2LdapClientServerPort"),
                Dialog2Utilities.createElement("hm2LdapClientServerSecurity"),
                Dialog2Utilities.createElement("hm2LdapClientServerStatus"),
                Dialog2Utilities.createElement("hm2LdapClientServerRowStatus")
        );
        tm.setEntryModel(new RowStatusModel("hm2LdapClientServerRowStatus"), new MtTableModel.RowBasedWrite());
        // Cells that do not map to a MIB attribute are always editable in this table.
        tm.setCellEnabledModel(new MtCellEnabledModel() {
            @Override
            protected boolean isCellEditableForNonAttribute(TableModel tableModel, int rowIndex, int colIndex) {
                return true;
            }
        });
        TableContainer tc= new TableContainer(tm);
        // The index column stays fixed when the table scrolls sideways.
        tc.setFixedColumns(1);
        TableColumnModel columnModel=tc.getTable().getColumnModel();
        // Column 2 is the InetAddressElement that combines address and address type, so it gets
        // its own renderer and editor.
        columnModel.getColumn(2).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));
        TextFieldFormat.InetAddressObjectFormat iaFormat = new TextFieldFormat.InetAddressObjectFormat(EditorUtilities.AddressType.IPv4_DNS_TYPE);
        // If the device does not report the DNS feature as supported, the address format resolves
        // hostnames on its own.
        if(!dp.getAgent().getLicenseManager().isSupported("HMFID_SW_DNS_001"))
            iaFormat.setHostnameResolution(true);
        columnModel.getColumn(2).setCellEditor(new TextCellEditor<>(iaFormat));
        // Column 6 is the row status, shown and edited as an enabled checkbox.
        columnModel.getColumn(6).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(6).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

        // Pressing the button writes the flush value to hm2DevMgmtActionFlushLdapUserCache.
        dp.getButtonArea().addToMainButtons(new ResetButton(Dialog2Utilities.getString("dialog.remoteAuthenticationConfiguration.button.flushCache.text"), dp, "hm2DevMgmtActionFlushLdapUserCache", HM2_DEVMGMT_MIB.HM2_DEV_MGMT_ACTION_FLUSH_LDAP_USER_CACHE.FLUSH_LDAP_USER_CACHE.getValue()));


        // The file chooser and the import button both use this field, so it is final for their
        // listeners.
        final JTextField certURLTextField = new JTextField(50);
        JPanel certificateUploadPanel=new JPanel(new GridBagLayout());
        certificateUploadPanel.add(new JLabel(Dialog2Utilities.getString("dialog.managementAccess.label.key.text")),
                new GridBagConstraintsExt(new Point(0, 0), new Insets(3, 3, 3, 3)));
        certificateUploadPanel.add(certURLTextField,
                new GridBagConstraintsExt(new Point(1, 0), new Insets(3, 3, 3, 3)));

        JButton certificateUploadButton = new JButton(Dialog2Utilities.getString("dialog.managementAccess.button.import.text"));
        certificateUploadButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    URI input=null;
                    try
                    {
                        URI u=new URI(certURLTextField.getText());
                        // text without a scheme is taken as a local file path
                        if(u.getScheme()==null)
                            input=new URI("file://"+certURLTextField.getText());
                        else
                            input=u;
                    }
                    catch(URISyntaxException ex)
                    {
                        // This runs only when the text is not valid URI syntax, such as a path
                        // containing spaces or backslashes; then it must name a readable file.
                        File f=new File(certURLTextField.getText());
                        // canRead() is also false for a missing file, so a bad path ends in the
                        // wrong-URL message instead of an import.
                        if(!f.canRead())
                            throw new NonInterpretableURIException(certURLTextField.getText());
                        input=f.toURI();
                    }

                    // The typed text and the resolved URI are passed separately; the URI string is
                    // the one sent as the copy source, with SERVER as source type and NVM as
                    // destination.
                    new DataExchanger().processURI(input, rc, dp.getAgent(), true, certURLTextField.getText(),
                            Platform5URLBuilder.FileType.LDAP_CERT, StorageType.NVM, "", OctetString.valueOf(input.toString()), OctetString.EMPTY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.COPY,
                            HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.LDAP_CERT, HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SERVER, HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.NVM);
                }
                catch(NonInterpretableURIException ex)
                {
                    // Only unusable text is reported here; a valid URI is handed to processURI
                    // without further checks.
                    OptionPane.showMessageDialog(dp, Dialog2Utilities.getFormattedString("global.string.wrongURL", new Object[]{ex.getMessage()}), Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        JButton fileSelectionButton = new JButton("...");
        fileSelectionButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser fc=new JFileChooser();
                // Choosing a file only fills in its absolute path; nothing is imported until the
                // import button is pressed.
                if(fc.showOpenDialog(dp) == JFileChooser.APPROVE_OPTION)
                    certURLTextField.setText(fc.getSelectedFile().getAbsolutePath());
            }});

        certificateUploadPanel.add(fileSelectionButton,
                new GridBagConstraintsExt(new Point(2, 0), new Insets(3, 3, 3, 3)));
        certificateUploadPanel.add(certificateUploadButton,
                new GridBagConstraintsExt(new Point(3, 0), new Insets(3, 3, 3, 3)));

        // This empty panel takes all the spare width, which keeps the upload controls to the left.
        certificateUploadPanel.add(new JPanel(), new GridBagConstraintsExt(new Point(4, 0), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.line_start ));
        // Index 2 places the upload row inside the certificate frame.
        flm.add(certificateUploadPanel, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.center), 2);

        dp.applyModel(md);

        new AccessOperationHook(dp, SNMPAccessControl.ViewType.READ_VIEW, "hm2LdapClientAdminState");
        return dp;
    }

    /**
     * Builds the dialog for the role matching policy and the role mapping table.
     */
    public static Component createRemoteAuthRoleMappingDialog(String target)
    {
        DataPanel dp=Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
        MultiDataManager md=new MultiDataManager();

        RecordContainer rc=new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 0)), 0)));
        rc.setTableName("hm2LdapMappingGroup");
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setAttributeName(Dialog2Utilities.createElement("hm2LdapRoleMatchingPolicy"));
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm=new MtTableModel();
        tm.setTableName("hm2LdapRoleMappingEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2LdapRoleMappingIndex"),
                Dialog2Utilities.createElement("hm2LdapRoleMappingAccessRole"),
                Dialog2Utilities.createElement("hm2LdapRoleMappingType"),
                Dialog2Utilities.createElement("hm2LdapRoleMappingParameter"),
                Dialog2Utilities.createElement("hm2LdapRoleMappingRowStatus")
        );
        tm.setEntryModel(new RowStatusModel("hm2LdapRoleMappingRowStatus"), new MtTableModel.RowBasedWrite());
        TableContainer tc= new TableContainer(tm);
        // The index and access role columns stay fixed when the table scrolls sideways.
        tc.setFixedColumns(2);
        // Column 4 is the row status; only a checkbox renderer is set here, with no editor.
        tc.getTable().getColumnModel().getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

        dp.applyModel(md);

        new AccessOperationHook(dp, SNMPAccessControl.ViewType.READ_VIEW, "hm2LdapRoleMappingIndex");
        return dp;
    }

    /**
     * Builds the sub-ring dialog: global state, instance limit and the per-ring table.
     */
    public static Component createSRMDialog(String target)
    {
        final DataPanel dp=Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
        MultiDataManager md=new MultiDataManager();

        RecordContainer rc=new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.vertical), 1)));
        rc.setTableName("hm2SrmMibGroup");
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2SrmGlobalAdminState"), Dialog2Utilities.createElement("hm2SrmMaxInstances"));
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        // Final so the TableContainer subclass below can read its port list after each LOAD.
        final SRMTableModel tm=new SRMTableModel();
        tm.setTableName("hm2SrmEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement( "hm2SrmRingID"),
                Dialog2Utilities.createElement( "hm2SrmRowStatus"),
                Dialog2Utilities.createElement( "hm2SrmConfigOperState"),
                Dialog2Utilities.createElement( "hm2SrmRedundancyOperState"),
                Dialog2Utilities.createElement( "hm2SrmSubRingPortIfIndex"),
                Dialog2Utilities.createElement( "hm2SrmSubRingName"),
                Dialog2Utilities.createElement( "hm2SrmAdminState"),
                Dialog2Utilities.createElement( "hm2SrmOperState"),
                Dialog2Utilities.createElement( "hm2SrmSubRingPortOperState"),
                Dialog2Utilities.createElement( "hm2SrmVlanID"),
                Dialog2Utilities.createElement( "hm2SrmPartnerMAC"),
                Dialog2Utilities.createElement( "hm2SrmMRPDomainID"),
                Dialog2Utilities.createElement( "hm2SrmSubRingProtocol")
        );
        tm.initEntryModel( "hm2SrmRowStatus");
        // Keeps the ring ID column read-only.
        tm.setCellEnabledModel(new SRMIdCellEnabledModel());

        TableContainer tc= new TableContainer(tm){
            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // Column 4 (hm2SrmSubRingPortIfIndex) gets a new port editor after each LOAD,
                    // because its choices come from tm.getIfIndexList(), which is replaced only
                    // during LOAD.
                    getTable().getColumnModel().getColumn(4).setCellEditor(EditorUtilities.createComboBoxCellPortEditor(L2Dialogs.createPortList(tm.getIfIndexList(), this), dp.getAgent().getIfIndexConverter()));
                }
                super.postAction1(action);
            }
        };

        TableColumnModel columnModel=tc.getTable().getColumnModel();
        // Column 1 is hm2SrmRowStatus, shown and edited as an enabled checkbox.
        columnModel.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        ImageIcon checkImage=DataLoader.getImage("/data/image/check.png");
        ImageIcon errorImage=DataLoader.getImage("/data/image/error.png");
        // Config state icons: 1 shows a check, 2 a warning, and 3 through 9 an error.
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>> configOperStateList=new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>>();
        configOperStateList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(1, checkImage));
        configOperStateList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(2, DataLoader.getImage("/data/image/warning.png")));
        final int[] ERROR_IMAGES={3, 4, 5, 6, 7, 8, 9};
        for(int i:ERROR_IMAGES) configOperStateList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(i, errorImage));
        List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>> redundancyOperStateList=new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>>();
        // Redundancy state icons: 1 shows a check, 2 an error.
        redundancyOperStateList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(1, checkImage));
        redundancyOperStateList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(2, errorImage));
        columnModel.getColumn(2).setCellRenderer(new ImageCellRenderer<Integer>(new ImageCellRenderer.ImageMap<Integer>(configOperStateList)));
        columnModel.getColumn(3).setCellRenderer(new ImageCellRenderer<Integer>(new ImageCellRenderer.ImageMap<Integer>(redundancyOperStateList)));
        columnModel.getColumn(4).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // Column 11 is hm2SrmMRPDomainID, shown in dotted decimal and edited through
        // MRPDomainFormat.
        columnModel.getColumn(11).setCellRenderer(new TextCellRenderer<>( new MRPDomainConverter()));
        columnModel.getColumn(11).setCellEditor(new TextCellEditor<>(new MRPDomainFormat()));

        tc.getTable().setPreferredHeaderHeight(50);
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

        dp.applyModel(md);

        return dp;
    }

    /**
     * HIPER-Ring settings come from the scalar group hm2RingRedMibGroup. The two port editors
     * depend on the agent's current interfaces, so they are installed only after a load.
     */
    public static Component createHiperRingDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, mode);
        // The trailing numbers of each frame are attribute indices from setAttributeName below: 0
        // is the admin state, 1-2 belong to ring port 1, 3-4 to ring port 2, and 5 is the mode.
        // Reordering the attributes means changing these numbers and the setEditor indices
        // together.
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Fill.horizontal), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mrp.frame.ringPort1.title"), new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), 1, 2),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mrp.frame.ringPort2.title"), new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.Fill.horizontal), 3, 4),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(0, 2), new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Fill.horizontal), 5)
        })) {
        	
        	// Filled on every LOAD in doAction1 and read in postAction1. It stays null until the
        	// first load.
        	List<Integer> ifIndexList;

            // The port list is fetched before super.doAction1, so it is ready when postAction1
            // builds the combo boxes. Only LOAD refreshes it; writes reuse the list from the last
            // load.
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createPhysicalLAGNonMemberOfLAGFilter());
                }
                super.doAction1(action);
            }

            // The port combo boxes are rebuilt after each load, so their choices match the
            // interfaces the agent has just reported.
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    final IfIndexConverter ifIndexConverter = getAgent().getIfIndexConverter();
                    // One renderer instance is shared by both combo boxes. Each list entry is a
                    // port name string that is converted back to an ifIndex to build the alias and
                    // MAU-type tooltip.
                    DefaultListCellRenderer renderer = new DefaultListCellRenderer() {

                        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                            Integer port = ifIndexConverter.getIfIndex((String)value);
                            setToolTipText(BaseDialogUtilities.getFormattedString("port.tooltip", new Object[] { ifIndexConverter.getAlias(port), Converter.MAU_TYPE_CONVERTER.convert2String(ifIndexConverter.getMauType(port))}));
                            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        }

                    };
                    // The boxes are editable, so a value can be typed as well as picked. The
                    // PortConverter maps between the displayed port string and the Integer
                    // ifIndex.
                    ComboBoxEditor.ComboBoxEditor2<String,Integer> primaryPortComboBox =  new ComboBoxEditor.ComboBoxEditor2<>(BaseDialogUtilities.createPortList(ifIndexList, ifIndexConverter), new ComboBoxConverter.PortConverter(ifIndexConverter));
                    primaryPortComboBox.setRenderer(renderer);
                    primaryPortComboBox.setEditable(true);
                    ComboBoxEditor.ComboBoxEditor2<String,Integer> secondaryPortComboBox =  new ComboBoxEditor.ComboBoxEditor2<>(BaseDialogUtilities.createPortList(ifIndexList, ifIndexConverter), new ComboBoxConverter.PortConverter(ifIndexConverter));
                    secondaryPortComboBox.setRenderer(renderer);
                    secondaryPortComboBox.setEditable(true);
                    // Indices 1 and 3 are hm2RingRedPrimaryIntf and hm2RingRedSecondaryIntf in the
                    // attribute order below.
                    setEditor(1, primaryPortComboBox);
                    setEditor(3, secondaryPortComboBox);
                }
                super.postAction1(action);
            }
        };
        // Instance 0 addresses the scalar objects of the group rather than a table row.
        rc.setInstance(new Oid(0));
        rc.setTableName("hm2RingRedMibGroup");
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hm2RingRedAdminState"),
                Dialog2Utilities.createElement("hm2RingRedPrimaryIntf"),
                Dialog2Utilities.createElement("hm2RingRedPrimaryIntfState"),
                Dialog2Utilities.createElement("hm2RingRedSecondaryIntf"),
                Dialog2Utilities.createElement("hm2RingRedSecondaryIntfState"),
                Dialog2Utilities.createElement("hm2RingRedMode")
        );
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        rc.setEditor(2, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2RingRedPrimaryIntfState")));
        rc.setEditor(4, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2RingRedSecondaryIntfState")));
        rc.setEditor(5, new TextFieldEditor<>(new TextFieldFormat.MIBFormat("hm2RingRedMode")));
        dp.applyModel(rc);
        return dp;
    }


    /**
     * DLR configuration combines a global admin-state record with the ring table. It also adds a
     * Service button that writes hm2DlrService for the selected ring.
     */
    public static Component createDlrConfigurationDialog(String target, WebInterfaceMode mode) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET, mode);
        MultiDataManager md = new MultiDataManager();
        RecordContainer rc = new RecordContainer(
                new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)), 0))
        );
        rc.setTableName("hm2DlrConfiguration");
        rc.setInstance(new Oid(0));
        // The record keeps its own load/write buttons, while the panel as a whole uses
        // RECORD_BUTTON_SET.
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hm2DlrGlobalAdminState"));
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));


        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2DlrConfigEntry");
        // Status rows are attached to configuration rows through "masterIndex".
        tm.addClientTable("hm2DlrStatusEntry", "masterIndex");

        tm.setAttributes(
                Dialog2Utilities.createElement("hm2DlrRingIndex"),
                Dialog2Utilities.createElement("hm2DlrRingName"),
                Dialog2Utilities.createElement("hm2DlrRingport1IfIndex"),
                Dialog2Utilities.createElement("hm2DlrRingport1OperStatus"),
                Dialog2Utilities.createElement("hm2DlrRingport2IfIndex"),
                Dialog2Utilities.createElement("hm2DlrRingport2OperStatus"),
                Dialog2Utilities.createElement("hm2DlrSupervisorAdminState"),
                Dialog2Utilities.createElement("hm2DlrDeviceOperStatus"),
                Dialog2Utilities.createElement("hm2DlrSupervisorPrecedence"),
                Dialog2Utilities.createElement("hm2DlrBeaconInterval"),
                Dialog2Utilities.createElement("hm2DlrBeaconTimeout"),
                Dialog2Utilities.createElement("hm2DlrVLANID"),
                Dialog2Utilities.createElement("hm2DlrConfigRowStatus")
        );
        // New rows are created with createAndWait on hm2DlrConfigRowStatus, and changes are
        // written row by row.
        tm.setEntryModel(new RowStatusModel("hm2DlrConfigRowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT), new MtTableModel.RowBasedWrite());

        // The port list is loaded before super.doAction1 and used after the load completes. This
        // follows the same order as the HIPER-Ring record.
        TableContainer tc = new TableContainer(tm) {
            List<Integer> ifIndexList;
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.LOAD)) {
                    ifIndexList = Dialog2Utilities.getPhysicalPortList(getAgent());
                }
                super.doAction1(action);
            }

            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // The combo editors are replaced on every load, so edits always offer the
                    // latest physical port list.
                    getTable().getColumnModel().getColumn(1).setCellEditor(EditorUtilities.createComboBoxCellEditor(L2Dialogs.createPortList(ifIndexList, this)));
                    getTable().getColumnModel().getColumn(3).setCellEditor(EditorUtilities.createComboBoxCellEditor(L2Dialogs.createPortList(ifIndexList, this)));
                }
                super.postAction1(action);
            }
        };
        // The first column stays fixed when the table scrolls horizontally.
        tc.setFixedColumns(1);
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        columnModel.getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        columnModel.getColumn(2).setCellRenderer(new TextCellRenderer.PortCellRenderer()); //Ring Port1
        // Index 12 is the last of the 13 attributes, hm2DlrConfigRowStatus, shown and edited as an
        // enabled checkbox.
        columnModel.getColumn(12).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());//hm2DlrConfigRowStatus
        columnModel.getColumn(12).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());//hm2DlrConfigRowStatus
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        dp.applyModel(md);
        //Service
        JButton serviceButton = new JButton(Dialog2Utilities.getString("dialog.dlrConfiguration.button.service"));
        serviceButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The row is captured before the modal dialog opens, so the write targets the row
                // selected when the button was pressed. -1 means nothing is selected.
                final int selectedRow = tc.getTable().getSelectedRow();
                if (selectedRow != -1){
                    JPanel p = new JPanel(new FlowLayout());
                    p.add(new JLabel(Dialog2Utilities.getMibString("hm2DlrService")));
                    // The choices are the enumeration values of hm2DlrService taken from the
                    // loaded MIB.
                    final ComboBoxEditor editor = new ComboBoxEditor(Mib.getMib().getObjectType("hm2DlrService").getSyntax().getEnum());
                    p.add(editor);
                    // Cancel or closing the dialog returns something other than OK_OPTION, and
                    // nothing is written.
                    int option = JOptionPane.showOptionDialog(dp, p, Dialog2Utilities.getString("dialog.dlrConfiguration.button.service"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
                    if (option == JOptionPane.OK_OPTION){
                        // The SNMP set runs through the panel's background runner rather than
                        // directly in the Swing event handler.
                        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                            @Override
                            public Void doInBackground() throws Exception {
                                MibTableUtilities.setInstanceVariable(dp.getAgent(), "hm2DlrService", ((MtTableModel)tc.getTable().getModel()).getEntryAtIndex(selectedRow).getIndex(), editor.getValue());
                                return null;
                            }
                        });
                    }
                }else{
                    OptionPane.showMessageDialog(dp, BaseDialogUtilities.getString("infoDialog.table.noRowsSelected.text"));
                }
            }
        });
        dp.getButtonArea().addToMainButtons(serviceButton);
        return dp;
    }

    /**
     * Read-only DLR status shown in two tabs: ring status and ring participants.
     */
    public static Component createDlrStatisticsDialog(String target) {
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_BUTTON_SET);
        TabbedPaneManager tb = new TabbedPaneManager();
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2DlrStatusEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2DlrRingIndex"),
                Dialog2Utilities.createElement("hm2DlrCapabilityFlags"),
                Dialog2Utilities.createElement("hm2DlrDeviceOperStatus"),
                Dialog2Utilities.createElement("hm2DlrNetworkTopology"),
                Dialog2Utilities.createElement("hm2DlrNetworkStatus"),
                Dialog2Utilities.createElement("hm2DlrLastNetworkStatusChange"),
                Dialog2Utilities.createElement("hm2DlrRingParticipantsCount"),
                new InetAddressElement("hm2DlrActiveSupervisorIpAddress", "hm2DlrActiveSupervisorIpAddressType"),
                Dialog2Utilities.createElement("hm2DlrActiveSupervisorMacAddress"),
                Dialog2Utilities.createElement("hm2DlrActiveSupervisorPrecedence"),
                Dialog2Utilities.createElement("hm2DlrRingFaultsCount"),
                new InetAddressElement("hm2DlrLastActiveNodePort1IpAddress", "hm2DlrLastActiveNodePort1IpAddressType"),
                Dialog2Utilities.createElement("hm2DlrLastActiveNodePort1MacAddress"),
                new InetAddressElement("hm2DlrLastActiveNodePort2IpAddress", "hm2DlrLastActiveNodePort2IpAddressType"),
                Dialog2Utilities.createElement("hm2DlrLastActiveNodePort2MacAddress")
        );

        TableContainer tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        TableColumnModel columnModel = tc.getTable().getColumnModel();
        // Names are placed by bit position, so the three empty entries keep "supervisor" at bit 5,
        // "gateway" at 6 and "flushtable" at 7.
        columnModel.getColumn(1).setCellRenderer(new TextCellRenderer<>(new Converter.BITSConverter(new String[] {"announce", "beacon", "", "", "", "supervisor", "gateway", "flushtable"})));//Capabilities
        columnModel.getColumn(5).setCellRenderer(new TextCellRenderer<>(Converter.NUMBER_TIME_TICKS_CONVERTER));//hm2DlrLastNetworkStatusChange
        // Columns 7, 11 and 13 are the InetAddressElement columns, each combining an address with
        // its address-type object. They must match those attribute positions.
        columnModel.getColumn(7).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));//Supervisor IP
        columnModel.getColumn(11).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));//Last active node port 1 IP
        columnModel.getColumn(13).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));//Last active node port 2 IP

        tb.addTab(tc, Dialog2Utilities.getString("global.string.status"), null, null);

        // The first tab already holds its model and container, so tm and tc can be reused for the
        // second tab.
        tm = new MtTableModel();
        tm.setTableName("hm2DlrRingParticipantsEntry");
        tm.setAttributes(
                Dialog2Utilities.createElement("hm2DlrRingParticipantsIndex"),
                new InetAddressElement("hm2DlrRingParticipantsIpAddress", "hm2DlrRingParticipantsIpAddressType"),
                Dialog2Utilities.createElement("hm2DlrRingParticipantsMacAddress")
        );
        tc = new TableContainer(tm);
        tc.setFixedColumns(1);
        tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<>(Converter.DEFAULT_CONVERTER));//IP


        tb.addTab(tc, Dialog2Utilities.getString("dialog.dlrStatistics.tab.participants.title"), null, null);
        dp.applyModel(tb);
        return dp;
    }

    public static Component createGMRPDialog(String target) {
        return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new GMRPPanel());
    }
    /**
     * Create gvrp dialog
     *
     * @param target ip address
     * @return main panel.
     */
    public static Component createGVRPDialog(String target) {
        // GVRP consists of the global dot1qGvrpStatus record and a per-port GVRP status table
        // built on ifEntry.
        DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        MultiDataManager md = new MultiDataManager();
        RecordContainer rc = new RecordContainer(
                new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), 0))
        );
        rc.setTableName("dot1qBase");
        rc.setInstance(new Oid(0));

        List<BaseElement> elements = new ArrayList<>();
        elements.add(Dialog2Utilities.createElementUnvisibleLabel("dot1qGvrpStatus"));
        rc.setAttributeName(elements.toArray(new BaseElement[0]));

        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());

        md.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        MtTableModel tm = new MtTableModel();
        tm.setTableName("ifEntry");
        tm.addClientTable("dot1qPortVlanEntry", "masterIndex");
        // The sorter is created against this model. Rows are then limited to the ports that
        // Dialog2Utilities' filter keeps.
        TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createVlanOtherMemberOfLREMemberOfLagFilter(tm);
        tm.setAttributes(
                Dialog2Utilities.createElement("ifIndex"),
                Dialog2Utilities.createElement("dot1qPortGvrpStatus")
        );
        // No row-status model is supplied, so row status is not handled through a RowStatusModel.
        // Edits are written row by row.
        tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
        TableContainer tc = new TableContainer(tm);
        tc.getTable().setRowSorter(sorter);
        tc.addOptionalTable("dot1qPortVlanEntry");
        tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // Column 1 is dot1qPortGvrpStatus, shown and edited as an enabled checkbox.
        tc.getTable().getColumnModel().getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        tc.getTable().getColumnModel().getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        md.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        dp.applyModel(md);
        return dp;
    }

    /**
     * The layout and data handling come entirely from OutOfBandManagmentPanel. Any exception from
     * building the panel is passed to the caller.
     */
    public static Component createOutOfBandManagementDialog(String target) throws Exception {
        return Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET, new OutOfBandManagmentPanel());
    }
	
	// 1 to 1 NAT
	public static Component create1to1NATDialog(final String target) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.RECORD_BUTTON_SET);
		MultiDataManager md = new MultiDataManager();
		
		/* record container */
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
				   new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both), 0, 1),
				   new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"),
						   new GridBagConstraintsExt(new Point(1,0), GridBagConstraintsExt.Fill.both), 2, 3))) {

			// Shared between doAction1 and postAction1. It stays null until the first LOAD, so
			// postAction1 relies on a LOAD having run doAction1 first.
			List<Integer> ifIndexList;
			
			@Override
			public void doAction1(final SNMPContainer.Action action) throws Exception {
				if(action.getOperation().equals(Operation.LOAD)) {
					// The port list is fetched here, during the load, and only read in
					// postAction1. It must be filled before super.doAction1 so it is ready once
					// the load completes.
					ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createVlanOtherFilter());
				}
				super.doAction1(action);
			}
			
			@Override
			public void postAction1(final SNMPContainer.Action action) {
				if(action.getOperation().equals(Operation.LOAD)) {
					List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> l = L2Dialogs.createPortList(ifIndexList, this);
					// Index 0 is reserved for "none", with ifIndex 0, so the public interface can
					// be left unassigned. It must be inserted after the real port list is built.
					l.add(0, new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>(0, "none"));
					// Editor index 1 is the second attribute, hm21to1PublicIntf. It is rebuilt on
					// every load so the choices follow the ports currently reported by the agent.
					setEditor(1, EditorUtilities.createComboBoxPortEditor(l, getAgent().getIfIndexConverter()));
				}
				super.postAction1(action);
			}
		};
		
		// Instance 0 addresses the scalar objects of the group rather than a table row.
		rc.setInstance(new Oid(0));
		rc.setTableName("hm21to1RuleObjects");
		rc.addClientTable("hm2NatGeneralSettings", "0");
		
		// add attributes
		rc.setAttributeName(Dialog2Utilities.createElement("hm21to1Alg"), Dialog2Utilities.createElement("hm21to1PublicIntf"), 
				Dialog2Utilities.createElement("hm2OneToOneNatMaxRules"), Dialog2Utilities.createElement("hm21to1RuleCount"));
		
		// add editors
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>> entryList = 
			new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>>();
		entryList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>(OctetString.create("00"), "none"));
		// The values act as bit flags. "c0" is 0x80 | 0x40, the ftp and icmp bits together, and
		// "00" clears both. A new combination must use the OR of its bits.
		entryList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>(OctetString.create("c0"), "ftp/icmp"));
		entryList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>(OctetString.create("80"), "ftp"));
		entryList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String>(OctetString.create("40"), "icmp"));
		ComboBoxEditor<OctetString> editor = new ComboBoxEditor<OctetString>();
		for(com.renvaza.deviceMgmt.basedialog.renderer.Entry<OctetString, String> e:entryList) {
			// The combo holds only the labels. The renderer gets the full entry list, so a new
			// choice must be added to entryList, not to the editor directly.
			editor.addItem(e.getValue());
		}
		// use Map renderer
		editor.setRenderer(new MapRenderer<OctetString, String>(entryList));
		// Editor index 0 is the first attribute, hm21to1Alg. Attributes 0 and 1 sit in the
		// configuration frame and are editable. Attributes 2 and 3, the max rule and rule counts,
		// sit in the information frame.
		rc.setEditor(0, editor);
		
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		
		md.add(rc, new GridBagConstraintsExt(new Point(0,0)));
		
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hm21to1RuleEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hm21to1RuleIndex"), Dialog2Utilities.createElement("hm21to1Description"), 
				Dialog2Utilities.createElement("hm21to1TargetAddress"), Dialog2Utilities.createElement("hm21to1NewTargetAddress"), 
				Dialog2Utilities.createElement("hm21to1RowStatus"));
		// New rules are created with createAndWait and then written row by row, so all columns of
		// a new row go out together before it is activated.
		tm.setEntryModel(new RowStatusModel("hm21to1RowStatus", RowStatusModel.CreateMode.CREATE_AND_WAIT), new MtTableModel.RowBasedWrite());
		
		TableContainer tc = new TableContainer(tm);
		tc.getTable().setEntryMode(EntryMode.DIALOG);
		// The first two columns stay fixed while scrolling, keeping each rule's index and
		// description visible.
		tc.setFixedColumns(2);
		// Column 4 is hm21to1RowStatus. Only the three state values are offered, so the
		// row-creation and destroy codes cannot be picked from the cell.
		tc.getTable().getColumnModel().getColumn(4).setCellEditor(EditorUtilities.createComboBoxCellEditor(EditorUtilities.convertMibEnumToEntryList(new MibEnum(
				new MibEnum.Entry(SNMPv2_TC.RowStatus.ACTIVE.intValue(), "active"),
				new MibEnum.Entry(SNMPv2_TC.RowStatus.NOT_READY.intValue(), "notReady"),
				new MibEnum.Entry(SNMPv2_TC.RowStatus.NOT_IN_SERVICE.intValue(), "notInService")
				))));
		
		md.add(tc, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));		
		dp.applyModel(md);
		return dp;
	}
	
	private static class IPSourceGuardBindingCreatePanel extends JPanel {
		private final TextFieldEditor<OctetString> bindingMacAddressEditor = new TextFieldEditor<OctetString>(new  TextFieldFormat.MIBFormat("hm2AgentStaticIpsgBindingMacAddr"));
		private final TextFieldEditor<InetAddress> bindingIpAddressEditor = new TextFieldEditor<InetAddress>(new TextFieldFormat.MIBFormat("hm2AgentStaticIpsgBindingIpAddr"));
		private final TextFieldEditor<Gauge> bindingVlanIdEditor = new TextFieldEditor<Gauge>(new TextFieldFormat.MIBFormat("hm2AgentStaticIpsgBindingVlanId"));
		private final ComboBoxEditor<Integer> ifIndexEditor;
		
		public IPSourceGuardBindingCreatePanel(final AgentModel agentModel, final List<Integer> ifIndexList) {
			ifIndexEditor = new ComboBoxEditor<Integer>(ifIndexList);
			ifIndexEditor.setRenderer(new PortListCellRenderer(agentModel));
			setLayout(new GridBagLayout());
			add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingMacAddr")), GridBagConstraintsExt.create(new Point(0,0), GridBagConstraintsExt.Anchor.west));
			add(bindingMacAddressEditor, GridBagConstraintsExt.create(new Point(1,0), GridBagConstraintsExt.Anchor.west));
			add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingIpAddr")), GridBagConstraintsExt.create(new Point(0,1), GridBagConstraintsExt.Anchor.west));
			add(bindingIpAddressEditor, GridBagConstraintsExt.create(new Point(1,1), GridBagConstraintsExt.Anchor.west));
			add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingVlanId")), GridBagConstraintsExt.create(new Point(0,2), GridBagConstraintsExt.Anchor.west));
			add(bindingVlanIdEditor, GridBagConstraintsExt.create(new Point(1,2), GridBagConstraintsExt.Anchor.west));
			add(new JLabel(Dialog2Utilities.getMibString("hm2AgentStaticIpsgBindingIfIndex")), GridBagConstraintsExt.create(new Point(0,3), GridBagConstraintsExt.Anchor.west));
			add(ifIndexEditor, GridBagConstraintsExt.create(new Point(1,3), GridBagConstraintsExt.Anchor.west));
		}
		
		public Oid getInput() {
			try {
				// The index order is ifIndex, VLAN id, MAC, IP address, and it must match the
				// table index. An invalid field returns null, so callers must treat null as "no
				// row to create".
				return new Oid(new Oid(((Integer)ifIndexEditor.getValue()).intValue()), new Oid(bindingVlanIdEditor.getValue().longValue()), Oid.createInstance(bindingMacAddressEditor.getValue().toString()), 
						new Oid(bindingIpAddressEditor.getValue().getAddress()));
			} catch (final Editor.InvalidValueException ex) {
				return null;
			}
		}
	}
	
	private static class LinkBackupCreatePanel extends JPanel {
		final private ComboBoxEditor<Integer> primaryPortEditor;
		final private ComboBoxEditor<Integer> backupPortEditor;
		
		public LinkBackupCreatePanel(final AgentModel agentModel, final List<Integer> ifIndexList) {
			primaryPortEditor = new ComboBoxEditor<Integer>(ifIndexList);
			primaryPortEditor.setRenderer(new PortListCellRenderer(agentModel));
			backupPortEditor = new ComboBoxEditor<Integer>(ifIndexList);
			backupPortEditor.setRenderer(new PortListCellRenderer(agentModel));
			add(new JLabel(Dialog2Utilities.getMibString("hm2LinkBackupPrimaryInterface")));
			add(primaryPortEditor);
			add(new JLabel(Dialog2Utilities.getMibString("hm2LinkBackupBackupInterface")));
			add(backupPortEditor);
		}
		
		public Oid getInput() {
			// The row index is the primary interface followed by the backup interface, in that
			// order.
			return new Oid(new Oid(((Integer)primaryPortEditor.getValue()).intValue()), new Oid(((Integer)backupPortEditor.getValue()).intValue()));
		}
	}
	
	/**
	 * Implementation of a table container showing a tooltip with the port alias
	 * and MAU type on each port column header. Be careful when using 
	 * for non-port tables since post action is applied for all loads.
	 *
	 */
	protected static class DeviceStatusPortTableContainer extends TableContainer {
		public DeviceStatusPortTableContainer() {
			super();
		}
		
		public DeviceStatusPortTableContainer(final MtTableModel tm) {
			super(tm);
		}

		@Override
		public void postAction1(final SNMPContainer.Action action) {
			// The parent load runs first so the table model holds the freshly loaded entries
			// before the headers are read.
			super.postAction1(action);
			if(action.getOperation().equals(Operation.LOAD)) {
				JTableHeader header = getTable().getTableHeader();
				
				ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
				// Column 0 is skipped. Column c shows the entry at c-1, so each port occupies one
				// column.
				for(int c=1; c < getTable().getColumnCount(); ++c) {
					TableColumn col = getTable().getColumnModel().getColumn(c);
					try {
						MtTableModel tm = (MtTableModel)getTable().getModel();
						Integer value = tm.getTable().getEntryAtIndex(c-1).getIntegerValue("ifIndex");
						tips.setToolTip(col, BaseDialogUtilities.getFormattedString("port.tooltip", new Object[] {getAgent().getIfIndexConverter().getAlias(value.intValue()),
								Converter.MAU_TYPE_CONVERTER.convert2String(getAgent().getIfIndexConverter().getMauType(value.intValue()))}));
					} catch (final MissingResourceException ex) {
						// If the resource, the ifIndex attribute or a value is missing, that
						// column gets no tooltip and the loop continues with the remaining ports.
						tips.setToolTip(col, null);
					} catch (final AttributeNotDefinedException ex) {
						tips.setToolTip(col, null);
					} catch (final VarBindException ex) {
						tips.setToolTip(col, null);
					}
				}
				header.addMouseMotionListener(tips);
			}
		}
	}
}
