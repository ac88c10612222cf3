package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.core.implementation.ImplDescrValue;

/**
 * A small class which encapsulates all data you need to
 * do a check after writing a value.
 */
class CheckInfo extends WriteInfo
{
    /** Flag to mark a remapped value */
    boolean noRemappedWrite;
    /** The raw written value if the written was remapped. We need this
     * to check against the read value (remapping will map both read and write to the same)
     */
    String remappedWriteVal;

    /**
     * Constructor
     *
     * @param descrVal
     * @param varName
     * @param instance
     * @param valToWrite
     */
    CheckInfo(ImplDescrValue descrVal, String varName,String instance, String valToWrite, boolean remapped, String val)
    {
        super(descrVal, varName, instance, valToWrite);
        // Keeps the flag and the raw value that was sent, so the later check can compare the read
        // value against what was actually written.
        this.noRemappedWrite = remapped;
        this.remappedWriteVal = val;
    }
}
