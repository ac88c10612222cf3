/*
 * Boxes a ConfigurationCategoryProperty array for use as a CORBA out or inout argument, handing
 * reading, writing and the type code to ConfigurationCategoryPropertiesListHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ConfigurationCategoryPropertiesListHolder
	implements Streamable
{

	// instance variables
	public ConfigurationCategoryProperty[] value = null;

	// constructors
	public ConfigurationCategoryPropertiesListHolder()
	{
	}

	public ConfigurationCategoryPropertiesListHolder(ConfigurationCategoryProperty[] initial)
	{
		value = initial;
	}

	// Streamable methods
	public void _read(InputStream input)
	{
		// Replaces the held array with the newly decoded one; the previous array object is not
		// reused or modified.
		value = ConfigurationCategoryPropertiesListHelper.read(input);
	}

	public void _write(OutputStream output)
	{
		ConfigurationCategoryPropertiesListHelper.write(output, value);
	}

	public TypeCode _type()
	{
		return ConfigurationCategoryPropertiesListHelper.type();
	}
}
