/*
 * Table whose rows are ConfigValueRow instances, adding deep cloning, narrowed accessors and
 * lookup by row unique id. The narrowing overrides cast the parent's results, so they rely on
 * every added row being a ConfigValueRow, although addContainer accepts any row of ConfigValue.
 * contains tests whether any of a united row's original-instance ids names one of these rows.
 */
package com.renvaza.multiconfig.model.datacontainer.implementations;

import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueTable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * TableDataContainer implementation for ConfigValue objects.
 */
public class ConfigValueTableImpl extends DataContainerTable<ConfigValue> implements ConfigValueTable
{
	/**
	 * Each row is cloned with its own cloneMe, which keeps the unique id, so rows in the clone can
	 * be found by the same ids.
	 */
	@Override
	public ConfigValueTableImpl cloneMe()
	{
		ConfigValueTableImpl clone = new ConfigValueTableImpl();
		for (ConfigValueRow row : getRowIterable())
		{
			clone.addContainer(row.cloneMe());
		}
		return clone;
	}
	
	@Override
	public Collection<? extends ConfigValueRow> getRowCollection()
	{
		return (Collection<? extends ConfigValueRow>)super.getRowCollection();
	}

	@Override
	public Iterable<? extends ConfigValueRow> getRowIterable()
	{
		return (Iterable<? extends ConfigValueRow>)super.getRowIterable();
	}

	@Override
	public ConfigValueRow getRow(int row)
	{
		return (ConfigValueRow)super.getRow(row);
	}

	@Override
	public ConfigValueRow toConfigSingleDataContainer()
	{
		return (ConfigValueRow)super.toConfigSingleDataContainer();
	}

	/**
	 * Linear scan that returns the first row with a matching id. An empty id yields null without
	 * scanning, and a null id throws on length().
	 */
	@Override
	public ConfigValueRow getRow(String uniqueId)
	{
		if (uniqueId.length() == 0)
		{
			return null;
		}
		for (ConfigValueRow row : getRowIterable())
		{
			if (row.getUniqueId().equals(uniqueId))
			{
				return row;
			}
		}
		return null;
	}

	/**
	 * Builds an id-to-row map of this table first, so the check costs one pass over the rows plus
	 * one lookup per original-instance id. Rows sharing an id collapse into one key.
	 */
	@Override
	public boolean contains(ConfigVarOrigInstRow unitedRow)
	{
		if (unitedRow == null)
			return false;
		Map<String, ConfigValueRow> myRowsUniqueIds = new HashMap<>();
		for (ConfigValueRow myRow : getRowIterable())
		{
			myRowsUniqueIds.put(myRow.getUniqueId(), myRow);
		}
		for (String uniqueIds : unitedRow.origInstances())
		{
			if (myRowsUniqueIds.containsKey(uniqueIds))
				return true;
		}
		return false;
	}
}
