/*
 * Narrows TableDataContainer over ConfigVariable so that iteration, indexed access and single-row
 * conversion return ConfigVariableRow.
 */
package com.renvaza.multiconfig.model.datacontainer;

import com.renvaza.multiconfig.model.ConfigVariable;

public interface ConfigVariableTable
	extends TableDataContainer<ConfigVariable> {

	Iterable<? extends ConfigVariableRow> getRowIterable();
	ConfigVariableRow getRow( int rowIdx );
	ConfigVariableRow toConfigSingleDataContainer();
	
}
