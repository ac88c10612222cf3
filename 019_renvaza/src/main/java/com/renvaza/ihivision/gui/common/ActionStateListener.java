/*
 * Receives the infos after every provider in a calcActionStates pass has run.
 */
package com.renvaza.ihivision.gui.common;

public interface ActionStateListener {
	public void processActionStates(ActionStateInfos exchange);
}
