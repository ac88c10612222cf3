/*
 * Holds an ordered, index-addressed collection of MibVariable objects and exposes each variable's
 * accessors by position, so callers can read values, OIDs and names without fetching the element
 * first. Every per-index method looks up the element with Vector.elementAt and forwards to the
 * MibVariable method of the same name. add appends and size reports the count, so valid indices
 * run from 0 to size() - 1 in insertion order.
 */
package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;

import java.util.Vector;

/**
 * List of MibVariable
 */
public class MibVariableList {

    /**
     * Vector synchronizes each single call, but a size check followed by an indexed read is not
     * atomic as a pair. Nothing in this class removes elements, so an index stays tied to the same
     * variable once added.
     */
    private Vector<MibVariable> list = new Vector<MibVariable>();

    public Object getMibObjValue(int index) {
        // elementAt throws ArrayIndexOutOfBoundsException for an index below 0 or at or above
        // size(); the same holds for every indexed method below.
        MibVariable var = list.elementAt(index);

        return var.getMibObjValue();
    }
    
    public MibVariable getMibVariable(int index) {
        return list.elementAt(index);
    }
    
    public String getValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.getValue();
    }
    
    public String getDisplayValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.getDisplayValue();
    }
    
    public boolean isValueSet(int index) {
        MibVariable var = list.elementAt(index);

        return var.isValueSet();
    }
    
    public String getTrimmedValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.getTrimmedValue();
    }
    
    public String getEnumStrValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.getEnumStrValue();
    }
    
    public String hasEnumStrValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.hasEnumStrValue();
    }
    
    /**
     * Get value (as int)
     * @param index
     * @return
     */
    public int getIntValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.getIntValue();
    }
    
    /**
     * Get value (as long)
     * @param index
     * @return
     */
    public long getLongValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.getLongValue();
    }
    
    public double getFloatValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.getFloatValue();
    }
    
    /**
     * Return hexadecimal string
     * @param index
     * @return
     */
    public String getHexStrValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.getHexStrValue();
    }
    
    /**
     * Return Bit string (e.g. "0" or "0,1" or "1,2")
     * @param index
     * @return
     */
    public String getBitStrValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.getBitStrValue();
    }
    
    public Oid getOidValue(int index) {
        MibVariable var = list.elementAt(index);

        return var.getOidValue();
    }
    
    public Oid getOid(int index) {
        MibVariable var = list.elementAt(index);

        return var.getOid();
    }
    
    public String getOidString(int index) {
        MibVariable var = list.elementAt(index);

        return var.getOidString();
    }
    
    /**
     * Forwards both the element index and the count to the variable; which OID components come
     * back is decided by MibVariable, not here.
     */
    public String getOidFromStart(int index, int count) {
        MibVariable var = list.elementAt(index);

        return var.getOidFromStart(count);
    }
    
    public String getOidFromStart(int index, int start, int length) {
        MibVariable var = list.elementAt(index);

        return var.getOidFromStart(start, length);
    }
    
    public String getOidFromEnd(int index, int count) {
        MibVariable var = list.elementAt(index);

        return var.getOidFromEnd(count);
    }
    
    public String getOidFromEnd(int index, int count, int length) {
        MibVariable var = list.elementAt(index);

        return var.getOidFromEnd(count, length);
    }
    
    public String getName(int index) {
        MibVariable var = list.elementAt(index);

        return var.getName();
    }
    
    public void setName(int index, String name) {
        MibVariable var = list.elementAt(index);
        // Changes the stored variable itself, so later reads through any reference to that element
        // see the new name.
        var.setName(name);
    }
    
    public String getInstance(int index) {
        MibVariable var = list.elementAt(index);
    
        return var.getInstance();
    }
    
    public void setInstance(int index, String instance) {
        MibVariable var = list.elementAt(index);
        var.setInstance(instance);
    }
    
    public void setMib(int index, Mib mib) {
        MibVariable var = list.elementAt(index);
        // Attaches the Mib to the element at this position; the list keeps no Mib of its own.
        var.setMib(mib);
    }
    
    public void add(MibVariable var) {
        // Appends at the end, so the new variable's index equals the size before the call;
        // duplicates and null are stored as given.
        list.add(var);
    }
    
    
    /**
     * return number of MibVariable
     * @return
     */
    public int size() {
        return list.size();
    }
}
