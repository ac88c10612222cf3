/*
 * Maps one table column onto two integer attributes of an SNMP table row: the ToS bits and their
 * mask. getValue reads both integers into a TOSObject. getWriteableList writes them back as a
 * TableEntryList with the bits first, and the column label is looked up by the bits attribute name
 * with the MIB variable prefix.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.data.TOSObject;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.util.Arrays;
import java.util.List;

/**
 * One table column for the ToS bits attribute and its mask attribute. The value is a
 * {@link TOSObject}; writing it sets both attributes.
 */
public class TOSElement extends BaseElement implements MtTableModel.MtElement {

    private final String bitsName;
    private final String maskName;

    public TOSElement(final String bitsName, final String maskName) {
        super(bitsName, BaseDialogUtilities.getString(BaseDialogUtilities.MIBVAR_PREFIX + bitsName));
        this.bitsName = bitsName;
        this.maskName = maskName;
    }

    @Override
    public String getID() {
        return bitsName;
    }

    @Override
    public List<String> getObjectTypeNames() {
        // Names both attributes in the order getWriteableList adds them, bits first.
        return Arrays.asList(bitsName, maskName);
    }

    @Override
    public TableEntryList getWriteableList(final MibTableEntry mibTableEntry, final Object value) {
        // The value must be a TOSObject, matching getElementClass; any other type raises
        // ClassCastException.
        final TOSObject tos = (TOSObject) value;
        final TableEntryList list = new TableEntryList();
        list.add(bitsName, tos.getBits());
        list.add(maskName, tos.getMask());
        return list;
    }

    @Override
    public Class<?> getElementClass() {
        return TOSObject.class;
    }

    @Override
    public Object getValue(final MibTableEntry entry, final int row, final int column) {
        // Both attributes are read as integers from the same row; row and column are not used.
        return new TOSObject(entry.getIntegerValue(bitsName), entry.getIntegerValue(maskName));
    }
}
