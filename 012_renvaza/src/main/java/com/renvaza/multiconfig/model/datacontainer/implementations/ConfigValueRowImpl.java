/*
 * Row of ConfigValue elements that also remembers one resource locator per locator group and
 * carries a unique id. Each setConfigData overload first stores the element in the parent map and
 * then records that element's locator under its group, so the group map fills as a side effect of
 * adding values. The id starts out random, and cloneMe copies it, so a clone has the same id as
 * its source. Table lookups and containment checks compare rows by this id.
 */
package com.renvaza.multiconfig.model.datacontainer.implementations;

import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * RowDataContainer implementation for ConfigValue objects.
 */
public class ConfigValueRowImpl extends ConfigDataRow<ConfigValue> implements ConfigValueRow
{
	/**
	 * Maps a group name to its locator. The first non-empty locator seen for a group wins and
	 * later ones are ignored; clear() empties this map together with the elements.
	 */
	private final Map<String, String> locatorsByName = new HashMap<>();
	/**
	 * A random value per instance unless setUniqueId overwrites it.
	 */
	String uniqueId = UUID.randomUUID().toString();

	/**
	 * Deep copy: each element is cloned through its own cloneMe and added with setConfigData,
	 * which rebuilds the clone's locator map from the cloned elements' locatorGroup and
	 * resourceLocator.
	 */
	@Override
	public ConfigValueRowImpl cloneMe()
	{
		ConfigValueRowImpl clone = new ConfigValueRowImpl();
		clone.setUniqueId(getUniqueId());
		for (ConfigValue elem : getElementIterable())
		{
			clone.setConfigData(elem.cloneMe());
		}
		return clone;
	}
	
	@Override
	public void setConfigData(String dataIdentifier, ConfigValue configData)
	{
      super.setConfigData(dataIdentifier, configData);
      setResourceLocator(configData.locatorGroup, configData.resourceLocator);
	}

	@Override
	public void setConfigData(ConfigValue configData)
	{
      super.setConfigData(configData);
		setResourceLocator(configData.locatorGroup, configData.resourceLocator);
	}

	/**
	 * Answers only when exactly one group is known, so {"" -> x} returns x. With zero or several
	 * groups it throws, and the message says which of those two cases occurred.
	 */
	@Override
	public String getResourceLocator()
	{
		if (locatorsByName.size() == 1)
		{
			Iterator iterator = locatorsByName.values().iterator();
			if (iterator.hasNext())
			{
				return (String) iterator.next();
			}
		}
		String msg = (locatorsByName.size() > 1) ? "need to specifiy a locator group" : "no locator set";
		throw new UnsupportedOperationException(msg);
	}
	
	/**
	 * Exact-key lookup. A null group, or a group with no stored locator, raises
	 * UnsupportedOperationException instead of returning null.
	 */
	@Override
	public String getResourceLocator(String locatorGroup)
	{
		if (locatorGroup == null)
			throw new UnsupportedOperationException("resource name is null");
		String resourceLocator = locatorsByName.get(locatorGroup);
		if (resourceLocator == null)
			throw new UnsupportedOperationException("locator group not found: " + locatorGroup);
		return resourceLocator;
	}

	/**
	 * Stores the locator under the empty-string group key, which the no-argument getter returns
	 * when it is the only group.
	 */
	@Override
	public void setResourceLocator(String resourceLocator)
	{
		setResourceLocator("", resourceLocator);
	}
	
	@Override
	public void setResourceLocator(String locatorGroup, String resourceLocator)
	{
		// Null or empty locators are dropped, so they never create a group entry.
		if (resourceLocator == null || resourceLocator.isEmpty())
			return;
		
		// An existing entry for the group is never overwritten, even by a different locator.
		String locator = locatorsByName.get(locatorGroup);
		if (locator == null)
			locatorsByName.put(locatorGroup, resourceLocator);
	}

	@Override
	public String getUniqueId()
	{
		return uniqueId;
	}
	
	@Override
	public void setUniqueId(String uniqueId)
	{
		this.uniqueId = uniqueId;
	}

	@Override
	public void clear()
	{
		super.clear();
		locatorsByName.clear();
	}

   @Override
   public String toDebugString()
   {
      // For one element the output looks like (v)"grp::res.loc"=="1"(dirty). The group prefix and
      // the locator suffix are left out when empty. locatorGroup, resourceName and resourceLocator
      // are read with isEmpty(), so each must be non-null.
      StringBuilder b = new StringBuilder("Unique id " + uniqueId + ": ");

      String separator = "";
      for (ConfigValue elem : getElementIterable())
      {
         b.append(separator);
         separator = ", ";
         
         b.append('(').append(elem.varName).append(')');
         b.append('"');
         if (!elem.locatorGroup.isEmpty())
            b.append(elem.locatorGroup).append("::");
         b.append(elem.resourceName.isEmpty() ? "<empty resourceName>" : elem.resourceName);
         if (!elem.resourceLocator.isEmpty())
            b.append('.').append(elem.resourceLocator);
         b.append('"');
         b.append("==").append('"').append(elem.varValue).append('"').append("(").append(elem.isDirty ? "dirty" : "unchanged").append(")");
      }
      return b.toString();
   }
}
