/*
 * Maps one table column onto two attributes of an SNMP table row: a MAC address and its mask.
 * getValue builds a WildCardMacAddress from the two octet strings in the row. getWriteableList
 * converts both parts back to octet strings, so reading and writing use the same form, and the
 * column label is looked up by the address attribute name with the MIB variable prefix.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.utils.WildCardMacAddress;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.util.Arrays;
import java.util.List;

/**
 * One table column for a MAC address attribute and its mask attribute. The value is a
 * {@link WildCardMacAddress}; writing it sets both attributes.
 */
public class MacAddressMaskElement extends BaseElement implements MtTableModel.MtElement {

    private final String addressName;
    private final String maskName;

    public MacAddressMaskElement(final String addressName, final String maskName) {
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
        final WildCardMacAddress address = (WildCardMacAddress) value;
        final TableEntryList list = new TableEntryList();
        // Address and mask are each converted back to octet strings, the same form getValue reads
        // them in.
        list.add(addressName, address.getMacAddress().toOctetString());
        list.add(maskName, address.getMask().toOctetString());
        return list;
    }

    @Override
    public Class<?> getElementClass() {
        return WildCardMacAddress.class;
    }

    @Override
    public Object getValue(final MibTableEntry entry, final int row, final int column) {
        // Both attributes are read as octet strings and handed to WildCardMacAddress unchanged;
        // row and column are unused.
        return new WildCardMacAddress(entry.getOctetStringValue(addressName), entry.getOctetStringValue(maskName));
    }
}
