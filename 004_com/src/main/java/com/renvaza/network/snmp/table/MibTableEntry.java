package com.renvaza.network.snmp.table;

import com.a.a.a.a.Blocking;
import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.Counter64;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.constants.MIBValue;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;

import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.List;

/**
 * The <code>MibTableEntry</code> interface presents a single entry inside a  MIB table.
 * Values are stored in the VarBind attributes and can be retrieved from there.
 * An attribute value can be updated by using the set-functions.
 * Attributes will be created when they are set for the first time. Attributes will
 * be created on the fly when they are referenced for the first time, e.g. by
 * a get... function, edit...
 * In opposite to MibTable, MibTableEntry reacts on attribute name exceptions. In
 * case of not defined attribute an exception will be thrown.
 */
public interface MibTableEntry {
    /**
     * Oid path for RENVAZA.
     */
    Oid RENVAZA_OID_PATH =  new Oid("1.3.6.1.4.1.248");

    /**
     * Oid for RENVAZA.
     */
    Oid RENVAZA_OID = new Oid(248);

    /**
     * Turn on user defined error handling.
     */
    void setExtensionErrorHandling(boolean extensionErrorHandling);

    /**
     * Is user defined error handling turned on or off?
     */
    boolean isExtensionErrorHandling();

    /**
     * Collects the elements of this entry holding a value that cannot be handled.
     */
    void getInvalidValueElements(List<OIDPath> invalidValue);
    
    /**
     * Compares this MibTableEntry to the specified MibTableEntry.<br>
     * The result is true if and only if the other MibTableEntry contains 
     * the same attributes as this MibTableEntry. The values of the attributes
     * do not need to be equal.
     * 
     * @param mibTableEntry MibTableEntry to be compared
     * 
     * @return <code>true</code> if MibTableEntries have equal attributes
     *         <code>false</code> otherwise 
     */
    boolean isEqual(MibTableEntry mibTableEntry);
    
    /**
     * Compares the values of this MibTableEntry instance with the values passed 
     * within the specified MibTableEntry instance.
     * The differences are added to delta. The returned list of differences
     * consists of Delta objects. This object describes the difference 
     * by means of identifying the entry, the attribute and the attributes base 
     * name to allow comparing with MIB declarations. The list of differences
     * will be empty if all values of this MibTableEntry and the specified 
     * MibTableEntry are equal.
     *
     * @param delta   list of differences
     * @param mibTableEntry MibTableEntry that is the difference partner
     * @see MibTable.Delta
     */
    void getDifference(final List<MibTable.Delta> delta, final MibTableEntry mibTableEntry);

    /**
     * Gets the (primary) index of this entry, i.e. the first index
     * attribute, as defined in the specification. If the entry has
     * more than one index attribute, other indices can be queried using
     * getIndex(attributeName).
     *
     * @return index of the MibTable entry, the entry's (primary) index
     */
    Oid getIndex();

    /**
     * Gets the index of this entry belonging to the given index attribute.
     *
     * @param attributeName
     */
    Oid getIndex(String attributeName);

    /**
     * Adds a <code>PropertyChangeListener</code> to the listener list.
     * Add the <code>PropertyChangeListener</code> _before_ the value is changed
     * or attribute is added! This implementation of <code>PropertyChangeListener</code>
     * does not provide an attribute change listener mechanism. You need to
     * evaluate the property name that is given to the property change listener
     * and acts accordingly.
     */
    void addPropertyChangeListener(PropertyChangeListener propertyChangeListener);

    /**
     * Add a property listener with specified attribute.
     * If the value of attribute
     * <code>attributeName</code> changes, the listener will be notified.
     *
     * @param attributeName         name of attribute
     * @param propertyChangeListener listener to add
     */
    void addPropertyChangeListener(String attributeName, PropertyChangeListener propertyChangeListener);

    /**
     * Removes a <code>PropertyChangeListener</code> from the listener list.
     */
    void removePropertyChangeListener(PropertyChangeListener propertyChangeListener);

    /**
     * Remove a <code>PropertyChangeListener</code> of a specified attribute.
     * If there is a listener for every attribute name
     * <code>attributeName</code> and value <code>attributeValue</code>
     * which is equal to parameter 'attributeName' it will be
     * removed.
     *
     * @param attributeName         names of attribute for which to remove the
     *                              property change listener
     * @param propertyChangeListener
     */
    void removePropertyChangeListener(String attributeName, PropertyChangeListener propertyChangeListener);

    /**
     * Updates all attribute values of a MibTableEntry object synchronously.
     * This is accomplished by a Get-Request sent to the device.
     *
     * @throws InterruptedException
     * @throws SnmpException
     */
    @Blocking
    void reload() throws InterruptedException, SnmpException;

    /**
     * Returns the value of an attribute specified by the attribute name.
     * If attribute name is unknown a <code>AttributeNotDefinedException</code> will be thrown.
     * If there is no attribute found with the specified name but parts of it matches to names
     * of the index attributes a value for the index attribute is returned.
     *
     * @param attributeName
     * @return value of the named attribute
     * @throws AttributeNotDefinedException
     * @see #getAttributeValue
     */
    Object getAttributeValue(String attributeName) throws AttributeNotDefinedException;

    /**
     * Returns the value of the attribute with the given name.
     * If the value of the specified attribute was previously set and the value has not been changed for
     * setting a new attribute, the previously requested value will be returned.
     * An exception will be thrown if the attribute name is unknown.
     *
     * @param attributeName
     * @return value of the named attribute
     * @throws AttributeNotDefinedException
     */
    Object getValue(String attributeName) throws AttributeNotDefinedException;

    /**
     * Same as methode getValue(), but the returned value is Object of class VarBind, e.g Counter, Gauge, ....
     * If the value of the specified attribute was previously set and the value has not been changed for
     * setting a new attribute, the previously requested value will be returned.
     * An exception will be thrown if the attribute name is unknown or it is not a valid VarBind identifier.
     *
     * @param attributeName
     * @return value of the named attribute and refer to VarBind
     * @throws AttributeNotDefinedException
     * @throws VarBindException
     */
    Object getValue2(String attributeName) throws AttributeNotDefinedException, VarBindException;

    /**
     * Returns the value of the named attribute as 64 bit counter.
     * If the value of the specified attribute was previously set and the value has not been changed for
     * setting a new attribute, the previously requested value will be returned.
     *
     * @param attributeName
     * @return the counter value of the named attribute, <code>null</code> if the attribute could not be retrieved from agent
     * @throws AttributeNotDefinedException if the attribute is not defined in the MIB
     */
    Counter64 getCounter64Value(String attributeName) throws AttributeNotDefinedException;

    /**
     * Returns the value of the named attribute as gauge.
     * If the value of the specified attribute was previously set and the value has not been changed for
     * setting a new attribute, the previously requested value will be returned.
     *
     * @param attributeName
     * @return the gauge value of the named attribute, <code>null</code> if the attribute could not be retrieved from agent
     * @throws AttributeNotDefinedException if the attribute is not defined in the MIB
     */
    Gauge getGaugeValue(String attributeName) throws AttributeNotDefinedException;

    /**
     * Returns the value of the named attribute as 32 bit counter.
     * If the value of the specified attribute was previously set and the value has not been changed for
     * setting a new attribute, the previously requested value will be returned.
     *
     * @param attributeName
     * @return the counter value of the named attribute, <code>null</code> if the attribute could not be retrieved from agent
     * @throws AttributeNotDefinedException if the attribute is not defined in the MIB
     */
    Counter getCounter32Value(String attributeName) throws AttributeNotDefinedException;

    /**
     * Returns the value of the named attribute as integer.
     * If the value of the specified attribute was previously set and the value has not been changed for
     * setting a new attribute, the previously requested value will be returned.
     *
     * @param attributeName
     * @return the integer value of the named attribute, <code>null</code> if the attribute could not be retrieved from agent
     * @throws AttributeNotDefinedException if the attribute is not defined in the MIB
     */
    Integer getIntegerValue(String attributeName) throws AttributeNotDefinedException;

    /**
     * Returns the value of the named attribute as OctetString.
     * If the value of the specified attribute was previously set and the value has not been changed for
     * setting a new attribute, the previously requested value will be returned.
     *
     * @param attributeName
     * @return the OctetString value of the named attribute, <code>null</code> if the attribute could not be retrieved from agent
     * @throws AttributeNotDefinedException if the attribute is not defined in the MIB
     */
    OctetString getOctetStringValue(String attributeName) throws AttributeNotDefinedException;

    /**
     * Returns the value of the named attribute as object identifier.
     * If the value of the specified attribute was previously set and the value has not been changed for
     * setting a new attribute, the previously requested value will be returned.
     *
     * @param attributeName
     * @return the object identifier value of the named attribute, <code>null</code> if the attribute could not be retrieved from agent
     * @throws AttributeNotDefinedException if the attribute is not defined in the MIB
     */
    Oid getObjectIdentifierValue(String attributeName) throws AttributeNotDefinedException;

    /**
     * Sets the value of the attribute with the given name. Does not write the value to the agent.
     * The value of the attribute changes on the local machine only.
     *
     * @param attributeName
     * @throws AttributeNotDefinedException
     * @see #writeValue(String, Object)
     * @see #writeValue(List, List)
     * @see #writeValue(String[], Object[])
     */
    void setValue(String attributeName, Object value) throws AttributeNotDefinedException;

    /**
     * Sets the value of the attribute with the given name on the local machine only.
     * The given new value is convertible from the format set format.
     *
     * @param attributeName
     * @throws AttributeNotDefinedException
     * @see #writeValue(String, Object)
     * @see #writeValue(List, List)
     * @see #writeValue(String[], Object[])
     */
    void setValue(String attributeName, String value, Syntax.Format format) throws AttributeNotDefinedException, NotConvertableException;

    /**
     * Sets a value in the <code>MibTableEntry</code> object.
     * The value of the attribute changes on the local machine only.
     *
     * @param attributeValue MIBValue
     * @throws AttributeNotDefinedException
     * @see #writeValue(com.renvaza.network.mib.constants.MIBValue)
     */
    void setValue(MIBValue attributeValue) throws AttributeNotDefinedException;

    /**
     * Test if a specified attributeName exists.
     * Do not use this method to test for existence of an attribute because this
     * method checks with !=null and sets the attribute if not available.
     *
     * @param attributeName name of attribute
     * @return true if <code>attributeName</code> exists in <code>MibTableEntry</code>
     *         false if <code>attributeName</code> does not exist in <code>MibTableEntry</code>
     */
    boolean containsAttributeName(String attributeName);

    /**
     * Write new data to agent.
     *
     * @throws com.renvaza.network.snmp.SnmpException
     * @throws InterruptedException
     * @throws AttributeNotDefinedException
     */

    @Blocking
    void writeValue(String attributeName, Object newValue) throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * Write new data to agent.
     *
     * @throws InterruptedException
     * @throws SnmpException
     * @throws AttributeNotDefinedException
     * @see <code>writeValue(String, Object)</code>
     */
    @Blocking
    void writeValue(MIBValue mibValue) throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * Write data for given attribute to agent.
     *
     * @throws com.renvaza.network.snmp.SnmpException
     * @throws InterruptedException
     * @throws AttributeNotDefinedException
     */
    @Blocking
    void writeValue(String attributeName, Object newValue, Integer from, Integer to) throws InterruptedException, AttributeNotDefinedException, SnmpException;


    /**
     * Write data to agent.
     * After the set, the entry is reloaded - even if no error occurred.
     */
    @Blocking
    void writeValue(TableEntryList tableEntry) throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * Write data for given attributes to agent.
     *
     * @param attributeNames Vector with attribute names
     * @param attributeEntryList Vector with new data
     * @throws com.renvaza.network.snmp.SnmpException
     * @throws InterruptedException
     * @throws AttributeNotDefinedException
     */
    @Blocking
    void writeValue(List<String> attributeNames, List<Object> attributeEntryList) throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * Write data for given attributes to agent.
     *
     * @param attributeNames Vector with attribute names
     * @param attributeEntryList Vector with new data
     * @throws com.renvaza.network.snmp.SnmpException
     * @throws InterruptedException
     * @throws AttributeNotDefinedException
     */
    @Blocking
    void writeValue(final List<String> attributeNames, final List<Object> attributeEntryList, final boolean updateVarBindList) throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * Write data for given attributes to agent.
     *
     * @param attributeNames Vector with attribute names
     * @param attributeEntryList Vector with new data
     * @throws com.renvaza.network.snmp.SnmpException
     * @throws InterruptedException
     * @throws AttributeNotDefinedException
     */
    @Blocking
    void writeValue(List<String> attributeNames, List<Object> attributeEntryList, Integer from, Integer to) throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * Write data for given attributes to agent.
     *
     * @param attributeNames Vector with attribute names
     * @param attributeEntryList Vector with new data
     * @throws com.renvaza.network.snmp.SnmpException
     * @throws InterruptedException
     * @throws AttributeNotDefinedException
     */
    @Blocking
     void writeValue(String[] attributeNames, Object[] attributeEntryList) throws InterruptedException, AttributeNotDefinedException, SnmpException;

    /**
     * Write data for given attributes to agent.
     *
     * @param attributeNames Vector with attribute names
     * @param attributeEntryList Vector with new data
     * @throws com.renvaza.network.snmp.SnmpException
     * @throws InterruptedException
     * @throws AttributeNotDefinedException
     */
    @Blocking
    void writeValue(String[] attributeNames, Object[] attributeEntryList, Integer from, Integer to) throws InterruptedException, AttributeNotDefinedException, SnmpException;


    /**
     * Reload data for the given attribute from agent.
     *
     * @param attributeName
     * @throws AttributeNotDefinedException
     * @throws InterruptedException
     * @throws SnmpException
     */
    @Blocking
    Object reloadValue(String attributeName) throws AttributeNotDefinedException, InterruptedException, SnmpException;



    /**
     * Same as methode reloadValue(), but the returned value is Object of class VarBind, e.g Counter, Gauge, ......
     *
     * @param attributeName
     * @return value of the named attribute and refer to VarBind
     * @throws AttributeNotDefinedException
     * @throws InterruptedException
     * @throws SnmpException
     * @throws VarBindException
     */
    @Blocking
    Object reloadValue2(String attributeName) throws AttributeNotDefinedException, InterruptedException, SnmpException, VarBindException;


    /**
     * Returns the MibTable this entry belongs to.
     *
     * @return MibTable of this entry
     */
    MibTable getMibTable();

    /**
     * Deletes this entry on the agent.
     * @throws SnmpException
     */
    @Blocking
    void delete() throws SnmpException, InterruptedException;

    /**
     * Returns row status attribute of <code>MibTableEntry</code>.
     * The returnde ObjectType will always have a Syntax of type 'IntegerValue'.
     *
     * @return row status attribute of <code>MibTableEntry</code>
     * @see ObjectType
     * @see Syntax
     * @see Syntax.IntegerValue
     */
    ObjectType getRowStatusAttribute();



    /**
     * Compares <code>MibTableEntry</code>s by index.
     * Note, that if the generic type of a <code>Set</code> is defined as <code>MibTableEntry</code>
     * you can compile the program with
     * <pre>
     *    Collections.<MibTableEntry>sort(theSet, new MibTableEntry.IndexComparator());
     * </pre>
     * if you compile without generic types, for example, if you are
     * compiling with a JDK1.5-Compiler and your -source parameter of the <code>javac</code> command is
     * set to 1.4, you must override the compare method. If you pass a 'Set' as argument to 
     * '<code>sort(theSet, new IndexComparator)</code>' of <code>Collections</code> you must cast the
     * passed parameter as shown in the listed code.
     * <pre>
     *     public int compare(Object n1, Object n2) {
     *         return (((MibTableEntry) n1).getIndex().compareTo(((MibTableEntry) n2).getIndex()));
     *     }
     * </pre>
     */
    class IndexComparator<T> implements Comparator<T> {

        /**
         * Orders entries by primary index only, via Oid.compareTo, and ignores further index
         * attributes and all values. T is unchecked: any argument that is not a MibTableEntry
         * throws a ClassCastException at the cast, and an entry with a null index throws a
         * NullPointerException. Two entries with the same primary index compare as 0, so a sorted
         * set such as TreeSet keeps only one of them. The comparator holds no state, so one
         * instance can be shared.
         */
        public int compare(T node1, T node2) {
            return ((MibTableEntry) node1).getIndex().compareTo(((MibTableEntry) node2).getIndex());
        }
    }

}
