/*
 * Maps one table column onto two attributes of an SNMP table row: an IP address and its mask.
 * getValue casts both row values to InetAddress and combines them into a WildCardIpAddress.
 * getWriteableList writes the two parts back in the same order, and the column label is looked up
 * by the address attribute name with the MIB variable prefix.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.utils.WildCardIpAddress;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

/**
 * One table column for an IP address attribute and its mask attribute. The value is a
 * {@link WildCardIpAddress}; writing it sets both attributes.
 */
public class InetAddressMaskElement extends BaseElement implements MtTableModel.MtElement {

    private final String addressName;
    private final String maskName;

    public InetAddressMaskElement(final String addressName, final String maskName) {
        super(addressName, BaseDialogUtilities.getString(BaseDialogUtilities.MIBVAR_PREFIX + addressName));
        this.addressName = addressName;
        this.maskName = maskName;
    }

    @Override
    public String getID() {
        return addressName;
    }

    @Override
    public List<String> getObjectTypeNames() {
        // Names both attributes in the order getWriteableList adds them, address first.
        return Arrays.asList(addressName, maskName);
    }

    @Override
    public TableEntryList getWriteableList(final MibTableEntry mibTableEntry, final Object value) {
        // The value must be a WildCardIpAddress, as getElementClass declares; any other type
        // raises ClassCastException.
        final WildCardIpAddress address = (WildCardIpAddress) value;
        final TableEntryList list = new TableEntryList();
        list.add(addressName, address.getAddress());
        list.add(maskName, address.getMask());
        return list;
    }

    @Override
    public Class<?> getElementClass() {
        return WildCardIpAddress.class;
    }

    @Override
    public Object getValue(final MibTableEntry entry, final int row, final int column) {
        // Both row values are cast to InetAddress, so the row must already hold them as
        // InetAddress objects rather than as octet strings, or a ClassCastException follows.
        return new WildCardIpAddress((InetAddress) entry.getValue(addressName), (InetAddress) entry.getValue(maskName));
    }
}
