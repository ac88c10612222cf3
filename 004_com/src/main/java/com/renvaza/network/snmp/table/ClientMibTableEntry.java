package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.VarBind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An entry in a table, identified by its index and extended by a set of values
 * Note this is a managed Entry and cannot be used for setting tables
 *
 *
 */
public class ClientMibTableEntry extends DefaultMibTableEntry {

    /**
     * Creates a MibTableEntry ready to have values applied
     *
     * @param table the parent table that this entry belongs to.
     */
    public ClientMibTableEntry(DefaultMibTable table) throws IllegalArgumentException {
        // The index stays null here until it is set, for example by morphInto through setIndex
        // after the values are copied.
        super(table, (Oid) null);
    }

    /**
     * Values are applied by position: values[i] goes in as attribute id i, so the array must
     * follow the table's attribute order.
     */
    public ClientMibTableEntry(DefaultMibTable table, Oid index, Object values[]) throws IllegalArgumentException {
        super(table, index);
        for (int i = 0; i < values.length; i++) {
            setAttributeValue(i, values[i]);
        }
    }

    /**
     * The index is built from the values inside the super call, because Java requires super to
     * come first; that is why getIndex is static.
     */
    public ClientMibTableEntry(DefaultMibTable table, Object values[]) throws IllegalArgumentException {
        //index aus den Elementen der ValueListe erzeugen-> index attributes ermittellen!
        super(table, getIndex(table, values));

        for (int i = 0; i < values.length; i++) {
            setAttributeValue(i, values[i]);
        }
    }

    public ClientMibTableEntry(ClientTable clientTable, Oid index) {
        super(clientTable, index);
    }

    /**
     * Gets a table entry for a scalar MIB variable
     *
     * @param table the table the entry belongs
     * @param fieldValues the values of the variable
     */
    public static ClientMibTableEntry createScalarEntry(DefaultMibTable table, Object... fieldValues) {
        // Scalars use the single instance index 0, so their field oids end in .0.
        return new ClientMibTableEntry(table, new Oid(0), fieldValues);
    }

    /**
     * Copies the index attributes into a mutable list before deriving the index Oid from the
     * values.
     */
    private static Oid getIndex(DefaultMibTable table, Object values[]) {
        //Bei einer unmanaged muß der Index aus der Liste der IndexAttribute
        // und der Liste der Attribute erzeugt werden
        List index = new ArrayList(Arrays.asList(table.getIndexAttributesArray()));
        //zwischen List und Datenformat wandeln
        Oid returnIndex = initIndexFromIndexValues(index, values);
        return returnIndex;
    }

    /**
     * Maps convenience types to their stored form: MacAddress and String become OctetString, and
     * Oid.NumberValue is unwrapped. All other values, null included, pass through unchanged.
     * String bytes use the platform default charset.
     */
    @Override
    void setAttributeValue(int attributeId, Object value) throws IllegalArgumentException {
        //diverse Datentypen auf native Java Typen mappen
        if (value instanceof MacAddress) {
            value = ((MacAddress) value).toOctetString();
        } else if (value instanceof String) {
            value = new OctetString(((String) value).getBytes());
        } else if (value instanceof Oid.NumberValue) {
            value = ((Oid.NumberValue) value).getValue();
        }
        super.setAttributeValue(attributeId, value);
    }

    /**
     * Gets or sets the value for a single attribute in this entry
     *
     * @param set true to set the value, false to read it
     * @param varBind the Oid of the field and its values with Value=null
     * @return true if processed
     *
     */
    public boolean requestExact(boolean set, VarBind varBind, MibAttribute mibAttribute) {
        if (mibAttribute == null) {
            throw new IllegalArgumentException("");
        }
        // The field oid is the attribute oid followed by this entry's index. For example,
        // attribute 1.3.6.1.2 with index 5 gives 1.3.6.1.2.5.
        Oid fieldOid = new Oid(new Oid[]{mibAttribute.getObjectId(), this.getIndex()});
        try {
            // Only an exact oid match is handled here; false lets the caller try the next entry.
            if (!varBind.getOid().equals(fieldOid)) {
                return false;
            }

            // On GET, write-only attributes are not reported and the method returns false.
            if (set) {
                setAttributeValue(mibAttribute.getObjectId(), varBind.getValue());
                return true;
            } else {
                //dann effektiv nur auf readable setzen
                if (mibAttribute.getAccess() != MibAttribute.Access.WRITE_ONLY) {
                    varBind.setValue(getAttributeValue(mibAttribute.getName()));
                    return true;
                } else {
                    return false;
                }
            }
        } catch (AttributeNotDefinedException e) {
            // An attribute unknown to this entry surfaces as IllegalArgumentException with its
            // name.
            throw new IllegalArgumentException("Attribute not defined in this Entry: " + mibAttribute.getName());
        }
    }

    /**
     * Gets the compatible GET-NEXT value for this entry
     *
     * @param varBind the Oid of the field and its values with Value=null
     * @return true if processed
     *
     */
    public boolean requestNext(VarBind varBind, MibAttribute mibAttribute) {
        if (mibAttribute == null) {
            throw new IllegalArgumentException("");
        }
        Oid fieldOid = new Oid(new Oid[]{mibAttribute.getObjectId(), this.getIndex()});
        try {
            // Unreadable attributes never take part in GET-NEXT.
            if (!mibAttribute.isReadable()) {
                return false;
            }

            // Applies only when the requested oid lies strictly before this field oid; the varbind
            // is then rewritten to the field oid and its value.
            if (!varBind.getOid().isLessThen(fieldOid)) {
                return false;
            }

            varBind.setOid(fieldOid);
            varBind.setValue(getAttributeValue(mibAttribute.getName()));
            return true;
        } catch (AttributeNotDefinedException e) {
            throw new IllegalArgumentException("Attribute not defined in this Entry: " + mibAttribute.getName());
        }
    }

    /**
     * Copies any DefaultMibTableEntry into a new entry for newTable. Only attributes that newTable
     * names and that hold non-null values are copied.
     */
    static ClientMibTableEntry morphInto(ClientTable newTable, MibTableEntry mibTableEntry) {
        if (!(mibTableEntry instanceof DefaultMibTableEntry)) {
            throw new RuntimeException();
        }
        DefaultMibTableEntry old = (DefaultMibTableEntry) mibTableEntry;

        ClientMibTableEntry ret = new ClientMibTableEntry(newTable);

        for (String attr : newTable.getAttributeNames()) {
            Object value = old.getValue2(attr);
            if (value != null) {
                ret.setValue(attr, value);
            }
        }
        //Achtung: ohne index totaler Bullshit
        Oid index1 = old.getIndex();
        if (index1 != null) {
            ret.setIndex(index1);
        }

        return ret;
    }

    /**
     * Gives every table attribute the same defaultValue, whatever its syntax. Does nothing when
     * the table has no attributes.
     */
    public void initVariablesToDefault(Object defaultValue) {
        if (getMibTable().getAttributes() != null) {
            for (ObjectType attribute : getMibTable().getAttributes()) {
                setValue(attribute.getName(), defaultValue);
            }
        }
    }
}
