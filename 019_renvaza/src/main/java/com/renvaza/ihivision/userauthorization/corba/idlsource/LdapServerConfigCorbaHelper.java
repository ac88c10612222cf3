/*
 * Converts LdapServerConfigCorba to and from CORBA streams and Any values, and builds its
 * TypeCode. read and write handle the eleven fields in one fixed order: ten scalars, then a
 * length-prefixed sequence of role structs that LdapRoleConfigCorbaHelper handles one by one.
 * read, write and the member list in type must therefore change together. The TypeCode is built
 * lazily and cached in a static field.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

/**
*	Generated from IDL definition of struct "LdapServerConfigCorba"
*/

abstract public class LdapServerConfigCorbaHelper
{
	/**
	 * Repository id returned by id() and embedded in the struct TypeCode.
	 */
	private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/LdapServerConfigCorba:1.0";

	/**
	 * Writes s into a scratch output stream, then loads the Any from that encoded data under this
	 * type.
	 */
	public static void insert (final org.omg.CORBA.Any any, final com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba s)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream ();
		any.type (type ());
		write (out,s);
		any.read_value (out.create_input_stream (), type ());
	}
	public static com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba extract (final org.omg.CORBA.Any any)
	{
		// Decodes field by field with no type check, so the Any must already hold this struct.
		return read (any.create_input_stream ());
	}
	private static TypeCode _type = null;
	/**
	 * Marks a build in progress, so a recursive request for this type during construction gets a
	 * recursive TypeCode by id instead of looping.
	 */
	private static boolean _active = false;
	synchronized public static TypeCode type ()
	{
		// The method already locks the class; the inner lock on TypeCode.class is the one
		// RadiusServerConfigCorbaHelper also takes, and the second null check keeps the build to a
		// single run.
		if (_type == null)
		{
			synchronized(TypeCode.class)
			{
				if (_type == null)
				{
					if ( _active )
					{
						return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
					}
					_active = true;
					final org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember [11];
					org.omg.CORBA.TypeCode	_tcOf_members0 = null;
					// A bound of 0 makes the wide string unbounded; each string field uses one.
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc(0);
					_members[0] = new org.omg.CORBA.StructMember ("domainName", _tcOf_members0, null);
					org.omg.CORBA.TypeCode	_tcOf_members1 = null;
					_tcOf_members1 = org.omg.CORBA.ORB.init ().create_wstring_tc(0);
					_members[1] = new org.omg.CORBA.StructMember ("host", _tcOf_members1, null);
					org.omg.CORBA.TypeCode	_tcOf_members2 = null;
					// IDL long is 32 bits, matching the Java int handled by read_long and
					// write_long.
					_tcOf_members2 = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_long);
					_members[2] = new org.omg.CORBA.StructMember ("portNumber", _tcOf_members2, null);
					org.omg.CORBA.TypeCode	_tcOf_members3 = null;
					_tcOf_members3 = org.omg.CORBA.ORB.init().get_primitive_tc(TCKind.tk_boolean);
					_members[3] = new org.omg.CORBA.StructMember ("secure", _tcOf_members3, null);
					org.omg.CORBA.TypeCode	_tcOf_members4 = null;
					_tcOf_members4 = org.omg.CORBA.ORB.init ().create_wstring_tc(0);
					_members[4] = new org.omg.CORBA.StructMember ("loginUserPattern", _tcOf_members4, null);
					org.omg.CORBA.TypeCode	_tcOf_members5 = null;
					_tcOf_members5 = org.omg.CORBA.ORB.init ().create_wstring_tc(0);
					_members[5] = new org.omg.CORBA.StructMember ("userSearchAttr", _tcOf_members5, null);
					org.omg.CORBA.TypeCode	_tcOf_members6 = null;
					_tcOf_members6 = org.omg.CORBA.ORB.init ().create_wstring_tc(0);
					_members[6] = new org.omg.CORBA.StructMember ("userSearchPattern", _tcOf_members6, null);
					org.omg.CORBA.TypeCode	_tcOf_members7 = null;
					_tcOf_members7 = org.omg.CORBA.ORB.init ().create_wstring_tc(0);
					_members[7] = new org.omg.CORBA.StructMember ("groupMemberAttr", _tcOf_members7, null);
					org.omg.CORBA.TypeCode	_tcOf_members8 = null;
					_tcOf_members8 = org.omg.CORBA.ORB.init ().create_wstring_tc(0);
					_members[8] = new org.omg.CORBA.StructMember ("rdnDomainComponent", _tcOf_members8, null);
					org.omg.CORBA.TypeCode	_tcOf_members9 = null;
					_tcOf_members9 = org.omg.CORBA.ORB.init ().create_wstring_tc(0);
					_members[9] = new org.omg.CORBA.StructMember ("rdnOrganizationalUnit", _tcOf_members9, null);
					org.omg.CORBA.TypeCode	_tcOf_members10 = null;
					// The role struct's TypeCode is fetched first, then wrapped as an unbounded
					// sequence with bound 0.
					_tcOf_members10 = com.renvaza.ihivision.userauthorization.corba.idlsource.LdapRoleConfigCorbaHelper.type (); 
					_tcOf_members10 = org.omg.CORBA.ORB.init ().create_sequence_tc ( 0, _tcOf_members10 );
					_members[10] = new org.omg.CORBA.StructMember ("rolesConfig", _tcOf_members10, null);
					_type = org.omg.CORBA.ORB.init ().create_struct_tc (id (), "LdapServerConfigCorba", _members);
					// Cleared once _type is cached, and the cached value then short-circuits every
					// later call.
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
	public static com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba read (final org.omg.CORBA.portable.InputStream istream)
	{
		// Fields are filled in exactly the order write emits them; changing only one side
		// misaligns every later field.
		com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba new_one = new com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba ();
		new_one.domainName = istream.read_wstring();
		new_one.host = istream.read_wstring();
		new_one.portNumber = istream.read_long();
		new_one.secure = istream.read_boolean();
		new_one.loginUserPattern = istream.read_wstring();
		new_one.userSearchAttr = istream.read_wstring();
		new_one.userSearchPattern = istream.read_wstring();
		new_one.groupMemberAttr = istream.read_wstring();
		new_one.rdnDomainComponent = istream.read_wstring();
		new_one.rdnOrganizationalUnit = istream.read_wstring();
		// The length comes before the elements. A length of 2 creates a two-element array and
		// reads two role structs in turn, and 0 yields an empty array rather than null.
		final int rolesConfigLen4 = istream.read_long ();
		new_one.rolesConfig = new com.renvaza.ihivision.userauthorization.corba.idlsource.LdapRoleConfigCorba[rolesConfigLen4];
		for (int i4=0; i4<new_one.rolesConfig.length; i4++)
		{
			new_one.rolesConfig[i4] = com.renvaza.ihivision.userauthorization.corba.idlsource.LdapRoleConfigCorbaHelper.read (istream);
			
		}
		return new_one;
	}
	public static void write (final org.omg.CORBA.portable.OutputStream ostream,final com.renvaza.ihivision.userauthorization.corba.idlsource.LdapServerConfigCorba s)
	{
		ostream.write_wstring (s.domainName);
		ostream.write_wstring (s.host);
		ostream.write_long (s.portNumber);
		ostream.write_boolean (s.secure);
		ostream.write_wstring (s.loginUserPattern);
		ostream.write_wstring (s.userSearchAttr);
		ostream.write_wstring (s.userSearchPattern);
		ostream.write_wstring (s.groupMemberAttr);
		ostream.write_wstring (s.rdnDomainComponent);
		ostream.write_wstring (s.rdnOrganizationalUnit);
		// rolesConfig must be non-null here. An empty array writes length 0 and no elements, which
		// read turns back into an empty array.
		ostream.write_long (s.rolesConfig.length);
		for (int i4=0; i4<s.rolesConfig.length; i4++)
		{
			com.renvaza.ihivision.userauthorization.corba.idlsource.LdapRoleConfigCorbaHelper.write (ostream,s.rolesConfig[i4]);
			
		}
	}
}
