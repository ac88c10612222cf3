package com.renvaza.multiconfig.model.configdescription;

import com.renvaza.multiconfig.exceptions.ConfigDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigAccessType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ConfigDescription describes the configuration values and objects.
 * The description is used for interpreting the data, creating configuration GUI, reading and writing device configurations.
 * e.g. name of the value
 * e.g. range of accepted value
 * e.g. regular expression which describes the value
 * e.g. list of accepted values
 * e.g. which value depends on other values
 */
public class ConfigDescription implements Serializable, Iterable<ConfigDescriptionValue> {

	/**
	 * The type of every object describes how the stored values are edited and written.
	 * For the table in the type is defined, if the row can be unite between devices.
	 * If the different types are mixed the behavior depends on the case.
	 */
	public enum ConfigType {

		/** Type with a single row, stored values are written under the object. */
		SingleValue,

		/**
		 * Type for tables with multiple rows, all rows with the same identifier under the the ConfigObject.
		 * The rows can be uniting between the objects with use the values with the same identifier
		 */
		TableValueUniteEquals,

		/**
		 * An action is a special type, not shown in the GUI.
		 * The value is used as an id and flag for an action to be performed.
		 */
		Action,

		/**
		 * Type. Values stored like single rows but without identifier
		 */
		TableValueFixedOrder,

		/**
		 * Type where the table is selectable by index on each row.
		 */
		TableValueSingleView,

		/**
		 * Type where the tables with multiple rows, all rows with the same identifier under the the ConfigObject.
		 * This type can only be united between devices, if the ConfigObjects in each row <b>are equal</b>.
		 */
		TableValueObjectValues
	}

	/* constants ========================================================*/
	/* attributes =======================================================*/

	/** Unique name of the configuration, only used for value reference. */
	public String identifier = "";

	/**
	 * Describes the General handling of the values and is used for all configuration and presentation processes.
	 */
	public ConfigType type = ConfigType.SingleValue;

	/** defines the access type of the configuration. */
	public ConfigAccessType accesstype = ConfigAccessType.ReadWrite;

	/** (Label, Name) of the configuration, could also used for a mapping on the value if in the  GUI a other name be used. */
	public String label = "";

	/** Resource properties if some resource are modified. */
	public String reloadproperties = "";

	/** Flag to indicate that the configuration is always loaded again after it was written to the device. */
	public boolean reloadAfterWrite = false;

	/** The tag from the element where the element is shown from the help files. */
	public String helpTag = "";

	/** The tag from the element which is set-focused by using the ConfigurationControl linking function. */
	public String focusTags = "";

	/** List of <code>ConfigDescriptionValue</code>s which is described in the block. */
	private List<ConfigDescriptionValue> values = new ArrayList<ConfigDescriptionValue>();

	/** List of references which are used in the description */
	private List<ConfigRefTableDescription> referenceTables = new ArrayList<ConfigRefTableDescription>();

	/** Description/Documentation of the identifier. */
	public String description = "";

	/** Permission of the configuration. */
	public String permission = "";

	/* constructors =====================================================*/
	/* methods ==========================================================*/

	/**
	 * Compares two <code>ConfigDescription</code> objects for equality.
	 * <p/>
	 * Returns <code>true</code> if and only if the argument is a <code>ConfigDescription</code> object that has the
	 * same identifier as this object.
	 *
	 * @param obj the object to compare this <code>ConfigDescription</code> against.
	 * @return <code>true</code> if the <code>ConfigDescription</code> are equal; <code>false</code> otherwise.
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public boolean equals(Object obj) {
		// Only identifier is compared, so descriptions with the same identifier but different
		// values or types are equal.
		if (obj instanceof ConfigDescription) {
			ConfigDescription comp = (ConfigDescription) obj;
			return identifier.equals(comp.identifier);
		}
		return false;
	}

	/**
	 * Returns a hash code for this object. The hash code is derived from the <code>identifier</code> of this object.
	 *
	 * @return a hash code value for this object.
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Derived only from identifier, which keeps it consistent with equals; identifier must not
		// be null.
		return identifier.hashCode();
	}

	@Override
	public Iterator<ConfigDescriptionValue> iterator() {
		// Iterates the live value list in insertion order.
		return values.iterator();
	}

	/**
	 * Returns the number of contained <code>ConfigDescriptionValue</code>s.
	 *
	 * @return the number of contained <code>ConfigDescriptionValue</code>s.
	 */
	public int size() {
		return values.size();
	}

	/**
	 * Returns the desired <code>ConfigDescriptionValue</code> in the <code>ConfigDescription</code> at the specified
	 * position in list.
	 *
	 * @param index index index of the <code>ConfigDescriptionValue</code> to return from the list of
	 *                <code>ConfigDescriptionValue</code>.
	 * @return the <code>ConfigDescriptionValue</code> at the specified position in list.
	 * @throws IndexOutOfBoundsException - if the index is out of range
	 *             (<tt>index &lt; 0 || index &gt;= size()</tt>).
	 */
	public ConfigDescriptionValue get(int index) {
		return values.get(index);
	}

	/**
	 * Replaces the element at the specified position in this list with the specified element.
	 *
	 * @param index index of the element to replace
	 * @param newValue the <code>ConfigDescriptionValue</code> to store at the specified position.
	 * @throws IndexOutOfBoundsException if the index is out of range
	 *             (<tt>index &lt; 0 || index &gt;= size()</tt>).
	 */
	public void replace(int index, ConfigDescriptionValue newValue) {
		// Removes and then inserts at the same index, so the order of the other values is
		// unchanged. An invalid index throws on remove, before anything is inserted, so the list
		// stays unchanged.
		values.remove(index);
		values.add(index, newValue);
	}

	/**
	 * Adds the <code>ConfigDescriptionValue</code> the end of the list.
	 *
	 * @param valDescr the value to add
	 */
	public void addConfigDescriptionValue(ConfigDescriptionValue valDescr) {
		// Identifiers are not checked for duplicates. A later value with the same identifier is
		// never returned by getConfigDescriptionValue.
		values.add(valDescr);
	}

	/**
	 * Returns the <code>ConfigDescriptionValue</code> with the <code>identifier</code> <code>valName</code> from the list.
	 *
	 * @param valName the identifier of the value to return.
	 * @return the value with the given identifier
	 * @throws com.renvaza.multiconfig.exceptions.ConfigDescrValueNotFound if the <code>identifier</code> <code>valName</code> not exist in the list.
	 */
	public ConfigDescriptionValue getConfigDescriptionValue(String valName) throws ConfigDescrValueNotFound {
		// Linear search that returns the first value whose identifier matches. A null valName
		// matches nothing and leads to the exception.
		for (ConfigDescriptionValue val : values) {
			if (val.identifier.equals(valName)) {
				return val;
			}
		}
		// The message names both this description and the requested value.
		throw new ConfigDescrValueNotFound("ConfigDescription " + this.identifier +
				" does not contain value '" + valName + "'");
	}

	/**
	 * @param refTable to add to List
	 */
	public void addConfigRefTableDescription(ConfigRefTableDescription refTable) {
		referenceTables.add(refTable);
	}

	/**
	 * @return ref Tables as iterable
	 */
	public Iterable<ConfigRefTableDescription> getRefTablesIterable() {
		// Returns the internal list typed as an Iterable, so callers get no add method; adding
		// goes through addConfigRefTableDescription.
		return referenceTables;
	}

	// =====================================================================
	public StringBuffer toNestetString(int indentationLevel) {
		// Two spaces of indentation per level; values and reference tables are printed one level
		// deeper.
		StringBuffer indentation = new StringBuffer();
		for (int i = 0; i < indentationLevel; i++) {
			indentation.append("  ");
		}

		StringBuffer buf = new StringBuffer(indentation).append("ConfigDescription:");
		// The newline goes in front of the indentation, so each field line starts on its own line.
		indentation.insert(0, '\n');
		buf.append(indentation).append("  identifier = ").append(identifier);
		buf.append(indentation).append("  type = ").append(type.name());
		buf.append(indentation).append("  label = ").append(label);
		buf.append(indentation).append("  reloadproperties = ").append(reloadproperties);
		buf.append(indentation).append("  helptag = ").append(helpTag);
		buf.append(indentation).append("  focustags = ").append(focusTags);
		// accesstype, reloadAfterWrite and permission are not included in this output.
		buf.append(indentation).append("  description = ").append(description);
		// Iterates the values through this object's own iterator, so they print in insertion
		// order.
		for (ConfigDescriptionValue valDescr : this) {
			buf.append('\n').append(valDescr.toNestetString(indentationLevel + 1));
		}
		for (ConfigRefTableDescription refTable : referenceTables) {
			buf.append('\n').append(refTable.toNestetString(indentationLevel + 1));
		}
		return buf;
	}

	@Override
	public String toString() {
		return toNestetString(0).toString();
	}
}
