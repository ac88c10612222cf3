package com.renvaza.multiconfig.model;

import com.renvaza.multiconfig.model.configdescription.ConfigDescription;

import java.io.Serializable;

/**
 * <code>ConfigIdentity</code> is a class to identify a single configuration value/variable with the
 * <code>ConfigDescription</code> and the <code>ConfigObject</code>.
 *
 */
public class ConfigIdentity implements Serializable {

	/* constants ========================================================*/

	/* attributes =======================================================*/
	/**
	 * The <code>ConfigObject</code> that identify together with the <code>configDescription</code>.
	 */
	public ConfigObject configObj;
	/**
	 * The <code>ConfigDescription</code> that identify together with the <code>configObj</code>.
	 */
	public ConfigDescription configDescription;

	/* constructors =====================================================*/
	/**
	 * The <code>ConfigIdentity</code> should never be created without parameters.
	 */
	@SuppressWarnings("unused")
	private ConfigIdentity() {
	}

	/**
	 * Creates a new <code>ConfigIdentity</code>.
	 *
	 * @param configObj The <code>ConfigObject</code> that identify together with the <code>configDescription</code>.
	 * @param configDescription The <code>ConfigDescription</code> that identify together with the <code>configObj</code>.
	 */
	public ConfigIdentity(ConfigObject configObj, ConfigDescription configDescription) {
		// Neither argument is checked for null, but equals, hashCode and toString dereference both
		// fields.
		this.configDescription = configDescription;
		this.configObj = configObj;
	}

	/* methods ==========================================================*/

	/**
	 * Compares two <code>ConfigIdentity</code>s for equality.
	 * <p/>
	 * Returns <code>true</code> if and only if the argument is a <code>ConfigIdentity</code> object that has the same
	 * <code>ConfigObject</code> and <code>ConfigDescription</code> as this object.
	 *
	 * @param obj The object with which to compare this object.
	 * @return <code>true</code> if this object is the same as the obj argument;
	 * 		   <code>false</code> otherwise.
	 *
	 * @see java.lang.Object#equals(Object)
	 * @see java.lang.Object#hashCode()
	 * @see ConfigObject
	 * @see ConfigDescription
	 */
	@Override
	public boolean equals(Object obj) {
		// A null argument fails instanceof, so equals returns false instead of throwing.
		if (obj instanceof ConfigIdentity) {
			ConfigIdentity comp = (ConfigIdentity) obj;
			// ConfigObject equality compares objName and objId, and ConfigDescription equality
			// compares only the identifier, so two identities match when those three values match.
			return configObj.equals(comp.configObj)
				   && configDescription.equals(comp.configDescription);
		}
		return false;
	}

	/**
	 * Returns a hash code calculated from the hash codes of the <code>ConfigObject</code> and the
	 * <code>ConfigDescription</code>.
	 *
	 * @return a <code>int</code> HashCode value for this object.
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Summing both hash codes keeps hashCode consistent with equals, since it uses the same
		// two fields.
		return configObj.hashCode() + configDescription.hashCode();
	}

	/**
	 * Returns a string representation of the <code>ConfigIdentity</code>.
	 * The string contains the <code>ConfigObject.objName</code> and, separated by a comma, the identifier of the
	 * <code>ConfigDescription</code>.
	 *
	 * @return a string representation of the <code>ConfigIdentity</code>.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// For example, objName "sw1" and identifier "vlan" give "sw1,vlan".
		return configObj.objName + "," + configDescription.identifier;
	}


}
