/*
 * Presents one row of a joined table as a single entry built from a master-table entry in slot 0
 * and one entry per client table in the later slots. A client entry is found in one of two ways:
 * by scanning the client table with a boolean RPN expression, or by looking up an index that
 * OidBuilder computes from this entry. Reads, writes, reloads and diffs are passed to whichever
 * held entry owns the attribute name. The entry listens to each entry it attaches itself to and
 * re-fires their property changes through its own change support, so observers of the joined row
 * see changes from every part.
 */
package com.renvaza.network.snmp.table;

import com.a.a.a.a.a;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class JoinedMibTableEntry extends AbstractMibTableEntry implements PropertyChangeListener {

    private static final Logger LOGGER = Logger.getLogger(JoinedMibTableEntry.class.getName());
    private JoinedMibTable jmTable;
    /**
     * Slot 0 holds the master entry and slot i (i ≥ 1) holds the entry for client table i-1. A
     * client slot is null while no matching client entry has been assigned, and the whole array is
     * null after the index constructor until reload or getTableEntry builds it.
     */
    private MibTableEntry[] clientEntries;

    /**
     * Leaves clientEntries null, so the slots are only created later from this index by
     * initEntries.
     */
    public JoinedMibTableEntry(final JoinedMibTable mibTable, final Oid index) {
        super(index);
        this.jmTable = mibTable;
    }

    @Override
    public boolean isEqual(final MibTableEntry e) {
        // The other entry must be a JoinedMibTableEntry; arrays of different length make the
        // entries unequal at once.
        if (clientEntries.length != ((JoinedMibTableEntry) e).clientEntries.length) {
            return false;
        }
        for (int i = 0; i < clientEntries.length; i++) {
            MibTableEntry other = ((JoinedMibTableEntry) e).clientEntries[i];
            // Two null slots count as equal and a null slot paired with a non-null one as unequal;
            // otherwise the slots decide through their own isEqual.
            if (clientEntries[i] == null || other == null ? clientEntries[i] != other : !clientEntries[i].isEqual(other)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used when the master row already exists: the array gets the master slot plus one slot per
     * client table, the client slots stay null until refreshAssignment fills them, and the index
     * is copied from the master entry.
     */
    JoinedMibTableEntry(final JoinedMibTable mibTable, final MibTableEntry entry) {
        this.jmTable = mibTable;
        this.clientEntries = new MibTableEntry[mibTable.getClientTables().length + 1];
        this.clientEntries[0] = entry;
        this.clientEntries[0].addPropertyChangeListener(this);
        this.setIndex(entry.getIndex());
    }

    @Override
    public JoinedMibTable getMibTable() {
        return jmTable;
    }

    /**
     * Assigns client slots from the current master entry, with client table i going into slot i+1.
     * A slot is only overwritten when a match is found, so on a failed lookup the slot keeps
     * whatever it held before.
     */
    void refreshAssignment() {
        // Master entry ist bereits aktuell.
        MibTableEntry masterEntry = clientEntries[0];

        // Für alle weiteren Client-Objekte werden die Client-Indizes neu berechnet.
        if (masterEntry != null) {
            for (int i = 0; i < jmTable.getClientTables().length; i++) {
                JoinedMibTable.ClientTable clientTable = jmTable.getClientTables()[i];
                String expression = jmTable.getClientTables()[i].getOidBuilderExpression();
                MibTableEntry temp = null;
                try {
                    MibTable currentTable = jmTable.getClientTables()[i].getTable();
                    // Wenn ein boolesche Expression angegeben ist, dann
                    // wird über die Table iteriert und der MibTableEntry gesucht,
                    // der der booleschen Formel entspricht. Wird ein Eintrag gefunden, der dieser Formel
                    // entspricht, dann wird der Iterator damit verlassen.
                    if (clientTable.getBooleanExpression() != null) {
                        try {
                            RPNEntryExpression rpnexp = new RPNEntryExpression(clientTable.getBooleanExpression());
                            Iterator<MibTableEntry> iter = currentTable.getIterator();
                            while (iter.hasNext()) {
                                temp = iter.next();
                                // The first entry for which the expression holds is kept and later
                                // matches are ignored; if nothing matches, temp is reset to null
                                // after the last entry.
                                if (rpnexp.evaluate(temp).isTrue(this)) {
                                    break;
                                } else {
                                    temp = null;
                                }
                            }
                        } catch (Exception ex) {
                            // Any exception while parsing or evaluating the expression is printed
                            // and ends the scan of this client table.
                            ex.printStackTrace();
                        }
                    } else {
                        // Ansonsten wird über den OidBuilder der zum Master Entry korrespondierende Index berechnet,
                        // um den MibTableEntry zu finden, der zum Master passt.
                        temp = currentTable.getEntry(getClientIndex(masterEntry, expression), clientTable.getCompare());
                    }
                } catch (MibTableEntryException ex) {
                    // An entry missing from the client table just leaves this slot unchanged.
                    temp = null;
                } catch (AttributeNotDefinedException ex) {
                    // An undefined attribute is logged as a warning, and the slot is likewise left
                    // unchanged.
                    LOGGER.warning(ex.toString());
                    temp = null;
                }
                if (temp != null) {
                    temp.addPropertyChangeListener(this);
                    clientEntries[i + 1] = temp;
                }
            }
        }
    }

    /**
     * The entry argument is not used: the index comes only from evaluating the OidBuilder
     * expression against this joined entry, which is why callers may pass null.
     */
    private Oid getClientIndex(final MibTableEntry entry, final String expression) {
        return OidBuilder.evaluate(expression, this);
    }

    private void initMasterEntry() {
        // Recreates the master entry with this entry's own index; the master table must be a
        // DefaultMibTable for the cast to succeed.
        clientEntries[0] = new DefaultMibTableEntry((DefaultMibTable) jmTable.getMasterTable(), getIndex());
        clientEntries[0].addPropertyChangeListener(this);
    }

    private void initClientEntry(final int i) {
        JoinedMibTable.ClientTable table = jmTable.getClientTables()[i - 1];
        // Slot i belongs to client table i-1, and its index is computed from the client table's
        // OidBuilder expression.
        clientEntries[i] = new DefaultMibTableEntry(table.getTable(), getClientIndex(clientEntries[0], table.getOidBuilderExpression()));
        clientEntries[i].addPropertyChangeListener(this);
    }

    private void initEntries() {
        // Discards all previous slots and builds fresh DefaultMibTableEntry objects for the master
        // and for every client table; none of them is reloaded here, and afterwards no slot is
        // null.
        clientEntries = new MibTableEntry[jmTable.getClientTables().length + 1];

        clientEntries[0] = new DefaultMibTableEntry((DefaultMibTable) jmTable.getMasterTable(), getIndex());
        clientEntries[0].addPropertyChangeListener(this);
        for (int j = 1; j < clientEntries.length; j++) {
            clientEntries[j] = new DefaultMibTableEntry(jmTable.getClientTables()[j - 1].getTable(), getClientIndex(clientEntries[0], jmTable.getClientTables()[j - 1].getOidBuilderExpression()));
            clientEntries[j].addPropertyChangeListener(this);
        }
    }

    /**
     * Returns true as soon as any client table is joined by a boolean expression instead of an
     * index expression; reload uses this to decide on a full table refresh.
     */
    private boolean containsEntryPositionRelationsship() {
        for (int i = 0; i < jmTable.getClientTables().length; i++) {
            if (jmTable.getClientTables()[i].getBooleanExpression() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * For a null slot, adds a path made from that client table's name and its computed index
     * unless the name is already in knownFailedTables; a non-null slot adds its own invalid
     * values.
     */
    void getInvalidValueElements(final List<OIDPath> newInvalidList, final List<String> knownFailedTables) {
        for (int i = 0; i < clientEntries.length; i++) {
            if (clientEntries[i] == null) {
                if (!knownFailedTables.contains(jmTable.getClientTables()[i - 1].getTable().getName())) {
                    OIDPath np = OIDPath.create(jmTable.getClientTables()[i - 1].getTable().getName(), getClientIndex(null, jmTable.getClientTables()[i - 1].getOidBuilderExpression()));
                    newInvalidList.add(np);
                }
            } else {
                clientEntries[i].getInvalidValueElements(newInvalidList);
            }
        }
    }

    @Override
    public void getInvalidValueElements(final List<OIDPath> newInvalidList) {
        // Unlike the package-private overload, a null slot is reported with this entry's own index
        // and is never filtered against known failed tables.
        for (int i = 0; i < clientEntries.length; i++) {
            if (clientEntries[i] == null) {
                OIDPath np = OIDPath.create(jmTable.getClientTables()[i - 1].getTable().getName(), this.getIndex());
                newInvalidList.add(np);
            } else {
                clientEntries[i].getInvalidValueElements(newInvalidList);
            }
        }
    }

    @Override
    @a
    public void reload() throws InterruptedException, TimeoutPduException, SnmpException, ErrorPduException {
        // testen, ob relative Positionen bei Clienttable verwendet wird -
        // wenn ja, dann gibt es nichts anderes zu tun, als die gesamte Tabelle zu laden!
        // sonst die übliche Entries pflegen, damit die index-Basierte Verwaltung rockt.
        if (containsEntryPositionRelationsship()) {
            // With a boolean-expression join, client entries cannot be derived from the index, so
            // the whole joined table is refreshed and the slots are rebuilt.
            this.getMibTable().refreshTable();
            clientEntries = new MibTableEntry[jmTable.getClientTables().length + 1];

            try {
                MibTableEntry entry = jmTable.getMasterTable().getEntry(this.getIndex(), 1);
                clientEntries[0] = entry;
                clientEntries[0].addPropertyChangeListener(this);
                // The master must be in slot 0 before refreshAssignment runs, because client
                // matching starts from it.
                refreshAssignment();
            } catch (MibTableEntryException ex) {
                throw new RuntimeException();
            }
        } else {
            // This is the first reload of an entry made by the index constructor: all slots are
            // created and then each one is reloaded.
            if (clientEntries == null) {
                initEntries();
                for (int i = 0; i < clientEntries.length; i++) {
                    clientEntries[i].reload();
                }
            } else {
                for (int i = 0; i < clientEntries.length; i++) {
                    if (clientEntries[i] != null) {
                        clientEntries[i].reload();
                    } else {
                        // A missing master is recreated with this entry's index, and a missing
                        // client entry is recreated from its index expression; either way it is
                        // loaded straight away.
                        if (i == 0) {
                            this.initMasterEntry();
                            clientEntries[0].reload();
                        } else {
                            this.initClientEntry(i);
                            clientEntries[i].reload();
                        }
                    }
                }
            }
        }
    }

    @Override
    public Object getValue2(final String name) throws AttributeNotDefinedException, VarBindException {
        // For an alias, the alias's MIB variables are tried in order, and the first variable held
        // by any slot (searched from the master onward) supplies the value. Null is returned when
        // no slot holds the name, when the alias is unknown, or when the slots are not built yet.
        if (isAlias(name)) {
            AbstractMibTable.Alias alias = this.getMibTable().getAlias(name);
            if (alias != null) {
                for (String atname : alias.getMibVariables()) {
                    if (clientEntries != null) {
                        for (int i = 0; i < clientEntries.length; i++) {
                            if (clientEntries[i] != null && clientEntries[i].containsAttributeName(atname)) {
                                return clientEntries[i].getValue2(atname);
                            }
                        }
                    }
                }
            }
        } else {
            if (clientEntries != null) {
                for (int i = 0; i < clientEntries.length; i++) {
                    if (clientEntries[i] != null && clientEntries[i].containsAttributeName(name)) {
                        return clientEntries[i].getValue2(name);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent arg0) {
        // Nothing is re-fired while the superclass's change support is null. The event is re-fired
        // with the same name and values; PropertyChangeSupport drops it when old and new are equal
        // and non-null.
        if (changes != null) {
            changes.firePropertyChange(arg0.getPropertyName(), arg0.getOldValue(), arg0.getNewValue());
        }
    }

    /**
     * Returns the first slot that holds the name. If none does, all slots are rebuilt by
     * initEntries, discarding loaded entries, and searched again; null is returned when the name
     * is still not found.
     */
    private MibTableEntry getTableEntry(final String name) {
        if (clientEntries != null) {
            for (int i = 0; i < clientEntries.length; i++) {
                if (clientEntries[i] != null && clientEntries[i].containsAttributeName(name)) {
                    return clientEntries[i];
                }
            }
        }
        initEntries();
        for (int i = 0; i < clientEntries.length; i++) {
            if (clientEntries[i].containsAttributeName(name)) {
                return clientEntries[i];
            }
        }
        return null;
    }

    /**
     * Write values to SNMP Agent. The properties are grouped by the client entry that holds them and each
     * group is written through that entry. Both lists are emptied by this call.
     *
     * @param properties names of the properties to write
     * @param values values to write; the value at an index belongs to the property at the same index
     * @param retries retries passed on to the client entries
     * @param timeout timeout passed on to the client entries
     * @throws java.lang.IllegalArgumentException The lengths of <b>properties</b> and <b>values</b> differ.
     */
    @a
    @Override
    public synchronized void writeValue(final List<String> properties, final List<Object> values, final Integer retries, final Integer timeout) throws InterruptedException, TimeoutPduException, AttributeNotDefinedException, ErrorPduException, SnmpException {
        if (properties.size() != values.size()) {
            throw new IllegalArgumentException("Length of property-list and value-list differ.");
        }
        // Each pass takes the first remaining property, finds its owning slot, and moves every
        // remaining property owned by that same slot into one batch, which is written in a single
        // call. For example, properties [a, b, c], with a and c in the master and b in a client,
        // give the batches [a, c] and then [b].
        while (!properties.isEmpty()) {
            ArrayList<String> props = new ArrayList<String>();
            ArrayList<Object> vals = new ArrayList<Object>();
            DefaultMibTableEntry entry = null;
            Iterator<Object> iterOfValues = values.iterator();
            Iterator<String> iterOfProps = properties.iterator();
            while (iterOfProps.hasNext()) {
                String p = iterOfProps.next();
                Object v = iterOfValues.next();
                if (entry == null) {
                    entry = (DefaultMibTableEntry) getTableEntry(p);
                    props.add(p);
                    vals.add(v);
                    iterOfProps.remove();
                    iterOfValues.remove();
                } else {
                    if (entry.equals(getTableEntry(p))) {
                        iterOfProps.remove();
                        iterOfValues.remove();
                        props.add(p);
                        vals.add(v);
                    }
                }
            }
            // The owning slot must be a DefaultMibTableEntry; the batch is written through it with
            // the caller's retries and timeout.
            entry.writeValue(props, vals, retries, timeout);
        }

    }

    @Override
    public void setValue(final String name, final Object o) throws AttributeNotDefinedException {
        // The first non-null slot that holds the name takes the value; if no slot holds it,
        // AttributeNotDefinedException is thrown.
        for (int i = 0; i < clientEntries.length; i++) {
            MibTableEntry temp = clientEntries[i];
            if (temp != null && temp.containsAttributeName(name)) {
                temp.setValue(name, o);
                return;
            }
        }
        throw new AttributeNotDefinedException(name);
    }

    public void setAttributeValue(final Oid index, final Object obj) {
        throw new RuntimeException("");
    }

    @Override
    public boolean containsAttributeName(final String arg0) {
        // The answer comes from the joined table's attribute set, not from the slots, so it can be
        // true while the owning slot is null.
        return jmTable.containsAttributeName(arg0);
    }

    @a
    @Override
    public Object reloadValue2(final String property) throws AttributeNotDefinedException, InterruptedException, TimeoutPduException, ErrorPduException, SnmpException {
        // Goes through getTableEntry, which may rebuild all slots when no current slot holds the
        // property.
        MibTableEntry entry = getTableEntry(property);
        return entry.reloadValue2(property);
    }

    @Override
    public Oid getIndex(final String property) {
        // Master attributes use this entry's own index. Client attributes use the first client
        // table that holds the name, with its OidBuilder expression evaluated against this entry;
        // any other name gives IllegalArgumentException.
        if (!getMibTable().getMasterTable().containsAttributeName(property)) {
            for (JoinedMibTable.ClientTable table : getMibTable().getClientTables()) {
                if (table.getTable().containsAttributeName(property)) {
                    return OidBuilder.evaluate(table.getOidBuilderExpression(), this);
                }
            }
        } else {
            return getIndex();
        }
        throw new IllegalArgumentException("Attributename is not part of the Entry: " + property);
    }

    public MibTableEntry getMasterEntry() {
        return clientEntries[0];
    }

    private boolean isAlias(final String name) {
        return this.getMibTable().isAlias(name);
    }

    @a
    @Override
    public void delete() throws SnmpException, InterruptedException {
        // Only the master entry is deleted; client entries are not touched here.
        this.getMasterEntry().delete();
    }

    @Override
    public void getDifference(final List<MibTable.Delta> dList, final MibTableEntry entry) {
        // Slot i is compared with slot i of the other joined entry, and pairs where this entry's
        // slot is null are skipped.
        for (int i = 0; i < clientEntries.length; i++) {
            MibTableEntry entry1 = this.clientEntries[i];
            // The argument must be a JoinedMibTableEntry with at least as many slots; slot i is
            // compared with slot i of the argument.
            MibTableEntry entry2 = ((JoinedMibTableEntry) entry).clientEntries[i];
            if (entry1 != null) {
                entry1.getDifference(dList, entry2);
            }
        }
    }

    /**
     * Appends the given entry to the client entries of this entry.
     *
     * @param entry Entry to join to this entry
     */
    public void add(DefaultMibTableEntry entry) {
        // Each call grows the array by one slot, so the first entry added lands in slot 0 as the
        // master and later ones fill client slots in the order they are added. No listener is
        // registered for an added entry.
        if (clientEntries == null) {
            this.clientEntries = new MibTableEntry[0];
        }
        MibTableEntry[] array = new MibTableEntry[this.clientEntries.length + 1];
        System.arraycopy(clientEntries, 0, array, 0, clientEntries.length);
        array[clientEntries.length] = entry;
        this.clientEntries = array;
    }

    @Override
    public void setValue(String property, String value, Syntax.Format format) throws AttributeNotDefinedException, NotConvertableException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
