/*
 * Collects TelnetCommandImplementation objects in the order they are added. getCommandList returns
 * the internal list itself, so any change a caller makes to it changes this sequence.
 */
package com.renvaza.multiconfig.model.configdescription;

import java.util.ArrayList;
import java.util.List;

public class TelnetCommandSequenceImplementation extends CommandImplementation {
	private List<TelnetCommandImplementation> commandList = new ArrayList<TelnetCommandImplementation>();
	
	public void add( TelnetCommandImplementation command ) {
		commandList.add( command );
	}
	
	public List<TelnetCommandImplementation> getCommandList() {
		return commandList;
	}

}
