/*
 * Converts UserManagementConfigCorba values to and from CORBA streams and Any containers, and
 * builds the TypeCode that describes them. read and write handle the seven fields in one fixed
 * order: the policy, role and user sequences through their array helpers, the LDAP and RADIUS
 * configs through their helpers, then two booleans. type() builds the struct TypeCode on first use
 * and caches it, and insert uses it to label the Any it fills.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class UserManagementConfigCorbaHelper
{
  /**
   * Repository id used both as the id of the struct TypeCode and, while that TypeCode is still
   * being built, for the recursive placeholder.
   */
  private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/UserManagementConfigCorba:1.0";

  /**
   * Sets the Any's type first, marshals the value into a stream taken from the Any, then reads
   * that stream back into the Any under the same TypeCode, so the Any ends up holding the encoded
   * struct.
   */
  public static void insert (Any a, UserManagementConfigCorba that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  /**
   * Decodes the Any's contents with read, so it relies on the same field order that insert wrote.
   */
  public static UserManagementConfigCorba extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Cached struct TypeCode; it stays null until the first complete type() call.
   */
  private static TypeCode __typeCode = null;
  /**
   * True only while type() is building the TypeCode, so a nested call can detect that it is
   * re-entering.
   */
  private static boolean __active = false;
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (TypeCode.class)
      {
        if (__typeCode == null)
        {
          // Java monitors are re-entrant, so this branch is reached when a member type's helper
          // calls back into type() on the same thread during construction; it returns a recursive
          // TypeCode for _id instead of recursing without end.
          if (__active)
          {
            return ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          StructMember[] _members0 = new StructMember [7];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = AuthorizationPolicyCorbaHelper.type ();
          // A bound of 0 makes the sequence unbounded.
          _tcOf_members0 = ORB.init().create_sequence_tc (0, _tcOf_members0);
          // Wraps the sequence in an alias carrying the array helper's id and name, so the member
          // is typed by that alias rather than by a bare sequence.
          _tcOf_members0 = ORB.init ().create_alias_tc (AuthorizationPolicyCorbaArrayHelper.id (), "AuthorizationPolicyCorbaArray", _tcOf_members0);
          _members0[0] = new StructMember (
            "policies",
            _tcOf_members0,
            null);
          _tcOf_members0 = AuthorizationRoleCorbaHelper.type ();
          _tcOf_members0 = ORB.init().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = ORB.init ().create_alias_tc (AuthorizationRoleCorbaArrayHelper.id (), "AuthorizationRoleCorbaArray", _tcOf_members0);
          _members0[1] = new StructMember (
            "roles",
            _tcOf_members0,
            null);
          _tcOf_members0 = AuthorizationUserCorbaHelper.type ();
          _tcOf_members0 = ORB.init().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = ORB.init ().create_alias_tc (AuthorizationUserCorbaArrayHelper.id (), "AuthorizationUserCorbaArray", _tcOf_members0);
          _members0[2] = new StructMember (
            "users",
            _tcOf_members0,
            null);
          _tcOf_members0 = LdapServerConfigCorbaHelper.type ();
          _members0[3] = new StructMember (
            "ldapConfig",
            _tcOf_members0,
            null);
          _tcOf_members0 = RadiusServerConfigCorbaHelper.type ();
          _members0[4] = new StructMember (
            "radiusConfig",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_boolean);
          _members0[5] = new StructMember (
            "useCachedCredentials",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_boolean);
          _members0[6] = new StructMember (
            "tryNextPolicyOnReject",
            _tcOf_members0,
            null);
          // The seven members are listed in the same order that read and write use.
          __typeCode = ORB.init ().create_struct_tc (UserManagementConfigCorbaHelper.id (), "UserManagementConfigCorba", _members0);
          // Cleared only after __typeCode is set, so later calls take the cached path.
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static UserManagementConfigCorba read (InputStream istream)
  {
    // The stream carries no field names, so the reads must follow write's order exactly; swapping
    // two lines would misread every field after them.
    UserManagementConfigCorba value = new UserManagementConfigCorba ();
    value.policies = AuthorizationPolicyCorbaArrayHelper.read (istream);
    value.roles = AuthorizationRoleCorbaArrayHelper.read (istream);
    value.users = AuthorizationUserCorbaArrayHelper.read (istream);
    value.ldapConfig = LdapServerConfigCorbaHelper.read (istream);
    value.radiusConfig = RadiusServerConfigCorbaHelper.read (istream);
    value.useCachedCredentials = istream.read_boolean ();
    value.tryNextPolicyOnReject = istream.read_boolean ();
    return value;
  }

  public static void write (OutputStream ostream, UserManagementConfigCorba value)
  {
    AuthorizationPolicyCorbaArrayHelper.write (ostream, value.policies);
    AuthorizationRoleCorbaArrayHelper.write (ostream, value.roles);
    AuthorizationUserCorbaArrayHelper.write (ostream, value.users);
    LdapServerConfigCorbaHelper.write (ostream, value.ldapConfig);
    RadiusServerConfigCorbaHelper.write (ostream, value.radiusConfig);
    // The two booleans come last, after the nested configs, matching the struct member order in
    // type().
    ostream.write_boolean (value.useCachedCredentials);
    ostream.write_boolean (value.tryNextPolicyOnReject);
  }

}
