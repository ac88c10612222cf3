/*
 * Moves RadiusServerConfigCorba to and from CORBA streams and Any values, and supplies its lazily
 * built TypeCode. Fields travel in a fixed order: two wide strings, four 32-bit longs, then a
 * length-prefixed sequence of role structs handled by RadiusRoleConfigCorbaHelper. read, write and
 * the TypeCode member list must keep that same order.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
*	Generated from IDL definition of struct "RadiusServerConfigCorba"
*/

abstract public class RadiusServerConfigCorbaHelper
{
	private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/RadiusServerConfigCorba:1.0";

	/**
	 * Encodes s into a scratch stream and loads the Any from that data, tagging it with this
	 * struct's TypeCode.
	 */
	public static void insert (final org.omg.CORBA.Any any, final com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba s)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out,s);
		any.read_value (out.create_input_stream (), type ());
	}
	public static com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba extract (final org.omg.CORBA.Any any)
	{
		// Decodes without checking the Any's type, so the Any must hold this struct.
		return read (any.create_input_stream ());
	}
	private static TypeCode _type = null;
	/**
	 * Set while the TypeCode is being assembled; a re-entrant call sees it and returns a recursive
	 * TypeCode for the id.
	 */
	private static boolean _active = false;
	synchronized public static TypeCode type ()
	{
		if (_type == null)
		{
			// The second check runs under the TypeCode.class lock, which
			// LdapServerConfigCorbaHelper also takes, so concurrent first calls build the TypeCode
			// only once.
			synchronized(TypeCode.class)
			{
				if (_type == null)
				{
					if ( _active )
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					_active = true;
					// Seven members, one for each struct field, in wire order.
					final org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember [7];
					org.omg.CORBA.TypeCode	_tcOf_members0 = null;
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc(0);
					_members[0] = new org.omg.CORBA.StructMember ("host", _tcOf_members0, null);
					org.omg.CORBA.TypeCode	_tcOf_members1 = null;
					_tcOf_members1 = org.omg.CORBA.ORB.init ().create_wstring_tc(0);
					_members[1] = new org.omg.CORBA.StructMember ("secret", _tcOf_members1, null);
					org.omg.CORBA.TypeCode	_tcOf_members2 = null;
					// The four port and id fields are IDL long, matching Java int.
					_tcOf_members2 = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[2] = new org.omg.CORBA.StructMember ("accPortNumber", _tcOf_members2, null);
					org.omg.CORBA.TypeCode	_tcOf_members3 = null;
					_tcOf_members3 = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[3] = new org.omg.CORBA.StructMember ("authPortNumber", _tcOf_members3, null);
					org.omg.CORBA.TypeCode	_tcOf_members4 = null;
					_tcOf_members4 = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[4] = new org.omg.CORBA.StructMember ("groupMemberAttrVendorId", _tcOf_members4, null);
					org.omg.CORBA.TypeCode	_tcOf_members5 = null;
					_tcOf_members5 = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[5] = new org.omg.CORBA.StructMember ("groupMemberAttrTypeId", _tcOf_members5, null);
					org.omg.CORBA.TypeCode	_tcOf_members6 = null;
					_tcOf_members6 = com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusRoleConfigCorbaHelper.type (); 
					// A bound of 0 makes the role sequence unbounded.
					_tcOf_members6 = org.omg.CORBA.ORB.init ().create_sequence_tc ( 0, _tcOf_members6 );
					_members[6] = new org.omg.CORBA.StructMember ("rolesConfig", _tcOf_members6, null);
					_type = org.omg.CORBA.ORB.init ().create_struct_tc (id (), "RadiusServerConfigCorba", _members);
					_active = false;
				}
			}
		}
		return _type;
	}
	public static String id ()
	{
		return _id;
	}
	public static com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba read (final org.omg.CORBA.portable.InputStream istream)
	{
		com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba new_one = new com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba ();
		new_one.host = istream.read_wstring();
		new_one.secret = istream.read_wstring();
		new_one.accPortNumber = istream.read_long();
		new_one.authPortNumber = istream.read_long();
		new_one.groupMemberAttrVendorId = istream.read_long();
		new_one.groupMemberAttrTypeId = istream.read_long();
		// The length is read first. A value of 3 means three role structs follow, and an empty
		// sequence yields a zero-length array.
		final int rolesConfigLen1 = istream.read_long ();
		new_one.rolesConfig = new com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusRoleConfigCorba[rolesConfigLen1];
		for (int i1=0; i1<new_one.rolesConfig.length; i1++)
		{
			new_one.rolesConfig[i1] = com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusRoleConfigCorbaHelper.read (istream);
			
		}
		return new_one;
	}
	public static void write (final org.omg.CORBA.portable.OutputStream ostream,final com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusServerConfigCorba s)
	{
		ostream.write_wstring (s.host);
		ostream.write_wstring (s.secret);
		ostream.write_long (s.accPortNumber);
		ostream.write_long (s.authPortNumber);
		ostream.write_long (s.groupMemberAttrVendorId);
		ostream.write_long (s.groupMemberAttrTypeId);
		// A null rolesConfig throws a NullPointerException at this point; an empty array writes
		// only the length 0.
		ostream.write_long (s.rolesConfig.length);
		for (int i1=0; i1<s.rolesConfig.length; i1++)
		{
			com.renvaza.ihivision.userauthorization.corba.idlsource.RadiusRoleConfigCorbaHelper.write (ostream,s.rolesConfig[i1]);
			
		}
	}
}
