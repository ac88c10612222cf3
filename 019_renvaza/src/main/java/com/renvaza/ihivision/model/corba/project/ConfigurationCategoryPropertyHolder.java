/*
 * Boxes a single ConfigurationCategoryProperty for a CORBA out or inout argument: _read replaces
 * value with a new decoded instance, and _write and _type go through
 * ConfigurationCategoryPropertyHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ConfigurationCategoryPropertyHolder
	implements Streamable
{

	// instance variables
	public ConfigurationCategoryProperty value = null;

	// constructors
	public ConfigurationCategoryPropertyHolder()
	{
	}

	public ConfigurationCategoryPropertyHolder(ConfigurationCategoryProperty initial)
	{
		value = initial;
	}

	// Streamable methods
	public void _read(InputStream input)
	{
		// Any previously held instance is left untouched; value simply points to the new one.
		value = ConfigurationCategoryPropertyHelper.read(input);
	}

	public void _write(OutputStream output)
	{
		ConfigurationCategoryPropertyHelper.write(output, value);
	}

	public TypeCode _type()
	{
		return ConfigurationCategoryPropertyHelper.type();
	}
}
