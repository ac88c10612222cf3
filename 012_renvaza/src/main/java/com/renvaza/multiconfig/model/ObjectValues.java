package com.renvaza.multiconfig.model;

import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

/**
 * Pairs a configuration identity with its value table.
 */
public class ObjectValues {

	/**
	 * <code>ConfigIdentity</code> the values are for
	 */
	public ConfigIdentity configIdentity;

	/**
	 * Table with the values.
	 */
	public ConfigValueTable valueTable = DataContainerFactory.newConfigValueTable();

	/**
	 * Neither argument is checked; equals and hashCode dereference configIdentity.
	 */
	public ObjectValues(ConfigIdentity _configIdentity, ConfigValueTable _valueTable){
		configIdentity = _configIdentity;
		valueTable = _valueTable;
	}

	/**
	 * Compares two <code>ObjectValues</code> objects for equality. Returns
	 * <code>true</code> if and only if the argument is a <code>ObjectValues</code> object that has the same
	 * <code>ConfigIdentity</code> as this object.
	 *
	 * @param obj the object to compare this <code>ObjectValues</code> against
	 * @return <code>true</code> if the ObjectValues are equal; <code>false</code> otherwise.
	 *
	 * @see java.lang.Object#equals(Object)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ObjectValues) {
			ObjectValues comp = (ObjectValues) obj;
			// The value table is ignored, so two entries for the same identity are equal even if
			// their values differ.
			return configIdentity.equals(comp.configIdentity);
		}
		return false;
	}

	/**
	 * Returns a hash code for this object. The hash code is derived from the ConfigIdentity hash code.
	 *
	 * @return a hash code value for this object.
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Derived only from the identity, which keeps it consistent with equals.
		return configIdentity.hashCode();
	}


}
