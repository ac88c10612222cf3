/*
 * Gathers action state from the registered providers into one shared ActionStateInfos map, then
 * hands that map to every registered listener. Each calcActionStates call is one pass. Providers
 * write in registration order, so a later provider overwrites a key set by an earlier one.
 */
package com.renvaza.ihivision.gui.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ActionStateGenerator 
{
	private List<ActionStateInfoProvider> infoProviders = new ArrayList<ActionStateInfoProvider>();
	private List<ActionStateListener> listeners = new ArrayList<ActionStateListener>();
	
	public void addActionStateListener(ActionStateListener actionStateListener)
	{
		if(!listeners.contains(actionStateListener))
			listeners.add(actionStateListener);
	}

	public void removeActionStateListener(ActionStateListener actionStateListener) {
		listeners.remove(actionStateListener);
	}

	public void addActionStateInfoProvider(ActionStateInfoProvider actionStateInfoProvider)
	{
		if(!infoProviders.contains(actionStateInfoProvider))
			infoProviders.add(actionStateInfoProvider);
	}
	
	public void removeActionStateInfoProvider(ActionStateInfoProvider actionStateInfoProvider)
	{
		infoProviders.remove(actionStateInfoProvider);
	}
	
	public void calcActionStates()
	{
		ActionStateInfos infos = new ActionStateInfos();
		
		for (Iterator<ActionStateInfoProvider> it = infoProviders.iterator(); it.hasNext();)
		{
			ActionStateInfoProvider aip = it.next();
			aip.provideActionStateInfo(infos);
		}
		
		processAllActionStates(infos);
	}
	
	/**
	 * Nulls the provider list, so any later calcActionStates or provider add or remove throws
	 * NullPointerException.
	 */
	protected void releaseSuper()
	{
		infoProviders.clear();
		infoProviders = null;
	}
	
	private void processAllActionStates(ActionStateInfos stateInfos)
	{
		for (ActionStateListener listener : listeners)
		{
			// A failing listener is only printed, so the remaining listeners still receive the
			// infos.
			try
			{
				listener.processActionStates(stateInfos);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
