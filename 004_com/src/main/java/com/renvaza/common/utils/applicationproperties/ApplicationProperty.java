package com.renvaza.common.utils.applicationproperties;

/**
 * This class stores properties which can be defined by three different ways:
 * <ul>
 * <li> default value: A value that will be used, if no other value is defined
 * <li> property file: A value read from a property file. The file must contain key=value lines.
 * <li> command line: A value given as command line argument
 * </ul>
 */
public class ApplicationProperty
{
	/**
	 * present name of ApplicationProperty.
	 */
    private final String name;
	/**
	 * present GUI label ApplicationProperty.
	 */
    private final String label;
	/**
	 * present defaultValue of ApplicationProperty.
	 */
    private final String defaultValue;
	/**
	 * present propertyValue of ApplicationProperty.
	 */
    private String propertyValue;
	/**
	 * present commandLineValue of ApplicationProperty.
	 */
    private String commandLineValue;
	/**
	 * present type of ApplicationProperty.
	 */
    private final ApplicationPropertyValidator validator;

    /**
     * Flags for callers; this class stores restartRequired and changeable but does not act on
     * them.
     */
    private final boolean restartRequired;
	
    private final boolean changeable;
    /**
     * When set, ApplicationProperties encrypts the value on save and decrypts it on load.
     */
    private final boolean secretValue;

	/**
	 * A new ApplicationProperty is created by setting all properties of it.<br>
	 * The propertyValue is set by calling the setPropertyValue method and the commandLineValue is set
	 * by calling the setCommandLineValue method. All values will be checked if they match the type
	 *
	 * @param name The present name of the ApplicationProperty
	 * @param defaultValue The present defaultValue of the ApplicationProperty
	 */
	public ApplicationProperty(String name, ApplicationPropertyValidator validator, String label,
            String defaultValue, boolean restartRequired,
            boolean changeable)
	{
		this(name, validator, label, defaultValue, restartRequired, null, null, changeable,
			 false);
	}

	public ApplicationProperty(String name, ApplicationPropertyValidator validator, String label,
            String defaultValue, boolean restartRequired,
            boolean changeable, boolean secretValue)
	{
		this(name, validator, label, defaultValue, restartRequired, null, null, changeable,
			 secretValue);
	}

	/**
	 * Full constructor, also used by clone. The public constructors start with no file or command
	 * line value.
	 */
	private ApplicationProperty(String name, ApplicationPropertyValidator validator, String label,
            String defaultValue, boolean restartRequired, String propertyValue,
            String commandLineValue, boolean changeable, boolean secretValue)
	{
		this.name = name;
		this.label = label;
		this.defaultValue = defaultValue;
		this.propertyValue = propertyValue;
		this.commandLineValue = commandLineValue;
		this.restartRequired = restartRequired;
		this.validator = validator;
        this.changeable = changeable;
		this.secretValue = secretValue;
	}

	/**
	 * The method will create an ApplicationPropertyValidator corresponding to the class name, witch is given in
	 * the first parameter.
	 * @param typeName fully qualified class name of the validator
	 * @return the validator, or null if it cannot be created
	 */
	public static ApplicationPropertyValidator createValidator(String typeName)
	{
		// Any failure, including an unknown class name, is printed and gives null. The factory
		// also returns null if it cannot instantiate the class.
		try
		{
			Class type = Class.forName(typeName);
			return ApplicationPropertyValidatorFactory.getValidator(type);
        }
		catch (Exception ex)
		{
            ex.printStackTrace();
        }
        return null;
	}

	/**
	 * The method will create an ApplicationPropertyValidator corresponding to the class name, witch is given in
	 * the first parameter.
	 * The method will check the value if it agrees the type information and returns true or false.
	 * @param typeName fully qualified class name of the validator
	 * @param value String to check against the type
	 * @return true, if the string is valid; false if not
	 */
	public static boolean checkParameter(String typeName, String value)
	{
        // The validator is looked up by class name on every call; the factory caches the instance.
        return createValidator(typeName).isValid(value);
    }

	/**
	 * The method will check the value if it agrees the type information and returns true or false.
	 * @param value String to check against the type
	 * @return true, if the string is valid; false if not
	 */
	public boolean checkParameter(String value)
	{
		return validator.isValid(value);
    }

	/**
	 * The method will return true if a change of this parameter requires a restart
	 * @return true if a change of this parameter requires a restart
	 */
	public boolean requiresRestart()
	{
		return restartRequired;
	}

	public ApplicationPropertyValidator getValidator()
	{
		return validator;
	}

	/**
	 * Returns the name of the ApplicationProperty
	 * @return The name of the ApplicationProperty
	 */
	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		return label;
	}

    public boolean isChangeable()
	{
        return changeable;
    }

	public boolean isSecretValue()
	{
		return secretValue;
	}

	/**
	 * True only once a command line value has passed validation. That value then overrides the
	 * others in getValue.
	 */
	public boolean hasCommandLineValue()
	{
		return commandLineValue != null;
	}

	/** 
	 * Set the value which came from property file
	 * @param propertyValue The value to be set
	 */
	public synchronized void setPropertyValue(String propertyValue) throws ApplicationPropertyFormatError
	{
		// A rejected value leaves the previous value unchanged.
		if(checkParameter(propertyValue))
		{
			this.propertyValue = propertyValue;
		}
		else
		{
			throw new ApplicationPropertyFormatError("Invalid parameter value '" + propertyValue + "' (required type: " + validator.getTypeName() + ")");
		}
	}

	/**
	 * Set the value which came from command line
	 * @param commandLineValue The value to be set
	 */
	public synchronized void setCommandLineValue(String commandLineValue) throws ApplicationPropertyFormatError
	{
		if(checkParameter(commandLineValue))
		{
			this.commandLineValue = commandLineValue;
		}
		else
		{
			throw new ApplicationPropertyFormatError("Invalid parameter value '" + commandLineValue + "' (required type: " + validator.getTypeName() + ")");
		}
	}

	/**
	 * Returns the default value of the ApplicationProperty
	 * @return The default value of the ApplicationProperty
	 */
	public synchronized String getDefaultValue()
	{
        return defaultValue;
    }

	/**
	 * Returns the property value, which came from the property file
	 * @return The property value of the ApplicationProperty
	 */
	public synchronized String getPropertyValue()
	{
		return propertyValue;
	}

	/**
	 * Returns the value, which came from the command line
	 * @return The command line value of the ApplicationProperty
	 */
	public synchronized String getCommandLineValue()
	{
		return commandLineValue;
	}

	/**
	 * Returns the actual value of the ApplicationProperty. The command line value will be first used,
	 * the property value second and the default value third.
	 * @return The actual value of the ApplicationProperty
	 */
	public synchronized String getValue()
	{
		// Command line has highest priority
		if (commandLineValue != null)
		{
			return commandLineValue;
		}

		// Property file value comes before the default value
		if (propertyValue != null)
		{
			return propertyValue;
		}

		return defaultValue;
	}

    @Override
	public synchronized ApplicationProperty clone()
	{
        // Snapshot of the current values. The validator instance is shared.
        return new ApplicationProperty(name, validator, label, defaultValue, restartRequired,
                                       propertyValue, commandLineValue, changeable, secretValue);
    }

    @Override
	public synchronized String toString()
	{
        // Example: name "port", file value "80", default "8080" gives "port=80 class ...
        // (def=8080, prop=80, cmdln=null)".
        return name + "=" + getValue() + " " + validator.getClass() + " (def=" + defaultValue + ", prop="
                + propertyValue + ", cmdln=" + commandLineValue + ")";
    }
}
