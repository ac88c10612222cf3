/*
 * Map of action state values keyed by constant, with typed getters that fall back to defaults.
 */
package com.renvaza.ihivision.gui.common;

import java.util.HashMap;
import java.util.List;

public class ActionStateInfos extends HashMap<ActionStateConstant, Object>
{
	public int getIntProperty(ActionStateConstant key)
	{
		// A missing key or a null or non-Integer value gives -1, which can't be told apart from a
		// stored -1.
		try
		{
			Integer val = (Integer)get(key);
			return val.intValue();
		}
		catch(Exception e)
		{}
		
		return -1;
	}

	public boolean getBoolProperty(ActionStateConstant key)
	{
		try
		{
			Boolean val = (Boolean)get(key);
			return val.booleanValue();
		}
		catch(Exception e)
		{}
		
		return false;
	}
	
	public List getListProperty(ActionStateConstant key)
	{
		try
		{
			return (List)get(key);
		}
		catch(Exception e)
		{}
		
		return null;
	}
}
