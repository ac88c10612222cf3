/*
 * Carries a public, mutable list of selected ConfigObject instances, starting empty, as the
 * payload type of the selection callbacks.
 */
package com.renvaza.multiconfig.model.confobjselinfo;

import com.renvaza.multiconfig.model.ConfigObject;

import java.util.ArrayList;
import java.util.List;

public class ConfigObjectSelectionInfo {
	public List<ConfigObject> selectedObjects = new ArrayList<ConfigObject> ();
		
}
