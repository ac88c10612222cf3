package com.renvaza.network.snmp.table;

import com.a.a.a.a.Blocking;
import com.renvaza.common.utils.Characteristic;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.RPNExpression;
import com.renvaza.network.mib.Converter;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.constants.MIBValue;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Contract for a table of MibTableEntry objects addressed by Oid index. The nested Characteristic
 * classes below plug into getEntryList and getEntry(Characteristic). The COMPARE_ constants are
 * the search types understood by IndexCharacteristic.
 */
public interface MibTable {

    /**
     * Data class that describes the difference between two <code>MibTable</code>-objects.
     * Difference between two tables can be caused by a changed value or by an added or
     * a removed <code>MibTableEntry</code>.
     * <p>
     * 
     * @see MibTable#getDifference(List, MibTable)
     */
    class Delta {

        /**
         * <code>Reason</code> describes why a delta has been created.
         */
        public enum Reason {
            /**
             * MODIFIED carries both an old and a new value. toString shows only the new value for
             * ADDED and only the old value for REMOVED.
             */
            MODIFIED, ADDED, REMOVED
        }

        /**
         * <code>Reason</code> causing this delta.
         */
        private Reason reason;

        /**
         * Attribute name that this delta object is reference to.
         */
        private ObjectName attributeName;
        
        /**
         * Index defining this delta object.
         */
        private Oid index;

        /**
         * Old value of a <code>MibTableEntry</code>.
         */
        private Object oldValue;
        
        /**
         * New value of a <code>MibTableEntry</code>.
         */
        private Object newValue;
        
        /**
         * <code>ObjectType</code> of the attribute.
         */
        private ObjectType objectType;

        /**
         * Create a delta object describing the difference between a <code>MibTable</code>.
         * 
         * @param attributeName attribute that changed
         * @param index         index that identifies the object instance
         * @param reason        reason causing this delta
         * @param oldValue      old value of this attribute
         * @param newValue      new value of this attribute
         */
        public Delta(final ObjectName attributeName, final Oid index, final Reason reason, final Object oldValue,
                final Object newValue) {
            this.attributeName = attributeName;
            this.index     = index;
            this.reason    = reason;
            this.oldValue  = oldValue;
            this.newValue  = newValue;
            
            // Without an attribute name, objectType stays null. Both formatting getters
            // dereference it as soon as their value is non-null, so a delta that will be formatted
            // or printed needs an attribute name.
            if (attributeName != null) {
                // The type is resolved once from the global Mib by fully qualified name and is
                // kept for the life of this delta.
                this.objectType = Mib.getMib().getObjectType(attributeName.getFullyQualifiedName());     
            }
        }

        /**
         * Returns the reason of the delta.
         * 
         * @return reason of delta
         */
        public Reason getReason() {
            return reason;
        }

        /**
         * Check if this delta object is caused by a modification of an attribute.
         * 
         * @return <code>true</code> if caused by modification
         *         <code>false</code> if not modified
         */
        public boolean isModified() {
            return getReason() == Reason.MODIFIED;
        }

        
        /**
         * True for ADDED or REMOVED. With a non-null reason exactly one of isModified and
         * isUpdated holds; with a null reason neither does.
         */
        public boolean isUpdated() {
            return getReason() == Reason.ADDED || getReason() == Reason.REMOVED;
        }
        
        /**
         * Returns the attribute name that caused the difference.
         * 
         * @return attribute name affected
         */
        public ObjectName getAttributeName() {
            return attributeName;
        }

        /**
         * Index that identifies a object instance, like in Object.attribute.index
         *
         * @return index of affected attribute
         */
        public Oid getIndex() {
            return index;
        }

        /**
         * Returns the old value of the attribute.
         *
         * @return old value of the attribute
         */
        public Object getOldValue() {
            return oldValue;
        }
        
        /**
         * Returns the formated old value of the attribute.
         *
         * @return formated old value of the attribute
         */
        public String getFormattedOldValue() {
            // A null old value formats as an empty string without touching objectType. Otherwise
            // the syntax applies display hint and enum formatting with no extra converter.
            return oldValue == null ? "" : objectType.getSyntax().convertAsn1Object2String(oldValue,
                    Syntax.Format.displayHintAndEnumFormat, Converter.NoneConverter);
        }

        /**
         * Returns the new value of the attribute.
         *
         * @return new value of the attribute
         */
        public Object getNewValue() {
            return newValue;
        }
        
        /**
         * Returns the formated new value of the attribute.
         *
         * @return formated new value of the attribute
         */
        public String getFormattedNewValue() {
            try {
                // Same formatting as getFormattedOldValue; the try only adds context to a
                // ClassCastException.
                return newValue == null ? "" : objectType.getSyntax().convertAsn1Object2String(newValue,
                        Syntax.Format.displayHintAndEnumFormat, Converter.NoneConverter);                
            } catch (ClassCastException e) {
                // Prefixes the object type name so the failing attribute shows in the message.
                // Only the message text of the caught exception is carried over.
                throw new ClassCastException(objectType.getName() + ": " + e.getMessage());
            }
        }
        
        /**
         * Text representation of the delta
         */
        @Override
        public String toString() {
            // ADDED prints the formatted new value and REMOVED the formatted old one. Formatting
            // can throw, so toString can throw as well.
            if (getReason() == Reason.ADDED) {
                return "Added" + getAttributeName() + ", Index: " + getIndex() + ", Value: " + getFormattedNewValue();
            } else if (getReason() == Reason.REMOVED) {
                return "Removed" + getAttributeName() + ", Index: " + getIndex() + ", Value: " + getFormattedOldValue();
            }
            // Every other reason, including null, prints as modified with both values.
            return "Modified" + getAttributeName() + ", Index: " + getIndex() + ", Old-Value: " + getFormattedOldValue() + ", New-Value: " + getFormattedNewValue();
        }
    }

    /**
     * Compares two MibTables by their Name
     */
    class NameComparator implements Comparator {
        /**
         * Raw comparator: both arguments must be MibTable, or a ClassCastException is thrown.
         * Names compare with String.compareTo, so ordering is case-sensitive and the first table's
         * name must not be null.
         */
        public int compare(final Object table1, final Object table2) {
            return (((MibTable) table1).getName()).compareTo(((MibTable) table2).getName());
        }
    }

    /**
     * Matches entries whose named attribute holds the given value.
     */
    class AttributeValueCharacteristic extends Characteristic<MibTableEntry> {

        private final String attributeName;

        private final Object value;

        public AttributeValueCharacteristic(final String attributeName, final Object value) {
            this.attributeName = attributeName;
            // An Oid.NumberValue search value is unwrapped to its number, as entries unwrap theirs.
            this.value         = value instanceof Oid.NumberValue ? Integer.valueOf(((Oid.NumberValue) value).getValue()) : value;
            // The value's class is checked once here, at construction, not again for each tested
            // entry.
            VarBind.checkClass(this.value);
        }

        @Override
        public boolean test(final MibTableEntry entry) {
            // getValue2 yields the VarBind-class value (Counter, Gauge, ...), which is the form
            // the search value is compared against.
            Object theValue = entry.getValue2(attributeName);

            if (theValue == null) {
                // A missing attribute value matches only a null search value.
                return value == null;
            }

            if (theValue instanceof Oid.NumberValue) {
                // Oid.NumberValue is unwrapped before comparing, so a search value given as the
                // plain number matches it. No other wrapper is unwrapped, and equals in the
                // standard number classes is type-sensitive: an Integer 5 does not match a Long 5.
                // The search value must therefore have the class the entry yields.
                theValue = ((Oid.NumberValue) theValue).getValue();
            }

            // With a null search value this is always false, so null only matches through the
            // branch above.
            return theValue.equals(value);
        }
    }

    /**
     * Matches entries by their primary index against a fixed Oid, using COMPARE_EQUAL,
     * COMPARE_BEGINS_WITH or COMPARE_ENDS_WITH.
     */
    class IndexCharacteristic extends Characteristic<MibTableEntry> {

        private final int searchType;

        private final Oid index;

        /**
         * searchType is not checked here; see the default branch of test.
         */
        public IndexCharacteristic(final int searchType, final Oid index) {
            this.searchType = searchType;
            this.index = index;
        }

        @Override
        public boolean test(final MibTableEntry entry) {
            // Every tested entry must have an index. A null index fails here with a
            // NullPointerException before any comparison is made.
            Oid entryIndex = entry.getIndex();

            boolean result;

            switch (searchType) {
                case COMPARE_EQUAL:result = entryIndex.equals(index);
                    break;
                case COMPARE_BEGINS_WITH:result = entryIndex.beginsWith(index);
                    break;
                case COMPARE_ENDS_WITH:result = entryIndex.endsWith(index);
                    break;
                // COMPARE_UNSET and any unknown search type throw a RuntimeException without a
                // message. Because the constructor accepts any int, this only shows up on the
                // first test.
                default:throw new RuntimeException();
            }

            return result;
        }
    }

    /**
     * Property change event: Entry count changed.
     */
    String ENTRY_COUNT = "EntryCount";

    /**
     * Property change event: New Entry.
     */
    String ADDED       = "Added";

    /**
     * Property change event: Entry removed.
     */
    String REMOVED     = "Removed";

    /**
     * Comparison is unset.
     */
    int COMPARE_UNSET = 0;
    
    /**
     * Comparison compares exactly for equality.
     */
    int COMPARE_EQUAL = 1;
    
    /**
     * Comparison compares for begins with.
     */
    int COMPARE_BEGINS_WITH = 2;
    
    /**
     * Comparison compares for ends with.
     */
    int COMPARE_ENDS_WITH = 3;
    
    /**
     * Clone a MibTable.
     * <p>
     * The resulting table is an exact copy of the MibTable itself.
     * But the identifiers in each entry are an exact copy, not the
     * identifiers itself. So the identifiers must be changed if the
     * cloned MibTable must be hold in one table with the original.
     * <p>
     * The cloned MibTable is only for storing data for comparing 
     * or other operations. It can't be used for access, add, etc.
     * 
     * @return the cloned MibTable. 
     */
    MibTable cloneTable();

    /**
     * Check if this table contains entries that are invalid by the
     * reason of having a value that the DeviceMgmt cannot handle.
     * 
     * Use OIDPath.toOid() to reach the invalid entries.
     * 
     * @param invalidValue
     */
    void getInvalidValueElements(List<OIDPath> invalidValue);

    /**
     * Check if this table contains entries that are invalid by the
     * reason of having a value that the DeviceMgmt cannot handle.
     * With an RPN formula, the invalid elements could be filtered.
     * 
     * NOTE:
     * A table can contain wrong values (with 0xFF) through all entries. 
     * But if the dependent attribute still contains only the value 
     * '1' (RowStatus active) then this entry must be deleted.
     * So use an RPN formula for this filter criteria. 
     * The markedDependentAttributeValue must delivered as parameter,
     * to handle value type independently. 
     * Example RPN formula:
     *   (ValidStatus==??)==1 && AdminStatusActive=1 
     * Insert the value of Valid with && instead of '??'.
     * 
     * Use OIDPath.toOid() to reach the invalid entries.
     * 
     * @param invalidValue
     * @param entryFilter
     * @throws RPNExpression.InvalidRPNException if RPN formula is wrong
     */
    void getInvalidValueElements(List<OIDPath> invalidValue, EntryFilter entryFilter) throws RPNExpression.InvalidRPNException;

    /**
     * get the invalid element by IncalidValue and the criteria String crit
     * crit can one of the following value
     * <ul>
     *  <li>crit == "Max"              : Check if the value is the maximum value, otherwise skip it</li>
     *  <li>crit == "Min"              : Check if the value is the minimum value, otherwise skip it</li>
     *  <li>crit == null || crit == "" : Check if the value is not the maximum, otherwise skip it</li>
     * </ul>
     * the ali is a functional description of invalidElement.
     * It is used with ipv6 because the ValidLifeTime depends on AddressStatus, 
     * that should not be checked
     * 
     * @param invalidElement
     * @param entryFilter
     * @param ali
     */
    void getInvalidValueElements(List<OIDPath> invalidElement, EntryFilter entryFilter, List<String> ali) throws RPNExpression.InvalidRPNException;

    /**
     * collect all active value of values which are related to entrys of 
     * this table. the values are collected in values and the active values can be picket by 
     * checkActiveStatus() or isActive()
     * 
     * @param rowStatusAttriuteName the attribute name for the RowStatusAttribute
     * @param values Collection where the active value are stored
     */
    void collectActiveValues(String rowStatusAttriuteName, Collection values);

    
    /**
     * Delete the specified entry from the MIB table.
     * <br>
     * First it is checked if there exist any entries. 
     * In the case an entry does not exist, this method immediately returns.
     * <br>
     * This functions handles deleting the entry internally by checking whether the 
     * RowstatusAttribute and/or the AdminsatusAttribute exists. 
     * If the RowstatusAttribute exists set the attribute to "destroy", 
     * otherwise check if the AdminstatusAttribute exists. 
     * If the AdminstatusAttribute exists set it to "down" in order to destroy the entry 
     * and all sub entries. If the attribute does not exist the entry will not be deleted.  
     * 
     * @param entry that should be deleted.
     * @exception SnmpException in case of a SNMP issue.
     */
    void deleteEntry(MibTableEntry entry) throws SnmpException, InterruptedException;
    
    
    /**
     * Compares this MibTable to the specified MibTable.<br>
     * The result is true if and only if the other MibTable contains the same <code>MibTableEntry</code>s 
     * as this MibTable. The values of the attributes of a MibTableEntry do not need to be equals.
     */
    boolean isEqual(MibTable mibTable);

    /**
     * Compares the values of this MibTable instance with the values passed within the specified MibTable instance.
     * The differences are added to delta. The list of differences consists of <code>MibTable.Delta</code> objects.
     * This object describes the difference by means of identifying the entry, the attribute and the attributes base name to
     * allow comparing with MIB declarations. The list of differences will be empty if all values of the MibTableEntry objects
     * of both MibTables are equal.
     *
     * @param delta   list of differences
     * @param mibTable MibTable that is the difference partner
     * @see MibTable.Delta
     */
    void getDifference(final List<Delta> delta, final MibTable mibTable);

    /**
     * Add an init listener.
     *
     * @param initListener The init listener.
     */
    void addInitListener(InitListener initListener);

    /**
     * Remove an init listener.
     *
     * @param initListener The init listener.
     */
    void removeInitListener(InitListener initListener);

    /**
     * Returns all attribute names of each entry of the mib table.
     *
     * @return array of attribute names
     */
    String[] getAttributeNames();
    
    /**
     * Returns all attribute names that are defined in this <code>MibTable</code>.
     * This includes the index attributes names.
     * 
     * @return array of attribute names including the index attribute names
     */
    String[] getAllAttributeNames();

    /**
     * Check if this mib table is ready.
     *
     * @return <code>true</code> if this mib table is available
     *         <code>false</code> otherwise
     */
    boolean isReady();

    /**
     * Check if this mib table is initializing.
     *
     * @return <code>true</code> if this mib table is initializing
     *         <code>false</code> otherwise
     */
    boolean isInitializing();

    /**
     * Check if this mib table is new.
     *
     * @return <code>true</code> if this mib table is initializing
     * or isReady
     *         <code>false</code> otherwise
     *
     */
    boolean isNew();

    /**
     * Bind a property change event listener to this MibTable.
     * Notification of the listener is case of entries counter changing
     *
     * @param propertyListener The listener.
     */
    void addPropertyChangeListener(PropertyChangeListener propertyListener);

    /**
     * Remove a property change event listener to this MibTable.
     *
     * @param propertyListener The listener.
     */
    void removePropertyChangeListener(PropertyChangeListener propertyListener);

    /**
     * Returns <code>MibTableEntry</code> with the specified index.
     * If the entry is not in current MIB table, a new one will be created.
     *
     * @param index index of <code>MibTableEntry</code>
     * @return <code>MibTableEntry</code> object
     */
    MibTableEntry getOrCreateEntry(Oid index);

    /**
     * Creates and returns a new <code>MibTableEntry</code> with the specified index.
     * <p>
     * If there is already an existing entry, the methode returns <code>null</code>.
     *
     * @param index index of <code>MibTableEntry</code>
     * @return MibTableEntry or <code>null</code> if creating fails
     */
    MibTableEntry createEntry(Oid index);

    /**
     * Creates and returns a new <code>MibTableEntry</code> with the index "0".
     * This method shall be used only when there is at most 1 scalar entry in table.
     * The scalar entry can then be retrieved with <code>getScalarEntry()</code>.
     */
    MibTableEntry createScalarEntry();

    /**
     * Returns a <code>MibTableEntry</code> with the index "0"
     * that was created with <code>createScalarEntry()</code>.
     * This method shall be used only when there is at most 1 scalar entry in table.
     * If the entry is not created, a MibTableEntryException will be thrown.
     *
     * @return MibTableEntry of index 0
     * @see #createScalarEntry()
     */
	MibTableEntry getScalarEntry() throws MibTableEntryException ;

    /**
     * Returns a <code>MibTableEntry</code> with the index "0"
     * that was created with <code>createScalarEntry()</code>.
     * This method shall be used only when there is at most 1 scalar entry in table.
     * If the entry is not created, a warning will be printed and the return value is null.
     *
     * @return MibTableEntry of index 0, or null if the entry can't be found
     */
    MibTableEntry getScalarEntry0();

    /**
     * Returns <code>MibTableEntry</code> with the specified index.
     * When trying to retrieve an entry from a mib table which is being initialized an Iterator is
     * used to traverse the entry set in order to find the entry with the specified index. For all other state
     * in the life cycle the specified entry is returned.
     *
     * @param index index of <code>MibTableEntry</code>
     * @return MibTableEntry of specified index
     * @throws MibTableEntryException
     */
    MibTableEntry getEntry(Oid index) throws MibTableEntryException;

    /**
     * Returns <code>MibTableEntry</code> with the specified index.
     * When trying to retrieve an entry from a mib table which is being initialized an Iterator is
     * used to traverse the entry set in order to find the entry with the specified index. For all other state
     * in the life cycle the specified entry is returned.
     *
     * @param index      index of <code>MibTableEntry</code>
     * @param searchType integer (only for search-type 'equals')
     * @return MibTableEntry of specified index and search-type
     * @throws MibTableEntryException
     * @see Characteristic
     */
    MibTableEntry getEntry(Oid index, int searchType) throws MibTableEntryException;

    /**
     * Returns <code>MibTableEntry</code> with the specified index.
     * If not present the <code>MibTableEntry</code> is created and added to the entry set.
     *
     * @param index      index of <code>MibTableEntry</code>
     * @param searchType integer of search-Type
     * @return MibTableEntry of specified index and search-type
     * @see Characteristic
     */
    MibTableEntry getEntry0(Oid index, int searchType);


    /**
     * Returns <code>MibTableEntry</code> at specified position n.
     * When trying to retrieve an entry from a mib table which is being initialized an Iterator is
     * used to traverse the entry set in order to find the entry at the specified position. For all other state
     * in the life cycle the specified entry is returned.
     *
     * @param index the position of the <code>MibTableEntry</code>
     * @return MibTableEntry at position 'index'
     * @throws MibTableEntryException
     */
    MibTableEntry getEntryAt(int index) throws MibTableEntryException;

    /**
     * Returns <code>MibTableEntry</code> at specified index position, where index starts by 0.
     *
     * @param index the position of the <code>MibTableEntry</code>
     * @return <code>MibTableEntry</code> at position index
     * @throws IndexOutOfBoundsException if index position is out of range (index < 0 || index >= size())
     */
    MibTableEntry getEntryAtIndex(int index) throws IndexOutOfBoundsException;

    /**
     * Get SynchronizedIterator.
     *
     * @return MibEntryIterator for iterating this set
     */
    Iterator<MibTableEntry> getIterator();

    /**
     * Returns the lock of this <code>MibTable</code> that is used when
     * adding or removing an element.
     * 
     * @return lock used on add or remove
     */
    Object getTableLock();
    
    /**
     * Finds a <code>MibTableEntry</code> that has the specified attribute value
     * <code>attributeName</code> and value <code>attributeValue</code>.
     *
     * @param attributeName   attribute name of attribute
     * @param attributeValue attribute value within attribute
     * @return <code>MibTableEntry</code>s with specified attribute value
     * @throws AttributeNotDefinedException
     * @throws MibTableEntryException
     */
    MibTableEntry getEntry(String attributeName, Object attributeValue) throws AttributeNotDefinedException, MibTableEntryException;

    /**
     * Returns all <code>MibTableEntry</code>s that matches to values given as <code>String[]</code>.
     * If one of the <code>attributeNames</code> is not defined, an <code>AttributeNotDefinedException</code> is thrown
     *
     * @param attributeNames names of attributes
     * @param attributeValues values of attributes
     * @return <code>Vector</code> of <code>MibTableEntry</code>s
     * @throws AttributeNotDefinedException
     */
    Vector getEntry(String[] attributeNames, Object[] attributeValues) throws AttributeNotDefinedException;

    /**
     * Returns all <code>MibTableEntry</code>s that matches the given <code>mibValue</code>.
     * If one of the <code>MibValue.path</code> is not defined, an empty vector is returned
     *
     * @param mibValue Array of <code>MibValue</code> for candidate
     *
     * @return <code>Vector</code> of <code>MibTableEntry</code>s
     */
    Vector getEntry(MIBValue ... mibValue);

    
    /**
     * Returns all <code>MibTableEntry</code>s that matches the given <code>characteristic</code>.
     *
     * @param characteristic Implementation of <code>Characteristic</code>
     *
     * @return <code>List</code> of <code>MibTableEntry</code>s
     *         that fulfill condition
     */
    List<MibTableEntry> getEntryList(Characteristic<MibTableEntry> characteristic);

    /**
     * Returns first <code>MibTableEntry</code> that matches the given <code>characteristic</code>.
     *
     * @param characteristic Implementation of <code>Characteristic</code>
     *
     * @return <code>MibTableEntry</code> that fulfills condition
     */
    MibTableEntry getEntry(Characteristic<MibTableEntry> characteristic);


    /**
     * Finalizes anything which cannot be done from within a constructor.
     */
    void destroy();

    /**
     * Delete all entries of a MibTable.
     */
    void deleteData();

    /**
     * Get number of MibTableEntries.
     *
     * @return number of logical entries
     */
    int getNoOfEntries();

    /**
     * Get index of an entry.
     * Note: Due to the fact that a MibTableEntry's index can be Null,
     * an entry must be initially added to the MibTable for this function
     * to return an index!
     * The argument "entryObject" must be identical (==) to the corresponding
     * entry of the MibTable!
     *
     * @param entryObject MibTableEntry to lookup index for
     * @return The index of the a entry
     */
    int indexOfEntry(MibTableEntry entryObject);

    /**
     * Test if a specified entry is part of the entry set.
     *
     * @param entryObject MibTableEntry to lookup index for
     * @return <code>true</code> if MibTable contains specified entry
     *         <code>false</code> if MibTable does not contain the specified entry
     */
    boolean contains(MibTableEntry entryObject);

    /**
     * Set Name of MibTable.
     *
     * @param name name of MibTable
     */
    void setName(String name);

    /**
     * Get Name of MibTable.
     *
     * @return name of MibTable
     */
    String getName();

    /**
     * Returns <code>SNMPAgent</code> of <code>MibTable</code>.
     *
     * @return <code>SNMPAgent</code> of <code>MibTable</code>
     */
    @Blocking
    SNMPAgent getAgent();

    /**
     * Update all entries synchron.
     * <p>
     * Only going to work if all of the following statements are true:
     * <ul>
     * <li>table is not initializing.</li>
     * <li>table has not been destroyed.</li>
     * <li>current thread is not the UI thread.</li>
     * </ul>
     *
     * @throws InterruptedException
     * @throws SnmpException
     */
    @Blocking
    void refreshTable() throws SnmpException, InterruptedException;

    /**
     * Update entries from firstIndex to lastIndex synchron.
     * <p>
     * Getting only refreshed if current thread is not the UI thread.
     *
     * @param firstIndex index from entries to refresh (included)
     * @param lastIndex index to entries (excluded)
     * @throws InterruptedException
     * @throws SnmpException
     */
    @Blocking
    void refreshTable(Integer firstIndex, Integer lastIndex) throws SnmpException, InterruptedException;

    /**
     * Update all entries asynchron.
     * <p>
     * Using a status line request.
     */
    void refresh(TableCallback callback);

    /**
     * Removes entry from MibTable.
     * 
     * @param entry entry to remove
     */
    void removeEntry(MibTableEntry entry);
    
    /**
     * Set agent of mib table.
     *
     * @param agent
     */
    void setAgent(Agent agent);

    /**
     * Getter for MibAttribute.
     *
     * @return MibAttribute
     */
    MibAttribute getParentAttribute();

    /**
     * Add an entry with specified Oid to table.
     *
     * @param index
     */
    void addEntry(Oid index) throws IllegalArgumentException;

    /**
     * Define start instance.
     * <p>
     * This setting influences the result of a refresh. Instead of "1" the first retrieved Oid won't be matched to the table.
     * </p>
     *
     * @param index first (start) instance
     */
    void setStartInstance(Oid index);

    /**
     * Check if a specified attributeName exists.
     * If the attributeName does not exists it may be a index attribute of the table.
     * 
     * @param attributeName attribute name
     * @return <code>true</code> if the attribute name exists within this table
     *         <code>false</code> otherwise
     *
     */
    boolean containsAttributeName(String attributeName);

    /**
     * Returns all index attribute names of<code>MibTableEntry</code>.
     * 
     * @return array of index attribute names
     */
    String[] getIndexAttributes();

    /**
     * Checks wether  the specified attribute name belongs to an index attribute.
     * 
     * @param attributeName name of attribute
     * @return <code>true</code> if attribute name is an index attribute
     *         <code>false</code> if attribute is not an index attribute
     */
    boolean isIndexAttribute(String attributeName);

    /**
     * Returns row status attribute of a <code>MibTableEntry</code>.
     * The returnde ObjectType will always have a Syntax of type 'IntegerValue'.
     * 
     * @return row status attribute of <code>MibTableEntry</code>
     */
    ObjectType getRowStatusAttribute();

    /**
     * Set a sorter to this table.
     * <p/>
     * All entries will be sorted with the given sorter if entries are added
     * or removed to this table.
     * <p/>
     * This operation is a NOP if <code>sorter</code> is <code>null</code>.
     */
    void setSorter(final Comparator<MibTableEntry> sorter);
    
    
    
    
    /**
     * Takes the same Characteristic type as getEntryList, so AttributeValueCharacteristic or
     * IndexCharacteristic instances fit here.
     */
    void setEntryFilter(Characteristic<MibTableEntry> entryFilter);
    
}
