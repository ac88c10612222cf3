/*
 * Lists port information below a root node as a table whose columns follow the Column enum order.
 * getObjectInfos and getObjectInfo fetch PortInfo objects from the remote project, and
 * createTableModel wraps them in PortListViewTableModel, which maps each column index to a Column
 * constant through values()[col] to choose its class, translated header and cell value. Cells for
 * type, link, enabled state and connection parameters also have a delayed path, getValueAtDelayed,
 * that returns the uncached translated value. The private helpers turn short link and admin codes
 * into translation keys.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PortInfo;
import com.renvaza.ihivision.model.corba.project.TriStateBoolean;

import java.net.InetSocketAddress;

import javax.swing.ImageIcon;
import javax.swing.table.TableColumnModel;

/**
 * Extends the {@link ObjectTypeListView} to show the port list view.
 */
public class PortListView extends ObjectTypeListView
{
  /*
   * The preferred number of pixels per column, set by default.
   */
  static int PREFERRED_COLUMN_WIDTH[] = { 50, 50, 120, 50, 120, 100, 70, 80, 80, 80, 120, 50, 50, 50, 120, 150, 100,
      100};
  
  /*
   * Table columns in model order.
   */
  enum Column
  {
	/**
	 * Declaration order is the model column order: column indexes, PREFERRED_COLUMN_WIDTH entries
	 * and every values()[col] lookup depend on it, so reordering or inserting a constant shifts
	 * all of them.
	 */
	Type,
    Status,
    Device,
    Name,
    PortName,
    MediumType,
    AutoNeg,
    Link,
    PortEnabled,
    ConnectionParam,
    UserInfo,
    InLoad,
    Pvid,
    IngressFiltering,
    VlanMembership,
    VlanConsistencyCheck,
    SfpCurrentRxPowerdBm,
    SfpCurrentTxPowerdBm
  };
  
  /**
   * Constructor.
   */
  public PortListView(IhvDialogContext context)
  {
    super(context);
    // Device has ordinal 2, so the table sorts by the device column by default.
    defaultSortColumn = PortListView.Column.Device.ordinal();
  }
  
  @Override
  protected Object[] getObjectInfos()
  {
    // trueRoot and recursive are inherited and decide which ports the remote project returns.
    return ProjectCache.instance().getRemoteProject().getPortInfoList(trueRoot, recursive);
  }

  @Override
  protected boolean isObjectMyObjectType(long objectFlags, String tag, String typeName)
  {
    // Only the port flag decides; tag and typeName are not consulted.
    return GuiContainerAttributeHelper.isPortFlag(objectFlags);
  }

  @Override
  protected Object getObjectInfo(int guiContainer)
  {
    try
    {
      return ProjectCache.instance().getRemoteProject().getPortInfo(guiContainer);
    } catch (NoSuchGuiContainerException ex)
    {
      // A GUI container that no longer exists yields null instead of an exception.
      return null;
    }
  }

  @Override
  protected void setupTableColumnSizes()
  {
    TableColumnModel columnModel = getTableHeader().getColumnModel();
    // Widths are applied by index, so index 2, Device, gets 120 pixels; the loop runs over the
    // width array, 18 entries for 18 columns, so the array must never be longer than the column
    // model.
    for (int i=0; i<PREFERRED_COLUMN_WIDTH.length; i++)
    {
      columnModel.getColumn(i).setPreferredWidth(PREFERRED_COLUMN_WIDTH[i]);
    }
  }
  
  @Override
  protected ObjectListViewTableModel createTableModel(int rootNode, Object[] portInfoList)
  {
    return new PortListViewTableModel(rootNode, portInfoList);
  }
  
  class PortListViewTableModel
          extends ObjectTypeListView.ObjectListViewTableModel
  {

    public PortListViewTableModel(int rootNode, Object[] portInfoList)
    {
      super(rootNode, portInfoList);
    }
    
    @Override
    public Class getColumnClass(int col)
    {
      // A col outside the enum range throws ArrayIndexOutOfBoundsException from the values()
      // lookup.
      Column column = PortListView.Column.values()[col];
                  
      switch (column)
      {
        case Status:
        // The declared class lets the table choose how to render and compare each column; Status
        // and Type hold icons.
        case Type: return ImageIcon.class;
        case Device: return InetSocketAddress.class;
        case AutoNeg:
        // IngressFiltering is declared Boolean, although getValueAt returns null for an unset
        // value.
        case IngressFiltering: return Boolean.class;
        case InLoad:
        case SfpCurrentRxPowerdBm:
        // The SFP columns are declared Double but return the string "-" when the reading is NaN.
        case SfpCurrentTxPowerdBm: return Double.class;
        case Name: return AlphaNumericCompareData.class;
        case Pvid: return Integer.class;
        default:
          return String.class;
      }
    }
    
    @Override
    public int getColumnCount()
    {
      // Equals the number of Column constants, 18.
      return PortListView.Column.values().length;
    }

    @Override
    public String getColumnName(int col)
    {
      Column column = PortListView.Column.values()[col];
      Translator translator = Translator.instance();

      switch (column)
      {
        case Status: return translator.getTranslation("STATUS");
        case Type: return translator.getTranslation("TYPE");
        case Device: return translator.getTranslation("DEVICE");
        case AutoNeg: return translator.getTranslation("AUTONEG");
        case IngressFiltering: return translator.getTranslation("INGRESS_FILTERING");
        case InLoad: return translator.getTranslation("INLOAD");
        case SfpCurrentRxPowerdBm: return translator.getTranslation("SFP_POWER_RX_DBM");
        case SfpCurrentTxPowerdBm: return translator.getTranslation("SFP_POWER_TX_DBM");
        case Name: return translator.getTranslation("PORT");
        case Pvid: return translator.getTranslation("PVID");
        case Link: return translator.getTranslation("CONN_LINK");
        case PortEnabled: return translator.getTranslation("PORT_ENABLED");
        case ConnectionParam: return translator.getTranslation("CONN_PARAM");
        case UserInfo: return translator.getTranslation("USER_INFO");
        case PortName: return translator.getTranslation("PORTLIST_PORTNAME");
        case MediumType: return translator.getTranslation("PSM_MEDIA_TYPE");
        case VlanMembership: return translator.getTranslation("VLAN_MEMBERSHIP");
        case VlanConsistencyCheck: return translator.getTranslation("VLAN_CONSISTENCY_CHECK");
        // Every Column constant has its own case, so this branch is not reached for a valid index.
        default: return "Huh?";
      }
    }

    @Override
    public Object getValueAt(int row, int col)
    {
      Column column = PortListView.Column.values()[col];
            
      // Rows index directly into the inherited elements, whose entries are cast to PortInfo.
      PortInfo portInfo = (PortInfo) elements.elementAt(row);

      switch (column)
      {
        // The status value is used directly as an index into statusIcon.
        case Status: return statusIcon[portInfo.objectInfo.status];
        case Type:
          return PortListView.this.getIcon(portInfo.image, portInfo.symbol, portInfo.objectInfo.guiContainer, portInfo);
        case Device:
          try
          {
            // InetSocketAddress throws for a port outside 0 to 65535, and any exception here makes
            // the cell show "?".
            return new InetSocketAddress(portInfo.device, portInfo.snmpPort);
          } catch (Exception exc)
          {
            return "?";
          }
        case AutoNeg: return new Boolean(portInfo.autoneg);
        case IngressFiltering:
          // TSB_UNSET gives null, an empty cell; otherwise the value is true only for TSB_TRUE.
          if (portInfo.ingressFiltering == TriStateBoolean.TSB_UNSET)
            return null;
          else
            return portInfo.ingressFiltering == TriStateBoolean.TSB_TRUE;          
        case InLoad:
          try
          {
            // If creating the Double throws NumberFormatException, the load shows as 0.0.
            return new Double(portInfo.inLoad);
          } catch (NumberFormatException e)
          {
            return new Double(0.0);
          }
        case SfpCurrentRxPowerdBm:
          return !Double.isNaN(portInfo.sfpCurrentRxPowerdBm) ? Double.valueOf(portInfo.sfpCurrentRxPowerdBm) : "-";
        case SfpCurrentTxPowerdBm:
          return !Double.isNaN(portInfo.sfpCurrentTxPowerdBm) ? Double.valueOf(portInfo.sfpCurrentTxPowerdBm) : "-";
        case Name: return new CachedAlphaNumericCompareData(portInfo.objectInfo.name);
        // A negative PVID gives null, an empty cell; 0 and above are shown as numbers.
        case Pvid: return portInfo.pvid >= 0 ? portInfo.pvid : null;
        // Link and admin codes become keys such as CONNECTED or YES before the cache-backed
        // translation; an unknown code becomes the empty key.
        case Link: return getCachedTranslation(PortListView.this.getLinkStringFromValue(portInfo.link), portInfo);
        case PortEnabled: return getCachedTranslation(PortListView.this.getAdminStringFromValue(portInfo.admin), portInfo);
        case ConnectionParam: return getCachedTranslation(portInfo.connectionParams, portInfo);
        case UserInfo: return portInfo.userInfo;
        case PortName: return portInfo.portName;
        case MediumType: return getCachedTranslation(PortListView.this.getToken(portInfo.mediumType), portInfo);
        case VlanMembership: return portInfo.vlanMemberset;
        case VlanConsistencyCheck: return getCachedTranslation(PortListView.this.getToken(portInfo.vlanConsChck), row);
        default: return "Huh?";
      }
    }
    
    /**
    * Liefert den entsprechenden Wert für die übergebene Zelle.
    * Wert wird verzögert geladen.
    * @param  row     Zeile
    * @param  col     Spalte
    * @param  value   PortInfo der Zeile
    * @return Object
    */
    @Override
    public Object getValueAtDelayed(int row, int col, Object value)
    {
      try
      {
        // Only the four columns below have a delayed value; every other column, and any exception
        // while computing, gives null.
        Column column = PortListView.Column.values()[col];
        PortInfo portInfo = (PortInfo) value;
        switch (column)
        {
          // Unlike getValueAt, the icon is fetched with null as the last argument and the
          // translations go straight to the translator instead of the cache.
          case Type: return PortListView.this.getIcon(portInfo.image, portInfo.symbol, portInfo.objectInfo.guiContainer, null);
          case Link: return Translator.instance().getTranslation(PortListView.this.getLinkStringFromValue(portInfo.link));
          case PortEnabled: return Translator.instance().getTranslation(PortListView.this.getAdminStringFromValue(portInfo.admin));
          case ConnectionParam: return Translator.instance().getTranslation(portInfo.connectionParams);
          default: return null;
        }
      }
      catch (Exception exc)
      {
        return null;
      }
    }
    
  }
  
  private String getLinkStringFromValue(short link)
  {
    // Codes 1 to 3 map to translation keys; any other value, including 0, gives an empty string
    // that callers still pass to translation.
    switch (link)
    {
      case 1:
        return "CONNECTED";
      case 2:
        return "NOT_CONNECTED";
      case 3:
        return "PSM_UNAVAILABLE";
      default:
        return "";
    }
  }
  
  private String getAdminStringFromValue(short admin)
  {
    // Same scheme as the link codes: values outside 1 to 3 give an empty string.
    switch (admin)
    {
      case 1:
        return "YES";
      case 2:
        return "NO";
      case 3:
        return "PSM_UNAVAILABLE";
      default:
        return "";
    }
  }
}
