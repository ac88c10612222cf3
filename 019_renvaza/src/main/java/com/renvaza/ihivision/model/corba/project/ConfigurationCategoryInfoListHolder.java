/*
 * Boxes a ConfigurationCategoryInfo array so it can pass as a CORBA out or inout argument: _read
 * replaces value with a freshly decoded array, _write sends the current one, and both, like _type,
 * delegate the work to ConfigurationCategoryInfoListHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ConfigurationCategoryInfoListHolder
	implements Streamable
{

	// instance variables
	public ConfigurationCategoryInfo[] value = null;

	// constructors
	public ConfigurationCategoryInfoListHolder()
	{
	}

	public ConfigurationCategoryInfoListHolder(ConfigurationCategoryInfo[] initial)
	{
		value = initial;
	}

	// Streamable methods
	public void _read(InputStream input)
	{
		// Assigns a new array rather than filling the old one, so earlier references to value keep
		// the previous contents.
		value = ConfigurationCategoryInfoListHelper.read(input);
	}

	public void _write(OutputStream output)
	{
		ConfigurationCategoryInfoListHelper.write(output, value);
	}

	public TypeCode _type()
	{
		return ConfigurationCategoryInfoListHelper.type();
	}
}
