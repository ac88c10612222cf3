/*
 * Pairs a resource name with its raw bytes, the element type that getResources returns. Both
 * fields start null.
 */
package com.renvaza.ihivision.model.corba.resource;

final public class ResourceStruct
		implements org.omg.CORBA.portable.IDLEntity
{
	public ResourceStruct ()
	{
	}

	public ResourceStruct (
		String name,
		byte[] rawData
	)
	{
		  this.name = name;
		  this.rawData = rawData;
	}

	public String name = null;
	public byte[] rawData = null;
} // class ResourceStruct
