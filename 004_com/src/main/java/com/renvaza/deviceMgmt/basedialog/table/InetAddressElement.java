/*
 * Maps one table column onto two attributes of an SNMP table row: an InetAddress and its
 * InetAddressType. getValue pairs the type integer with the address octets in an
 * InetAddressDataObject. getWriteableList splits such an object back into a TableEntryList, and
 * the column label is looked up by the address attribute name with the MIB variable prefix.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.data.InetAddressDataObject;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.util.Arrays;
import java.util.List;

/**
 * One table column for an InetAddress attribute and its InetAddressType attribute. The value is an
 * {@link InetAddressDataObject}; writing it sets both attributes.
 */
public class InetAddressElement extends BaseElement implements MtTableModel.MtElement {

    private final String addressName;
    private final String addressTypeName;

    public InetAddressElement(final String addressName, final String addressTypeName) {
        super(addressName, BaseDialogUtilities.getString(BaseDialogUtilities.MIBVAR_PREFIX + addressName));
        this.addressName = addressName;
        this.addressTypeName = addressTypeName;
    }

    @Override
    public String getID() {
        return addressName;
    }

    @Override
    public List<String> getObjectTypeNames() {
        // The address name comes first here, while getWriteableList adds the type first; the two
        // lists share names but not order.
        return Arrays.asList(addressName, addressTypeName);
    }

    @Override
    public TableEntryList getWriteableList(final MibTableEntry mibTableEntry, final Object value) {
        // The value must be an InetAddressDataObject, matching getElementClass; any other type
        // raises ClassCastException.
        final InetAddressDataObject data = (InetAddressDataObject) value;
        final TableEntryList list = new TableEntryList();
        list.add(addressTypeName, data.getAddressType());
        // The address goes into the list as getAddress returns it, without conversion.
        list.add(addressName, data.getAddress());
        return list;
    }

    @Override
    public Class<?> getElementClass() {
        return InetAddressDataObject.class;
    }

    @Override
    public Object getValue(final MibTableEntry entry, final int row, final int column) {
        // The address is read as an octet string and kept in that form, with no parsing into an
        // InetAddress; row and column are unused.
        return new InetAddressDataObject(entry.getIntegerValue(addressTypeName), entry.getOctetStringValue(addressName));
    }
}
