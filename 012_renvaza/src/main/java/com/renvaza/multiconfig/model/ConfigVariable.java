package com.renvaza.multiconfig.model;

import java.io.Serializable;

/**
 * A named string value with a dirty flag; equality uses name and value only.
 */
public class ConfigVariable implements Serializable {

	/* constants ========================================================*/
	/* attributes =======================================================*/
	/**
	 * Is the name of the ConfigValue.
	 */
	public String varName = "";
	/**
	 * Contains the value of the configuration value.
	 */
	public String varValue = "";
	/**
	 * Set if the value has been changed.
	 */
	public boolean isDirty = false;

	/* constructors =====================================================*/
	public ConfigVariable() {
	}

	/**
	 * Creates a new Variable for the <code>ConfigValueTable</code> with dirty flag not set.
	 *
	 * @param varName the name of the ConfigVariable.
	 * @param varValue the value of the ConfigVariable.
	 */
	public ConfigVariable(String varName, String varValue) {
		this.varName = varName;
		this.varValue = varValue;
	}
	/**
	 * Creates a new Variable for the <code>ConfigValueTable</code>.
	 *
	 * @param varName the name of the ConfigVariable.
	 * @param varValue the value of the ConfigVariable.
	 * @param isDirty sets the dirty flag for the ConfigVariable.
	 */
	public ConfigVariable(String varName, String varValue, boolean isDirty) {
		this.varName = varName;
		this.varValue = varValue;
		this.isDirty = isDirty;
	}

	/* methods ==========================================================*/
	/**
	 * Clones the class <code>ConfigVariable</code>.
	 *
	 * @return a copy of the instance.
	 */
	public ConfigVariable cloneMe(){
		// Returns the base type; subclasses override cloneMe so that their own fields are copied
		// as well.
		return new ConfigVariable(this.varName, this.varValue, this.isDirty);
	}

	/**
	 * The method <code>setValue</code> is responsible to set the value and set the dirty flag if the values are not
	 * equal
	 *
	 * @param varValue the value of the ConfigVariable.
	 */
	public void setValue(String varValue){
		// The flag only ever goes from false to true here. For example, "1" then "2" then "1"
		// leaves isDirty true. The comparison runs before the assignment and needs the current
		// varValue to be non-null.
		isDirty = isDirty || (!this.varValue.equals(varValue));
		this.varValue = varValue;
	}
	/**
	 * Compares two <code>ConfigVariable</code>s for equality.
	 * <p/>
	 * Returns <code>true</code> if and only if the argument is a <code>ConfigVariable</code> object that has the same
	 * name and value as this object.
	 *
	 * @param obj The object with which to compare this object.
	 * @return <code>true</code> if this object is the same as the obj argument;
	 * 		   <code>false</code> otherwise.
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public boolean equals(Object obj) {
		// isDirty is ignored, so a changed and an unchanged variable with the same name and value
		// are equal.
		if (obj instanceof ConfigVariable) {
			ConfigVariable comp = (ConfigVariable) obj;
			return varName.equals(comp.varName)
					&& varValue.equals(comp.varValue);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals. Both must be non-null.
		return varName.hashCode() + varValue.hashCode();
	}

	@Override
	public String toString() {
		// Only the name is returned, without the value.
		return varName;
	}
}
