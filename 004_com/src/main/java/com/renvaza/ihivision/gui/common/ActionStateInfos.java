package com.renvaza.ihivision.gui.common;

import java.util.HashMap;
import java.util.List;

public class ActionStateInfos extends HashMap<ActionStateConstant, Object> {

	/**
	 * Missing keys and non-Integer values both yield -1, since unboxing null throws.
	 */
	public int getIntProperty(ActionStateConstant stateConst) {
		try {
			return (Integer)get(stateConst);
		} catch(Exception ex) {
			// missing or not an Integer: use the default
		}
		return -1;
	}

	public boolean getBoolProperty(ActionStateConstant stateConst) {
		try {
			return (Boolean)get(stateConst);
		} catch(Exception ex) {
			// missing or not a Boolean: use the default
		}
		return false;
	}
	
	/**
	 * A missing key returns null without throwing, the same as a non-List value.
	 */
	public List getListProperty(ActionStateConstant stateConst) {
		try {
			return (List)get(stateConst);
		} catch(Exception ex) {
			// not a List: use the default
		}
		return null;
	}}
