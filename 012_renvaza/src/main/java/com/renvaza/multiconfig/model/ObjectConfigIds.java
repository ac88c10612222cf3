/*
 * Pairs a ConfigObject with a list of configuration ids and lets callers loop over those ids
 * directly with for-each.
 */
package com.renvaza.multiconfig.model;

import com.renvaza.common.utils.collectionstuff.ArraySet;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * This small class is used to get the configuration Id from a object.
 */
public class ObjectConfigIds implements Serializable, Iterable<String> {

	public ConfigObject configObj = new ConfigObject();
	/**
	 * The default is an ArraySet; the two-argument constructor replaces it with the caller's list
	 * reference as given.
	 */
	public List<String> listOfConfigIds = new ArraySet<String>();

	public ObjectConfigIds(){
	}

	public ObjectConfigIds(ConfigObject _configObj){
		configObj = _configObj;
	}

	public ObjectConfigIds(ConfigObject _configObj, List<String> _listOfConfigIds){
		configObj = _configObj;
		listOfConfigIds = _listOfConfigIds;
	}

	@Override
	public Iterator<String> iterator() {
		return listOfConfigIds.iterator();
	}

}
