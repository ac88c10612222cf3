/*
 * Maps one table column onto three attributes of an SNMP table row: an address type, an IPv4
 * address stored as octets and a prefix length. getValue turns the octets into an InetAddress and
 * pairs it with the prefix length in an Inet4CidrAddress. It then wraps that address with the type
 * in an Inet4CidrDataObject. getWriteableList reverses these steps, and the column label is looked
 * up by the address attribute name with the MIB variable prefix.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.data.Inet4CidrDataObject;
import com.renvaza.network.ip.Inet4CidrAddress;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * One table column for an IPv4 address, its InetAddressType and its prefix length attribute. The
 * value is an {@link Inet4CidrDataObject}; writing it sets all three attributes.
 */
public class Inet4CidrElement extends BaseElement implements MtTableModel.MtElement {

    private final String addressTypeName;
    private final String addressName;
    private final String prefixLengthName;

    public Inet4CidrElement(final String addressTypeName, final String addressName, final String prefixLengthName) {
        super(addressName, BaseDialogUtilities.getString(BaseDialogUtilities.MIBVAR_PREFIX + addressName));
        this.addressTypeName = addressTypeName;
        this.addressName = addressName;
        this.prefixLengthName = prefixLengthName;
    }

    @Override
    public String getID() {
        return addressName;
    }

    @Override
    public List<String> getObjectTypeNames() {
        // Lists the attributes this column covers; getWriteableList adds entries for the same
        // three names in this order.
        return Arrays.asList(addressTypeName, addressName, prefixLengthName);
    }

    @Override
    public TableEntryList getWriteableList(final MibTableEntry mibTableEntry, final Object value) {
        final Inet4CidrDataObject data = (Inet4CidrDataObject) value;
        final TableEntryList list = new TableEntryList();
        list.add(addressTypeName, data.getAddressType());
        list.add(addressName, new OctetString(data.getAddress().getIPAddress().getAddress()));
        // The CIDR suffix is widened to long for the Gauge, so a /24 address writes Gauge 24.
        list.add(prefixLengthName, new Gauge((long) data.getAddress().getCIDRSuffix()));
        return list;
    }

    @Override
    public Class<?> getElementClass() {
        return Inet4CidrDataObject.class;
    }

    @Override
    public Object getValue(final MibTableEntry entry, final int row, final int column) {
        try {
            // getByAddress takes only 4 or 16 bytes and does no name lookup; any other length
            // throws UnknownHostException.
            final InetAddress address = InetAddress.getByAddress(entry.getOctetStringValue(addressName).getBytes());
            return new Inet4CidrDataObject(entry.getIntegerValue(addressTypeName),
                    new Inet4CidrAddress(address, ((Number) entry.getValue(prefixLengthName)).intValue()));
        } catch (UnknownHostException ex) {
            // Rethrows unchecked because getValue declares no checked exception, so a bad address
            // length surfaces as IllegalArgumentException.
            throw new IllegalArgumentException(ex);
        }
    }
}
