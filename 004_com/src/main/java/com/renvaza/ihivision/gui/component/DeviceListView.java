/*
 * Lists the project's IP devices in a table, one DeviceInfo per row, fetched from the remote
 * project through ProjectCache and optionally narrowed to one psm type by setFilter. The inherited
 * list view gets the full list from getObjectInfos and single entries from getObjectInfo, and it
 * builds its table model through createTableModel. getDeviceStatusAtRow reaches that model by
 * unwrapping a LazyTableModel. Every column index used for classes, headers, values and widths is
 * an ordinal of the Column enum, so reordering the constants reorders the whole table.
 * getValueAtDelayed is a second path for the Type, Label and Product cells that works from a
 * passed DeviceInfo rather than a row index.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.components.table.CachedAlphaNumericCompareData;
import com.renvaza.common.components.table.LazyTableModel;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.IndHiVisionCommon;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.dialog.IhvDialogContext;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.StringData;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.DeviceInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.net.InetSocketAddress;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.table.TableColumnModel;

/******************************************************************************
 * Responsible for hold an instance of a explorer view, that should display
 * all managed devices.
 * This does ONLY include true device, no other nodes.
 * 
 *****************************************************************************/
public class DeviceListView extends ObjectTypeListView
{

    /**
     * Column order of the table: each constant's ordinal is the model column index, and
     * getColumnCount returns the constant count, 16.
     */
    enum Column
    {
        Type, Status, Label, Device, MACAddress, Product, ChassisType, SerialNumber, Name, Location,
        Contact, SwVersion, ChassisName, ConfigSignature, Rebuild, EipRevision;
    }

    /**
     * psm type to restrict the list to, where an empty string means no restriction;
     * isObjectMyObjectType calls length() on it, so setFilter has to have set it before that check
     * runs.
     */
    private String psmFilter; // filter this by device

    public DeviceListView(IhvDialogContext dialogContext)
    {
        super(dialogContext);
        // Device is ordinal 3, the IP address column, which becomes the default sort column.
        defaultSortColumn = Column.Device.ordinal();
    }

    /**
     * Return the status of the device defined by the given row.
     */
    public String getDeviceStatusAtRow(int rowIndex)
    {
        // getModel returns the lazy wrapper and the device model sits behind getRealModel, so this
        // cast chain only works while the table model is a LazyTableModel wrapping a
        // DeviceListViewTableModel.
        return ((DeviceListViewTableModel) ((LazyTableModel) getModel()).getRealModel()).getDeviceStatusAtRow(rowIndex);
    }

    @Override
    protected boolean isObjectMyObjectType(long flags, String userLabel, String psmType)
    {
        // An empty filter accepts every psm type; otherwise only an exact, case-sensitive match
        // with psmType passes.
        boolean matchesFilter = psmFilter.length() == 0 || psmFilter.equals(psmType);
        // Both conditions must hold, so a node that matches the filter but whose flags do not mark
        // an IP device is dropped.
        return GuiContainerAttributeHelper.isIpDeviceFlag(flags) && matchesFilter;
    }

    /*
     * (non-Javadoc)
     * @see com.renvaza.ihivision.gui.component.ObjectTypeListView#getObjectInfo(int)
     */
    @Override
    protected Object getObjectInfo(int containerId)
    {
        try
        {
            // A container that no longer exists yields null instead of an exception, so callers
            // see a vanished device as absent.
            return ProjectCache.instance().getRemoteProject().getDeviceInfo(containerId);
        }
        catch (NoSuchGuiContainerException e)
        {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.renvaza.ihivision.gui.component.ObjectTypeListView#getObjectInfos()
     */
    @Override
    protected Object[] getObjectInfos()
    {
        // Fetches the whole list in one remote call, scoped by the inherited trueRoot and
        // recursive fields and by the same psm filter that isObjectMyObjectType uses.
        return ProjectCache.instance().getRemoteProject().getDeviceInfoList(trueRoot, psmFilter, recursive);
    }

    /*
     * (non-Javadoc)
     * @see com.renvaza.ihivision.gui.component.ObjectTypeListView
     * #setupTableColumnSizes()
     */
    @Override
    protected void setupTableColumnSizes()
    {
        // Preferred widths in pixels are set by column ordinal on the header's column model, which
        // JTable shares with the table itself.
        TableColumnModel columnModel = getTableHeader().getColumnModel();

        columnModel.getColumn(Column.Type.ordinal()).setPreferredWidth(50);
        columnModel.getColumn(Column.Status.ordinal()).setPreferredWidth(50);
        columnModel.getColumn(Column.Label.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.Device.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.MACAddress.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.Product.ordinal()).setPreferredWidth(70);
        columnModel.getColumn(Column.ChassisType.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.Name.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.Location.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.Contact.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.SwVersion.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.SerialNumber.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.ChassisName.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.ConfigSignature.ordinal()).setPreferredWidth(100);
        columnModel.getColumn(Column.Rebuild.ordinal()).setPreferredWidth(70);
        columnModel.getColumn(Column.EipRevision.ordinal()).setPreferredWidth(60);
    }

    /**
     * Table model whose rows are DeviceInfo objects held in the inherited elements vector; every
     * getter casts them to DeviceInfo.
     */
    class DeviceListViewTableModel extends ObjectListViewTableModel
    {

        public DeviceListViewTableModel(int guiContainer, Object[] list)
        {
            super(guiContainer, list);
        }

        @Override
        public Class getColumnClass(int c)
        {
            // Column classes select renderers and sorting: icons for Type and Status,
            // InetSocketAddress for the address, Boolean for Rebuild, and AlphaNumericCompareData
            // for Label and SerialNumber so those sort alphanumerically. Every other column is
            // String.
            switch (Column.values()[c])
            {
                case Type:
                case Status:
                    return ImageIcon.class;
                case Device:
                    return InetSocketAddress.class;
                case Rebuild:
                    return Boolean.class;
                case Label:
                case SerialNumber:
                    return AlphaNumericCompareData.class;

                default:
                    return String.class;
            }
        }

        @Override
        public int getColumnCount()
        {
            return Column.values().length;
        }

        @Override
        public String getColumnName(int column)
        {
            // Headers are looked up by key on each call, so they follow the current translation.
            Translator translator = Translator.instance();
            switch (Column.values()[column])
            {
                case Type:
                    return translator.getTranslation("TYPE");
                case Status:
                    return translator.getTranslation("STATUS");
                case Device:
                    return translator.getTranslation("IP_ADDRESS");
                case Rebuild:
                    return translator.getTranslation("PSM_UP_TO_DATE"); //$NON-NLS-1$
                case Label:
                    return translator.getTranslation("NAME");
                case SerialNumber:
                    return translator.getTranslation("SERIAL_NR");
                case MACAddress:
                    return translator.getTranslation("MAC_ADDRESS");
                case Product:
                    return translator.getTranslation("PRODUCT");
                case ChassisType:
                    return translator.getTranslation("CHASSIS");
                case Name:
                    return translator.getTranslation("SYSTEM_NAME");
                case Location:
                    return translator.getTranslation("SYSTEM_LOCATION");
                case Contact:
                    return translator.getTranslation("SYSTEM_CONTACT");
                case SwVersion:
                    return translator.getTranslation("SOFTWARE_VERSION");
                case ChassisName:
                    return translator.getTranslation("CHASSIS_NAME");
                case ConfigSignature:
                    return translator.getTranslation("CONFIGURATION_SIGNATURE");
                case EipRevision:
                    return translator.getTranslation("PSM_REVISION_ETHERNETIP");
                default:
                    // Reached only by a Column constant that has no case above; all 16 current
                    // constants have one.
                    return "Huh?";
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // The row index goes straight into elements, so an out-of-range row throws from
            // Vector.
            DeviceInfo devInfo = (DeviceInfo) elements.elementAt(rowIndex);

            switch (Column.values()[columnIndex])
            {
                case Type:
                {
                    // The preference table holds management station addresses as StringData, which
                    // are compared as strings with the device address.
                    Vector<StringData> ipAddresseValues =
                            (Vector<StringData>) UserPrefs.getTable(UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE,
                                    StringData.class);

                    // Unless the preference disables it, a device whose address is in that table
                    // gets the management-station icon, with a separate image when the kernel is
                    // not local. The name is written into devInfo.image, so it stays in the row
                    // object and later reads, including getValueAtDelayed, see it.
                    if (!UserPrefs.instance().getBoolProperty(
                            UserPrefs.PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON))
                    {
                        boolean isManagerStation = false;

                        for (int i = 0; i < ipAddresseValues.size(); i++)
                        {
                            // Exact string equality; the first match ends the search.
                            if (((StringData) (ipAddresseValues.get(i))).getData().equals(devInfo.device))
                            {
                                isManagerStation = true;
                                break;
                            }
                        }

                        if (isManagerStation)
                        {
                            if (!IndHiVisionCommon.isKernelLocal())
                            {
                                devInfo.image = "map/mgmtstationremote" + ".png";
                            }
                            else
                            {
                                devInfo.image = "map/mgmtstation" + ".png";
                            }
                        }
                    }

                    // The DeviceInfo itself is passed to getIcon here, while getValueAtDelayed
                    // passes null in that place.
                    return getIcon(devInfo.image, devInfo.symbol, devInfo.objectInfo.guiContainer, devInfo);
                }

                case Status:
                    // objectInfo.status is used directly as an index into statusIcon, so it has to
                    // lie within that array.
                    return statusIcon[devInfo.objectInfo.status];
                case Device:
                    try
                    {
                        // The address and SNMP port combine into one value. InetSocketAddress
                        // throws for a port outside 0..65535 or a null host, and the cell then
                        // shows "?". A hostname string is resolved during construction.
                        return new InetSocketAddress(devInfo.device, devInfo.snmpPort);
                    }
                    catch (Exception ex)
                    {
                        return "?";
                    }
                case Rebuild:
                    // Inverted so the cell reads true when no rebuild is needed, matching the
                    // PSM_UP_TO_DATE header.
                    return !devInfo.needsRebuild;
                case Label:
                {
                    // getCachedTranslation also receives the DeviceInfo, while the delayed path
                    // calls the Translator directly.
                    String name = getCachedTranslation(devInfo.objectInfo.name, devInfo);
                    return new CachedAlphaNumericCompareData(name);
                }

                case SerialNumber:
                    return new CachedAlphaNumericCompareData(devInfo.serialNumber);
                case MACAddress:
                {
                    try
                    {
                        // MacAddress parses the raw string; any string it rejects with
                        // IllegalArgumentException is shown unchanged.
                        MacAddress mac = new MacAddress(devInfo.macAddressString);
                        return mac.toFormattedString();
                    }
                    catch (IllegalArgumentException e)
                    {
                        return devInfo.macAddressString;
                    }
                }
                case Product:
                {
                    String name = getCachedTranslation(devInfo.product, devInfo);
                    return new CachedAlphaNumericCompareData(name);
                }
                case ChassisType:
                    return devInfo.chassis;
                case Name:
                    return devInfo.sysName;
                case Location:
                    return devInfo.sysLocation;
                case Contact:
                    return devInfo.sysContact;
                case SwVersion:
                    return devInfo.swVersion;
                case ChassisName:
                    return devInfo.chassisName;
                case ConfigSignature:
                    return devInfo.configSignature;
                case EipRevision:
                    return devInfo.eipRevision;

                default:
                    return "Huh?";
            }
        }

        /**
         * Rebuilds the Type, Label and Product cells from the DeviceInfo passed as data instead of
         * a row lookup; every other column and any exception yield null.
         */
        @Override
        public Object getValueAtDelayed(int rowIndex, int columnIndex, Object data)
        {
            try
            {
                DeviceInfo devInfo = (DeviceInfo) data;

                switch (Column.values()[columnIndex])
                {
                    case Type:
                    {
                        return getIcon(devInfo.image, devInfo.symbol, devInfo.objectInfo.guiContainer, null);
                    }
                    case Label:
                    {
                        String name = Translator.instance().getTranslation(devInfo.objectInfo.name);
                        return new CachedAlphaNumericCompareData(name);
                    }
                    case Product:
                    {
                        String semiCache = devInfo.product;
                        String name = Translator.instance().getTranslation(semiCache);
                        return new CachedAlphaNumericCompareData(name);
                    }
                    default:
                        return null;
                }
            }
            catch (Exception ex)
            {
            }

            return null;
        }

        /**
         * Returns DISCOVERING while product is null or empty, and DELETED when ProjectCache no
         * longer knows the container. Otherwise it returns the name of the Device.InitState whose
         * ordinal equals the container's initializingState; for example, 0 gives the first
         * constant's name.
         */
        public String getDeviceStatusAtRow(int rowIndex)
        {
            DeviceInfo devInfo = (DeviceInfo) elements.elementAt(rowIndex);
            // We don't have a product means we haven't finished discovery state
            if (devInfo.product == null || devInfo.product.isEmpty())
            {
                return "DISCOVERING";
            }
            else
            {

                GuiContainerAttributes guiInfo = null;
                try
                {
                    guiInfo = ProjectCache.instance().getInfo(devInfo.objectInfo.guiContainer);
                }
                catch (NoSuchGuiContainerException e)
                {
                    return "DELETED";
                }
                // initializingState is used as an index into the enum values, so it must be below
                // the number of InitState constants.
                Device.InitState state = Device.InitState.values()[guiInfo.initializingState];
                return state.toString();
            }
        }

    };

    @Override
    protected ObjectListViewTableModel createTableModel(int containerId, Object[] data)
    {
        // The data elements must be DeviceInfo objects, since every getter of the new model casts
        // them.
        return new DeviceListViewTableModel(containerId, data);
    }

    @Override
    protected String getExportTitle()
    {
        return "DEVICES";
    }

    /**
     * Set a device psm type that should be filtered.
     */
    public void setFilter(String deviceType, boolean doSync)
    {
        // null is stored as the empty string, which clears the filter.
        psmFilter = (deviceType == null ? "" : deviceType);

        // With doSync false the new filter only takes effect at the next updateView, so a caller
        // can set it without triggering a refresh.
        if (doSync)
        {
            updateView();
        }
    }
}
