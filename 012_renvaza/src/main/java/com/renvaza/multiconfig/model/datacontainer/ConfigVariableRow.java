/*
 * Specializes RowDataContainer to ConfigVariable elements without adding methods.
 */
package com.renvaza.multiconfig.model.datacontainer;

import com.renvaza.multiconfig.model.ConfigVariable;

public interface ConfigVariableRow
	extends RowDataContainer<ConfigVariable> {

}
