/*
 * Holds one pending MIB write: the description entry it belongs to, the MIB variable name, the row
 * instance and the value to write, in package-visible fields set by the constructor.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;

/**
 * Stores the data needed to write the MIB table data.
 */
class WriteInfo{
    
    ImplementDescriptionValue valImplDescr;
    String mibVar;
    String instance;
    String writeVal;
    
    WriteInfo(ImplementDescriptionValue valImplDescr, String mibVar, String instance, String writeVal){
        
        this.valImplDescr = valImplDescr;
        this.mibVar = mibVar;
        this.instance = instance;
        this.writeVal = writeVal;
    }
}
