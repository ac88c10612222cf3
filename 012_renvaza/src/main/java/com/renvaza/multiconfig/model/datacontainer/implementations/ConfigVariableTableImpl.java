/*
 * Table of ConfigVariable rows whose overrides only cast the parent's results to
 * ConfigVariableRow. getRow and toConfigSingleDataContainer throw ClassCastException if a row of
 * another type was added. The collection casts are unchecked, so such a mismatch surfaces only
 * when the elements are used.
 */
package com.renvaza.multiconfig.model.datacontainer.implementations;

import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableTable;

import java.util.Collection;

/**
 * TableDataContainer implementation for ConfigVariable objects.
 */
public class ConfigVariableTableImpl extends DataContainerTable<ConfigVariable> implements ConfigVariableTable
{
	@Override
	public Collection<? extends ConfigVariableRow> getRowCollection()
	{
		return (Collection<? extends ConfigVariableRow>)super.getRowCollection();
	}

	@Override
	public Iterable<? extends ConfigVariableRow> getRowIterable()
	{
		return (Iterable<? extends ConfigVariableRow>)super.getRowIterable();
	}

	@Override
	public ConfigVariableRow getRow(int row)
	{
		return (ConfigVariableRow)super.getRow(row);
	}

	@Override
	public ConfigVariableRow toConfigSingleDataContainer()
	{
		return (ConfigVariableRow)super.toConfigSingleDataContainer();
	}
}
