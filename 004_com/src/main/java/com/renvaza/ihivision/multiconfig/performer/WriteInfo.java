/*
 * Holds the description entry, MIB variable name, instance and value for one write, in
 * package-private fields set by the constructor and carrying no logic.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.model.description.ImplDescrValue;

/**
 *
 * Container class for given information for the write process.
 */
class WriteInfo {

    ImplDescrValue valImplDescr;
    String mibVar;
    String instance;
    String writeVal;

    WriteInfo(ImplDescrValue valImplDescr, String mibVar, String instance, String writeVal) {
        this.valImplDescr = valImplDescr;
        this.mibVar = mibVar;
        this.instance = instance;
        this.writeVal = writeVal;
    }

}
