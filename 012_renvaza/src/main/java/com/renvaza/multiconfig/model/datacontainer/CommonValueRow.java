/*
 * Specializes RowDataContainer to CommonValue elements without adding methods.
 */
package com.renvaza.multiconfig.model.datacontainer;

import com.renvaza.multiconfig.model.CommonValue;

public interface CommonValueRow
	extends RowDataContainer<CommonValue> {
	
}
