/*
 * Holder that moves one InventoryData through a CORBA stream as an out or inout argument;
 * InventoryDataHelper does the encoding, the decoding and the TypeCode lookup.
 */
package com.renvaza.ihivision.model.corba.project;

public final class InventoryDataHolder implements org.omg.CORBA.portable.Streamable
	{
		public InventoryData value = null;

		public InventoryDataHolder ()
		{
		} // ctor

		public InventoryDataHolder (InventoryData initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = InventoryDataHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			InventoryDataHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return InventoryDataHelper.type ();
		} // _type

	} // class InventoryDataHolder
