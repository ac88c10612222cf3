/*
 * Narrows CommonValueTable so that each row accessor returns ConfigVarOrigInstRow. It adds cloneMe
 * and a contains check against a ConfigValueRow, mirroring ConfigValueTable.contains.
 */
package com.renvaza.multiconfig.model.datacontainer;

import java.util.Collection;

public interface ConfigVarOrigInstTable
	extends CommonValueTable {
	
	ConfigVarOrigInstTable cloneMe();
	
	Collection<? extends ConfigVarOrigInstRow> getRowCollection();
	Iterable<? extends ConfigVarOrigInstRow> getRowIterable();
	ConfigVarOrigInstRow getRow( int rowIdx );
	ConfigVarOrigInstRow toConfigSingleDataContainer();
	
	boolean contains( ConfigValueRow row );
	
}
