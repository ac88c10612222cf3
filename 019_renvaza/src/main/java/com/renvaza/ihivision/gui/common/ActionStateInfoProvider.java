/*
 * Called once per calcActionStates pass to fill the shared infos map.
 */
package com.renvaza.ihivision.gui.common;

public interface ActionStateInfoProvider
{
	public void provideActionStateInfo(ActionStateInfos infos);
}
