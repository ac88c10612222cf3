package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Characteristic;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.RPNExpression;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.constants.MIBValue;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * MibTable stores a collection of MibTableEntries.
 * The MibTableEntry objects are held in a LinkedList (tableEntries) and they are accessible
 * by a Vector-Index or by an Oid-Index. The Oid-Index is searched in the LinkedList by
 * an binary search. Therefore the LinkedList must be ordered by the Oid-Index.
 */
public abstract class AbstractMibTable implements MibTable {

    /**
     * Index used for the scalar entry by getScalarEntry and createScalarEntry.
     */
    private static final Oid ZERO_OID = new Oid(0);
    /**
     * This lock object is used to synchronize access to the table entries.
     */
    private final Object tableLock = new Object();
    private String name;
    /**
     * The listenerList contains the registered InitListeners.
     */
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * changes is the PropertyChangeSupport for this MibTable.
     */
    protected PropertyChangeSupport changes = new PropertyChangeSupport(this);
    /**
     * The Entries of this MibTable are stored in a LinkedList. The entries in this list
     * must be ascending ordered by the Oid-Index. Addressing of the Entries by a Index
     * is implemented by a binary search on this list.
     */
    protected LinkedList<MibTableEntry> tableEntries = new LinkedList<>();
    /**
     * This Comparator is used to sort the entries of this table.
     */
    protected Comparator<MibTableEntry> comparator;
    protected Characteristic<MibTableEntry> entryFiler;
    protected Oid startInstance;
    /**
     * Maps an attribute name to a list of MIB variable names. setAlias replaces any earlier
     * mapping for the same name.
     */
    Map<String, Alias> aliasMap = new HashMap<String, Alias>();

    Alias getAlias(String name) {
        return aliasMap.get(name);
    }

    /**
     * With no mibVariables, the alias maps to an empty list. The list is fixed-size, because
     * Arrays.asList wraps the array.
     */
    public void setAlias(String attr, String... mibVariables) {
        aliasMap.put(attr, new Alias(Arrays.asList(mibVariables)));
    }

    boolean isAlias(String name) {
        return aliasMap.containsKey(name);
    }

    static class Alias {

        private final List<String> mibVariables;

        public Alias(List<String> mibVariables) {
            this.mibVariables = mibVariables;
        }

        public List<String> getMibVariables() {
            return mibVariables;
        }
    }

    public void setStartInstance(Oid startInstance) {
        this.startInstance = startInstance;
    }

    public void deleteEntry(MibTableEntry entry) throws SnmpException,
            InterruptedException {
        throw new UnsupportedOperationException();
    }

    /**
     * Linear scan using equals, done under the table lock.
     */
    public boolean contains(MibTableEntry entry) {
        synchronized (getTableLock()) {
            return this.tableEntries.contains(entry);
        }
    }

    public void addInitListener(InitListener l) {
        listenerList.add(InitListener.class, l);
    }

    public void removeInitListener(InitListener l) {
        listenerList.remove(InitListener.class, l);
    }

    /**
     * Not supported by this base implementation.
     */
    public void refresh(TableCallback callback) {
        throw new UnsupportedOperationException();

    }

    public void removeEntry(MibTableEntry entry) {
        throw new RuntimeException();

    }

    public int indexOfEntry(MibTableEntry entry) {
        return tableEntries.indexOf(entry);
    }

    /**
     * Finds MibTableEntry Objects in this MibTable that have Elements with invalid values.
     * For each entry the method MibTableEntry.getInvalidValueElements() is called.
     * @param list will be filled with the elements found by
     * MibTableEntry.getInvalidValueElements().
     */
    public void getInvalidValueElements(List<OIDPath> list) {
        for (MibTableEntry entry : this.tableEntries) {
            entry.getInvalidValueElements(list);
        }
    }

    public void getInvalidValueElements(List<OIDPath> list, EntryFilter filter) throws RPNExpression.InvalidRPNException {
        for (MibTableEntry entry : this.tableEntries) {
            // A null filter skips no entry. Any InvalidRPNException from the filter ends the scan,
            // but elements already added stay in the list.
            if (filter != null && filter.isFiltered(entry)) {
                continue;
            }

            entry.getInvalidValueElements(list);

        }
    }

    /**
     * EventListenerList keeps (class, listener) pairs in one flat array, so the loop steps by 2
     * starting at the last pair. As a result, the most recently added listener is notified first.
     */
    protected void fireInitOk(InitEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == InitListener.class) {
                try {
                    InitListener initListener = (InitListener) listeners[i + 1];
                    initListener.initOk(e);
                } catch (RuntimeException re) {
                    // The RuntimeException is printed and rethrown, so the listeners that come
                    // earlier in the array are not notified.
                    re.printStackTrace();
                    throw re;

                }
            }
        }
    }

    protected void fireInitFailed(InitEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == InitListener.class) {
                try {
                    InitListener initListener = (InitListener) listeners[i + 1];
                    initListener.initFailed(e);
                } catch (RuntimeException re) {
                    re.printStackTrace();
                    // Same rule as fireInitOk: a failing listener stops notification of the
                    // remaining listeners.
                    throw re;

                }
            }
        }
    }

    protected AbstractMibTable() {
    }

    /**
     * Adds a PropertyChangeListener to the MibTable that is informed of changes
     * to the MibTable.
     *
     * @param pcl The PropertyChangeListener
     * @see #changes
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        changes.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        changes.removePropertyChangeListener(pcl);
    }

    /**
     * Binary search with a placeholder entry that carries only the index. The list must be sorted
     * by IndexComparator, or the result is undefined. A hit returns the position. A miss returns
     * -(insertion point) - 1. For example, with indexes 1, 3, 5, searching for 4 returns -3.
     */
    public int getIndexForEntry(final Oid index) {
        final DefaultMibTableEntry fake = new DefaultMibTableEntry(index);
        return Collections.binarySearch(tableEntries, fake, new MibTableEntry.IndexComparator());
    }

    public MibTableEntry getEntry(Oid index) throws MibTableEntryException {
        // Uses matching type 3, which goes through IndexCharacteristic rather than the binary
        // search.
        return getEntry(index, 3);
    }

    /**
     * The scalar entry is found by an exact match on the zero Oid.
     */
    public MibTableEntry getScalarEntry() throws MibTableEntryException {
        return getEntry(ZERO_OID, 1);
    }

    @Override
    public MibTableEntry getScalarEntry0() {
        try {
            return this.getScalarEntry();
        } catch (MibTableEntryException ex) {
            return null;
        }

    }

    /**
     * Returns null instead of throwing when the entry is not found. A null index still throws
     * IllegalArgumentException.
     */
    @Override
    public MibTableEntry getEntry0(Oid index, int matchingType) {
        try {
            return this.getEntry(index, matchingType);
        } catch (MibTableEntryException ex) {
            return null;
        }

    }

    @Override
    public MibTableEntry createScalarEntry() {
        return this.createEntry(ZERO_OID);
    }

    /**
     * Returns the entry at the corresponding Oid index. This does NOT return
     * the n-th element of the list or Entry-Vector.
     *
     * @param index The index to be searched for.
     * @param matchingType 1 searches the entry with exactly this index by a
     * binary search; any other value is matched by an IndexCharacteristic.
     * @return Entry at the given index.
     * @throws MibTableEntryException if no entry with the specified index could
     * be found.
     */
    public MibTableEntry getEntry(Oid index, int matchingType) throws MibTableEntryException {
        MibTableEntry e = null;
        if (index == null) {
            throw new IllegalArgumentException("Argument Index is null");
        }
        // Only type 1 uses the binary search. Every other type is a linear scan under the lock
        // that returns the first IndexCharacteristic match.
        if (matchingType == 1) {
            final int idx = getIndexForEntry(index);
            if (idx >= 0) {
                e = tableEntries.get(idx);
            }
        } else {
            e = getEntry(new IndexCharacteristic(matchingType, index));
        }
        if (e != null) {
            return e;
        }
        throw new MibTableEntryException("Entry with Oid-Instance '" + index + "' not found");
    }

    /**
     * Holds the table lock while iterating. An empty table yields "No Entries".
     */
    String dumpEntries() {
        StringBuilder sb = new StringBuilder();
        synchronized (getTableLock()) {
            Iterator<MibTableEntry> it = getIterator();
            while (it.hasNext()) {
                MibTableEntry e = it.next();
                // Every entry must be an AbstractMibTableEntry, or the cast throws
                // ClassCastException.
                sb.append(((AbstractMibTableEntry) e).dumpEntry());
            }
        }
        if (sb.toString().length() == 0) {
            sb.append("No Entries");
        }
        return sb.toString();
    }

    /**
     * Returns the n-th entry.
     *
     * @param index specifies the n-th entry which is requested
     * @return the MibEntry at specified index
     * @throws MibTableEntryException If no MibTableEntry with the specified
     * index could be found in this MibTable.
     */
    public MibTableEntry getEntryAt(int index) throws MibTableEntryException {
        // Allows 0 <= index < size. An index outside that range throws MibTableEntryException
        // instead of IndexOutOfBoundsException.
        if ((index < tableEntries.size()) && (index >= 0)) {
            return getEntryAtIndex(index);
        }
        throw new MibTableEntryException("Entry with Vector-Index '" + index + "' not found");
    }

    /**
     * Returns an Iterator Object. The elements of the Iterator are MibTableEntry
     * objects.
     */
    public Iterator<MibTableEntry> getIterator() {
        // The iterator cannot remove entries. It reads the live list, so changing the table during
        // iteration can throw ConcurrentModificationException. dumpEntries holds getTableLock for
        // this reason.
        return Collections.unmodifiableList(tableEntries).iterator();
    }

    /**
     * Guards tableEntries in contains, getEntry(Characteristic), getEntryList and dumpEntries.
     */
    public Object getTableLock() {
        return tableLock;
    }

    /**
     * Returns the n-th entry. This is the same as getEntryAt(int).
     *
     * @param index specifies the n-th entry which is to be returned.
     * @return the n-th entry of this table
     * @see #getEntryAt(int)
     */
    public MibTableEntry getEntryAtIndex(int index) {
        return tableEntries.get(index);
    }

    /**
     * Returns the number of entries.
     *
     * @return The number of entries in the table.
     */
    public int getNoOfEntries() {
        return tableEntries.size();
    }

    /**
     * Set the name of MibTable.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name of MibTable.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Removes all entries and fires an "EntryCount" property change.
     */
    public void deleteData() {
        int oldNoOfEntries = tableEntries.size();
        tableEntries.clear();

        // PropertyChangeSupport fires nothing when the old and new values are equal, so clearing
        // an already empty table sends no event.
        changes.firePropertyChange("EntryCount", oldNoOfEntries, tableEntries.size());
    }

    /**
     * getEntry returns a Vector containing all MibTableEntry objects of this MibTable
     * Object, that have all of the given attribute values.
     * <p>
     * getEntry can be used to find all entries where the PortNr is e.g. 1
     *
     * @param attribute the attribute names and values to match
     * @return returns a Vector of the matching MibTableEntry elements
     */
    public Vector<MibTableEntry> getEntry(MIBValue... attribute) throws AttributeNotDefinedException {
        // An entry matches only when every given attribute value matches, because the conditions
        // are combined with Characteristic.and.
        List<Characteristic<MibTableEntry>> list = new ArrayList<>();
        for (MIBValue a : attribute) {
            list.add(new AttributeValueCharacteristic(a.getName(), a.getValue()));
        }

        // Returns a new Vector, so changes made by the caller do not affect the table.
        return new Vector(getEntryList(Characteristic.and(list)));
    }

    /**
     * Returns a Vector containing all MibTableEntries of this MibTable Object,
     * where each named attribute has the value at the same position.
     *
     * @param attrNames The attribute names to search for
     * @param values The values to search for
     * @return returns a Vector of MibTableEntries
     */
    public Vector<MibTableEntry> getEntry(String[] attrNames, Object[] values) throws AttributeNotDefinedException {
        List<Characteristic<MibTableEntry>> list = new ArrayList<>();
        // values must be at least as long as attrNames, or an ArrayIndexOutOfBoundsException is
        // thrown. Extra values are ignored.
        for (int i = 0; i < attrNames.length; i++) {
            list.add(new AttributeValueCharacteristic(attrNames[i], values[i]));
        }
        return new Vector(getEntryList(Characteristic.and(list)));
    }

    /**
     * Returns the first match in list order, or null if none matches. The predicate runs while the
     * lock is held.
     */
    public MibTableEntry getEntry(Characteristic<MibTableEntry> predicate) {
        synchronized (getTableLock()) {
            for (MibTableEntry entry : tableEntries) {
                if (predicate.test(entry)) {
                    return entry;
                }
            }
            return null;
        }
    }

    /**
     * The list is filled under the lock and returned after the lock is released, as a snapshot of
     * the matching entries.
     */
    public List<MibTableEntry> getEntryList(Characteristic<MibTableEntry> predicate) {
        List<MibTableEntry> list = new ArrayList<>();
        synchronized (getTableLock()) {
            for (MibTableEntry entry : tableEntries) {
                if (predicate.test(entry)) {
                    list.add(entry);
                }
            }
        }
        return list;
    }

    /**
     * Returns a MibTableEntry in this MibTable containing the specified
     * attribute with the specified value. If more than one MibTableEntry in
     * this MibTable matches these conditions, only the first matching element
     * is returned.
     *
     * @param attrName attribute to search for
     * @param value Value of the attribute to search for
     * @return First MibTableEntry in this MibTable where the attribute has
     * the specified value.
     * @throws MibTableEntryException if no such entry exists.
     */
    public MibTableEntry getEntry(String attrName, Object value) throws AttributeNotDefinedException, MibTableEntryException {
        // Unlike getEntry(Characteristic), this reports no match with an exception instead of
        // returning null.
        MibTableEntry e = getEntry(new AttributeValueCharacteristic(attrName, value));
        if (e != null) {
            return e;
        }
        throw new MibTableEntryException("No Entry found where Attribute: " + attrName + " has value: " + value);
    }

    /**
     * This method overwrites the clone method of Object class.
     * @exception CloneNotSupportedException is thrown.
     */
    public Object clone() throws CloneNotSupportedException {
        // Cloning is always refused.
        throw new CloneNotSupportedException();
    }

    public void setSorter(Comparator<MibTableEntry> comparator) {
        this.comparator = comparator;
    }

    public void setEntryFilter(Characteristic<MibTableEntry> f) {
        this.entryFiler = f;
    }

    /**
     * Attribute names come first, followed by the index attributes. Duplicate names are kept.
     */
    public String[] getAllAttributeNames() {
        List<String> list = new ArrayList<String>(Arrays.asList(getAttributeNames()));
        list.addAll(Arrays.asList(getIndexAttributes()));
        return list.toArray(new String[list.size()]);
    }

}
