/*
 * Carries a Category value as an out or inout parameter, leaving reading, writing and the TypeCode
 * to CategoryHelper; value starts as null.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Holder class for : Category
 * 
 */
public final class CategoryHolder implements org.omg.CORBA.portable.Streamable {
	public Category value =null;

	public CategoryHolder()
	{
	}

	public CategoryHolder(Category initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = CategoryHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		CategoryHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return CategoryHelper.type();
	}

}
