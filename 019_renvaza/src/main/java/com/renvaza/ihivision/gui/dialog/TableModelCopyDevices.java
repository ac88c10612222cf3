/*
 * Lists devices to be copied, one CopyDeviceInfo per row, pairing each source address, name and
 * folder with its destination address and an icon telling where that destination came from. A
 * destination typed by the user wins over a calculated one, and a row with neither shows 0.0.0.0.
 * Static helpers turn IPv4 addresses into unsigned 32-bit numbers and back, so callers can compute
 * the offset between two addresses and apply it to another. Writes go into the shared
 * CopyDeviceInfo objects, and the model notifies the table after a destination change.
 */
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

public class TableModelCopyDevices extends AbstractTableModel {

    public static final int COL_SRC_IP_ADDR = 0;
    public static final int COL_SRC_NAME = 1;
    public static final int COL_SRC_FOLDER = 2;
    public static final int COL_DEST_IP_ADDR = 3;
    public static final int COL_IP_ADDR_TYPE = 4;
    private static final int COL_LAST = COL_IP_ADDR_TYPE;

    /**
     * Counted the same as an empty string when deciding whether a destination is set.
     */
    private static final String NULL_IP_ADDRESS = "0.0.0.0";

    /**
     * May be null; getRowCount then reports zero rows.
     */
    private final List<CopyDeviceInfo> copyDeviceList;

    public TableModelCopyDevices(List<CopyDeviceInfo> copyDeviceList) {
        this.copyDeviceList = copyDeviceList;
    }

    public boolean destIpAddrAlreadyUsed(int row) {
        final CopyDeviceInfo cdi = copyDeviceList.get(row);
        // Reads the flag kept on the row's info object; this model never sets it.
        return cdi.destIpAddrAlreadyUsed;
    }

    @Override
    public int getColumnCount() {
        return COL_LAST + 1;
    }

    @Override
    public int getRowCount() {
        if (copyDeviceList == null) {
            return 0;
        }
        return copyDeviceList.size();
    }

    @Override
    public String getColumnName(int col) {
        final Translator tl = Translator.instance();

        switch (col) {
            case COL_SRC_IP_ADDR:
                return tl.getTranslation("SOURCE_IP_ADDRESS");
            case COL_SRC_NAME:
                return tl.getTranslation("NAME");
            case COL_SRC_FOLDER:
                return tl.getTranslation("FOLDER");
            case COL_DEST_IP_ADDR:
                return tl.getTranslation("COPY_IP_ADDRESS");
            case COL_IP_ADDR_TYPE:
                return tl.getTranslation("TYPE");
            default:
                return "";
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        final CopyDeviceInfo cdi = copyDeviceList.get(row);

        switch (col) {
            case COL_SRC_IP_ADDR:
                // Parsed into an InetAddress to match the column class; an unresolvable value
                // becomes null.
                return TableModelCopyDevices.getInetAddress(cdi.sourceIpAddress);
            case COL_SRC_NAME:
                return Translator.instance().getTranslation(cdi.sourceName);
            case COL_SRC_FOLDER:
                return Translator.instance().getTranslation(cdi.sourceFolder);
            case COL_DEST_IP_ADDR:
                // Precedence is user entry, then calculated value, then the placeholder address.
                if (!TableModelCopyDevices.isEmptyOrNullIpAddress(cdi.destinationIpAddress)) {
                    return cdi.destinationIpAddress;
                } else if (!TableModelCopyDevices.isEmptyOrNullIpAddress(cdi.destinationIpAddressCalculated)) {
                    return cdi.destinationIpAddressCalculated;
                } else {
                    return NULL_IP_ADDRESS;
                }
            case COL_IP_ADDR_TYPE:
                // The icon follows the same precedence as the destination column: user.png for a
                // typed address, calculator.png for a calculated one, empty.png otherwise.
                String iconName = "empty.png";
                if (!TableModelCopyDevices.isEmptyOrNullIpAddress(cdi.destinationIpAddress)) {
                    iconName = "user.png";
                } else if (!TableModelCopyDevices.isEmptyOrNullIpAddress(cdi.destinationIpAddressCalculated)) {
                    iconName = "calculator.png";
                }

                final String it = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
                // The path is the icon theme prefix plus dialog/ plus the file name, scaled to 16
                // by 16; the file name also serves as the icon description.
                return new ImageIcon(Iconkit.instance().getImageScaled(it + "dialog/" + iconName, 16, 16), iconName);
            default:
                return "";
        }
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case COL_SRC_IP_ADDR:
                return InetAddress.class;
            case COL_SRC_NAME:
                return String.class;
            case COL_SRC_FOLDER:
                return String.class;
            case COL_DEST_IP_ADDR:
                return String.class;
            case COL_IP_ADDR_TYPE:
                return ImageIcon.class;
            default:
                // Unknown columns report null rather than a class.
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell is edited in place, so JTable's own editor never calls setValueAt; direct calls
        // can still set the destination.
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Only the destination column is written; values for other columns are ignored.
        if (column == COL_DEST_IP_ADDR) {
            final CopyDeviceInfo cdi = copyDeviceList.get(row);

            final String str = (String) value;

            if (str.isEmpty()) {
                cdi.destinationIpAddress = "";
            } else {
                // getByName accepts a literal address or a host name and getHostAddress stores the
                // numeric form, so a host name is kept as the address it resolves to; unresolvable
                // input clears the entry and the row falls back to the calculated address.
                try {
                    InetAddress ina = InetAddress.getByName(str);
                    cdi.destinationIpAddress = ina.getHostAddress();
                } catch (UnknownHostException ex) {
                    cdi.destinationIpAddress = "";
                }
            }
            // Tells listeners that just this cell changed so the table repaints it.
            fireTableCellUpdated(row, column);
        }
    }

    public List<CopyDeviceInfo> getCopyDeviceList() {
        return copyDeviceList;
    }

    public static boolean isEmptyOrNullIpAddress(String ipAddress) {
        // Expects a non-null string.
        return ipAddress.isEmpty() || ipAddress.equals(NULL_IP_ADDRESS);
    }

    public static InetAddress getInetAddress(String ipAddr) {
        try {
            // A host name may trigger a name lookup; failure yields null instead of an exception.
            return InetAddress.getByName(ipAddr);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static long getIpAddressAsLong(InetAddress addr) {
        byte[] raw = addr.getAddress();
        return ((long) (raw[0] & 0xff) << 24 | (raw[1] & 0xff) << 16 | (raw[2] & 0xff) << 8 | (raw[3] & 0xff)) & 0xFFFFFFFFL;
    }

    public static InetAddress getIpAddress(long addr) {
        byte[] raw = new byte[4];
        // Inverse of getIpAddressAsLong: the low 32 bits are split into four bytes, most
        // significant first.
        raw[0] = (byte) ((addr >> 24) & 0xff);
        raw[1] = (byte) ((addr >> 16) & 0xff);
        raw[2] = (byte) ((addr >> 8) & 0xff);
        raw[3] = (byte) (addr & 0xff);

        try {
            // Four raw bytes give an IPv4 address directly, with no name lookup.
            return InetAddress.getByAddress(raw);
        } catch (UnknownHostException ex) {
            return null;
        }
    }

    public static long getOffset(InetAddress addr1, InetAddress addr2) {
        return getIpAddressAsLong(addr2) - getIpAddressAsLong(addr1);
    }

    public static InetAddress addOffsetToIpAddress(InetAddress addr, long offset) {
        long destIpAddr = (getIpAddressAsLong(addr) + offset) & 0xFFFFFFFFL;
        return getIpAddress(destIpAddr);
    }
}
