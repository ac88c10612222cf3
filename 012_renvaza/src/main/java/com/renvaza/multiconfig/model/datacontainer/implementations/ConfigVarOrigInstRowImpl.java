/*
 * Row of CommonValue elements that also records which original rows, by unique id, it was formed
 * from, plus a row-level equality flag. cloneMe copies the flag, the id set and a clone of each
 * element. unputOrigInstances hands the current id set to the caller and starts a fresh empty one,
 * so later additions do not reach the returned set.
 */
package com.renvaza.multiconfig.model.datacontainer.implementations;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;

import java.util.Collection;
import java.util.Set;

/**
 * ConfigVarOrigInstRow implementation for CommonValue objects.
 */
public class ConfigVarOrigInstRowImpl extends ConfigDataRow<CommonValue> implements ConfigVarOrigInstRow
{
	/**
	 * Not final, because unputOrigInstances swaps in a new set. A caller holding the set from
	 * origInstances() keeps the old set after a swap.
	 */
	private ArraySet<String> origInstances = new ArraySet<>();
	/**
	 * A new row starts out flagged as equal.
	 */
	private boolean isEqual = true;

	@Override
	public ConfigVarOrigInstRow cloneMe()
	{
		ConfigVarOrigInstRowImpl clone = new ConfigVarOrigInstRowImpl();
		clone.setEqual(isEqual());
		// Ids are added one by one into the clone's own set, so the clone does not share the
		// source's set object.
		clone.addOrigInstances(origInstances());
		for (CommonValue elem : getElementIterable())
		{
			clone.setConfigData(elem.cloneMe());
		}
		return clone;
	}

	@Override
	public boolean isEqual()
	{
		return isEqual;
	}

	@Override
	public void setEqual(boolean isEqual)
	{
		this.isEqual = isEqual;
	}

	@Override
	public void addOrigInstance(String uniqueId)
	{
		origInstances.add(uniqueId);
	}

	@Override
	public void addOrigInstances(Collection<String> origInstances)
	{
		for (String uniqueId : origInstances)
		{
			addOrigInstance(uniqueId);
		}
	}

	@Override
	public Set<String> unputOrigInstances()
	{
		ArraySet<String> _origInstances = origInstances;
		origInstances = new ArraySet<>();
		return _origInstances;
	}

	/**
	 * Returns the field itself, not a copy, so adding to the result changes this row.
	 */
	@Override
	public Set<String> origInstances()
	{
		return origInstances;
	}

	@Override
	public String toDebugString()
	{
		StringBuilder b = new StringBuilder();

		String separator = "";
		for (CommonValue elem : getElementIterable())
		{
			b.append(separator);
			separator = ", ";

			String dirty = elem.isDirty ? "dirty" : "unchanged";
			String equal = elem.isEqual ? "equal" : "notEqual";
			String all = elem.isAllSupported ? "all" : "notAll";
			
			// An element renders as "a"=="1"(dirty,equal,all), with each flag spelled out from the
			// element's booleans.
			b.append('"').append(elem.varName).append('"').append("==").append('"').append(elem.varValue).append('"').append("(").append(dirty).append(",").append(equal).append(",").append(all).append(")");
		}
		b.append('\n');
		b.append(isEqual ? "row is equal" : "row is notEqual").append('\n');
		b.append("original instances:");
		// After the elements come a newline and the row flag, then the ids one per indented line,
		// or " (empty)" when there are none.
		if (origInstances.size() > 0)
		{
			for (String uniqueId : origInstances)
			{
				b.append("\n   " + uniqueId);
			}
		}
		else
		{
			b.append(" (empty)");
		}
		return b.toString();
	}
}
