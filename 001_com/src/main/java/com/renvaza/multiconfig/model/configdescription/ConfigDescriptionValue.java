package com.renvaza.multiconfig.model.configdescription;

import com.renvaza.common.utils.collectionstuff.ArraySet;

import java.io.Serializable;
import java.util.List;

/**
 * Describes one configuration value for the editor and overview tables. Subclasses add
 * type-specific limits. String fields default to empty, not null.
 */
public class ConfigDescriptionValue implements Serializable {

	/** unique identifier */
	public String identifier = "";

	/** class/type of configuration Value */
	public ConfigValueType type = ConfigValueType.String;

	/** label to show at mainwindow */
	public String label = "";

	/** description , additional info to configvalue */
	public String descr = "";

	/** defaultvalue, declare first not empty value as default! */
	public String defVal = "";

	/** extra gui configuration editor classname */
	public String editorclass = "";

	/** read only configuration value, not able to change by user */
	public boolean readonly = false;
	public boolean writealways = false;

	/**
	 * sort priority of config value for overview tables lower value will sort
	 * before higher value
	 */
	public int sortpriority = 0;

	/** Preferred column width for overview tables */
	public int preferredWidth = 0;
	
	/** don't copy this value between devices if another device with value does exist*/
	public boolean noduplicates = false;
	
	/** don't change the value if address already exist - use the old one */
	public boolean nomodify = false;

	/** dependency */
	public List<ConfigDescriptionDependency> dependencies = new ArraySet<ConfigDescriptionDependency>();

	/** mandatory write values */
	public final List<ConfigMandatoryValueDescription> mandatoryWriteValues = new ArraySet<ConfigMandatoryValueDescription>();

	public ConfigDescriptionValue() {
	}

	public enum ConfigValueType {
		Options, OptionsEditable, Integer, Duration, Float, String, Password, Filename, Ipaddrv4, Macaddr, TAddressv4, TAddressv4PortFix,

		TextArea, Boolean, BooleanExclusive, Action, Separator,

		GenericConfigValue
	}

	/**
	 * Multi-line dump with two spaces per indentation level. Subclasses call this at their level
	 * plus one so the base fields nest under their header.
	 */
	public StringBuffer toNestetString(int indentationLevel) {
		StringBuffer indentation = new StringBuffer();
		for (int i = 0; i < indentationLevel; i++)
			indentation.append("  ");

		StringBuffer buf = new StringBuffer(indentation).append(
				"ConfigDescriptionValue:");
		// The newline is put in front after the header, so every later append starts a fresh line
		// at the same indentation.
		indentation.insert(0, '\n');
		buf.append(indentation).append("  identifier = ").append(identifier);
		buf.append(indentation).append("  type = ").append(type);
		buf.append(indentation).append("  label = ").append(label);
		buf.append(indentation).append("  descr = ").append(descr);
		buf.append(indentation).append("  defVal = ").append(defVal);
		buf.append(indentation).append("  editorclass = ").append(editorclass);
		buf.append(indentation).append("  readonly = ").append(readonly);
		buf.append(indentation).append("  writealways = ").append(writealways);
		buf.append(indentation).append("  sortpriority = ").append(sortpriority);
		buf.append(indentation).append("  preferredWidth = ").append(preferredWidth);
		buf.append(indentation).append("  noDuplicates = ").append(noduplicates);
		buf.append(indentation).append("  nomodify = ").append(nomodify);

		for (ConfigDescriptionDependency dep : dependencies) {
			buf.append(indentation).append(indentation)
					.append("  dependency type = ").append(dep.type)
					.append(", expression = ").append(dep.expression);
		}
		for (ConfigMandatoryValueDescription mwv : mandatoryWriteValues) {
			buf.append(indentation).append(indentation)
					.append(" mandatory configValue = ").append(mwv.configValue)
					.append(", acceptPattern = ").append(mwv.acceptPattern);
		}

		return buf;
	}
	
	/** Accepts "1" as well as "true" (case-insensitive) as true. */
	public static Boolean boolValueOf(String varValue) {
		// Null and any other text, e.g. "yes" or "0", give false. The result is never null.
		return Boolean.valueOf("1".equals(varValue)) || Boolean.valueOf(varValue);
	}

}
