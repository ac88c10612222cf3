/*
 * Shows IP devices in a table, optionally limited to one psm name set through setFilter, with rows
 * fetched from the remote project through ProjectCache. Column ordinals are the table column
 * indexes, shared by header names, column classes and cell values; widths are set per constant by
 * name. psmFilter is null until setFilter runs, so setFilter has to be called before objects are
 * filtered or fetched. The Type cell can replace a device's image with a management station icon
 * when its address appears in the user preference table, and that change stays on the row object.
 * getDeviceStatusAtRow reaches the real table model through the LazyTableModel wrapper to report a
 * discovery or init state.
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

/**
 * Covers the raw Vector read from UserPrefs.getTable and the raw Class returns.
 */
@SuppressWarnings("unchecked")
public class DeviceListView extends ObjectTypeListView {

    /**
     * Ordinal equals table column index for the model switches; widths are assigned by constant,
     * so enum order does not affect them.
     */
    enum Column {
	Type, Status, Label, Device, MACAddress, Product, ChassisType,
	SerialNumber, Name, Location, Contact, SwVersion, ChassisName,
	ConfigSignature, Rebuild, EipRevision
    }

    /**
     * An empty string means no psm filtering; setFilter never stores null.
     */
    private String psmFilter;

    public DeviceListView(IhvDialogContext context) {
	super(context);

        defaultSortColumn = Column.Device.ordinal();
    }

    public String getDeviceStatusAtRow(int row) {
        // The table's model is a LazyTableModel wrapper, so the row lookup goes through its real
        // model.
        LazyTableModel ltm = (LazyTableModel)getModel();
        DeviceListViewTableModel dtm = (DeviceListViewTableModel)ltm.getRealModel();
        return dtm.getDeviceStatusAtRow(row);
    }

    @Override
    protected boolean isObjectMyObjectType(long flags, String propertyTypeName, String psmName) {
        // With filter "" every IP device passes; with filter "X" only objects whose psmName equals
        // "X" pass, and a null psmName fails.
        boolean psmOk = (psmFilter.length() == 0) || (psmFilter.equals(psmName));
	return GuiContainerAttributeHelper.isIpDeviceFlag(flags) && psmOk;
    }

    @Override
    protected Object getObjectInfo(int gc) {
        // A container that no longer exists yields a null info instead of an exception.
        try {
	    return ProjectCache.instance().getRemoteProject().getDeviceInfo(gc);
        } catch (NoSuchGuiContainerException ex) {
            return null;
        }
    }

    @Override
    protected Object[] getObjectInfos() {
	// The same psmFilter is sent to the server, so the fetched list matches what
	// isObjectMyObjectType accepts.
	return ProjectCache.instance().getRemoteProject().getDeviceInfoList(trueRoot, psmFilter, recursive);
    }

    @Override
    protected void setupTableColumnSizes() {
        TableColumnModel tcm = getTableHeader().getColumnModel();
        tcm.getColumn(Column.Type.ordinal()).setPreferredWidth(50);
        tcm.getColumn(Column.Status.ordinal()).setPreferredWidth(50);
        tcm.getColumn(Column.Label.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.Device.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.MACAddress.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.Product.ordinal()).setPreferredWidth(70);
        tcm.getColumn(Column.ChassisType.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.Name.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.Location.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.Contact.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.SwVersion.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.SerialNumber.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.ChassisName.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.ConfigSignature.ordinal()).setPreferredWidth(100);
        tcm.getColumn(Column.Rebuild.ordinal()).setPreferredWidth(70);
	    tcm.getColumn(Column.EipRevision.ordinal()).setPreferredWidth(60);
    }

    @Override
    protected ObjectTypeListView.ObjectListViewTableModel createTableModel(int trueRoot, Object[] objects) {
	return new DeviceListViewTableModel(trueRoot, objects);
    }

    @Override
    protected String getExportTitle() {
	return "DEVICES";
    }
    public void setFilter(String psmFilter, boolean updateView) {
        // null is stored as "" so later length() and equals calls on psmFilter work; passing false
        // for updateView sets the filter without rebuilding, e.g. before the first build.
        this.psmFilter = (psmFilter == null) ? "" : psmFilter;
        if (updateView) {
            updateView();
        }
    }

    class DeviceListViewTableModel extends ObjectTypeListView.ObjectListViewTableModel {

        public DeviceListViewTableModel(int root, Object[] objectInfos) {
            super(root, objectInfos);
        }

        @Override
	public Class getColumnClass(int col) {
	    // Label and SerialNumber are declared AlphaNumericCompareData so they sort with that
	    // type's comparison, and getValueAt wraps their values to match; Rebuild as Boolean is
	    // drawn as a check box by the default Swing renderer.
	    switch (Column.values()[col]) {
		case Type:
		case Status:
		    return ImageIcon.class;
		case Device:
		    return InetSocketAddress.class;
		case Rebuild:
		    return Boolean.class;
		case Label:
		    return AlphaNumericCompareData.class;
	        case SerialNumber:
		    return AlphaNumericCompareData.class;
		default:
		    return String.class;
	    }
	}

        @Override
	public int getColumnCount() {
	    return Column.values().length;
	}

        @Override
	public String getColumnName(int col) {
	    Translator tl = Translator.instance();

	    // The Label column uses the "NAME" key, while the Name column shows the system name under
	    // "SYSTEM_NAME".
	    switch (Column.values()[col]) {
		case Status:
		    return tl.getTranslation("STATUS");
		case Type:
		    return tl.getTranslation("TYPE");
		case Label:
		    return tl.getTranslation("NAME");
		case Device:
		    return tl.getTranslation("IP_ADDRESS");
		case Rebuild:
		    return tl.getTranslation("PSM_UP_TO_DATE");
		case Product:
		    return tl.getTranslation("PRODUCT");
		case MACAddress:
		    return tl.getTranslation("MAC_ADDRESS");
		case SerialNumber:
		    return tl.getTranslation("SERIAL_NR");
		case ChassisType:
		    return tl.getTranslation("CHASSIS");
		case Name:
		    return tl.getTranslation("SYSTEM_NAME");
		case Location:
		    return tl.getTranslation("SYSTEM_LOCATION");
		case Contact:
		    return tl.getTranslation("SYSTEM_CONTACT");
		case SwVersion:
		    return tl.getTranslation("SOFTWARE_VERSION");
		case ChassisName:
		    return tl.getTranslation("CHASSIS_NAME");
		case ConfigSignature:
		    return tl.getTranslation("CONFIGURATION_SIGNATURE");
	        case EipRevision:
	            return tl.getTranslation("PSM_REVISION_ETHERNETIP");
		default:
		    return "Huh?";
	    }
	}

        @Override
	public Object getValueAt(int rowIndex, int col) {
	    DeviceInfo pi = (DeviceInfo)elements.elementAt(rowIndex);

	    switch (Column.values()[col]) {
		case Type:
		    // The management address table is read from the preferences on every Type cell
		    // request.
		    Vector ipList = UserPrefs.getTable(
                                         UserPrefs.PROPERTY_MANAGEMENT_IP_ADDR_TABLE_BASE,
                                         StringData.class);
                    // Devices listed as management station addresses get the
                    // management station icon, unless this is disabled.
                    if (!UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_DISABLE_CHANGING_MANAGEMENT_STATION_ICON)) {
                        boolean isKernelDevice = false;
                        for (int j = 0; j < ipList.size(); j++) {
                            StringData entry = (StringData) ipList.get(j);
                            // Exact string match between the stored entry and the device address;
                            // any difference in spelling means no match.
                            if (entry.getData().equals(pi.device)) {
                                isKernelDevice = true;
                                break;
                            }
                        }

                        if (isKernelDevice) {
                            if (!IndHiVisionCommon.isKernelLocal()) {
                                // Writing the image back onto the DeviceInfo keeps the icon choice
                                // for later calls, including the Type case in getValueAtDelayed,
                                // which reads pi.image.
                                pi.image = "map/mgmtstationremote.png";
                            } else {
                                pi.image = "map/mgmtstation.png";
                            }
                        }
                    }
		    // The row object goes in as the last argument here, while the delayed path passes
		    // null.
		    return DeviceListView.this.getIcon(pi.image, pi.symbol, pi.objectInfo.guiContainer, pi);
		case Status:
		    return statusIcon[pi.objectInfo.status];
		case Device:
		    try {
			return new InetSocketAddress(pi.device, pi.snmpPort);
		    } catch (Exception ex) {
			return "?";
		    }
		case Rebuild:
		    // Inverted so the column, headed as up to date, shows true when no rebuild is needed.
		    return !pi.needsRebuild;
		case Label:
		    // The name is translated through the cache, then wrapped to match the
		    // AlphaNumericCompareData column class.
		    String s = getCachedTranslation(pi.objectInfo.name, pi);

		    return new CachedAlphaNumericCompareData(s);
		case Product:
		    s = getCachedTranslation(pi.product, pi);

		    return new CachedAlphaNumericCompareData(s);
		case ChassisType:
		    return pi.chassis;
		case SerialNumber:
		    // The serial number is wrapped for alphanumeric sorting without translation.
		    return new CachedAlphaNumericCompareData(pi.serialNumber);
		case MACAddress:
		    try {
			// If the stored MAC text cannot be parsed, the raw string is shown unchanged.
			return new MacAddress(pi.macAddressString).toFormattedString();
		    } catch (IllegalArgumentException ex) {
			return pi.macAddressString;
		    }
		case Name:
		    return pi.sysName;
		case Location:
		    return pi.sysLocation;
		case Contact:
		    return pi.sysContact;
		case SwVersion:
		    return pi.swVersion;
		case ChassisName:
		    return pi.chassisName;
		case ConfigSignature:
		    return pi.configSignature;
	    case EipRevision:
	        return pi.eipRevision;
		default:
		    return "Huh?";
	    }
	}

	// If getValueAt is a bottle neck then this method comes into action.
	// You should do here what might be time consuming.
	// You may return "null" if you don't want to do something here.
	public Object getValueAtDelayed(int rowIndex, int col, Object rowObject) {
	    // Only Type, Label and Product have delayed values; all other columns and any exception
	    // give null.
	    try {
		DeviceInfo pi = (DeviceInfo)rowObject;

		switch (Column.values()[col]) {
		    case Type:
			return DeviceListView.this.getIcon(pi.image, pi.symbol, pi.objectInfo.guiContainer, null);
		    case Label:
			String s = Translator.instance().getTranslation(pi.objectInfo.name);
			return new CachedAlphaNumericCompareData(s);
		    case Product:
			s = Translator.instance().getTranslation(pi.product);

			return new CachedAlphaNumericCompareData(s);
		    default:
			return null;
		}
	    } catch (Exception ex) {
		return null;
	    }
	}
        /**
         * Gets the device status string at the row.
         * @param row the table row
         * @return DISCOVERING, DELETED or the name of the device's initializing state
         */
        public String getDeviceStatusAtRow(int row) {
            DeviceInfo pi = (DeviceInfo)elements.elementAt(row);
            // A missing or empty product means the device is still being discovered.
            if (pi.product == null || pi.product.isEmpty()) {
                return "DISCOVERING";
            } else {
                GuiContainerAttributes info = null;
                try {
                    // The container lookup failing means the device no longer exists in the
                    // project.
                    info = ProjectCache.instance().getInfo(pi.objectInfo.guiContainer);
                } catch (NoSuchGuiContainerException ex) {
                    return "DELETED";
                }
                // initializingState is used as an ordinal of Device.InitState, and that constant's
                // name is returned.
                return Device.InitState.values()[info.initializingState].toString();
            }
        }
    }
}
