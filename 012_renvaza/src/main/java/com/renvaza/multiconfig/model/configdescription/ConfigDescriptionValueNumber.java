package com.renvaza.multiconfig.model.configdescription;

/**
 * A numeric configuration value: its bounds as text and whether it is signed.
 */
public interface ConfigDescriptionValueNumber {

	/** @return the lower bound as given in the description, empty if none */
	String getMinValue();

	/** @return the upper bound as given in the description, empty if none */
	String getMaxValue();

	/** @return true if the value may be negative */
	boolean isSigned();
}
