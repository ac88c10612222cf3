/*
 * Maps one table column onto two attributes of an SNMP table row: a port number and its operator.
 * getValue reads both integers from the row and bundles them into an ACLPortObject.
 * getWriteableList splits such an object back into a TableEntryList with the port first. The port
 * attribute name serves as the column ID and is also passed to BaseElement.
 */
package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.data.ACLPortObject;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.util.Arrays;
import java.util.List;

/**
 * One table column for a layer 4 port attribute and its operator attribute. The value is an
 * {@link ACLPortObject}; writing it sets both attributes.
 */
public class ACLPortElement extends BaseElement implements MtTableModel.MtElement {

    private final String portName;
    private final String operatorName;

    public ACLPortElement(final String text, final String portName, final String operatorName) {
        super(portName, text);
        this.portName = portName;
        this.operatorName = operatorName;
    }

    @Override
    public String getID() {
        return portName;
    }

    @Override
    public List<String> getObjectTypeNames() {
        // Names both attributes the column covers, in the same order getWriteableList adds them.
        return Arrays.asList(portName, operatorName);
    }

    @Override
    public TableEntryList getWriteableList(final MibTableEntry mibTableEntry, final Object value) {
        // The value must be an ACLPortObject, as getElementClass declares; any other type raises
        // ClassCastException.
        final ACLPortObject port = (ACLPortObject) value;
        final TableEntryList list = new TableEntryList();
        list.add(portName, port.getPort());
        list.add(operatorName, port.getOperator());
        return list;
    }

    @Override
    public Class<?> getElementClass() {
        return ACLPortObject.class;
    }

    @Override
    public Object getValue(final MibTableEntry entry, final int row, final int column) {
        // Both attributes are read as integers from the same row; row and column are not used.
        return new ACLPortObject(entry.getIntegerValue(portName), entry.getIntegerValue(operatorName));
    }
}
