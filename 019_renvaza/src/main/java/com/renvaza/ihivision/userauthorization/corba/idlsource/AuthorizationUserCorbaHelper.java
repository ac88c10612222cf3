/*
 * Marshals AuthorizationUserCorba structures to and from CORBA streams and Any values, and builds
 * their struct TypeCode. read and write walk the fields in one fixed order: userId, userName,
 * passwordDigest, protocol, then a length-prefixed list of role IDs. Both sides must keep this
 * order to stay compatible with peers. type builds the TypeCode once and caches it, with __active
 * guarding reentry while it is being built.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

//-- Authorization user management structure
abstract public class AuthorizationUserCorbaHelper
{
  private static String  _id = "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationUserCorba:1.0";

  public static void insert (org.omg.CORBA.Any a, AuthorizationUserCorba that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static AuthorizationUserCorba extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  /**
   * True only while type is building the TypeCode. A reentrant call during that time gets a
   * recursive TypeCode that refers to _id instead of starting a second build.
   */
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // A second lock on TypeCode.class serializes construction with any other code locking that
      // class object. The repeated null check stops a rebuild after a wait.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Bound 0 means an unbounded wide string.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "userId",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "userName",
            _tcOf_members0,
            null);
          // CORBA long is 32 bits, matching the Java int used for passwordDigest.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "passwordDigest",
            _tcOf_members0,
            null);
          // The nested protocol TypeCode comes from its own helper, so the protocol type is
          // defined in one place.
          _tcOf_members0 = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorbaHelper.type ();
          _members0[3] = new org.omg.CORBA.StructMember (
            "protocol",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
          // Sequence with bound 0, that is unbounded, wrapping the wide string TypeCode built just
          // above for rolesIds.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "rolesIds",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (AuthorizationUserCorbaHelper.id (), "AuthorizationUserCorba", _members0);
          // Cleared after caching so later calls return the cached TypeCode directly.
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

  public static AuthorizationUserCorba read (org.omg.CORBA.portable.InputStream istream)
  {
    AuthorizationUserCorba value = new AuthorizationUserCorba ();
    value.userId = istream.read_wstring ();
    value.userName = istream.read_wstring ();
    value.passwordDigest = istream.read_long ();
    value.protocol = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorbaHelper.read (istream);
    // The role count comes before the IDs. For example, a count of 2 followed by two wide strings
    // yields a two-element rolesIds. A negative count makes the array allocation throw
    // NegativeArraySizeException.
    int _len0 = istream.read_long ();
    value.rolesIds = new String[_len0];
    for (int _o1 = 0;_o1 < value.rolesIds.length; ++_o1)
      value.rolesIds[_o1] = istream.read_wstring ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, AuthorizationUserCorba value)
  {
    ostream.write_wstring (value.userId);
    ostream.write_wstring (value.userName);
    ostream.write_long (value.passwordDigest);
    com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationProtocolCorbaHelper.write (ostream, value.protocol);
    // The count is written first so read can size its array. A null rolesIds throws
    // NullPointerException here.
    ostream.write_long (value.rolesIds.length);
    for (int _i0 = 0;_i0 < value.rolesIds.length; ++_i0)
      ostream.write_wstring (value.rolesIds[_i0]);
  }

}
