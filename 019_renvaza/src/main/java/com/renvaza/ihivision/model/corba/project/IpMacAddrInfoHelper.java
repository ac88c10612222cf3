/*
 * Encodes and decodes IpMacAddrInfo for CORBA. write and read move the twelve fields one at a time
 * in a fixed order, type() builds the matching struct TypeCode once and caches it, and insert and
 * extract route a value through an Any using that same write and read. The stream carries no field
 * names, so the member order in type(), read and write must agree exactly.
 */
package com.renvaza.ihivision.model.corba.project;

abstract public class IpMacAddrInfoHelper
	{
		private static String _id = "IDL:com/renvaza/ihivision/model/corba/project/IpMacAddrInfo:1.0";

		/**
		 * Marshals the value into a scratch output stream and then has the Any read it back under
		 * this type, so the Any holds its own encoded copy rather than the caller's object.
		 */
		public static void insert (org.omg.CORBA.Any a, IpMacAddrInfo that)
		{
			org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
			a.type (type ());
			write (out, that);
			a.read_value (out.create_input_stream (), type ());
		}

		public static IpMacAddrInfo extract (org.omg.CORBA.Any a)
		{
			return read (a.create_input_stream ());
		}

		/**
		 * typeCode is filled on the first call to type(); active is true only while that build is
		 * running.
		 */
		private static org.omg.CORBA.TypeCode typeCode = null;
		private static boolean active = false;

		/**
		 * The method lock, a second lock on the TypeCode class and a null re-check together make
		 * the struct TypeCode get built once and then reused.
		 */
		synchronized public static org.omg.CORBA.TypeCode type ()
		{
			if (typeCode == null)
			{
				synchronized (org.omg.CORBA.TypeCode.class)
				{
					if (typeCode == null)
					{
						// If type() is re-entered while the struct is still being built, it
						// returns a recursive TypeCode for _id instead of starting a second build.
						if (active)
							return org.omg.CORBA.ORB.init ().create_recursive_tc (_id);
						active = true;
						// There is one member per field, in the same order read and write use;
						// strings are unbounded wide strings (bound 0) and ints map to IDL long.
						org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[12];
						org.omg.CORBA.TypeCode _tcOf_members0 = null;
						_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
						_members0[0] = new org.omg.CORBA.StructMember ("device", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
						_members0[1] = new org.omg.CORBA.StructMember ("ipAddr", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
						_members0[2] = new org.omg.CORBA.StructMember ("macAddr", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
						_members0[3] = new org.omg.CORBA.StructMember ("snmpPort", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
						_members0[4] = new org.omg.CORBA.StructMember ("name", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
						_members0[5] = new org.omg.CORBA.StructMember ("dnsName", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
						_members0[6] = new org.omg.CORBA.StructMember ("userGenerated", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
						_members0[7] = new org.omg.CORBA.StructMember ("management", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
						_members0[8] = new org.omg.CORBA.StructMember ("ifIndex", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
						_members0[9] = new org.omg.CORBA.StructMember ("ifLabel", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
						_members0[10] = new org.omg.CORBA.StructMember ("netMask", _tcOf_members0, null);
						_tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
						_members0[11] = new org.omg.CORBA.StructMember ("routerEntry", _tcOf_members0, null);
						typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (IpMacAddrInfoHelper.id (), "IpMacAddrInfo", _members0);
						active = false;
					}
				}
			}
			return typeCode;
		}

		public static String id ()
		{
			return _id;
		}

		/**
		 * Builds a fresh IpMacAddrInfo in wire order: three wide strings, a long, two wide
		 * strings, two booleans, a long, two wide strings, then a boolean.
		 */
		public static IpMacAddrInfo read (org.omg.CORBA.portable.InputStream istream)
		{
			IpMacAddrInfo value = new IpMacAddrInfo ();
			value.device = istream.read_wstring ();
			value.ipAddr = istream.read_wstring ();
			value.macAddr = istream.read_wstring ();
			value.snmpPort = istream.read_long ();
			value.name = istream.read_wstring ();
			value.dnsName = istream.read_wstring ();
			value.userGenerated = istream.read_boolean ();
			value.management = istream.read_boolean ();
			value.ifIndex = istream.read_long ();
			value.ifLabel = istream.read_wstring ();
			value.netMask = istream.read_wstring ();
			value.routerEntry = istream.read_boolean ();
			return value;
		}

		/**
		 * Mirrors read step for step; reordering one without the other shifts every later field on
		 * the wire.
		 */
		public static void write (org.omg.CORBA.portable.OutputStream ostream, IpMacAddrInfo value)
		{
			ostream.write_wstring (value.device);
			ostream.write_wstring (value.ipAddr);
			ostream.write_wstring (value.macAddr);
			ostream.write_long (value.snmpPort);
			ostream.write_wstring (value.name);
			ostream.write_wstring (value.dnsName);
			ostream.write_boolean (value.userGenerated);
			ostream.write_boolean (value.management);
			ostream.write_long (value.ifIndex);
			ostream.write_wstring (value.ifLabel);
			ostream.write_wstring (value.netMask);
			ostream.write_boolean (value.routerEntry);
		}

	}
