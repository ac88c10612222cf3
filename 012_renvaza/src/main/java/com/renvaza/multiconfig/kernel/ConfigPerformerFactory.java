/*
 * Builds a ConfigPerformer by reflection from the class name held in an ImplementDescription, then
 * hands that same description to the new performer before returning it.
 */
package com.renvaza.multiconfig.kernel;

import com.renvaza.multiconfig.controller.configperformer.ConfigPerformer;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;

public final class ConfigPerformerFactory {

	private ConfigPerformerFactory() {
	}

	@SuppressWarnings("unchecked")
	static public <T_IMPL extends ImplementDescription> ConfigPerformer<T_IMPL> createConfigPerformer(T_IMPL implDescr) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		@SuppressWarnings("rawtypes")
		Class<ConfigPerformer<T_IMPL>> performerClass = (Class)Class.forName(implDescr.className);
		// The named class needs an accessible no-argument constructor.
		ConfigPerformer<T_IMPL> performer = performerClass.newInstance();
		performer.setImplementDescription(implDescr);
		return performer;
	}

}
