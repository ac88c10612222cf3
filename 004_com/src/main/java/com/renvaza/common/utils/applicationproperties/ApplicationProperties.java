package com.renvaza.common.utils.applicationproperties;

import com.renvaza.common.utils.PasswordEncryption;
import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.common.utils.hexstring.MalformedHexstringException;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds a fixed set of properties whose values come from a property file and from command line
 * args. The constructor loads the file first and then the args. Each property's getValue prefers
 * the args regardless of that order.
 */
public class ApplicationProperties
{
	private final File propertyFile;
	private final String[] args;
	private final ApplicationProperty[] properties;
	private final String encryptionKey;

	public ApplicationProperties(ApplicationProperty[] properties, File propertyFile, String[] args)
	{
		this(properties, propertyFile, args, "");
    }

	public ApplicationProperties(ApplicationProperty[] properties, File propertyFile, String[] args, String encryptionKey)
	{
		this.properties = properties;
        this.propertyFile = propertyFile;
        this.args = args;
		this.encryptionKey = encryptionKey;

        loadFromPropertyFile(properties);
        parseFromCommandLine(properties);
    }
	
	public ApplicationProperties(ApplicationProperty[] properties, String propertyFilePath, String[] args)
	{
		this(properties, new File(propertyFilePath), args);
	}

	public ApplicationProperties(ApplicationProperty[] properties, String propertyFilePath, String[] args, String encryptionKey)
	{
		this(properties, new File(propertyFilePath), args, encryptionKey);
	}

	/**
	 * Returns the property object for the given property id
	 * @param name String identifier of the property
	 * @return property object
	 */
	public ApplicationProperty getProperty(String name)
	{
        // Exact, case sensitive name match. Returns null when no property has that name.
        for (ApplicationProperty property : properties)
		{
            if (property.getName().equals(name))
			{
                return property;
            }
        }
        return null;
    }

	/**
	 * Returns an array of all created property objects
	 * @return array of all ApplicationProperties
	 */
	public ApplicationProperty[] getProperties()
	{
        // Returns the internal array itself, so changes to its elements affect this object.
        return properties;
    }

	/**
	 * Reads a property value from the property file and sets that value in the
	 * corresponding property object
	 * @param property property object to receive the value
	 * @throws ApplicationPropertyFormatError if an error occured
	 */
	public synchronized void loadFromPropertyFile(ApplicationProperty property)
		throws ApplicationPropertyFormatError
	{
		// A key missing from the file leaves the property as it was. Secret values are stored
		// encrypted and are decrypted with encryptionKey before validation.
		String value = PropertyFileHelper.readProperty(propertyFile.getAbsolutePath(),
													   property.getName(), null);

		if(value != null)
		{

			if(property.isSecretValue())
			{
				PasswordEncryption decrypter = new PasswordEncryption(encryptionKey);
				try
				{
					value = decrypter.decrypt(value);
				}
				catch(MalformedHexstringException | GeneralSecurityException ex)
				{
					Logger.getLogger(ApplicationProperties.class.getName()).log(Level.SEVERE, null, ex);
				}
			}

			property.setPropertyValue(value);
		}
	}

	public synchronized void loadFromPropertyFile()
	{
        loadFromPropertyFile(properties);
    }

	/**
	 * Loads the given array of property objects with the values from the property file
	 * @param properties property objects to be loaded
	 */
    public final synchronized void loadFromPropertyFile(ApplicationProperty[] properties)
	{
        // A value rejected by its validator is logged, and the remaining properties still load.
        // Because the method is final, a subclass cannot override it while the constructor runs
        // it.
        for (ApplicationProperty p : properties)
		{
			try
			{
				loadFromPropertyFile(p);
			}
			catch(ApplicationPropertyFormatError e)
			{
				Logger.getLogger(ApplicationProperties.class.getName()).log(Level.SEVERE,
							"File " + propertyFile + ": " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Writes the value of the given property to the property file, at this the
	 * property name is the key and the value the value of the property file entry
	 * @param property property to write
	 * @throws GeneralSecurityException if the value cannot be encrypted
	 */
	public synchronized void saveToPropertyFile(ApplicationProperty property)
		throws GeneralSecurityException
	{
		// Writes getValue, the effective value, so a command line value or a default is persisted
		// too. Secret values are encrypted first.
		if (property.isSecretValue())
		{
			PasswordEncryption encrypter = new PasswordEncryption(encryptionKey);
			PropertyFileHelper.writeProperty(propertyFile.getAbsolutePath(),
											 property.getName(), 
											 encrypter.encrypt(property.getValue()));
		}
		else
		{
			PropertyFileHelper.writeProperty(propertyFile.getAbsolutePath(),
											 property.getName(), property.getValue());
		}
	}

	/**
	 * Writes the given parameter to the property file, at this the
	 * property name is the key
	 * @param property property whose name is used as key
	 * @param value value to be written
	 */
	public synchronized void saveToPropertyFile(ApplicationProperty property, String value)
	{
        // Writes value as given, without encryption, even for secret properties.
        PropertyFileHelper.writeProperty(propertyFile.getAbsolutePath(), property.getName(),
                                         value);
    }

	/**
	 * Writes an array of property objects to the property file
	 * @param properties array of property objects
	 * @throws GeneralSecurityException if a value cannot be encrypted
	 */
	public synchronized void saveToPropertyFile(ApplicationProperty[] properties) throws GeneralSecurityException
	{
        // An encryption failure stops the loop. Properties before it are already written.
        for (ApplicationProperty p : properties)
		{
            saveToPropertyFile(p);
        }
    }

	/**
	 * Reads the value of the given property from the command line arguments
	 * and sets it for this property
	 * @param property property object to load the value to
	 * @throws ApplicationPropertyFormatError if an error occured
	 */
	public void parseFromCommandLine(ApplicationProperty property)
		throws ApplicationPropertyFormatError
	{
		// The option is "-" plus the name, compared case-insensitively, with the value in the next
		// argument. Example: name "Port" and args {"-port", "8080"} give "8080". Only the first
		// occurrence followed by a value is used; an option given as the last argument is ignored.
		String propertyName = "-" + property.getName().toLowerCase();

		for(int i = 0; i < args.length; i++)
		{
			if(args[i].toLowerCase().equals(propertyName) && i + 1 < args.length)
			{
				property.setCommandLineValue(args[i + 1]);
				break;
			}
		}
    }

	/**
	 * Sets the values of the given property objects with the values from the command line arguments
	 * @param properties property objects to be set
	 */
    public final void parseFromCommandLine(ApplicationProperty[] properties)
	{
        // An invalid value is logged, and the property keeps its previous command line value.
        for (ApplicationProperty p : properties)
		{
			try
			{
				parseFromCommandLine(p);
			}
			catch(ApplicationPropertyFormatError e)
			{
				Logger.getLogger(ApplicationProperties.class.getName()).log(Level.SEVERE,
							"Commandline option: " + e.getMessage(), e);
			}
		}
	}
}
