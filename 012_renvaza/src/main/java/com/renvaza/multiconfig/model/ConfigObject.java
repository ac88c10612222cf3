package com.renvaza.multiconfig.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A named configuration object; equality and hashing use only objName and objId.
 */
public class ConfigObject implements Serializable {

	/* constants ========================================================*/
	/* attributes =======================================================*/
	/**
	 * Is the unique Name of a <code>ConfigObject</code>.
	 */
	public String objName = "";
	/**
	 * Is the unique id for the deployments on a  physical device.
	 */
	public int objId = 0;

	/**
	 * objProperties takes no part in equals or hashCode, so objects that differ only in properties
	 * are equal.
	 */
	public Map<String, String> objProperties = new HashMap<String, String>();

	/* constructors =====================================================*/
	/**
	 * Creates a new empty <code>ConfigObject</code>.
	 */
	public ConfigObject() {
	}

	/**
	 * Creates a new <code>ConfigObject</code>.
	 *
	 * @param objName The unique Name of the <code>ConfigObject</code>.
	 * @param objId The unique id for the deployments on a  physical device.
	 */
	public ConfigObject(String objName, int objId) {
		// objName must not be null, because equals and hashCode call methods on it.
		this.objName = objName;
		this.objId = objId;
	}

	/* methods ==========================================================*/

	/**
	 * Compares two <code>ConfigObject</code> objects for equality.
	 * <p/>
	 * Returns <code>true</code> if and only if the argument is a <code>ConfigObject</code> object that has the same
	 * objName and objId as this object.
	 *
	 * @param obj the object to compare this <code>ConfigObject</code> against.
	 * @return <code>true</code> if the <code>ConfigObject</code> are equal; <code>false</code> otherwise.
	 *
	 * @see java.lang.Object#equals(Object)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public boolean equals(Object obj) {
		// Two objects with the same name but different ids are not equal.
		if (obj instanceof ConfigObject) {
			ConfigObject comp = (ConfigObject) obj;
			return objName.equals(comp.objName)
					&& objId == comp.objId;
		}
		return false;
	}

	/**
	 * Returns a hash code calculated from the <code>objName</code> and the <code>objId</code>.
	 *
	 * @return a <code>int</code> HashCode value for this object.
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// For example, name "a" (hash 97) with objId 3 gives 100; overflow simply wraps around.
		return objName.hashCode() + objId;
	}


}
