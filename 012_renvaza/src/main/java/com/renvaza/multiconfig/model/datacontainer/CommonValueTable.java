/*
 * Narrows TableDataContainer over CommonValue so that the row collection, iterable, indexed getter
 * and single-row conversion all return CommonValueRow types.
 */
package com.renvaza.multiconfig.model.datacontainer;

import com.renvaza.multiconfig.model.CommonValue;

import java.util.Collection;

public interface CommonValueTable
	extends TableDataContainer<CommonValue> {

	Collection<? extends CommonValueRow> getRowCollection();
	Iterable<? extends CommonValueRow> getRowIterable();
	CommonValueRow getRow( int rowIdx );
	CommonValueRow toConfigSingleDataContainer();
	
}
