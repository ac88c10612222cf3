/*
 * Data-only object with no behavior; it is serializable, as are the option descriptions that list
 * it.
 */
package com.renvaza.multiconfig.model.configdescription;

import java.io.Serializable;

/**
 * Plain holder of four strings, empty by default, used in
 * ConfigDescriptionValueOptions.refOptions.
 */
public class ConfigRefOptionsDescription implements Serializable {
	
	public String refTableName = "";
	public String configvalue = "";
	public String valuePrefix = "";
	public String configValueLabel = "";
	
	public ConfigRefOptionsDescription() {
	}
	/**
	 * The three-argument form leaves configValueLabel empty, so a label must be set on the field
	 * afterwards.
	 */
	public ConfigRefOptionsDescription(String refTableName, String configvalue,
			String valuePrefix) {
		this.refTableName = refTableName;
		this.configvalue = configvalue;
		this.valuePrefix = valuePrefix;
	}
}
