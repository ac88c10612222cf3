/*
 * Hands out one shared validator object per validator class, creating it on first request and
 * caching it. Each typed getter passes its class to getValidator and casts the result back to that
 * class. The static map is the only state, so every caller asking for the same class gets the same
 * instance. ApplicationProperty.createValidator also goes through getValidator, after loading the
 * class by name.
 */
package com.renvaza.common.utils.applicationproperties;

import java.util.HashMap;
import java.util.Map;

public abstract class ApplicationPropertyValidatorFactory
{

	/**
	 * Keyed by validator class. An entry is added only after a successful construction.
	 */
	private static final Map<Class, ApplicationPropertyValidator> instances = new HashMap<>();

	public static ApplicationPropertyValidators.String getStringValidator()
	{
        return (ApplicationPropertyValidators.String) getValidator(ApplicationPropertyValidators.String.class);
    }

	public static ApplicationPropertyValidators.Integer getIntegerValidator()
	{
        return (ApplicationPropertyValidators.Integer) getValidator(ApplicationPropertyValidators.Integer.class);
    }

	public static ApplicationPropertyValidators.Cardinal getCardinalValidator()
	{
        return (ApplicationPropertyValidators.Cardinal) getValidator(ApplicationPropertyValidators.Cardinal.class);
    }

	public static ApplicationPropertyValidators.CardinalPositive getCardinalPositiveValidator()
	{
        // As in the other typed getters, the cast cannot fail, because the cached instance was
        // built from this exact class.
        return (ApplicationPropertyValidators.CardinalPositive) getValidator(
				ApplicationPropertyValidators.CardinalPositive.class);
    }

	public static ApplicationPropertyValidators.NaturalMax1000 getNaturalMax1000Validator()
	{
        return (ApplicationPropertyValidators.NaturalMax1000) getValidator(
				ApplicationPropertyValidators.NaturalMax1000.class);
    }

	public static ApplicationPropertyValidators.CardinalPositiveMax50 getCardinalPositiveMax50Validator()
	{
        return (ApplicationPropertyValidators.CardinalPositiveMax50) getValidator(
				ApplicationPropertyValidators.CardinalPositiveMax50.class);
    }

	public static ApplicationPropertyValidators.PortNumber getPortNumberValidator()
	{
        return (ApplicationPropertyValidators.PortNumber) getValidator(ApplicationPropertyValidators.PortNumber.class);
    }

	public static ApplicationPropertyValidators.Boolean getBooleanValidator()
	{
        return (ApplicationPropertyValidators.Boolean) getValidator(ApplicationPropertyValidators.Boolean.class);
    }

	public static ApplicationPropertyValidators.Password getPasswordValidator()
	{
        return (ApplicationPropertyValidators.Password) getValidator(ApplicationPropertyValidators.Password.class);
    }

	public static ApplicationPropertyValidator getValidator(Class type)
	{
		ApplicationPropertyValidator validator = instances.get(type);
		// A miss can mean the class was never requested or an earlier attempt to create it failed.
		// Either way, creation is tried again.
		if(validator == null)
		{
			try
			{
				// Needs a no-argument constructor the factory can reach. If the class is not a
				// validator, the cast throws here, and that is caught below.
				validator = (ApplicationPropertyValidator) type.newInstance();
				instances.put(type, validator);
			}
			catch(Exception e)
			{
				// The failure is only printed. Nothing is cached and validator stays null.
				e.printStackTrace();
			}

		}
		// Null when creation failed. The no-argument instance is not checked further.
		return validator;
	}
}
