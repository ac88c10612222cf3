package com.renvaza.multiconfig.model.configdescription;

import java.io.Serializable;

/**
 * Links a configuration to an expression over the object properties: the configuration is offered
 * for several objects only if the expression gives the same result for all of them.
 */
public class ConfigMatch implements Serializable {

	public String configuration = "";
	public String expression = "";
}
