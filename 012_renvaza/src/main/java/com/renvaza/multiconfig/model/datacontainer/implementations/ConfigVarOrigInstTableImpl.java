/*
 * Table whose rows are ConfigVarOrigInstRow instances, with deep cloning and accessors that cast
 * the parent's rows to that type. contains is the counterpart of ConfigValueTableImpl.contains: it
 * asks whether any row here lists the given value row's unique id among its original instances.
 */
package com.renvaza.multiconfig.model.datacontainer.implementations;

import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;

import java.util.Collection;

/**
 * TableDataContainer implementation for CommonValue objects.
 */
public class ConfigVarOrigInstTableImpl extends DataContainerTable<CommonValue> implements ConfigVarOrigInstTable
{
	/**
	 * Rows are cloned with their own cloneMe, which copies the original-instance ids, so
	 * containment tests give the same answers on the clone.
	 */
	@Override
	public ConfigVarOrigInstTableImpl cloneMe()
	{
		ConfigVarOrigInstTableImpl clone = new ConfigVarOrigInstTableImpl();
		for (ConfigVarOrigInstRow row : getRowIterable())
		{
			clone.addContainer(row.cloneMe());
		}
		return clone;
	}
	
	@Override
	public Collection<? extends ConfigVarOrigInstRow> getRowCollection()
	{
		return (Collection<? extends ConfigVarOrigInstRow>)super.getRowCollection();
	}

	@Override
	public Iterable<? extends ConfigVarOrigInstRow> getRowIterable()
	{
		return (Iterable<? extends ConfigVarOrigInstRow>)super.getRowIterable();
	}

	@Override
	public ConfigVarOrigInstRow getRow(int row)
	{
		return (ConfigVarOrigInstRow)super.getRow(row);
	}

	@Override
	public ConfigVarOrigInstRow toConfigSingleDataContainer()
	{
		return (ConfigVarOrigInstRow)super.toConfigSingleDataContainer();
	}

	/**
	 * Linear in the number of rows and stops at the first match. Returns false for a null row or
	 * an empty table.
	 */
	@Override
	public boolean contains(ConfigValueRow valueRow)
	{
		if (valueRow == null)
			return false;
		for (ConfigVarOrigInstRow myRow : getRowIterable())
		{
			if (myRow.origInstances().contains(valueRow.getUniqueId()))
				return true;
		}
		return false;
	}
}
