/*
 * Holder that carries one IpMacAddrInfo as a CORBA out or inout argument; _read, _write and _type
 * hand off to IpMacAddrInfoHelper, so they follow its field order and TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class IpMacAddrInfoHolder implements org.omg.CORBA.portable.Streamable
	{
		public IpMacAddrInfo value = null;

		public IpMacAddrInfoHolder ()
		{
		} // ctor

		public IpMacAddrInfoHolder (IpMacAddrInfo initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = IpMacAddrInfoHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			IpMacAddrInfoHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return IpMacAddrInfoHelper.type ();
		} // _type

	} // class IpMacAddrInfoHolder
