/*
 * Map key for ActionStateInfos entries; keys match by identity, as equals isn't overridden.
 */
package com.renvaza.ihivision.gui.common;

public class ActionStateConstant 
{
	public final String name;
	
	public ActionStateConstant(String name)
	{
		this.name = name;
	}
}
