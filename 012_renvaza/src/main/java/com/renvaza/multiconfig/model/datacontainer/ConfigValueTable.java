/*
 * Table of ConfigValue rows with narrowed row accessors. It adds lookup of a row by variable name
 * and a contains check against a ConfigVarOrigInstRow.
 */
package com.renvaza.multiconfig.model.datacontainer;

import com.renvaza.multiconfig.model.ConfigValue;

public interface ConfigValueTable
	extends TableDataContainer<ConfigValue> {
	
	ConfigValueTable cloneMe();
	
	Iterable<? extends ConfigValueRow> getRowIterable();
	ConfigValueRow getRow( int rowIdx );
	ConfigValueRow toConfigSingleDataContainer();
	
	ConfigValueRow getRow( String varName );
	
	boolean contains( ConfigVarOrigInstRow row );
	
}
