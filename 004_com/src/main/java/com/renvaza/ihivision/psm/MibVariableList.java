package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;

import java.util.Vector;

/**
 * Contains a list of MibVariables.
 */
public class MibVariableList {

    /**
     * List of MibVariables.
     */
    private Vector<MibVariable> list = new Vector<MibVariable>();

    /**
     * Returns the MibObjValue of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the MibObjValue of this particular snmp object.
     */
    public Object getMibObjValue(final int n) {
        // Every accessor indexes in insertion order. Vector.elementAt throws
        // ArrayIndexOutOfBoundsException when n is negative or not below size(), so callers must
        // check size() first.
        return list.elementAt(n).getMibObjValue();
    }

    /**
     * Returns the MibVariable.
     * <p>
     * @param n 0=first variable, ...
     * @return The MibVariable.
     */
    public MibVariable getMibVariable(final int n) {
        // Returns the stored element itself, so changes made through it are seen by all later
        // indexed calls.
        return list.elementAt(n);
    }

    /**
     * Returns the value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the value of the particular snmp object.
     */
    public String getValue(final int n) {
        // Like every accessor here, this throws NullPointerException if a null element was added
        // through add().
        return list.elementAt(n).getValue();
    }

    /**
     * Returns the display value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the display value of the particular snmp object.
     */
    public String getDisplayValue(final int n) {
        return list.elementAt(n).getDisplayValue();
    }

    /**
     * Is the value set (read from snmp session).
     *
     * @param n 0=first variable, ...
     * @return true if the value is actually set.
     */
    public boolean isValueSet(final int n) {
        return list.elementAt(n).isValueSet();
    }

    /**
     * Returns the trimmed value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the value of the particular snmp object (trimmed, e.g. only interesting parts left).
     */
    public String getTrimmedValue(final int n) {
        return list.elementAt(n).getTrimmedValue();
    }

    /**
     * Returns the enum string value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the enum string value of the particular snmp object.
     */
    public String getEnumStrValue(final int n) {
        return list.elementAt(n).getEnumStrValue();
    }

    /**
     * Returns the trimmed enum string value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the trimmed enum string value of the particular snmp object.
     */
    public String hasEnumStrValue(final int n) {
        // Returns a String, not a boolean; it passes on whatever MibVariable.hasEnumStrValue
        // gives.
        return list.elementAt(n).hasEnumStrValue();
    }

    /**
     * Returns the int value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the int value of the particular snmp object.
     */
    public int getIntValue(final int n) {
        return list.elementAt(n).getIntValue();
    }

    /**
     * Returns the Long value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the long value of the particular snmp object.
     */
    public long getLongValue(final int n) {
        return list.elementAt(n).getLongValue();
    }

    /**
     * Returns the float value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the float value of the particular snmp object.
     */
    public double getFloatValue(final int n) {
        // Passes on the element's value as a double, so no float narrowing happens here.
        return list.elementAt(n).getFloatValue();
    }

    /**
     * Returns the hex string value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the hex string value of the particular snmp object.
     */
    public String getHexStrValue(final int n) {
        return list.elementAt(n).getHexStrValue();
    }

    /**
     * Returns the bit string value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the bit string value of the particular snmp object.
     */
    public String getBitStrValue(final int n) {
        return list.elementAt(n).getBitStrValue();
    }

    /**
     * Returns the Oid value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the Oid value of the particular snmp object.
     */
    public Oid getOidValue(final int n) {
        // Returns what the element holds as its value in Oid form; the element's own oid comes
        // from getOid.
        return list.elementAt(n).getOidValue();
    }

    /**
     *	Get the oid of the n'th variable.
     *
     *
     * @param n 0=first variable, 1=second variable, ...
     * @return The oid of the n'th variable.
     */
    public Oid getOid(final int n) {
        return list.elementAt(n).getOid();
    }

    /**
     *	Get the oid of the n'th variable as string.
     *
     *
     * @param n 0=first variable, 1=second variable, ...
     * @return The oid of the n'th variable as string.
     */
    public String getOidString(final int n) {
        return list.elementAt(n).getOidString();
    }

    /**
     * Get the oid of the n'th variable and cut from the start.
     *
     * @param n 0=first variable, 1=second variable, ...
     * @param startPosition 1=starting after first position.
     * @return The oid of the n'th variable as String.
     */
    public String getOidFromStart(final int n, final int startPosition) {
        // The element applies the meaning of startPosition; this method adds only the index
        // lookup.
        return list.elementAt(n).getOidFromStart(startPosition);
    }

    /**
     * Get the oid of the n'th variable and cut from the start.
     *
     * @param n 0=first variable, 1=second variable, ...
     * @param startPosition 1=starting after first position.
     * @param nrOfEntries the number of entries starting from startPosition.
     * @return The oid of the n'th variable as String.
     */
    public String getOidFromStart(final int n, final int startPosition, final int nrOfEntries) {
        return list.elementAt(n).getOidFromStart(startPosition, nrOfEntries);
    }

    /**
     * Get the oid of the n'th variable and cut from the end.
     *
     * @param n 0=first variable, 1=second variable, ...
     * @param endPosition 1=last oid is truncated.
     * @return The oid of the n'th variable as String.
     */
    public String getOidFromEnd(final int n, final int endPosition) {
        return list.elementAt(n).getOidFromEnd(endPosition);
    }

    /**
     * Get the oid of the n'th variable and cut from the end.
     *
     * @param n 0=first variable, 1=second variable, ...
     * @param endPosition 1=last oid is truncated.
     * @param nrOfEntries the number of entries starting from endPosition.
     * @return The oid of the n'th variable as String.
     */
    public String getOidFromEnd(final int n, final int endPosition, final int nrOfEntries) {
        return list.elementAt(n).getOidFromEnd(endPosition, nrOfEntries);
    }

    /**
     * Returns the name of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the name of the particular snmp object.
     */
    public String getName(final int n) {
        return list.elementAt(n).getName();
    }

    /**
     *	Set the name of the nth mib variable in the list.
     *	This can be used to add a better name to the oid, if you
     *	know it.
     *
     * @param n 0=first variable, 1=second variable, ...
     * @param name is the name you want to set to the variable.
     */
    public void setName(final int n, final String name) {
        // Renames the stored element in place; no copy is made, so anyone holding that MibVariable
        // sees the new name.
        list.elementAt(n).setName(name);
    }

    /**
     * Returns the instance value of the n'th MibVariable.
     *
     * @param n 0=first variable, ...
     * @return the instance value of the particular snmp object.
     */
    public String getInstance(final int n) {
        return list.elementAt(n).getInstance();
    }

    /**
     *	Set the instance oid part of this variable. e.g. for swAgentInfoSerial this
     *	could be the slot. Can be used to custom instances which have not the default
     *	instance value 0.
     *
     * @param  n 0=first variable, 1=second variable, ...
     * @param  i the value of the instance part of the oid.
     *
     */
    public void setInstance(final int n, final String i) {
        // Changes the instance part on the stored element itself, for every holder of that object.
        list.elementAt(n).setInstance(i);
    }

    /**
     * Sets the Mib information to the MibVariable.
     *
     * @param n 0=first variable, ...
     * @param mib the mib information.
     */
    public void setMib(final int n, final Mib mib) {
        // Attaches the Mib to the one element at index n; the other elements keep their own Mib.
        list.elementAt(n).setMib(mib);
    }

    /**
     * Add a new MibVariable.
     *
     * @param mibVariable the MibVariable to add.
     */
    public void add(final MibVariable mibVariable) {
        // Appends at the end, so the new variable gets index size() - 1 and existing indexes never
        // move. There is no removal, so an index stays valid once issued.
        list.add(mibVariable);
    }

    /**
     * Gets the size of the MibVariable list.
     *
     * @return int how many MibVariables.
     */
    public int size() {
                // This is the upper bound for every index argument: n is valid from 0 to size() -
                // 1, and an empty list has no valid n. Vector synchronizes each call on its own,
                // so a size() check and a later read are not one atomic step.
                return list.size();
        }
}
