package com.renvaza.network.mib.constants;

/**
 * One named number of an enumerated MIB object (an INTEGER with named values), as a Java enum
 * constant: getName gives the object's name, getValue the number.
 */
public interface MIBEnumeration extends MIBValue {

	@Override
	Integer getValue();
}
