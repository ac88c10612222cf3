/*
 * Holder for an IpMacAddrInfo array passed as a CORBA out or inout argument;
 * IpMacAddrInfoListHelper does the encoding and decoding and supplies the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class IpMacAddrInfoListHolder implements org.omg.CORBA.portable.Streamable
	{
		public IpMacAddrInfo[] value = null;

		public IpMacAddrInfoListHolder ()
		{
		} // ctor

		public IpMacAddrInfoListHolder (IpMacAddrInfo[] initialValue)
		{
			value = initialValue;
		} // ctor

		/**
		 * Replaces the held array reference with the one the helper decodes.
		 */
		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = IpMacAddrInfoListHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			IpMacAddrInfoListHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return IpMacAddrInfoListHelper.type ();
		} // _type

	} // class IpMacAddrInfoListHolder
