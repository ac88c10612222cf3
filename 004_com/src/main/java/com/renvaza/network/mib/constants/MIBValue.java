package com.renvaza.network.mib.constants;

/**
 * A named value of a MIB object: the object's name and the value to set or to look for.
 */
public interface MIBValue {

	String getName();

	Object getValue();
}
