/*
 * Builds an agent-side view of an SNMP MIB table and answers GET, SET and GET-NEXT requests
 * against the rows it holds. Its columns come either from a list of attribute names or from the
 * leaf children of a parent entry. Rows are ClientMibTableEntry objects kept in tableEntries,
 * re-sorted by index under the table lock on each add, so the first and last rows carry the
 * smallest and highest instance. lowestOid and highestOid bound the column Oids, and
 * findSuccessorForOid uses them with the last index to reject requests past the table's end.
 * RowStatus SETs create or remove rows through processRowStatus, with afterRowCreation as a hook
 * run before a new row is added.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.VarBindException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Client version of a MibTable
 *
 *
 */
public class ClientTable extends DefaultMibTable {

    /**
     * Smallest and largest column Oid among the non-index columns, or among read-only index
     * columns in the parent-name constructor; transient, so they are not serialized with the
     * table.
     */
    private transient Oid lowestOid;
    private transient Oid highestOid;
    /**
     * Filled once by getIndexAttributes2 and reused on every later call.
     */
    private ObjectType[] objectTypeIndexAttributes;

    /**
     * Default constructor.
     */
    public ClientTable() {
        // Uses the global Mib with an empty attribute list.
        super(Mib.getMib(), new String[0]);
    }

    /**
     * Constructor from a list of attribute names.
     *
     * @param attributeNames The names of the attributes in the table that are
     * managed by the table.
     * @throws IllegalArgumentException If the attribute names do not list at
     * least one column from the index object. This happens when it is not
     * possible to construct the index Oid from values managed by the table.
     */
    public ClientTable(String[] attributeNames) throws IllegalArgumentException {
        this(Mib.getMib(), attributeNames);
    }

    /**
     * Constructor from parent.
     *
     * @param parentName the parent object type
     */
    public ClientTable(String parentName) {
        super(parentName);
        // get the list of index atributes in order to
        // filter them out from from the list of usuabble attributes
        // could be either a table object or a single object (augmentation scenario)
        List<String> indexAttributesNames = new ArrayList();
        List<String> attributeNames = new ArrayList();

        MibAttribute entry = Mib.getMib().getMibAttribute(parentName);
        if (entry instanceof ObjectType) {
            ObjectType parent = (ObjectType) entry;
            //indexList is either on the table itself
            indexAttributesNames = parent.getIndexList();
            if (indexAttributesNames == null) {
                //or on the augmented object
                String augmentedObject = parent.getAugments();
                if (augmentedObject != null) {
                    ObjectType augmented = (ObjectType) Mib.getMib().getMibAttribute(augmentedObject);
                    indexAttributesNames = augmented.getIndexList();
                }
            }
            if (indexAttributesNames == null) {
                throw new IllegalArgumentException("Unknown parentName: " + parentName);
            }
        }
        // Only leaf ObjectType children that are not index columns become managed attribute names.
        for (MibAttribute ma : entry.getChildList()) {
            if (indexAttributesNames.contains(ma.getName())) {
                //its an index attribute; ignore
                continue;
            }
            if (ma instanceof ObjectType) {
                if (ma.getChildList().isEmpty()) {
                    attributeNames.add(ma.getFullyQualifiedName());
                }
            }
        }
        // Orders the names by their objectId compareTo rather than by name, so the columns follow
        // their Oid order.
        Collections.sort(attributeNames, new Comparator() {

            public int compare(Object t, Object t1) {
                Oid o1 = Mib.getMib().getAttribute((String) t).getObjectId();
                Oid o2 = Mib.getMib().getAttribute((String) t1).getObjectId();
                return o1.compareTo(o2);
            }
        });

        // When every leaf child is an index column, the table is built from index data alone:
        // initIndices runs first, then setBaseOid sets the Oid bounds from the index columns.
        if (attributeNames.isEmpty()) {
            //every attribute of parent
            MibAttribute parent = Mib.getMib().getAttribute(parentName);
            initIndices(Mib.getMib(), parent);
            if (!(parent instanceof ObjectType)) {
                throw new RuntimeException("Parent: " + parent.getName() + " is not an ObjectType");
            }
            setBaseOid(((ObjectType) parent).getIndexElementList(), parent);
        } else {
            setAttributeNames(Mib.getMib(), attributeNames.toArray(new String[0]));
        }
    }

    /**
     * Picks a zero value by the first encoding test that matches, in this order; e.g. a syntax
     * encoded as Gauge yields Gauge(0). A syntax that matches none gives null, and addTableEntry
     * then leaves that column unset.
     */
    static Object getDefaultValue(Syntax syntaxn) throws OidException, IllegalArgumentException {
        Object defVal = null;
        if (syntaxn.isEncodedAsObjectIdentifier()) {
            defVal = new Oid("0.0");
        } else if (syntaxn.isEncodedAsGauge()) {
            defVal = new Gauge(0L);
        } else if (syntaxn.isEncodedAsCounter()) {
            defVal = new Counter(0L);
        } else if (syntaxn.isEncodedAsCounter64()) {
            defVal = new Counter64(0L);
        } else if (syntaxn.isEncodedAsInteger()) {
            defVal = new Integer(0);
        } else if (syntaxn.isEncodedAsIpAddress()) {
            defVal = InetAddressUtility.NULL_ADDRESS;
        } else if (syntaxn.isEncodedAsOctetString()) {
            defVal = OctetString.EMPTY;
        } else if (syntaxn.isEncodedAsTimeTicks()) {
            defVal = new TimeTicks(0L);
        }
        return defVal;
    }

    /**
     * Only index elements that resolve in the Mib, are not writable and sit directly under the
     * given parent widen the bounds. Any exception on the way is rethrown as a RuntimeException
     * naming the parent.
     */
    private void setBaseOid(List<ObjectType.IndexElement> indexElementList, MibAttribute parent) {
        try {
            for (ObjectType.IndexElement ie : indexElementList) {
                ObjectName on = new ObjectName(ie.getName(), parent.getNamespace());
                MibAttribute actual = Mib.getMib().getMibAttribute(on);
                if (actual != null) {
                    if (!actual.isWriteable()) {
                        if (actual.getParent().equals(parent)) {
                            if (lowestOid == null) {
                                lowestOid = actual.getObjectId();
                            } else if (actual.getObjectId().isLessThen(lowestOid)) {
                                lowestOid = actual.getObjectId();
                            }
                            if (highestOid == null) {
                                highestOid = actual.getObjectId();
                            } else if (highestOid.isLessThen(actual.getObjectId())) {
                                highestOid = actual.getObjectId();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Base Oid of: " + parent.getName() + " cannot be defined", e);
        }
    }

    /**
     * This constructor is for creating a table from a subtree of a parent
     * attribute, or all instance attributes. An example for the FIRST situation
     * would be lldpLocalSystemData to create a table of all attributes of
     * LldpLocalSystemData entry.
     *
     * @param mib The MIB definition to use.
     * @param attributeNames List of the names to retrieve. All must be attributes and
     * from the same definition subtree.
     * @throws IllegalArgumentException If no attribute names or if any of the
     * given names are not marked as instance to the parent.
     */
    public ClientTable(Mib mib, String[] attributeNames) throws IllegalArgumentException {
        super(mib, attributeNames);
    }

    @Override
    public MibTableEntry createEntry(Oid index) {
        return new ClientMibTableEntry(this, index);
    }

    @Override
    MibAttribute setAttributeNames(Mib mib, String[] attributeNames) throws IllegalArgumentException {
        // After the base class registers the columns, the bounds are widened over the non-index
        // columns. They are not reset first, so bounds set earlier stay part of the range.
        MibAttribute tableAttribute = super.setAttributeNames(mib, attributeNames);
        for (int i = 0; i < getAttributes().length; i++) {
            ObjectType attr = getAttributes()[i];
            if (!isIndexAttribute(attr.getName())) {
                if (lowestOid == null) {
                    lowestOid = attr.getObjectId();
                } else if (attr.getObjectId().isLessThen(lowestOid)) {
                    lowestOid = attr.getObjectId();
                }
                if (highestOid == null) {
                    highestOid = attr.getObjectId();
                } else if (highestOid.isLessThen(attr.getObjectId())) {
                    highestOid = attr.getObjectId();
                }
            }
        }
        if (lowestOid != null) {
            // Both bounds are cut to lowestOid's size minus one and must be equal, so all managed
            // columns have to share one parent entry; columns of two different entries make the
            // constructor throw.
            int pos = lowestOid.getSize();
            if (!lowestOid.getOidFromStart(pos - 1).equals(highestOid.getOidFromStart(pos - 1))) {
                throw new RuntimeException("DefaultMibTable.initialize: Can only manage Attributes of one subtree");
            }
        }
        return tableAttribute;
    }

    /**
     * Adds the row with unset columns filled by defaults.
     */
    public void addTableEntry(ClientMibTableEntry value) throws IllegalArgumentException {
        addTableEntry(value, true);
    }

    /**
     * Unset columns get the MIB DEFVAL first, and a NullPointerException from getDefaultValue is
     * treated as having none. Without one, the syntax-based zero is used. The row is then rejected
     * if its index already exists.
     */
    public void addTableEntry(ClientMibTableEntry value, boolean initWithDefaultValues) throws IllegalArgumentException {
        if (getAttributes() != null) {
            for (ObjectType attr : getAttributes()) {
                if (value.getAttributeValue(attr.getName()) == null && initWithDefaultValues) {
                    //attributeswerte in value auf defaultwert setzen wenn noch nicht geschehen
                    Object defVal = null;
                    try {
                        defVal = attr.getDefaultValue();
                    } catch (NullPointerException e) {
                        //kein default definiert, ignorieren
                    }
                    if (defVal == null) {
                        LOGGER.log(Level.FINE, "no default value defined for: {0}", attr.getFullyQualifiedName());
                        defVal = getDefaultValue(attr.getSyntax());
                    }
                    if (defVal != null) {
                        value.setAttributeValue(attr.getObjectId(), defVal);
                    }
                }
            }
        }
        try {
            // getEntry succeeding means the index is taken; its MibTableEntryException is the
            // normal case of a free index.
            getEntry(value.getIndex(), 1);
            throw new IllegalArgumentException("Entry with instance is already defined: " + value.getMibTable().getName());
        } catch (MibTableEntryException mtee) {
            //no entry with this index yet
        }
        // The old count is taken before the add so the EntryCount event carries the old and new
        // sizes.
        int size = tableEntries.size();
        synchronized (getTableLock()) {
            tableEntries.add(value);
            // Re-sorting on every add keeps getEntryAtIndex(0) the smallest instance and the last
            // position the highest, which the instance getters and findSuccessorForOid rely on.
            Collections.sort(tableEntries, new MibTableEntry.IndexComparator());
        }
        changes.firePropertyChange("EntryCount", size, tableEntries.size());
        changes.firePropertyChange("Added", null, value);
    }

    /**
     * Returns null for an empty table, otherwise the index of the first sorted row.
     */
    public Oid getSmallestInstance() {
        if (tableEntries.isEmpty()) {
            return null;
        } else {
            return getEntryAtIndex(0).getIndex();
        }
    }

    /**
     * Returns null for an empty table, otherwise the index of the last sorted row.
     */
    public Oid getHighestInstance() {
        if (tableEntries.isEmpty()) {
            return null;
        } else {
            return getEntryAtIndex(tableEntries.size() - 1).getIndex();
        }
    }

    public Oid getSmallestBaseOid() {
        return lowestOid;
    }

    public Oid getHighestBaseOid() {
        return highestOid;
    }

    /**
     * True when the Oid falls under any managed column or under any index column.
     */
    public boolean checkOid(Oid oid) {
        if (getAttributes() != null) {
            for (ObjectType o : getAttributes()) {
                if (oid.beginsWith(o.getObjectId())) {
                    return true;
                }
            }
        }
        if (getIndexAttributesArray() != null) {
            for (IndexAttribute ia : getIndexAttributesArray()) {
                if (oid.beginsWith(ia.getAttribute().getObjectId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Oids outside the parent attribute give false, which means the table does not own them.
     * RowStatus create or destroy values go to processRowStatus. Otherwise each row is tried for
     * the first column whose Oid prefixes the request. An empty table or a request no row matches
     * gets NO_SUCH_INSTANCE and still returns true.
     */
    public boolean requestExact(VarBind varBind, boolean set) throws SnmpException {
        Object val = varBind.getValue();
        if (!varBind.getOid().beginsWith(getParentAttribute().getObjectId())) {
            return false; //not in this table
        }
        // The RowStatus test runs whenever a value is present, so a GET whose varbind already has
        // a value is checked too. The Mib lookup is cast to ObjectType.
        if (val != null && ((ObjectType) Mib.getMib().getMibAttribute(varBind.getOid())).getSyntax().isRowStatus()
                && (val.equals(SNMPv2_TC.RowStatus.CREATE_AND_GO) || val.equals(SNMPv2_TC.RowStatus.CREATE_AND_WAIT)
                || val.equals(SNMPv2_TC.RowStatus.DESTROY))) {
            //rowStatus processing
            return processRowStatus(Mib.getMib().getMibAttribute(varBind.getOid()).getObjectId(), varBind.getOid(), val);
        } else {
            if (tableEntries.size() == 0) {
                varBind.setValue(VarBind.NO_SUCH_INSTANCE);
                return true;
            }
            Oid oid = varBind.getOid();
            // A table with no non-index columns serves its index columns instead.
            ObjectType[] targetAttributes = attributes != null ? attributes : getIndexAttributes2();
            for (int i = 0; i < targetAttributes.length; i++) {
                if (oid.beginsWith(targetAttributes[i].getObjectId())) {
                    //gehört zu den konfigurier/lesbaren attributen dieser table, also:
                    for (int j = 0; j < tableEntries.size(); j++) {
                        if (((ClientMibTableEntry) getEntryAtIndex(j)).requestExact(set, varBind, targetAttributes[i])) {
                            return true;
                        }
                    }
                }
            }
            varBind.setValue(VarBind.NO_SUCH_INSTANCE);
            return true;
        }
    }

    /**
     * The row index is the arcs after the column Oid; e.g. a RowStatus column ending in .5 and a
     * request Oid ending in .5.7 give index 7. Create fills every column with its default, decodes
     * the index columns from the index, stores the requested status, runs the hook and adds the
     * row, which throws if the index exists. Destroy removes the row by that index.
     */
    private boolean processRowStatus(Oid eventOid, Oid oid, Object val) throws SnmpException {
        Oid ret = oid.subOid(eventOid.getSize(), oid.getSize());
        if (val.equals(SNMPv2_TC.RowStatus.CREATE_AND_GO) || val.equals(SNMPv2_TC.RowStatus.CREATE_AND_WAIT)) {
            ClientMibTableEntry entry = new ClientMibTableEntry(this, ret, new Object[0]);
            for (ObjectType attr : getAttributes()) {
                Object defVal = null;
                try {
                    defVal = attr.getDefaultValue();
                } catch (NullPointerException e) {
                    //kein default definiert, ignorieren
                }
                if (defVal == null) {
                    System.err.println("WARNING: no default value defined for: " + attr.getFullyQualifiedName());
                    defVal = getDefaultValue(attr.getSyntax());
                }
                entry.setAttributeValue(attr.getObjectId(), defVal);
            }
            //Keys initialisieren
            for (DefaultMibTable.IndexAttribute l : getIndexAttributesArray()) {
                // Index column values are decoded back out of the new row's index so the row holds
                // its own keys.
                entry.setValue(l.getName(), DefaultMibTableEntry.getValueFromIndex(l.getName(), ret, indexAttributes));
            }
            //Status Job erledigt
            entry.setAttributeValue(eventOid, val);
            afterRowCreation(entry);
            addTableEntry(entry);
            return true;
        } else if (val.equals(SNMPv2_TC.RowStatus.DESTROY)) {
            this.removeEntry(ret);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs after defaults, keys and status are set and before the row joins the table; empty here.
     */
    protected void afterRowCreation(ClientMibTableEntry entry) {
        //do nothing here
    }

    /**
     * Tests whether this table's lowest column Oid lies within the other table's column bounds, as
     * Oid.isBetween defines it.
     */
    public boolean isBetween(ClientTable ot1) {
        return this.getSmallestBaseOid().isBetween(ot1.getSmallestBaseOid(), ot1.getHighestBaseOid());
    }

    /**
     * Pairs a row with a column. Its Oid is the column Oid followed by the row index, and its
     * value is read on each call.
     */
    public static class Node {

        private MibTableEntry entry;
        private MibAttribute attribute;

        Node(MibTableEntry entry, MibAttribute attribute) {
            this.entry = entry;
            this.attribute = attribute;
        }

        public Oid getOid() {
            return new Oid(new Oid[]{attribute.getObjectId(), entry.getIndex()});
        }

        public Object getValue() {
            return entry.getValue2(attribute.getName());
        }
    }

    /**
     * GET-NEXT search over columns in array order and rows in sorted index order. The first
     * column-plus-index Oid greater than the request with a non-null value wins. E.g. with columns
     * .2 and .3 and rows 1 and 2, a request for .2.2 skips column .2, because .2.2 is not below
     * .2.2, and returns .3.1.
     */
    public Node findSuccessorForOid(Oid oid) {
        if (tableEntries.isEmpty()) {
            return null;
        }
        Oid tableEnd = getHighestInstance();
        // A request at or beyond the highest column with the last index has no successor here.
        if (!oid.isLessThen(new Oid(new Oid[]{getHighestBaseOid(), tableEnd}))) {
            //Garantie: Oid außerhalb dieses Objektes
            return null;
        }

        ObjectType[] targetAttributes;
        if (attributes == null) {
            //Tabelle hat KEINE eigenen Innendaten -> Tab + Ind auswerten!
            targetAttributes = getIndexAttributes2();
        } else {
            targetAttributes = attributes;
        }
        for (MibAttribute attr : targetAttributes) {
            if (!attr.isReadable()) {
                continue;
            }
            // A column is skipped when the request is not below its Oid with the highest index,
            // since none of its rows can follow the request.
            Oid index2 = new Oid(new Oid[]{attr.getObjectId(), tableEnd});
            //Garantie: Oid muß vor diesem Oid liegen
            if (!oid.isLessThen(index2)) {
                continue;
            }

            for (int i = 0; i < tableEntries.size(); i++) {
                ClientMibTableEntry entry = (ClientMibTableEntry) getEntryAtIndex(i);
                Oid currentOid = new Oid(new Oid[]{attr.getObjectId(), entry.getIndex()});
                if (oid.isLessThen(currentOid)) {
                    //hier liegt das gesuchte Ziel
                    Node next = new Node(entry, attr);
                    // A row whose value is null or raises NoSuchObject or NoSuchInstance is passed
                    // over, and the search moves on to the next row.
                    try {
                        if (next.getValue() != null) {
                            return next;
                        }
                    } catch (VarBindException.NoSuchObjectException ex) {
                    } catch (VarBindException.NoSuchInstanceException ex) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when the Oid begins with the Oid of any of the given attributes.
     */
    private boolean matches(Oid oid, MibAttribute[] targetAttributes) {
        for (int i = 0; i < targetAttributes.length; i++) {
            if (oid.beginsWith(targetAttributes[i].getObjectId())) {
                //DAS sind unsere Attribute!
                return true;
            }
        }
        return false;
    }

    /**
     * GETNEXT Prozessierung
     *
     * @throws SnmpException
     */
    public boolean requestNext(VarBind varBind) throws SnmpException {
        Node next = findSuccessorForOid(varBind.getOid());
        if (next != null) {
            varBind.setOid(next.getOid());
            varBind.setValue(next.getValue());
            return true;
        }
        return false;
    }

    /**
     * Built once from the index attribute array and cached in objectTypeIndexAttributes.
     */
    private ObjectType[] getIndexAttributes2() {
        if (objectTypeIndexAttributes == null) {
            objectTypeIndexAttributes = new ObjectType[getIndexAttributesArray().length];
            for (int i = 0; i < objectTypeIndexAttributes.length; i++) {
                objectTypeIndexAttributes[i] = getIndexAttributesArray()[i].getAttribute();

            }
        }
        return objectTypeIndexAttributes;
    }

    /**
     * Rebuilds the table through the parent-name constructor, then sets the old table's attribute
     * names. Each old row is converted by ClientMibTableEntry.morphInto, and addTableEntry fills
     * its unset columns with defaults. A table that is not a DefaultMibTable throws.
     */
    public static ClientTable morphInto(MibTable oldTable) {
        if (!(oldTable instanceof DefaultMibTable)) {
            throw new RuntimeException();
        }
        ClientTable ret = new ClientTable(((DefaultMibTable) oldTable).getName());
        if (((DefaultMibTable) oldTable).getName().equals("hm2UserConfigEntry")) {
            System.out.println("hm2UserConfigEntry");
        }
        ret.setAttributeNames(Mib.getMib(), ((DefaultMibTable) oldTable).getAttributeNames());
        Iterator it = oldTable.getIterator();
        while (it.hasNext()) {
            MibTableEntry entry = (MibTableEntry) it.next();
            ret.addTableEntry(ClientMibTableEntry.morphInto(ret, entry));
        }
        return ret;
    }
}
