package com.renvaza.ihivision.psm;

import java.util.Vector;

/**
 * The rows of an SNMP table as read from an agent: one MibVariableList per row, in the order the
 * rows were read.
 */
public class MibTable {

    /**
     * The rows.
     */
    private final Vector<MibVariableList> mibVarLists = new Vector<MibVariableList>();

    /**
     * Appends a row.
     *
     * @param mibVarList the variables of the row
     */
    public void add(final MibVariableList mibVarList) {
        mibVarLists.add(mibVarList);
    }

    /**
     * Returns the rows themselves, so changes to the returned list change the table.
     *
     * @return the rows
     */
    public Vector<MibVariableList> getMibVarLists() {
        return mibVarLists;
    }

    /**
     * @return the number of rows
     */
    public int size() {
        return mibVarLists.size();
    }
}
