/*
 * Gathers action-state values from registered providers into one new map, then passes that map to
 * every listener in registration order; calcActionStates drives the whole pass.
 */
package com.renvaza.ihivision.gui.common;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionStateGenerator {

	private List<ActionStateInfoProvider> infoProviders=new ArrayList<ActionStateInfoProvider>();
	
	private List<ActionStateListener> listeners=new ArrayList<ActionStateListener>();

	public void addActionStateListener(ActionStateListener listener) {
		// Duplicates are skipped, so each listener is notified once per calculation.
		if(!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public void removeActionStateListener(ActionStateListener listener) {
		listeners.remove(listener);
	}

	public void addActionStateInfoProvider(ActionStateInfoProvider infoProvider) {
		if(!infoProviders.contains(infoProvider))
			infoProviders.add(infoProvider);
	}
	
	public void removeActionStateInfoProvider(ActionStateInfoProvider infoProvider) {
		infoProviders.remove(infoProvider);
	}
	
	public void calcActionStates() {
		// A new map per call keeps values from an earlier calculation from reaching listeners.
		ActionStateInfos stateInfos=new ActionStateInfos();
		for(ActionStateInfoProvider provider : infoProviders) {
			provider.provideActionStateInfo(stateInfos);
		}
		processAllActionStates(stateInfos);
	}
	
	protected void releaseSuper() {
		infoProviders.clear();
		// After this, calcActionStates and the provider methods throw NullPointerException.
		infoProviders=null;
	}
	
	private void processAllActionStates(ActionStateInfos stateInfos) {
		for(ActionStateListener listener : listeners) {
			// Each listener has its own try, so one failure does not stop later listeners.
			try {
				listener.processActionStates(stateInfos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
}
