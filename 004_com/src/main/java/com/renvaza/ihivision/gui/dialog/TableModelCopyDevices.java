package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.project.CopyDeviceInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * Table model providing the information of the devices to be copied.
 *
 */
public class TableModelCopyDevices extends AbstractTableModel {

    public static final int COL_SRC_IP_ADDR = 0;
    public static final int COL_SRC_NAME = 1;
    public static final int COL_SRC_FOLDER = 2;
    public static final int COL_DEST_IP_ADDR = 3;
    public static final int COL_IP_ADDR_TYPE = 4;
    private static final int COL_LAST = COL_IP_ADDR_TYPE;

    /**
     * This address and the empty string both count as "no address" for the destination columns.
     */
    private static final String NULL_IP_ADDRESS = "0.0.0.0";

    private final List<CopyDeviceInfo> copyDeviceList;

    public TableModelCopyDevices(List<CopyDeviceInfo> copyDeviceList) {
        this.copyDeviceList = copyDeviceList;
    }

    /** Returns whether the destination IP address is already used by a GUI device in the project
     *
     * @param rowIdx Row index for which the test needs to be made
     * @return true, if the destination IP address is already used by a GUI Device in the project; false otherwise
     */
    public boolean destIpAddrAlreadyUsed(int rowIdx) {
        CopyDeviceInfo copyDeviceInfo = copyDeviceList.get(rowIdx);
        return copyDeviceInfo.destIpAddrAlreadyUsed;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return COL_LAST + 1;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        // A null list gives an empty table. The other methods index into the list without this
        // check.
        if (copyDeviceList == null) {
            return 0;
        } else {
            return copyDeviceList.size();
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int columnIndex) {
        Translator trans = Translator.instance();
        switch(columnIndex) {
            case COL_SRC_IP_ADDR:
              return trans.getTranslation("SOURCE_IP_ADDRESS");
            case COL_SRC_NAME:
                return trans.getTranslation("NAME");
            case COL_SRC_FOLDER:
                return trans.getTranslation("FOLDER");
            case COL_DEST_IP_ADDR:
                return trans.getTranslation("COPY_IP_ADDRESS");
            case COL_IP_ADDR_TYPE:
                return trans.getTranslation("TYPE");
            default:
            return "";
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        CopyDeviceInfo di = copyDeviceList.get(rowIndex);
        switch(columnIndex) {
        case COL_SRC_IP_ADDR:
            // May return null for an address that cannot be resolved. A host name may cause a name
            // lookup on each render.
            return getInetAddress(di.sourceIpAddress);
        case COL_SRC_NAME:
            return Translator.instance().getTranslation(di.sourceName);
        case COL_SRC_FOLDER:
            return Translator.instance().getTranslation(di.sourceFolder);
        case COL_DEST_IP_ADDR:
            // display user entered IP address, but if we don't have this (yet), then the calculated IP address
            if (!TableModelCopyDevices.isEmptyOrNullIpAddress(di.destinationIpAddress)){
                return di.destinationIpAddress;
            } else if (!TableModelCopyDevices.isEmptyOrNullIpAddress(di.destinationIpAddressCalculated)){
                return di.destinationIpAddressCalculated;
            } else {
                return NULL_IP_ADDRESS;
            }
        case COL_IP_ADDR_TYPE:
            // The icon uses the same order as the destination column: user.png, then
            // calculator.png, and empty.png when neither address is set.
            String iconName = "empty.png";
            if (!TableModelCopyDevices.isEmptyOrNullIpAddress(di.destinationIpAddress)){
                iconName = "user.png";
            } else if (!TableModelCopyDevices.isEmptyOrNullIpAddress(di.destinationIpAddressCalculated)){
                iconName = "calculator.png";
            }
            String iconTheme = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
            // The icon is scaled to 16x16, and its file name serves as the icon description.
            return new ImageIcon(Iconkit.instance().getImageScaled(iconTheme + "dialog/" + iconName, 16, 16), iconName);
                default:
        }
        // Also reached for any column index outside 0..4.
        return "";
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case COL_SRC_IP_ADDR:
                return InetAddress.class;
            case COL_SRC_NAME:
            case COL_SRC_FOLDER:
                return String.class;
            case COL_DEST_IP_ADDR:
                return String.class;
            case COL_IP_ADDR_TYPE:
                return ImageIcon.class;
            default:
                return null;
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // No cell is editable from the table, so setValueAt is reached only through direct calls.
        if (columnIndex == COL_DEST_IP_ADDR) {
            return false;
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int colIndex) {
        if (colIndex == COL_DEST_IP_ADDR) {
            CopyDeviceInfo di = copyDeviceList.get(rowIndex);
            // The value must be a String. An empty string clears the user address, so the
            // calculated address shows again.
            String newDestIpAddress = (String)aValue;
            if (newDestIpAddress.isEmpty()) {
                di.destinationIpAddress = "";
            } else {
                try {
                    // A host name is resolved and stored in numeric form. Input that cannot be
                    // resolved clears the entry instead of keeping the text.
                    InetAddress destInetAddr = InetAddress.getByName(newDestIpAddress);
                    di.destinationIpAddress = destInetAddr.getHostAddress();
                } catch (UnknownHostException e) {
                    di.destinationIpAddress = "";
                }
            }
            this.fireTableCellUpdated(rowIndex, colIndex);
        }
    }

    /** @return the list with copy device information
     */
    public List<CopyDeviceInfo> getCopyDeviceList() {
        return copyDeviceList;
    }

    /** Calculates whether the given IP address is empty or equal to the NULL_IP_ADDRESS
     * @param ipAddress IP address to check
     * @return true if the given IP address is empty or equal to the NULL_IP_ADDRESS, otherwise false.
     */
    public static boolean isEmptyOrNullIpAddress(String ipAddress) {
        // The argument must not be null, or isEmpty throws a NullPointerException.
        return (ipAddress.isEmpty() || (ipAddress.equals(NULL_IP_ADDRESS)));
    }

    /** Returns the InetAddress for the given address string.
     *
     * @param ipAddress The IP address or host name to resolve
     *
     * @return The InetAddress, or null if it cannot be resolved
     */
    public static InetAddress getInetAddress(String ipAddress) {
        InetAddress ia = null;
        try {
            ia = InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
            return null;
        }
        return ia;
    }

    /** Returns the InetAddress as a long integer.
    *
    * @param ipAddress The ipaddress to retrieve the long value from
    *
    * @return The IP address as a long integer
    */
    public static long getIpAddressAsLong(InetAddress ipAddress) {
        // Reads only the first four bytes, so only IPv4 addresses give a meaningful value.
        byte addr[] = ipAddress.getAddress();
        return (((long)addr[0] & 0xff) << 24) |
                      (((long)addr[1] & 0xff) << 16) |
                      (((long)addr[2] & 0xff) << 8) |
                      ((long)addr[3] & 0xff & 0xffffffffL);
    }

    /** Returns the InetAddress for an IP address given as a long integer.
     * @param ipAddress The IP address as a long integer
     *
     * @return The InetAddress, or null if it cannot be created
     */
    public static InetAddress getIpAddress(long ipAddress) {
        // This reverses getIpAddressAsLong and uses only the low 32 bits of the value.
        byte addr[] = new byte[4];
        addr[0] = (byte)((ipAddress >> 24) & 0xFF);
        addr[1] = (byte)((ipAddress >> 16) & 0xFF);
        addr[2] = (byte)((ipAddress >> 8) & 0xFF);
        addr[3] = (byte)(ipAddress & 0xFF);
        try {
            // A 4-byte array has a legal length, so getByAddress does not throw and null is not
            // returned here.
            return InetAddress.getByAddress(addr);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /** Gets the delta between two IP addresses in long format.
     *
     * @param a The first IP address
     * @param b The second IP address
     * @return The difference between a and b
     */
    public static long getOffset(InetAddress a, InetAddress b) {
        return getIpAddressAsLong(b) - getIpAddressAsLong(a);
    }

    /** Adds an offset to an existing IP address.
     *
     * @param a The IP address
     * @param offset The offset
     * @return The sum of a and offset
     */
    public static InetAddress addOffsetToIpAddress(InetAddress a, long offset) {
        return getIpAddress((0xFFFFFFFFL & (getIpAddressAsLong(a) + offset)));
    }

}
